/*
 * Drives the device settings screens of the app under Robolectric, each test starting from a
 * BoundWatch, which binds and connects a fake watch with its own MAC and model. A test opens the
 * settings hub, a health page or a goals screen and taps switches, rows and time pickers as a user
 * would. It then polls with waitFor until the fake watch has taken the pushed packet or config
 * item and DeviceRepository holds the matching stored model, because both arrive asynchronously.
 * The small helpers share the same path: rows forces the RecyclerView to lay out, open picks a row
 * by title and waits for its fragment, held reads the watch side and stored reads the database
 * side.
 */
package com.calrovia.alice.business.device.ui.setting

import android.content.pm.PackageInfo
import android.provider.Settings
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn.idle
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.ui.setting.more.AlarmClockEditFragment
import com.calrovia.alice.business.device.ui.setting.more.AlarmClockFragment
import com.calrovia.alice.business.device.ui.setting.more.BrightnessSettingFragment
import com.calrovia.alice.business.device.ui.setting.more.LanguageSettingFragment
import com.calrovia.alice.business.device.ui.setting.more.TimeSettingFragment
import com.calrovia.alice.business.device.ui.setting.health.HRSettingFragment
import com.calrovia.alice.business.device.ui.setting.health.HealthActivity
import com.calrovia.alice.business.device.ui.setting.health.OxygenSettingFragment
import com.calrovia.alice.business.device.ui.setting.health.TempSettingFragment
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.sdk.setting.enums.HRDetectMode
import com.calrovia.alice.sdk.setting.enums.TimeFormatType
import com.calrovia.alice.sdk.setting.model.SetBloodOxygen
import com.calrovia.alice.sdk.setting.model.SetBrightness
import com.calrovia.alice.sdk.setting.model.SetHeartRateDetect
import com.calrovia.alice.sdk.setting.model.SetLanguage
import com.calrovia.alice.sdk.setting.model.SetTemperatureControl
import com.calrovia.alice.sdk.setting.model.SetTimeFormat
import com.calrovia.plugin.ble.data.tracker.config.ATBloodOxygenMonitor
import com.calrovia.plugin.ble.data.tracker.config.ATBrightness
import com.calrovia.plugin.ble.data.tracker.config.ATHeartRateDetection
import com.calrovia.plugin.ble.data.tracker.config.ATReminderSwitch
import com.calrovia.plugin.ble.data.tracker.setting.ATEncourageType
import com.calrovia.plugin.ble.data.tracker.setting.ATLanguage
import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag
import com.calrovia.plugin.ble.data.tracker.setting.ATTimeFormat
import org.robolectric.shadows.ShadowToast
import com.calrovia.alice.business.device.ui.setting.more.DisturbRemindFragment
import com.calrovia.alice.business.device.ui.setting.more.MessageRemindFragment
import com.calrovia.alice.business.device.ui.setting.more.SedentaryRemindFragment
import com.calrovia.alice.business.device.ui.setting.more.SleepRemindFragment
import com.calrovia.alice.business.device.ui.setting.more.WaterRemindFragment
import com.calrovia.alice.business.user.ui.sport.SleepGoalsActivity
import com.calrovia.alice.TestServer
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.calrovia.alice.sdk.setting.model.SetDisturbRemind
import com.calrovia.alice.sdk.setting.model.SetDrinkRemind
import com.calrovia.alice.sdk.setting.model.SetMessageRemind
import com.calrovia.alice.sdk.setting.model.SetSedentaryRemind
import com.calrovia.alice.sdk.setting.model.SetSleepRemind
import com.calrovia.alice.service.NotificationListener
import com.calrovia.alice.utils.PermissionUtils
import com.calrovia.plugin.ble.data.tracker.config.ATDisturbMode
import com.calrovia.plugin.ble.data.tracker.config.ATMessageSwitches
import com.calrovia.plugin.ble.data.tracker.config.ATSleepPlan
import com.calrovia.plugin.ble.data.tracker.config.ATSleepRemind
import com.calrovia.plugin.ble.data.tracker.setting.ATDrinkItem
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType
import com.calrovia.plugin.ble.data.tracker.setting.ATSedentaryItem
import com.calrovia.plugin.ble.data.tracker.setting.ATWeekDay
import com.calrovia.stub.watch.configItems
import com.calrovia.alice.ui.picker.TimePicker
import org.junit.After
import org.junit.Assert.assertFalse
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.calrovia.alice.sdk.setting.model.SetAlarmClock
import com.calrovia.alice.sdk.setting.model.SetMusicControl
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.stub.watch.clocks
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device settings jobs, each from the device list of a bound, connected watch stand-in. */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingsTest {

    /**
     * Runs after every test, failed ones included, so the watch a test bound is unbound, its
     * screens closed and its link ended before the next test binds its own.
     */
    @After
    fun release() = BoundWatch.release()

    /**
     * Without a window the RecyclerView has no size and binds no rows, so it is measured with
     * unspecified specs and laid out in a fixed 1080 by 6000 box, then idled so posted work runs.
     * Only the rows that fit in that box are returned.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 6000); idle(100)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Reads the model of class cls saved for this watch's MAC. It is null while nothing of that
     * class has been stored, which is what the timeout test checks.
     */
    private fun <T> stored(b: BoundWatch, cls: Class<T>): T? = runBlocking { DeviceRepository.findSetting(b.device.mac, cls) }

    /** Job 1: the hub lists the model's settings; the music switch is pushed and stored. */
    @Test
    fun hubListsTheModelsSettingsAndSwitchesMusic() {
        // Each test uses its own MAC, so a binding left by another test or an earlier run is not
        // this one. The LS411-B model decides which rows the hub lists, in the order checked
        // below.
        val b = BoundWatch("LS411-B", "B8:00:00:00:01:01")
        val settings = b.openSettings()
        val rows = rows(settings.findViewById(R.id.rv_list))
        val names = rows.mapNotNull { it.findViewById<TextView>(R.id.tv_name)?.text?.toString() }
        assertEquals(listOf("Workout modes", "Sedentary reminder", "Drink reminder", "Alarms", "Screen brightness",
            "Music control", "Time format", "Language", "Do not disturb", "Notifications"), names)

        // The music row is the first row that has a button_switch. It is marked pressed before the
        // click, as a user's touch would leave it.
        val music = rows.first { it.findViewById<SwitchCompat>(R.id.button_switch) != null }.findViewById<SwitchCompat>(R.id.button_switch)
        music.isPressed = true
        music.performClick()
        assertTrue(waitFor { stored(b, SetMusicControl::class.java)?.enable == true })
        // Picks the last packet the watch received whose first byte is 0x76. Its whole byte list
        // must then be exactly those two values, with no extra bytes.
        assertEquals(listOf(0x76, 1), b.watch.received.last { it.dataBytes[0].toInt() == 0x76 }.dataBytes.map { it.toInt() })
    }

    /**
     * Returns null when no fragment of that class is attached. Tests rely on that null both to
     * wait for a page and to prove a page was never opened.
     */
    private fun <T> fragment(s: DeviceSettingActivity, cls: Class<T>): T? =
        s.supportFragmentManager.fragments.filterIsInstance(cls).firstOrNull()

    /** Opens the settings row titled [title] and waits for its page. */
    private fun <T> open(s: DeviceSettingActivity, title: String, cls: Class<T>): T {
        // The hub list is awaited before its rows are read, for example after a back press from a
        // page.
        assertTrue(waitFor { s.findViewById<View>(R.id.rv_list) != null })
        // The title must match exactly. If no row has that title, first throws and the test fails
        // there.
        rows(s.findViewById(R.id.rv_list)).first { it.findViewById<TextView>(R.id.tv_name)?.text == title }.performClick()
        assertTrue(waitFor { fragment(s, cls) != null })
        // Gives the page time to load its settings before the caller reads or taps its views.
        idle(500)
        return fragment(s, cls)!!
    }

    /**
     * Lists the alarm times the watch holds as strings such as "07:30", in the watch's own order.
     */
    private fun clockTimes(b: BoundWatch) = b.watch.clocks().map { it.time }

    /** Job 2: an alarm is added, edited and deleted; each list goes to the watch and the database. */
    @Test
    fun alarmsAreAddedEditedAndDeleted() {
        val b = BoundWatch("LS411-B", "B8:00:00:00:02:01")
        val settings = b.openSettings()
        val list = open(settings, "Alarms", AlarmClockFragment::class.java)
        // With no alarms stored yet, the list page shows its empty view.
        assertEquals(View.VISIBLE, list.binding.lyEmpty.visibility)

        // The lambda decides how the edit page is reached: the add button or tapping a row. For
        // example, edit(7, 30) sets the wheel to 07:30, saves from the toolbar and waits until the
        // list page is back.
        fun edit(hour: Int, minute: Int, open: () -> Unit) {
            open()
            assertTrue(waitFor { fragment(settings, AlarmClockEditFragment::class.java) != null })
            idle(300)
            val page = fragment(settings, AlarmClockEditFragment::class.java)!!
            (page.binding.timeWheel.getChildAt(0) as TimeWheelLayout).setDefaultValue(TimeEntity.target(hour, minute, 0))
            page.selectTag(1)
            page.binding.toolBar.tvRight.performClick()
            assertTrue(waitFor { fragment(settings, AlarmClockFragment::class.java) != null })
        }
        // The first alarm must reach the watch as exactly ["07:30"] and be stored as the single
        // item (7, 30).
        edit(7, 30) { list.binding.btnAdd.performClick() }
        assertTrue(waitFor { clockTimes(b) == listOf("07:30") })
        assertEquals(listOf(7 to 30), stored(b, SetAlarmClock::class.java)!!.items.map { it.alarmHour to it.alarmMin })

        val page = fragment(settings, AlarmClockFragment::class.java)!!
        assertTrue(waitFor { rows(page.binding.rvList).size == 1 })
        // Tapping the row edits that alarm instead of adding one, so both lists must still hold
        // one entry, now 08:15.
        edit(8, 15) { rows(page.binding.rvList)[0].findViewById<View>(R.id.content).performClick() }
        assertTrue(waitFor { clockTimes(b) == listOf("08:15") })
        assertEquals(listOf(8 to 15), stored(b, SetAlarmClock::class.java)!!.items.map { it.alarmHour to it.alarmMin })

        // The list page is looked up again rather than reusing page, since the editor was shown in
        // between.
        val again = fragment(settings, AlarmClockFragment::class.java)!!
        assertTrue(waitFor { rows(again.binding.rvList).size == 1 })
        rows(again.binding.rvList)[0].findViewById<View>(R.id.tv_delete).performClick()
        (ShadowDialog.getLatestDialog() as TipsDialog).findViewById<View>(R.id.btn_right).performClick()
        // The stored record must still exist after the delete, but hold no items, while the watch
        // holds no clocks.
        assertTrue(waitFor { clockTimes(b).isEmpty() && stored(b, SetAlarmClock::class.java)!!.items.isEmpty() })
    }

    /** A new alarm whose save failed (the watch gone) is saved once when Save is tapped again. */
    @Test
    fun alarmSavedAgainAfterAFailureIsAddedOnce() {
        val b = BoundWatch("LS411-B", "B8:00:00:00:02:02")
        val settings = b.openSettings()
        val list = open(settings, "Alarms", AlarmClockFragment::class.java)
        list.binding.btnAdd.performClick()
        assertTrue(waitFor { fragment(settings, AlarmClockEditFragment::class.java) != null })
        idle(300)
        val page = fragment(settings, AlarmClockEditFragment::class.java)!!
        (page.binding.timeWheel.getChildAt(0) as TimeWheelLayout).setDefaultValue(TimeEntity.target(6, 45, 0))
        // The link drops after the time is chosen but before Save, so the first save has no watch
        // to push to.
        b.watch.dropLink()
        assertTrue(waitFor { !LSSDKHelper.isConnected(b.device) })
        page.binding.toolBar.tvRight.performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == settings.getString(R.string.str_set_fail) })
        // A failed save keeps the same editor instance open, so the second tap saves the same
        // 06:45 entry.
        assertEquals(page, fragment(settings, AlarmClockEditFragment::class.java))

        b.watch.inRange = true
        // The limit of 60 is longer than the default, leaving the reconnect room to finish.
        assertTrue(waitFor(60) { LSSDKHelper.isConnected(b.device) })
        page.binding.toolBar.tvRight.performClick()
        assertTrue(waitFor { fragment(settings, AlarmClockFragment::class.java) != null })
        assertTrue(waitFor { clockTimes(b).isNotEmpty() })
        // Waits a little longer after the first clock shows, so a second copy of the alarm would
        // also have time to arrive before the exact check.
        idle(500)
        assertEquals(listOf("06:45"), clockTimes(b))
        assertEquals(listOf(6 to 45), stored(b, SetAlarmClock::class.java)!!.items.map { it.alarmHour to it.alarmMin })
    }

    /**
     * The pressed flag is cleared again after the click, so later changes to the button are not
     * seen with it still set.
     */
    private fun tap(v: CompoundButton) { v.isPressed = true; v.performClick(); v.isPressed = false }

    /**
     * The watch may hold several items of one type, one per push, so the last one is taken as the
     * current state. It returns null if none was ever received.
     */
    private inline fun <reified T> held(b: BoundWatch): T? = b.watch.configItems().filterIsInstance<T>().lastOrNull()

    /** Job 3: do-not-disturb is pushed; message reminders ask for notification access, then go on. */
    @Test
    fun disturbAndMessageReminders() {
        val b = BoundWatch("LS411-B", "B8:00:00:00:03:01")
        val settings = b.openSettings()
        val disturb = open(settings, "Do not disturb", DisturbRemindFragment::class.java)
        tap(disturb.binding.cbDisturb)
        assertTrue(waitFor { held<ATDisturbMode>(b)?.isStatus == true && stored(b, SetDisturbRemind::class.java)?.enable == true })
        // Turning the switch on without picking times pushes the window from 23:00 to 07:00.
        assertEquals("23:00" to "07:00", held<ATDisturbMode>(b)!!.let { it.startTime to it.endTime })

        settings.onBackPressed()
        val app = RuntimeEnvironment.getApplication()
        // An installed messaging package gives the notifications page the app row that is looked
        // up further down.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val messages = open(settings, "Notifications", MessageRemindFragment::class.java)
        tap(messages.binding.cbOpen)
        // Without notification access the switch stays off and the prompt leads to the system page.
        assertFalse(messages.binding.cbOpen.isChecked)
        (ShadowDialog.getLatestDialog() as TipsDialog).findViewById<View>(R.id.btn_right).performClick()
        // The prompt's right button must open the system notification listener settings page.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(settings).nextStartedActivity.action)

        // Grants notification access by listing this app's NotificationListener component in the
        // secure setting, then grants the call and SMS permissions, so the next tap can turn the
        // switch on.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "${app.packageName}/${NotificationListener::class.java.name}")
        shadowOf(app).grantPermissions(*(PermissionUtils.getCallPermissions() + PermissionUtils.getSmsPermissions()).toTypedArray())
        tap(messages.binding.cbOpen)
        assertTrue(waitFor { stored(b, SetMessageRemind::class.java)?.enable == true })
        // Maps each message type to its on state from the latest switches item. The !! fails the
        // test if no such item was pushed.
        fun switches() = held<ATMessageSwitches>(b)!!.items.associate { it.msgType to it.isEnable }
        assertEquals(true, switches()[ATMessageRemindType.All])

        // One app's row: its switch goes to the watch and the stored list.
        assertTrue(waitFor { rows(messages.binding.rvList).isNotEmpty() })
        fun wechat() = rows(messages.binding.rvList).first { it.findViewById<TextView>(R.id.tv_name)?.text == app.getString(R.string.str_weChat) }
            .findViewById<SwitchCompat>(R.id.cb_open)
        // The expected state is the opposite of the row's current state, so the check holds
        // whatever that row's default is.
        val on = !wechat().isChecked
        wechat().performClick()
        assertTrue(waitFor { switches()[ATMessageRemindType.Wechat] == on })
        assertTrue(waitFor { stored(b, SetMessageRemind::class.java)!!.items.firstOrNull { it.type == MsgRemindType.Wechat }?.enalbe == on })

        // The toolbar's right button opens the help screen for message reminders.
        settings.findViewById<View>(R.id.tv_right).performClick()
        assertEquals(MsgRemindHelpActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    /** Job 3: sedentary and drink reminders go on and share one do-not-disturb window. */
    @Test
    fun sedentaryAndDrinkRemindersShareTheDisturbWindow() {
        val b = BoundWatch("LS411-B", "B8:00:00:00:03:02")
        // Weekday-only reminders, as read from the watch, keep their days through the phone's changes.
        val weekdays = WeekDay.entries.take(5).toMutableList()
        // Both reminders are stored off with the first five WeekDay entries before settings opens,
        // so the pages start from those days.
        runBlocking { DeviceRepository.updateSettings(b.device.mac, listOf(SetSedentaryRemind(false, days = weekdays), SetDrinkRemind(false, days = weekdays))) }
        val settings = b.openSettings()
        val sedentary = open(settings, "Sedentary reminder", SedentaryRemindFragment::class.java)
        tap(sedentary.binding.cbRemind)
        assertTrue(waitFor { held<ATSedentaryItem>(b)?.isEnable == true })
        // The days pushed to the watch are the first five ATWeekDay entries, carried over from the
        // stored days.
        assertEquals(ATWeekDay.entries.take(5), held<ATSedentaryItem>(b)!!.repeatDay)
        tap(sedentary.binding.lyDisturb.cbDisturb)
        // Turning on the window in the sedentary page must set it on both the sedentary and the
        // drink items the watch holds.
        assertTrue(waitFor { held<ATSedentaryItem>(b)?.disturbMode?.isStatus == true && held<ATDrinkItem>(b)?.disturbMode?.isStatus == true })
        assertTrue(waitFor { stored(b, SetDrinkRemind::class.java)?.disturbMode?.enable == true })
        assertEquals(true, stored(b, SetSedentaryRemind::class.java)!!.disturbMode.enable)
        // Sharing the window does not turn the drink reminder itself on.
        assertEquals(false, held<ATDrinkItem>(b)!!.isEnable)

        settings.onBackPressed()
        val water = open(settings, "Drink reminder", WaterRemindFragment::class.java)
        // The drink page opens with the shared window already shown on.
        assertTrue(water.binding.lyDisturb.cbDisturb.isChecked)
        tap(water.binding.cbRemind)
        assertTrue(waitFor { held<ATDrinkItem>(b)?.isEnable == true && stored(b, SetDrinkRemind::class.java)?.enable == true })
        assertEquals(ATWeekDay.entries.take(5), held<ATDrinkItem>(b)!!.repeatTime)
        // The switch keeps the window on, for the drink reminder and so for the sedentary one.
        assertEquals(true, held<ATDrinkItem>(b)!!.disturbMode.isStatus)
        assertEquals(true, stored(b, SetDrinkRemind::class.java)!!.disturbMode.enable)
        // Idles before the last check, so a late write that turned the sedentary window off would
        // have shown up.
        idle(500)
        assertEquals(true, stored(b, SetSedentaryRemind::class.java)!!.disturbMode.enable)
    }

    /**
     * Expects the newest dialog to be the TimePicker, sets its wheel to hour:minute and confirms
     * it with OK.
     */
    private fun pickTime(hour: Int, minute: Int) {
        val picker = ShadowDialog.getLatestDialog() as TimePicker
        picker.wheelLayout.setDefaultValue(TimeEntity.target(hour, minute, 0))
        picker.okView.performClick()
    }

    /** Job 3: on a C1 the sleep reminder and the sleep plan reach the watch; the plan the server too. */
    @Test
    fun sleepReminderAndSleepPlan() {
        val b = BoundWatch("LS460-B", "C1:00:00:00:03:03")
        val settings = b.openSettings()
        // On this C1 model the row is titled "Bedtime reminder".
        val remind = open(settings, "Bedtime reminder", SleepRemindFragment::class.java)
        tap(remind.binding.cbRemind)
        remind.binding.lyRemindTime.performClick()
        pickTime(21, 45)
        // The reminder must be on with time "21:45" as one string on the watch, while the stored
        // model keeps hour and minute apart.
        assertTrue(waitFor { held<ATSleepRemind>(b)?.let { it.isEnable && it.time == "21:45" } == true })
        assertTrue(waitFor { stored(b, SetSleepRemind::class.java)?.let { it.startHour to it.startMin } == (21 to 45) })

        // The sleep goals screen is built on its own, outside the settings activity, and still
        // pushes its plan to the connected watch.
        val goals = Robolectric.buildActivity(SleepGoalsActivity::class.java).setup().get()
        idle(500)
        goals.binding.xtvGoalsSleepTime.performClick()
        pickTime(23, 0)
        goals.binding.xtvGoalsGetUpTime.performClick()
        pickTime(6, 30)
        assertTrue(waitFor { held<ATSleepPlan>(b)?.let { it.bedTime == "23:00" && it.wakeupTime == "06:30" } == true })
        val userId = AccountStoreRepository.obtainUser()!!.id!!
        // The plan must also reach the test server, under the "sleepPlan" key for the signed-in
        // user's id.
        assertTrue(waitFor { TestServer.server.store().setting(userId, "sleepPlan") != null })
    }

    /** Job 4: heart rate, blood oxygen and temperature monitoring from the watch's health page. */
    @Test
    fun healthMonitoring() {
        val b = BoundWatch("LS411-B", "B8:00:00:00:04:01")
        b.card().findViewById<View>(R.id.tv_health).performClick()
        // The health screen is built from the intent the home activity started when the card's
        // health button was tapped.
        val health = Robolectric.buildActivity(HealthActivity::class.java, shadowOf(b.home).nextStartedActivity).setup().get()
        idle(500)
        val items = rows(health.findViewById(R.id.rv_list))
        // The health page lists exactly three rows: heart rate, blood oxygen and temperature, used
        // by index below.
        assertEquals(3, items.size)
        // Each row opens the settings screen on its page.
        fun <T> page(i: Int, cls: Class<T>): T {
            rows(health.findViewById(R.id.rv_list))[i].performClick()
            val s = Robolectric.buildActivity(DeviceSettingActivity::class.java, shadowOf(health).nextStartedActivity).setup().get()
            assertTrue(waitFor { fragment(s, cls) != null })
            idle(500)
            return fragment(s, cls)!!
        }

        // Row 0 opens the heart rate page, where the 24-hour switch is turned on.
        tap(page(0, HRSettingFragment::class.java).binding.switch24)
        assertTrue(waitFor { held<ATReminderSwitch>(b)?.let { it.tag == ATSettingTag.HeartRateEnable } == true })
        assertTrue(waitFor { stored(b, SetHeartRateDetect::class.java)?.enable == true })
        // Turning monitoring on pushes a detection interval equal to the code of
        // HRDetectMode.Min5.
        assertEquals(HRDetectMode.Min5.code, held<ATHeartRateDetection>(b)!!.duration)

        tap(page(1, OxygenSettingFragment::class.java).binding.switchOxygen)
        assertTrue(waitFor { held<ATBloodOxygenMonitor>(b)?.isEnable == true && stored(b, SetBloodOxygen::class.java)?.enable == true })

        tap(page(2, TempSettingFragment::class.java).binding.switchEnable)
        assertTrue(waitFor { stored(b, SetTemperatureControl::class.java)?.enable == true })
        // Temperature is checked through any config item with the TemperatureControl type value
        // whose state is on. Items of that type are cast to ATReminderSwitch.
        assertTrue(b.watch.configItems().any { it.type == ATSettingTag.TemperatureControl.value && (it as ATReminderSwitch).isState })
    }

    /** Job 5: brightness, time format and language go to the watch and are stored. */
    @Test
    fun brightnessTimeFormatAndLanguage() {
        val b = BoundWatch("LS411-B", "B8:00:00:00:05:01")
        val settings = b.openSettings()
        val bright = open(settings, "Screen brightness", BrightnessSettingFragment::class.java)
        // The user drags the bar to its middle.
        bright.binding.seekBrightness.let { shadowOf(it).onSeekBarChangeListener.onProgressChanged(it, it.max / 2, true) }
        // The check expects 50 for the middle position, both on the watch and in the stored model.
        assertTrue(waitFor { held<ATBrightness>(b)?.value == 50 && stored(b, SetBrightness::class.java)?.level == 50 })

        settings.onBackPressed()
        val time = open(settings, "Time format", TimeSettingFragment::class.java)
        tap(time.binding.rb12)
        assertTrue(waitFor { stored(b, SetTimeFormat::class.java)?.format == TimeFormatType.Format12 })
        // The last packet whose first byte is 0x7C must carry exactly that byte followed by the
        // 12-hour command.
        assertEquals(listOf(0x7C, ATTimeFormat.H12.command), b.watch.received.last { it.dataBytes[0].toInt() == 0x7C }.dataBytes.map { it.toInt() })

        settings.onBackPressed()
        val language = open(settings, "Language", LanguageSettingFragment::class.java)
        tap(language.binding.rbEn)
        assertTrue(waitFor { stored(b, SetLanguage::class.java)?.isEnglish() == true })
        // Same check for the language packet: 0x75 followed by the value of English.
        assertEquals(listOf(0x75, ATLanguage.English.value), b.watch.received.last { it.dataBytes[0].toInt() == 0x75 }.dataBytes.map { it.toInt() })
    }

    /** Job 7: on connecting, the user's info, units, targets and time format go to the watch. */
    @Test
    fun settingsSentOnConnect() {
        val b = BoundWatch("LS411-B", "B8:00:00:00:07:01")
        // Picks the packets with first byte 0x72 and parses each second byte into a target type,
        // in the order they arrived.
        fun goals() = b.watch.received.filter { it.dataBytes[0].toInt() == 0x72 }.map { ATEncourageType.parseTargetType(it.dataBytes[1].toInt()) }
        assertTrue(waitFor { goals().size >= 4 })
        // The first four targets arrive in this order: steps, standing time, exercise time and
        // calories.
        assertEquals(listOf(ATEncourageType.Step, ATEncourageType.StandingTime, ATEncourageType.ExerciseTime, ATEncourageType.Calories), goals().take(4))
        // Only presence is checked here, not order or content.
        assertTrue(waitFor { b.watch.commands().containsAll(listOf(0x60, 0x65, 0x7C)) })
    }

    /** With the watch gone, a settings page is not opened: the "disconnected" toast shows. */
    @Test
    fun disconnectedWatchShowsTheToast() {
        val b = BoundWatch("LS411-B", "B8:00:00:00:08:01")
        val settings = b.openSettings()
        // The link drops while the hub is already open, so its rows are still there to tap.
        b.watch.dropLink()
        assertTrue(waitFor { !LSSDKHelper.isConnected(b.device) })
        rows(settings.findViewById(R.id.rv_list)).first { it.findViewById<TextView>(R.id.tv_name)?.text == "Alarms" }.performClick()
        idle(300)
        assertEquals(settings.getString(R.string.set_tips_disconnect), ShadowToast.getTextOfLatestToast())
        // No alarms page is attached, so the tap went no further than the toast.
        assertEquals(null, fragment(settings, AlarmClockFragment::class.java))
        b.watch.inRange = true
        // The watch is back in range and connected before the test ends.
        assertTrue(waitFor(60) { LSSDKHelper.isConnected(b.device) })
    }

    /** A watch that stops answering: the push times out, "failed" shows and nothing is stored. */
    @Test
    fun unansweredPushTimesOut() {
        val b = BoundWatch("LS411-B", "B8:00:00:00:08:02")
        val settings = b.openSettings()
        // Takes the last BluetoothGatt Robolectric recorded for the watch's remote device, which
        // is the app's current link.
        val gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(b.watch.mac)).bluetoothGatts.last()
        val link = shadowOf(gatt)
        val app = link.gattCallback
        // The replacement callback forwards only connection state changes. The link stays up, but
        // nothing the watch sends back reaches the app, so the push gets no answer.
        link.gattCallback = object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = app.onConnectionStateChange(g, status, state)
        }
        try {
            val music = rows(settings.findViewById(R.id.rv_list)).first { it.findViewById<SwitchCompat>(R.id.button_switch) != null }
                .findViewById<SwitchCompat>(R.id.button_switch)
            tap(music)
            // The longer limit of 40 leaves room for the push to time out and the failure toast to
            // show.
            assertTrue(waitFor(40) { ShadowToast.getTextOfLatestToast() == settings.getString(R.string.str_set_fail) })
            assertEquals(null, stored(b, SetMusicControl::class.java))
        } finally {
            // The app's own callback is put back even when an assertion fails, so release can
            // settle and end the link.
            link.gattCallback = app
        }
    }
}
