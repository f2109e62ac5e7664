package com.calrovia.alice.business.device.api.model

import com.calrovia.plugin.ble.data.LSProtocolType

/**
 * Transfer protocol of a product, named as the server sends it. protocol is the LSProtocolType
 * name the BLE SDK takes in LSDeviceInfo.protocolType, and the value stored in the database.
 */
enum class DeviceProtocol(val protocol: String) {
    A5(LSProtocolType.A5.name),
    Cavo(LSProtocolType.Cavo.name)
}
