/*
 * Converts AlbumListBean to and from a JSON object with the keys deviceId, slotIndex and
 * dialJsonData. Reading walks the object once. It matches each key against the options table and
 * stores the value in a local variable. After the object closes, every field must have been seen,
 * or a missing-property error is thrown. Writing emits the three keys in a fixed order.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * -------------------------------------------------------
 * @description:表盘列表
 * -------------------------------------------------------
 **/
class AlbumListBeanJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumListBean>() {
    /**
     * selectName returns a key's position in this list, so the when branches in fromJson must
     * match this order. Reordering or renaming a key here means changing those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceId",
            "slotIndex",
            "dialJsonData")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "deviceId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "slotIndex")

    override fun toString(): String = "GeneratedJsonAdapter(AlbumListBean)"

    override fun fromJson(reader: JsonReader): AlbumListBean {
        var deviceId: String? = null
        var slotIndex: Int? = null
        var dialJsonData: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once, naming the field. If a key appears twice,
                // the later value wins.
                0 -> deviceId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                1 -> slotIndex = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("slotIndex", "slotIndex", reader)
                2 -> dialJsonData = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dialJsonData", "dialJsonData", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local that is still null here means its key never appeared, since nulls were rejected
        // while reading. For example, {"deviceId":"a","slotIndex":1} fails with a missing-property
        // error for dialJsonData.
        return AlbumListBean(
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                slotIndex = slotIndex ?: throw Util.missingProperty("slotIndex", "slotIndex", reader),
                dialJsonData = dialJsonData ?: throw Util.missingProperty("dialJsonData", "dialJsonData", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AlbumListBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("slotIndex")
        intAdapter.toJson(writer, value_.slotIndex)
        writer.name("dialJsonData")
        stringAdapter.toJson(writer, value_.dialJsonData)
        writer.endObject()
    }
}
