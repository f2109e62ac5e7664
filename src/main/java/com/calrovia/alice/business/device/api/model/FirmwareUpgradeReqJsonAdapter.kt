/*
 * Reads and writes FirmwareUpgradeReq as a JSON object with four string fields: deviceId, model,
 * hardwareVersion and softwareVersion, each of which may be null. fromJson records in a bit mask
 * which keys appeared. When all four appeared it calls the plain constructor; otherwise it calls a
 * constructor that takes that mask, looked up by reflection and cached in constructorRef. toJson
 * writes the four fields back under the same names.
 */
package com.calrovia.alice.business.device.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FirmwareUpgradeReqJsonAdapter(moshi: Moshi) : JsonAdapter<FirmwareUpgradeReq>() {
    /**
     * Option indexes 0 to 3 match the when branches in fromJson and the bit numbers in the mask,
     * so this order cannot change on its own.
     */
    private val options = JsonReader.Options.of(
        "deviceId",
        "model",
        "hardwareVersion",
        "softwareVersion",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "deviceId",
    )

    /**
     * Volatile so a constructor found on one thread is seen by others; two threads may both look
     * it up, and the last store wins.
     */
    @Volatile
    private var constructorRef: Constructor<FirmwareUpgradeReq>? = null

    override fun fromJson(reader: JsonReader): FirmwareUpgradeReq {
        var deviceId: String? = null
        var model: String? = null
        var hardwareVersion: String? = null
        var softwareVersion: String? = null
        // Starts with every bit set. Clearing bit i marks key i as present even when its value is
        // JSON null, so an explicit null is kept rather than replaced by a default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deviceId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    model = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    hardwareVersion = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    softwareVersion = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values; a repeated known key is
                    // read again and the last value wins.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF0 has the low four bits cleared, meaning every key was present. If only
        // deviceId and model appeared, mask is 0xFFFFFFFC and the reflective path runs.
        return if (mask == 0xFFFFFFF0.toInt()) {
            FirmwareUpgradeReq(deviceId, model, hardwareVersion, softwareVersion)
        } else {
            val ctor = constructorRef ?: FirmwareUpgradeReq::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            // The mask tells the constructor which arguments to replace with its defaults; the
            // trailing null fills the marker parameter.
            ctor.newInstance(deviceId, model, hardwareVersion, softwareVersion, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FirmwareUpgradeReq?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        // A null field is passed to the writer as a JSON null, which the writer keeps or drops
        // according to its serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.deviceId)
        writer.name("model")
        nullableStringAdapter.toJson(writer, value.model)
        writer.name("hardwareVersion")
        nullableStringAdapter.toJson(writer, value.hardwareVersion)
        writer.name("softwareVersion")
        nullableStringAdapter.toJson(writer, value.softwareVersion)
        writer.endObject()
    }

    override fun toString(): String {
        return ("GeneratedJsonAdapter(FirmwareUpgradeReq)")
    }
}
