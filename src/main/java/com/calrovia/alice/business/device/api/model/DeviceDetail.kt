/*
 * Holds one device record read from JSON. Every property is nullable except id, so a payload may
 * leave out or null any other field, but id must be present and non-null for a record to be built.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonClass

/**
 * With this flag, Moshi looks up DeviceDetailJsonAdapter by name for this class, and that adapter
 * enforces the non-null id.
 */
@JsonClass(generateAdapter = true)
data class DeviceDetail(
    val battery: Int?,
    val communicationType: Int?,
    val created: Long?,
    val deleted: Boolean?,
    val doctorDevice: Boolean?,
    val experienceFlag: Boolean?,
    val hardwareVersion: String?,
    val id: String,
    val isForeign: Boolean?,
    val mac: String?,
    val maxUserQuantity: Int?,
    val model: String?,
    val name: String?,
    val netType: Int?,
    val online: Boolean?,
    val operationGuide: String?,
    val picture: String?,
    val platformId: String?,
    val productId: String?,
    val productProperties: List<Any?>?,
    val productTypeCode: String?,
    val qrcode: String?,
    val sn: String?,
    val softwareVersion: String?,
    val status: Int?,
    val updated: Long?,
    val userDevice: Boolean?,
    val venderId: String?
)
