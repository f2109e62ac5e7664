/*
 * Opens the goal and unit screens from the Mine tab of a signed-in home and picks values through
 * their wheel dialogs. Each choice is checked three ways: the screen text, the setting the test
 * server stored and what AccountStoreRepository returns. Saves reach the server asynchronously, so
 * every check after a pick polls with waitFor. open returns the ActivityController rather than the
 * activity, so the last test can pause and resume the screens it opened.
 */
package com.calrovia.alice.business.user.ui.sport

import android.app.Activity
import android.view.View
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.today.ui.TodayFragment
import com.calrovia.alice.business.user.MineFragment
import com.calrovia.alice.business.user.api.model.enums.TempUnit
import com.calrovia.alice.ui.picker.SinglePicker
import com.calrovia.alice.ui.picker.TimePicker
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers

/** Job 6: health goals, sleep goal, heart-rate zones and units, read from and saved to the server (no watch bound). */
@RunWith(RobolectricTestRunner::class)
class GoalsAndUnitsTest {

    @After
    fun close() = SignedIn.close()

    /** Taps the Mine row and starts the screen it opens. */
    private fun <T : Activity> open(home: HomeActivity, row: (MineFragment) -> View, screen: Class<T>): ActivityController<T> {
        home.switchPages(2)
        SignedIn.idle(200)
        row(home.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first()).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup()
    }

    /**
     * Sets the wheel of the latest single-choice dialog to value and confirms it. The value must
     * be an item of that wheel in the wheel's own type, for example an Int step count or a unit
     * string.
     */
    private fun pick(click: View, value: Any) {
        click.performClick()
        val picker = ShadowDialog.getLatestDialog() as SinglePicker<*>
        picker.wheelLayout.wheelView.setDefaultValue(value)
        picker.okView.performClick()
    }

    /**
     * Read on each use, for the signed-in user; either !! fails the test when no user or id is
     * stored.
     */
    private val uid get() = AccountStoreRepository.obtainUser()!!.id!!

    /**
     * The raw setting string the server keeps for the user under this name, or null when nothing
     * was saved under it.
     */
    private fun setting(name: String) = SignedIn.server.store().setting(uid, name)

    @Test
    fun healthGoalIsSavedAndTodaysRingFollows() {
        val home = SignedIn.home()
        val goals = open(home, { it.binding.xtvHealthGoals }, HealthGoalsActivity::class.java).get()
        // The server starts at a 6000-step goal. After 8000 is picked, the screen, the server, the
        // stored target and the Today header all follow it, the header reading 0 of 8000 because
        // no steps are counted.
        assertTrue(waitFor { goals.binding.xtvDailySteps.text == "6000steps" })
        pick(goals.binding.xtvDailySteps, 8000)
        assertTrue(waitFor { SignedIn.server.store().healthGoal(uid).get("step").asInt == 8000 && goals.binding.xtvDailySteps.text == "8000steps" })
        assertTrue(waitFor { runBlocking { AccountStoreRepository.getUserTarget() }.step == 8000 })
        val today = home.supportFragmentManager.fragments.filterIsInstance<TodayFragment>().first()
        assertTrue(waitFor { today.headerBinding.tvStepTarget.text.toString() == "0 / 8000 steps" })
    }

    @Test
    fun sleepGoalIsSavedWithItsDuration() {
        val goals = open(SignedIn.home(), { it.binding.xtvSleepGoals }, SleepGoalsActivity::class.java).get()
        goals.binding.xtvGoalsSleepTime.performClick()
        (ShadowDialog.getLatestDialog() as TimePicker).apply { wheelLayout.setDefaultValue(TimeEntity.target(23, 0, 0)); okView.performClick() }
        goals.binding.xtvGoalsGetUpTime.performClick()
        (ShadowDialog.getLatestDialog() as TimePicker).apply { wheelLayout.setDefaultValue(TimeEntity.target(7, 30, 0)); okView.performClick() }
        // Sleeping from 23:00 to 07:30 runs across midnight for 8 h 30 min, and it is saved as
        // 30600 seconds (8.5 × 3600).
        assertEquals("8h 30min", goals.binding.xtvGoalsSleepDuration.text.toString())
        assertTrue(waitFor { setting("sleepPlan")?.contains("\"SleepDuration\":30600") == true })
        assertTrue(waitFor { runBlocking { AccountStoreRepository.getSleepPlan() }.let { it.endHour == 7 && it.endMin == 30 } })
    }

    @Test
    fun heartRateZonesFollowTheMaximumSavedOnTheServer() {
        val zones = open(SignedIn.home(), { it.binding.xtvExerciseHeartRateIntervalSet }, HeartRateZonesActivity::class.java).get()
        // Picking 190 as the maximum puts 190 into the server's heartRateWarn setting and into the
        // screen's own bean.
        pick(zones.binding.xtvMaximumHeartRateValue, 190)
        assertTrue(waitFor { setting("heartRateWarn")?.contains("190") == true })
        assertEquals(190, zones.heartRateBean.hrMaxVal)
    }

    @Test
    fun temperatureUnitIsSaved() {
        val units = open(SignedIn.home(), { it.binding.xtvUnitSet }, UnitSetActivity::class.java).get()
        assertTrue(waitFor { units.binding.xtvTemperatureUnitSet.text == units.getString(R.string.unit_centigrade) })
        pick(units.binding.xtvTemperatureUnitSet, units.getString(R.string.unit_fahrenheit))
        // Fahrenheit is stored on the server as temperature 2 and read back as
        // TempUnit.Fahrenheit.
        assertTrue(waitFor { setting("SetUserUnit") == """{"temperature":2}""" })
        assertTrue(waitFor { runBlocking { AccountStoreRepository.getUserUnit() }.temperature == TempUnit.Fahrenheit })
    }

    /** Toasts shown with this text (screens left open by earlier tests may toast their own errors). */
    private fun toasts(text: String) = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        .count { ReflectionHelpers.getField<String>(Shadow.extract(it), "text") == text }

    @Test
    fun failedSavesShowOneToastEachEvenAfterTheScreensResume() {
        val home = SignedIn.home()
        val unitScreen = open(home, { it.binding.xtvUnitSet }, UnitSetActivity::class.java)
        val goalScreen = open(home, { it.binding.xtvHealthGoals }, HealthGoalsActivity::class.java)
        // Each screen is paused and resumed twice before any save fails. The exact count of two
        // fail toasts further down shows that these resumes do not multiply the reports of a
        // failed save.
        repeat(2) { unitScreen.pause().resume(); goalScreen.pause().resume() }
        val (units, goals) = unitScreen.get() to goalScreen.get()
        assertTrue(waitFor { goals.binding.xtvDailySteps.text == "6000steps" && units.binding.xtvTemperatureUnitSet.text.isNotEmpty() })
        // The session has ended on the server.
        SignedIn.server.store().endSession(AccountStoreRepository.token)
        // With the session gone, both saves fail. The waits see the first toast, then the second,
        // and the idle gives late duplicates time to appear before the count must be exactly 2.
        // The unit row stays on centigrade because its save never went through.
        val failed = goals.getString(R.string.str_set_fail)
        pick(goals.binding.xtvDailySteps, 8000)
        assertTrue(waitFor { toasts(failed) > 0 })
        pick(units.binding.xtvTemperatureUnitSet, units.getString(R.string.unit_fahrenheit))
        assertTrue(waitFor { toasts(failed) > 1 })
        SignedIn.idle(500)
        assertEquals(2, toasts(failed))
        assertEquals(units.getString(R.string.unit_centigrade), units.binding.xtvTemperatureUnitSet.text.toString())
    }
}
