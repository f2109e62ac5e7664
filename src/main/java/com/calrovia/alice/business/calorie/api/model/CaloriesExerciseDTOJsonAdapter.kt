/*
 * Converts a three-field exercise JSON object to and from CaloriesExerciseDTO with Moshi. Reading
 * sets a local for each known key and skips unknown keys. A missing key leaves its local null, and
 * all three values go straight to the constructor, so no presence mask is needed. Writing emits
 * calories, exerciseType and percent in that order through the same adapters.
 */
package com.calrovia.alice.business.calorie.api.model

import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CaloriesExerciseDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CaloriesExerciseDTO>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("calories", "exerciseType", "percent")
    /**
     * Uses the boxed Float type so the result can be null; the same adapter reads both calories
     * and percent.
     */
    private val floatAdapter =
        moshi.adapter<Float?>(
            Float::class.javaObjectType,
            emptySet(),
            "calories",
        )
    /**
     * Delegates the enum conversion to whatever adapter Moshi resolves for ExerciseType.
     */
    private val exerciseTypeAdapter =
        moshi.adapter<ExerciseType?>(
            ExerciseType::class.java,
            emptySet(),
            "exerciseType",
        )

    override fun toString(): String = "GeneratedJsonAdapter(CaloriesExerciseDTO)"

    override fun fromJson(reader: JsonReader): CaloriesExerciseDTO {
        var calories: Float? = null
        var exerciseType: ExerciseType? = null
        var percent: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The index follows the options order: 0 is calories, 1 is exerciseType and 2 is
            // percent. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    calories = floatAdapter.fromJson(reader)
                }

                1 -> {
                    exerciseType = exerciseTypeAdapter.fromJson(reader)
                }

                2 -> {
                    percent = floatAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Missing keys arrive here as null, since the constructor is called with every argument.
        return CaloriesExerciseDTO(
            calories = calories,
            exerciseType = exerciseType,
            percent = percent,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: CaloriesExerciseDTO?,
    ) {
        // A null DTO is rejected; callers that need to write nullable values go through
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("calories")
        floatAdapter.toJson(writer, value.calories)
        writer.name("exerciseType")
        exerciseTypeAdapter.toJson(writer, value.exerciseType)
        writer.name("percent")
        floatAdapter.toJson(writer, value.percent)
        writer.endObject()
    }
}
