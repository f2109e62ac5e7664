/*
 * Each kind carries its stored code, label, icon and watch kind. toDeviceExerciseType reads the
 * watch kind straight from the entry, and convert goes the other way: three watch kinds are
 * handled by name and the rest are found by searching the entries for a matching watch kind.
 * Several kinds share the watch's FreeMovement, so a kind sent to the watch and read back can
 * return as a different kind.
 */
package com.calrovia.alice.upload.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calrovia.alice.R
import com.calrovia.plugin.ble.data.tracker.ATExerciseType

/**
 * Sport kind. code travels in JSON and the database; device is the watch's own kind used for the
 * exercise-mode setting. Kinds the watch has no own value for are sent as FreeMovement.
 */
enum class ExerciseType(
    val code: Int,
    @StringRes val nameRes: Int,
    @DrawableRes val iconRes: Int,
    val device: ATExerciseType
) {
    /**
     * Codes run from 1 to 25 in declaration order; the code is what is stored, not the ordinal, so
     * reordering entries is harmless but changing a code changes the meaning of stored rows.
     */
    RunOutSide(1, R.string.sport_run_outside, R.drawable.sport_runoutside, ATExerciseType.Running),
    RunInside(2, R.string.sport_run_inside, R.drawable.sport_runinside, ATExerciseType.IndoorRunning),
    WalkOutSide(3, R.string.sport_walk_outside, R.drawable.sport_walkoutside, ATExerciseType.Walking),
    WalkInside(4, R.string.sport_walk_inside, R.drawable.sport_walkinside, ATExerciseType.IndoorWalk),
    CycleOutSide(5, R.string.sport_cycle_outside, R.drawable.sport_cycleoutside, ATExerciseType.Cycling),
    CycleInside(6, R.string.sport_cycle_inside, R.drawable.sport_cycleinside, ATExerciseType.IndoorCycling),
    Basketball(7, R.string.sport_basketball, R.drawable.sport_basketball, ATExerciseType.Basketball),
    Football(8, R.string.sport_football, R.drawable.sport_football, ATExerciseType.Football),
    Badminton(9, R.string.sport_badminton, R.drawable.sport_badminton, ATExerciseType.Badminton),
    Pingpong(10, R.string.sport_pingpong, R.drawable.sport_pingpong, ATExerciseType.Pingpong),
    Cricket(11, R.string.sport_cricket, R.drawable.sport_cricket, ATExerciseType.Cricket),
    Tennis(12, R.string.sport_tennis, R.drawable.sport_tennis, ATExerciseType.Tennis),
    BodyBuilding(13, R.string.sport_body_building, R.drawable.sport_strength, ATExerciseType.BodyBuilding),
    /**
     * PhysicalTraining, Stairs, Aerobics and Dance all go to the watch as FreeMovement, so a
     * record coming back from it is read as FreeMovement.
     */
    PhysicalTraining(14, R.string.sport_physical_training, R.drawable.sport_physical_training, ATExerciseType.FreeMovement),
    Elliptical(15, R.string.sport_elliptical, R.drawable.sport_elliptical, ATExerciseType.Elliptical),
    Boating(16, R.string.sport_boating, R.drawable.sport_rowing, ATExerciseType.Boating),
    Stairs(17, R.string.sport_stairs, R.drawable.sport_stairs, ATExerciseType.FreeMovement),
    Yoga(18, R.string.sport_yoga, R.drawable.sport_yoga, ATExerciseType.Yoga),
    Aerobics(19, R.string.sport_aerobics, R.drawable.sport_aerobics, ATExerciseType.FreeMovement),
    JumpRope(20, R.string.sport_jump_rope, R.drawable.sport_jump_rope, ATExerciseType.JumpRope),
    Dance(21, R.string.sport_dance, R.drawable.sport_dance, ATExerciseType.FreeMovement),
    FreeMovement(22, R.string.sport_free_movement, R.drawable.sport_free_training, ATExerciseType.FreeMovement),
    Hiking(23, R.string.sport_hiking, R.drawable.sport_foot, ATExerciseType.Hiking),
    Mountaineering(24, R.string.sport_mountaineering, R.drawable.sport_mountaineering, ATExerciseType.Mountaineering),
    Skiing(25, R.string.sport_skiing, R.drawable.sport_ski, ATExerciseType.Skiing);

    /**
     * convert returns FreeMovement for a null type, since no entry has a null watch kind.
     */
    companion object {
        /**
         * Kind of a record from the watch; kinds with no match here count as FreeMovement.
         */
        fun convert(type: ATExerciseType?): ExerciseType = when (type) {
            // NewRunning and SpinningBike are the watch kinds of no entry, so the search would
            // miss them.
            ATExerciseType.NewRunning -> RunOutSide
            ATExerciseType.SpinningBike -> CycleInside
            // Listed by name because the search would stop at PhysicalTraining, the first entry
            // whose watch kind is FreeMovement.
            ATExerciseType.FreeMovement -> FreeMovement
            else -> entries.firstOrNull { it.device == type } ?: FreeMovement
        }

        /**
         * convert(toDeviceExerciseType(x)) gives back x except for the four kinds sent as
         * FreeMovement.
         */
        fun toDeviceExerciseType(type: ExerciseType): ATExerciseType = type.device
    }
}
