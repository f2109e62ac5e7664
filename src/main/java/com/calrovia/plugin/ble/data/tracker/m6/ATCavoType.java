package com.calrovia.plugin.ble.data.tracker.m6;

public enum ATCavoType {

    Run(0x0),//跑步
    Climb(0x1),//攀岩
    Football(0x2),//足球
    Cycle(0x3),//骑行
    Rope(0x4),//跳绳
    RunOutDoor(0x5),//户外跑
    RideOutDoor(0x6),//户外骑行
    WalkOutDoor(0x7),//户外走
    RunInDoor(0x8),//室内跑
    HIIT(0x9),//高强度间歇运动
    Plank(0xa),//平板支撑
    Walk(0xb),//走路
    Pranayama(0xc),//冥想
    Yoga(0xd),//瑜伽
    Hiking(0xe),//徒步
    Spinning(0xf),//动感单车
    Rowing(0x10),//划船机
    Stepper(0x11),//室内登山机
    Elliptical(0x12),//椭圆机
    Basketball(0x13),//篮球
    Tennis(0x14),//网球
    Badminton(0x15),//羽毛球
    Baseball(0x16),//棒球
    Rugby(0x17),//橄榄球
    Pingpong(0x18),//乒乓球
    Skiing(0x19),//滑雪
    Cricket(0x1a),//板球
    BodyBuilding(0x1b);//健身

    /**
     * The numeric code used on the wire for this exercise type.
     */
    private int category;

    private ATCavoType(int category) {
        this.category = category;
    }

    /**
     * Codes that match no constant fall back to Run, so an unknown code cannot be told apart from
     * a real run.
     */
    public static ATCavoType getDataType(int value) {
        ATCavoType[] values = values();
        for (ATCavoType type : values) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return Run;
    }

    public int getValue() {
        return category;
    }
}
