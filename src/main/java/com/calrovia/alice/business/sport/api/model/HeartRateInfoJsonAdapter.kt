/*
 * Converts HeartRateInfo to and from JSON with Moshi, using the same dispatch pattern as the
 * ExerciseInfo adapter. Keys are matched by index against options, and values go through a long
 * adapter or one of two list adapters. endTime and startTime are required, while the three lists
 * may be absent or null. toJson writes all five keys in a fixed order.
 */
package com.calrovia.alice.business.sport.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HeartRateInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HeartRateInfo>() {
  /**
   * The when branches in fromJson map these indices to properties, so this order must stay in step
   * with them.
   */
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("endTime", "heartRateIntervals",
      "heartRateList", "heartRateSecondsList", "startTime")

  /**
   * Shared by endTime and startTime, which are both required.
   */
  @JvmField
  val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "endTime")

  @JvmField
  val nullableMutableListOfHeartRateIntervalAdapter:
      JsonAdapter<List<HeartRateInterval>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HeartRateInterval::class.java),
      emptySet(), "heartRateIntervals")

  /**
   * Serves both heartRateList and heartRateSecondsList.
   */
  @JvmField
  val nullableMutableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
      "heartRateList")

  override fun toString(): String = "GeneratedJsonAdapter(HeartRateInfo)"

  override fun fromJson(reader: JsonReader): HeartRateInfo {
    reader.beginObject()
    var endTime: Long? = null
    var heartRateIntervals: List<HeartRateInterval>? = null
    var heartRateList: List<Int>? = null
    var heartRateSecondsList: List<Int>? = null
    var startTime: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for endTime fails here, before the rest of the object is read.
        0 -> endTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
            "endTime", reader)

        1 -> heartRateIntervals = nullableMutableListOfHeartRateIntervalAdapter.fromJson(reader)
        2 -> heartRateList = nullableMutableListOfIntAdapter.fromJson(reader)
        3 -> heartRateSecondsList = nullableMutableListOfIntAdapter.fromJson(reader)
        4 -> startTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
            "startTime", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // For {"startTime":5}, the endTime argument is evaluated first, so missingProperty reports
    // endTime.
    reader.endObject()
    return HeartRateInfo(
        endTime = endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
        heartRateIntervals = heartRateIntervals,
        heartRateList = heartRateList,
        heartRateSecondsList = heartRateSecondsList,
        startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader)
    )
  }

  /**
   * Rejects null, so callers use nullSafe() when they need to write nullable values.
   */
  override fun toJson(writer: JsonWriter, value_: HeartRateInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("endTime")
    longAdapter.toJson(writer, value_.endTime)
    writer.name("heartRateIntervals")
    nullableMutableListOfHeartRateIntervalAdapter.toJson(writer, value_.heartRateIntervals)
    writer.name("heartRateList")
    nullableMutableListOfIntAdapter.toJson(writer, value_.heartRateList)
    writer.name("heartRateSecondsList")
    nullableMutableListOfIntAdapter.toJson(writer, value_.heartRateSecondsList)
    writer.name("startTime")
    longAdapter.toJson(writer, value_.startTime)
    writer.endObject()
  }
}
