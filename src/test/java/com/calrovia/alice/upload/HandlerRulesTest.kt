/*
 * Checks the upload handlers' rules one at a time, feeding records to a bound device with deliver
 * rather than through a watch. Minute steps fold into hourly totals, resent records replace older
 * rows, adjacent heart rates join, and minute rates are bucketed. Failed uploads keep their rows,
 * and uploads start without the done notice. Each test binds its own address, which sets id, and
 * records() reads the server's uploads for that user and device. Times come from day, yesterday's
 * midnight in seconds, so records lie in a finished day whatever the hour. The last test writes
 * today's steps instead, and leave() closes any open health screen after each test.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.bus.event.newDataEvents
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.base.HealthScreens
import com.calrovia.alice.business.step.ui.StepActivity
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.upload.enums.StepType
import com.calrovia.plugin.ble.data.LSConnectState
import com.calrovia.plugin.ble.data.tracker.ATStepSummary
import com.calrovia.plugin.ble.data.tracker.ATStepType
import com.calrovia.server.Store
import com.calrovia.stub.watch.SleepSegment
import com.calrovia.stub.watch.Steps
import com.calrovia.stub.watch.bloodOxygenRecord
import com.calrovia.stub.watch.exerciseRecord
import com.calrovia.stub.watch.heartRateRecord
import com.calrovia.stub.watch.restingHeartRateRecord
import com.calrovia.stub.watch.sleepRecord
import com.calrovia.stub.watch.standRecord
import com.calrovia.stub.watch.stepRecords
import com.calrovia.stub.watch.temperatureRecord
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the upload handlers rest on, with the watch's data handed over as the SDK does (yesterday's, so any time of day works). */
@RunWith(RobolectricTestRunner::class)
class HandlerRulesTest {
    private val day = DateTime().withTimeAtStartOfDay().minusDays(1).millis / 1000
    private val db get() = AppDatabase.share()
    /**
     * Read on each use, so it follows whichever user is signed in at that moment.
     */
    private val uid get() = AccountStoreRepository.obtainUser()!!.id!!
    /**
     * Set by bind(), or directly where another model is bound; records() needs it first.
     */
    private lateinit var id: String
    private fun records(kind: String) = SignedIn.server.store().records(uid, kind, id)

    /** A C1 watch bound at [mac]; its device id is [id]. */
    private fun bind(mac: String, signIn: Boolean = true) {
        // Binds an LS460-B and keeps its device id for records().
        id = boundDevice("LS460-B", mac, signIn).deviceId
    }

    @After
    fun leave() {
        HealthScreens.leave()
        settle()
    }

    @Test
    fun minuteStepsFoldIntoHourlyRunningTotals() {
        val mac = "C1:22:33:44:77:01"
        bind(mac)
        // Offsets of 4200, 6000 and 8400 s put 100 and 50 steps in the day's second hour and 70 in
        // its third.
        val minutes = ATStepSummary(stepRecords(false, Steps(day + 4200, 100), Steps(day + 6000, 50), Steps(day + 8400, 70)))
        // The type is set to Minute after the summary is built, so the handler stores the rows as
        // minute steps.
        DeviceDataHandler.onStepSummary(mac, minutes.apply { stepType = ATStepType.Minute })
        assertTrue(waitFor { runBlocking { db.stepDao().listUpload(uid, id, StepType.Minute).size == 3 } })
        // Uploads the stored minute steps, which produces the hourly records.
        StepHandler.uploadStep()
        // 01:09, 01:39 and 02:19 become the hours stamped at their end, each with the day's total so far.
        assertTrue(waitFor(30) { records(Store.STEP_HOUR).size == 2 })
        // The hour ending at day + 7200 gets 100 + 50 = 150. The one ending at day + 10800 adds 70
        // for 220. Times are sent in milliseconds.
        assertEquals(mapOf((day + 7200) * 1000 to 150, (day + 10800) * 1000 to 220),
            records(Store.STEP_HOUR).associate { it.get("measurementTime").asLong to it.get("step").asInt })
        // The minute rows are gone once their hours are uploaded.
        assertTrue(runBlocking { db.stepDao().listUpload(uid, id, StepType.Minute).isEmpty() })
    }

    @Test
    fun resentRecordsReplaceOrAreSkippedAndAdjacentHeartRatesJoin() {
        val mac = "C1:22:33:44:77:02"
        bind(mac)
        val sleep = sleepRecord(day - 3600, day + 3600, 80, SleepSegment(day - 3600, 60, 2), SleepSegment(day, 60, 3))
        val sport = exerciseRecord(1, day + 36000, day + 37800, 3000, 4000, 250f, 130, 160)
        // Three rates 5 minutes apart from day + 36000 end at day + 36900, where the resent record
        // starts.
        deliver(mac, heartRateRecord(day + 36000, 5, 70, 71, 72))
        assertTrue(waitFor { runBlocking { db.heartRateDao().listUpload(uid, id).size == 1 } })
        // Each round resends the same hour, heart-rate start, sleep and exercise, raising the step
        // count and first rate by the round: 1000 then 1001, and 73 then 74.
        repeat(2) { round ->
            deliver(mac, stepRecords(true, Steps(day + 36000, 1000 + round)), heartRateRecord(day + 36900, 5, 73 + round, 74), sleep, sport)
            // The format "%02x" gives 49 for 73 and 4a for 74, so each round waits for its own
            // second heart-rate row.
            assertTrue(waitFor { runBlocking { db.stepDao().listUpload(uid, id, StepType.Hour).firstOrNull()?.step == 1000 + round &&
                db.heartRateDao().listUpload(uid, id).any { it.heartRates == "%02x4a".format(73 + round) } } })
            Thread.sleep(500)
        }
        runBlocking {
            // One hour row, the first heart-rate row plus one second row, two sleep segments and
            // one exercise: the resends replaced or were skipped, and none was added.
            assertEquals(1, db.stepDao().listUpload(uid, id, StepType.Hour).size)
            assertEquals(2, db.heartRateDao().listUpload(uid, id).size)
            assertEquals(2, db.sleepSegmentDao().list(db.sleepReportDao().listUpload(uid, id).single().id).size)
            assertEquals(1, db.sportReportDao().listUpload(uid, id).size)
        }
        deliver(mac, allSent)
        // The second record starts where the first one's third sample ends: one run of five samples.
        assertTrue(waitFor(30) { records(Store.HEART_RATE).isNotEmpty() && records(Store.SPORT).isNotEmpty() })
        // 70, 71 and 72, then the last round's 74 and 74, as hex.
        assertEquals(listOf("4647484a4a"), records(Store.HEART_RATE).map { it.get("heartRates").asString })
    }

    @Test
    fun aFiveMinuteBucketOfMinuteRatesSendsItsMostFrequentRate() {
        val mac = "C1:22:33:44:77:06"
        // Band 6s keeps its rates a minute apart; they are sent as one per 5 minutes.
        id = boundDevice("LS410S-B", mac).deviceId
        // One-minute spacing, unlike the 5-minute records delivered in the other tests.
        deliver(mac, heartRateRecord(day + 36000, 1, 81, 72, 72, 81, 72))
        assertTrue(waitFor { runBlocking { db.heartRateDao().listUpload(uid, id).size == 1 } })
        deliver(mac, allSent)
        // 72 comes three times and 81 twice: the bucket is 72 (0x48).
        assertTrue(waitFor(30) { records(Store.HEART_RATE).isNotEmpty() })
        assertEquals(listOf("48"), records(Store.HEART_RATE).map { it.get("heartRates").asString })
    }

    @Test
    fun failedUploadsKeepTheRowsAndTheChecksSendThemLater() {
        val mac = "C1:22:33:44:77:03"
        bind(mac)
        val posted = postedEvents()
        // The finally below turns uploads back on even if the wait fails, so later tests can
        // upload.
        SignedIn.server.store().uploadsDown = true
        try {
            deliver(mac, heartRateRecord(day + 36000, 5, 70, 71), restingHeartRateRecord(day + 30000 to 55), bloodOxygenRecord(day + 36000, 5, 96 to 70),
                temperatureRecord(day + 36000, 5, 36.4f), standRecord(day + 72000 to listOf(9)), exerciseRecord(1, day + 36000, day + 37800, 3000, 4000, 250f, 130, 160), allSent)
            // Waits until as many events have been posted as newDataEvents holds.
            assertTrue(waitFor(30) { posted.size == newDataEvents.size })
        } finally {
            SignedIn.server.store().uploadsDown = false
        }
        runBlocking {
            // One row of each kind is still stored after the failed uploads.
            assertEquals(listOf(1, 1, 1, 1, 1, 1), listOf(db.heartRateDao().listUpload(uid, id), db.restingHeartRateDao().listUpload(uid, id),
                db.bloodOxygenDao().listUpload(uid, id), db.tempDao().listUpload(uid, id), db.standDao().listUpload(uid, id),
                db.sportReportDao().listUpload(uid, id)).map { it.size })
        }
        // With uploads back on, calling each handler's check directly sends the kept rows.
        HeartRateHandler.checkUpload(); HeartRateHandler.checkRestingUpload(); BloodOxygenHandler.checkUpload()
        TemperatureHandler.checkUpload(); StandHandler.checkUpload(); SportHandler.checkUpload()
        val kinds = listOf(Store.HEART_RATE, Store.RESTING_HEART_RATE, Store.SPO2, Store.TEMPERATURE, Store.STAND, Store.SPORT)
        assertTrue(waitFor(30) { kinds.all { records(it).size == 1 } })
    }

    @Test
    fun withoutTheDoneNoticeADroppedLinkOrTenQuietSecondsStartTheUpload() {
        val mac = "C1:22:33:44:77:04"
        bind(mac)
        // No allSent follows, so only the dropped link or the quiet time can start this upload.
        deliver(mac, restingHeartRateRecord(day + 30000 to 55))
        DeviceDataHandler.onStateChanged(mac, LSConnectState.Disconnect)
        // Two seconds of real time let the upload started by the drop reach the server.
        Thread.sleep(2000)
        assertEquals(1, records(Store.RESTING_HEART_RATE).size)

        deliver(mac, restingHeartRateRecord(day + 40000 to 57))
        // 9 s of idling is not yet enough, so the count stays at 1.
        SignedIn.idle(9_000)
        Thread.sleep(2000)
        assertEquals(1, records(Store.RESTING_HEART_RATE).size)
        // One more second makes ten, and the second record is uploaded.
        SignedIn.idle(1_000)
        Thread.sleep(2000)
        assertEquals(2, records(Store.RESTING_HEART_RATE).size)
    }

    @Test
    fun anOpenHealthScreenReloadsWhenASyncHasUploadedItsData() {
        // The step screen is open before the device is bound, so its figure can only change by
        // reloading after the sync.
        val screen = HealthScreens.open(HealthScreens.today(), TodayItem.Exercise, StepActivity::class.java)
        val mac = "C1:22:33:44:77:05"
        bind(mac, signIn = false)
        // Today's midnight. The steps are stamped halfway between it and now, so they fall within
        // today at any hour.
        val today = day + 86400
        deliver(mac, stepRecords(true, Steps(today + (System.currentTimeMillis() / 1000 - today) / 2, 2500)), allSent)
        // 2,500 steps against 6,000 on screen means the open screen reloaded after the upload.
        assertTrue(waitFor(30) { HealthScreens.text(screen, R.id.tv_range_value) == "2,500  / 6,000 steps" })
    }
}
