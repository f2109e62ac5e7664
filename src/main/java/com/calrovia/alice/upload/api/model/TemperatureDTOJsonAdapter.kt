/*
 * Converts TemperatureDTO to and from JSON objects with Moshi, using adapters for Int, Long, a
 * float list and the TemperatureType enum that are obtained once from the Moshi instance. fromJson
 * reads each known key into a local and clears a mask bit when items, type or uploadTime appear.
 * These three have constructor defaults. When all three are present, the plain constructor is
 * called. Otherwise a cached reflective constructor receives the mask so that the missing ones
 * take their defaults. toJson always writes all six keys in name-table order.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.enums.TemperatureType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class TemperatureDTOJsonAdapter(moshi: Moshi) : JsonAdapter<TemperatureDTO>() {
    /**
     * Index order here is what the when branches in fromJson match: dataSize is 0 and uploadTime
     * is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dataSize",
            "items", "measurementDate", "type", "utcOffSet", "uploadTime")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "dataSize")

    /**
     * Builds a List<Float> adapter with boxed Float elements, because generic list elements cannot
     * be primitives.
     */
    private val mutableListOfFloatAdapter: JsonAdapter<MutableList<Float>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, Float::class.javaObjectType), emptySet(), "items")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "measurementDate")

    private val temperatureTypeAdapter: JsonAdapter<TemperatureType> = moshi.adapter(TemperatureType::class.java, emptySet(), "type")

    /**
     * Caches the reflective constructor lookup across calls; volatile so other threads see it once
     * set.
     */
    @Volatile
    private var constructorRef: Constructor<TemperatureDTO>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TemperatureDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): TemperatureDTO {
        var dataSize: Int? = null
        var items: MutableList<Float>? = null
        var measurementDate: Long? = null
        var type: TemperatureType? = null
        var utcOffSet: Int? = null
        var uploadTime: Long = 0L
        // Bits 1, 3 and 5 correspond to items, type and uploadTime at those positions in the
        // constructor's parameters; each starts set and is cleared only when that key is read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> dataSize = intAdapter.fromJson(reader) ?: throw unexpectedNull("dataSize",
                        "dataSize", reader)

                1 -> {
                    items = mutableListOfFloatAdapter.fromJson(reader)
                            ?: throw unexpectedNull("items", "items", reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> measurementDate = longAdapter.fromJson(reader)
                        ?: throw unexpectedNull("measurementDate", "measurementDate", reader)

                3 -> {
                    type = temperatureTypeAdapter.fromJson(reader)
                            ?: throw unexpectedNull("type", "type", reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> utcOffSet = intAdapter.fromJson(reader) ?: throw unexpectedNull("utcOffSet",
                        "utcOffSet", reader)

                5 -> {
                    // A JSON null for uploadTime fails here rather than falling back to the
                    // current time.
                    uploadTime = longAdapter.fromJson(reader)
                            ?: throw unexpectedNull("uploadTime", "uploadTime", reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffd5 is -1 with 0x02, 0x08 and 0x20 cleared, meaning items, type and uploadTime
        // all arrived; items!! and type!! hold because their bits are cleared only after non-null
        // reads.
        if (mask == 0xffffffd5.toInt()) {
            return TemperatureDTO(
                    dataSize = dataSize ?: throw missingProperty("dataSize", "dataSize", reader),
                    items = items!!,
                    measurementDate = measurementDate ?: throw missingProperty("measurementDate",
                            "measurementDate", reader),
                    type = type!!,
                    utcOffSet = utcOffSet ?: throw missingProperty("utcOffSet", "utcOffSet", reader),
                    uploadTime = uploadTime
            )
        } else {
            // The trailing Int and marker class select Kotlin's default-argument constructor,
            // where each set mask bit means use the default.
            val localConstructor = constructorRef ?: TemperatureDTO::class.java.getDeclaredConstructor(Int::class.java,
                    MutableList::class.java, Long::class.java,
                    TemperatureType::class.java,
                    Int::class.java, Long::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Example: JSON with only dataSize, items, measurementDate and utcOffSet leaves mask
            // 0xfffffff5, so type becomes Body and uploadTime becomes the current time, while the
            // null type and the 0 placeholder are ignored.
            return localConstructor.newInstance(dataSize ?: throw missingProperty("dataSize",
                    "dataSize", reader), items, measurementDate ?: throw
                    missingProperty("measurementDate", "measurementDate", reader), type,
                    utcOffSet ?: throw missingProperty("utcOffSet", "utcOffSet", reader),
                    uploadTime, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: TemperatureDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The type is written through the enum adapter, so its JSON form is whatever that adapter
        // produces for TemperatureType.
        writer.beginObject()
        writer.name("dataSize")
        intAdapter.toJson(writer, value.dataSize)
        writer.name("items")
        mutableListOfFloatAdapter.toJson(writer, value.items)
        writer.name("measurementDate")
        longAdapter.toJson(writer, value.measurementDate)
        writer.name("type")
        temperatureTypeAdapter.toJson(writer, value.type)
        writer.name("utcOffSet")
        intAdapter.toJson(writer, value.utcOffSet)
        writer.name("uploadTime")
        longAdapter.toJson(writer, value.uploadTime)
        writer.endObject()
    }
}
