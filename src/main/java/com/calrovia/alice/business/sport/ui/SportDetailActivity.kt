/*
 * Shows the details of one sport record passed in through start(), with a header that fades as the
 * page scrolls. onCreate reads the record, builds the UI, subscribes to SportViewModel and
 * requests the detail. When sportDetailData emits, the overview grid, heart-rate chart and
 * heart-rate interval list are filled from it. Scrolling vScroll feeds refreshHeadColor, which
 * blends the toolbar, status bar and header between their start and fully scrolled looks. Delete
 * goes through a confirmation dialog and, on success, posts SportDeleteEvent and finishes. Share
 * needs album permission, and share results are forwarded to UMShareAPI.
 */
package com.calrovia.alice.business.sport.ui

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.VectorDrawable
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.gyf.immersionbar.ImmersionBar
import com.calrovia.alice.R
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.SportDeleteEvent
import com.calrovia.alice.business.base.HeartRateTools
import com.calrovia.alice.business.base.chart.ChartUtils
import com.calrovia.alice.business.base.chart.SleepHRMarkerView
import com.calrovia.alice.business.sport.api.model.ExerciseInfo
import com.calrovia.alice.business.sport.api.model.HeartRateInfo
import com.calrovia.alice.business.sport.api.model.HeartRateInterval
import com.calrovia.alice.business.sport.api.model.SpeedInfo
import com.calrovia.alice.business.sport.api.model.SportDetailDTO
import com.calrovia.alice.business.sport.api.model.SportRecordDTO
import com.calrovia.alice.business.sport.model.SportDataType
import com.calrovia.alice.business.sport.ui.adapter.SportHeartRateAdapter
import com.calrovia.alice.business.sport.ui.adapter.SportOverviewAdapter
import com.calrovia.alice.business.sport.viewmodel.SportViewModel
import com.calrovia.alice.databinding.SportDetailActivityBinding
import com.calrovia.alice.ui.base.BasePermissionActivity
import com.calrovia.alice.ui.dialog.ShareSportDialog
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.widget.addClickScale
import com.calrovia.alice.utils.ScreenUtils
import com.tencent.tauth.Tencent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt
import org.joda.time.DateTime
import java.io.File

/**
 * 运动详情
 */
class SportDetailActivity : BasePermissionActivity() {
    /**
     * Created on first access with no locking, which assumes the main thread; viewBinding() hands
     * the same instance to the base class.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { SportDetailActivityBinding.inflate(layoutInflater) }

    private val vm: SportViewModel by viewModels()
    /**
     * Assigned at the start of onCreate; initUI and refreshHeadColor read it, so nothing may touch
     * it before that assignment.
     */
    private lateinit var sportRecord: SportRecordDTO

    /**
     * Stays null until sportDetailData emits; the chart marker, the x-axis formatter and the share
     * dialog read it when they run, not when they are set up.
     */
    private var sportDetail: SportDetailDTO? = null //数据详情
    /**
     * Scroll distance at which the header counts as fully faded: 173dp minus the status bar
     * height.
     */
    private var mBannerHeight = 0//头部
    private var picShare: VectorDrawable? = null
    private var picBack: VectorDrawable? = null
    private var picSport: VectorDrawable? = null

    private val argb = ArgbEvaluator()

    private val overviewAdapter = SportOverviewAdapter()//运动概览
    private val rangeAdapter = SportHeartRateAdapter() //心率区间

    /**
     * Running total of scroll deltas, clamped at 0 so overscroll cannot make the fade percent
     * negative.
     */
    private var scrollHeight = 0 //滚动距离,用于变色
    /**
     * Set to true by refreshHeadColor once the header shows kilocalories, and never reset;
     * refreshExercise then leaves calories out of the grid so they do not appear twice.
     */
    private var showCalories = false

    /**
     * 刷新标题颜色
     */
    private fun refreshHeadColor(percent: Float) {
        // percent runs from 0 (not scrolled) to 1 (scrolled past mBannerHeight). ArgbEvaluator
        // blends each channel, alpha included, so at 0.5 the toolbar background is about
        // half-opaque white and the title is halfway between white and colorTextBlack.
        val targetColor = ContextCompat.getColor(this, R.color.colorTextBlack) //黑色

        //逐渐变成黑色
        val argbColor = argb.evaluate(percent, Color.WHITE, targetColor) as Int

        //toolBar 字符与背景
        val bgColor = argb.evaluate(percent, Color.TRANSPARENT, Color.WHITE) as Int
        binding.toolBar.apply {
            tvToolbarTitle.setTextColor(argbColor)
            tlCustom.setBackgroundColor(bgColor)

            // If picShare is null, only this final statement of the apply block is skipped.
            toolbarRight.setImageDrawable(picShare ?: return@apply)
        }

        picBack?.let { binding.toolBar.ivBack.setImageDrawable(it) }
        picSport?.let { binding.ivIcon.setImageDrawable(it) }

        //更新状态栏
        with(ImmersionBar.with(this, false)) {
            statusBarColorInt(bgColor)
            // Dark status bar icons are used once the bar is more than half white, so they stay
            // readable.
            statusBarDarkFont(percent > 0.5f)
            init()
        }

        //头部透明度
        binding.lyHeader.alpha = 1 - percent

        //标题
        val sportValue = SportTools.pareSportValue(this, sportRecord)
        // Anything other than miles is shown as kilocalories, and that case also sets showCalories
        // as a side effect.
        val unit = if (sportValue.isMile) getString(R.string.unit_mile) else {
            showCalories = true
            getString(R.string.str_kilocalorie)
        }
        val headValue = SportTools.smallUnit(sportValue.dataValue, unit)
        binding.tvValue.text = headValue

        //时间
        binding.tvTime.text = DateTime(sportRecord.startTime!!).toString(getString(R.string.date_format_ymdhms))

    }

    /**
     * Initial status bar: light icons over the header, which is not yet faded.
     */
    override fun styleBar() {
        with(ImmersionBar.with(this, false)) {
            statusBarDarkFont(false)
            navigationBarColor(R.color.colorBackground)
            init()
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The record is required, and !! throws if the activity was started without KEY_RECORD.
        sportRecord = intent.getParcelableExtra(KEY_RECORD)!!

        // initUI runs before the request, so every section starts hidden. showLoading is cleared
        // by whichever observer fires first.
        initUI()
        subscribe()
        showLoading()
        val id = sportRecord.id!!
        vm.getSportDetail(id)
    }

    private fun subscribe() {
        vm.netRes.observe(this) {
            hideLoading()
            showNeError(it)
        }
        // data may be null; each refresh call hides its own section in that case.
        vm.sportDetailData.observe(this) { data ->
            hideLoading()
            sportDetail = data

            refreshExercise(data?.exerciseInfo)
            refreshHearRate(data?.heartRateInfo)
            // Copied into a mutable list because refreshHeartRateRange sorts it in place.
            refreshHeartRateRange(data?.heartRateInfo?.heartRateIntervals?.toMutableList())
            refreshSpeed(data?.speedInfo)
        }
        // A successful delete tells other screens through LiveBus before closing; a failure only
        // shows the error.
        vm.deleteRes.observe(this) {
            hideLoading()
            if (it.isSuccess()) {
                LiveBus.post(SportDeleteEvent())
                finish()
            } else showNeError(it)
        }
    }

    private fun initUI() {

        // Example: at density 3, 173dp is 519px; with a 72px status bar the fade finishes after
        // 447px of scrolling.
        mBannerHeight = ScreenUtils.dp2px(this, 173f).roundToInt() - ImmersionBar.getStatusBarHeight(this)

        setToolbarTitle(sportRecord.exerciseType!!.nameRes)

        // The cast throws unless the icon resource inflates to a VectorDrawable. An alpha of 39
        // out of 255 leaves the watermark icon about 15% opaque.
        picSport = ContextCompat.getDrawable(this, sportRecord.exerciseType!!.iconRes) as VectorDrawable
        picSport?.setTint(Color.WHITE)
        picSport?.alpha = 39

        picBack = ContextCompat.getDrawable(this, R.drawable.ic_back_white) as VectorDrawable
        picShare = ContextCompat.getDrawable(this, R.drawable.ic_share_white) as VectorDrawable

        binding.toolBar.toolbarRight.apply {
            isVisible = true
            addClickScale()
            setOnClickListener {
                shareSport()
            }
        }


        binding.btnDelete.let {
            it.addClickScale()
            it.setOnClickListener { deleteRecord() }
        }

        binding.rvData.layoutManager = GridLayoutManager(this, 2)
        binding.rvData.adapter = overviewAdapter

        // Example: with mBannerHeight 447 and scrollHeight 89, percent is about 0.2; any value
        // from 447 upward gives 1.
        binding.vScroll.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            scrollHeight += scrollY - oldScrollY
            if (scrollHeight < 0) {
                scrollHeight = 0
            }
            val percent = if (scrollHeight < mBannerHeight) {
                scrollHeight.toFloat() / mBannerHeight
            } else 1f
            refreshHeadColor(percent)
        }


        binding.hrChart.apply {
            //样式
            ChartUtils.styleChart(this@SportDetailActivity, this)
            //重置默认边距
            setExtraOffsets(15f, 60f, 30f, 20f)

            // The chart x value is read as minutes from heartRateInfo.startTime and also as an
            // index into heartRateList. For example, x = 12.4 rounds to 12, shows start time plus
            // 12 minutes and heartRateList[12].
            val mv = object : SleepHRMarkerView(this@SportDetailActivity) {

                override fun refreshContent(e: Entry, highlight: Highlight) {
                    val heartRateList = sportDetail?.heartRateInfo?.heartRateList
                    // With no heart-rate list loaded, the base marker content is used unchanged.
                    if (heartRateList.isNullOrEmpty()) {
                        super.refreshContent(e, highlight)
                        return
                    }
                    val x = e.x.roundToInt()
                    tvDate.text = DateTime(sportDetail!!.heartRateInfo!!.startTime!!).plusMinutes(x).toString("HH:mm")
                    tvValue.text = HeartRateTools.hrSpannable(this@SportDetailActivity, heartRateList[x])
                    super.refreshContent(e, highlight)
                }
            }
            mv.setChartView(binding.hrChart)
            marker = mv
        }

        // Tapping the blank view clears the chart's current highlight.
        binding.vBlank.setOnClickListener {
            binding.hrChart.highlightValue(null)
        }

        binding.hrChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // vBlank is brought to front last, so it ends above the chart.
                binding.hrChart.bringToFront()
                binding.vBlank.bringToFront()
            }

            override fun onNothingSelected() = Unit
        })

        binding.rvRange.layoutManager = LinearLayoutManager(this)
        binding.rvRange.adapter = rangeAdapter

        ImmersionBar.setTitleBarMarginTop(this, binding.toolBar.tlCustom)
        // Runs before the refresh calls below, so showCalories is already set when refreshExercise
        // first uses it.
        refreshHeadColor(0f)

        // Hides the data sections until the detail arrives.
        refreshExercise(null)
        refreshHearRate(null)
        refreshSpeed(null)
    }

    /**
     * 删除记录
     */
    private fun deleteRecord() {
        // The delete request is sent only when the confirm button is tapped; dismissing the dialog
        // does nothing.
        TipsDialog.Builder(this)
            .content(getString(R.string.tips_delete_sport_record))
            .enableOrange(true)
            .rightText(getString(R.string.str_confirm_delete))
            .rightClick {
                showLoading()
                vm.deleteRecord(sportRecord.id!!)
            }.create().show()
    }


    /**
     * 运动概览
     */
    private fun refreshExercise(info: ExerciseInfo?) {
        if (info == null) {
            binding.rvData.isVisible = false
            return
        }
        binding.rvData.isVisible = true
        val list = SportTools.parseOverViewArray(info)
        // Removes only the first Calorie item. The break stops the loop right after removeAt,
        // before the shortened list is indexed again.
        if (showCalories) for (i in 0 until list.size) {
            val data = list[i]
            if (data.type == SportDataType.Calorie) {
                list.removeAt(i)
                break
            }
        }
        overviewAdapter.setList(list)

    }


    private fun refreshHearRate(info: HeartRateInfo?) {
        if (info == null) {
            binding.tvHrTitle.isVisible = false
            binding.lyHeartRate.isVisible = false
            return
        }

        binding.tvHrTitle.isVisible = true
        binding.lyHeartRate.isVisible = true

        // The chart is set up again on every detail update, using the current info.
        binding.hrChart.apply {
            xAxis.apply {
                // Exactly two labels are forced. Index 0 shows the exercise start time and any
                // other index shows the end time, both read from sportDetail when the label is
                // drawn.
                setLabelCount(2, true)
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(index: Float): String {
                        return if (index.toInt() == 0) {
                            sportDetail?.exerciseInfo?.startTime?.toLong()?.run {
                                DateTime(this).toString("HH:mm")
                            } ?: ""
                        } else {
                            sportDetail?.exerciseInfo?.endTime?.toLong()?.run {
                                DateTime(this).toString("HH:mm")
                            } ?: ""
                        }
                    }
                }
            }

            //清除聚焦
            highlightValue(null)

            val hrList = info.heartRateList
            ChartUtils.refreshHRChart(this@SportDetailActivity, this, hrList)
        }
    }

    /**
     * 心率区间
     */
    private fun refreshHeartRateRange(rangeArray: MutableList<HeartRateInterval>?) {
        if (rangeArray.isNullOrEmpty()) {
            binding.rvRange.isVisible = false
            return
        }
        if (rangeArray.size > 1) {
            // Orders intervals by descending ordinal of their type.
            rangeArray.sortByDescending {
                it.type.ordinal
            }
        }

        binding.rvRange.isVisible = true
        // The list is known to be non-empty here, so the !! holds; the largest percent is handed
        // to the adapter as maxRange.
        val totalRange = rangeArray.maxOfOrNull {
            it.percent
        }!!
        rangeAdapter.maxRange = totalRange
        rangeAdapter.setList(rangeArray)
    }

    private fun refreshSpeed(info: SpeedInfo?) {

    }


    /**
     * 分享运动
     */
    private fun shareSport() {
        // The share dialog opens only when album permission is granted.
        checkAlbumPermission {
            if (it) {
                showShareSportDialog()
            }
        }
    }

    private fun showShareSportDialog() {
        // A non-null platform shares the image file through the system share; a null platform with
        // a file means the picture was saved, so only a toast is shown; if both are null, nothing
        // happens.
        ShareSportDialog.Builder(this, sportDetail).itemClick { platform, file ->
            if (platform != null) {
                if (platform == SHARE_MEDIA.QQ) {
                    // For QQ, Tencent.setIsPermissionGranted(true) is called before the share is
                    // started.
                    Tencent.setIsPermissionGranted(true)
                }
                ShareAction(this).withMedia(UMImage(this, file))
                    .setPlatform(platform).bySystem().share()
            } else if (file != null) {
                showToast(R.string.str_save_picture_success)
            }
        }.create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to the Umeng share SDK so it receives share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun viewBinding(): ViewBinding = binding

    companion object {
        private const val KEY_RECORD = "key_record"

        /**
         * The only entry point shown; it puts the record into the intent under KEY_RECORD, which
         * onCreate requires.
         */
        fun start(context: Context, record: SportRecordDTO) {
            val intent = Intent(context, SportDetailActivity::class.java)
            intent.putExtra(KEY_RECORD, record)
            context.startActivity(intent)
        }
    }
}
