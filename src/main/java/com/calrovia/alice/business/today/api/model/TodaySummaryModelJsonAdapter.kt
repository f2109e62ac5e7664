/*
 * Converts between JSON objects and TodaySummaryModel with Moshi, reading and writing seventeen
 * nullable members through one shared set of delegate adapters. fromJson collects each member into
 * a local variable and clears one bit of a mask for every member it finds. If all seventeen are
 * present, it calls the primary constructor directly. Otherwise it goes through a reflective
 * defaults constructor, cached in constructorRef, which receives the mask so members absent from
 * the JSON get their declared defaults. toJson writes every member by name in a fixed order.
 */
package com.calrovia.alice.business.today.api.model

import com.calrovia.alice.business.calorie.api.model.CaloriesDetailDTO
import com.calrovia.alice.business.heartrate.api.model.HeartRateDTO
import com.calrovia.alice.business.sleep.api.model.SleepDetailDTO
import com.calrovia.alice.business.sport.api.model.SportRecordDTO
import com.calrovia.alice.business.today.model.TodayItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TodaySummaryModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TodaySummaryModel>() {
  /**
   * Each name's position here is the index selectName returns, so the order must match the when
   * branches and the mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "type",
      "measurementTime", "step", "stepGoal", "midActivityDuration", "highActivityDuration",
      "totalActivityDuration", "activityGoal", "standTimes", "standGoal", "tempValue", "hrValue",
      "cValue", "sleepValue", "sportValue", "maxSpo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableTodayItemAdapter: JsonAdapter<TodayItem?> =
      moshi.adapter(TodayItem::class.java, emptySet(), "type")

  /**
   * javaObjectType requests the boxed class, so the adapter can produce null for a JSON null
   * instead of failing on a primitive.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "measurementTime")

  /**
   * This one adapter serves all nine Int members, from step through standGoal and maxSpo.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "step")

  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "tempValue")

  private val nullableHeartRateDTOAdapter: JsonAdapter<HeartRateDTO?> =
      moshi.adapter(HeartRateDTO::class.java, emptySet(), "hrValue")

  private val nullableCaloriesDetailDTOAdapter: JsonAdapter<CaloriesDetailDTO?> =
      moshi.adapter(CaloriesDetailDTO::class.java, emptySet(), "cValue")

  private val nullableSleepDetailDTOAdapter: JsonAdapter<SleepDetailDTO?> =
      moshi.adapter(SleepDetailDTO::class.java, emptySet(), "sleepValue")

  private val nullableSportRecordDTOAdapter: JsonAdapter<SportRecordDTO?> =
      moshi.adapter(SportRecordDTO::class.java, emptySet(), "sportValue")

  /**
   * Caches the reflective defaults constructor after its first lookup. If two threads race, both
   * may look it up, and the later write simply replaces the earlier one.
   */
  @Volatile
  private var constructorRef: Constructor<TodaySummaryModel>? = null

  /**
   * The capacity of 39 is the exact length of the string built, 21 + 17 + 1 characters.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("TodaySummaryModel").append(')')
  }

  override fun fromJson(reader: JsonReader): TodaySummaryModel {
    var title: String? = null
    var type: TodayItem? = null
    var measurementTime: Long? = null
    var step: Int? = null
    var stepGoal: Int? = null
    var midActivityDuration: Int? = null
    var highActivityDuration: Int? = null
    var totalActivityDuration: Int? = null
    var activityGoal: Int? = null
    var standTimes: Int? = null
    var standGoal: Int? = null
    var tempValue: Float? = null
    var hrValue: HeartRateDTO? = null
    var cValue: CaloriesDetailDTO? = null
    var sleepValue: SleepDetailDTO? = null
    var sportValue: SportRecordDTO? = null
    var maxSpo: Int? = null
    // Starts with every bit set; bit i stays set only while the member at options index i has not
    // been seen.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the matched index into options, or -1 for a name not in the list.
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null overrides the
          // member's default rather than leaving it. A repeated key overwrites the earlier value.
          mask0 = mask0 and (1 shl 0).inv()
        }

        1 -> {
          type = nullableTodayItemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }

        2 -> {
          measurementTime = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }

        3 -> {
          step = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }

        4 -> {
          stepGoal = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }

        5 -> {
          midActivityDuration = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }

        6 -> {
          highActivityDuration = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }

        7 -> {
          totalActivityDuration = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }

        8 -> {
          activityGoal = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }

        9 -> {
          standTimes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }

        10 -> {
          standGoal = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }

        11 -> {
          tempValue = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }

        12 -> {
          hrValue = nullableHeartRateDTOAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }

        13 -> {
          cValue = nullableCaloriesDetailDTOAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }

        14 -> {
          sleepValue = nullableSleepDetailDTOAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }

        15 -> {
          sportValue = nullableSportRecordDTOAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }

        16 -> {
          maxSpo = nullableIntAdapter.fromJson(reader)
          // Bit 16 belongs to the last member, so the seventeen bits in use are 0 through 16.
          mask0 = mask0 and (1 shl 16).inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value too keeps the reader positioned at the next name.
          reader.skipValue()
        }
      }
    }
    // Fails if the object was not fully consumed.
    reader.endObject()
    // The value -131072 equals -2^17, which has bits 0 through 16 clear and all higher bits set,
    // so equality means all seventeen names appeared. For example, JSON lacking only "title"
    // leaves bit 0 set, giving -131071, and takes the else branch.
    return if (mask0 == -131072) {
       TodaySummaryModel(
        title = title,
        type = type,
        measurementTime = measurementTime,
        step = step,
        stepGoal = stepGoal,
        midActivityDuration = midActivityDuration,
        highActivityDuration = highActivityDuration,
        totalActivityDuration = totalActivityDuration,
        activityGoal = activityGoal,
        standTimes = standTimes,
        standGoal = standGoal,
        tempValue = tempValue,
        hrValue = hrValue,
        cValue = cValue,
        sleepValue = sleepValue,
        sportValue = sportValue,
        maxSpo = maxSpo
      )
    } else {
      // The parameter list is the seventeen member types, then an Int for the mask, then the
      // marker type. Changing a member's type or order in the model requires changing this list to
      // match.
      val localConstructor: Constructor<TodaySummaryModel> = this.constructorRef ?:
          TodaySummaryModel::class.java.getDeclaredConstructor(String::class.java,
          TodayItem::class.java, Long::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Float::class.javaObjectType, HeartRateDTO::class.java,
          CaloriesDetailDTO::class.java, SleepDetailDTO::class.java, SportRecordDTO::class.java,
          Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Set bits in mask0 tell this constructor which members to replace with their declared
      // defaults. The final null fills the marker parameter.
      localConstructor.newInstance(title,
          type,
          measurementTime,
          step,
          stepGoal,
          midActivityDuration,
          highActivityDuration,
          totalActivityDuration,
          activityGoal,
          standTimes,
          standGoal,
          tempValue,
          hrValue,
          cValue,
          sleepValue,
          sportValue,
          maxSpo,
          mask0,
          null)
    }
  }

  /**
   * Writes all seventeen names in a fixed order. Whether a null member actually appears in the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: TodaySummaryModel?) {
    if (value_ == null) {
      // A null model is rejected here. Callers needing null support wrap this adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("type")
    nullableTodayItemAdapter.toJson(writer, value_.type)
    writer.name("measurementTime")
    nullableLongAdapter.toJson(writer, value_.measurementTime)
    writer.name("step")
    nullableIntAdapter.toJson(writer, value_.step)
    writer.name("stepGoal")
    nullableIntAdapter.toJson(writer, value_.stepGoal)
    writer.name("midActivityDuration")
    nullableIntAdapter.toJson(writer, value_.midActivityDuration)
    writer.name("highActivityDuration")
    nullableIntAdapter.toJson(writer, value_.highActivityDuration)
    writer.name("totalActivityDuration")
    nullableIntAdapter.toJson(writer, value_.totalActivityDuration)
    writer.name("activityGoal")
    nullableIntAdapter.toJson(writer, value_.activityGoal)
    writer.name("standTimes")
    nullableIntAdapter.toJson(writer, value_.standTimes)
    writer.name("standGoal")
    nullableIntAdapter.toJson(writer, value_.standGoal)
    writer.name("tempValue")
    nullableFloatAdapter.toJson(writer, value_.tempValue)
    writer.name("hrValue")
    nullableHeartRateDTOAdapter.toJson(writer, value_.hrValue)
    writer.name("cValue")
    nullableCaloriesDetailDTOAdapter.toJson(writer, value_.cValue)
    writer.name("sleepValue")
    nullableSleepDetailDTOAdapter.toJson(writer, value_.sleepValue)
    writer.name("sportValue")
    nullableSportRecordDTOAdapter.toJson(writer, value_.sportValue)
    writer.name("maxSpo")
    nullableIntAdapter.toJson(writer, value_.maxSpo)
    // Closes the object begun above, so beginObject and endObject stay paired even when every
    // member is null.
    writer.endObject()
  }
}
