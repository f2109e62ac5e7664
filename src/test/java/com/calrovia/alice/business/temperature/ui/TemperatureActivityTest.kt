/*
 * Checks the temperature screen opened from the Today card against body readings uploaded through
 * HealthScreens. It covers the day and week stacked bars by band, the latest value and the
 * high-reading list. It then follows the history list, with its month filter, high-only popup and
 * single-day detail, opened from intents captured with shadowOf. The last test calls
 * TemperatureApiRepository directly for paging, then checks the placeholders shown with no data
 * and after a corrupt record.
 */
package com.calrovia.alice.business.temperature.ui

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.base.HealthScreens
import com.calrovia.alice.business.temperature.api.TemperatureApiRepository
import com.calrovia.alice.business.temperature.ui.adapter.AllTempAdapter
import com.calrovia.alice.business.temperature.ui.adapter.HighTempAdapter
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.upload.api.model.TemperatureDTO
import com.calrovia.alice.upload.api.model.TemperatureUploadDTO
import com.calrovia.alice.upload.enums.TemperatureType
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.server.Store
import com.github.gzuliyujiang.dialog.ModalDialog
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.highlight.Highlight
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Temperature from the Today card: day and week ranges by band, the history list with its month filter and the single-day detail. */
@RunWith(RobolectricTestRunner::class)
class TemperatureActivityTest {
    @After
    fun leave() = HealthScreens.leave()

    private val day = DateTimeUtils.startOfDay(System.currentTimeMillis())

    /** Readings every 30 minutes from 01:00 of the day starting at dayStart. */
    private fun upload(vararg temps: Float, dayStart: Long = day) = HealthScreens.upload({
        // With start 01:00 and an interval of 1800 seconds, the readings 36.5, 36.8, 37.5 and 34.8
        // fall at 01:00, 01:30, 02:00 and 02:30.
        uploadTemperature(TemperatureUploadDTO("D1", TemperatureType.Body, mutableListOf(
            TemperatureDTO(temps.size, temps.toMutableList(), dayStart + 3_600_000, TemperatureType.Body, 1800))))
    })

    private fun open(uploads: () -> Unit) = HealthScreens.open(HealthScreens.today(uploads), TodayItem.Temperature, TemperatureActivity::class.java)

    private fun texts(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.xtv_tips).text.toString() }

    @Test
    fun dayAndWeekShowRangesLatestBandsAndHighReadings() {
        val screen = open { upload(36.5f, 36.8f, 37.5f, 34.8f) }
        // Before any highlight, the range covers the whole day, from the lowest reading, 34.8, to
        // the highest, 37.5.
        assertTrue(waitFor { screen.binding.tvRange.text.toString() == "34.8 ℃-37.5 ℃" })
        assertEquals("34.8 ℃", screen.binding.tvNewValue.text.toString())
        assertEquals("Latest 02:30", screen.binding.tvNewValueTime.text.toString())
        assertTrue(screen.binding.lyHighTemp.clLayout.isVisible)
        // Only 37.5 is at or above 37.2, so it is the only high reading listed.
        assertEquals(listOf(37.5f), (screen.binding.lyHighTemp.recyclerView.adapter as HighTempAdapter).data.map { it.temp })
        // Hour 2 spans low, normal and high: [offset, below 35, 35-37.2, from 37.2], out-of-band ends pushed out by 0.1.
        val bars = screen.binding.chart.data.dataSets[0]
        // One stacked bar for each hour with readings, at x 1 and x 2.
        assertEquals(listOf(1f, 2f), (0 until bars.entryCount).map { bars.getEntryForIndex(it).x })
        // For 34.8 to 37.5: offset 34.8 - 0.1 = 34.7, the part below 35 is 35 - 34.7 = 0.3, the
        // normal band is 37.2 - 35 = 2.2, and the high part is 37.5 + 0.1 - 37.2 = 0.4.
        assertArrayEquals(floatArrayOf(34.7f, 0.3f, 2.2f, 0.4f), (bars.getEntryForIndex(1) as BarEntry).yVals, 0.001f)
        // Highlighting hour 1 narrows the range label to that hour's readings, 36.5 and 36.8.
        screen.binding.chart.highlightValue(Highlight(1f, 36f, 0), true)
        assertEquals("01:00-02:00", screen.binding.titleRange.text.toString())
        assertEquals("36.5 ℃-36.8 ℃", screen.binding.tvRange.text.toString())

        screen.findViewById<View>(R.id.rb_week).performClick()
        assertTrue(waitFor { screen.binding.chart.data.dataSets[0].entryCount == 1 })
        // Week bars are indexed by Joda day of week minus one, so Monday is x 0.
        assertEquals(DateTime(day).dayOfWeek - 1f, screen.binding.chart.data.dataSets[0].getEntryForIndex(0).x)
        assertEquals("34.8 ℃-37.5 ℃", screen.binding.tvRange.text.toString())
    }

    @Test
    fun historyListsDaysByMonthFiltersHighsAndOpensADay() {
        val lastMonth = DateTimeUtils.startOfDay(DateTime(day).minusMonths(1).millis)
        // Two days: last month with 36.4 and 37.9, and today with 36.5, 37.3 and 36.9.
        val screen = open { upload(36.4f, 37.9f, dayStart = lastMonth); upload(36.5f, 37.3f, 36.9f) }
        screen.binding.tvAllTemp.performClick()
        val list = Robolectric.buildActivity(TemperatureListActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val adapter = list.binding.recyclerView.adapter as AllTempAdapter
        assertTrue(waitFor { adapter.data.size == 2 })
        // Days are listed newest first, each row holding a single day's low and high.
        assertEquals(listOf(day, lastMonth), adapter.data.map { it.list!!.single().date })
        assertEquals(listOf(36.5f to 37.3f, 36.4f to 37.9f), adapter.data.map { it.list!![0].lowTemp to it.list!![0].highTemp })

        list.binding.tvFilter.performClick()
        (ShadowDialog.getLatestDialog() as ModalDialog).okView.performClick()
        assertTrue(waitFor { adapter.data.size == 1 })
        assertEquals(listOf(day), adapter.data.map { it.list!!.single().date })

        list.binding.tvTitle.performClick()
        // The popup's high option keeps only readings from 37.2 up; of 36.5, 37.3 and 36.9 only
        // 37.3 stays.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_high_temp).performClick()
        assertTrue(waitFor { adapter.data.singleOrNull()?.list?.map { it.temp } == listOf(37.3f) })

        list.binding.tvTitle.performClick()
        // Switching back to all readings restores the day's entry, with 37.3 as its high.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_all_temp).performClick()
        assertTrue(waitFor { adapter.data.singleOrNull()?.list?.single()?.highTemp == 37.3f })
        val row = list.binding.recyclerView.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view)
        row.getChildAt(0).performClick()
        // The detail is built from the intent started by the tap on the day. Its readings must
        // come newest first, each with its own time.
        val detail = Robolectric.buildActivity(TemperatureListDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val readings = detail.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitFor { readings.childCount == 3 })
        assertEquals(listOf(36.9f, 37.3f, 36.5f), (readings.adapter as HighTempAdapter).data.map { it.temp })
        assertEquals(listOf("02:00", "01:30", "01:00"), texts(readings))
    }

    @Test
    fun listsPageAndNoDataOrAServerErrorLeavePlaceholders() {
        // Twenty-five readings from 36.0 to 38.4 in steps of 0.1, starting at 01:00.
        val screen = open { upload(*FloatArray(25) { 36f + it / 10f }) }
        runBlocking {
            // Page 2 holds the five oldest readings, 36.4 down to 36.0, which fits 20 readings per
            // page, newest first; total still counts all 25.
            val page2 = TemperatureApiRepository.getSingleDayTemperatureInfo(day, 2).data!!
            assertEquals(25, page2.total)
            assertEquals(listOf(364, 363, 362, 361, 360), page2.list!!.map { Math.round(it.temp * 10) })
            // High readings start at 37.2: 38.4 down to 37.2 makes 13 values, all on page 1.
            val highs = TemperatureApiRepository.getHigherTemperatureInfo(1, null).data!!.list!!.map { Math.round(it.temp!! * 10) }
            assertEquals((384 downTo 372).toList(), highs)
        }
        assertTrue(waitFor { screen.binding.tvRange.text.toString() == "36.0 ℃-38.4 ℃" })
        screen.findViewById<View>(R.id.iv_left).performClick()
        // The previous day has no readings, so the range shows the - - placeholder.
        assertTrue(waitFor { screen.binding.tvRange.text.toString() == "- -" })
        screen.findViewById<View>(R.id.iv_right).performClick()
        assertTrue(waitFor { screen.binding.tvRange.text.toString() == "36.0 ℃-38.4 ℃" })
        HealthScreens.corrupt(Store.TEMPERATURE, JsonObject().apply { addProperty("measurementDate", "x"); add("items", com.google.gson.JsonArray().apply { add(36.6) }) })
        // After the corrupt record, the week load leaves placeholders in both the range and the
        // latest value.
        screen.findViewById<View>(R.id.rb_week).performClick()
        assertTrue(waitFor { screen.binding.tvRange.text.toString() == "- -" })
        assertEquals("- -℃", screen.binding.tvNewValue.text.toString())
    }
}
