/*
 * Converts DayStandListDTO to and from a JSON object keyed standTimes, date and reachGoal.
 * fromJson reads the object in one pass and stores each known value in a local. It throws if date
 * or reachGoal is missing or null. It calls the plain constructor when standTimes was read, and
 * otherwise the Kotlin synthetic defaults constructor. toJson always writes all three keys in a
 * fixed order.
 */
package com.calrovia.alice.business.stand.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DayStandListDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DayStandListDTO>() {

    /**
     * Reflective defaults constructor, looked up on the first read that lacks standTimes and
     * reused afterwards; volatile so a value stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<DayStandListDTO>? = null

    /**
     * The key order fixes the indices selectName returns: 0 standTimes, 1 date, 2 reachGoal, and
     * -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("standTimes", "date", "reachGoal")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.java, emptySet(),
        "standTimes"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "date"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(),
        "reachGoal"
    )

    override fun fromJson(reader: JsonReader): DayStandListDTO? {
        var standTimes: Float? = 0f
        var date: String? = null
        var reachGoal: Boolean? = null
        // Bit 0 cleared once standTimes was read; set bits fall back to constructor defaults
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins; an
            // explicit JSON null for any of the three keys throws.
            when (reader.selectName(options)) {
                0 -> {
                    standTimes = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("standTimes", "standTimes", reader)
                    mask = mask and 1.inv()
                }
                1 -> date = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("date", "date", reader)
                2 -> reachGoal = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("reachGoal", "reachGoal", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means only bit 0 was cleared, so standTimes was read; for example
        // {"date":"d","reachGoal":true} leaves mask at -1 and goes to the reflective path.
        if (mask == -2) {
            return DayStandListDTO(
                standTimes!!,
                date ?: throw Util.missingProperty("date", "date", reader),
                reachGoal ?: throw Util.missingProperty("reachGoal", "reachGoal", reader)
            )
        }
        val localConstructor: Constructor<DayStandListDTO> = this.constructorRef
            ?: DayStandListDTO::class.java.getDeclaredConstructor(
                Float::class.javaPrimitiveType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The int mask tells the synthetic constructor which parameters to replace with their
        // defaults, so bit 0 set yields standTimes 0f; the trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(
            standTimes,
            date ?: throw Util.missingProperty("date", "date", reader),
            reachGoal ?: throw Util.missingProperty("reachGoal", "reachGoal", reader),
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DayStandListDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("standTimes")
        floatAdapter.toJson(writer, value_.standTimes)
        writer.name("date")
        stringAdapter.toJson(writer, value_.date)
        writer.name("reachGoal")
        booleanAdapter.toJson(writer, value_.reachGoal)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DayStandListDTO)"
    }
}
