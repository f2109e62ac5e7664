/*
 * Shows a device's firmware version, offers a newer release when one exists, downloads that
 * firmware file and pushes it to the device over Bluetooth, showing progress and the outcome.
 * onCreate reads the device and asks DeviceViewModel for upgrade info, and the upgradeRes observer
 * decides whether the upgrade button appears. A button click runs deviceUpgrade, which gates on
 * activation, connection and battery, then downDevice. When the download finishes,
 * downLoadListener hands the file to upgradeDevice, and upgradeListener reports progress and the
 * final state. The isBack flag is shared by these steps and blocks leaving the screen while a
 * download or upgrade is running.
 */
package com.calrovia.alice.business.device.ui.setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceChangeEvent
import com.calrovia.alice.business.device.api.model.DeviceUpgradeInfo
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.viewmodel.DeviceViewModel
import com.calrovia.alice.databinding.SettingDeviceUpdateBinding
import com.calrovia.alice.net.download.DownloadListener
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.sdk.LSSettingWriter
import com.calrovia.alice.ui.base.BasePermissionActivity
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.widget.clickDelay
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.FileUtils
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.ScreenUtils
import com.calrovia.alice.utils.StringUtils
import com.calrovia.plugin.ble.OnSettingListener
import com.calrovia.plugin.ble.data.LSUpgradeState
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 设置-固件升级
 */
class DeviceUpdateActivity : BasePermissionActivity() {
    companion object {
        /**
         * Puts the device in the "key_device" extra, which onCreate reads back as a Parcelable.
         */
        fun start(context: Context, device: DeviceEntity) {
            val intent = Intent(context, DeviceUpdateActivity::class.java)
            intent.putExtra("key_device", device)
            context.startActivity(intent)
        }
    }

    /**
     * Set in onCreate only when the extra is present; deviceUpgrade and both listeners read it.
     */
    lateinit var device: DeviceEntity

    /**
     * Inflated on first access with no locking, so the first access and later reads stay on one
     * thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { SettingDeviceUpdateBinding.inflate(layoutInflater) }
    override fun viewBinding(): ViewBinding {
        return binding
    }

    private val vmDevice: DeviceViewModel by viewModels()
    /**
     * Cache file the firmware is downloaded to; downDevice sets it and onFinish passes the same
     * path to the upgrade.
     */
    private var devicePath = ""
    /**
     * Set only when refreshDeviceUI finds a newer version; downDevice passes an empty string while
     * it is still null.
     */
    private var deviceDownUrl: String? = null
    /**
     * Read by isFinish. downDevice sets it to false, and a failure, a Band6s success or a
     * DeviceChangeEvent sets it back to true.
     */
    private var isBack = true //固件升级时切换页面禁用返回


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.setting_device_update)
        // The observers are registered before getVerFirmware issues the request whose result they
        // handle.
        subscribe()
        initUI()

        // Without the extra, the method returns here and no version lookup is made.
        val device = intent.getParcelableExtra<DeviceEntity>("key_device") ?: return
        this.device = device
        vmDevice.getVerFirmware(device)
    }

    private fun subscribe() {
        // A null result shows only the name and icon and hides the version, notes, button and
        // tips, so no upgrade is offered.
        vmDevice.upgradeRes.observe(this) { bean ->
            hideLoading()
            if (null != bean) {
                refreshDeviceUI(bean)
            } else {
                binding.tvName.isVisible = true
                binding.ivIcon.setImageResource(R.mipmap.ic_version)
                binding.tvSchedule.isVisible = false
                binding.tvVersion.isVisible = false
                binding.tvContent.isVisible = false
                binding.btnOk.isVisible = false
                binding.tvTips.isVisible = false
            }
        }


        // The ?. skips the subscription when LiveBus returns null. The event ends the reconnect
        // started after a non-Band6s success by hiding the loading and allowing back again.
        LiveBus.observe(DeviceChangeEvent::class.java)?.observe(this) {
            hideLoading()
            isBack = true
        }
    }


    private fun initUI() {
        // The system back action and the toolbar back button both go through isFinish, so both
        // respect isBack.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isFinish()
            }
        })

        binding.btnOk.clickDelay {
            // The button's text selects the action: "upgrade" or "retry" starts deviceUpgrade, and
            // any other text, such as "complete" after success, leaves through isFinish.
            if (binding.btnOk.text.toString() == getString(R.string.str_upgrade) || binding.btnOk.text.toString() == getString(R.string.str_retry)) {
                deviceUpgrade()
            } else {
                isFinish()
            }
        }

        binding.lyToolbar.ivBack.setOnClickListener {
            isFinish()
        }
    }


    /**
     * Shows the latest release notes with no button by default. Only a newer version swaps the
     * icon, shows the button and tips, and records the download URL.
     */
    fun refreshDeviceUI(bean: DeviceUpgradeInfo) {
        binding.tvName.isVisible = true
        binding.ivIcon.setImageResource(R.mipmap.ic_version)
        binding.tvSchedule.isVisible = false
        binding.tvVersion.text =
            bean.softwareVersion + resources.getString(R.string.str_release_note)
        binding.tvContent.text = bean.describe
        binding.btnOk.isVisible = false
        binding.tvTips.isVisible = false
        if (bean.softwareVersion != null) {
            // The "T" is removed from both versions before comparing, so "T30" becomes "30"; a
            // positive compareVersion result counts as newer.
            val versionNew = bean.softwareVersion.replace("T", "")
            val versionOld = device.softwareVersion?.replace("T", "")
            if (StringUtils.compareVersion(versionNew, versionOld!!) > 0) {
                binding.tvName.isVisible = false
                binding.ivIcon.setImageResource(R.mipmap.ic_new_version)
                binding.btnOk.isVisible = true
                binding.tvTips.isVisible = true
                deviceDownUrl = bean.fileUrl
            }
        }

    }


    /**
     * 固件升级
     */
    fun deviceUpgrade() {
        // A device that is inactive or disconnected stops here; checkConnected has already shown a
        // toast.
        if (!checkConnected(device)) {
            return
        }
        LogUtils.d("设备电量：" + LSSettingWriter.getBattery(device.mac))
        //蓝牙升级
        if (device.model == ProductModel.Band6s.mode) {
            // On Band6s, firmware below 29 skips the battery check: "T28" becomes 28, which is
            // under 29, so it goes straight to the Bluetooth check and download. The stripped
            // version must be all digits, or parseInt throws.
            val versionOld = device.softwareVersion?.replace("T", "")
            if (Integer.parseInt(versionOld!!) < 29) {
                checkBluetooth {
                    if (it) {
                        downDevice()
                    }
                }
                return
            }
        }

        // Battery must be known and strictly above 25: 26 proceeds, 25 shows the dialog, and null
        // shows a toast.
        if (null != LSSettingWriter.getBattery(device.mac)) {
            val battery = LSSettingWriter.getBattery(device.mac)
            if (battery!! > 25) {//当前设备电量大于25才能升级
                checkBluetooth {
                    if (it) {
                        downDevice()
                    }
                }
                return
            } else {
                FileLog.write3rd("设备电量：" + LSSettingWriter.getBattery(device.mac))
                TipsDialog.Builder(this).content(getString(R.string.str_battery_25)).create()
                    .show()
            }
        } else {
            showToast("抱歉,未读取到设备电量,暂时不能升级哦!")
        }
    }


    /**
     * The screen is kept on and back is locked before the download starts, so both hold through
     * the download and the upgrade that follows. Each run overwrites the same cache file.
     */
    fun downDevice() {
        keepScreen(true)
        isBack = false
        devicePath = FileUtils.getCachePath() + "/device_update.lsf"
        vmDevice.downloadDevice(deviceDownUrl ?: "", devicePath, downLoadListener)
    }

    //蓝牙升级下载设备固件的监听
    private val downLoadListener = object : DownloadListener {
        // The UI work is posted to the main thread in the app-wide scope rather than the
        // activity's lifecycle scope.
        override fun onStart() {
            AppHolder.appScope.launch(Dispatchers.Main) {
                binding.tvName.isVisible = false
                binding.ivIcon.setImageResource(R.mipmap.ic_new_version)
                binding.tvSchedule.isVisible = false
                binding.tvVersion.text = getString((R.string.str_upgrading))
                binding.tvContent.text = getString(R.string.str_upgrading_tips)
                binding.btnOk.isVisible = false
                binding.tvTips.isVisible = false
            }
        }

        override fun onProgress(progress: Int) {
        }

        // Starts the Bluetooth upgrade with the file at devicePath; its progress and result arrive
        // at upgradeListener.
        override fun onFinish(path: String) {
            AppHolder.appScope.launch(Dispatchers.Main) {
                vmDevice.upgradeDevice(device.mac, devicePath, upgradeListener)
            }
        }

        // A download failure sets the button to "retry", which the click handler maps back to
        // deviceUpgrade, and it allows back again.
        override fun onFail(msg: String) {
            AppHolder.appScope.launch(Dispatchers.Main) {
                binding.ivIcon.setImageResource(R.mipmap.ic_upgrade_fail)
                binding.tvVersion.text = getString(R.string.str_upgrade_fail)
                binding.tvContent.text = getString(R.string.str_upgrade_fail_tips)
                binding.btnOk.text = getString(R.string.str_retry)
                binding.btnOk.isEnabled = true
                binding.btnOk.isVisible = true
                binding.tvTips.isVisible = true
                isBack = true
            }
        }
    }

    private val upgradeListener = object : OnSettingListener() {
        override fun onProgressUpdate(address: String?, progress: Int) {
            super.onProgressUpdate(address, progress)
            LogUtils.d("升级进度：$progress")
            AppHolder.appScope.launch(Dispatchers.Main) {
                binding.ivIcon.setImageResource(R.mipmap.ic_upgrading)
                // For progress 45, the text is "45" followed by the percentage string. The span
                // runs from index 2 to the end, so only the suffix after the digits is drawn at
                // 30sp converted to pixels.
                val percent = "${progress}${getString(R.string.str_percentage)}"
                val span =
                    SpannableStringBuilder(percent).apply {
                        setSpan(
                            AbsoluteSizeSpan(ScreenUtils.spToPx(30f).roundToInt()),
                            progress.toString().length,
                            percent.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                binding.tvSchedule.text = span
                binding.tvSchedule.isVisible = true
                binding.tvVersion.text = getString((R.string.str_upgrading))
                binding.tvContent.text = getString(R.string.str_upgrading_tips)
                binding.btnOk.isVisible = false
                binding.tvTips.isVisible = false
            }
        }

        // Every state change clears keep-screen. UpgradeSuccess shows the success view, and any
        // other state shows the retry view.
        override fun onStateChanged(address: String?, state: Int, error: Int) {
            super.onStateChanged(address, state, error)
            LogUtils.d("升级状态：$state")
            FileLog.write3rd("升级状态：$state")
            AppHolder.appScope.launch(Dispatchers.Main) {
                keepScreen(false)
                when (LSUpgradeState.getUpgradeState(state)) {
                    LSUpgradeState.UpgradeSuccess -> {
                        binding.ivIcon.setImageResource(R.mipmap.ic_upgraded)
                        binding.tvSchedule.isVisible = false
                        binding.tvVersion.text = getString(R.string.str_upgrade_success)
                        binding.tvContent.visibility = View.INVISIBLE
                        binding.btnOk.text = getString(R.string.str_complete)
                        binding.btnOk.isVisible = true
                        binding.btnOk.isEnabled = true
                        binding.tvTips.isVisible = false
                        // Band6s allows back at once. Other models stay locked behind the loading
                        // while the device is removed from the SDK manager, sync stops and a
                        // reconnect starts; the DeviceChangeEvent observer later lifts the lock.
                        if (device.model == ProductModel.Band6s.mode) {
                            isBack = true
                        } else {
                            showLoading()
                            LSSDKHelper.shareManager().deleteDevice(device.mac)
                            LSSDKHelper.stopSync()
                            LSSDKHelper.connect(device)
                        }
                    }
                    else -> {
                        binding.ivIcon.setImageResource(R.mipmap.ic_upgrade_fail)
                        binding.tvSchedule.isVisible = false
                        binding.tvVersion.text = getString(R.string.str_upgrade_fail)
                        binding.tvContent.text = getString(R.string.str_upgrade_fail_tips)
                        binding.btnOk.text = getString(R.string.str_retry)
                        binding.btnOk.isVisible = true
                        binding.btnOk.isEnabled = true
                        binding.tvTips.isVisible = true
                        isBack = true
                    }
                }
            }
        }
    }

    /**
     * While isBack is false, only a single-button dialog appears and the activity stays open.
     */
    private fun isFinish() {
        if (isBack) {
            finish()
        } else {
            TipsDialog.Builder(this)
                .content(getString(R.string.str_device_upgrading))
                .single(true)
                .create().show()
        }
    }

    /**
     * Activation is checked before the connection; each failure shows its own toast and returns
     * false.
     */
    private fun checkConnected(device: DeviceEntity): Boolean {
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
     * Adds or clears FLAG_KEEP_SCREEN_ON on this window only.
     */
    private fun keepScreen(isKeep: Boolean) {
        if (isKeep) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

    }


    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val batteryPct = intent?.extras?.getInt(
                "level"
            )!! * 100 / intent?.extras?.getInt("scale")!!
            LogUtils.d("当前电量：$batteryPct")
        }
    }


}
