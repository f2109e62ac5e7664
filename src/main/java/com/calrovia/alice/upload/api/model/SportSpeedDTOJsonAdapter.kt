/*
 * Converts SportSpeedDTO to and from a JSON object while honouring the constructor's default for
 * paces. fromJson gathers the fields into locals and uses a bit mask to record whether paces was
 * supplied. It then calls the constructor directly, or calls Kotlin's synthetic default-arguments
 * constructor through reflection so that paces falls back to its default. id, paceInterval and
 * startTime are required, and toJson writes all five names in table order.
 */
package com.calrovia.alice.upload.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * description: 运动速度的Json解析适配器
 */
class SportSpeedDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SportSpeedDTO>() {
    @Volatile
    private var constructorRef: Constructor<SportSpeedDTO>? = null

    /**
     * Positions 0 to 4 follow the constructor's parameter order, so paces is 3, the same index as
     * the mask bit cleared in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "userId",
            "paceInterval",
            "paces",
            "startTime",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "userId")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "paceInterval")

    /**
     * The parameterized MutableList<Int> type makes Moshi return a list adapter that yields Int
     * elements.
     */
    private val mutableListOfIntAdapter: JsonAdapter<MutableList<Int>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, Int::class.javaObjectType),
            emptySet(),
            "paces",
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "startTime")

    override fun fromJson(reader: JsonReader): SportSpeedDTO {
        reader.beginObject()
        var id: String? = null
        var userId: Long? = null
        var paceInterval: Int? = null
        var paces: MutableList<Int>? = null
        var startTime: Long? = null
        // Bit 3 is cleared once "paces" is read; otherwise the default-arguments constructor supplies it.
        var mutable = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> userId = nullableLongAdapter.fromJson(reader)
                2 ->
                    paceInterval = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paceInterval", "paceInterval", reader)

                3 -> {
                    paces = mutableListOfIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paces", "paces", reader)
                    // Clearing bit 3 turns -1 into 0xfffffff7, which is -9; no other branch
                    // touches the mask, so -9 after the loop means paces was read, and -1 means it
                    // was not.
                    mutable = mutable and 0xfffffff7.toInt()
                }

                4 ->
                    startTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("startTime", "startTime", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // In this branch paces was read, so the local is non-null, the cast holds and the plain
        // constructor needs no defaults.
        if (mutable == 0xfffffff7.toInt()) {
            return SportSpeedDTO(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                userId = userId,
                paceInterval = paceInterval ?: throw Util.missingProperty(
                    "paceInterval",
                    "paceInterval",
                    reader,
                ),
                paces = paces as MutableList<Int>,
                startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
            )
        } else {
            // The parameter types are the five constructor parameters followed by the int mask and
            // the marker Kotlin appends to a default-arguments constructor; changing
            // SportSpeedDTO's constructor means updating this list and the bit numbers together.
            val constructorRef =
                this.constructorRef
                    ?: (
                        SportSpeedDTO::class.java.getDeclaredConstructor(
                            String::class.java,
                            Long::class.javaObjectType,
                            Int::class.javaPrimitiveType!!,
                            MutableList::class.java,
                            Long::class.javaPrimitiveType!!,
                            Int::class.javaPrimitiveType!!,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { this.constructorRef = it }
                    )
            // Example: JSON without paces leaves the mask at -1, so bit 3 is set and the
            // constructor ignores the null passed for paces and uses a new empty list; the final
            // null fills the marker slot.
            return constructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                userId,
                paceInterval ?: throw Util.missingProperty("paceInterval", "paceInterval", reader),
                paces,
                startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
                mutable,
                null,
            )
        }
    }

    /**
     * A null value is refused; of the five fields, only userId can be written as a null value.
     */
    override fun toJson(writer: JsonWriter, value: SportSpeedDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value.userId)
        writer.name("paceInterval")
        intAdapter.toJson(writer, value.paceInterval)
        writer.name("paces")
        mutableListOfIntAdapter.toJson(writer, value.paces)
        writer.name("startTime")
        longAdapter.toJson(writer, value.startTime)
        writer.endObject()
    }

    /**
     * The capacity 35 is the exact length: 21 for "GeneratedJsonAdapter(", 13 for "SportSpeedDTO"
     * and 1 for ')'.
     */
    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("SportSpeedDTO").append(')')
        }
    }
}
