/*
 * Lets Moshi read and write ArrayList values as JSON arrays, one element at a time, using the
 * adapter Moshi supplies for the element type. Register FACTORY with Moshi to use it.
 */
package com.calrovia.alice.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

/**
 * Reads and writes values typed as ArrayList, which Moshi's built-in collection adapters (List,
 * Collection, Set) do not cover, as plain JSON arrays.
 */
class MoshiArrayListJsonAdapter<T>(
    private val elementAdapter: JsonAdapter<T>
) : JsonAdapter<ArrayList<T?>>() {

    override fun fromJson(reader: JsonReader): ArrayList<T?> {
        val result = ArrayList<T?>()
        reader.beginArray()
        while (reader.hasNext()) {
            result.add(elementAdapter.fromJson(reader))
        }
        reader.endArray()
        return result
    }

    override fun toJson(writer: JsonWriter, value: ArrayList<T?>?) {
        writer.beginArray()
        value?.forEach { elementAdapter.toJson(writer, it) }
        writer.endArray()
    }

    companion object {
        @JvmField
        val FACTORY = JsonAdapter.Factory { type, annotations, moshi ->
            if (annotations.isNotEmpty() || Types.getRawType(type) != ArrayList::class.java) {
                null
            } else {
                val elementType = Types.collectionElementType(type, Collection::class.java)
                MoshiArrayListJsonAdapter(moshi.adapter<Any>(elementType)).nullSafe()
            }
        }
    }
}
