/*
 * Converts SleepDetailDTO to and from JSON objects through Moshi. fromJson reads keys in any order
 * into nullable locals, hands each value to one of the adapters resolved once in the constructor,
 * and then builds the object. toJson writes all ten properties in a fixed order. Required
 * properties fail on an explicit JSON null or a missing key, and unknown keys are skipped. Only
 * isNightSleep is tracked in a bit mask: when it is absent, the object is built through a
 * reflectively found constructor that is cached in constructorRef.
 */
package com.calrovia.alice.business.sleep.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SleepDetailDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SleepDetailDTO>() {
  /**
   * The when branches in fromJson match keys by their index in this list (0 for belongDay through
   * 9 for wakeUp), so reordering or inserting a name means renumbering those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("belongDay", "fallSleep",
      "hasRem", "isNightSleep", "ninetySleepRatios", "sleepDuration", "sleepScore",
      "sleepSegments", "totalSleepRatios", "wakeUp")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "belongDay")

  /**
   * Shared by the three required SleepBaseDTO properties fallSleep, sleepDuration and wakeUp;
   * sleepScore, which may be null, uses nullableSleepBaseDTOAdapter instead.
   */
  private val sleepBaseDTOAdapter: JsonAdapter<SleepBaseDTO> =
      moshi.adapter(SleepBaseDTO::class.java, emptySet(), "fallSleep")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasRem")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.java, emptySet(), "isNightSleep")

  /**
   * One adapter serves both ninetySleepRatios and totalSleepRatios, which have the same nullable
   * list type.
   */
  private val nullableMutableListOfSleepRatioDTOAdapter:
      JsonAdapter<MutableList<SleepRatioDTO>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, SleepRatioDTO::class.java),
      emptySet(), "ninetySleepRatios")

  private val nullableSleepBaseDTOAdapter: JsonAdapter<SleepBaseDTO?> =
      moshi.adapter(SleepBaseDTO::class.java, emptySet(), "sleepScore")

  private val mutableListOfSleepSegmentAdapter: JsonAdapter<MutableList<SleepSegment>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, SleepSegment::class.java),
      emptySet(), "sleepSegments")

  @Volatile
  private var constructorRef: Constructor<SleepDetailDTO>? = null

  /**
   * The capacity 36 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 14 for "SleepDetailDTO" and 1 for ")".
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SleepDetailDTO").append(')') }

  override fun fromJson(reader: JsonReader): SleepDetailDTO {
    var belongDay: Long? = null
    var fallSleep: SleepBaseDTO? = null
    var hasRem: Boolean? = null
    var isNightSleep: Boolean? = null
    var ninetySleepRatios: MutableList<SleepRatioDTO>? = null
    var sleepDuration: SleepBaseDTO? = null
    var sleepScore: SleepBaseDTO? = null
    var sleepSegments: MutableList<SleepSegment>? = null
    var totalSleepRatios: MutableList<SleepRatioDTO>? = null
    var wakeUp: SleepBaseDTO? = null
    // -1 has all 32 bits set, meaning every defaulted parameter still takes its default; bit 3
    // (value 8) stands for isNightSleep, the fourth constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null fails here through unexpectedNull, while a key
        // that never appears fails later through missingProperty.
        0 -> belongDay =
            longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("belongDay", "belongDay",
                reader)
        1 -> fallSleep =
            sleepBaseDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fallSleep",
                "fallSleep", reader)
        2 -> hasRem =
            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasRem", "hasRem", reader)
        3 -> {
          isNightSleep = nullableBooleanAdapter.fromJson(reader)
          // Clears bit 3 even when the value read is null, because an explicit null counts as
          // given and must override the default. For example, -1 and 0xfffffff7 gives 0xfffffff7.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        // No mask bit tracks this field, so an absent key and an explicit null both leave it null.
        4 -> ninetySleepRatios = nullableMutableListOfSleepRatioDTOAdapter.fromJson(reader)
        5 -> sleepDuration =
            sleepBaseDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sleepDuration",
                "sleepDuration", reader)
        6 -> sleepScore = nullableSleepBaseDTOAdapter.fromJson(reader)
        7 -> sleepSegments =
            mutableListOfSleepSegmentAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("sleepSegments", "sleepSegments", reader)
        8 -> totalSleepRatios = nullableMutableListOfSleepRatioDTOAdapter.fromJson(reader)
        9 -> wakeUp =
            sleepBaseDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wakeUp", "wakeUp",
                reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, so that extra keys sent by the server
          // neither break parsing nor shift the reader.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when isNightSleep was read. Any other mask value means the parameter's default
    // must be applied, which the plain Kotlin constructor call cannot express here.
    if (mask0 == 0xfffffff7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SleepDetailDTO(
        belongDay = belongDay ?: throw Util.missingProperty("belongDay", "belongDay", reader),
        fallSleep = fallSleep ?: throw Util.missingProperty("fallSleep", "fallSleep", reader),
        hasRem = hasRem ?: throw Util.missingProperty("hasRem", "hasRem", reader),
        isNightSleep = isNightSleep,
        ninetySleepRatios = ninetySleepRatios,
        sleepDuration = sleepDuration ?: throw Util.missingProperty("sleepDuration",
            "sleepDuration", reader),
        sleepScore = sleepScore,
        sleepSegments = sleepSegments ?: throw Util.missingProperty("sleepSegments",
            "sleepSegments", reader),
        totalSleepRatios = totalSleepRatios,
        wakeUp = wakeUp ?: throw Util.missingProperty("wakeUp", "wakeUp", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SleepDetailDTO> = this.constructorRef ?:
          SleepDetailDTO::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          SleepBaseDTO::class.java, Boolean::class.javaPrimitiveType, Boolean::class.java,
          MutableList::class.java, SleepBaseDTO::class.java, SleepBaseDTO::class.java,
          MutableList::class.java, MutableList::class.java, SleepBaseDTO::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The parameter types above must match the constructor's declared parameters exactly, or
          // getDeclaredConstructor throws NoSuchMethodException.
          this.constructorRef = it
      }
      // Arguments follow the constructor's parameter order, then the mask and a null marker; the
      // required values are still checked before the call, so a missing one throws before any
      // reflection.
      return localConstructor.newInstance(
        belongDay ?: throw Util.missingProperty("belongDay", "belongDay", reader),
        fallSleep ?: throw Util.missingProperty("fallSleep", "fallSleep", reader),
        hasRem ?: throw Util.missingProperty("hasRem", "hasRem", reader),
        isNightSleep,
        ninetySleepRatios,
        sleepDuration ?: throw Util.missingProperty("sleepDuration", "sleepDuration", reader),
        sleepScore,
        sleepSegments ?: throw Util.missingProperty("sleepSegments", "sleepSegments", reader),
        totalSleepRatios,
        wakeUp ?: throw Util.missingProperty("wakeUp", "wakeUp", reader),
        mask0,
        null
      )
    }
  }

  /**
   * Keys are written in the same order as options. Whether null values of the optional fields
   * appear as JSON nulls depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: SleepDetailDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("belongDay")
    longAdapter.toJson(writer, value_.belongDay)
    writer.name("fallSleep")
    sleepBaseDTOAdapter.toJson(writer, value_.fallSleep)
    writer.name("hasRem")
    booleanAdapter.toJson(writer, value_.hasRem)
    writer.name("isNightSleep")
    nullableBooleanAdapter.toJson(writer, value_.isNightSleep)
    writer.name("ninetySleepRatios")
    nullableMutableListOfSleepRatioDTOAdapter.toJson(writer, value_.ninetySleepRatios)
    writer.name("sleepDuration")
    sleepBaseDTOAdapter.toJson(writer, value_.sleepDuration)
    writer.name("sleepScore")
    nullableSleepBaseDTOAdapter.toJson(writer, value_.sleepScore)
    writer.name("sleepSegments")
    mutableListOfSleepSegmentAdapter.toJson(writer, value_.sleepSegments)
    writer.name("totalSleepRatios")
    nullableMutableListOfSleepRatioDTOAdapter.toJson(writer, value_.totalSleepRatios)
    writer.name("wakeUp")
    sleepBaseDTOAdapter.toJson(writer, value_.wakeUp)
    writer.endObject()
  }
}
