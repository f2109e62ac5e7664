/*
 * Checks the stand screen opened from the Today ring against one day's hourly string uploaded
 * through HealthScreens, then its week view and a failing load. upload() pads the given hours to
 * 24 characters with '0' and stamps the record at noon of that day. The text and bars helpers of
 * HealthScreens read labels and chart data sets, compared here as x-to-y pairs.
 */
package com.calrovia.alice.business.stand.ui

import android.view.View
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.base.HealthScreens
import com.calrovia.alice.business.base.HealthScreens.bars
import com.calrovia.alice.business.base.HealthScreens.text
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.upload.api.model.StandUploadDTO
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.server.Store
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.highlight.Highlight
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Stand hours from Today's ring: the day's hours stood or not, the week by day. */
@RunWith(RobolectricTestRunner::class)
class StandActivityTest {
    @After
    fun leave() = HealthScreens.leave()

    private val day = DateTimeUtils.startOfDay(System.currentTimeMillis())

    /** The day's hours, one character each ('2' stood), as the watch sends them at noon. */
    private fun upload(dayStart: Long, hours: String) = HealthScreens.upload({
        uploadStandData(listOf(StandUploadDTO("D1", dayStart + 12 * 3_600_000L, hours.padEnd(24, '0'))))
    })

    @Test
    fun dayShowsHoursStoodAndWeekShowsDays() {
        // In '000000012222' only hours 8 to 11 are '2', giving the 4 stood hours in 4/12h.
        val screen = HealthScreens.open(HealthScreens.today { upload(day, "000000012222") }, TodayItem.Stand, StandActivity::class.java)
        assertTrue(waitFor { text(screen, R.id.tv_range_value) == "4/12h" })
        // The four stood hours are bars at x 8 to 11, height 7, in data set 0.
        assertEquals((8..11).map { it to 7 }, bars(screen, R.id.bc_chart, 0))
        // The other 20 of the 24 padded hours fall in data set 1.
        assertEquals(20, bars(screen, R.id.bc_chart, 1).size)
        // Highlighting x 9, a stood hour, shows its span and Achieved in place of the day total.
        screen.findViewById<BarChart>(R.id.bc_chart).highlightValue(Highlight(9f, 7f, 0), true)
        assertEquals(listOf("09:00 - 10:00", "Achieved"), listOf(text(screen, R.id.tv_range), text(screen, R.id.tv_range_value)))

        screen.findViewById<View>(R.id.rb_week).performClick()
        // The week has a single day with 4 hours, so the average is 4h and no day counts as
        // reached.
        assertTrue(waitFor { text(screen, R.id.tv_avg_value) == "4h" })
        assertEquals("0days", text(screen, R.id.tv_reach_value))
        // Today's bar sits at its day index from the start of the week.
        assertEquals(listOf(((day - DateTimeUtils.startOfWeek(day)) / 86_400_000L).toInt() to 4), bars(screen, R.id.bc_chart, 0))

        HealthScreens.corrupt(Store.STAND, JsonObject().apply { addProperty("measurementTime", "x"); addProperty("standDetail", "2") })
        screen.findViewById<View>(R.id.rb_day).performClick()
        // The corrupt record makes the day reload show 0/0h rather than the earlier hours.
        assertTrue(waitFor { text(screen, R.id.tv_range_value) == "0/0h" })
    }

}
