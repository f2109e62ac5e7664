/*
 * Shows one month of exercise statistics, with an overview header and a weekly list of records.
 * The month start in currentTime and the optional type filter in sportType together form the query
 * that loadData sends to SportViewModel. The view model's sportMonthData observer then rebuilds
 * the overview header and the section list through refreshUI. The month arrows, the filter
 * screen's result and delete events on LiveBus each change state or reload the data. onCreate
 * wires up the UI and the observers before it starts the first load.
 */
package com.calrovia.alice.business.sport.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.calrovia.alice.R
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.SportDeleteEvent
import com.calrovia.alice.business.sport.api.model.SportMonthDTO
import com.calrovia.alice.business.sport.api.model.SportRecordDTO
import com.calrovia.alice.business.sport.api.model.SportStatisticsDTO
import com.calrovia.alice.business.sport.model.SportSectionData
import com.calrovia.alice.business.sport.ui.adapter.SportItemAdapter
import com.calrovia.alice.business.sport.viewmodel.SportViewModel
import com.calrovia.alice.databinding.SportActivityBinding
import com.calrovia.alice.databinding.SportHeaderDateBinding
import com.calrovia.alice.databinding.SportHeaderOverviewBinding
import com.calrovia.alice.ui.base.BaseActivity
import com.calrovia.alice.upload.enums.ExerciseType
import com.calrovia.alice.utils.DateTimeUtils
import org.joda.time.DateTime
import kotlin.math.roundToInt

class SportActivity : BaseActivity() {

    private val binding: SportActivityBinding by lazy(LazyThreadSafetyMode.NONE) {
        SportActivityBinding.inflate(layoutInflater)
    }

    private val dateHeader: SportHeaderDateBinding by lazy(LazyThreadSafetyMode.NONE) {
        SportHeaderDateBinding.inflate(layoutInflater)
    }

    private val overviewHeader: SportHeaderOverviewBinding by lazy(LazyThreadSafetyMode.NONE) {
        SportHeaderOverviewBinding.inflate(layoutInflater)
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    private val vm by viewModels<SportViewModel>()
    private val adapter = SportItemAdapter()
    /**
     * A null value means no filter, so every type is queried and the toolbar shows the total
     * title.
     */
    private var sportType: ExerciseType? = null
    /**
     * Always a month-start timestamp; onTimeChange overwrites it and loadData sends it to the view
     * model.
     */
    private var currentTime = DateTimeUtils.startOfMonth(System.currentTimeMillis())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.str_exercise_total)
        initUI()
        subscribe()
        // Clears the list and applies the background header colour, so the empty state shows until
        // the first result arrives.
        refreshUI(null)
        // The month comes from the key_query_time extra, or from now if the extra is absent,
        // normalized to the month start so the this-month check in onTimeChange can match.
        currentTime = DateTimeUtils.startOfMonth(intent.getLongExtra("key_query_time", System.currentTimeMillis()))
        onTimeChange(currentTime)
    }

    /**
     * Only RESULT_OK changes anything; a missing data or extra resets the filter to all types, and
     * the reload keeps the current month.
     */
    private val filterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            sportType = it.data?.getSerializableExtra("key_sport_type") as ExerciseType?
            if (sportType == null) {
                setToolbarTitle(R.string.str_exercise_total)
            } else {
                setToolbarTitle(sportType!!.nameRes)
            }
            loadData()
        }
    }

    /**
     * The toolbar, the date header and the status bar share one colour: white when statistics
     * exist and the background colour when they don't.
     */
    fun refreshHeaderColor(@ColorInt color: Int) {
        findViewById<View>(R.id.tl_custom)?.setBackgroundColor(color)
        binding.dateHeader.root.setBackgroundColor(color)
        ImmersionBar.with(this, false)
            .statusBarColorInt(color)
            .init()
    }

    override fun styleBar() {
        ImmersionBar.with(this, false)
            .statusBarDarkFont(true)
            .statusBarColorInt(Color.WHITE)
            .navigationBarColor(R.color.colorBackground)
            .init()
    }

    private fun subscribe() {
        // The loading indicator is hidden whatever the outcome; only failures show an error.
        vm.netRes.observe(this) {
            hideLoading()
            if (!it.isSuccess) {
                showNeError(it)
            }
        }

        vm.sportMonthData.observe(this) {
            hideLoading()
            refreshUI(it)
        }

        // Any delete event reloads the month on screen; if observe returns null, no subscription
        // is made.
        LiveBus.observe(SportDeleteEvent::class.java)?.observe(this) {
            onTimeChange(currentTime)
        }
    }

    /**
     * With null statistics, the overview header is removed if the header layout has children and
     * the list is emptied so the empty view shows. Otherwise the header is added at index 1, only
     * while the header layout is empty, so it is never added twice.
     */
    private fun refreshUI(data: SportMonthDTO?) {
        val sportStatisticsInfo = data?.sportStatisticsInfo
        val headerLayout = adapter.headerLayout
        val childCount = headerLayout?.childCount ?: 0
        if (sportStatisticsInfo == null) {
            if (childCount > 0) {
                adapter.removeHeaderView(overviewHeader.root)
            }
            adapter.setList(ArrayList())
            refreshHeaderColor(getColor(R.color.colorBackground))
            return
        } else {
            if (childCount == 0) {
                adapter.addHeaderView(overviewHeader.root, 1)
            }
            refreshHeaderColor(Color.WHITE)
        }
        // A null calorie count shows as 0; for example, 152.6 rounds to "153".
        overviewHeader.tvCalorie.text = (sportStatisticsInfo.calories?.roundToInt() ?: 0).toString()
        overviewHeader.tvCount.text = (sportStatisticsInfo.exerciseCount?.toString() ?: "0")
        overviewHeader.tvTotalTime.text = SportTools.parseTime(sportStatisticsInfo.exerciseTime ?: 0L)

        // One header entry per week followed by that week's exercise records
        val dataList = ArrayList<SportSectionData>()
        // A week whose statistics are null is skipped along with its records. A week with three
        // records yields one header entry followed by items with indices 0, 1 and 2, each given
        // size 3.
        data?.weekSportsInfoList?.forEach { dayDTO ->
            val day: SportStatisticsDTO? = dayDTO.sportStatisticsInfo
            if (day != null) {
                dataList.add(SportSectionData(day, true))
                val list = dayDTO.exerciseRecordList
                for (i in list.indices) {
                    val exerciseRecord = list[i]
                    val sportSectionData = SportSectionData(exerciseRecord, false, i, list.size)
                    dataList.add(sportSectionData)
                }
            }
        }
        adapter.setList(dataList)
    }

    private fun initUI() {
        findViewById<View>(R.id.tl_custom)?.setBackgroundColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_right).apply {
            visibility = View.VISIBLE
            setText(R.string.str_filter)
            setOnClickListener {
                filterLauncher.launch(Intent(this@SportActivity, SportFilterActivity::class.java))
            }
        }
        binding.dateHeader.ivLeft.setOnClickListener { plusMonth(-1) }
        binding.dateHeader.ivRight.setOnClickListener { plusMonth(1) }

        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = adapter

        adapter.isUseEmpty = true
        // Keeps the overview header visible above the empty view instead of hiding it.
        adapter.headerWithEmptyEnable = true
        adapter.setEmptyView(R.layout.sport_empty)

        adapter.setOnItemClickListener { _, _, position ->
            if (!adapter.data[position].isHeader) {
                SportDetailActivity.start(this, adapter.data[position].data as SportRecordDTO)
            }
        }
    }

    private fun plusMonth(plus: Int) {
        // Starting from a month start, plusMonths(-1) gives the previous month's start, crossing
        // year boundaries as needed.
        val dateTime = DateTime(currentTime).plusMonths(plus)
        onTimeChange(dateTime.millis)
    }

    private fun onTimeChange(time: Long) {
        currentTime = time
        // On the current month the right arrow is hidden, so the user can't move into future
        // months.
        if (DateTimeUtils.isSameDay(time, DateTimeUtils.startOfMonth(System.currentTimeMillis()))) {
            binding.dateHeader.ivRight.visibility = View.INVISIBLE
            binding.dateHeader.tvDate.setText(R.string.str_this_month)
        } else {
            binding.dateHeader.ivRight.visibility = View.VISIBLE
            binding.dateHeader.tvDate.text = DateTime(time).toString(getString(R.string.date_format_measure_year_month))
        }
        loadData()
    }

    private fun loadData() {
        // The loading indicator is hidden by either the netRes or the sportMonthData observer.
        showLoading()
        vm.loadData(currentTime, sportType)
    }
}
