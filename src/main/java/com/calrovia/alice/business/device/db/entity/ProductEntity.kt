/*
 * Describes a product, both as a row in the Room table tb_product and as a Parcelable and
 * Moshi-serializable value. The model property is stored in the column productName, and
 * transferProtocol maps to the JSON key transferProtocal. The parcel form writes nullable Int and
 * Boolean fields as a presence flag followed by the value. It writes the enum by name, and
 * createFromParcel must mirror the write order exactly.
 */
package com.calrovia.alice.business.device.db.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calrovia.alice.business.device.api.model.DeviceProtocol
import com.calrovia.alice.business.device.enums.ProductModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Entity(tableName = "tb_product")
@JsonClass(generateAdapter = true)
class ProductEntity(
    @PrimaryKey val id: String,
    val bluetoothBroadcastName: String,
    val communicationType: String?,
    val maxUserQuantity: Int?,
    @ColumnInfo(name = "productName") val model: String,
    val name: String?,
    val operationGuide: String?,
    val picUrl: String?,
    val productTypeCode: String?,
    val randomCode: Boolean?,
    @Json(name = "transferProtocal")
    val transferProtocol: DeviceProtocol
) : Parcelable {

    /**
     * This value is recomputed from model through ProductModel.parseModel on every access rather
     * than kept in a field.
     */
    val productModel: ProductModel
        get() = ProductModel.parseModel(model)

    override fun toString(): String {
        return "ProductEntity(id='$id', bluetoothBroadcastName='$bluetoothBroadcastName', " +
            "communicationType=$communicationType, maxUserQuantity=$maxUserQuantity, model='$model', " +
            "name=$name, operationGuide=$operationGuide, picUrl=$picUrl, productTypeCode=$productTypeCode, " +
            "randomCode=$randomCode, transferProtocol=$transferProtocol)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(bluetoothBroadcastName)
        parcel.writeString(communicationType)
        // The int 0 means null, and 1 means a value follows. For example, 4 is written as the ints
        // 1 then 4, while null is written as a single 0.
        if (maxUserQuantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxUserQuantity)
        }
        parcel.writeString(model)
        parcel.writeString(name)
        parcel.writeString(operationGuide)
        parcel.writeString(picUrl)
        parcel.writeString(productTypeCode)
        if (randomCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The three cases are written as: true → 1, 1; false → 1, 0; null → 0. Reading treats
            // any non-zero second int as true.
            parcel.writeInt(if (randomCode == true) 1 else 0)
        }
        // On reading, DeviceProtocol.valueOf throws IllegalArgumentException if the parcel holds a
        // name the enum lacks.
        parcel.writeString(transferProtocol.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductEntity> {
        override fun createFromParcel(parcel: Parcel): ProductEntity {
            // The arguments are read positionally in the same order writeToParcel wrote them. The
            // !! reads match fields that are never written as null.
            return ProductEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                DeviceProtocol.valueOf(parcel.readString()!!),
            )
        }

        override fun newArray(size: Int): Array<ProductEntity?> {
            return arrayOfNulls(size)
        }
    }
}
