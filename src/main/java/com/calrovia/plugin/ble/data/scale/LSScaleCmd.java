/*
 * Lists the 16-bit command codes of the LS scale protocol, and getScaleCmd maps a received code
 * back to its constant. The high byte groups most codes. 0x00xx is the handshake, where each
 * request code is odd and its response is the next even code. 0x10xx holds settings pushed to the
 * scale, 0x20xx and 0x21xx hold setting and status replies, and 0x48xx to 0x4Bxx hold measurement
 * data.
 */
package com.calrovia.plugin.ble.data.scale;

public enum LSScaleCmd {
    /**
     * Fallback returned by getScaleCmd for any unlisted code.
     */
    Unknown(0x0000),
    /**
     * 注册 DeviceID
     */
    RegisterDeviceID(0x0001),
    /**
     * 注册 DeviceID 响应
     */
    ResponseDeviceID(0x0002),
    /**
     * 绑定指令
     */
    Binding(0x0003),
    /**
     * 绑定响应
     */
    ResponseBind(0x0004),
    /**
     * 解绑
     */
    Unbinding(0x0005),
    /**
     * 解绑响应
     */
    ResponseUnbind(0x0006),
    /**
     * 请求认证
     */
    RequestAuth(0x0007),
    /**
     * 请求认证响应
     */
    ResponseAuth(0x0008),
    /**
     * 初始化
     */
    RequestInit(0x0009),
    /**
     * 初始化响应
     */
    ResponseInit(0x000A),

    //数据协议
    /**
     * 设置-公共部分：ResponseSetting
     */
    ResponseSetting(0x1000),
    /**
     * 设置-用户信息：PushUserInfo
     */
    PushUserInfo(0x1001),
    /**
     * 设置-设置秤时间： PushScaleTime
     */
    PushScaleTime(0x1002),
    /**
     * 设置-目标值:PushTarget
     */
    PushTarget(0x1003),
    /**
     * 设置-称重单位: PushUnit
     */
    PushUnit(0x1004),
    /**
     * 设置-清除用户称重数据: PushClearData
     */
    PushClearData(0x1005),
    /**
     * Declared out of numeric order between 0x1005 and 0x1006. Lookup goes by value, so
     * declaration order does not matter as long as every value stays unique.
     */
    PushReset(0x100A),
    /**
     * 设置-公式下发: PushFormula
     */
    PushFormula(0x1006),
    /**
     * 设置-是否上传实时心跳:PushHeartRateSwitch
     */
    PushHeartRateSwitch(0x1007),
    /**
     * 设置-wifi配置
     */
    PushWifiConfig(0x100B),
    PushBpmTime(0x1102),


    //数据协议
    /**
     * 设置响应-查询设置信息：ResponseSettingInfo
     */
    ResponseSettingInfo(0x2000),
    /**
     * 设置响应-用户信息：UserInfo
     */
    UserInfo(0x2001),
    TargetInfo(0x2003),
    /**
     * 称重单位
     */
    UnitInfo(0x2004),
    /**
     * 测量状态
     */
    MeasurementStatus(0x2102),
    /**
     * 错误状态
     */
    ErrorStatus(0x2103),

    /**
     * 同步称重数据
     */
    SyncingData(0x4801),
    /**
     * 称重Data
     */
    MeasureData(0x4802),
    /**
     * 心跳包
     */
    HeartbeatData(0x4803),

    SyncingDataBpm(0x4901),
    MeasureDataBpm(0x4902),

    StartMeasuring(0x4905),
    StartMeasuringResp(0x4906),

    /**
     * 血氧传输
     */
    BloodOxygenData(0x4A02),

    /**
     * 脉搏波传输
     */
    PlethysmogramData(0x4A04),

    PushPulseWaveState(0x1101),
    ResponseSettingBpm(0x1100),
    /**
     * 温度测量
     */
    TemperatureData(0x4B02);


    private int value;

    LSScaleCmd(int value) {
        this.value = value;
    }

    /**
     * Linear scan over values(). Each listed value occurs once, so the match is exact, and 0x0000
     * or any unlisted code gives Unknown.
     */
    public static LSScaleCmd getScaleCmd(int value){
        for (LSScaleCmd scaleCmd : LSScaleCmd.values()) {
            if (scaleCmd.getValue() == value){
                return scaleCmd;
            }
        }
        return LSScaleCmd.Unknown;
    }
    public int getValue() {
        return value;
    }
}
