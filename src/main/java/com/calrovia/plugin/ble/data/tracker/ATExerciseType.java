package com.calrovia.plugin.ble.data.tracker;

/**
 * Exercise kinds known to the watch; value is the byte the watch uses.
 */
public enum ATExerciseType {
    Running(1),
    Walking(2),
    Cycling(3),
    Hiking(4),
    Mountaineering(5),
    FreeMovement(6),
    NewRunning(7),
    IndoorRunning(8),
    IndoorWalk(9),
    IndoorCycling(10),
    SpinningBike(11),
    Elliptical(12),
    AirWalker(13),
    Boating(14),
    BodyBuilding(15),
    Yoga(16),
    CoolDown(17),
    JumpRope(18),
    Skiing(19),
    Football(20),
    Basketball(21),
    Tennis(22),
    Badminton(23),
    Baseball(24),
    Rugby(25),
    Pingpong(26),
    Cricket(27);

    private final int value;

    ATExerciseType(int value) {
        this.value = value;
    }

    /**
     * A value with no constant gives FreeMovement.
     */
    public static ATExerciseType getDataType(int value) {
        for (ATExerciseType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return FreeMovement;
    }

    public int getValue() {
        return value;
    }
}
