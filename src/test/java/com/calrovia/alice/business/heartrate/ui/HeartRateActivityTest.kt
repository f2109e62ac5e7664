/*
 * Checks the heart-rate screen opened from Today, and the heart-rate API queries, against samples
 * uploaded through HealthScreens. upload packs each bpm into one HRUploadDTO starting at 01:00 of
 * a chosen day, five minutes apart, plus a resting value at 06:00. open runs the uploads and opens
 * the screen from its Today card. Tests read the day and week views and the zone minutes from
 * HrIntervalAdapter, and call the day and week queries directly with saved zones. A corrupt stored
 * record shows the error path.
 */
package com.calrovia.alice.business.heartrate.ui

import android.view.View
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.base.HealthScreens
import com.calrovia.alice.business.heartrate.api.HeartRateApiRepository
import com.calrovia.alice.business.heartrate.api.model.HeartRateRange
import com.calrovia.alice.business.heartrate.api.model.HeartRateZone
import com.calrovia.alice.business.heartrate.ui.adapter.HrIntervalAdapter
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.business.user.ui.sport.HeartRateZonesActivity
import com.calrovia.alice.upload.api.model.HRUploadDTO
import com.calrovia.alice.upload.api.model.RestingHRUploadDTO
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.server.Store
import com.github.mikephil.charting.highlight.Highlight
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Heart rate from the Today card: the day (latest, resting, range, zones, a tapped slot) and the week. */
@RunWith(RobolectricTestRunner::class)
class HeartRateActivityTest {
    @After
    fun leave() = HealthScreens.leave()

    /**
     * Midnight of today by DateTimeUtils; the days back and the sample hours are offsets from it.
     */
    private val day = DateTimeUtils.startOfDay(System.currentTimeMillis())

    /** 5-minute samples from 01:00 of the day d days back, and a resting rate that morning. */
    private fun upload(vararg bpm: Int, daysBack: Int = 0, resting: Int = 55) = HealthScreens.upload(
        { uploadHeartRate(listOf(HRUploadDTO("D1", bpm.size, bpm.joinToString("") { "%02x".format(it) }, day - daysBack * 86_400_000L + 3_600_000))) },
        { uploadRestingHeartRate(listOf(RestingHRUploadDTO("D1", resting, day - daysBack * 86_400_000L + 6 * 3_600_000))) })

    private fun open(uploads: () -> Unit) = HealthScreens.open(HealthScreens.today(uploads), TodayItem.Heartrate, HeartRateActivity::class.java)

    private fun zoneMinutes(screen: HeartRateActivity) = (screen.binding.recyclerView.adapter as HrIntervalAdapter).data.map { it.value }

    @Test
    fun dayShowsLatestRestingRangeZonesAndTappedSlot() {
        // Six samples fall at 01:00, 01:05 … 01:25, so the last one, 175, is the latest at 01:25.
        val screen = open { upload(70, 100, 120, 135, 150, 175) }
        assertTrue(waitFor { screen.binding.tvRangeValue.text.toString() == "70-175" })
        assertEquals("175 bpm", screen.binding.tvNewValue.text.toString())
        assertEquals("Latest 01:25", screen.binding.tvNewValueTime.text.toString())
        assertEquals("55 bpm", screen.binding.tvSilentHrValue.text.toString())
        assertEquals(screen.getString(R.string.str_today_silent_hr), screen.binding.tvSilentHr.text.toString())
        // 70 is below the default zones of 220 - age, each other sample is one 5-minute slot of its zone.
        assertEquals(listOf(5, 5, 5, 5, 5), zoneMinutes(screen))
        // The expected zones are recomputed from 220 minus the age of the birthday the server
        // holds.
        val zone = HeartRateZone.genDefault(220 - DateTimeUtils.getAge(SignedIn.server.store().user(HealthScreens.uid).birthday!!))
        val legend = (screen.binding.recyclerView.adapter as HrIntervalAdapter).data.map { HeartRateRange(it.start, it.end) }
        assertEquals(listOf(zone.warmUpInterval, zone.fatBurnInterval, zone.aerobicInterval, zone.anaerobicInterval, zone.extremeInterval), legend)

        // x = 13 is the 5-minute slot 65 minutes after midnight, 01:05, which holds the second
        // sample, 100.
        screen.binding.dayChart.highlightValue(Highlight(13f, 100f, 0), true)
        assertEquals("01:05", screen.binding.tvRange.text.toString())
        assertEquals("100", screen.binding.tvRangeValue.text.toString())

        // The previous day has no samples, so both values turn to the - - placeholder.
        screen.findViewById<View>(R.id.iv_left).performClick()
        assertTrue(waitFor { screen.binding.tvRangeValue.text.toString() == "- -" })
        assertEquals("- -", screen.binding.tvNewValue.text.toString().substringBefore(" bpm"))

        screen.binding.tvHrRange.performClick()
        // Tapping the range label starts the zones settings screen.
        assertEquals(HeartRateZonesActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun weekShowsDailyBarsRangeAndAverageResting() {
        // Uses the day before today, or the day after when today starts the week, so both days sit
        // in the same week.
        val other = if (DateTimeUtils.startOfWeek(day) < day) 1 else -1
        // Samples 60 and 90 with resting 51 go on the other day, and 80 and 120 with the default
        // 55 go on today.
        val screen = open { upload(60, 90, daysBack = other, resting = 51); upload(80, 120) }
        assertTrue(waitFor { screen.binding.tvRangeValue.text.toString() == "80-120" })
        screen.findViewById<View>(R.id.rb_week).performClick()
        assertTrue(waitFor { screen.binding.tvRangeValue.text.toString() == "60-120" })
        // 53 is the mean of the two resting values, (51 + 55) / 2.
        assertEquals("53 bpm", screen.binding.tvSilentHrValue.text.toString())
        assertEquals(screen.getString(R.string.str_silent_hr), screen.binding.tvSilentHr.text.toString())
        val bars = screen.binding.weekChart.data.dataSets[0]
        val todayIndex = ((day - DateTimeUtils.startOfWeek(day)) / 86_400_000L).toFloat()
        // Only days with data get a bar, and each bar's x is its day's index from the week start.
        assertEquals(listOf(todayIndex - other, todayIndex).sorted(), (0 until bars.entryCount).map { bars.getEntryForIndex(it).x })
        screen.binding.weekChart.highlightValue(Highlight(todayIndex, 100f, 0), true)
        // Highlighting today's bar narrows the range to today's 80-120.
        assertEquals("80-120", screen.binding.tvRangeValue.text.toString())
    }

    @Test
    fun zonesFollowTheSavedZonesAndWeeksAddUpDays() = runBlocking {
        HealthScreens.today()
        // The saved zones have a maximum of 150 and the intervals 60-79, 80-99, 100-119, 120-139
        // and 140-150.
        val saved = HeartRateZone(150, HeartRateRange(60, 79), HeartRateRange(80, 99), HeartRateRange(100, 119), HeartRateRange(120, 139), HeartRateRange(140, 150))
        assertTrue(HeartRateApiRepository.saveHeartRateZone(saved).isSuccess())
        upload(59, 60, 99, 100, 150, 200, daysBack = 7)
        upload(119, 120, daysBack = 8)
        val dayDto = HeartRateApiRepository.queryHeartRateDay(day - 7 * 86_400_000L).data!!
        // 59 is below every zone, so no minutes. 60, 99 and 100 give zones 1 to 3 five minutes
        // each, zone 4 none, and 150 and 200 ten in zone 5, so values above the maximum count as
        // zone 5.
        assertEquals(listOf(5, 5, 5, 0, 10), dayDto.heartRateIntervals!!.map { it.value })
        assertEquals(listOf(60 to 79, 140 to 150), dayDto.heartRateIntervals!!.filter { it.type in listOf(1, 5) }.map { it.start to it.end })

        val weekStart = DateTimeUtils.startOfWeek(day - 8 * 86_400_000L)
        val week = HeartRateApiRepository.queryHeartRateWeek(weekStart).data!!
        val days = week.dailyHeartRateInfos!!.filter { it.dailyMaxHeartRate > 0 }
        assertEquals(7, week.dailyHeartRateInfos!!.size)
        // Days 8 and 7 back may straddle a week boundary, so only those in day 8's week are
        // expected to carry data.
        val inWeek = listOf(8, 7).map { day - it * 86_400_000L }.filter { DateTimeUtils.startOfWeek(it) == weekStart }
        assertEquals(inWeek.map { DateTimeUtils.startOfDay(it) }, days.map { it.measurementDate })
        // Day 7 back, whose maximum is 200, has five samples in zones for 25 minutes, and day 8
        // has two for 10. The week's zone minutes are their sum.
        assertEquals(days.map { if (it.dailyMaxHeartRate == 200) 25 else 10 }.sum(), week.heartRateIntervals!!.map { it.value }.sum())
        // No resting value was passed, so both days stored the default 55.
        assertEquals(55, week.silentHeartRateInfo!!.avgSilentHeartRate)
        // The week after today's has no data at all.
        assertNull(HeartRateApiRepository.queryHeartRateWeek(DateTimeUtils.startOfWeek(day) + 7 * 86_400_000L).data)
    }

    @Test
    fun aServerErrorLeavesPlaceholders() {
        val screen = open { upload(70) }
        assertTrue(waitFor { screen.binding.tvRangeValue.text.toString() == "70" })
        // Stores a record whose heartRates value is not hex, and the direct day query then reports
        // failure.
        HealthScreens.corrupt(Store.HEART_RATE, JsonObject().apply { addProperty("measurementDate", day); addProperty("heartRates", "zz") })
        assertFalse(runBlocking { HeartRateApiRepository.queryHeartRateDay(day) }.isSuccess())
        screen.findViewById<View>(R.id.iv_left).performClick()
        // After the page change the screen shows the placeholder in both values instead of stale
        // numbers.
        assertTrue(waitFor { screen.binding.tvRangeValue.text.toString() == "- -" })
        assertEquals("- -", screen.binding.tvNewValue.text.toString().substringBefore(" bpm"))
    }
}
