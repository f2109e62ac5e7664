/*
 * Device dial snapshot, both Moshi-serializable and Parcelable; all four properties are non-null
 * without defaults, and @RawValue makes Parcelize write currentConfig as a plain parcel value.
 */
package com.calrovia.alice.business.device.model

import android.os.Parcelable
import com.calrovia.alice.bus.event.ATDialInfoEvent
import com.calrovia.alice.bus.event.ATDialStyleEvent
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@JsonClass(generateAdapter = true)
@Parcelize
data class DialSummary(
    var model: String,
    var deviceId: String,
    var currentConfig: @RawValue ATDialStyleEvent,
    var list: MutableList<ATDialInfoEvent>
): Parcelable
