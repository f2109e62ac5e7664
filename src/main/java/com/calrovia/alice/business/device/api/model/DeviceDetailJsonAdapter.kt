/*
 * Converts DeviceDetail to and from JSON objects with Moshi. fromJson walks the object's keys and
 * maps each known name to its position in options. It decodes each value with a delegate adapter
 * for its type and builds the data class once the object closes. toJson writes all 28 properties
 * in that same order through the same delegates, handing nulls to the writer, whose serializeNulls
 * setting decides whether they appear. The delegates are built once from the given Moshi instance
 * and shared by both directions.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is only used while the delegate fields are set up; the adapter keeps no
 * reference to it.
 */
class DeviceDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceDetail>() {

    /**
     * Order matters: selectName returns the index of the matched name in this list, and the when
     * branches in fromJson depend on those indices. For example, "id" is at position 7 and lands
     * in branch 7. Inserting or reordering a name here means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "battery",
        "communicationType",
        "created",
        "deleted",
        "doctorDevice",
        "experienceFlag",
        "hardwareVersion",
        "id",
        "isForeign",
        "mac",
        "maxUserQuantity",
        "model",
        "name",
        "netType",
        "online",
        "operationGuide",
        "picture",
        "platformId",
        "productId",
        "productProperties",
        "productTypeCode",
        "qrcode",
        "sn",
        "softwareVersion",
        "status",
        "updated",
        "userDevice",
        "venderId"
    )

    /**
     * There is one delegate per value type, shared by every property of that type. The boxed
     * Integer type is requested so a JSON null decodes to null instead of failing as a primitive
     * int; the last argument only names a property for diagnostics.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "battery"
    )

    /**
     * The boxed Long is requested for the same reason, covering created and updated.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "created"
    )

    /**
     * The boxed Boolean lets flags such as deleted or online read a JSON null as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "deleted"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "hardwareVersion"
    )

    /**
     * This uses the same String type as nullableStringAdapter and can still return null for a JSON
     * null. fromJson therefore checks its result for id and rejects null itself.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * Elements are decoded by Moshi's adapter for Any, so JSON objects, arrays, numbers and
     * strings arrive as maps, lists, doubles and strings.
     */
    private val nullableListOfAnyAdapter: JsonAdapter<List<Any?>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Any::class.java),
        emptySet(),
        "productProperties"
    )

    override fun toString(): String = "GeneratedJsonAdapter(${"DeviceDetail"})"

    /**
     * Each local starts as null, so a key absent from the JSON leaves its property null. When a
     * key repeats, the last value wins, because each branch simply reassigns.
     */
    override fun fromJson(reader: JsonReader): DeviceDetail {
        var battery: Int? = null
        var communicationType: Int? = null
        var created: Long? = null
        var deleted: Boolean? = null
        var doctorDevice: Boolean? = null
        var experienceFlag: Boolean? = null
        var hardwareVersion: String? = null
        var id: String? = null
        var isForeign: Boolean? = null
        var mac: String? = null
        var maxUserQuantity: Int? = null
        var model: String? = null
        var name: String? = null
        var netType: Int? = null
        var online: Boolean? = null
        var operationGuide: String? = null
        var picture: String? = null
        var platformId: String? = null
        var productId: String? = null
        var productProperties: List<Any?>? = null
        var productTypeCode: String? = null
        var qrcode: String? = null
        var sn: String? = null
        var softwareVersion: String? = null
        var status: Int? = null
        var updated: Long? = null
        var userDevice: Boolean? = null
        var venderId: String? = null
        // This throws if the next token is not an object, so a top-level array or null fails here
        // before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the key and returns its index when it matches. Otherwise it
            // returns -1 and leaves the name unread.
            when (reader.selectName(options)) {
                0 -> battery = nullableIntAdapter.fromJson(reader)
                1 -> communicationType = nullableIntAdapter.fromJson(reader)
                2 -> created = nullableLongAdapter.fromJson(reader)
                3 -> deleted = nullableBooleanAdapter.fromJson(reader)
                4 -> doctorDevice = nullableBooleanAdapter.fromJson(reader)
                5 -> experienceFlag = nullableBooleanAdapter.fromJson(reader)
                6 -> hardwareVersion = nullableStringAdapter.fromJson(reader)
                7 -> {
                    // An id that is present but null is rejected at once with an exception naming
                    // the property and the reader's path. For example, {"id":null} fails here and
                    // not at construction.
                    val value = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    id = value
                }

                8 -> isForeign = nullableBooleanAdapter.fromJson(reader)
                9 -> mac = nullableStringAdapter.fromJson(reader)
                10 -> maxUserQuantity = nullableIntAdapter.fromJson(reader)
                11 -> model = nullableStringAdapter.fromJson(reader)
                12 -> name = nullableStringAdapter.fromJson(reader)
                13 -> netType = nullableIntAdapter.fromJson(reader)
                14 -> online = nullableBooleanAdapter.fromJson(reader)
                15 -> operationGuide = nullableStringAdapter.fromJson(reader)
                16 -> picture = nullableStringAdapter.fromJson(reader)
                17 -> platformId = nullableStringAdapter.fromJson(reader)
                18 -> productId = nullableStringAdapter.fromJson(reader)
                19 -> productProperties = nullableListOfAnyAdapter.fromJson(reader)
                20 -> productTypeCode = nullableStringAdapter.fromJson(reader)
                21 -> qrcode = nullableStringAdapter.fromJson(reader)
                22 -> sn = nullableStringAdapter.fromJson(reader)
                23 -> softwareVersion = nullableStringAdapter.fromJson(reader)
                24 -> status = nullableIntAdapter.fromJson(reader)
                25 -> updated = nullableLongAdapter.fromJson(reader)
                26 -> userDevice = nullableBooleanAdapter.fromJson(reader)
                27 -> venderId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields in a
                    // response do not break decoding. skipName is needed because selectName left
                    // the unmatched name unread.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace so the reader is positioned after this object for
        // whatever the caller reads next.
        reader.endObject()
        // If the object never contained "id", the failure surfaces here as a missing-property
        // exception, separate from the explicit-null case in branch 7. For example, {"name":"x"}
        // reaches this point with id still null and throws.
        return DeviceDetail(
            battery = battery,
            communicationType = communicationType,
            created = created,
            deleted = deleted,
            doctorDevice = doctorDevice,
            experienceFlag = experienceFlag,
            hardwareVersion = hardwareVersion,
            id = id ?: throw Util.missingProperty("id", "id", reader),
            isForeign = isForeign,
            mac = mac,
            maxUserQuantity = maxUserQuantity,
            model = model,
            name = name,
            netType = netType,
            online = online,
            operationGuide = operationGuide,
            picture = picture,
            platformId = platformId,
            productId = productId,
            productProperties = productProperties,
            productTypeCode = productTypeCode,
            qrcode = qrcode,
            sn = sn,
            softwareVersion = softwareVersion,
            status = status,
            updated = updated,
            userDevice = userDevice,
            venderId = venderId
        )
    }

    /**
     * The properties are written in the same order as the options list. Output from this method
     * reads back through fromJson to the same values, except for number elements in
     * productProperties.
     */
    override fun toJson(writer: JsonWriter, value_: DeviceDetail?) {
        // A null input is rejected instead of being written as a JSON null; callers that need to
        // pass null must wrap this adapter with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("battery"); nullableIntAdapter.toJson(writer, value_.battery)
        writer.name("communicationType"); nullableIntAdapter.toJson(writer, value_.communicationType)
        writer.name("created"); nullableLongAdapter.toJson(writer, value_.created)
        writer.name("deleted"); nullableBooleanAdapter.toJson(writer, value_.deleted)
        writer.name("doctorDevice"); nullableBooleanAdapter.toJson(writer, value_.doctorDevice)
        writer.name("experienceFlag"); nullableBooleanAdapter.toJson(writer, value_.experienceFlag)
        writer.name("hardwareVersion"); nullableStringAdapter.toJson(writer, value_.hardwareVersion)
        // id is non-null on the Kotlin side, so this always writes a string value and never
        // depends on serializeNulls.
        writer.name("id"); stringAdapter.toJson(writer, value_.id)
        writer.name("isForeign"); nullableBooleanAdapter.toJson(writer, value_.isForeign)
        writer.name("mac"); nullableStringAdapter.toJson(writer, value_.mac)
        writer.name("maxUserQuantity"); nullableIntAdapter.toJson(writer, value_.maxUserQuantity)
        writer.name("model"); nullableStringAdapter.toJson(writer, value_.model)
        writer.name("name"); nullableStringAdapter.toJson(writer, value_.name)
        writer.name("netType"); nullableIntAdapter.toJson(writer, value_.netType)
        writer.name("online"); nullableBooleanAdapter.toJson(writer, value_.online)
        writer.name("operationGuide"); nullableStringAdapter.toJson(writer, value_.operationGuide)
        writer.name("picture"); nullableStringAdapter.toJson(writer, value_.picture)
        writer.name("platformId"); nullableStringAdapter.toJson(writer, value_.platformId)
        writer.name("productId"); nullableStringAdapter.toJson(writer, value_.productId)
        // Elements are written by type, but on reading back every number becomes a Double. An Int
        // element 3 is written as 3 and returns from fromJson as 3.0, so a DeviceDetail with
        // numeric productProperties does not compare equal after a round trip.
        writer.name("productProperties"); nullableListOfAnyAdapter.toJson(writer, value_.productProperties)
        writer.name("productTypeCode"); nullableStringAdapter.toJson(writer, value_.productTypeCode)
        writer.name("qrcode"); nullableStringAdapter.toJson(writer, value_.qrcode)
        writer.name("sn"); nullableStringAdapter.toJson(writer, value_.sn)
        writer.name("softwareVersion"); nullableStringAdapter.toJson(writer, value_.softwareVersion)
        writer.name("status"); nullableIntAdapter.toJson(writer, value_.status)
        writer.name("updated"); nullableLongAdapter.toJson(writer, value_.updated)
        writer.name("userDevice"); nullableBooleanAdapter.toJson(writer, value_.userDevice)
        writer.name("venderId"); nullableStringAdapter.toJson(writer, value_.venderId)
        // This closes the object that beginObject opened; each beginObject must be matched, or the
        // writer rejects further output as malformed.
        writer.endObject()
    }
}
