/*
 * Checks the sync between a FakeWatch and the app. Connecting uploads the watch's records, a pull
 * on Today syncs again, an unknown packet doesn't stop later syncs, each kind of record is stored
 * and uploaded, and the synced day shows on Today and the health screens. connect() installs a
 * watch holding the given packets, binds it through the API, and waits for the SDK to report it
 * connected. The returned Synced keeps the watch, home screen and device row together and reads
 * this watch's uploads from the test server. Each Synced goes into opened so leave() can
 * disconnect it afterwards. connected collects the addresses whose Connected state event arrived,
 * and day() builds one day of records spread over today so far.
 */
package com.calrovia.alice.upload

import android.widget.TextView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceStateEvent
import com.calrovia.alice.bus.event.newDataEvents
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.base.CalroviaRefreshHeader
import com.calrovia.alice.business.base.HealthScreens
import com.calrovia.alice.business.device.DeviceManager
import com.calrovia.alice.business.device.api.DeviceApiRepository
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.heartrate.ui.HeartRateActivity
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.temperature.ui.TemperatureActivity
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.business.today.ui.TodayFragment
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.sdk.DeviceState
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.upload.enums.ExerciseDataType
import com.calrovia.alice.upload.enums.StepType
import com.calrovia.server.Store
import com.calrovia.stub.watch.FakeWatch
import com.calrovia.stub.watch.SleepSegment
import com.calrovia.stub.watch.Steps
import com.calrovia.stub.watch.bloodOxygenRecord
import com.calrovia.stub.watch.exerciseRecord
import com.calrovia.stub.watch.exerciseSamples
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

/** The data sync's jobs: a watch holding a day of records is bound, connects and syncs. */
@RunWith(RobolectricTestRunner::class)
class DataSyncTest {

    /**
     * midnight and now are fixed once per test instance, in seconds, so every at() in a test
     * shares one range.
     */
    private val midnight = DateTime().withTimeAtStartOfDay().millis / 1000
    private val now = System.currentTimeMillis() / 1000

    /** A time of today so far in UTC seconds, on a whole minute: 0 is midnight, 1 is now. */
    private fun at(part: Double, step: Int = 60) = (midnight + (now - midnight) * part).toLong() / step * step

    /**
     * Gives steps up to 5200, heart rates of 70 to 130, a resting rate of 58, and a night from an
     * hour before midnight with segments of 120, 90 and 20 minutes. It also gives a 30-minute
     * exercise at at(0.6) with three samples of each kind, two blood-oxygen and two temperature
     * readings, and stand marks for hours 8 to 10. The tests below assert values derived from
     * these.
     */
    private fun day(): List<ByteArray> = listOf(
        stepRecords(true, Steps(at(0.5), 3000, 120f, 20, 2100), Steps(at(0.9), 5200, 210f, 35, 3600)),
        stepRecords(false, Steps(at(0.9), 5200, 210f, 35, 3600)),
        heartRateRecord(at(0.5), 5, 70, 72, 75, 120, 130),
        restingHeartRateRecord(at(0.3) to 58),
        sleepRecord(midnight - 3600, midnight + 10200, 85,
            SleepSegment(midnight - 3600, 120, 2), SleepSegment(midnight + 3600, 90, 3), SleepSegment(midnight + 9000, 20, 1)),
        exerciseRecord(7, at(0.6), at(0.6) + 1800, 4000, 5000, 300f, 140, 165, 10, 30, 60),
        exerciseSamples(0xE7, 7, at(0.6), 60, 130f, 140f, 150f),
        exerciseSamples(0xE5, 7, at(0.6), 60, 380f, 360f, 340f),
        exerciseSamples(0xE6, 7, at(0.6), 60, 10f, 11f, 12f),
        bloodOxygenRecord(at(0.7), 5, 97 to 70, 95 to 72),
        temperatureRecord(at(0.7), 5, 36.5f, 36.7f),
        standRecord(at(0.9) to listOf(8, 9, 10)),
    )

    private class Synced(val watch: FakeWatch, val home: HomeActivity, val device: DeviceEntity) {
        // The user is read when Synced is built, so connect() must run while a user is signed in.
        val uid = AccountStoreRepository.obtainUser()!!.id!!
        // Looked up on each access, so it follows the home screen's current Today fragment.
        val today get() = home.supportFragmentManager.fragments.filterIsInstance<TodayFragment>().first()
        /** The uploads of this watch (paces carry the exercise's id only). */
        fun records(kind: String) = SignedIn.server.store().records(uid, kind).filter { it.get("deviceId")?.asString in listOf(null, device.deviceId) }
    }

    /** A signed-in user binds the watch holding [records] as the app does after pairing; it connects and syncs. */
    private fun connect(model: String, mac: String, records: List<ByteArray>): Synced {
        // The watch's name is W- plus the address's last two bytes without the colon, e.g. W-6601
        // for C1:22:33:44:66:01.
        val watch = FakeWatch(mac, "W-" + mac.takeLast(5).replace(":", ""), model).install()
        watch.bound = true
        watch.records += records
        val home = SignedIn.home()
        // Registered before connecting, so the first Connected event is caught.
        LiveBus.observe(DeviceStateEvent::class.java).observeForever { if (it.state == DeviceState.Connected) connected += it.mac }
        // Runs the app's steps after pairing in order: bind through the API, reload the devices,
        // then connect.
        runBlocking {
            DeviceApiRepository.bindByDeviceMac(mac, model)
            DeviceManager.refreshDevice()
            DeviceManager.startConnect(true)
        }
        // A fresh database read on each call, so the wait below sees the row as soon as it exists.
        val device = { runBlocking { AppDatabase.share().deviceDao().findByMac(mac) } }
        assertTrue(waitFor(60) { device()?.let { LSSDKHelper.isConnected(it) } == true })
        // Added to opened, so leave() handles this watch even if the test fails later.
        return Synced(watch, home, device()!!).also { opened += it }
    }

    private val db get() = AppDatabase.share()
    private val opened = mutableListOf<Synced>()
    private val connected = mutableSetOf<String>()

    /** Drops the watch and the home's fragments, which would otherwise answer later tests' syncs (the SDK and the bus outlive a test). */
    @After
    fun leave() {
        // For each watch this test connected: it is put out of range, disconnected through the
        // SDK, and its home's fragments are removed at once with commitNow.
        opened.forEach { s ->
            s.watch.inRange = false
            runBlocking { LSSDKHelper.disconnect(s.watch.mac) }
            s.home.supportFragmentManager.fragments.forEach { s.home.supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss() }
        }
        // settle() runs after every removal and before the watches are unbound.
        settle()
        SignedIn.unbindWatches()
    }

    @Test
    fun connectingSyncsAndPullingTodaySyncsAgain() {
        val s = connect("LS460-B", "C1:22:33:44:66:01", listOf(restingHeartRateRecord(at(0.3) to 58)))
        // Exactly one resting record, since the watch held only one.
        assertTrue(waitFor(60) { s.records(Store.RESTING_HEART_RATE).size == 1 })
        val header = s.today.binding.refreshLayout.refreshHeader as CalroviaRefreshHeader
        // Read right after the first upload, while the header still shows the syncing text.
        assertEquals(s.home.getString(R.string.str_syncing), header.mHeaderText.text.toString())
        // The watch's "connected" may come after that sync and start another; a pull while one runs is turned away.
        assertTrue(waitFor(60) { s.watch.mac in connected })
        settle()
        assertTrue(waitFor(60) { !s.today.binding.refreshLayout.isRefreshing })

        // Counts the 0x70 commands the watch has got so far. The pull must send more of them,
        // which shows it went to the watch.
        val queries = s.watch.commands().count { it == 0x70 }
        // A second resting record that only the new sync can find.
        s.watch.records += restingHeartRateRecord(at(0.6) to 61)
        s.today.binding.refreshLayout.autoRefresh()
        assertTrue(waitFor(60) { s.records(Store.RESTING_HEART_RATE).size == 2 })
        assertTrue(s.watch.commands().count { it == 0x70 } > queries)
    }

    @Test
    fun aPacketOfAnUnknownCommandLeavesTheSyncWorking() {
        val s = connect("LS460-B", "C1:22:33:44:66:06", emptyList())
        // Waits as the first test does, so no sync is running when the stray packet arrives.
        assertTrue(waitFor(60) { s.watch.mac in connected })
        settle()
        assertTrue(waitFor(60) { !s.today.binding.refreshLayout.isRefreshing })
        // 0x55 is no command ATDataProfile knows; the link's worker must go on to the next sync.
        s.watch.send(byteArrayOf(0x55, 0x01))
        // This record reaches the server only if a sync still runs after the stray packet.
        s.watch.records += restingHeartRateRecord(at(0.3) to 58)
        s.today.binding.refreshLayout.autoRefresh()
        assertTrue(waitFor(60) { s.records(Store.RESTING_HEART_RATE).size == 1 })
    }

    @Test
    fun eachKindOfRecordIsStored() {
        // With uploads failing, the synced rows stay in the database where they are checked. The
        // finally restores uploads for later tests.
        SignedIn.server.store().uploadsDown = true
        try {
            val posted = postedEvents()
            val s = connect("LS460-B", "C1:22:33:44:66:02", day())
            val (uid, id) = s.uid to s.device.deviceId
            // Waits until as many events have been posted as newDataEvents holds.
            assertTrue(waitFor(60) { posted.size == newDataEvents.size })
            // The stand-in answers each of the app's queries on connecting with all it holds, so rows may come twice.
            runBlocking {
                assertEquals(setOf(3000, 5200), db.stepDao().listUpload(uid, id, StepType.Hour).map { it.step }.toSet())
                assertEquals(setOf(5200), db.stepDao().listUpload(uid, id, StepType.Daily).map { it.step }.toSet())
                // The five rates as two hex digits each: 70, 72, 75, 120 and 130 give 46, 48, 4b,
                // 78 and 82.
                assertEquals(setOf("46484b7882"), db.heartRateDao().listUpload(uid, id).map { it.heartRates }.toSet())
                assertEquals(setOf(58), db.restingHeartRateDao().listUpload(uid, id).map { it.heartRate }.toSet())
                // The light, deep and awake minutes are the segments' 120, 90 and 20, and the
                // night keeps all 3 segments.
                assertEquals(setOf(listOf(120, 90, 20, 3)), db.sleepReportDao().listUpload(uid, id).map {
                    listOf(it.lightSleepDuration, it.deepSleepDuration, it.awakeDuration, db.sleepSegmentDao().list(it.id).size) }.toSet())
                val sport = db.sportReportDao().listUpload(uid, id)
                assertEquals(setOf(4000), sport.map { it.step }.toSet())
                // Every ExerciseDataType must find data in the sport report, fed by the three
                // sample packets.
                assertEquals(ExerciseDataType.entries, ExerciseDataType.entries.filter { SportHandler.findExerciseData(it, sport[0]).isNotEmpty() })
                assertEquals(setOf(97, 95), db.bloodOxygenDao().listUpload(uid, id).map { it.bloodOxygen }.toSet())
                // The readings 36.5 and 36.7 are stored as tenths joined by a comma.
                assertEquals(setOf("365,367"), db.tempDao().listUpload(uid, id).map { it.dataArray }.toSet())
                // One digit per hour of the day, 24 in all, with 2 at the 0-based hours 8, 9 and
                // 10 from the stand record.
                assertEquals(setOf("111111112221111111111111"), db.standDao().listUpload(uid, id).map { it.standDetail }.toSet())
            }
        } finally {
            SignedIn.server.store().uploadsDown = false
        }
    }

    /** Band 6s speaks the newer tracker protocol, which the watch stand-in doesn't: its data is handed over as the SDK would. */
    @Test
    fun watchesWithoutAnalysisGetActivityStandSleepAndSportHeartRateDerived() {
        val mac = "C1:22:33:44:66:03"
        // No FakeWatch here: the bound row gets its data only through deliver.
        val device = boundDevice("LS410S-B", mac)
        val uid = AccountStoreRepository.obtainUser()!!.id!!
        // Whole hours after today's midnight, in seconds.
        val hour = { k: Int -> midnight + k * 3600L }
        // Ten one-minute rates of 150, then five of 80, starting on a 5-minute mark. Step totals
        // of 1000, 1020 and 1600 add 1000, 20 and 580 in the three hours.
        deliver(mac, heartRateRecord(at(0.5, 300), 1, *IntArray(10) { 150 }, 80, 80, 80, 80, 80),
            stepRecords(true, Steps(hour(1), 1000), Steps(hour(2), 1020), Steps(hour(3), 1600)),
            sleepRecord(midnight - 3600, midnight + 10200, 0,
                SleepSegment(midnight - 3600, 120, 2), SleepSegment(midnight + 3600, 90, 3), SleepSegment(midnight + 9000, 20, 1)))
        // The exercise is delivered only once the heart rates are stored.
        assertTrue(waitFor { runBlocking { db.heartRateDao().listUpload(uid, device.deviceId).isNotEmpty() } })
        // The exercise covers the first 600 s of those rates; allSent follows it.
        deliver(mac, exerciseRecord(7, at(0.5, 300), at(0.5, 300) + 600, 1500, 1800, 90f, 140, 150), allSent)
        val records = { kind: String -> SignedIn.server.store().records(uid, kind) }
        assertTrue(waitFor(60) { listOf(Store.ACTIVITY_DAY, Store.STAND, Store.SLEEP, Store.SPORT_HEART_RATE).all { records(it).isNotEmpty() } })
        // Ten minutes at or above 65 % of the maximum rate; stood in the hours that added 50 steps or more.
        assertEquals(10, records(Store.ACTIVITY_DAY).single().get("midStrengthDuration").asInt)
        // One digit per hour, where 2 marks standing. The first hour (+1000) and the third (+580)
        // reach 50 steps; the second (+20) doesn't.
        assertEquals("212111111111111111111111", records(Store.STAND).single().get("standDetail").asString)
        // The watch's segments merged into a night; its minute rates sent as one per 5 minutes, and per minute of the exercise.
        val night = records(Store.SLEEP).single()
        assertEquals(listOf(120, 90, 20), listOf("lightSleepDuration", "deepSleepDuration", "awakeDuration").map { night.get(it).asInt })
        // The 15 minute rates fall into three 5-minute buckets of 150, 150 and 80, written 96, 96
        // and 50.
        assertEquals("969650", records(Store.HEART_RATE).single().get("heartRates").asString)
        // Ten 150s and one 80: the minutes from the exercise's start through its end at 600 s, the
        // last being the first 80.
        assertEquals("96".repeat(10) + "50", records(Store.SPORT_HEART_RATE).single().get("heartRates").asString)
    }

    /**
     * Every kind the next test expects on the server.
     */
    private val uploadKinds = listOf(Store.STEP_DAY, Store.STEP_HOUR, Store.ACTIVITY_DAY, Store.ACTIVITY_HOUR, Store.STAND,
        Store.CALORIE_DAY, Store.CALORIE_HOUR, Store.SPORT_CALORIE, Store.SLEEP, Store.SPO2, Store.TEMPERATURE, Store.HEART_RATE,
        Store.SPORT_HEART_RATE, Store.RESTING_HEART_RATE, Store.SPORT_HR_RANGE, Store.SPORT, Store.SPORT_PACES)

    @Test
    fun everyKindIsUploadedAndItsRowsMarkedOrRemoved() {
        val s = connect("LS460-B", "C1:22:33:44:66:04", day())
        // Up to 90 s, since every kind must reach the server.
        assertTrue(waitFor(90) { uploadKinds.all { s.records(it).isNotEmpty() } })
        // A single daily step record with the day's latest total.
        assertEquals(5200, s.records(Store.STEP_DAY).single().get("step").asInt)
        assertEquals(listOf(97, 95), s.records(Store.SPO2).map { it.get("spo2Max").asInt })
        // The paces in the order the 0xE5 samples were given.
        assertEquals("[380,360,340]", s.records(Store.SPORT_PACES).single().get("paces").toString())
        assertEquals(3, s.records(Store.SLEEP).single().getAsJsonArray("sleepDetailList").size())
        val (uid, id) = s.uid to s.device.deviceId
        // After the uploads, each table's listUpload is empty, whether its rows were marked or
        // removed.
        assertTrue(waitFor(30) { runBlocking {
            listOf(db.stepDao().listUpload(uid, id, StepType.Hour), db.heartRateDao().listUpload(uid, id), db.restingHeartRateDao().listUpload(uid, id),
                db.sleepReportDao().listUpload(uid, id), db.sportReportDao().listUpload(uid, id), db.bloodOxygenDao().listUpload(uid, id),
                db.tempDao().listUpload(uid, id), db.standDao().listUpload(uid, id)).all { it.isEmpty() }
        } })
    }

    /**
     * Maps each Today item's type to the value text on its card. It scrolls to each one so its
     * view exists, with positions offset by the adapter's header count.
     */
    private fun cardValues(today: TodayFragment) = today.adapter.data.indices.associate { i ->
        today.binding.rvList.scrollToPosition(i + today.adapter.headerLayoutCount)
        SignedIn.idle(100)
        val card = today.binding.rvList.findViewHolderForAdapterPosition(i + today.adapter.headerLayoutCount)!!.itemView
        today.adapter.data[i].type to card.findViewById<TextView>(R.id.tv_value).text.toString()
    }

    @Test
    fun todayAndTheHealthScreensShowTheSyncedDay() {
        val s = connect("LS460-B", "C1:22:33:44:66:05", day())
        val today = s.today
        // Waits until the header shows the day's 5200 steps and every card has its data.
        assertTrue(waitFor(90) { today.headerBinding.tvStepTarget.text.startsWith("5200 /") && today.adapter.data.all { it.data != null } })
        assertTrue(today.headerBinding.tvExerciseTarget.text.startsWith("35 /"))
        // Three stand hours, from the stand record's hours 8, 9 and 10.
        assertTrue(today.headerBinding.tvStandTarget.text.startsWith("3 /"))
        // Sleep is 120 + 90 = 210 minutes (3 h 30 min), without the awake time. The 5000 m
        // exercise shows as 5.0 km, 130 is the highest heart rate, and 97 is the higher
        // blood-oxygen reading.
        assertEquals(mapOf(TodayItem.Calories to "210 kcal", TodayItem.Heartrate to "130 bpm", TodayItem.Sleep to "3 h 30 min",
            TodayItem.Sport to "5.0 km", TodayItem.BloodOxygen to "97%", TodayItem.Temperature to "36.7°C"), cardValues(today))
        val heart = HealthScreens.open(today, TodayItem.Heartrate, HeartRateActivity::class.java)
        // The range runs from the lowest rate to the highest, 70 to 130.
        assertTrue(waitFor { heart.binding.tvRangeValue.text.toString() == "70-130" })
        assertEquals("58 bpm", heart.binding.tvSilentHrValue.text.toString())
        val temperature = HealthScreens.open(today, TodayItem.Temperature, TemperatureActivity::class.java)
        assertTrue(waitFor { temperature.binding.tvRange.text.toString() == "36.5 ℃-36.7 ℃" })
    }
}
