/*
 * Maps each device setting to its integer tag code and back again. Each constant gets its code
 * through the constructor, and getValue reads it. getTag does the reverse lookup, so a code
 * received as an int becomes a constant, and any code without a constant becomes Unknown.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

public enum ATSettingTag {
    /**
     * 未知
     */
    Unknown(0x00),
    /**
     * 温度
     */
    Temperature(0x01),
    /**
     * 震动
     */
    Vibration(0x02),
    /**
     * 屏幕亮度
     */
    Brightness(0x03),
    /**
     * 右滑显示
     */
    RightSwipeDisplay(0x04),
    /**
     * 距离、重量、身高单位
     */
    DistanceWeightHeightUnit(0x05),
    /**
     * 距离单位
     */
    DistanceUint(0x06),
    /**
     * 重量单位
     */
    WeightUint(0x07),
    /**
     * 高度单位
     */
    HeightUint(0x08),
    /**
     * 每周第一天
     */
    WeekFirstDay(0x09),
    /**
     * 表盘模式
     */
    DialDisplay(0x0A),
    /**
     * 时间
     */
    Time(0x0B),
    /**
     * 浅睡唤醒
     */
    LightSleepAwake(0x0C),
    /**
     * 走路步长
     */
    WalkStepLength(0x0D),
    /**
     * 跑步步长
     */
    RunStepLength(0x0E),
    /**
     * 运动主目标
     */
    SportMainTarget(0x0F),
    /**
     * 运动步数目标
     */
    SportStepTarget(0x10),
    /**
     * 运动距离目标
     */
    SportDistanceTarget(0x11),
    /**
     * 运动卡路里目标
     */
    SportCaloriesTarget(0x12),
    /**
     * 夜间模式
     */
    NightMode(0x13),
    /**
     * 勿扰模式
     */
    NoDisturb(0x14),
    /**
     * 心率预警
     */
    HeartRateWarning(0x15),
    /**
     * 久坐提醒
     */
    SedentaryReminder(0x16),
    /**
     * 设置手表显示的语言
     */
    Language(0x17),
    /**
     * 智能心率
     */
    SmartHeartRate(0x18),

    /**
     * 用户信息
     */
    UserInfo(0x19),
    /**
     * 血氧
     */
    BloodOxygen(0x20),
    /**
     * 提醒设置
     */
    Remind(0x21),
    /**
     * 音乐
     */
    Music(0x22),
    /**
     * 喝水提醒
     */
    DrinkRemind(0x23),
    /**
     * 冥想提醒
     */
    MeditationRemind(0x24),
    /**
     * 心率开关
     */
    HeartRateEnable(0x25),
    /**
     * 目标提醒
     */
    TargetRemind(0x26),
    /**
     * 睡眠呼吸质量
     */
    SleepRespiratoryQuality(0x27),
    /**
     * 女性健康
     */
    FemaleHealth(0x28),

    /**
     * 经期提醒
     */
    PeriodReminder(0x29),
    /**
     * 经期提醒（第二种）
     */
    Period2Reminder(0x2A),
    /**
     * 运动目标设置
     */
    SportTarget(0x2B),

    /**
     * 运动分钟目标
     */
    ExerciseMinuteTarget(0x2C),
    /**
     * 活动小时目标
     */
    ActiveHourTarget(0x2D),
    /**
     * 自定义页面
     */
    CustomPage(0x30),
    /**
     * 主页面
     */
    MainPage(0x31),
    /**
     * 表盘摘要信息
     */
    WatchFaceSummary(0x33),
    /**
     * 删除表盘
     */
    DeleteDial(0x34),

    /**
     * 睡眠计划
     */
    SleepPlan(0x35),
    /**
     * 运动时间目标
     */
    SportTimeTarget(0x36),
    /**
     * 运动心率预警
     */
    SportHrWarning(0x37),
    /**
     * 时间制式
     */
    TimeFormat(0x38),

    /**
     * 睡眠提醒
     */
    SleepRemind(0x39),
    /**
     * 心率检测
     */
    HeartRateDetection(0x3A),
    /**
     * 亮屏时长
     */
    BrightnessTime(0x3B),


    /**
     * 温度控制
     */
    TemperatureControl(0x3C),
    /**
     * 运动模式
     */
    ExerciseMode(0x3D),
    /**
     * 拍照控制
     */
    TakePictureControl(0x3E),
    /**
     * 亮屏
     */
    BrightScreen(0x3F),

    /**
     * 温度补偿
     */
    TemperatureCompensation(0x80),
    /**
     * 手动开启血氧测量
     */
    ManuallyTurnOnBloodOxygen(0x81),
    /**
     * Codes are not contiguous: 0x1A to 0x1F, 0x2E, 0x2F and 0x32 have no constant, and the list
     * jumps from 0x3F to 0x80 and 0x81. Every listed code is distinct, so a lookup can match at
     * most one constant.
     */
    ;

    /**
     * Tag code given in the constant's declaration; getValue returns it and getTag compares
     * against it.
     */
    private int value;

    ATSettingTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in declaration order and returns the constant whose code equals the argument;
     * for example 0x3A returns HeartRateDetection, while 0x32 or a negative int returns Unknown.
     */
    public static ATSettingTag getTag(int value) {
        for (ATSettingTag e : ATSettingTag.values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        // Unknown is both the fallback and the real constant for 0x00, so the result alone does
        // not tell code 0 apart from an unlisted code.
        return Unknown;
    }
}
