/*
 * Pairs each row of the device settings list with its title string and the class of the page a tap
 * opens. fragmentClass is typed Class<*>, so the compiler does not check that it names a fragment;
 * every non-null value here is a fragment class from the setting.more package.
 */
package com.calrovia.alice.business.device.enums

import androidx.annotation.StringRes
import com.calrovia.alice.R
import com.calrovia.alice.business.device.ui.setting.more.AlarmClockFragment
import com.calrovia.alice.business.device.ui.setting.more.BrightnessSettingFragment
import com.calrovia.alice.business.device.ui.setting.more.DisturbRemindFragment
import com.calrovia.alice.business.device.ui.setting.more.ExerciseSettingFragment
import com.calrovia.alice.business.device.ui.setting.more.LanguageSettingFragment
import com.calrovia.alice.business.device.ui.setting.more.MessageRemindFragment
import com.calrovia.alice.business.device.ui.setting.more.SedentaryRemindFragment
import com.calrovia.alice.business.device.ui.setting.more.SleepRemindFragment
import com.calrovia.alice.business.device.ui.setting.more.TimeSettingFragment
import com.calrovia.alice.business.device.ui.setting.more.WaterRemindFragment
import com.calrovia.alice.business.device.ui.setting.more.WomanHealthFragment

/**
 * A row of the device settings list: its title and the page a tap opens. A switch row has no page.
 */
enum class DeviceSettingType(@StringRes val nameRes: Int, val fragmentClass: Class<*>?) {
    /**
     * nameRes is a string resource id, not text, so it has to be resolved through a Context.
     * Entries are listed in alphabetical order of their names.
     */
    AlarmClock(R.string.str_alarm_clock, AlarmClockFragment::class.java),
    BrightnessSetting(R.string.setting_brightness, BrightnessSettingFragment::class.java),
    DisturbRemind(R.string.setting_donot_disturb, DisturbRemindFragment::class.java),
    ExerciseMode(R.string.setting_exercise_mode, ExerciseSettingFragment::class.java),
    Language(R.string.setting_language, LanguageSettingFragment::class.java),
    MessageRemind(R.string.setting_msg_remind, MessageRemindFragment::class.java),
    /**
     * MusicControl is the only entry with a null fragmentClass, so any code that opens
     * fragmentClass has to allow for this one row having no page. A new switch row would pass null
     * the same way.
     */
    MusicControl(R.string.setting_music_control, null),
    SedentaryRemind(R.string.setting_sedentary_remind, SedentaryRemindFragment::class.java),
    SleepRemind(R.string.setting_sleep_remind, SleepRemindFragment::class.java),
    TimeSetting(R.string.setting_time_format, TimeSettingFragment::class.java),
    WaterRemind(R.string.setting_water_remind, WaterRemindFragment::class.java),
    WomanHealth(R.string.setting_woman_health, WomanHealthFragment::class.java)
}
