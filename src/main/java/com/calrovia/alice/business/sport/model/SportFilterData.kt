/*
 * A SectionEntity row that is either a header or an item, holding an optional ExerciseType and a
 * mutable isBottom flag.
 */
package com.calrovia.alice.business.sport.model

import com.chad.library.adapter.base.entity.SectionEntity
import com.calrovia.alice.upload.enums.ExerciseType

class SportFilterData(val type: ExerciseType?, var isBottom: Boolean, private val header: Boolean) : SectionEntity {
    override val isHeader: Boolean get() {
        return header
    }
}
