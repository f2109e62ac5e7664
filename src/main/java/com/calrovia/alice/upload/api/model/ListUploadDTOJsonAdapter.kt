/*
 * Reads and writes ListUploadDTO<T> as a JSON object whose one required field "list" holds an
 * array of T. The element type comes from the types array passed at construction. It is turned
 * once into a List<T> adapter that both fromJson and toJson use.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class ListUploadDTOJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<ListUploadDTO<T>>() {
  /**
   * Exactly one type argument is accepted, matching the single variable T. For example, an empty
   * array fails here with "received 0".
   */
  init {
      require(types.size == 1){
          "TypeVariable mismatch: Expecting 1 type for generic type variables [T], " +
              "but received ${types.size}"
      }
  }

  val options: JsonReader.Options= JsonReader.Options.of("list")
  
  val listOfTNullableAnyAdapter:JsonAdapter<List<T>> = moshi.adapter<List<T>>(
      Types.newParameterizedType(List::class.java, types[0]),
      emptySet(), "list")

  override fun toString(): String {
      return buildString(35) {
          append("GeneratedJsonAdapter(").append("ListUploadDTO").append(')')
      }
  }

  override fun fromJson(reader: JsonReader): ListUploadDTO<T> {
      var list: List<T>? = null

      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
              // A JSON null list throws here, while an absent one throws missingProperty after the
              // object ends.
              0 -> list = listOfTNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
          }
      }
      reader.endObject()
      return ListUploadDTO<T>(
          list = list ?: throw Util.missingProperty("list", "list", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value_: ListUploadDTO<T>?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("list")
      listOfTNullableAnyAdapter.toJson(writer, value_.list)
      writer.endObject()
  }
}
