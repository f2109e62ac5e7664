/*
 * Describes one setting row for a multi-item list, keyed by its placement.
 */
package com.calrovia.alice.business.device.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.calrovia.alice.business.device.enums.DeviceSettingLocation
import com.calrovia.alice.business.device.enums.DeviceSettingType

class DeviceSettingItem(
    val type: DeviceSettingType,
    val location: DeviceSettingLocation = DeviceSettingLocation.Center,
    var valueObj: Any? = null,
) : MultiItemEntity {
    /**
     * Uses the enum ordinal, so reordering DeviceSettingLocation constants changes the item type
     * each row reports.
     */
    override val itemType: Int
        get() = location.ordinal
}
