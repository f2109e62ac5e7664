/*
 * Converts OneGetDialsIdReq to and from a JSON object with the keys userId, deviceId and
 * firmwareWatchFaceIds, handing each value to an adapter taken from the Moshi instance at
 * construction. fromJson accepts the keys in any order, matches them by position in options, skips
 * unknown keys, and rejects an explicit null for any of the three. When the object closes, a key
 * that never appeared raises a missing-property error, so all three are required. toJson writes
 * the three keys in a fixed order and refuses a null value.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OneGetDialsIdReqJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OneGetDialsIdReq>() {
    /**
     * selectName returns the position of a name in this list, so the order here must match
     * branches 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("userId", "deviceId", "firmwareWatchFaceIds")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "userId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deviceId")
    private val mutableListOfStringAdapter = moshi.adapter<MutableList<String>>(
        Types.newParameterizedType(
            MutableList::class.java,
            String::class.java,
        ),
        emptySet(),
        "firmwareWatchFaceIds",
    )

    override fun fromJson(reader: JsonReader): OneGetDialsIdReq {
        var _userId: Long? = null
        var _deviceId: String? = null
        var _firmwareWatchFaceIds: MutableList<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key repeats, the later value overwrites the earlier one.
                0 -> _userId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
                1 -> _deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                2 -> _firmwareWatchFaceIds = mutableListOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "firmwareWatchFaceIds",
                        "firmwareWatchFaceIds",
                        reader,
                    )
                else -> {
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value.
                    reader.skipName(); reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Null checks here catch keys that never appeared, because an explicit JSON null has
        // already thrown inside the loop.
        return OneGetDialsIdReq(
            userId = _userId ?: throw Util.missingProperty("userId", "userId", reader),
            deviceId = _deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            firmwareWatchFaceIds = _firmwareWatchFaceIds ?: throw Util.missingProperty("firmwareWatchFaceIds", "firmwareWatchFaceIds", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: OneGetDialsIdReq?,
    ) {
        // Callers that need null output have to wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        longAdapter.toJson(writer, value_.userId)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("firmwareWatchFaceIds")
        mutableListOfStringAdapter.toJson(writer, value_.firmwareWatchFaceIds)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("OneGetDialsIdReq").append(')') }
}
