/*
 * Hosts a tabbed pager of watch-face pages for one device and gathers the dial data those pages
 * show. onCreate reads the device, builds the tabs and pager, subscribes, then asks the view model
 * for device data. Slot events on LiveBus either reuse cached dials (Band6s) or trigger one query
 * per slot. The per-slot replies accumulate until their count equals the slot count, and then the
 * full dial list is loaded. View model results go into DialCacheHandler, and the MutableLiveData
 * flags below are posted so observers can redraw.
 */
package com.calrovia.alice.business.device.ui.setting.dials

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.calrovia.alice.R
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.ATDialInfoEvent
import com.calrovia.alice.bus.event.ATDialStyleEvent
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.model.DialSummary
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.viewmodel.DialManageViewModel
import com.calrovia.alice.databinding.ActivityClockDailBinding
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.ui.base.BaseFragmentActivity
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.utils.FileLog
import com.calrovia.plugin.ble.OnSettingListener
import com.calrovia.plugin.ble.data.tracker.setting.ATDialQuerySetting

class DialsTabActivity : BaseFragmentActivity() {

    /**
     * Set once in onCreate from the "key_device" extra, so touching it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var device: DeviceEntity //设备信息

    /**
     * Inflated on first access without synchronization, since it is only used from the main
     * thread; viewBinding() hands this same instance to the base class.
     */
    val binding: ActivityClockDailBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityClockDailBinding.inflate(layoutInflater)
    }

    val vm: DialManageViewModel by viewModels()

    /**
     * Placeholder with slot index 0 and no slot styles; the Switch branch of parseDialStyleEvent
     * treats index 0 as no active slot known yet.
     */
    var atDialStyleEvent = ATDialStyleEvent(0, 0, null, DialEventType.Update) //当前表盘支持类型信息
        private set

    private var tabTitles: List<String> = ArrayList() //表盘标题

    /**
     * Grows by one entry per slot reply, or is rebuilt by formatDialInfo; its size compared with
     * the slot count decides when loading starts.
     */
    var aTDialInfoEventList: MutableList<ATDialInfoEvent> = ArrayList() //手表表盘支持类型列表
        private set

    /**
     * Ids in arrival order with no duplicate filtering; refreshData replaces the whole list with
     * the one DialCacheHandler returns.
     */
    var firmwareWatchFaceIds: MutableList<String> = ArrayList()//手表表盘类型列表
        private set

    /**
     * Id of the dial in the currently active slot; stays empty until a reply or bean with that
     * slot's index is seen.
     */
    var currentFirmwareWatchFaceIds: String = "" //当前手表存储的类型信息
        private set

    /**
     * These flags are always posted with true, so postValue may merge several quick posts into one
     * delivery.
     */
    val isRefreshIndex = MutableLiveData<Boolean>()//刷新当前表盘坑位

    val isRefreshLocalDial = MutableLiveData<Boolean>()//刷新本地表盘数据

    val isRefreshCloudDial = MutableLiveData<Boolean>()//刷新推荐加载的表盘数据

    /**
     * Observing this reruns either the dial load or the device query, depending on what data is
     * already present.
     */
    val reload = MutableLiveData<Boolean>()//错误事件-重新加载

    /**
     * When false, both the back key and the back icon open the quit dialog instead of finishing.
     */
    var isBack = true

    /**
     * Tab and pager listeners mirror each other; the loop stops because re-selecting the current
     * tab or page does not fire the selected callback again.
     */
    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) binding.viewPager.currentItem = tab.position
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    private val pageListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            binding.tabLayout.getTabAt(position)?.select()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivBack.setOnClickListener { isFinish() }

        // Throws if the activity is launched without the extra; start() always supplies it.
        device = intent.getParcelableExtra("key_device")!!

        // Tabs must exist before the pager because the adapter takes tabTitles. Subscribing before
        // the query means the observers are registered when replies arrive.
        initUI()
        initTabLayout()
        initTabViewpager()
        subscribe()

        //加载数据
        showLoading()
        vm.queryDeviceData(device.mac);
    }


    private fun initUI() {
        // Routes the system back gesture through isFinish so a running install can be confirmed
        // first.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isFinish()
            }
        })

        // Retry from the failure view restarts the whole query.
        binding.layoutDialsFail.btnOk.setOnClickListener {
            showLoading()
            vm.queryDeviceData(device.mac);
        }
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    fun initTabLayout() {
        // The same title list sets the tab count and is passed to the adapter, keeping the page
        // count equal to it.
        tabTitles = FunctionTools.getDialsTab(this, device)
        tabTitles.forEach { t ->
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(t))
        }
        binding.tabLayout.addOnTabSelectedListener(tabListener)
    }

    fun initTabViewpager() {
        val adapter = DialsPageAdapter(supportFragmentManager, tabTitles, device)
        binding.viewPager.adapter = adapter
        binding.viewPager.addOnPageChangeListener(pageListener)
    }

    private fun subscribe() {
        // 订阅表盘坑位信息
        LiveBus.observe(ATDialStyleEvent::class.java)?.observe(this) { event ->
            if (event != null) {
                FileLog.writeNetLog("SDK表盘坑位列表:${event}，当前坑位=${atDialStyleEvent.index},opType=${event.type},list=${firmwareWatchFaceIds}")
                isShowEmpty(false)
                parseDialStyleEvent(event)
            } else {
                isShowEmpty(true)
            }
        }

        // 订阅对应坑位的表盘信息
        LiveBus.observe(ATDialInfoEvent::class.java)?.observe(this) { event ->
            if (event != null) {
                FileLog.writeNetLog("SDK根据坑位获取到的表盘信息:${event}")
                isShowEmpty(false)
                // Example: with 4 slot styles, the fourth reply makes isDialSyncCompleted true and
                // loads the dials; a repeated reply also counts toward this total.
                aTDialInfoEventList.add(event)
                firmwareWatchFaceIds.add(event.id)
                if (event.index == atDialStyleEvent.index) {
                    this.currentFirmwareWatchFaceIds = event.id
                }
                if (isDialSyncCompleted()) {

                    vm.loadAllDial(
                        DialSummary(
                            device.model!!,
                            device.deviceId, atDialStyleEvent, aTDialInfoEventList
                        )
                    )
                }
            } else {
                isShowEmpty(true)
            }
        }



        vm.typeDialsRes.observe(this) { res ->
            res?.let{
                // Only Band6s rebuilds the in-memory slot and id lists from the result; other
                // models just cache it.
                if (ProductModel.Band6s.mode == device.model) {
                    formatDialInfo(res)
                    isRefreshIndex.postValue(true)
                }
                DialCacheHandler.getInstance().addLocalDials(device.model, res)
                isRefreshLocalDial.postValue(true)
            }
        }

        // A response without data switches to the failure view.
        vm.recommendDialRes.observe(this) { res ->
            res?.data?.let {
                DialCacheHandler.getInstance().addCloudDials(device.model, it)
                isRefreshCloudDial.postValue(true)
            } ?: isShowEmpty(true)
        }
        reload.observe(this) {
            showLoading()
            // Reload skips the device query when slot styles are already known and reuses the
            // collected replies.
            if (isParameterCompleteStatus()) {
                vm.loadAllDial(DialSummary(device.model!!, device.deviceId, atDialStyleEvent, aTDialInfoEventList))
            } else {
                vm.queryDeviceData(device.mac)
            }
        }
    }

    /**
     * Clears both lists first so the completion count starts from zero. Sends one query per slot
     * style; the listener is empty, so results are handled only through the ATDialInfoEvent
     * subscription.
     */
    fun getDefaultDialsList() {
        showLoading()
        aTDialInfoEventList.clear()
        firmwareWatchFaceIds.clear()
        atDialStyleEvent.dialStyles?.let {
            it.forEach { s ->
                //根据坑位索引获取坑位状态
                val dialQuerySetting = ATDialQuerySetting(FunctionTools.getATDialStyle(s))
                vm.dialSetting(device.mac, dialQuerySetting, object : OnSettingListener() {})
            }
        }
    }

    /**
     * 检查蓝牙状态
     * 返回true为成功状态或者false为错误状态-直接提示用户进行相应的操作
     */
    fun checkConnected(device: DeviceEntity): Boolean {
        // Activation is checked before connection, so at most one toast is shown.
        if (!device.isActive) {
            showToast(R.string.set_tips_need_active)
            return false
        }
        if (!LSSDKHelper.isConnected(device)) {
            showToast(R.string.set_tips_disconnect)
            return false
        }
        return true
    }

    /**
     * 显示或隐藏加载失败界面
     */
    fun isShowEmpty(isFail: Boolean) {
        // The pager and the failure view are always shown one at a time.
        binding.viewPager.visibility = if (isFail) View.GONE else View.VISIBLE
        binding.layoutDialsFail.dialsFail.visibility = if (isFail) View.VISIBLE else View.GONE
    }

    fun isFinish() {
        if (isBack) {
            finish()
        } else {
            showBackDialog()
        }
    }

    /**
     * 显示退出的提示弹框
     */
    fun showBackDialog() {
        val dialog = TipsDialog.Builder(this).title(getString(R.string.str_tips))
            .content(getString(R.string.str_dials_installing_tips))
            .leftText(getString(R.string.str_quit)).rightText(getString(R.string.str_continue_installation))
            .leftClick {
                // Quitting cancels the download and the pending dial setting before finishing.
                vm.cancelDownLoadService()
                vm.cancelDialSetting(device.mac)
                finish()
            }.create()
        dialog.show()
    }

    /**
     * 保持屏幕常亮
     */
    fun keepScreen(enable: Boolean) {
        if (enable) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * 是否获取完成所有的表盘信息
     */
    fun isDialSyncCompleted(): Boolean {
        // Example: 3 slot styles and 3 replies give true; null slot styles never equal a size, so
        // they give false.
        if (aTDialInfoEventList.isNullOrEmpty()) return false
        if (atDialStyleEvent.dialStyles?.size == aTDialInfoEventList.size) return true
        return false
    }

    /**
     * 如果本地有缓存-进行更新
     * @param event 从设备获取的表盘信息
     */
    fun reloadData(event: ATDialStyleEvent) {

        // Band6s path: a cache hit rebuilds the lists from cached local dials, and a miss loads
        // dials with an empty reply list.
        val hasCache = vm.checkCache(event, this.device.model!!)
        if (hasCache) {
            formatDialInfo(DialCacheHandler.getInstance().getLocalDials(device.model!!))
            isRefreshCloudDial.postValue(true)
            isRefreshLocalDial.postValue(true)
        } else {
            //没有缓存，重新加载表盘
            vm.loadAllDial(
                DialSummary(
                    device.model!!,
                    device.deviceId, event, ArrayList()
                )
            )
        }

    }

    /**
     * 接收解析到的表盘信息
     */
    fun parseDialStyleEvent(event: ATDialStyleEvent) {
        // Install stores the event and then updates the cache for that slot; Update chooses the
        // cache path or the per-slot query by model.
        when (event.type) {
            //只获取信息，并无操作类型
            DialEventType.Update -> {
                atDialStyleEvent = event
                if (device.model == ProductModel.Band6s.mode) {
                    reloadData(event)
                } else {
                    getDefaultDialsList()
                }
            }
            //切换了当前表盘坑位
            DialEventType.Switch -> {
                // Refreshes only when no slot was known yet or the active index changed; the
                // stored event is replaced either way.
                if(atDialStyleEvent.index == 0|| atDialStyleEvent.index != event.index){
                    event.dialId?.let { refreshIndex(it) }
                }
                atDialStyleEvent = event
            }
            //安装了本地表盘或云端表盘到指定坑位
            DialEventType.Install -> {
                atDialStyleEvent = event
                event.dialId?.let { refreshData(event.index, it) }
            }
            else -> {}
        }
    }

    //刷新本地和云端表盘数据
    fun refreshData(index: Int, idStr: String) {
        // Replaces the id list with the one returned by the cache update, not a copy of the old
        // list.
        firmwareWatchFaceIds = DialCacheHandler.getInstance().updateLocalDial(
            index, idStr, this.device.model
        )
        currentFirmwareWatchFaceIds = idStr
        isRefreshLocalDial.postValue(true)
        isRefreshCloudDial.postValue(true)
    }

    //刷新当前选中的表盘坑位
    fun refreshIndex(idStr: String) {
        currentFirmwareWatchFaceIds = idStr
        isRefreshIndex.postValue(true)
    }

    /**
     * 解析表盘数据
     */
    fun formatDialInfo(it: List<DialsBean>?) {
        aTDialInfoEventList.clear()
        firmwareWatchFaceIds.clear()
        if (it.isNullOrEmpty()) return
        // Example: 6 beans with slot styles [1,2,3,4,5] become [1,2,3,4,5,8]; this step needs
        // dialStyles to be non-null whenever more than five beans arrive.
        if (it.size > 5 && atDialStyleEvent.dialStyles?.size!! < 6) {
            atDialStyleEvent.dialStyles?.add(
                atDialStyleEvent.dialStyles!!.size, 8
            )
        }
        //解析返回的表盘数据信息
        it.forEach { bean ->
            if (bean.index != null && bean.index == atDialStyleEvent.index) {
                currentFirmwareWatchFaceIds = "${bean.firmwareWatchFaceId}"
            }
            firmwareWatchFaceIds.add("${bean.firmwareWatchFaceId}")
            atDialStyleEvent.dialStyles?.forEach { dialStyles ->
                if (bean.index != null && bean.index == dialStyles) {
                    aTDialInfoEventList.add(
                        ATDialInfoEvent(
                            bean.index ?: 0,
                            "${bean.firmwareWatchFaceId}",
                            bean.firmwareType ?: 0,
                            "${bean.uiName}",
                            "${bean.uiType}",
                            bean.firmwareVisual?.styleId?.toInt() ?: 0,
                            false,
                            0,
                        )
                    )
                }
            }
        }
    }

    /*
        * 判断是否存在所需要的参数
        * */
    fun isParameterCompleteStatus(): Boolean {
        // The null checks are on non-null properties and always pass, so only non-empty slot
        // styles decide the result.
        return (!atDialStyleEvent.dialStyles.isNullOrEmpty() && currentFirmwareWatchFaceIds != null && firmwareWatchFaceIds != null && aTDialInfoEventList != null)
    }

    companion object {

        /**
         * 启动界面
         * @param device 设备信息
         */
        fun start(context: Context, device: DeviceEntity) {
            // Passes the device under the same key that onCreate reads.
            val intent = Intent(context, DialsTabActivity::class.java)
            intent.putExtra("key_device", device)
            context.startActivity(intent)
        }
    }
}
