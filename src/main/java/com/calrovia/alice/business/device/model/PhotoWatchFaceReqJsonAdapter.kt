/*
 * Reads and writes PhotoWatchFaceReq as JSON, requiring deviceId and slotIndex and treating
 * dialJsonData as optional. fromJson records in a bit mask whether the dialJsonData key appeared.
 * If it did, the class constructor is called directly. Otherwise the Kotlin defaults constructor
 * is looked up by reflection, cached, and given the mask so the declared default fills the absent
 * parameter. toJson always writes all three keys, with dialJsonData written as null when it has no
 * value.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PhotoWatchFaceReqJsonAdapter(moshi: Moshi) : JsonAdapter<PhotoWatchFaceReq>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "deviceId",
        "slotIndex",
        "dialJsonData",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deviceId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "slotIndex")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "dialJsonData")

    /**
     * Volatile makes a constructor found by one thread visible to others; concurrent first calls
     * may each look it up, and each finds the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PhotoWatchFaceReq>? = null

    override fun fromJson(reader: JsonReader): PhotoWatchFaceReq {
        var deviceId: String? = null
        var slotIndex: Int? = null
        var dialJsonData: String? = null
        // All bits start set, and a cleared bit marks a defaulted parameter as supplied; bit 2 is
        // dialJsonData, the third parameter.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> deviceId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)

                1 -> slotIndex = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("slotIndex", "slotIndex", reader)

                2 -> {
                    // An explicit null is accepted and still counts as supplied, so the default is
                    // not applied.
                    dialJsonData = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Clearing bit 2 gives -1 and ~4 = -5, so this branch runs only when the dialJsonData key
        // was present.
        return if (mask == -5) {
            PhotoWatchFaceReq(
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                slotIndex = slotIndex ?: throw Util.missingProperty("slotIndex", "slotIndex", reader),
                dialJsonData = dialJsonData,
            )
        } else {
            // The parameter types follow the defaults constructor's shape: the three properties,
            // then an int mask and the marker type.
            val constructor = constructorRef ?: PhotoWatchFaceReq::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }

            // deviceId and slotIndex still throw if missing; the mask here keeps bit 2 set, which
            // makes the constructor use the declared default for dialJsonData.
            constructor.newInstance(
                deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                slotIndex ?: throw Util.missingProperty("slotIndex", "slotIndex", reader),
                dialJsonData,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PhotoWatchFaceReq?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)

        writer.name("slotIndex")
        intAdapter.toJson(writer, value.slotIndex)

        writer.name("dialJsonData")
        nullableStringAdapter.toJson(writer, value.dialJsonData)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PhotoWatchFaceReq)"
    }
}
