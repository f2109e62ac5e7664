/*
 * Maps DeviceBindInfo to and from JSON. fromJson reads keys in any order, skips unknown ones and
 * stores each value in a local variable. The nested device and product objects are read by the
 * adapters that Moshi supplies for those entity types. The object is assembled only after
 * endObject, where the two required entities are checked. toJson passes all five fields to the
 * writer in declaration order, including the null ones.
 */
package com.calrovia.alice.business.device.api.model

import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.db.entity.ProductEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @see JsonAdapter
 */
public class DeviceBindInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceBindInfo>() {
    /**
     * The position of each name here maps to a when branch in fromJson, so reordering the names
     * means renumbering those branches.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("bindDays", "bindTime", "deviceBase", "isActive", "product")

    /**
     * Because these adapters use boxed types, an explicit JSON null and an absent key both leave
     * the field null without an error.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "bindDays")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "bindTime")

    private val deviceEntityAdapter: JsonAdapter<DeviceEntity> =
            moshi.adapter(DeviceEntity::class.java, emptySet(), "deviceBase")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isActive")

    private val productEntityAdapter: JsonAdapter<ProductEntity> =
            moshi.adapter(ProductEntity::class.java, emptySet(), "product")

    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("DeviceBindInfo").append(')')
    }

    public override fun fromJson(reader: JsonReader): DeviceBindInfo {
        var bindDays: Int? = null
        var bindTime: Long? = null
        var deviceBase: DeviceEntity? = null
        var isActive: Boolean? = null
        var product: ProductEntity? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    bindDays = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    bindTime = nullableLongAdapter.fromJson(reader)
                }
                2 -> {
                    // Unlike the three optional fields, an explicit null here throws
                    // unexpectedNull at once. A key that is absent fails later, through
                    // missingProperty.
                    deviceBase = deviceEntityAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("deviceBase", "deviceBase", reader)
                }
                3 -> {
                    isActive = nullableBooleanAdapter.fromJson(reader)
                }
                4 -> {
                    product = productEntityAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("product", "product", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"deviceBase":{...},"product":{...}} gives bindDays, bindTime and isActive as
        // null, while dropping product throws missingProperty.
        return DeviceBindInfo(
                bindDays = bindDays,
                bindTime = bindTime,
                deviceBase = deviceBase ?: throw Util.missingProperty("deviceBase", "deviceBase",
                        reader),
                isActive = isActive,
                product = product ?: throw Util.missingProperty("product", "product", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: DeviceBindInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Whether null optional fields appear in the output as explicit nulls depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("bindDays")
        nullableIntAdapter.toJson(writer, value_.bindDays)
        writer.name("bindTime")
        nullableLongAdapter.toJson(writer, value_.bindTime)
        writer.name("deviceBase")
        deviceEntityAdapter.toJson(writer, value_.deviceBase)
        writer.name("isActive")
        nullableBooleanAdapter.toJson(writer, value_.isActive)
        writer.name("product")
        productEntityAdapter.toJson(writer, value_.product)
        writer.endObject()
    }
}
