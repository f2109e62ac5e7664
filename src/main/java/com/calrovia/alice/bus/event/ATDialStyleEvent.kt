/*
 * Data class bus event holding index, len, type and optional dialStyles and dialId; Moshi reads
 * and writes it via ATDialStyleEventJsonAdapter.
 */
package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent
import com.calrovia.alice.business.device.ui.setting.dials.DialEventType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ATDialStyleEvent(
    var index: Int,
    val len: Int,
    var dialStyles: MutableList<Int>? = null,
    var type: DialEventType,
    var dialId: String? = null
) : BusEvent
