/*
 * Converts ExerciseBean to and from a JSON object. Writing passes all eight fields, nulls
 * included, to nullable delegate adapters in fixed order. Reading stores each recognised key in a
 * local, clears one mask bit per key seen and skips unknown keys. Since every field is nullable,
 * an explicit JSON null is accepted as is. When all eight keys appeared the primary constructor is
 * used; otherwise a cached synthetic constructor lets absent fields take their declared defaults.
 */
package com.calrovia.alice.business.exercise.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExerciseBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ExerciseBean>() {
  /**
   * Index n here is both the when branch in fromJson and mask bit 1 shl n, from 0x1 for
   * exerciseDuration to 0x80 for exerciseDayList.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("exerciseDuration", "reachGoal",
        "exerciseGoal", "exerciseList", "avgExerciseDuration", "reachGoalDays",
        "totalExerciseDuration", "exerciseDayList")

  /**
   * The one Int? adapter serves all five integer fields, both when writing and when reading.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "exerciseDuration")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "reachGoal")

  /**
   * The element type is boxed Float, matching the MutableList<Float> field.
   */
  private val nullableMutableListOfFloatAdapter: JsonAdapter<MutableList<Float>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, Float::class.javaObjectType),
      emptySet(), "exerciseList")

  private val nullableMutableListOfDayExerciseListDTOAdapter:
      JsonAdapter<MutableList<DayExerciseListDTO>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      DayExerciseListDTO::class.java), emptySet(), "exerciseDayList")

  /**
   * Looked up once, on the first read that lacks at least one key, then reused.
   */
  @Volatile
  private var constructorRef: Constructor<ExerciseBean>? = null

  override fun toJson(writer: JsonWriter, value: ExerciseBean?) {
    // A null bean is refused; wrap with nullSafe() to write null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exerciseDuration")
    nullableIntAdapter.toJson(writer, value.exerciseDuration)
    writer.name("reachGoal")
    nullableBooleanAdapter.toJson(writer, value.reachGoal)
    writer.name("exerciseGoal")
    nullableIntAdapter.toJson(writer, value.exerciseGoal)
    writer.name("exerciseList")
    nullableMutableListOfFloatAdapter.toJson(writer, value.exerciseList)
    writer.name("avgExerciseDuration")
    nullableIntAdapter.toJson(writer, value.avgExerciseDuration)
    writer.name("reachGoalDays")
    nullableIntAdapter.toJson(writer, value.reachGoalDays)
    writer.name("totalExerciseDuration")
    nullableIntAdapter.toJson(writer, value.totalExerciseDuration)
    writer.name("exerciseDayList")
    nullableMutableListOfDayExerciseListDTOAdapter.toJson(writer, value.exerciseDayList)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(" + "ExerciseBean" + ")"

  override fun fromJson(reader: JsonReader): ExerciseBean {
    var exerciseDuration: Int? = null
    var reachGoal: Boolean? = null
    var exerciseGoal: Int? = null
    var exerciseList: MutableList<Float>? = null
    var avgExerciseDuration: Int? = null
    var reachGoalDays: Int? = null
    var totalExerciseDuration: Int? = null
    var exerciseDayList: MutableList<DayExerciseListDTO>? = null
    // Bit n set means key n was not seen; only the low eight bits are used.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for a name not in options, which the last branch skips with its value.
      when (reader.selectName(options)) {
        0 -> {
          // exerciseDuration
          exerciseDuration = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x1.inv()
        }
        1 -> {
          // reachGoal
          reachGoal = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 0x2.inv()
        }
        2 -> {
          // exerciseGoal
          exerciseGoal = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x4.inv()
        }
        3 -> {
          // exerciseList
          exerciseList = nullableMutableListOfFloatAdapter.fromJson(reader)
          mask = mask and 0x8.inv()
        }
        4 -> {
          // avgExerciseDuration
          avgExerciseDuration = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          // reachGoalDays
          reachGoalDays = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          // totalExerciseDuration
          totalExerciseDuration = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x40.inv()
        }
        7 -> {
          // exerciseDayList
          exerciseDayList = nullableMutableListOfDayExerciseListDTOAdapter.fromJson(reader)
          mask = mask and 0x80.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff00 has the low eight bits cleared, meaning every key was seen; JSON with only
    // exerciseDuration and reachGoal leaves 0xfffffffc and takes the else branch.
    if (mask == 0xffffff00.toInt()) {
      return ExerciseBean(
          exerciseDuration = exerciseDuration,
          reachGoal = reachGoal,
          exerciseGoal = exerciseGoal,
          exerciseList = exerciseList,
          avgExerciseDuration = avgExerciseDuration,
          reachGoalDays = reachGoalDays,
          totalExerciseDuration = totalExerciseDuration,
          exerciseDayList = exerciseDayList
      )
    } else {
      // MutableList parameters appear as List because both map to java.util.List on the JVM; the
      // order is the eight fields, the mask int, then the marker.
      @Suppress("DEPRECATION")
      val localConstructor = this.constructorRef ?:
          ExerciseBean::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              Boolean::class.javaObjectType, Int::class.javaObjectType, List::class.java,
              Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // With mask 0xfffffffc, bits 2 to 7 are set, so exerciseGoal through exerciseDayList take
      // their declared null defaults whatever the locals hold.
      return localConstructor.newInstance(
          exerciseDuration,
          reachGoal,
          exerciseGoal,
          exerciseList,
          avgExerciseDuration,
          reachGoalDays,
          totalExerciseDuration,
          exerciseDayList,
          mask,// flags for optional parameters
          null // default constructor marker
      )
    }
  }
}
