/*
 * Reads and writes DialsReq as a JSON object with "index", "deviceModel" and "dialFirmwareType",
 * and hands values to nullable Int and String adapters; one Int adapter serves both integer keys.
 * fromJson clears one mask bit for each key it meets. Unless all three keys were seen, it builds
 * the object through Kotlin's default-argument constructor so that missing keys get their declared
 * defaults. That reflective constructor is looked up the first time it is needed and then cached
 * in constructorRef.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi Json parse
 */
class DialsReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DialsReq>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("index", "deviceModel", "dialFirmwareType")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "index")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deviceModel")

    @Volatile
    private var constructorRef: Constructor<DialsReq>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${DialsReq::class.java.simpleName})" 

    override fun fromJson(reader: JsonReader): DialsReq {
        var index: Int? = null
        var deviceModel: String? = null
        var dialFirmwareType: Int? = null
        // Bit 0 is index, bit 1 is deviceModel and bit 2 is dialFirmwareType, and a set bit means
        // the key was missing. An explicit JSON null still clears its bit and is passed as null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    index = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    deviceModel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    dialFirmwareType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // Example: {"index":1,"deviceModel":"x"} gives -1 & ~1 & ~2 = -4. Bit 2 is still set, so
        // this check fails and the mask-taking constructor supplies dialFirmwareType's default.
        if (mask0 == -8) {
            @Suppress("UNCHECKED_CAST")
            return DialsReq(
                index = index,
                deviceModel = deviceModel,
                dialFirmwareType = dialFirmwareType
            )
        } else {
            // The lookup uses the three field types plus the int mask and marker parameters that
            // Kotlin adds to a constructor with defaults; @Volatile lets other threads see a value
            // cached by one thread.
            val localConstructor: Constructor<DialsReq> =
                this.constructorRef ?:
                DialsReq::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                index,
                deviceModel,
                dialFirmwareType,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Always emits all three names in this order; whether null values are kept depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: DialsReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("index")
        nullableIntAdapter.toJson(writer, value_.index)
        writer.name("deviceModel")
        nullableStringAdapter.toJson(writer, value_.deviceModel)
        writer.name("dialFirmwareType")
        nullableIntAdapter.toJson(writer, value_.dialFirmwareType)
        writer.endObject()
    }
}
