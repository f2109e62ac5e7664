/*
 * One device record serving three roles: a Room row in tb_device keyed by deviceId, a Parcelable
 * for passing between Android components, and a Moshi JSON type whose transferProtocol property
 * travels under the key transferProtocal. When read from JSON, deviceId, mac and watchFlag are
 * required, while model and isActive fall back to their defaults if absent.
 */
package com.calrovia.alice.business.device.db.entity

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calrovia.alice.business.device.api.model.DeviceProtocol
import com.calrovia.alice.business.device.enums.ProductModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Entity(
    tableName = "tb_device"
)
@Parcelize
@JsonClass(generateAdapter = true)
class DeviceEntity(
    @PrimaryKey
    val deviceId: String,
    var mac: String,
    val model: String? = null,
    var bindDays: Int?,
    var bindTime: Long?,
    @get:JvmName("isActive")
    var isActive: Boolean = false,
    val createTime: Long?,
    val factoryActivateStatus: Int?,
    val hardwareVersion: String?,
    val picture: String?,
    val productName: String?,
    val productType: String?,
    val qrcode: String?,
    val sn: String?,
    val softwareVersion: String?,
    val useSceneType: Int?,
    val watchFlag: Boolean,
    var communicationType: String?,
    @Json(name = "transferProtocal")
    var transferProtocol: DeviceProtocol?
): Parcelable {
    /**
     * Has no backing field, so it is worked out from model through ProductModel.parseModel on
     * every read and is never held in the row or parcel.
     */
    val productModel: ProductModel
        get() = ProductModel.parseModel(model)

    /**
     * Lists every constructor property in declaration order; equals and hashCode are not
     * overridden, so equality stays identity-based.
     */
    override fun toString(): String {
        return "DeviceEntity(deviceId='$deviceId', mac='$mac', model=$model, bindDays=$bindDays, " +
                "bindTime=$bindTime, isActive=$isActive, createTime=$createTime, " +
                "factoryActivateStatus=$factoryActivateStatus, hardwareVersion=$hardwareVersion, " +
                "picture=$picture, productName=$productName, productType=$productType, qrcode=$qrcode, " +
                "sn=$sn, softwareVersion=$softwareVersion, useSceneType=$useSceneType, " +
                "watchFlag=$watchFlag, communicationType=$communicationType, " +
                "transferProtocol=$transferProtocol)"
    }
}
