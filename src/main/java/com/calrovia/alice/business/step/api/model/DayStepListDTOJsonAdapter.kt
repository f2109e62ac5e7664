/*
 * Converts DayStepListDTO to and from a JSON object with the keys step, goal and measurementDate.
 * Reading matches each key against a prepared options table and decodes it with the primitive
 * adapter built in the constructor. The object is built only after the closing brace, so all three
 * fields are required and non-null. Writing emits the three keys in a fixed order.
 */
package com.calrovia.alice.business.step.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DayStepListDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DayStepListDTO>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is step, 1 is goal and 2 is
   * measurementDate.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("step", "goal",
      "measurementDate")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "step")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "goal")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "measurementDate")

  override fun toString(): String = "GeneratedJsonAdapter(" + "DayStepListDTO" + ")"

  override fun fromJson(reader: JsonReader): DayStepListDTO {
    var step: Float? = null
    var goal: Int? = null
    var measurementDate: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key seen twice overwrites the earlier value, and -1 means the name is not in options.
      when (reader.selectName(options)) {
        0 -> {
          step = floatAdapter.fromJson(reader)
          // An explicit JSON null is rejected at once rather than treated as missing.
          if (step == null) {
            throw Util.unexpectedNull("step", "step", reader)
          }
        }
        1 -> {
          goal = intAdapter.fromJson(reader)
          if (goal == null) {
            throw Util.unexpectedNull("goal", "goal", reader)
          }
        }
        2 -> {
          measurementDate = longAdapter.fromJson(reader)
          if (measurementDate == null) {
            throw Util.unexpectedNull("measurementDate", "measurementDate", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key absent from the object throws here. For example, {"step":5.0,"goal":8000} fails on
    // measurementDate.
    return DayStepListDTO(
        step = step ?: throw Util.missingProperty("step", "step", reader),
        goal = goal ?: throw Util.missingProperty("goal", "goal", reader),
        measurementDate = measurementDate ?: throw Util.missingProperty("measurementDate", "measurementDate", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: DayStepListDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("step")
    floatAdapter.toJson(writer, value.step)
    writer.name("goal")
    intAdapter.toJson(writer, value.goal)
    writer.name("measurementDate")
    longAdapter.toJson(writer, value.measurementDate)
    writer.endObject()
  }
}
