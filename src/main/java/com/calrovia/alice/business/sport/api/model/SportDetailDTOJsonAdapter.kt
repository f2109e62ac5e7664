/*
 * Converts SportDetailDTO to and from a JSON object that holds three nested objects, exerciseInfo,
 * heartRateInfo and speedInfo, each of them optional. fromJson hands each recognised key to the
 * adapter for that nested type and leaves absent keys as null. toJson writes the three keys in a
 * fixed order through the same adapters. The nested adapters are looked up from the Moshi instance
 * when this one is built, so the parsing of each nested object is left to whatever adapter Moshi
 * returns for its type.
 */
package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi 生成的代理类，
 * 会自动序列化和反序列化 SportDetailDTO 类
 */
class SportDetailDTOJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SportDetailDTO>() {
    override fun fromJson(reader: JsonReader): SportDetailDTO {
        var exerciseInfo: ExerciseInfo? = null
        var heartRateInfo: HeartRateInfo? = null
        var speedInfo: SpeedInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The indices follow options: exerciseInfo is 0, heartRateInfo is 1 and speedInfo is
            // 2. An error inside a nested object is thrown by the nested adapter and stops this
            // read as well.
            when (reader.selectName(options)) {
                0 -> exerciseInfo = nullableExerciseInfoAdapter.fromJson(reader)
                1 -> heartRateInfo = nullableHeartRateInfoAdapter.fromJson(reader)
                2 -> speedInfo = nullableSpeedInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SportDetailDTO(
                exerciseInfo = exerciseInfo,
                heartRateInfo = heartRateInfo,
                speedInfo = speedInfo,
        )
    }

    /**
     * A null SportDetailDTO is rejected here, but null nested fields are passed on to the nullable
     * adapters.
     */
    override fun toJson(writer: JsonWriter, value_: SportDetailDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("exerciseInfo")
        nullableExerciseInfoAdapter.toJson(writer, value_.exerciseInfo)
        writer.name("heartRateInfo")
        nullableHeartRateInfoAdapter.toJson(writer, value_.heartRateInfo)
        writer.name("speedInfo")
        nullableSpeedInfoAdapter.toJson(writer, value_.speedInfo)
        writer.endObject()
    }

    private val options = JsonReader.Options.of(
        "exerciseInfo",
        "heartRateInfo",
        "speedInfo",
    )

    private val nullableExerciseInfoAdapter: JsonAdapter<ExerciseInfo?> =
        moshi.adapter(
            ExerciseInfo::class.java,
            emptySet(),
            "exerciseInfo"
        )

    private val nullableHeartRateInfoAdapter: JsonAdapter<HeartRateInfo?> =
        moshi.adapter(
            HeartRateInfo::class.java,
            emptySet(),
            "heartRateInfo"
        )

    private val nullableSpeedInfoAdapter: JsonAdapter<SpeedInfo?> =
        moshi.adapter(
            SpeedInfo::class.java,
            emptySet(),
            "speedInfo"
        )

    /**
     * 36 is the length of GeneratedJsonAdapter(SportDetailDTO): 21 plus 14 plus 1.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SportDetailDTO").append(')')
    }
}
