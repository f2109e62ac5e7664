/*
 * Converts TodayOrderDTO to and from a JSON object with Moshi, and both list fields share one
 * adapter for MutableList<TodayItem>. Writing emits orderList and then selectOrderList. Reading
 * accepts the keys in any order, skips unknown keys, and fails if either list is null or absent.
 */
package com.calrovia.alice.business.today.api.model

import com.calrovia.alice.business.today.model.TodayItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TodayOrderDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TodayOrderDTO>() {
    /**
     * The order of names here fixes the codes selectName returns: 0 for orderList, 1 for
     * selectOrderList and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderList",
            "selectOrderList")

    private val mutableListOfTodayItemAdapter: JsonAdapter<MutableList<TodayItem>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            TodayItem::class.java), emptySet(), "orderList")

    override fun toJson(writer: JsonWriter, value_: TodayOrderDTO?) {
        if (value_ == null) {
            // A null DTO throws here instead of being written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orderList")
        mutableListOfTodayItemAdapter.toJson(writer, value_.orderList)
        writer.name("selectOrderList")
        mutableListOfTodayItemAdapter.toJson(writer, value_.selectOrderList)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TodayOrderDTO? {
        var orderList: MutableList<TodayItem>? = null
        var selectOrderList: MutableList<TodayItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a list throws at once, while a missing key is caught
                // only after the whole object has been read.
                0 -> orderList = mutableListOfTodayItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderList",
                        "orderList", reader)
                1 -> selectOrderList = mutableListOfTodayItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selectOrderList",
                        "selectOrderList", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TodayOrderDTO(
                orderList = orderList ?: throw Util.missingProperty("orderList", "orderList", reader),
                selectOrderList = selectOrderList ?: throw Util.missingProperty("selectOrderList", "selectOrderList", reader)
        )
    }

    /**
     * The capacity of 35 matches the fixed text: 21 characters for the prefix, 13 for the name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("TodayOrderDTO").append(')')
    }
}
