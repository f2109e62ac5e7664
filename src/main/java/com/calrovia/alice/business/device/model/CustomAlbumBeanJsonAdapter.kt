/*
 * Converts CustomAlbumBean to and from a JSON object with five required keys. fromJson accepts the
 * keys in any order and skips unrecognised keys along with their values. After the object closes,
 * it rejects any required key that never appeared. The four string fields share one adapter, while
 * configs uses a String-to-Any map adapter.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CustomAlbumBeanJsonAdapter(moshi: Moshi) : JsonAdapter<CustomAlbumBean>() {
    /**
     * selectName returns a key's position in this list, so indices 0 to 4 in fromJson depend on
     * this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("previewImagePath",
            "bgImagePath",
            "resPath",
            "deviceModel",
            "configs")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "previewImagePath")

    /**
     * Values in configs are typed Any, so the adapter Moshi resolves for this map type decides
     * their runtime types.
     */
    private val hashMapOfStringAnyAdapter: JsonAdapter<HashMap<String, Any>> = moshi.adapter(Types.newParameterizedType(HashMap::class.java, String::class.java, Any::class.java),
            emptySet(), "configs")

    override fun toString(): String = "GeneratedJsonAdapter(CustomAlbumBean)"

    override fun fromJson(reader: JsonReader): CustomAlbumBean {
        var previewImagePath: String? = null
        var bgImagePath: String? = null
        var resPath: String? = null
        var deviceModel: String? = null
        var configs: HashMap<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each case rejects an explicit JSON null at once, naming the field in the error.
                // A repeated key overwrites the earlier value.
                0 -> previewImagePath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("previewImagePath",
                                "previewImagePath", reader)
                1 -> bgImagePath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bgImagePath",
                                "bgImagePath", reader)
                2 -> resPath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resPath",
                                "resPath", reader)
                3 -> deviceModel = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceModel",
                                "deviceModel", reader)
                4 -> configs = hashMapOfStringAnyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("configs",
                                "configs", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unknown name and its value must be consumed. Otherwise the next
                    // hasNext and selectName calls would land on the leftover value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A null local here means that key was absent. For example, an object lacking resPath
        // fails with a missing-property error for resPath even if every other key was valid.
        return CustomAlbumBean(
                previewImagePath = previewImagePath ?: throw Util.missingProperty("previewImagePath",
                        "previewImagePath", reader),
                bgImagePath = bgImagePath ?: throw Util.missingProperty("bgImagePath",
                        "bgImagePath", reader),
                resPath = resPath ?: throw Util.missingProperty("resPath", "resPath", reader),
                deviceModel = deviceModel ?: throw Util.missingProperty("deviceModel",
                        "deviceModel", reader),
                configs = configs ?: throw Util.missingProperty("configs", "configs", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CustomAlbumBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order, whatever order they were read in. A round trip
        // can therefore reorder keys, and it drops any unknown keys that were skipped.
        writer.beginObject()
        writer.name("previewImagePath")
        stringAdapter.toJson(writer, value_.previewImagePath)
        writer.name("bgImagePath")
        stringAdapter.toJson(writer, value_.bgImagePath)
        writer.name("resPath")
        stringAdapter.toJson(writer, value_.resPath)
        writer.name("deviceModel")
        stringAdapter.toJson(writer, value_.deviceModel)
        writer.name("configs")
        hashMapOfStringAnyAdapter.toJson(writer, value_.configs)
        writer.endObject()
    }
}
