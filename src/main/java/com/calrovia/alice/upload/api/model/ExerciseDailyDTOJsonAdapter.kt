/*
 * Reads and writes ExerciseDailyDTO as JSON through Moshi, handing the list of hourly records to a
 * MutableList<ExerciseHourDTO> adapter. fromJson tracks in a bit mask which of the defaulted
 * parameters (dataList, uploadTime, userId) were present. Only when all three were present does it
 * call the primary constructor; otherwise it invokes the reflective defaults constructor cached in
 * constructorRef.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class ExerciseDailyDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ExerciseDailyDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dataList", "deviceId",
      "uploadTime", "userId")

  /**
   * Built for the parameterized list type, so each element is read and written by Moshi's adapter
   * for ExerciseHourDTO.
   */
  private val mutableListOfExerciseHourDTOAdapter: JsonAdapter<MutableList<ExerciseHourDTO>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, ExerciseHourDTO::class.java),
      emptySet(), "dataList")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "uploadTime")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "userId")

  @Volatile
  private var constructorRef: Constructor<ExerciseDailyDTO>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ExerciseDailyDTO").append(')') }

  override fun fromJson(reader: JsonReader): ExerciseDailyDTO {
    // Left null when the key is absent; the defaults constructor then replaces it with a new empty
    // list because bit 0 stays set.
    var dataList: MutableList<ExerciseHourDTO>? = null
    var deviceId: String? = null
    var uploadTime: Long = 0
    // Bits 0, 2 and 3 stand for dataList, uploadTime and userId; deviceId at bit 1 has no default,
    // so its bit is never cleared.
    var _mask0 = -1
    var userId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for dataList throws, so bit 0 is cleared only once a non-null list has
          // been read.
          dataList = mutableListOfExerciseHourDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataList",
              "dataList", reader)
          // Clear bit 0: dataList was given explicitly
          _mask0 = _mask0 and 0xfffffffe.toInt()
        }
        1 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "deviceId", reader)
        2 -> {
          uploadTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uploadTime",
              "uploadTime", reader)
          // Clear bit 2: uploadTime was given explicitly
          _mask0 = _mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // An explicit null is kept and overrides the account-store default.
          userId = nullableLongAdapter.fromJson(reader)
          // Clear bit 3: userId was given explicitly
          _mask0 = _mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff2 is -1 with bits 0, 2 and 3 cleared. JSON holding only deviceId and uploadTime
    // leaves 0xfffffffb and goes to the reflective branch, where dataList becomes an empty list
    // and userId comes from AccountStoreRepository.obtainUser().
    if (_mask0 == 0xfffffff2.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
      val dataList = dataList as MutableList<ExerciseHourDTO>?
      return ExerciseDailyDTO(
        dataList = dataList ?: throw NullPointerException(
            "null cannot be cast to non-null type kotlin.collections.MutableList<com.calrovia.alice.upload.api.model.ExerciseHourDTO>"),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        uploadTime = uploadTime,
        userId = userId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<ExerciseDailyDTO> = this.constructorRef ?:
          ExerciseDailyDTO::class.java.getDeclaredConstructor(MutableList::class.java,
          String::class.java, Long::class.javaPrimitiveType, Long::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // dataList may be null here; the constructor uses the default for every bit still set in
      // _mask0, and the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          dataList,
          deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          uploadTime,
          userId,
          _mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ExerciseDailyDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all four keys in options order; userId goes through the nullable adapter, so a null
    // id does not throw.
    writer.beginObject()
    writer.name("dataList")
    mutableListOfExerciseHourDTOAdapter.toJson(writer, value_.dataList)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("uploadTime")
    longAdapter.toJson(writer, value_.uploadTime)
    writer.name("userId")
    nullableLongAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }
}
