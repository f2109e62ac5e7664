/*
 * Holds a measurement date and a mutable list of hour values, compared, hashed and printed by both
 * fields like a data class.
 */
package com.calrovia.alice.upload

class StandValue(
    var measureDate: Long,
    val hours: MutableList<Int>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StandValue) return false
        if (measureDate != other.measureDate) return false
        return hours == other.hours
    }

    override fun hashCode(): Int = measureDate.hashCode() * 31 + hours.hashCode()

    override fun toString(): String = "StandValue(measureDate=$measureDate, hours=$hours)"
}
