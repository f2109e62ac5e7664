/*
 * Uploads hourly running calorie totals and one outdoor run for today, then opens the calories
 * screen from Today's card. It checks the day view and the week view, then the empty result once
 * the server's calorie records are made unreadable.
 */
package com.calrovia.alice.business.calorie.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.base.HealthScreens
import com.calrovia.alice.business.base.HealthScreens.bars
import com.calrovia.alice.business.base.HealthScreens.text
import com.calrovia.alice.business.calorie.api.model.CaloriesExerciseDTO
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.upload.api.model.CalorieUploadDTO
import com.calrovia.alice.upload.api.model.SportCalorieDTO
import com.calrovia.alice.upload.enums.ExerciseType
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

/** Calories from the Today card: the day by hour with the calories of each exercise, the week by day. */
@RunWith(RobolectricTestRunner::class)
class CaloriesActivityTest {
    @After
    fun leave() = HealthScreens.leave()

    private val day = DateTimeUtils.startOfDay(System.currentTimeMillis())
    /**
     * One hour in milliseconds; totals are placed at dayStart plus end times this, and 17 * hour /
     * 2 puts the run at 08:30.
     */
    private val hour = 3_600_000L

    /** Running day totals (end of hour to kcal) of the day starting at dayStart and a run's kcal per minute at 08:30. */
    private fun upload(dayStart: Long, vararg totals: Pair<Int, Int>, run: List<Float> = emptyList()) = HealthScreens.upload(
        { uploadCalorieHour(totals.map { (end, kcal) -> CalorieUploadDTO("D1", dayStart + end * hour, kcal.toFloat()) }) },
        { uploadSportCalorie(listOf(SportCalorieDTO(HealthScreens.uid, "D1", ExerciseType.RunOutSide, dayStart + 17 * hour / 2, 60, dayStart, run.toMutableList()))) })

    private fun list(screen: CaloriesActivity) = (screen.findViewById<RecyclerView>(R.id.rv_list).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data

    @Test
    fun dayByHourWithExercisesAndWeekByDay() {
        // Totals of 40 kcal by 09:00 and 100 by 10:00, with a run of 10 and 15 kcal per minute.
        val screen = HealthScreens.open(HealthScreens.today { upload(day, 9 to 40, 10 to 100, run = listOf(10f, 15f)) }, TodayItem.Calories, CaloriesActivity::class.java)
        assertTrue(waitFor { text(screen, R.id.tv_range_value) == "100" })
        // Bars are per-hour differences of the running totals, placed at the hour they start: 40 -
        // 0 = 40 at 8 and 100 - 40 = 60 at 9. The run's list entry holds 10 + 15 = 25.
        assertEquals(listOf(8 to 40, 9 to 60), bars(screen, R.id.bar_chart))
        assertEquals(listOf(CaloriesExerciseDTO(25f, ExerciseType.RunOutSide, 25f)), list(screen))
        screen.findViewById<BarChart>(R.id.bar_chart).highlightValue(Highlight(9f, 60f, 0), true)
        assertEquals(listOf("09:00 - 10:00", "60"), listOf(text(screen, R.id.tv_range), text(screen, R.id.tv_range_value)))

        screen.findViewById<View>(R.id.rb_week).performClick()
        // With today as the only day with data, the week's total and its daily average are both
        // 100, in one bar at today's offset in days from the start of the week.
        assertTrue(waitFor { text(screen, R.id.tv_accumulate_value) == "100 kcal" })
        assertEquals(listOf("Daily average", "100"), listOf(text(screen, R.id.tv_range), text(screen, R.id.tv_range_value)))
        assertEquals(listOf(((day - DateTimeUtils.startOfWeek(day)) / 86_400_000L).toInt() to 100), bars(screen, R.id.bar_chart))
        assertEquals(1, list(screen).size)

        // Once a calorie-hour record the server can't read is stored, the query made after tapping
        // iv_left fails, and the screen shows no bars and zero values.
        HealthScreens.corrupt(Store.CALORIE_HOUR, JsonObject().apply { addProperty("measurementTime", "x") })
        screen.findViewById<View>(R.id.iv_left).performClick()
        assertTrue(waitFor { bars(screen, R.id.bar_chart).isEmpty() })
        assertEquals(listOf("0", "0 kcal"), listOf(text(screen, R.id.tv_range_value), text(screen, R.id.tv_accumulate_value)))
    }

}
