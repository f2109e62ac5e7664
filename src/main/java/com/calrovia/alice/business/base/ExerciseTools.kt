/*
 * Fixed grouping of exercise types into four categories keyed 1 to 4, from which exerciseSort
 * derives a sorting weight for each type. Weights follow group order first and then the list order
 * inside each group, and a larger weight sorts later.
 */
package com.calrovia.alice.business.base

import com.calrovia.alice.upload.enums.ExerciseType

object ExerciseTools {

    val exerciseGroup: MutableMap<Int, MutableList<ExerciseType>> =
        mutableMapOf(
            1 to mutableListOf(
                ExerciseType.RunOutSide,
                ExerciseType.RunInside,
                ExerciseType.WalkOutSide,
                ExerciseType.WalkInside,
                ExerciseType.CycleOutSide,
                ExerciseType.CycleInside,
            ),

            2 to mutableListOf(
                ExerciseType.Basketball,
                ExerciseType.Football,
                ExerciseType.Badminton,
                ExerciseType.Pingpong,
                ExerciseType.Cricket,
                ExerciseType.Tennis,
            ),

            3 to mutableListOf(
                ExerciseType.BodyBuilding,
                ExerciseType.PhysicalTraining,
                ExerciseType.Elliptical,
                ExerciseType.Boating,
                ExerciseType.Stairs,
                ExerciseType.Yoga,
                ExerciseType.Aerobics,
                ExerciseType.JumpRope,
                ExerciseType.Dance,
                ExerciseType.FreeMovement,
            ),

            4 to mutableListOf(
                ExerciseType.Hiking,
                ExerciseType.Mountaineering,
                ExerciseType.Skiing,
            ),
        )

    /**
     * 获取运动类型的权重，权重值越大排名越靠后
     */
    val exerciseSort : MutableMap<ExerciseType,Int> by lazy {
        mutableMapOf<ExerciseType,Int>().apply {
            var value = 0
            // Walks keys 1..size in order, so keys must stay contiguous from 1 or the !! throws;
            // RunOutSide gets 0, CycleInside 5 and Basketball 6. The map is built once on first
            // access, so later edits to exerciseGroup are not reflected.
            for (item in 1..exerciseGroup.size){
                exerciseGroup[item]!!.forEach {
                    put(it,value++)
                }
            }
        }
    }
}
