/*
 * Pairs a scanned device's mac and rssi with its ProductEntity and compares results by all three
 * values.
 */
package com.calrovia.alice.business.device.model

import com.calrovia.alice.business.device.db.entity.ProductEntity

data class DeviceSearchModel(
    val mac: String,
    val rssi: Int,
    val product: ProductEntity
) {
    /**
     * rssi is part of equality, so the same mac seen again with a different signal strength counts
     * as a different model.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceSearchModel) return false

        if (mac != other.mac) return false
        if (rssi != other.rssi) return false
        if (product != other.product) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mac.hashCode()
        result = 31 * result + rssi
        result = 31 * result + product.hashCode()
        return result
    }
}
