/*
 * Pairs an exercise type with its row layout key, defaulting to the centre layout.
 */
package com.calrovia.alice.business.device.ui.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calrovia.alice.upload.enums.ExerciseType

class ExerciseModeItem(val type: ExerciseType, override var itemType: Int = 0): MultiItemEntity {
}
