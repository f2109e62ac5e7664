/*
 * Converts DayExerciseListDTO to and from a JSON object. Writing always emits all three keys in
 * fixed order through per-type delegate adapters. Reading matches key names by index, records
 * which defaulted fields appeared in a bit mask, and then either calls the primary constructor
 * when both appeared or uses a cached synthetic constructor so Kotlin applies the declared
 * defaults. A missing or null date always fails.
 */
package com.calrovia.alice.business.exercise.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DayExerciseListDTOJsonAdapter(moshi: Moshi) : JsonAdapter<DayExerciseListDTO>() {
  /**
   * Indexes 0, 1 and 2 here are the values selectName returns in fromJson, so this order must
   * match the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("reachGoal", "exerciseDuration",
        "date")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "reachGoal")

  private val floatAdapter: JsonAdapter<Float> =
      moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "exerciseDuration")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "date")

  /**
   * Filled on the first read that lacks a defaulted key; two threads racing only repeat the
   * reflective lookup and store an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<DayExerciseListDTO>? = null

  override fun toJson(writer: JsonWriter, value: DayExerciseListDTO?) {
    if (value == null) {
      // A null DTO is refused; callers wanting null output must wrap this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reachGoal")
    booleanAdapter.toJson(writer, value.reachGoal)
    writer.name("exerciseDuration")
    floatAdapter.toJson(writer, value.exerciseDuration)
    writer.name("date")
    stringAdapter.toJson(writer, value.date)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(" + "DayExerciseListDTO" + ")"

  override fun fromJson(reader: JsonReader): DayExerciseListDTO {
    // These starting values are placeholders; in the defaults path Kotlin ignores them for any
    // field whose mask bit is still set.
    var reachGoal: Boolean? = false
    var exerciseDuration: Float? = 0f
    var date: String? = null
    // Starts as all ones; bit 0 stands for reachGoal and bit 1 for exerciseDuration, and a set bit
    // means the key was absent.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // reachGoal
          reachGoal = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("reachGoal", "reachGoal", reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          // exerciseDuration
          exerciseDuration = floatAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("exerciseDuration", "exerciseDuration", reader)
          mask = mask and 0x2.inv()
        }
        // date clears no mask bit because it has no default; its absence is caught after the loop.
        2 -> date = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("date", "date", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared, so both defaulted keys were read; JSON with only
    // reachGoal and date leaves 0xfffffffd and goes to the else branch.
    if (mask == 0xfffffffc.toInt()) {
      return DayExerciseListDTO(
          reachGoal = reachGoal!!,
          exerciseDuration = exerciseDuration!!,
          date = date ?: throw Util.missingProperty("date", "date", reader)
      )
    } else {
      // The synthetic constructor takes the three fields, the mask and a marker; a missing
      // exerciseDuration leaves bit 1 set, so the 0f placeholder is replaced by the declared
      // default.
      @Suppress("DEPRECATION")
      val localConstructor = this.constructorRef ?:
          DayExerciseListDTO::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              Float::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          reachGoal,
          exerciseDuration,
          date ?: throw Util.missingProperty("date", "date", reader),
          mask,// flags for optional parameters
          null // default constructor marker
      )
    }
  }
}
