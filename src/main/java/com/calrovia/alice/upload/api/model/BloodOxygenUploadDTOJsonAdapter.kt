/*
 * Converts BloodOxygenUploadDTO to and from JSON with Moshi and delegates the reading list to a
 * MutableList<BloodOxygenDTO> adapter. fromJson records in a bit mask which defaulted parameters
 * were present. If uploadDataList was read, it calls the constructor directly. Otherwise it looks
 * up and caches the constructor that takes a mask, so the Kotlin default of an empty list applies.
 * toJson writes both keys.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BloodOxygenUploadDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BloodOxygenUploadDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "uploadDataList")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "deviceId")
  private val mutableListOfBloodOxygenDTOAdapter: JsonAdapter<MutableList<BloodOxygenDTO>> =
      moshi.adapter<MutableList<BloodOxygenDTO>>(Types.newParameterizedType(MutableList::class.java,
      BloodOxygenDTO::class.java), emptySet(), "uploadDataList")
  @Volatile
  private var constructorRef: Constructor<BloodOxygenUploadDTO>? = null
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("BloodOxygenUploadDTO").append(')')
  }


  override fun fromJson(reader: JsonReader): BloodOxygenUploadDTO {
      var deviceId: String? = null
      var uploadDataList: MutableList<BloodOxygenDTO>? = null
      // All bits start set, meaning every defaulted parameter is missing. Bit 1 stands for
      // uploadDataList, the second constructor parameter.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) { 
          when (reader.selectName(options)) {
              0 -> deviceId = stringAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("deviceId", "deviceId", reader)
              1 -> {
                  uploadDataList = mutableListOfBloodOxygenDTOAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("uploadDataList", "uploadDataList", reader)
                  // Clearing bit 1 turns -1 into 0xfffffffd (-3), the value the check after the
                  // loop compares against.
                  mask0 = mask0 and 0xfffffffd.toInt()
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // For example, {"deviceId":"a","uploadDataList":[]} reaches -3 and takes this branch, while
      // {"deviceId":"a"} leaves mask0 at -1 and goes to the reflective branch.
      if (mask0 == 0xfffffffd.toInt()) {
          // All parameters with defaults are set, invoke the constructor directly
          return BloodOxygenUploadDTO(
              deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
              uploadDataList = uploadDataList as MutableList<BloodOxygenDTO>
          )
      } else {
          // Reflectively invoke the synthetic defaults constructor
          val localConstructor: Constructor<BloodOxygenUploadDTO> =
              this.constructorRef ?:
              BloodOxygenUploadDTO::class.java.getDeclaredConstructor(String::class.java,
              MutableList::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
              this.constructorRef = it }
          // The null uploadDataList is ignored because bit 1 is still set in mask0, so the
          // constructor substitutes mutableListOf(). The trailing null fills the marker parameter.
          // deviceId is still required on this path.
          return localConstructor.newInstance(
              deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
              uploadDataList,
              mask0,
              null
          )
      }
  }

  override fun toJson(writer: JsonWriter, value: BloodOxygenUploadDTO?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("deviceId")
      stringAdapter.toJson(writer, value.deviceId)
      writer.name("uploadDataList")
      mutableListOfBloodOxygenDTOAdapter.toJson(writer, value.uploadDataList)
      writer.endObject()
  }
}
