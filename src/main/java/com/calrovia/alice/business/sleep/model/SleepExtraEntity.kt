/*
 * Wraps a SleepExtraType and a payload as one row of a multi-type list. itemType defaults to the
 * type's ordinal, so each type can map to its own layout. Equality and hashing use all three
 * fields.
 */
package com.calrovia.alice.business.sleep.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class SleepExtraEntity(val type:SleepExtraType, val data:Any, override val itemType: Int = type.ordinal): MultiItemEntity {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SleepExtraEntity) return false

        if (type != other.type) return false
        if (data != other.data) return false
        if (itemType != other.itemType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // The payload's own hashCode and equals decide whether two entities match.
        result = 31 * result + data.hashCode()
        result = 31 * result + itemType
        return result
    }

    override fun toString(): String {
        return "SleepExtraEntity(type=$type, data=$data, itemType=$itemType)"
    }

}
