/*
 * Reads and writes StepBean as a JSON object of eleven optional keys. fromJson decodes each key it
 * finds and records that key's presence in a bit mask. When every key appeared, it calls the
 * normal constructor. Otherwise it passes the mask to a reflectively found defaults constructor,
 * cached in constructorRef, so absent properties take their declared defaults. toJson writes all
 * eleven names in declaration order through the same shared adapters.
 */
package com.calrovia.alice.business.step.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class StepBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StepBean>() {
  /**
   * Positions 0 to 10 follow StepBean's parameter order, and each position is also the bit index
   * cleared in mask0 for that key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("step", "goalStep", "calories",
      "distance", "hourSteps", "weekStep", "avgStep", "reachDays", "weekCalories", "weekDistance",
      "dayStepList")

  /**
   * One instance serves all five Int? keys, just as the Double? adapter below serves all four
   * Double? keys, so "step" here only names the property in Moshi error messages.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "step")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "calories")

  private val nullableMutableListOfFloatAdapter: JsonAdapter<MutableList<Float>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      Float::class.javaObjectType), emptySet(), "hourSteps")

  private val nullableMutableListOfDayStepListDTOAdapter: JsonAdapter<MutableList<DayStepListDTO>?>
      = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      DayStepListDTO::class.java), emptySet(), "dayStepList")

  /**
   * Filled on the first partial object and reused afterwards; it is volatile so that a lookup done
   * on one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<StepBean>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "StepBean" + ")"

  override fun fromJson(reader: JsonReader): StepBean {
    var step: Int? = null
    var goalStep: Int? = null
    var calories: Double? = null
    var distance: Double? = null
    var hourSteps: MutableList<Float>? = null
    var weekStep: Int? = null
    var avgStep: Int? = null
    var reachDays: Int? = null
    var weekCalories: Double? = null
    var weekDistance: Double? = null
    var dayStepList: MutableList<DayStepListDTO>? = null
    // All 32 bits start set and each key read clears its own bit, so a set bit among the low 11
    // marks an absent property.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          step = nullableIntAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null counts as
          // present.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          goalStep = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          calories = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          distance = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          hourSteps = nullableMutableListOfFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          weekStep = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          avgStep = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          reachDays = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          weekCalories = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          weekDistance = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          dayStepList = nullableMutableListOfDayStepListDTOAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff800 is -1 with bits 0 to 10 cleared, meaning all eleven keys were present. For
    // example, a body with only step and goalStep leaves mask0 = 0xfffffffc, with bits 2 to 10
    // still set, and falls to the else branch.
    if (mask0 == 0xfffff800.toInt()) {
      // All parameters with defaults are present.
      @Suppress("UNCHECKED_CAST")
      return StepBean(
          step = step,
          goalStep = goalStep,
          calories = calories,
          distance = distance,
          hourSteps = hourSteps,
          weekStep = weekStep,
          avgStep = avgStep,
          reachDays = reachDays,
          weekCalories = weekCalories,
          weekDistance = weekDistance,
          dayStepList = dayStepList
      )
	} else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StepBean> = this.constructorRef ?:
          StepBean::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          MutableList::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask argument tells the defaults constructor which parameters to replace with their
      // defaults, and the trailing null fills the constructor-marker slot. In the example above,
      // calories through dayStepList end up null.
      return localConstructor.newInstance(
          step,
          goalStep,
          calories,
          distance,
          hourSteps,
          weekStep,
          avgStep,
          reachDays,
          weekCalories,
          weekDistance,
          dayStepList,
          mask0,
          null
      )
    }
  }

  /**
   * Null properties are still passed to the nullable adapters, so whether a key appears with null
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: StepBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table, whichever properties are null.
    writer.beginObject()
    writer.name("step")
    nullableIntAdapter.toJson(writer, value.step)
    writer.name("goalStep")
    nullableIntAdapter.toJson(writer, value.goalStep)
    writer.name("calories")
    nullableDoubleAdapter.toJson(writer, value.calories)
    writer.name("distance")
    nullableDoubleAdapter.toJson(writer, value.distance)
    writer.name("hourSteps")
    nullableMutableListOfFloatAdapter.toJson(writer, value.hourSteps)
    writer.name("weekStep")
    nullableIntAdapter.toJson(writer, value.weekStep)
    writer.name("avgStep")
    nullableIntAdapter.toJson(writer, value.avgStep)
    writer.name("reachDays")
    nullableIntAdapter.toJson(writer, value.reachDays)
    writer.name("weekCalories")
    nullableDoubleAdapter.toJson(writer, value.weekCalories)
    writer.name("weekDistance")
    nullableDoubleAdapter.toJson(writer, value.weekDistance)
    writer.name("dayStepList")
    nullableMutableListOfDayStepListDTOAdapter.toJson(writer, value.dayStepList)
    writer.endObject()
  }
}
