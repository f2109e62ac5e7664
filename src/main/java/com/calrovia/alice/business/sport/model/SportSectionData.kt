/*
 * A SectionEntity row that wraps any payload; header sets isHeader, and sectionPos and size
 * default to zero.
 */
package com.calrovia.alice.business.sport.model

import com.chad.library.adapter.base.entity.SectionEntity

class SportSectionData(val data: Any, private val header: Boolean, val sectionPos: Int = 0, val size: Int = 0) : SectionEntity {
    override val isHeader: Boolean get() {
        return header
    }
}
