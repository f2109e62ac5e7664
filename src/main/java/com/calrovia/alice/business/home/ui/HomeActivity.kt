/*
 * Hosts the home screen: three tabs (today, device list, mine) in a pager that the user cannot
 * swipe, driven by a tab indicator, plus handlers for app-wide events and view-model results.
 * onCreate builds the tabs, shows the first one and wires the observers, then, outside guest mode,
 * loads user and device data. The device observer caches the devices, active ones first, in
 * deviceList, which both getVersionInfo and the firmware-upgrade observer read from index 0. App
 * and firmware upgrade prompts share a single dialog, and a flag set through setShow can block all
 * touch input.
 */
package com.calrovia.alice.business.home.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.calrovia.alice.R
import com.calrovia.alice.app.AppStoreRepository
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceStateEvent
import com.calrovia.alice.bus.event.LogoutEvent
import com.calrovia.alice.bus.event.SwitchFragmentEvent
import com.calrovia.alice.business.account.ui.LoginActivity
import com.calrovia.alice.business.device.DeviceManager
import com.calrovia.alice.business.device.api.model.FirmwareUpgradeReq
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.ui.DeviceListFragment
import com.calrovia.alice.business.device.ui.setting.DeviceUpdateActivity
import com.calrovia.alice.business.device.viewmodel.DeviceViewModel
import com.calrovia.alice.business.home.ui.adapter.HomePagerAdapter
import com.calrovia.alice.business.home.ui.adapter.MainNavigatorAdapter
import com.calrovia.alice.business.home.ui.adapter.TabContain
import com.calrovia.alice.business.home.ui.adapter.ViewPagerHelper
import com.calrovia.alice.business.today.ui.TodayFragment
import com.calrovia.alice.business.user.MineFragment
import com.calrovia.alice.business.user.ui.apprelated.AppUpgradeActivity
import com.calrovia.alice.business.user.viewmodel.UserViewModel
import com.calrovia.alice.business.user.viewmodel.VersionViewModel
import com.calrovia.alice.databinding.HomeActivityBinding
import com.calrovia.alice.sdk.DeviceState
import com.calrovia.alice.ui.base.BasePermissionActivity
import com.calrovia.alice.ui.dialog.AppUpgradeDialog
import com.calrovia.alice.utils.BleTools
import com.calrovia.alice.utils.StringUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class HomeActivity : BasePermissionActivity() {

    private val vmDevice: DeviceViewModel by viewModels()
    private val vmUser: UserViewModel by viewModels()
    /**
     * Public; subscribe observes its appVersionRes and upgradeRes, and getVersionInfo starts its
     * upgrade query.
     */
    val vmUpgrade: VersionViewModel by viewModels()

    /**
     * Filled in initUI in tab order, so index 0 is today, 1 is the device list and 2 is mine,
     * matching the positions passed to switchPages.
     */
    private val mFragments: MutableList<Fragment> = ArrayList()
    lateinit var pagerAdapter: HomePagerAdapter
    lateinit var magicIndicator: MagicIndicator
    private lateinit var tabContains: MutableList<TabContain>

    /**
     * Only true blocks touches in dispatchTouchEvent; null and false both let them through.
     */
    private var isShow: Boolean? = null
    /**
     * Non-null only while a dialog exists; the dismiss listener resets it so the next prompt
     * builds a fresh dialog.
     */
    private var upgradeDialog: AppUpgradeDialog? = null


    /**
     * Inflated on first access with no locking, so it must be touched from the main thread only.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        HomeActivityBinding.inflate(layoutInflater)
    }

    /**
     * Replaced only when a non-empty list arrives, so an empty emission keeps the previous
     * devices.
     */
    val deviceList = mutableListOf<DeviceEntity>()

    override fun styleBar() {
        ImmersionBar.with(this, false)
            .statusBarDarkFont(true)
            .navigationBarColorInt(Color.WHITE)
            .init()
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            // NEW_TASK allows a non-activity context, and CLEAR_TASK drops the existing task so
            // this screen becomes its root.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initUI must run before switchPages because the pager's adapter is set there.
        initUI()
        switchPages(0)
        subscribe()
        // In guest mode nothing is loaded, so deviceList stays empty and getVersionInfo returns at
        // once.
        if (!isGuestModel()) {
            vmUser.loadUserInfo()
            vmDevice.loadDevice()
        }

        // The permission result is ignored.
        checkNotificationsPermission { }
    }

    private fun subscribe() {

        LiveBus.observe(LogoutEvent::class.java)?.observe(this) {
            LoginActivity.start(this)
            finish()
        }

        LiveBus.observe(SwitchFragmentEvent::class.java)?.observe(this) {
            // Always selects index 1, the device list tab, whatever the event carries.
            switchPages(1)
        }

        vmUpgrade.appVersionRes.observe(this) {
            // A null result shows nothing. OK opens the app upgrade screen with the download URL;
            // cancel stores closeAppUpgrade as true.
            it ?: return@observe
            showUpgradeDialog(
                type = 1,
                okClick = {
                    AppUpgradeActivity.start(this, true, it.downloadUrl)
                },
                cancelClick = {
                    AppStoreRepository.putData("closeAppUpgrade", true)

                }
            )
        }

        vmDevice.deviceArray.observe(this) {
            if (it.isNotEmpty()) {
                // Connecting is started here only when the Bluetooth permission is missing and
                // then granted through checkBluetooth. If the permission is already held, this
                // observer starts no connection.
                if (!BleTools.hasBluetoothPermission(this)) {
                    checkBluetooth {
                        if (it) {
                            runBackground {
                                DeviceManager.startConnect()
                                LiveBus.post(
                                    DeviceStateEvent(
                                        "",
                                        DeviceState.Connecting
                                    )
                                )
                            }
                        }
                    }
                }
                deviceList.clear()
                // Descending on a Boolean puts active devices first, e.g. [A inactive, B active]
                // becomes [B, A], so index 0 is an active device whenever one exists.
                deviceList.addAll(it.sortedByDescending { it.isActive })
            }
        }

        vmUpgrade.upgradeRes.observe(this) {
            // Runs before the null check, so the loading state clears even when no result arrives.
            hideLoading()
            // With no cached device the comparison returns silently. Both versions drop the T
            // first, e.g. "1.2.10T" becomes "1.2.10". OK opens the update screen for
            // deviceList[0], and the dialog has no cancel action.
            it ?: return@observe
            // Versions are compared with the "T" marker stripped
            if (StringUtils.compareVersion(it.softwareVersion.replace("T", ""), deviceList.firstOrNull()?.softwareVersion?.replace(
                    "T",
                    ""
                ) ?: return@observe) > 0
            )
                // The firmware dialog appears only when the returned version sorts above the first
                // cached device's version, compared component by component, numerically where possible.
                showUpgradeDialog(
                    type = 2,
                    appVersion = it.softwareVersion,
                    okClick = {
                        DeviceUpdateActivity.start(this, deviceList[0])
                    },
                    cancelClick = null
                )
        }
    }

    fun getVersionInfo() {
        // Nothing is requested without a cached device, which also keeps deviceList[0] below from
        // being read on an empty list.
        if (deviceList.isEmpty()) return
        checkBluetooth {

            if (it) {
                // An inactive first device is sent with a null firmware request; an active one
                // gets a request built from its id, model and hardware and software versions.
                if (deviceList.isEmpty() || !deviceList[0].isActive)
                    vmUpgrade.getAppAndFirmwareUpgrade(
                        null, deviceList[0]
                    )
                else
                    vmUpgrade.getAppAndFirmwareUpgrade(
                        FirmwareUpgradeReq(
                            deviceList[0].deviceId,
                            deviceList[0].model,
                            deviceList[0].hardwareVersion,
                            deviceList[0].softwareVersion,
                        ), deviceList[0]
                    )
            }

        }

    }

    private fun initUI() {
        pagerAdapter = HomePagerAdapter(this, mFragments)
        binding.viewPager.adapter = pagerAdapter

        // Pages change only through tab taps and switchPages, never by swiping.
        binding.viewPager.isUserInputEnabled = false
        magicIndicator = findViewById(R.id.magic_indicator)

        tabContains = arrayListOf()

        tabContains.add(
            TabContain(
                TodayFragment(),
                R.drawable.ic_today_check,
                R.drawable.ic_today_uncheck,
                getString(R.string.tab_health),
            )
        )


        tabContains.add(
            TabContain(
                DeviceListFragment(),
                R.drawable.ic_device_check,
                R.drawable.ic_device_uncheck,
                getString(R.string.tab_device),
            )
        )

        tabContains.add(
            TabContain(
                MineFragment(),
                R.drawable.ic_mine_check,
                R.drawable.ic_mine_unecheck,
                getString(R.string.tab_mine),
            )
        )

        // The order of tabContains fixes every page index used elsewhere.
        tabContains.forEach {
            mFragments.add(it.fragment)
        }
        // Equal to the tab count (3), so every page is kept alive off screen.
        binding.viewPager.offscreenPageLimit = tabContains.size
        var commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        val adapter = MainNavigatorAdapter(tabContains)

        adapter.setPageChangeListener(object : MainNavigatorAdapter.OnPageChangeListener {
            override fun onChanged(position: Int) {

                // A tab tap jumps the pager straight to that tab's index.
                switchPages(position)
            }

        })

        commonNavigator.adapter = adapter
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, binding.viewPager)
    }

    fun switchPages(position: Int) {
        // Passing false jumps to the page without a scroll animation.
        binding.viewPager.setCurrentItem(position, false)


    }

    fun showUpgradeDialog(
        type: Int,
        appVersion: String? = null,
        okClick: (() -> Unit)? = null,
        cancelClick: (() -> Unit)? = null
    ) {
        // A prompt that arrives while a dialog is showing is dropped, not queued.
        if (upgradeDialog != null && upgradeDialog!!.isShowing)
            return

        if (upgradeDialog == null) {
            upgradeDialog = AppUpgradeDialog(this).apply {
                this.setOnDismissListener {
                    upgradeDialog = null
                }
            }
        }

        // Every field is overwritten on each call, so values from an earlier prompt never carry
        // over, and refresh runs before show.
        upgradeDialog?.type = type
        upgradeDialog?.appVersion = appVersion
        upgradeDialog?.okClick = okClick
        upgradeDialog?.cancelClick = cancelClick
        upgradeDialog?.refresh()
        upgradeDialog?.show()
    }

    override fun onBackPressed() {
        // Sends the app to the background instead of finishing; with false this works only when
        // the activity is the task root, which start arranges.
        moveTaskToBack(false)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true consumes the event, so no child view receives touches while isShow is
        // true.
        return if (isShow == true)
            true
        else super.dispatchTouchEvent(ev)
    }

    fun setShow(show: Boolean?) {
        this.isShow = show
    }

}
