/*
 * Serializes and parses TodayDataDTO as a JSON object with four list fields. Writing emits every
 * field in a fixed order. Reading fills locals by key and records in a bit mask which keys
 * arrived. It then calls the plain constructor when all four keys arrived; otherwise it uses a
 * cached reflective constructor that lets the data class defaults fill the gaps.
 */
package com.calrovia.alice.business.today.api.model

import com.calrovia.alice.business.today.model.TodayItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class TodayDataDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<TodayDataDTO>() {
    public override fun toJson(writer: JsonWriter, value_: TodayDataDTO?) {
        // A null value is rejected instead of being written as JSON null; a present TodayDataDTO
        // always produces all four keys.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("allOrderList")
        mutableListOfNullableTodayItemAdapter.toJson(writer, value_.allOrderList)
        writer.name("dataModules")
        mutableListOfNullableTodaySummaryModelAdapter.toJson(writer, value_.dataModules)
        writer.name("selectOrderList")
        mutableListOfNullableTodayItemAdapter.toJson(writer, value_.selectOrderList)
        writer.name("unSelectOrderList")
        mutableListOfNullableTodayItemAdapter.toJson(writer, value_.unSelectOrderList)
        writer.endObject()
    }

    /**
     * Capacity 34 matches the text exactly: 21 characters of prefix, 12 of class name and one
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TodayDataDTO").append(')')
    }

    public override fun fromJson(reader: JsonReader): TodayDataDTO {
        var allOrderList: MutableList<TodayItem?>? = null
        var dataModules: MutableList<TodaySummaryModel?>? = null
        var selectOrderList: MutableList<TodayItem?>? = null
        var unSelectOrderList: MutableList<TodayItem?>? = null
        // Each of the low four bits stands for one field in options order, and a bit is cleared
        // once that key is read, so a bit still set means the default should apply.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    allOrderList = mutableListOfNullableTodayItemAdapter.fromJson(reader)
                    // An explicit JSON null for a list is an error rather than a fallback to the
                    // empty default.
                    if (allOrderList == null) throw Util.unexpectedNull("allOrderList",
                        "allOrderList", reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    dataModules = mutableListOfNullableTodaySummaryModelAdapter.fromJson(reader)
                    if (dataModules == null) throw Util.unexpectedNull("dataModules",
                        "dataModules", reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    selectOrderList = mutableListOfNullableTodayItemAdapter.fromJson(reader)
                    if (selectOrderList == null) throw Util.unexpectedNull("selectOrderList",
                        "selectOrderList", reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    unSelectOrderList = mutableListOfNullableTodayItemAdapter.fromJson(reader)
                    if (unSelectOrderList == null) throw Util.unexpectedNull("unSelectOrderList",
                        "unSelectOrderList", reader)
                    mask = mask and (8.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all four low bits of -1 gives -16; if only allOrderList and dataModules arrive,
        // mask is -4 and parsing takes the reflective path below.
        if (mask == -16) {
            return TodayDataDTO(
                allOrderList = allOrderList as MutableList<TodayItem?>,
                dataModules = dataModules as MutableList<TodaySummaryModel?>,
                selectOrderList = selectOrderList as MutableList<TodayItem?>,
                unSelectOrderList = unSelectOrderList as MutableList<TodayItem?>
            )
        }
        // The constructor lookup is cached, and the field is volatile, so a race only repeats the
        // lookup.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            constructorRef =
                TodayDataDTO::class.java.getDeclaredConstructor(MutableList::class.java,
                    MutableList::class.java, MutableList::class.java, MutableList::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        // The trailing null fills the marker parameter, while the mask bits tell the constructor
        // which arguments to replace with defaults.
        return constructorRef.newInstance(allOrderList, dataModules, selectOrderList,
            unSelectOrderList, mask, null)
    }

    @Volatile
    private var constructorRef: Constructor<TodayDataDTO>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("allOrderList", "dataModules", "selectOrderList", "unSelectOrderList")

    /**
     * The name argument only appears in error messages; this one adapter also reads
     * selectOrderList and unSelectOrderList.
     */
    private val mutableListOfNullableTodayItemAdapter: JsonAdapter<MutableList<TodayItem?>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            TodayItem::class.java), emptySet(), "allOrderList")

    private val mutableListOfNullableTodaySummaryModelAdapter: JsonAdapter<MutableList<TodaySummaryModel?>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            TodaySummaryModel::class.java), emptySet(), "dataModules")
}
