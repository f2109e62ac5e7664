/*
 * Checks the sleep screen opened from the Today card against sleeps, heart rates, resting rates
 * and oxygen readings uploaded through HealthScreens. sleep() lays stages end to end from a start
 * time, and nightAndNap() builds the fixed data set most tests share. open() hands the uploads to
 * the Today screen and opens SleepActivity from its Sleep item. Results are read through the
 * activity's dayView and weekView bindings. HealthScreens.leave tears the screens down after each
 * test.
 */
package com.calrovia.alice.business.sleep.ui

import android.view.View
import androidx.core.view.isVisible
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.base.HealthScreens
import com.calrovia.alice.business.sleep.model.SleepExtraType
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.upload.api.model.BloodOxygenDTO
import com.calrovia.alice.upload.api.model.BloodOxygenUploadDTO
import com.calrovia.alice.upload.api.model.HRUploadDTO
import com.calrovia.alice.upload.api.model.RestingHRUploadDTO
import com.calrovia.alice.upload.api.model.SleepReportDTO
import com.calrovia.alice.upload.enums.SleepStatus
import com.calrovia.alice.upload.enums.SleepStatus.Deep
import com.calrovia.alice.upload.enums.SleepStatus.Light
import com.calrovia.alice.upload.enums.SleepStatus.Rem
import com.calrovia.alice.upload.enums.SleepStatus.WakeUp
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.server.Store
import com.github.mikephil.charting.highlight.Highlight
import com.google.gson.JsonObject
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.calrovia.alice.upload.api.model.SleepDetailDTO as Segment

/** Sleep from the Today card: a day's sleeps with stages, score, pulse and extra cards; the week; the day before when today has none. */
@RunWith(RobolectricTestRunner::class)
class SleepActivityTest {
    @After
    fun leave() = HealthScreens.leave()

    /**
     * Start of today from DateTimeUtils; every upload time is an offset from it, so expected clock
     * times such as 23:00 hold whatever time the test runs.
     */
    private val day = DateTimeUtils.startOfDay(System.currentTimeMillis())
    private val min = 60_000L

    /** A sleep of consecutive stages (status to minutes) from start. */
    private fun sleep(start: Long, score: Int?, vararg stages: Pair<SleepStatus, Int>) = HealthScreens.upload({
        var at = start
        // Each segment starts where the previous one ended. For Light 30 then Deep 90 from 23:00,
        // the segments run 23:00-23:30 and 23:30-01:00, and at is left at the end of the last
        // stage.
        val segments = stages.map { (status, minutes) -> Segment(minutes, at + minutes * min, status, at).also { at += minutes * min } }
        // The final at fills the report's end fields and start fills its start field; score may be
        // null, as it is for the nap.
        uploadSleep(listOf(SleepReportDTO(null, at, null, "D1", null, at, null, segments.toMutableList(), score, start, at, HealthScreens.uid)))
    })

    /** Last night 23:00-06:30 without REM, a nap 13:00-13:40, heart rate and SpO2 in the night, a morning resting rate. */
    private fun nightAndNap() {
        // From 23:00 yesterday, 30 + 90 + 300 + 30 = 450 minutes end at 06:30; no Rem stage is
        // given, so Rem gets no row.
        sleep(day - 60 * min, 85, Light to 30, Deep to 90, Light to 300, WakeUp to 30)
        // A 40-minute nap at 13:00 today with no score.
        sleep(day + 13 * 60 * min, null, Light to 40)
        HealthScreens.upload(
            { uploadHeartRate(listOf(HRUploadDTO("D1", 4, "3c3e693a", day - 60 * min))) },
            { uploadRestingHeartRate(listOf(RestingHRUploadDTO("D1", 52, day + 7 * 60 * min))) },
            { uploadBloodOxygen(BloodOxygenUploadDTO("D1", mutableListOf(BloodOxygenDTO(day - 30 * min, 97, 95), BloodOxygenDTO(day + 30 * min, 96, 68)))) })
    }

    private fun open(uploads: () -> Unit) = HealthScreens.open(HealthScreens.today(uploads), TodayItem.Sleep, SleepActivity::class.java)

    @Test
    fun dayPagesThroughItsSleepsWithStagesScorePulseAndCards() {
        val screen = open { nightAndNap() }
        val day = screen.dayView
        // The nap is the latest sleep, so the day view opens on it. With no score, the score block
        // stays hidden.
        assertTrue(waitFor { day.tvStart.text.toString() == "Asleep 13:00" })
        assertEquals("Today Nap", screen.tvDate!!.text.toString())
        assertFalse(day.lyScoreParent.isVisible)

        // iv_left steps back to the earlier sleep of the same day.
        screen.findViewById<View>(R.id.iv_left).performClick()
        assertEquals("Today Night", screen.tvDate!!.text.toString())
        assertEquals("Asleep 23:00", day.tvStart.text.toString())
        assertEquals("Awake 06:30", day.tvEnd.text.toString())
        // The 7.5 hours from 23:00 to 06:30, less the 30 awake minutes, give 420 minutes, shown as
        // 7 h.
        assertEquals("7 h", day.tvSleepTime.text.toString())
        assertEquals("85 pts", day.tvScore.text.toString())
        assertEquals("Good", day.tvLabel.text.toString())
        // The resting rate of 52 was stamped 07:00 and shows up later than the other fields, hence
        // the wait.
        assertTrue(waitFor { day.tvPulse.text.toString() == "52 bpm" })
        // Only the stages of this sleep get a row and a legend entry.
        assertEquals(listOf(WakeUp, Light, Deep), (day.rvStatus.adapter as SleepStatusAdapter).data)
        assertEquals(3f, day.dayChart.axisLeft.axisMaximum)
        // There is one data set per segment. Their levels, 2, 1, 2, 3, stand for Light, Deep,
        // Light and WakeUp, and 3 is the axis maximum.
        assertEquals(listOf(2f, 1f, 2f, 3f), day.dayChart.data.dataSets.map { it.getEntryForIndex(0).y })
        // x 30 is thirty minutes into the sleep, on data set 1, the Deep segment; its span 23:30 -
        // 01:00 must show.
        day.dayChart.highlightValue(Highlight(30f, 1f, 1), true)
        assertEquals("23:30 - 01:00", day.tvTime.text.toString())
        assertEquals(listOf(SleepExtraType.Stages, SleepExtraType.HeartRate, SleepExtraType.Oxygen, SleepExtraType.RegularPattern),
            (day.rvList.adapter as SleepExtraAdapter).data.map { it.type })
    }

    @Test
    fun weekShowsAveragesReachAndStageShares() {
        val screen = open { nightAndNap() }
        screen.findViewById<View>(R.id.rb_week).performClick()
        val week = screen.weekView
        // 85 is the only scored sleep, so it is the week's score.
        assertTrue(waitFor { week.tvScore.text.toString() == "85 pts" })
        // The average 7 h40 min is 460 minutes asleep: the 490 minutes of both sleeps less the 30
        // awake.
        assertEquals("7 h40 min", week.tvAvg.text.toString())
        assertEquals("1 days", week.tvReach.text.toString())
        // Of 490 minutes: deep 90, light 370, no REM, awake 30.
        assertEquals(listOf(18L, 76L, 0L, 6L), (week.rvStages.adapter as SleepWeekRationAdapter).data.map { it.sleepBaseValue })
        assertTrue(week.tvEarliest.text.startsWith("23:00"))
        // The week chart's x is the day index from the start of the week, so today's only entry
        // sits at that index.
        val index = ((day - DateTimeUtils.startOfWeek(day)) / 86_400_000L).toFloat()
        assertEquals(index, week.weekChart.data.dataSets[0].getEntryForIndex(0).x)
    }

    @Test
    fun todayWithoutSleepShowsTheDayBefore() {
        // The only sleep starts 23:00 two nights back and runs 60 + 60 + 300 = 420 minutes to
        // 06:00 yesterday, so today has none.
        val screen = open { sleep(day - 86_400_000L - 60 * min, 70, Light to 60, Rem to 60, Deep to 300) }
        val yesterday = DateTime(day).minusDays(1).toString("MMM d")
        assertTrue(waitFor { screen.dayView.tvStart.text.toString() == "Asleep 23:00" })
        // The fallback is labelled with yesterday's date instead of a Today title.
        assertEquals(yesterday, screen.tvDate!!.text.toString())
        screen.findViewById<View>(R.id.rb_week).performClick()
        // The week's answer shows the week whichever tab is on: it is waited for before going back.
        assertTrue(waitFor { screen.weekView.root.isVisible })
        screen.findViewById<View>(R.id.rb_day).performClick()
        assertTrue(waitFor { screen.tvDate!!.text.toString() == yesterday })
        // After returning to the day tab, both yesterday's date and its score of 70 must come
        // back.
        assertTrue(waitFor { screen.dayView.root.isVisible && screen.dayView.tvScore.text.toString() == "70 pts" })
    }

    @Test
    fun aServerErrorIsShown() {
        val screen = open { nightAndNap() }
        assertTrue(waitFor { screen.dayView.tvStart.text.toString() == "Asleep 13:00" })
        // Stores a sleep record whose sleepTime and awakeningTime are not times. The week load
        // that follows must end in a toast beginning Server error.
        HealthScreens.corrupt(Store.SLEEP, JsonObject().apply { addProperty("sleepTime", "x"); addProperty("awakeningTime", "y") })
        screen.findViewById<View>(R.id.rb_week).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Server error") == true })
    }
}
