/*
 * Checks the sport screens against records and exercise heart rates uploaded through
 * HealthScreens. It covers the month list with its header totals and month paging, the type filter
 * returned as an activity result, and the detail page with its charts, deleting, sharing and a
 * failing load. Robolectric does not launch started activities, so each test takes the intent from
 * nextStartedActivity and builds the next screen from it. Filter results are handed back with
 * receiveResult. report() fills a SportReportDTO from a few arguments, and uploads() is the
 * default data for openList.
 */
package com.calrovia.alice.business.sport.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrovia.alice.R
import com.calrovia.alice.SignedIn
import com.calrovia.alice.SignedIn.waitFor
import com.calrovia.alice.business.base.HealthScreens
import com.calrovia.alice.business.sport.api.model.SportRecordDTO
import com.calrovia.alice.business.sport.ui.adapter.SportHeartRateAdapter
import com.calrovia.alice.business.sport.ui.adapter.SportItemAdapter
import com.calrovia.alice.business.sport.ui.adapter.SportOverviewAdapter
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.upload.api.model.SportHRDTO
import com.calrovia.alice.upload.api.model.SportReportDTO
import com.calrovia.alice.upload.enums.ExerciseType
import com.calrovia.alice.upload.enums.HeartRateRange
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.server.Store
import com.google.gson.JsonObject
import org.joda.time.DateTime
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
import org.robolectric.shadows.ShadowToast

/** Sport records from the Today card: the month list and its type filter, a record's detail, deleting and sharing it. */
@RunWith(RobolectricTestRunner::class)
class SportActivityTest {
    @After
    fun leave() = HealthScreens.leave()

    private val day = DateTimeUtils.startOfDay(System.currentTimeMillis())
    /**
     * Start of the previous month; the record named old is placed there so that it stays out of
     * this month's list.
     */
    private val lastMonth = DateTimeUtils.startOfMonth(DateTime(day).minusMonths(1).millis)
    private val min = 60_000L

    /**
     * Duration goes in as seconds, minutes * 60. Passing a distance also fills the argument before
     * it with 6000, and leaving it out leaves both null.
     */
    private fun report(id: String, type: ExerciseType, start: Long, minutes: Int, calories: Float, distance: Int? = null) = SportReportDTO(
        id, HealthScreens.uid, "D1", start, start + minutes * min, type, if (distance == null) null else 6000, distance, calories, minutes * 60,
        125, 150, null, null, null, null, null, null, 5, null, start)

    /** A run today 07:00 with a heart rate per minute, yoga today 05:00 and yoga last month. */
    private fun uploads() = HealthScreens.upload(
        { uploadSportReport(listOf(report("r1", ExerciseType.RunOutSide, day + 7 * 60 * min, 30, 300f, 5000),
            report("y1", ExerciseType.Yoga, day + 5 * 60 * min, 20, 50f), report("old", ExerciseType.Yoga, lastMonth + 10 * 60 * min, 10, 20f))) },
        { uploadSportHR(listOf(SportHRDTO(day + 7 * 60 * min, "D1", day + 7 * 60 * min + 30 * min, ExerciseType.RunOutSide,
            "64".repeat(10) + "78".repeat(10) + "96".repeat(10), 60, 30))) })

    private fun openList(uploads: () -> Unit = ::uploads) = HealthScreens.open(HealthScreens.today(uploads), TodayItem.Sport, SportActivity::class.java)

    /**
     * The adapter data mixes section header rows with record rows. ids() keeps only record rows
     * and returns their ids in list order.
     */
    private fun adapter(list: SportActivity) = list.findViewById<RecyclerView>(R.id.rv_list).adapter as SportItemAdapter

    private fun ids(list: SportActivity) = adapter(list).data.filter { !it.isHeader }.map { (it.data as SportRecordDTO).id }

    /**
     * The month totals live in the adapter's header layout, above the data rows.
     */
    private fun header(list: SportActivity, id: Int) = adapter(list).headerLayout!!.findViewById<TextView>(id).text.toString()

    /**
     * Scrolls first and idles so the row is laid out and bound; otherwise
     * findViewHolderForAdapterPosition returns null.
     */
    private fun click(rv: RecyclerView, position: Int) {
        rv.scrollToPosition(position)
        SignedIn.idle(200)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun openDetail(list: SportActivity): SportDetailActivity {
        assertTrue(waitFor { ids(list) == listOf("r1", "y1") })
        // headerLayoutCount + 1 skips the header layout and the first row of the data, a section
        // header, and lands on r1. The detail checks below expect the 30-minute run.
        click(list.findViewById(R.id.rv_list), adapter(list).headerLayoutCount + 1)
        return Robolectric.buildActivity(SportDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    @Test
    fun monthListPagesByMonthAndFiltersByType() {
        val list = openList()
        assertTrue(waitFor { ids(list) == listOf("r1", "y1") })
        // 300 + 50 kcal gives 350, there are 2 records, and 30 + 20 minutes give 00:50:00; last
        // month's yoga is not counted.
        assertEquals(listOf("350", "2", "00:50:00"), listOf(R.id.tv_calorie, R.id.tv_count, R.id.tv_total_time).map { header(list, it) })
        assertEquals("This month", list.findViewById<TextView>(R.id.tv_date).text.toString())
        list.findViewById<View>(R.id.iv_left).performClick()
        assertTrue(waitFor { ids(list) == listOf("old") })
        // Past months show their month and year, unlike the This month label.
        assertEquals(DateTime(lastMonth).toString("MMM yyyy"), list.findViewById<TextView>(R.id.tv_date).text.toString())
        list.findViewById<View>(R.id.iv_right).performClick()
        assertTrue(waitFor { ids(list) == listOf("r1", "y1") })

        // tv_right starts the filter for a result. Picking Yoga in its grid must finish the filter
        // straight away.
        list.findViewById<View>(R.id.tv_right).performClick()
        val request = shadowOf(list).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(SportFilterActivity::class.java, request.intent).setup().get()
        val grid = filter.binding.rvList
        click(grid, (grid.adapter as com.calrovia.alice.business.sport.ui.adapter.SportFilterAdapter).data.indexOfFirst { it.type == ExerciseType.Yoga })
        assertTrue(filter.isFinishing)
        // The result is passed back by hand. The list must then reload with y1 alone and take the
        // type's name as its title.
        shadowOf(list).receiveResult(request.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        assertTrue(waitFor { ids(list) == listOf("y1") })
        assertEquals("Yoga", list.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
    }

    @Test
    fun detailShowsOverviewHeartRateAndZonesThenDeletingReloadsTheList() {
        val list = openList()
        val detail = openDetail(list)
        val overview = detail.findViewById<RecyclerView>(R.id.rv_data).adapter as SportOverviewAdapter
        assertTrue(waitFor { overview.data.isNotEmpty() })
        // The first overview item is the duration of r1, 30 minutes.
        assertEquals("00:30:00", overview.data.first().content)
        // Thirty readings give 30 entries, counted across all data sets.
        assertEquals(30, detail.findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.hr_chart).data.dataSets.sumOf { it.entryCount })
        val zones = (detail.findViewById<RecyclerView>(R.id.rv_range).adapter as SportHeartRateAdapter).data
        // Each run of ten lands in a different zone: 10 of 30 rounds down to 33 percent each, and
        // the zones add to 99.
        assertEquals(listOf(HeartRateRange.Extreme to 0, HeartRateRange.Anaerobic to 33, HeartRateRange.Aerobic to 0,
            HeartRateRange.FatBurn to 33, HeartRateRange.WarmUp to 33), zones.map { it.type to it.percent })
        // Each zone that has a share holds 600, the seconds of ten one-minute readings.
        assertEquals(listOf(600L, 600L, 600L), zones.filter { it.percent > 0 }.map { it.value })

        // Delete asks for confirmation in a dialog whose right button confirms. The detail then
        // finishes, and the list reloads without r1.
        detail.findViewById<View>(R.id.btn_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_right).performClick()
        assertTrue(waitFor { detail.isFinishing })
        assertTrue(waitFor { ids(list) == listOf("y1") })
    }

    @Test
    fun sharingSendsTheCardToThePickedApp() {
        val detail = openDetail(openList())
        // The overview wait below makes sure the detail has loaded before toolbar_right opens the
        // platform dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        assertTrue(waitFor { (detail.findViewById<RecyclerView>(R.id.rv_data).adapter as SportOverviewAdapter).data.isNotEmpty() })
        detail.findViewById<View>(R.id.toolbar_right).performClick()
        val platforms = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        // Idle lets the platform list lay out, so its first child exists.
        SignedIn.idle(200)
        assertEquals("WeChat", platforms.getChildAt(0).findViewById<TextView>(R.id.tv_name).text.toString())
        platforms.getChildAt(0).performClick()
        val sent = shadowOf(detail).nextStartedActivity
        // The share may come wrapped in a chooser, in which case its inner intent is unwrapped;
        // either way the action must be ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, (if (sent.action == Intent.ACTION_CHOOSER) sent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else sent).action)
    }

    @Test
    fun aServerErrorIsShownAndEmptiesTheList() {
        val list = openList()
        assertTrue(waitFor { ids(list) == listOf("r1", "y1") })
        // After this bad record is stored, loading the previous month must fail with a Server
        // error toast and leave the list with no records.
        HealthScreens.corrupt(Store.SPORT, JsonObject().apply { addProperty("id", "bad"); addProperty("startTime", "x") })
        list.findViewById<View>(R.id.iv_left).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Server error") == true })
        assertTrue(ids(list).isEmpty())
    }
}
