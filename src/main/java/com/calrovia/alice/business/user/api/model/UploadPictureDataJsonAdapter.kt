/*
 * Reads and writes UploadPictureData as a JSON object with the keys picName, picUrl and data.
 * Every value is a nullable string, so a single String? adapter handles all three and no key is
 * required. A missing key or a null value leaves that property null, and unknown keys are skipped.
 * toJson emits all three keys in a fixed order, whatever their values.
 */
package com.calrovia.alice.business.user.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UploadPictureDataJsonAdapter(moshi: Moshi) : JsonAdapter<UploadPictureData>() {
    /**
     * The order of these names gives the indices 0, 1 and 2 that fromJson's branches assign to
     * picName, picUrl and data.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("picName", "picUrl", "data")

    /**
     * This adapter is shared by all three properties; "picName" only labels it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "picName")

    /**
     * 39 = 21 for "GeneratedJsonAdapter(" + 17 for "UploadPictureData" + 1 for ')'.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("UploadPictureData").append(')') }

    override fun fromJson(reader: JsonReader): UploadPictureData {
        var picName: String? = null
        var picUrl: String? = null
        var data: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> picName = nullableStringAdapter.fromJson(reader)
                1 -> picUrl = nullableStringAdapter.fromJson(reader)
                2 -> data = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {} produces UploadPictureData(null, null, null), because nothing is
        // mandatory.
        return UploadPictureData(
                picName = picName,
                picUrl = picUrl,
                data = data
        )
    }

    override fun toJson(writer: JsonWriter, value_: UploadPictureData?) {
        if (value_ == null) {
            // Null input is refused; wrap the adapter with nullSafe() to allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("picName")
        nullableStringAdapter.toJson(writer, value_.picName)
        writer.name("picUrl")
        nullableStringAdapter.toJson(writer, value_.picUrl)
        writer.name("data")
        nullableStringAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
