package com.calrovia.alice.business.device.enums

/**
 * Where a row sits in the settings list. DeviceSettingItem uses the ordinal as the adapter item
 * type, so the order here picks the row layout.
 */
enum class DeviceSettingLocation {
    Top, Center, Bottom, Single, Switch
}
