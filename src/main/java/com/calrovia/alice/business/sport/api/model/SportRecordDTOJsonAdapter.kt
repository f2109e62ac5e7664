/*
 * Converts SportRecordDTO to and from a twelve-key JSON object. It uses five nullable adapters,
 * for Float, Long, String, ExerciseType and Int, which Moshi resolves once in the constructor and
 * which are shared by every field of the same type. fromJson starts every field as null and fills
 * each key it recognises through the adapter for that key's type. It skips unknown keys and then
 * builds the record from whatever it found. toJson writes the fields in a fixed order and rejects
 * a null record.
 */
package com.calrovia.alice.business.sport.api.model

import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SportRecordDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SportRecordDTO>() {
  /**
   * Indices follow this order and must line up with the when branches in fromJson. For example, 0
   * to 3 are the four float fields, 4 is endTime, 7 is exerciseType and 11 is step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("avgSpeed", "bestSpeed", "calories", "distance", "endTime", "exerciseName", "exerciseTime", "exerciseType", "icon", "id", "startTime", "step")

  /**
   * javaObjectType requests the boxed Float type, so the adapter can return null for JSON null.
   * The one instance serves avgSpeed, bestSpeed, calories and distance alike.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "avgSpeed")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "endTime")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "exerciseName")

  private val nullableExerciseTypeAdapter: JsonAdapter<ExerciseType?> =
      moshi.adapter(ExerciseType::class.java, emptySet(), "exerciseType")

  /**
   * The boxed Int type keeps step nullable, matching the Int? field in the DTO.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "step")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SportRecordDTO").append(')') }

  override fun fromJson(reader: JsonReader): SportRecordDTO {
    var avgSpeed: Float? = null
    var bestSpeed: Float? = null
    var calories: Float? = null
    var distance: Float? = null
    var endTime: Long? = null
    var exerciseName: String? = null
    var exerciseTime: Long? = null
    var exerciseType: ExerciseType? = null
    var icon: String? = null
    var id: String? = null
    var startTime: Long? = null
    var step: Int? = null
    reader.beginObject()
    // Keys may come in any order, and a duplicated key keeps its last value. For example,
    // {"step":5,"foo":1} sets step through index 11, skips foo through index -1, and leaves the
    // other eleven fields null.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> avgSpeed = nullableFloatAdapter.fromJson(reader)
        1 -> bestSpeed = nullableFloatAdapter.fromJson(reader)
        2 -> calories = nullableFloatAdapter.fromJson(reader)
        3 -> distance = nullableFloatAdapter.fromJson(reader)
        4 -> endTime = nullableLongAdapter.fromJson(reader)
        5 -> exerciseName = nullableStringAdapter.fromJson(reader)
        6 -> exerciseTime = nullableLongAdapter.fromJson(reader)
        7 -> exerciseType = nullableExerciseTypeAdapter.fromJson(reader)
        8 -> icon = nullableStringAdapter.fromJson(reader)
        9 -> id = nullableStringAdapter.fromJson(reader)
        10 -> startTime = nullableLongAdapter.fromJson(reader)
        11 -> step = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No key is required, so missing keys never make this fail. An empty object {} produces a
    // record whose twelve fields are all null.
    return SportRecordDTO(
        avgSpeed = avgSpeed,
        bestSpeed = bestSpeed,
        calories = calories,
        distance = distance,
        endTime = endTime,
        exerciseName = exerciseName,
        exerciseTime = exerciseTime,
        exerciseType = exerciseType,
        icon = icon,
        id = id,
        startTime = startTime,
        step = step
    )
  }

  /**
   * Key order here is fixed, whatever order the fields arrived in. Null fields still go through
   * their adapters, so whether those keys appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: SportRecordDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("avgSpeed")
    nullableFloatAdapter.toJson(writer, value_.avgSpeed)
    writer.name("bestSpeed")
    nullableFloatAdapter.toJson(writer, value_.bestSpeed)
    writer.name("calories")
    nullableFloatAdapter.toJson(writer, value_.calories)
    writer.name("distance")
    nullableFloatAdapter.toJson(writer, value_.distance)
    writer.name("endTime")
    nullableLongAdapter.toJson(writer, value_.endTime)
    writer.name("exerciseName")
    nullableStringAdapter.toJson(writer, value_.exerciseName)
    writer.name("exerciseTime")
    nullableLongAdapter.toJson(writer, value_.exerciseTime)
    writer.name("exerciseType")
    nullableExerciseTypeAdapter.toJson(writer, value_.exerciseType)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("startTime")
    nullableLongAdapter.toJson(writer, value_.startTime)
    writer.name("step")
    nullableIntAdapter.toJson(writer, value_.step)
    writer.endObject()
  }
}
