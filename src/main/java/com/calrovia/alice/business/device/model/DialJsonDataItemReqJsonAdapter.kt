/*
 * Converts DialJsonDataItemReq to and from JSON with Moshi. fromJson walks one JSON object,
 * matches each key against options and fills local slots, then builds the object only once every
 * property has been seen. toJson writes the four properties in a fixed order. Both directions
 * share the String and Int adapters fetched from the Moshi instance at construction.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DialJsonDataItemReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DialJsonDataItemReq>() {
    /**
     * selectName returns the position of a matched key in this list, so this order must stay in
     * step with the 0 to 3 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("compositePictureUrl", "backgroundPictureUrl", "datePosition", "firmwareWatchFaceId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "compositePictureUrl")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "datePosition")

    @Throws(JsonDataException::class)
    public override fun fromJson(reader: JsonReader): DialJsonDataItemReq {
        var compositePictureUrl: String? = null
        var backgroundPictureUrl: String? = null
        var datePosition: Int? = null
        var firmwareWatchFaceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites its earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected at once through unexpectedNull, while a key
                // that never appears is only caught after endObject, through missingProperty.
                0 -> compositePictureUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("compositePictureUrl", "compositePictureUrl", reader)
                1 -> backgroundPictureUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundPictureUrl",
                        "backgroundPictureUrl", reader)
                2 -> datePosition = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("datePosition", "datePosition", reader)
                3 -> firmwareWatchFaceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firmwareWatchFaceId", "firmwareWatchFaceId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DialJsonDataItemReq(
                compositePictureUrl = compositePictureUrl ?: throw Util.missingProperty("compositePictureUrl", "compositePictureUrl", reader),
                backgroundPictureUrl = backgroundPictureUrl ?: throw Util.missingProperty("backgroundPictureUrl", "backgroundPictureUrl", reader),
                datePosition = datePosition ?: throw Util.missingProperty("datePosition", "datePosition", reader),
                firmwareWatchFaceId = firmwareWatchFaceId ?: throw Util.missingProperty("firmwareWatchFaceId", "firmwareWatchFaceId", reader)
        )
    }

    /**
     * Keys are written with the same spelling and in the same order that fromJson matches against
     * options.
     */
    public override fun toJson(writer: JsonWriter, value_: DialJsonDataItemReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("compositePictureUrl")
        stringAdapter.toJson(writer, value_.compositePictureUrl)
        writer.name("backgroundPictureUrl")
        stringAdapter.toJson(writer, value_.backgroundPictureUrl)
        writer.name("datePosition")
        intAdapter.toJson(writer, value_.datePosition)
        writer.name("firmwareWatchFaceId")
        stringAdapter.toJson(writer, value_.firmwareWatchFaceId)
        writer.endObject()
    }

    /**
     * 41 is the exact length of "GeneratedJsonAdapter(DialJsonDataItemReq)", which is 20 + 1 + 19
     * + 1 characters.
     */
    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter").append('(').append("DialJsonDataItemReq").append(')')
    }
}
