/*
 * Lists the scale commands, each tied to a Chinese label, a GATT service UUID and a numeric code.
 * The first group, Auth through GetSn2, has its own UUIDs and code 0. The rest share the UUID
 * 00001881-0000-1000-8000-00805f9b34fb and differ only by code. HWScaleSetting writes the code as
 * the first byte of an outgoing frame, and getScaleCmd turns a received code back into a constant.
 * The setters change the constants themselves, so any change is seen by every user of the enum.
 */
package com.calrovia.plugin.ble.data.scale;

import java.util.UUID;

public enum HWScaleCmd {
    /**
     * Declared first with code 0 and no UUID, so getScaleCmd(0) returns Unknown rather than Auth
     * or any other code-0 entry; it is also the fallback for unmatched codes.
     */
    Unknown("未定义", null, 0x00),
    /**
     * 服务:02b2a08e-f8b0-4047-b1fd-f4e0efeee679
     */
    Auth("请求认证",UUID.fromString("02b2a08e-f8b0-4047-b1fd-f4e0efeee679"),0),
    /**
     * 服务:32330a04-15d9-421a-91c5-2a2d5c7525c9
     */
    AccessAuth("接入认证",UUID.fromString("32330a04-15d9-421a-91c5-2a2d5c7525c9"),0),
    /**
     * 服务:a3d330f8-b84f-4f48-a78c-f8d1e33b597a
     */
    DownloadKey("工作密钥下发",UUID.fromString("a3d330f8-b84f-4f48-a78c-f8d1e33b597a"),0),
    /**
     * 服务: 7e7a5c8f-12a6-4e98-a171-09050a3a058e
     */
    GetBattery("获取电量",UUID.fromString("7e7a5c8f-12a6-4e98-a171-09050a3a058e"),0),
    /** 服务: 1f5d3d5c-496d-4290-af03-c7a8d5419741
    */
    GetVersion("获取版本",UUID.fromString("1f5d3d5c-496d-4290-af03-c7a8d5419741"),0),
    /** 心跳包：服务: bfc36f6e-4150-4a4b-9052-3d359e52962e
     */
    HeartBeat("心跳包",UUID.fromString("bfc36f6e-4150-4a4b-9052-3d359e52962e"),0),
    /**
     * Shares its UUID with GetVersion and its code 0 with the whole first group, so neither the
     * UUID nor getScaleCmd can tell these entries apart.
     */
    GetSn2("获取序列号",UUID.fromString("1f5d3d5c-496d-4290-af03-c7a8d5419741"),0),
    /**
     * 设备绑定
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    DeviceBind("设备绑定",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),1),
    /**
     * 获取时间
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    GetTime("获取时间",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),2),
    /**
     * 体重&传感器测试
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    TestWeight("体重&传感器测试",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),3),
    /**
     * 阻抗测试
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    TestImpedance("阻抗测试",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),4),
    /**
     * 获取心率
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    GetHeartRate("获取心率",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),5),
    /**
     * Wifi连接测试
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    TestWifi("Wifi连接测试",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),6),
    /**
     * 下发SSID
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    ConfigSsid("下发SSID",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),7),
    /**
     * 下发Wifi密码
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    ConfigPassword("下发Wifi密码",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),8),
    /**
     * 查询秤版本号
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    GetFirmwareVersion("查询秤版本号",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),9),
    /**
     * Codes 11 and 12 sit between GetFirmwareVersion (9) and Reset (13); code 10 belongs to SetSn
     * further down.
     */
    CheckAuth("设备合法性认证",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),11),
    /**
     * HWScaleSetting encodes this command with a second byte taken from HWScaleDisplay, defaulting
     * to Normal.
     */
    DisplayTesting("显示测试",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),12),
    /**
     * 恢复出厂设置
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    Reset("恢复出厂设置",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),13),
    /**
     * 用户模式
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    UserMode("用户模式",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),14),
    /**
     * 产测模式
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    TestMode("产测模式",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),14),
    /**
     * 获取传感器校准值
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    GetSensor("获取传感器校准值",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),15),
    /**
     * 获取版本信息
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    GetAllVersion("获取版本信息",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),20),


    /**
     * 获取SN
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    GetSn("获取SN",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),21),
    /**
     * 设置SN
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    SetSn("设置SN",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),10),

    /**
     * 设置设备区域
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    SetDeviceArea("设置设备区域",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),31),
    /**
     * 获取设备区域
     * 服务：00001881-0000-1000-8000-00805f9b34fb
     */
    GetDeviceArea("获取设备区域",UUID.fromString("00001881-0000-1000-8000-00805f9b34fb"),32);


        /**
         * Label only; lookup never reads it.
         */
        private String name;
    private UUID uuid;
    private int cmd;

    HWScaleCmd(String name,UUID uuid, int cmd) {
        this.uuid = uuid;
        this.name = name;
        this.cmd = cmd;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches.
     * Duplicate codes resolve to the earliest entry: 14 gives UserMode, never TestMode, and 0
     * gives Unknown. Any unlisted code, such as 16, also gives Unknown.
     */
    public static HWScaleCmd getScaleCmd(int cmd){
        for (HWScaleCmd scaleCmd : HWScaleCmd.values()) {
            if (scaleCmd.getCmd() == cmd){
                return scaleCmd;
            }
        }
        return HWScaleCmd.Unknown;
    }
    public int getCmd() {
        return cmd;
    }

    public String getName() {
        return name;
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Changes the code on the shared enum constant, so later lookups and HWScaleSetting frames use
     * the new value everywhere in the process.
     */
    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
}
