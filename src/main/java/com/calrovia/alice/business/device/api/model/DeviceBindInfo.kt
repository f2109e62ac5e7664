/*
 * Describes a device binding: the device and product entities are required, while bind days, bind
 * time and the active flag may be null.
 */
package com.calrovia.alice.business.device.api.model

import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.db.entity.ProductEntity
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceBindInfo(
    var bindDays: Int?,
    var bindTime: Long?,
    var deviceBase: DeviceEntity,
    var isActive: Boolean?,
    var product: ProductEntity
)
