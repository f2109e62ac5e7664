/*
 * Checks the exercise-minutes screen opened from Today's ring against hourly totals uploaded
 * through HealthScreens. upload turns running day totals into ExerciseHourDTO records timed at the
 * end of each hour. The day view shows each hour's bar as the difference between totals, the week
 * view shows one bar per day, and a corrupt stored record leaves zeroes.
 */
package com.calrovia.alice.business.exercise.ui

import android.view.View
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.base.HealthScreens
import com.calrovia.alice.business.base.HealthScreens.bars
import com.calrovia.alice.business.base.HealthScreens.text
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.upload.api.model.ExerciseHourDTO
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.server.Store
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Exercise minutes from Today's ring: the day by hour, the week by day. */
@RunWith(RobolectricTestRunner::class)
class ExerciseActivityTest {
    @After
    fun leave() = HealthScreens.leave()

    /**
     * Midnight of today by DateTimeUtils; every upload is timed from it.
     */
    private val day = DateTimeUtils.startOfDay(System.currentTimeMillis())

    /** Running day totals (end of hour to minutes) of the day starting at dayStart. */
    private fun upload(dayStart: Long, vararg totals: Pair<Int, Int>) = HealthScreens.upload({
        // Each pair becomes one record at dayStart plus end hours, so 9 to 10 means 10 minutes by
        // 09:00.
        uploadExerciseHour(totals.map { (end, minutes) -> ExerciseHourDTO("D1", minutes, dayStart + end * 3_600_000L) })
    })

    @Test
    fun dayByHourAndWeekByDayFromTheRing() {
        val screen = HealthScreens.open(HealthScreens.today { upload(day, 9 to 10, 10 to 25) }, TodayItem.BodyActivity, ExerciseActivity::class.java)
        // 25 is today's last running total, shown against the target of 30.
        assertTrue(waitFor { text(screen, R.id.tv_range_value) == "25/30min" })
        // Totals 10 and 25 become bars of 10 and 15, the running total's differences, each at its
        // hour's start: 8 and 9.
        assertEquals(listOf(8 to 10, 9 to 15), bars(screen, R.id.bc_chart))

        screen.findViewById<View>(R.id.rb_week).performClick()
        assertTrue(waitFor { text(screen, R.id.tv_total_value) == "25min" })
        assertEquals(listOf("25min", "0days"), listOf(text(screen, R.id.tv_avg_value), text(screen, R.id.tv_reach_value)))
        // One bar at today's index within the week, where 0 is the week's first day, carrying all
        // 25 minutes.
        assertEquals(listOf(((day - DateTimeUtils.startOfWeek(day)) / 86_400_000L).toInt() to 25), bars(screen, R.id.bc_chart))

        // A record whose measurementTime is not a number makes the day query fail, and the screen
        // then shows 0/0min, target included.
        HealthScreens.corrupt(Store.ACTIVITY_HOUR, JsonObject().apply { addProperty("measurementTime", "x") })
        screen.findViewById<View>(R.id.rb_day).performClick()
        assertTrue(waitFor { text(screen, R.id.tv_range_value) == "0/0min" })
    }

}
