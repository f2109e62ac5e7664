/*
 * Converts DialSummary objects to and from JSON objects through Moshi. Four keys are handled:
 * model, deviceId, currentConfig and list. The constructor fetches one delegate adapter per field
 * type from the given Moshi instance. fromJson streams the object, stores each recognised field in
 * a local variable, and builds DialSummary only after the closing brace. toJson writes all four
 * fields in a fixed order.
 */
package com.calrovia.alice.business.device.model

import com.calrovia.alice.bus.event.ATDialInfoEvent
import com.calrovia.alice.bus.event.ATDialStyleEvent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DialSummaryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DialSummary>() {
    /**
     * The order of these names sets the indices that selectName returns, so 0 is model and 3 is
     * list; changing the order means changing the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "model",
        "deviceId",
        "currentConfig",
        "list",
    )

    /**
     * One String adapter serves both model and deviceId.
     */
    private val stringAdapter: JsonAdapter<kotlin.String> = moshi.adapter<kotlin.String>(
        kotlin.String::class.java,
        emptySet(),
        "model",
    )

    private val aTDialStyleEventAdapter: JsonAdapter<ATDialStyleEvent> =
        moshi.adapter<ATDialStyleEvent>(
            ATDialStyleEvent::class.java,
            emptySet(),
            "currentConfig",
        )

    /**
     * Built as a parameterized MutableList<ATDialInfoEvent> type so Moshi resolves the element
     * adapter for the list.
     */
    private val mutableListOfATDialInfoEventAdapter: JsonAdapter<MutableList<ATDialInfoEvent>> =
        moshi.adapter<MutableList<ATDialInfoEvent>>(
            Types.newParameterizedType(MutableList::class.java, ATDialInfoEvent::class.java),
            emptySet(),
            "list",
        )

    override fun toString(): kotlin.String = buildString(33) {
        append("GeneratedJsonAdapter(").append("DialSummary").append(')')
    }

    override fun fromJson(reader: JsonReader): DialSummary {
        // Each local stays null until its key is read; if a key appears twice, the later value
        // overwrites the earlier one.
        var model: kotlin.String? = null
        var deviceId: kotlin.String? = null
        var currentConfig: ATDialStyleEvent? = null
        var list: MutableList<ATDialInfoEvent>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for any known key throws at once, because every branch rejects
            // a null result.
            when (reader.selectName(options)) {
                0 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "model",
                    "model",
                    reader,
                )
                1 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "deviceId",
                    "deviceId",
                    reader,
                )

                2 -> currentConfig =
                    aTDialStyleEventAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "currentConfig",
                        "currentConfig",
                        reader,
                    )

                3 -> list = mutableListOfATDialInfoEventAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("list", "list", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object is only detected here, after endObject, and raises a
        // missing-property error.
        return DialSummary(
            model = model ?: throw Util.missingProperty("model", "model", reader),
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            currentConfig = currentConfig ?: throw Util.missingProperty(
                "currentConfig",
                "currentConfig",
                reader,
            ),
            list = list ?: throw Util.missingProperty("list", "list", reader),
        )
    }

    /**
     * Rejects a null DialSummary instead of writing JSON null; callers need nullSafe() for
     * nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: DialSummary?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("model")
        stringAdapter.toJson(writer, value_.model)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("currentConfig")
        aTDialStyleEventAdapter.toJson(writer, value_.currentConfig)
        writer.name("list")
        mutableListOfATDialInfoEventAdapter.toJson(writer, value_.list)
        writer.endObject()
    }
}
