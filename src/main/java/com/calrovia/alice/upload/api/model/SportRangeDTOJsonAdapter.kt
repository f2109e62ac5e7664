/*
 * Converts between JSON objects and SportRangeDTO using Moshi, handing each of the six fields to a
 * per-type adapter taken from the Moshi instance at construction. Reading collects fields into
 * locals in any order and skips unknown names. It also records in a bit mask whether
 * heartRateRangeMinutes was seen. That mask then picks either the plain constructor or a
 * reflective call to the Kotlin defaults constructor, which is looked up once and cached. Writing
 * emits every field in a fixed order.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * {@link JsonAdapter} for {@link SportRangeDTO}.
 *
 */
class SportRangeDTOJsonAdapter(
    moshi: Moshi,
): JsonAdapter<SportRangeDTO>() {
  /**
   * The order of names here fixes the indices that selectName returns and that the when branches
   * in fromJson match on, so reordering them means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "deviceId", "exerciseTime", "exerciseType",
      "heartRateRangeMinutes", "startTime")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "userId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deviceId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "exerciseTime")

  private val nullableExerciseTypeAdapter: JsonAdapter<ExerciseType?> =
      moshi.adapter(ExerciseType::class.java, emptySet(), "exerciseType")

  private val mutableListOfFloatAdapter: JsonAdapter<MutableList<Float>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType),
      emptySet(), "heartRateRangeMinutes")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "startTime")

  /**
   * Cached defaults constructor. It is volatile so a lookup done on one thread is visible to
   * others, and concurrent first calls at worst each perform the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SportRangeDTO>? = null

  override fun toString(): String = "GeneratedJsonAdapter("+"SportRangeDTO"+")"

  override fun fromJson(reader: JsonReader): SportRangeDTO {
    var userId: Long? = null
    var deviceId: String? = null
    var exerciseTime: Int? = null
    var exerciseType: ExerciseType? = null
    var heartRateRangeMinutes: MutableList<Float>? = null
    var startTime: Long? = null
    // Bit mask for the parameters that have defaults, starting with all bits set; a cleared bit
    // means the value came from JSON and is passed to the constructor as is.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matching entry in options, or -1 when the name is not
      // listed there.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          userId = nullableLongAdapter.fromJson(reader)
        }
        1 -> {
          deviceId = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          exerciseTime = nullableIntAdapter.fromJson(reader)
        }
        3 -> {
          exerciseType = nullableExerciseTypeAdapter.fromJson(reader)
        }
        4 -> {
          heartRateRangeMinutes = mutableListOfFloatAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("heartRateRangeMinutes", "heartRateRangeMinutes", reader)
          // Clears bit 4 (value 16), which stands for the fifth constructor parameter, to mark
          // heartRateRangeMinutes as present.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // An explicit JSON null is rejected here, while an absent key is only detected after the
          // loop, through missingProperty.
          startTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
              "startTime", reader)
        }
      }
    }
    reader.endObject()
    // Starting from -1 and clearing only bit 4 gives 0xffffffef, which is -17, so equality means
    // heartRateRangeMinutes was read and no default is needed.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SportRangeDTO(
          userId = userId,
          deviceId = deviceId,
          exerciseTime = exerciseTime,
          exerciseType = exerciseType,
          heartRateRangeMinutes = heartRateRangeMinutes!!,
          startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SportRangeDTO> = this.constructorRef ?:
          SportRangeDTO::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          String::class.java, Int::class.javaObjectType, ExerciseType::class.java, List::class.java,
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Passing mask0 makes the defaults constructor substitute the default for every parameter
      // whose bit is still set; null fills the trailing marker argument.
      return localConstructor.newInstance(
          userId,
          deviceId,
          exerciseTime,
          exerciseType,
          heartRateRangeMinutes,
          startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SportRangeDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is always written, so whether null fields appear in the output depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("userId")
    nullableLongAdapter.toJson(writer, value_.userId)
    writer.name("deviceId")
    nullableStringAdapter.toJson(writer, value_.deviceId)
    writer.name("exerciseTime")
    nullableIntAdapter.toJson(writer, value_.exerciseTime)
    writer.name("exerciseType")
    nullableExerciseTypeAdapter.toJson(writer, value_.exerciseType)
    writer.name("heartRateRangeMinutes")
    mutableListOfFloatAdapter.toJson(writer, value_.heartRateRangeMinutes)
    writer.name("startTime")
    longAdapter.toJson(writer, value_.startTime)
    writer.endObject()
  }
}
