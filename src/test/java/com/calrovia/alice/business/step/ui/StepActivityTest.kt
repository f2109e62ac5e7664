/*
 * Checks the step screen opened from the Today ring: the day's hourly bars, totals and highlight,
 * then the week by day and an empty earlier week. upload() sends running day totals through
 * HealthScreens with calories and distance derived from the step count, and HealthScreens.text and
 * bars read the labels and chart entries. HealthScreens.leave tears the screens down after each
 * test.
 */
package com.calrovia.alice.business.step.ui

import android.view.View
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.base.HealthScreens
import com.calrovia.alice.business.base.HealthScreens.bars
import com.calrovia.alice.business.base.HealthScreens.text
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.upload.api.model.StepUploadDTO
import com.calrovia.alice.utils.DateTimeUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.highlight.Highlight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Steps from Today's ring: the day by hour, the week by day. */
@RunWith(RobolectricTestRunner::class)
class StepActivityTest {
    @After
    fun leave() = HealthScreens.leave()

    private val day = DateTimeUtils.startOfDay(System.currentTimeMillis())
    private val hour = 3_600_000L

    /** Running day totals (end of hour to steps; 1 kcal per 25 steps, 0.7 m a step) of the day starting at dayStart. */
    private fun upload(dayStart: Long, vararg totals: Pair<Int, Int>) = HealthScreens.upload({
        // For 1500 steps this sends 60 kcal and 1050 metres, shown on screen as 60 kcal and 1.05
        // km.
        uploadStepHour(totals.map { (end, steps) -> StepUploadDTO("D1", steps, steps / 25f, (steps * 0.7).toInt(), dayStart + end * hour) })
    })

    @Test
    fun dayByHourAndWeekByDayFromTheRing() {
        val screen = HealthScreens.open(HealthScreens.today { upload(day, 9 to 1000, 10 to 1500) }, TodayItem.Exercise, StepActivity::class.java)
        // The ring value is the latest running total, 1500, not the sum of the totals sent,
        // against 6,000.
        assertTrue(waitFor { text(screen, R.id.tv_range_value) == "1,500  / 6,000 steps" })
        assertEquals("60 kcal", text(screen, R.id.tv_consumption_value))
        assertEquals("1.05 km", text(screen, R.id.tv_miles_value))
        // Bars are hourly differences keyed by hour start: 1000 in the hour ending 09:00 at x 8,
        // and 1500 - 1000 = 500 at x 9.
        assertEquals(listOf(8 to 1000, 9 to 500), bars(screen, R.id.bc_chart))
        screen.findViewById<BarChart>(R.id.bc_chart).highlightValue(Highlight(8f, 1000f, 0), true)
        assertEquals("08:00 - 09:00", text(screen, R.id.tv_range))

        screen.findViewById<View>(R.id.rb_week).performClick()
        assertTrue(waitFor { text(screen, R.id.tv_total_value) == "1,500 steps" })
        // With one day of data in the week, the average equals the total of 1,500.
        assertEquals(listOf("1,500 steps", "0 days", "60 kcal"), listOf(R.id.tv_avg_value, R.id.tv_reach_value, R.id.tv_consumption_value).map { text(screen, it) })
        // Today's bar sits at its day index from the start of the week.
        assertEquals(listOf(((day - DateTimeUtils.startOfWeek(day)) / 86_400_000L).toInt() to 1500), bars(screen, R.id.bc_chart))
        screen.findViewById<View>(R.id.iv_left).performClick()
        // The previous week has no uploads, so its total falls to 0.
        assertTrue(waitFor { text(screen, R.id.tv_total_value) == "0 steps" })
    }

}
