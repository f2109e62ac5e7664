/*
 * Drives the health "today" screen: a pull-to-refresh list of data cards, a header with step,
 * exercise and stand progress rings measured against the user's targets, and an optional top tip.
 * Results from TodayViewModel and UserViewModel LiveData, and events from LiveBus, are written
 * into the fields healthTarget, headStep, headStand, headExercise and topTips, which refreshHead
 * and the tip handlers then read. Bluetooth sync status events change the refresh header text, and
 * a null status ends the refresh and reloads server data. In guest mode most actions return early,
 * and fixed sample values fill the header and the list. Taps on the header labels or on cards go
 * through goUniPage to a detail activity for the tapped item.
 */
package com.calrovia.alice.business.today.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.calrovia.alice.R
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceStateEvent
import com.calrovia.alice.bus.event.HealthTargetEvent
import com.calrovia.alice.bus.event.newDataEvents
import com.calrovia.alice.bus.event.SyncRefreshServerEvent
import com.calrovia.alice.bus.event.SyncStatusEvent
import com.calrovia.alice.bus.event.UnitChangeEvent
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.base.BaseMeasureActivity
import com.calrovia.alice.business.base.CalroviaRefreshHeader
import com.calrovia.alice.business.bloodoxygen.BloodOxygenActivity
import com.calrovia.alice.business.calorie.ui.CaloriesActivity
import com.calrovia.alice.business.device.ui.bind.DeviceBindActivity
import com.calrovia.alice.business.exercise.ui.ExerciseActivity
import com.calrovia.alice.business.heartrate.ui.HeartRateActivity
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.business.home.ui.MigrationDialog
import com.calrovia.alice.business.sleep.ui.SleepActivity
import com.calrovia.alice.business.sport.ui.SportActivity
import com.calrovia.alice.business.stand.ui.StandActivity
import com.calrovia.alice.business.step.ui.StepActivity
import com.calrovia.alice.business.temperature.ui.TemperatureActivity
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.business.today.model.TodayRefreshStatus
import com.calrovia.alice.business.today.model.TodayTipType
import com.calrovia.alice.business.today.api.model.TodayDataModel
import com.calrovia.alice.business.today.viewmodel.TodayViewModel
import com.calrovia.alice.business.user.api.model.UserHealthTarget
import com.calrovia.alice.business.user.ui.apprelated.BackgroundRunSetActivity
import com.calrovia.alice.business.user.ui.apprelated.DataShareActivity
import com.calrovia.alice.business.user.viewmodel.UserViewModel
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.databinding.TodayFgBinding
import com.calrovia.alice.databinding.TodayFooterBinding
import com.calrovia.alice.databinding.TodayHeaderBinding
import com.calrovia.alice.sdk.DeviceState
import com.calrovia.alice.sdk.sync.LSSyncHandler
import com.calrovia.alice.ui.base.BaseFragment
import com.calrovia.alice.ui.dialog.HomeScanHelpPopup
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.widget.addClickScale
import com.calrovia.alice.ui.widget.divider.GridSpaceItemDecoration
import com.calrovia.alice.upload.DeviceDataHandler
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.roundToInt

class TodayFragment : BaseFragment() {

    /**
     * These bindings are created lazily with no locking, so they must only be touched on the main
     * thread; the header and footer layouts are not part of the fragment layout and are attached
     * to the adapter in initView.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { TodayFgBinding.inflate(layoutInflater) }
    val headerBinding by lazy(LazyThreadSafetyMode.NONE) {
        TodayHeaderBinding.inflate(layoutInflater)
    }
    val footerBinding by lazy(LazyThreadSafetyMode.NONE) {
        TodayFooterBinding.inflate(
            layoutInflater
        )
    }
    override fun viewBinding() = binding
    /**
     * The cast runs on first use and fails if obtainActivity returns anything but a HomeActivity;
     * after that the result is cached for the fragment's lifetime.
     */
    val homeActivity by lazy { obtainActivity() as HomeActivity }

    private val vmUser by viewModels<UserViewModel>()
    private val vmToday by viewModels<TodayViewModel>()
    val adapter = TodayDataAdapter()

    /**
     * healthTarget supplies the denominators and the head fields the numerators for the three
     * header rings; they are written by the headData and userTarget observers or by refreshGuest,
     * and only take effect when refreshHead runs.
     */
    var healthTarget = UserHealthTarget()
    var headStep = 0
    var headStand = 0
    var headExercise = 0
    /**
     * The last tip shown, which clickTips and closeTips use to choose an action; it is left
     * unchanged in guest mode because refreshTips returns before storing it.
     */
    var topTips: TodayTipType? = null


    /**
     * Observers are registered first; then signed-in users load their targets and migration state,
     * while guests get sample data and start no server calls here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
        if (!isGuestModel()) {
            vmUser.loadUserTarget()
            vmToday.checkMigration()
        } else {
            //游客模式填充默认数据
            refreshGuest()
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so all are dropped when the view is destroyed
     * and registered again if the view is recreated.
     */
    private fun subscribe() {
        //数据变更监听并上传
        AppDatabase.share().deviceDao().liveAll().observe(viewLifecycleOwner) {
            if (!isGuestModel()) {
                vmToday.refreshServerData()
                LSSyncHandler.startRefresh()
            }
        }
        //目标值变更
        vmUser.userTarget.observe(viewLifecycleOwner) {
            healthTarget = it
            refreshHead()
        }

        //错误码解析
        vmToday.error.observe(viewLifecycleOwner) {
            hideLoading()
            showToast(it.msg)
        }

        //服务端数据
        vmToday.todayData.observe(viewLifecycleOwner) {
            // Replaces the card list and redraws the header with the current field values.
            refreshHead(it)
        }
        // Only the fields are updated here; the header shows them on the next refreshHead call,
        // for example when todayData or userTarget next arrives.
        vmToday.headData.observe(viewLifecycleOwner) {
            healthTarget = it.target
            headStep = it.value.step
            headStand = it.value.stand
            headExercise = it.value.activeTime
        }

        //是否有需要弹出的迁移数据
        vmToday.migrationCheck.observe(viewLifecycleOwner) {
            // A false value does nothing.
            if (it) showMigrationDialog()
        }
        //迁移数据结果
        vmToday.migrationResult.observe(viewLifecycleOwner) {
            // Clears the loading view that showMigrationDialog's callback started; a failed result
            // is shown through the activity's error handler.
            hideLoading()
            if (!it.isSuccess()) obtainActivity()?.showNeError(it)
        }

        //顶部提示
        vmToday.topTips.observe(viewLifecycleOwner) {
            refreshTips(it)
        }

        //监听蓝牙同步状况
        LiveBus.observe(SyncStatusEvent::class.java)?.observe(viewLifecycleOwner) {
            // Each status updates the refresh header text; a null status ends the refresh (see
            // startRefresh).
            startRefresh(it.status)
        }
        //服务端数据刷新
        LiveBus.observe(SyncRefreshServerEvent::class.java)?.observe(viewLifecycleOwner) {
            vmToday.refreshServerData(true)
        }
        //同步的数据上传后刷新
        newDataEvents.forEach { LiveBus.observe(it)?.observe(viewLifecycleOwner) { if (!isGuestModel()) vmToday.refreshServerData() } }

        //目标值发生了变化
        LiveBus.observe(HealthTargetEvent::class.java)?.observe(viewLifecycleOwner) {
            vmUser.loadUserTarget()
        }

        //设备连接状态
        LiveBus.observe(DeviceStateEvent::class.java)?.observe(viewLifecycleOwner) {
            // Only a Connected state starts a sync; all other states are ignored.
            if (it.state == DeviceState.Connected) LSSyncHandler.startRefresh()
        }
        //单位切换
        LiveBus.observe(UnitChangeEvent::class.java)?.observe(viewLifecycleOwner) {
            // A unit change redraws every card without reloading any data.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Cards are redrawn on every resume, and a refresh still showing is closed when
        // DeviceDataHandler reports no sync in progress.
        adapter.notifyDataSetChanged()
        if (!DeviceDataHandler.isSyncing()) stopRefresh()
    }

    override fun onStart() {
        super.onStart()
        // Each time the fragment starts, a signed-in user triggers a Bluetooth sync.
        if (!isGuestModel()) LSSyncHandler.startRefresh()
    }

    override fun initView(view: View) {
        //顶部标题
        view.findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.tab_health)
        FileLog.writeLog("手机系统版本--->${Build.VERSION.SDK_INT}")
        //显示使用帮助
        val repo = AccountStoreRepository
        LogUtils.d("isGuide--->${repo.isGuide()}")
        FileLog.writeLog("isGuide--->${repo.isGuide()}")
        // The help popup is shown while the guide flag is set; dismissing it clears the activity's
        // shown state and calls updateGuide.
        if (repo.isGuide() && homeActivity != null) {
            homeActivity.setShow(true)
            val helpPop =
                HomeScanHelpPopup(
                    homeActivity,
                    R.layout.pop_help_scan
                ) {
                    homeActivity.setShow(false)
                    repo.updateGuide()
                    FileLog.writeLog("isGuide--->${repo.isGuide()}")
                }
            // The content is measured before showing so that measuredWidth can be used for the x
            // offset: screen width minus popup width minus 27dp. For example, on a 1080px screen
            // with a 600px popup and 27dp equal to 81px, x is 399; the y offset of minus 42dp
            // lifts the popup.
            helpPop.contentView.measure(
                helpPop.makeDropDownMeasureSpec(helpPop.width),
                helpPop.makeDropDownMeasureSpec(helpPop.height)
            )
            helpPop.showPopupDown(
                helpPop, binding.flLayout,
                (ScreenUtils.getScreenWidth(homeActivity) - helpPop.contentView.measuredWidth - ScreenUtils.dp2px(
                    27.0f
                ).toInt()), -ScreenUtils.dp2px(42.0f).toInt(), Gravity.START,
            )
        }

        binding.ivAdd.setOnClickListener {
            // Guests stop at the bind-device tip; other users open device binding only when
            // checkBluetooth reports true.
            if (!isGuestModel(getString(R.string.guest_tips_bind_device)))
                homeActivity.checkBluetooth {
                    if (it) DeviceBindActivity.start(requireActivity())
                }
        }

        headerBinding.ivClose.setOnClickListener { closeTips() }
        headerBinding.tvTips.setOnClickListener { clickTips() }
        // The step labels map to TodayItem.Exercise, which goUniPage sends to StepActivity, while
        // the exercise labels use BodyActivity, which goes to ExerciseActivity.
        headerBinding.tvStep.setOnClickListener { goUniPage(TodayItem.Exercise) }
        headerBinding.tvStepTarget.setOnClickListener { goUniPage(TodayItem.Exercise) }
        headerBinding.tvExercise.setOnClickListener { goUniPage(TodayItem.BodyActivity) }
        headerBinding.tvExerciseTarget.setOnClickListener { goUniPage(TodayItem.BodyActivity) }
        headerBinding.tvSand.setOnClickListener { goUniPage(TodayItem.Stand) }
        headerBinding.tvStandTarget.setOnClickListener { goUniPage(TodayItem.Stand) }

        //列表
        binding.rvList.adapter = adapter
        // Cards are laid out in a two-column vertical staggered grid with 10dp spacing.
        binding.rvList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.rvList.addItemDecoration(
            GridSpaceItemDecoration(
                ScreenUtils.dp2px(10.0f).roundToInt()
            ).setNoShowSpace(0, 1)
        )

        footerBinding.tvEdit.addClickScale()
        footerBinding.tvEdit.setOnClickListener {
            // Guests stop at the more-data tip; with an empty list nothing opens, otherwise the
            // current card types are passed in list order to EditCardActivity.
            if (isGuestModel(getString(R.string.guest_tips_more_data))) return@setOnClickListener
            if (adapter.data.isNotEmpty())
                orderLauncher.launch(
                    EditCardActivity.obtainIntent(
                        requireContext(), adapter.data.map { it.type!! }
                    )
                )
        }

        adapter.addHeaderView(headerBinding.root)
        adapter.addFooterView(footerBinding.root)
        // The position is used directly as an index into adapter.data; cards without a type are
        // ignored, and the card's measureTime is passed on as queryTime.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            if (item.type != null) goUniPage(item.type!!, item.measureTime)
        }

        //下拉刷新
        binding.refreshLayout.setEnableRefresh(!isGuestModel())
        binding.refreshLayout.setOnRefreshListener {
            startRefresh(TodayRefreshStatus.None)
            LSSyncHandler.startRefresh()
            binding.refreshLayout.isEnabled = false
        }
    }

    /**
     * The launcher is registered in a property initializer, during construction, which
     * registerForActivityResult requires because it must be called before the fragment is created;
     * a RESULT_OK from the card editor reloads server data.
     */
    val orderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) vmToday.refreshServerData(false)
        }


    /**
     * Guests always have the tip bar hidden; otherwise null hides it and any other tip shows its
     * tipsRes text.
     */
    fun refreshTips(it: TodayTipType?) {
        if (isGuestModel()) {
            headerBinding.lyTipsTop.visibility = View.GONE
            return
        }
        topTips = it
        when {
            it == null -> headerBinding.lyTipsTop.visibility = View.GONE
            else -> {
                headerBinding.lyTipsTop.visibility = View.VISIBLE
                headerBinding.tvTips.setText(it.tipsRes)
            }
        }
    }

    /**
     * A null status ends the refresh, reloads server data and asks the activity for version info.
     */
    fun startRefresh(status: TodayRefreshStatus?) {
        if (status == null) {
            stopRefresh()
            vmToday.refreshServerData()
            //只有服务端版本更新 才检测服务器是否有新版本
            homeActivity.getVersionInfo()
            return
        }

        // A status with no valueRes shows empty text; the cast requires the layout's refresh
        // header to be a CalroviaRefreshHeader.
        val statusChar = if (status.valueRes == null) "" else getString(status.valueRes!!)
        (binding.refreshLayout.refreshHeader as CalroviaRefreshHeader).refreshHeadText(statusChar)

        // The animation starts only if no refresh is showing yet, so later statuses only change
        // the text.
        if (!binding.refreshLayout.isRefreshing) binding.refreshLayout.autoRefreshAnimationOnly()
    }

    fun stopRefresh() {
        binding.refreshLayout.finishRefresh()
        // Turns the layout back on after the pull listener turned it off.
        binding.refreshLayout.isEnabled = true
    }


    fun clickTips() {
        // Migration reopens the migration dialog, and the other two tips open their settings
        // screens; a null tip does nothing.
        when (topTips) {
            TodayTipType.Migration -> showMigrationDialog()
            TodayTipType.FollowWeChat -> startActivity(
                Intent(
                    requireContext(), DataShareActivity::class.java
                )
            )
            TodayTipType.RunBackground -> startActivity(
                Intent(
                    requireContext(),
                    BackgroundRunSetActivity::class.java
                )
            )
            else -> {

            }
        }
    }

    fun closeTips() {
        //弹窗提示用户
        when (topTips) {
            TodayTipType.Migration -> {
                TipsDialog.Builder(requireContext())
                    .content(getString(R.string.top_tips_migration)).enableOrange()
                    .leftText(getString(R.string.str_cancel)).rightText(getString(R.string.str_known))
                    .rightClick { vmToday.hideTips(TodayTipType.Migration) }
                    .create()
                    .show()
            }
            TodayTipType.FollowWeChat -> {
                TipsDialog.Builder(requireContext())
                    .content(getString(R.string.top_tips_follow_wechat)).single(true)
                    .rightText(getString(R.string.str_known))
                    .rightClick { vmToday.hideTips(TodayTipType.FollowWeChat) }
                    .create()
                    .show()
            }
            TodayTipType.RunBackground -> {
                TipsDialog.Builder(requireContext())
                    .content(getString(R.string.top_tips_run_background)).single(true)
                    .rightText(getString(R.string.str_known))
                    .rightClick { vmToday.hideTips(TodayTipType.RunBackground) }
                    .create()
                    .show()
            }
            else -> {}
        }
    }


    /**
     * Guest sample data: 1500 steps, 12 stand and 30 exercise, measured against a default
     * UserHealthTarget, plus six fixed cards.
     */
    fun refreshGuest() {
        headStep = 1500
        headStand = 12
        headExercise = 30
        healthTarget = UserHealthTarget()
        refreshHead(
            mutableListOf(
                TodayDataModel(TodayItem.Calories, true),
                TodayDataModel(TodayItem.Heartrate, true),
                TodayDataModel(TodayItem.Sleep, true),
                TodayDataModel(TodayItem.BloodOxygen, true),
                TodayDataModel(TodayItem.Temperature, true),
                TodayDataModel(TodayItem.Sport, true),
            )
        )
    }

    /**
     * A null list keeps the current cards and only redraws the header.
     */
    fun refreshHead(it: List<TodayDataModel>? = null) {
        if (it != null) {
            adapter.setList(it)
            adapter.notifyDataSetChanged()
        }

        //运动总步数
        headerBinding.tvStepTarget.text =
            smallValue(getString(R.string.home_step_value, headStep, healthTarget.step))

        // Each ring shows a percentage capped at 100; with a step target of 6000, 1500 steps gives
        // 25, while 9000 steps gives 150, which is capped to 100.
        headerBinding.cpStep.setProgress(
            (headStep.toFloat() / healthTarget.step * 100).coerceAtMost(100f),
            true
        )

        //锻炼目标
        headerBinding.tvExerciseTarget.text =
            smallValue(getString(R.string.home_exercise_value, headExercise, healthTarget.activeTime))
        headerBinding.cpExercise.setProgress(
            (headExercise.toFloat() / healthTarget.activeTime * 100).coerceAtMost(100f),
            true
        )
        //站立目标
        headerBinding.tvStandTarget.text =
            smallValue(getString(R.string.home_stand_value, headStand, healthTarget.stand))
        headerBinding.cpStand.setProgress(
            (headStand.toFloat() / healthTarget.stand * 100).coerceAtMost(100f),
            true
        )
    }

    fun showMigrationDialog() {
        val dialog = MigrationDialog(requireContext())
        // Confirming shows a loading view and starts the migration; the migrationResult observer
        // hides the loading view again.
        dialog.syncCallback = {
            showLoading()
            vmToday.confirmMigration()
        }
        dialog.show()
    }


    /**
     * Styles the text from one character before the first "/" to the end in grey at 12sp. For
     * example, in "1500 / 6000" the slash is at index 5, so styling starts at index 4 and covers "
     * / 6000".
     */
    fun smallValue(value: String?): SpannableStringBuilder {
        val span = SpannableStringBuilder(value)
        val start = value!!.indexOf("/") - 1
        span.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(), com.calrovia.alice.R.color.colorTextGray
                )
            ), start, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            AbsoluteSizeSpan(
                ScreenUtils.spToPx(12f).roundToInt()
            ), start, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }


    fun goUniPage(item: TodayItem, queryTime: Long? = null) {
        // Guests stop at the more-data tip; items not listed below do nothing.
        if (isGuestModel(getString(R.string.guest_tips_more_data))) return
        when (item) {
            TodayItem.Calories -> jumpActivity(CaloriesActivity::class.java, queryTime)
            TodayItem.Sport -> jumpActivity(SportActivity::class.java, queryTime)
            TodayItem.Sleep -> jumpActivity(SleepActivity::class.java, queryTime)
            TodayItem.Exercise -> jumpActivity(StepActivity::class.java, queryTime)
            //身体锻炼
            TodayItem.BodyActivity -> jumpActivity(ExerciseActivity::class.java, queryTime)
            //站立
            TodayItem.Stand -> jumpActivity(StandActivity::class.java, queryTime)
            TodayItem.BloodOxygen -> jumpActivity(BloodOxygenActivity::class.java, queryTime)
            TodayItem.Temperature -> jumpActivity(TemperatureActivity::class.java, queryTime)
            TodayItem.Heartrate -> jumpActivity(HeartRateActivity::class.java, queryTime)
            else -> {

            }
        }
    }

    /**
     * The detail activity is started from homeActivity with its first device, or null when the
     * device list is empty, along with the optional query time.
     */
    fun jumpActivity(clazz: Class<*>, queryTime: Long?) {
        homeActivity.startActivity(
            BaseMeasureActivity.buildIntent(
                homeActivity, clazz, homeActivity.deviceList.firstOrNull(), queryTime
            )
        )
    }

}
