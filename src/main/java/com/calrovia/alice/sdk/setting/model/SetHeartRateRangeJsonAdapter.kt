/*
 * Converts SetHeartRateRange to and from a JSON object with the keys duration and level0 to
 * level4. fromJson collects each key into a nullable local in any order. It ignores unknown keys
 * and builds the object only after the closing brace, so a key that is present but null and a key
 * that is absent both raise an exception. toJson always writes all six keys in a fixed order and
 * refuses a null value instead of writing JSON null.
 */
package com.calrovia.alice.sdk.setting.model

import com.calrovia.alice.sdk.setting.enums.HRDetectMode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetHeartRateRangeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetHeartRateRange>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("duration", "level0", "level1",
            "level2", "level3", "level4")

    private val hRDetectModeAdapter: JsonAdapter<HRDetectMode> =
            moshi.adapter(HRDetectMode::class.java, emptySet(), "duration")

    /**
     * The single Int adapter is shared by all five level fields, since they share one type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "level0")

    public override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("SetHeartRateRange").append(')') }

    public override fun fromJson(reader: JsonReader): SetHeartRateRange {
        var duration: HRDetectMode? = null
        var level0: Int? = null
        var level1: Int? = null
        var level2: Int? = null
        var level3: Int? = null
        var level4: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the matching index in options, or -1 for a name not listed. If a
            // key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null for a present key fails here at once, naming the field and
                // the reader's path.
                0 -> duration = hRDetectModeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("duration", "duration", reader)
                1 -> level0 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level0",
                        "level0", reader)
                2 -> level1 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level1",
                        "level1", reader)
                3 -> level2 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level2",
                        "level2", reader)
                4 -> level3 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level3",
                        "level3", reader)
                5 -> level4 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level4",
                        "level4", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the whole object is reported only here. For example, an object holding
        // duration and level0 to level3 throws missingProperty for level4.
        return SetHeartRateRange(
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
            level0 = level0 ?: throw Util.missingProperty("level0", "level0", reader),
            level1 = level1 ?: throw Util.missingProperty("level1", "level1", reader),
            level2 = level2 ?: throw Util.missingProperty("level2", "level2", reader),
            level3 = level3 ?: throw Util.missingProperty("level3", "level3", reader),
            level4 = level4 ?: throw Util.missingProperty("level4", "level4", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SetHeartRateRange?) {
        if (value_ == null) {
            // Nullable values must go through nullSafe(), which handles null before this method is
            // reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("duration")
        hRDetectModeAdapter.toJson(writer, value_.duration)
        writer.name("level0")
        intAdapter.toJson(writer, value_.level0)
        writer.name("level1")
        intAdapter.toJson(writer, value_.level1)
        writer.name("level2")
        intAdapter.toJson(writer, value_.level2)
        writer.name("level3")
        intAdapter.toJson(writer, value_.level3)
        writer.name("level4")
        intAdapter.toJson(writer, value_.level4)
        writer.endObject()
    }
}
