/*
 * Converts SportHRDTO to and from JSON objects with Moshi. It reads each known key into a local,
 * then builds the object from those locals. Keys are matched by their position in options, and
 * values go through shared long, string, int and enum adapters. A bit mask records which of the
 * two defaulted integer fields appeared, and it decides between the direct constructor and a
 * cached reflective defaults constructor.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SportHRDTOJsonAdapter(
  moshi: Moshi) : JsonAdapter<SportHRDTO>() {
  /**
   * selectName returns the index of a name in this list, so the order here must match the when
   * branches 0 to 8 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("beginMeasurementDate",
      "deviceId", "endMeasurementDate", "exerciseType", "heartRates", "utcOffSet",
      "quantityOfHeartRate", "exetimeCpm", "exetimeLf")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "beginMeasurementDate")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  /**
   * Unlike the other adapters, its result is stored without a null check, so an explicit JSON null
   * for exerciseType is accepted.
   */
  private val nullableExerciseTypeAdapter: JsonAdapter<ExerciseType?> =
      moshi.adapter(ExerciseType::class.java, emptySet(), "exerciseType")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "utcOffSet")

  /**
   * Filled lazily by fromJson. Two threads may each look it up, and either result can be kept,
   * since both refer to the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<SportHRDTO>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SportHRDTO").append(')')
    }

  override fun fromJson(reader: JsonReader): SportHRDTO {
    reader.beginObject()
    var beginMeasurementDate: Long? = null
    var deviceId: String? = null
    var endMeasurementDate: Long? = null
    var exerciseType: ExerciseType? = null
    var heartRates: String? = null
    var utcOffSet: Int? = null
    var quantityOfHeartRate: Int? = null
    // These start at 0 only so the direct-constructor branch can cast them. When a key is absent,
    // the mask makes the defaults constructor ignore the value passed.
    var exetimeCpm: Int? = 0
    var exetimeLf: Int? = 0
    // All bits set means every parameter uses its default. Reading exetimeCpm clears bit 7 and
    // reading exetimeLf clears bit 8, and only those bits ever change.
    var mask = -1
    while (reader.hasNext()) {
      // A repeated key is read again, and its last value wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // For non-null fields, an explicit null throws here, while an absent key throws
          // missingProperty only after the whole object is read.
          beginMeasurementDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "beginMeasurementDate", "beginMeasurementDate", reader)
        }
        1 -> {
          deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
              "deviceId", reader)
        }
        2 -> {
          endMeasurementDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "endMeasurementDate", "endMeasurementDate", reader)
        }
        3 -> {
          exerciseType = nullableExerciseTypeAdapter.fromJson(reader)
        }
        4 -> {
          heartRates = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heartRates",
              "heartRates", reader)
        }
        5 -> {
          utcOffSet = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("utcOffSet",
              "utcOffSet", reader)
        }
        6 -> {
          quantityOfHeartRate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "quantityOfHeartRate", "quantityOfHeartRate", reader)
        }
        7 -> {
          exetimeCpm = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exetimeCpm",
              "exetimeCpm", reader)
          // $mask is inverted.
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          exetimeLf = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exetimeLf",
              "exetimeLf", reader)
          // $mask is inverted.
          mask = mask and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // Both defaulted fields were seen: -1 and 0xffffff7f gives 0xffffff7f, and that and 0xfffffeff
    // gives 0xfffffe7f, so no default is needed.
    if (mask == 0xfffffe7f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SportHRDTO(
          beginMeasurementDate = beginMeasurementDate ?: throw Util.missingProperty(
              "beginMeasurementDate", "beginMeasurementDate", reader),
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          endMeasurementDate = endMeasurementDate ?: throw Util.missingProperty(
              "endMeasurementDate", "endMeasurementDate", reader),
          exerciseType = exerciseType,
          heartRates = heartRates ?: throw Util.missingProperty("heartRates", "heartRates",
              reader),
          utcOffSet = utcOffSet ?: throw Util.missingProperty("utcOffSet", "utcOffSet", reader),
          quantityOfHeartRate = quantityOfHeartRate ?: throw
              Util.missingProperty("quantityOfHeartRate", "quantityOfHeartRate", reader),
          exetimeCpm = exetimeCpm as Int,
          exetimeLf = exetimeLf as Int
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (cached).
      @Suppress("UNCHECKED_CAST")
      var localConstructorRef = constructorRef
      if (localConstructorRef == null) {
        // Takes the nine field types, then an Int mask and the marker type, matching the Kotlin
        // defaults constructor for SportHRDTO.
        localConstructorRef = SportHRDTO::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType,
            ExerciseType::class.java, String::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructorRef
      }
      // If only exetimeCpm was read, mask is 0xffffff7f. Bit 8 is still set, so the constructor
      // replaces exetimeLf with its declared default and ignores the 0 passed here.
      return localConstructorRef.newInstance(
          beginMeasurementDate ?: throw Util.missingProperty("beginMeasurementDate",
              "beginMeasurementDate", reader),
          deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          endMeasurementDate ?: throw Util.missingProperty("endMeasurementDate",
              "endMeasurementDate", reader),
          exerciseType,
          heartRates ?: throw Util.missingProperty("heartRates", "heartRates", reader),
          utcOffSet ?: throw Util.missingProperty("utcOffSet", "utcOffSet", reader),
          quantityOfHeartRate ?: throw Util.missingProperty("quantityOfHeartRate",
              "quantityOfHeartRate", reader),
          exetimeCpm,
          exetimeLf,
          mask,
          null) //Constructor marker
    }
  }

  override fun toJson(writer: JsonWriter, value: SportHRDTO?) {
    // A null value is refused rather than written as JSON null, so callers that need null output
    // must wrap the adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written in a fixed order, whether or not it held a default when read.
    writer.beginObject()
    writer.name("beginMeasurementDate")
    longAdapter.toJson(writer, value.beginMeasurementDate)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("endMeasurementDate")
    longAdapter.toJson(writer, value.endMeasurementDate)
    writer.name("exerciseType")
    nullableExerciseTypeAdapter.toJson(writer, value.exerciseType)
    writer.name("heartRates")
    stringAdapter.toJson(writer, value.heartRates)
    writer.name("utcOffSet")
    intAdapter.toJson(writer, value.utcOffSet)
    writer.name("quantityOfHeartRate")
    intAdapter.toJson(writer, value.quantityOfHeartRate)
    writer.name("exetimeCpm")
    intAdapter.toJson(writer, value.exetimeCpm)
    writer.name("exetimeLf")
    intAdapter.toJson(writer, value.exetimeLf)
    writer.endObject()
  }
}
