/*
 * Serializes values and lists to JSON strings and parses them back, using a Moshi that has
 * EnumAdapter and MoshiArrayListJsonAdapter.FACTORY registered. Each call builds a new Moshi
 * through buildMoshi. Any exception is passed to FileLog.writeCrash and printed, and the caller
 * gets null or an empty list instead of an exception.
 */
package com.calrovia.alice.net.json

import com.calrovia.alice.utils.FileLog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

object JsonUtils {
    fun buildMoshi(): Moshi {
        return Moshi.Builder()
            .add(EnumAdapter())
            .add(MoshiArrayListJsonAdapter.FACTORY)
            .build()
    }

    fun <T> format(value: T?): String? {
        return try {
            value?.let {
                // The adapter is chosen by the runtime class of the value, not by T.
                buildMoshi().adapter(it.javaClass).toJson(it)
            }
        } catch (e: Exception) {
            FileLog.writeCrash(e)
            e.printStackTrace()
            null
        }
    }

    fun <T: Any> formatArray(value: List<T?>?, cls: Class<T>): String? {
        return try {
            // A null or empty list returns null rather than the JSON text "[]".
            if (value.isNullOrEmpty()) {
                null
            } else {

                // Builds the type List<cls> so that Moshi serializes each element with the adapter
                // for cls.
                val type: ParameterizedType = Types.newParameterizedType(
                    MutableList::class.java,
                    cls
                )

                val adapter: JsonAdapter<List<T?>> = buildMoshi().adapter(type)

                adapter.toJson(value)
            }
        } catch (e: Exception) {
            FileLog.writeCrash(e)
            e.printStackTrace()
            null
        }
    }

    fun <T> parse(value: String, cls: Class<T>): T? {
        return try {
            buildMoshi().adapter(cls).fromJson(value)
        } catch (e: Exception) {
            FileLog.writeCrash(e)
            e.printStackTrace()
            null
        }
    }

    fun <T> parseArray(value: String?, cls: Class<T>): MutableList<T> {
        return try {

            // Null or blank input returns a new empty list without parsing.
            if (value.isNullOrBlank()) {
                mutableListOf<T>()
            }else{
                val type: ParameterizedType = Types.newParameterizedType(
                    MutableList::class.java,
                    cls
                )

                val adapter: JsonAdapter<MutableList<T>> = buildMoshi().adapter(type)

                val list: MutableList<T>? = adapter.fromJson(value)

                // If the JSON text is the literal null, fromJson returns null and this cast
                // throws; the catch below then returns an empty list.
                list as MutableList<T>
            }
        } catch (e: Exception) {
            FileLog.writeCrash(e)
            e.printStackTrace()
            mutableListOf()
        }
    }
}
