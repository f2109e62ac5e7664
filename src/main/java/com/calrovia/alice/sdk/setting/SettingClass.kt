/*
 * Maps each stored device-setting kind to the string kept for it and to the model class it is read
 * back into, so an object can be turned into a row and a row back into an object. Saving goes from
 * a model class through parse to settingName, and loading goes from settingName to clazz. Each
 * entry has its own clazz and its own settingName, so a lookup in either direction finds at most
 * one entry.
 */
package com.calrovia.alice.sdk.setting

import com.calrovia.alice.sdk.setting.model.DeviceSetObject
import com.calrovia.alice.sdk.setting.model.SetAlarmClock
import com.calrovia.alice.sdk.setting.model.SetBloodOxygen
import com.calrovia.alice.sdk.setting.model.SetBrightScreenControl
import com.calrovia.alice.sdk.setting.model.SetBrightness
import com.calrovia.alice.sdk.setting.model.SetBrightnessTime
import com.calrovia.alice.sdk.setting.model.SetDisturbMode
import com.calrovia.alice.sdk.setting.model.SetDisturbRemind
import com.calrovia.alice.sdk.setting.model.SetDrinkRemind
import com.calrovia.alice.sdk.setting.model.SetExerciseMode
import com.calrovia.alice.sdk.setting.model.SetHeartRateAlter
import com.calrovia.alice.sdk.setting.model.SetHeartRateDetect
import com.calrovia.alice.sdk.setting.model.SetHeartRateRange
import com.calrovia.alice.sdk.setting.model.SetLanguage
import com.calrovia.alice.sdk.setting.model.SetMenstrualRemind
import com.calrovia.alice.sdk.setting.model.SetMessageRemind
import com.calrovia.alice.sdk.setting.model.SetMusicControl
import com.calrovia.alice.sdk.setting.model.SetPregnancyRemind
import com.calrovia.alice.sdk.setting.model.SetSedentaryRemind
import com.calrovia.alice.sdk.setting.model.SetSleepPlan
import com.calrovia.alice.sdk.setting.model.SetSleepRemind
import com.calrovia.alice.sdk.setting.model.SetSportHRAlter
import com.calrovia.alice.sdk.setting.model.SetTakePhotoControl
import com.calrovia.alice.sdk.setting.model.SetTemperatureControl
import com.calrovia.alice.sdk.setting.model.SetTimeFormat
import com.calrovia.alice.sdk.setting.model.SetWomenHealth

/**
 * Kind of a stored device setting. settingName is the value kept in the database, clazz the
 * setting model it is read back into.
 */
enum class SettingClass(val settingName: String, val clazz: Class<out DeviceSetObject>) {
    /**
     * A settingName is stored data, so renaming one separates new rows from those already saved
     * under the old value.
     */
    AlarmClock("alarmClock", SetAlarmClock::class.java),
    BloodOxygen("bloodOxygen", SetBloodOxygen::class.java),
    Brightness("brightness", SetBrightness::class.java),
    BrightnessScreenControl("brightnessScreenControl", SetBrightScreenControl::class.java),
    BrightnessTime("brightnessTime", SetBrightnessTime::class.java),
    /**
     * DelAlarmClock's model class is written with its package because, inside this enum, the bare
     * name would refer to the DelAlarmClock entry itself.
     */
    DelAlarmClock("delAlarmClock", com.calrovia.alice.sdk.setting.model.DelAlarmClock::class.java),
    DisturbMode("disturbMode", SetDisturbMode::class.java),
    DisturbRemind("disturbRemind", SetDisturbRemind::class.java),
    DrinkRemind("drinkRemind", SetDrinkRemind::class.java),
    /**
     * Entry names and settingName need not match the model class name: ExerciseChoose stores
     * SetExerciseMode, and TakePhoto stores SetTakePhotoControl.
     */
    ExerciseChoose("exerciseChoose", SetExerciseMode::class.java),
    HeartRateAlter("heartRateAlter", SetHeartRateAlter::class.java),
    HeartRateDetect("heartRateDetect", SetHeartRateDetect::class.java),
    HeartRateRange("heartRateRange", SetHeartRateRange::class.java),
    Language("language", SetLanguage::class.java),
    MenstrualRemind("menstrualRemind", SetMenstrualRemind::class.java),
    MessageRemind("messageRemind", SetMessageRemind::class.java),
    MusicControl("musicControl", SetMusicControl::class.java),
    PregnancyRemind("pregnancyRemind", SetPregnancyRemind::class.java),
    SedentaryRemind("sedentaryRemind", SetSedentaryRemind::class.java),
    SleepPlan("sleepPlan", SetSleepPlan::class.java),
    SleepRemind("sleepRemind", SetSleepRemind::class.java),
    SportHRAlter("sportHRAlter", SetSportHRAlter::class.java),
    TakePhoto("takePhoto", SetTakePhotoControl::class.java),
    TemperatureControl("temperatureControl", SetTemperatureControl::class.java),
    TimeFormat("timeFormat", SetTimeFormat::class.java),
    WomenHealth("womenHealth", SetWomenHealth::class.java);

    companion object {
        /**
         * The kind stored for a setting class, or null for a class that is not stored.
         */
        fun parse(clazz: Class<*>): SettingClass? {
            // Matching uses class equality, so only the exact model class is found.
            // SetLanguage::class.java yields Language, while a subclass of SetLanguage, or
            // DeviceSetObject itself, yields null. The scan walks entries in declaration order and
            // stops at the first match.
            return entries.firstOrNull { it.clazz == clazz }
        }
    }
}
