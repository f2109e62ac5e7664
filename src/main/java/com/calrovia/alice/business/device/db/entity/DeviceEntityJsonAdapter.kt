/*
 * Converts DeviceEntity to and from JSON through Moshi delegate adapters. fromJson matches each
 * key against a fixed name table, reads the value with a per-type delegate, and records in a bit
 * mask which defaulted constructor parameters appeared. When both appeared it calls the primary
 * constructor; otherwise it calls Kotlin's default-argument constructor, found by reflection and
 * cached. toJson writes all nineteen properties in table order, and fromJson reports an error when
 * deviceId, mac or watchFlag is missing or when a non-null property holds an explicit null.
 */
package com.calrovia.alice.business.device.db.entity

import com.calrovia.alice.business.device.api.model.DeviceProtocol
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceEntityJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceEntity>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "deviceId",
            "mac",
            "model",
            "bindDays",
            "bindTime",
            "isActive",
            "createTime",
            "factoryActivateStatus",
            "hardwareVersion",
            "picture",
            "productName",
            "productType",
            "qrcode",
            "sn",
            "softwareVersion",
            "useSceneType",
            "watchFlag",
            "communicationType",
            "transferProtocal"
        )

    /**
     * A JSON null read through this String delegate comes back as null, and fromJson turns that
     * into an unexpectedNull error for deviceId and mac.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deviceId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "model")

    /**
     * javaObjectType selects boxed Integer, so a JSON null can be read as null; the Long delegate
     * below does the same.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "bindDays")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "bindTime")

    /**
     * Uses the primitive boolean type and is shared by isActive and watchFlag, both of which are
     * non-null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isActive")

    private val nullableDeviceProtocolAdapter: JsonAdapter<DeviceProtocol?> =
        moshi.adapter(DeviceProtocol::class.java, emptySet(), "transferProtocol")

    @Volatile
    private var constructorRef: Constructor<DeviceEntity>? = null

    /**
     * Capacity 34 is the exact length of the text built here: 21 characters for the prefix, 12 for
     * DeviceEntity and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("DeviceEntity").append(')')
    }

    /**
     * Keys may arrive in any order, and a repeated key overwrites the value read earlier.
     */
    override fun fromJson(reader: JsonReader): DeviceEntity {
        var deviceId: String? = null
        var mac: String? = null
        var model: String? = null
        var bindDays: Int? = null
        var bindTime: Long? = null
        // This value is only used when isActive is present; if it is absent, its mask bit stays
        // set and the constructor applies the declared default false instead.
        var isActive: Boolean = false
        var createTime: Long? = null
        var factoryActivateStatus: Int? = null
        var hardwareVersion: String? = null
        var picture: String? = null
        var productName: String? = null
        var productType: String? = null
        var qrcode: String? = null
        var sn: String? = null
        var softwareVersion: String? = null
        var useSceneType: Int? = null
        // Nullable here, unlike the property, so that absence can be detected and reported as
        // missingProperty.
        var watchFlag: Boolean? = null
        var communicationType: String? = null
        var transferProtocol: DeviceProtocol? = null
        // A cleared bit marks a defaulted parameter (model, isActive) that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched name in options, or -1 for a name not in
            // the table.
            when (reader.selectName(options)) {
                0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "deviceId",
                    "deviceId",
                    reader
                )
                1 -> mac = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mac",
                    "mac",
                    reader
                )
                // Clears bit 2 (value 4), which matches model's place as the third constructor
                // parameter; an explicit JSON null also clears it and counts as present.
                2 -> model = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and 0xfffffffb.toInt() }
                3 -> bindDays = nullableIntAdapter.fromJson(reader)
                4 -> bindTime = nullableLongAdapter.fromJson(reader)
                5 -> {
                    isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isActive",
                        "isActive",
                        reader
                    )
                    // Clears bit 5 (value 32) for isActive, the sixth constructor parameter, and
                    // only after a non-null value has been read.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> createTime = nullableLongAdapter.fromJson(reader)
                7 -> factoryActivateStatus = nullableIntAdapter.fromJson(reader)
                8 -> hardwareVersion = nullableStringAdapter.fromJson(reader)
                9 -> picture = nullableStringAdapter.fromJson(reader)
                10 -> productName = nullableStringAdapter.fromJson(reader)
                11 -> productType = nullableStringAdapter.fromJson(reader)
                12 -> qrcode = nullableStringAdapter.fromJson(reader)
                13 -> sn = nullableStringAdapter.fromJson(reader)
                14 -> softwareVersion = nullableStringAdapter.fromJson(reader)
                15 -> useSceneType = nullableIntAdapter.fromJson(reader)
                16 -> watchFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "watchFlag",
                    "watchFlag",
                    reader
                )
                17 -> communicationType = nullableStringAdapter.fromJson(reader)
                18 -> transferProtocol = nullableDeviceProtocolAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffdb is -1 with bits 2 and 5 cleared, meaning both defaulted parameters were
        // present. Example: JSON with model but no isActive leaves mask0 at 0xfffffffb, which
        // fails this test and takes the reflective path.
        if (mask0 == 0xffffffdb.toInt()) {
            return DeviceEntity(
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                mac = mac ?: throw Util.missingProperty("mac", "mac", reader),
                model,
                bindDays,
                bindTime,
                isActive,
                createTime,
                factoryActivateStatus,
                hardwareVersion,
                picture,
                productName,
                productType,
                qrcode,
                sn,
                softwareVersion,
                useSceneType,
                watchFlag ?: throw Util.missingProperty("watchFlag", "watchFlag", reader),
                communicationType,
                transferProtocol
            )
        }
        // Signature of Kotlin's synthetic default-argument constructor: the nineteen declared
        // parameter types, then an Int mask and the DefaultConstructorMarker; isActive and
        // watchFlag use primitive boolean.
        val localConstructor = constructorRef ?: DeviceEntity::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Long::class.javaObjectType,
            Boolean::class.javaPrimitiveType,
            Long::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Boolean::class.javaPrimitiveType,
            String::class.java,
            DeviceProtocol::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Each set bit in mask0 tells the constructor to use that parameter's default, and the
        // trailing null fills the marker slot. With mask 0xfffffffb, bit 5 is set, so isActive
        // becomes false.
        return localConstructor.newInstance(
            deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            mac ?: throw Util.missingProperty("mac", "mac", reader),
            model,
            bindDays,
            bindTime,
            isActive,
            createTime,
            factoryActivateStatus,
            hardwareVersion,
            picture,
            productName,
            productType,
            qrcode,
            sn,
            softwareVersion,
            useSceneType,
            watchFlag ?: throw Util.missingProperty("watchFlag", "watchFlag", reader),
            communicationType,
            transferProtocol,
            mask0,
            null
        )
    }

    /**
     * Writes every property under its key in table order; whether nulls appear in the output
     * depends on the writer's serializeNulls setting. A null entity is rejected rather than
     * written.
     */
    override fun toJson(writer: JsonWriter, value_: DeviceEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("mac")
        stringAdapter.toJson(writer, value_.mac)
        writer.name("model")
        nullableStringAdapter.toJson(writer, value_.model)
        writer.name("bindDays")
        nullableIntAdapter.toJson(writer, value_.bindDays)
        writer.name("bindTime")
        nullableLongAdapter.toJson(writer, value_.bindTime)
        writer.name("isActive")
        booleanAdapter.toJson(writer, value_.isActive)
        writer.name("createTime")
        nullableLongAdapter.toJson(writer, value_.createTime)
        writer.name("factoryActivateStatus")
        nullableIntAdapter.toJson(writer, value_.factoryActivateStatus)
        writer.name("hardwareVersion")
        nullableStringAdapter.toJson(writer, value_.hardwareVersion)
        writer.name("picture")
        nullableStringAdapter.toJson(writer, value_.picture)
        writer.name("productName")
        nullableStringAdapter.toJson(writer, value_.productName)
        writer.name("productType")
        nullableStringAdapter.toJson(writer, value_.productType)
        writer.name("qrcode")
        nullableStringAdapter.toJson(writer, value_.qrcode)
        writer.name("sn")
        nullableStringAdapter.toJson(writer, value_.sn)
        writer.name("softwareVersion")
        nullableStringAdapter.toJson(writer, value_.softwareVersion)
        writer.name("useSceneType")
        nullableIntAdapter.toJson(writer, value_.useSceneType)
        writer.name("watchFlag")
        booleanAdapter.toJson(writer, value_.watchFlag)
        writer.name("communicationType")
        nullableStringAdapter.toJson(writer, value_.communicationType)
        // Uses the same key fromJson reads, so the output parses back into the same
        // transferProtocol.
        writer.name("transferProtocal")
        nullableDeviceProtocolAdapter.toJson(writer, value_.transferProtocol)
        writer.endObject()
    }
}
