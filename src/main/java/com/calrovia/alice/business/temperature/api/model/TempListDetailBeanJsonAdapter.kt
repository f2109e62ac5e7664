/*
 * Converts TempListDetailBean to and from a JSON object with the keys pageNum, pageSize, total and
 * list, using Moshi. fromJson reads the keys in any order into local variables and uses a bit mask
 * to record whether list appeared. It then builds the bean through either its plain constructor or
 * a cached reflective defaults constructor. toJson writes the four properties back in a fixed
 * order through the same delegate adapters, which every call shares.
 */
package com.calrovia.alice.business.temperature.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TempListDetailBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TempListDetailBean>() {
  /**
   * The position of each name here is the branch number selectName returns in fromJson, so this
   * order must stay in step with the when cases.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pageNum", "pageSize", "total",
      "list")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "pageNum")

  private val nullableMutableListOfTempHighDTOAdapter: JsonAdapter<MutableList<TempHighDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TempHighDTO::class.java), emptySet(),
      "list")

  /**
   * Looked up on the first read that lacks list, then reused. If two threads make that first call
   * together, each may look it up, and either stored result works.
   */
  @Volatile
  private var constructorRef: Constructor<TempListDetailBean>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TempListDetailBean").append(')')
  }

  override fun fromJson(reader: JsonReader): TempListDetailBean? {
    var pageNum: Int? = null
    var pageSize: Int? = null
    var total: Int? = null
    var list: MutableList<TempHighDTO>? = null
    // All bits start set. Only bit 3, which stands for the fourth constructor parameter, list, is
    // ever cleared, and that happens when list appears, even as an explicit JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // pageNum, pageSize and total must be non-null. A JSON null throws unexpectedNull here,
          // while an absent key is reported after endObject through missingProperty.
          pageNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNum", "pageNum",
              reader)
        }
        1 -> {
          pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize",
              "pageSize", reader)
        }
        2 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
        }
        3 -> {
          list = nullableMutableListOfTempHighDTOAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals this value only when list was read, so every argument is known and the plain
    // constructor is enough. Example: {"pageNum":1,"pageSize":10,"total":3} leaves mask0 at -1, so
    // the else branch runs and list takes its default.
    if (mask0 == 0xfffffff7.toInt()) {
      return TempListDetailBean(
        pageNum = pageNum ?: throw Util.missingProperty("pageNum", "pageNum", reader),
        pageSize = pageSize ?: throw Util.missingProperty("pageSize", "pageSize", reader),
        total = total ?: throw Util.missingProperty("total", "total", reader),
        list = list
      )
    } else {
      // The defaults constructor takes the four values, the mask and a marker. Each bit still set
      // tells it to ignore the passed value and use that parameter's default.
      val localConstructor: Constructor<TempListDetailBean> = this.constructorRef ?:
          TempListDetailBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
        pageNum ?: throw Util.missingProperty("pageNum", "pageNum", reader),
        pageSize ?: throw Util.missingProperty("pageSize", "pageSize", reader),
        total ?: throw Util.missingProperty("total", "total", reader),
        list,
        mask0,
        null
      )
    }
  }

  /**
   * A null bean throws rather than writing JSON null. list is handed to its adapter even when it
   * is null.
   */
  override fun toJson(writer: JsonWriter, value_: TempListDetailBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pageNum")
    intAdapter.toJson(writer, value_.pageNum)
    writer.name("pageSize")
    intAdapter.toJson(writer, value_.pageSize)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("list")
    nullableMutableListOfTempHighDTOAdapter.toJson(writer, value_.list)
    writer.endObject()
  }
}
