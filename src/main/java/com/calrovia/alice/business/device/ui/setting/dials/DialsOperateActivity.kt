/*
 * Shows one watch face for a connected band and lets the user either make an already stored face
 * current or download and install a new one. onCreate reads the intent extras, initView draws the
 * preview and picks the button label, initUI wires the clicks, and subscribe registers the
 * observers that carry every later step. A tap goes through the Bluetooth check, the current
 * device result, connection, network and Wi-Fi checks, then buttonType. buttonType chooses between
 * the set-current request and a download that ends in installDial and refreshActivityUI. Both
 * paths report the new face layout as an ATDialStyleEvent on LiveBus, and they share mIndex,
 * downloadOrReplace, isBack and dialPath between steps.
 */
package com.calrovia.alice.business.device.ui.setting.dials

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding

import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.ATDialInfoEvent
import com.calrovia.alice.bus.event.ATDialStyleEvent
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.api.model.DialTimeFormatBean
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.viewmodel.DialManageViewModel
import com.calrovia.alice.databinding.ActivityDialDetailsBinding
import com.calrovia.alice.net.download.DownloadListener
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.base.BasePermissionActivity
import com.calrovia.alice.ui.dialog.ReplaceDialsDialog
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.photo.GlideHelper
import com.calrovia.alice.ui.widget.addClickScale
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.NetWorkUtils
import com.calrovia.alice.utils.ScreenUtils
import com.calrovia.plugin.ble.OnSettingListener
import com.calrovia.plugin.ble.data.LSUpgradeState
import com.calrovia.plugin.ble.data.tracker.ATDialInfo
import com.calrovia.plugin.ble.data.tracker.setting.ATDialInfoSetting
import com.calrovia.plugin.ble.data.tracker.setting.ATDialStyle

import java.io.File
import java.util.ArrayList
import java.util.concurrent.ThreadLocalRandom

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * 表盘安装详情
 */
class DialsOperateActivity : BasePermissionActivity() {
    /**
     * Inflated on first use. NONE skips locking, so the binding must only be touched from the main
     * thread, which is why every listener callback below switches to Dispatchers.Main.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityDialDetailsBinding.inflate(layoutInflater)
    }
    private val vm by viewModels<DialManageViewModel>()
    /**
     * Passed to pushEditDial, dialSetting and cancelDialSetting to address the band.
     */
    private var macAddress = ""
    private var deviceId = ""
    private var bean: DialsBean? = null
    private var styleBean: ATDialStyleEvent? = null
    /**
     * Compared as text with the face's firmwareWatchFaceId to tell whether this face is already
     * the active one.
     */
    private var currentDialsId = ""
    /**
     * Ids already stored on the band; membership decides between the set-current and the install
     * label.
     */
    private var dialIds = mutableListOf<String>()
    /**
     * Written by downDial and read by installDial, so the download must finish before the install
     * builds its File.
     */
    private var dialPath = ""
    /**
     * Slot index on the band, set by setDialsCurrent, getIndex, either replace picker, and
     * reported in every ATDialStyleEvent.
     */
    private var mIndex = 0
    private var mATDialStyleList = ArrayList<ATDialStyle>()
    /**
     * While false, a back press opens the quit dialog instead of closing. It is cleared from the
     * start of an operation until its result or failure arrives.
     */
    private var isBack = true
    private var dialsList = mutableListOf<ATDialInfoEvent>()

    /**
     * Set when the user confirms quitting, so failure callbacks that arrive after cancelling show
     * no failure dialog.
     */
    var isFinish = false
    /**
     * Records which path the install took: 1 adds a new slot, 2 replaces an existing one. 0 means
     * neither, and refreshActivityUI treats it like a replace.
     */
    private var downloadOrReplace = 0

    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        macAddress = intent.getStringExtra("mac").toString()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On this branch each missing required extra ends onCreate early. None of the views,
            // listeners or observers are then set up.
            bean = intent.getParcelableExtra("bean", DialsBean::class.java) ?: return
            styleBean = intent.getSerializableExtra(
                "style",
                ATDialStyleEvent::class.java
            ) ?: return
            dialsList =
                intent.getParcelableArrayListExtra("dials_list", ATDialInfoEvent::class.java)
                    ?.toMutableList() ?: return
        } else {
            // Here bean and style may stay null without returning early. Only a missing dials_list
            // or dial_ids stops setup.
            bean = intent.getParcelableExtra("bean")
            styleBean = intent.getSerializableExtra("style") as ATDialStyleEvent?
            dialsList =
                intent.getParcelableArrayListExtra<ATDialInfoEvent>("dials_list")
                    ?.toMutableList() ?: return
        }

        deviceId = intent.getStringExtra("device_id").toString()
        currentDialsId = intent.getStringExtra("current_dials_id").toString()
        dialIds.clear()
        dialIds =
            intent.getStringArrayListExtra("dial_ids")?.toMutableList() ?: return
        // Order matters: initView reads bean, currentDialsId and dialIds set above, and subscribe
        // must run before any click can trigger a request.
        initView()
        initUI()
        subscribe()
    }

    private fun initView() {
        FileLog.apply {
            writeNetLog("当前页面表盘数据:$bean")
            writeNetLog("当前表盘id:$currentDialsId")
            writeNetLog("表盘id列表:$dialIds")
        }
        bean?.uiName?.let {
            setToolbarTitle(it)
        }
        bean?.let {
            it.uiImageUrl?.let { url ->
                GlideHelper.loadDevice(this, url, binding.ivDial)
            }
            binding.ivTimeFormat.isVisible = false
            // The time format overlay is shown only when the face id's text contains the substring
            // "666". The image comes from DialTimeFormatBean.parseModel(datePosition), and a null
            // result there throws.
            if ("${it.firmwareWatchFaceId}".contains("666")) {
                binding.ivTimeFormat.isVisible = true
                binding.ivTimeFormat.setImageResource(DialTimeFormatBean.parseModel(it.datePosition)?.timeFormat!!)
            }

            // Three button states, for example: current "12", dialIds ["12","34"]. Face 12 gets a
            // disabled "already set", face 34 gets "set current", and face 56 gets the install
            // label, which buttonType treats as a download.
            if (currentDialsId == "${it.firmwareWatchFaceId}") {
                binding.btnOk.text = getText(R.string.str_already_set_current_dial)
                binding.btnOk.isEnabled = false
                binding.btnOk.setBackgroundResource(R.drawable.button_primary_press)
            } else {
                if (dialIds.contains("${it.firmwareWatchFaceId}")) {
                    binding.btnOk.text = getText(R.string.str_set_current_dial)
                    binding.btnOk.isEnabled = true
                    binding.btnOk.setBackgroundResource(R.drawable.button_primary_normal)
                } else {
                    binding.btnOk.text = getText(R.string.str_installing_dial)
                    binding.btnOk.isEnabled = true
                    binding.btnOk.setBackgroundResource(R.drawable.button_primary_normal)
                }
            }
        }
        // Each band model gets its own frame image, preview corner rounding, and preview size and
        // margins, given in dp and rounded to pixels. Unlisted models keep their existing layout
        // params.
        val marginParamsIcBracelet = binding.icBracelet.layoutParams as MarginLayoutParams
        val marginParamsIvDial = binding.ivDial.layoutParams as MarginLayoutParams
        if (bean?.deviceModel == ProductModel.BandC1.mode || bean?.deviceModel == ProductModel.MamboWatch2.mode) {
            binding.icBracelet.setImageResource(R.mipmap.ic_bracelet)
            binding.ivDial.mRoundPercent = 0.3.toFloat()
            marginParamsIcBracelet.width = ScreenUtils.dp2px(147f).roundToInt()
            marginParamsIcBracelet.height = ScreenUtils.dp2px(253f).roundToInt()
            marginParamsIvDial.width = ScreenUtils.dp2px(115f).roundToInt()
            marginParamsIvDial.height = ScreenUtils.dp2px(138.5f).roundToInt()
            marginParamsIvDial.setMargins(
                ScreenUtils.dp2px(16f).roundToInt(),
                ScreenUtils.dp2px(57f).roundToInt(),
                ScreenUtils.dp2px(16f).roundToInt(),
                ScreenUtils.dp2px(57f).roundToInt()
            )
            binding.icBracelet.layoutParams = marginParamsIcBracelet
            binding.ivDial.layoutParams = marginParamsIvDial
        } else if (bean?.deviceModel == ProductModel.Band8.mode || bean?.deviceModel == ProductModel.Band7.mode){
            binding.icBracelet.setImageResource(R.mipmap.ic_bracelet_8)
            binding.ivDial.mRoundPercent = 0.1.toFloat()
            marginParamsIcBracelet.width = ScreenUtils.dp2px(85f).roundToInt()
            marginParamsIcBracelet.height = ScreenUtils.dp2px(271f).roundToInt()
            marginParamsIvDial.width = ScreenUtils.dp2px(53.5f).roundToInt()
            marginParamsIvDial.height = ScreenUtils.dp2px(125f).roundToInt()
            marginParamsIvDial.setMargins(
                ScreenUtils.dp2px(16f).roundToInt(),
                ScreenUtils.dp2px(65f).roundToInt(),
                ScreenUtils.dp2px(16f).roundToInt(),
                ScreenUtils.dp2px(81f).roundToInt()
            )
            binding.icBracelet.layoutParams = marginParamsIcBracelet
            binding.ivDial.layoutParams = marginParamsIvDial
        }else if (bean?.deviceModel == ProductModel.Band6s.mode){
            binding.icBracelet.setImageResource(R.mipmap.ic_bracelet_6s)
            binding.ivDial.mRoundPercent = 0.1.toFloat()
            marginParamsIcBracelet.width = ScreenUtils.dp2px(94f).roundToInt()
            marginParamsIcBracelet.height = ScreenUtils.dp2px(263f).roundToInt()
            marginParamsIvDial.width = ScreenUtils.dp2px(71f).roundToInt()
            marginParamsIvDial.height = ScreenUtils.dp2px(142f).roundToInt()
            marginParamsIvDial.setMargins(
                ScreenUtils.dp2px(11.5f).roundToInt(),
                ScreenUtils.dp2px(52f).roundToInt(),
                ScreenUtils.dp2px(11.5f).roundToInt(),
                ScreenUtils.dp2px(69f).roundToInt()
            )
            binding.icBracelet.layoutParams = marginParamsIcBracelet
            binding.ivDial.layoutParams = marginParamsIvDial
        }else {
            binding.icBracelet.layoutParams = marginParamsIcBracelet
            binding.ivDial.layoutParams = marginParamsIvDial
        }

    }


    @SuppressLint("SetTextI18n")
    private fun initUI() {
        // System back and the toolbar back both go through isFinish(), so an operation in progress
        // is never left without the quit prompt.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isFinish()
            }
        })
        binding.btnOk.addClickScale()
        // The tap only requests the current device. The real work continues in the
        // currentDeviceRes observer once the view model answers.
        binding.btnOk.setOnClickListener {
            checkBluetooth {
                vm.getCurrentDevice()
            }
        }
        binding.include.ivBack.setOnClickListener {
            isFinish()
        }
        // The delete icon is only visible during download or install, and it leads to the same
        // quit dialog.
        binding.ivDel.setOnClickListener {
            showBackDialog()
        }
    }

    private fun buttonType() {
        // Keeps the screen on during the transfer. Download failure, the set-current result and
        // every install state change clear it again.
        keepScreen(true)
        // The button label doubles as state. Only the "set current" label switches faces, and
        // every other enabled label, including the install one, starts a download.
        if (binding.btnOk.text == getText(R.string.str_set_current_dial)) {
            isBack = false
            setDialsCurrent()
        } else {
            downloadingDials()
        }
    }

    /**
     * Converts each entry of styleBean.dialStyles with FunctionTools.getATDialStyle and takes the
     * target slot from bean.index, falling back to 8. It then sends the target and the full list
     * to pushEditDial. A null bean throws at the !! here, and the answer arrives through the
     * editDial observer.
     */
    private fun setDialsCurrent() {
        mATDialStyleList.clear()
        styleBean?.dialStyles?.forEach {
            mATDialStyleList.add(FunctionTools.getATDialStyle(it))
        }
        mIndex = bean!!.index ?: 8
        LogUtils.d("设为当前原始表盘顺序：$styleBean")
        LogUtils.d("设为当前表盘mac：$macAddress")
        LogUtils.d("设为当前表盘index：${FunctionTools.getATDialStyle(mIndex)}")
        LogUtils.d("设为当前表盘dialStyles：${mATDialStyleList}")
        FileLog.apply {
            writeNetLog("设为当前原始表盘顺序：$styleBean")
            writeNetLog("设为当前表盘mac：$macAddress")
            writeNetLog("设为当前表盘index：${FunctionTools.getATDialStyle(mIndex)}")
            writeNetLog("设为当前表盘dialStyles：${mATDialStyleList}")
        }

        vm.pushEditDial(
            macAddress,
            FunctionTools.getATDialStyle(mIndex),
            mATDialStyleList
        )
    }

    /**
     * Runs only when the bean's deviceModel parses to a ProductModel. With fewer stored faces than
     * maxDialCount a free slot is used directly. For example, with 3 of 5 the install goes to a
     * new slot, and with 5 of 5 the view model is asked for replace candidates.
     */
    private fun downloadingDials() {
        ProductModel.parseModel(bean?.deviceModel)?.let { model ->
            if (styleBean?.dialStyles!!.size < model.maxDialCount) {
                isBack = false
                mIndex = getIndex(model)
                downloadOrReplace = 1
                downDial()
            } else {
                downloadOrReplace = 2
                vm.checkReplaceDials(model.mode)
            }
        }
    }

    /**
     * Band6s always gets slot 8, and Band8 and Band7 always get slot 5. Other models draw random
     * slots until one is not in dialStyles. For example, with [1,2,4], a draw of 2 retries and a
     * draw of 3 is returned.
     */
    private fun getIndex(model: ProductModel): Int {
        if (model == ProductModel.Band6s) {
            return 8
        } else if (model == ProductModel.Band8 || model == ProductModel.Band7) {
            return 5
        } else {
            // 随机取一个未被占用的位置
            val index = getRandom()
            return if (styleBean?.dialStyles!!.contains(index)) {
                getIndex(model)
            } else {
                index
            }
        }
    }

    private fun subscribe() {
        // Any answer clears the screen-on flag and allows back again. On true the posted event
        // repeats the existing style list and count unchanged, because switching faces adds no
        // slot.
        vm.editDial.observe(this) {
            keepScreen(false)
            isBack = true
            if (it!!) {
                binding.btnOk.text = getText(R.string.str_already_set_current_dial)
                binding.btnOk.isEnabled = false
                binding.btnOk.setBackgroundResource(R.drawable.button_primary_press)
                val list = ArrayList<Int>()
                list.clear()
                for (number in styleBean?.dialStyles!!) {
                    list.add(number.toInt())
                }
                LiveBus.post(
                    ATDialStyleEvent(
                        mIndex,
                        styleBean?.dialStyles!!.size,
                        list,
                        DialEventType.Switch,
                        bean?.firmwareWatchFaceId?.toString() ?: ""
                    )
                )
            }
        }

        // With more than one candidate the list picker is shown, and with exactly one the single
        // replace dialog. An empty or null list does nothing.
        vm.replaceDials.observe(this) {
            it?.apply {
                if (size > 1) {
                    showDialsPicker(this)
                } else {
                    firstOrNull()?.let { dial -> replaceDialsPicker(dial) }
                }
            }
        }

        // Checks run in order: active and connected device, any network, then Wi-Fi. On mobile
        // data the Wi-Fi dialog's download button still reaches buttonType.
        vm.currentDeviceRes.observe(this) { device ->
            if (checkConnected(device)) {
                if (!NetWorkUtils.isConnected(this)) {
                    showNoNetworkDialog()
                } else {
                    if (!NetWorkUtils.isWifiConnected(this)) {
                        showWifiDialog()
                    } else {
                        buttonType()
                    }
                }
            }
        }

        // Values from this observer are only logged, under a message for a failed cloud save of a
        // Band6s online face.
        vm.save6sDial.observe(this) {
            FileLog.write3rd("6s下载在线表盘后上传到云端服务器保存失败:${it.toString()}")
        }
    }

    /**
     * Takes the first picked entry with select set, reuses its slot index, and drops that face
     * from the local dial cache before downloading. If nothing is selected, nothing happens.
     */
    private fun showDialsPicker(data: MutableList<DialsBean>) {
        PickerHelper.showDialsPicker(this, data) {
            it?.firstOrNull { data ->
                data.select
            }?.apply {
                isBack = false
                mIndex = index!!
                FileLog.writeNetLog("选择替换的表盘:$this,idStr=${firmwareWatchFaceId}")
                DialCacheHandler.getInstance()
                    .removeLocalDial("${firmwareWatchFaceId}", bean?.deviceModel)
                downDial()
            }
        }
    }

    private fun downDial() {
        // Every download writes the same fixed file under the app's external files directory,
        // replacing the previous one.
        dialPath = "${getExternalFilesDir("")}/Calrovia/dial.lsf"
        // A missing download URL is passed on as an empty string.
        vm.downloadDial(bean?.downloadUrl ?: "", dialPath, downLoadListener)
    }

    /**
     * Builds the install request from the bean and the chosen slot, with type always 0. A missing
     * firmwareVisual or styleId throws at the !!. Progress and state come back through
     * installListener.
     */
    private fun installDial() {
        val setting = ATDialInfoSetting(ATDialInfo().apply {
            index = mIndex
            id = "${bean?.firmwareWatchFaceId}"
            name = "${bean?.uiName}"
            type = 0
            styleId = bean!!.firmwareVisual?.styleId?.toInt()!!
            backgroundName = bean?.uiType
        })
        setting.file = File(dialPath)
        FileLog.write3rd("start install dial:$setting")
        vm.dialSetting(macAddress, setting, installListener)
    }

    private fun showBackDialog() {
        if (!isFinishing) {
            TipsDialog.Builder(this)
                .title(getString(R.string.str_tips))
                .content(getString(R.string.str_dials_installing_tips))
                .leftText(getString(R.string.str_quit))
                .rightText(getString(R.string.str_continue_installation))
                .leftClick {
                    // isFinish is set before cancelling, so the download failure or install state
                    // callbacks the cancel may cause skip their failure dialog.
                    isFinish = true
                    vm.cancelDownLoadService()
                    vm.cancelDialSetting(macAddress)
                    finish()
                }
                .create().show()
        }
    }

    private fun showNoNetworkDialog() {
        if (!isFinishing) {
            TipsDialog.Builder(this)
                .title(getString(R.string.str_tips))
                .content(getString(R.string.str_not_network_tips))
                .rightText(getString(R.string.str_set_up))
                .rightClick {
                    // Opens the system settings screen so the user can turn on a network.
                    startActivity(Intent(Settings.ACTION_SETTINGS))
                }
                .create().show()
        }
    }

    private fun showWifiDialog() {
        if (!isFinishing) {
            TipsDialog.Builder(this)
                .title(getString(R.string.str_tips))
                .content(getString(R.string.str_wifi_tips))
                .rightText(getString(R.string.str_download))
                .rightClick {
                    // Confirming continues the operation over the current non-Wi-Fi connection.
                    buttonType()
                }
                .create().show()
        }
    }

    private fun showInstallFailDialog() {
        if (!isFinishing) {
            TipsDialog.Builder(this)
                .title(getString(R.string.str_dials_install_fail))
                .content(getString(R.string.str_install_fail_tips))
                .rightText(getString(R.string.str_i_know))
                .single(true)
                .create().show()
        }
    }

    /**
     * Download callbacks only change the button, progress bar and delete icon, and each callback
     * posts its UI work to the main dispatcher.
     */
    private val downLoadListener: DownloadListener = object : DownloadListener {

        override fun onStart() {
            AppHolder.appScope.launch(Dispatchers.Main) {
                binding.btnOk.isEnabled = false
                binding.btnOk.text = getString(R.string.str_start_download)
                binding.btnOk.setTextColor(getColor(R.color.ps_color_white))
                binding.btnOk.setBackgroundResource(R.drawable.install_dials_gray)
                binding.pbBar.isVisible = true
                binding.ivDel.isVisible = true
            }
        }

        override fun onProgress(progress: Int) {
            AppHolder.appScope.launch(Dispatchers.Main) {
                binding.btnOk.isEnabled = false
                binding.btnOk.text = getString(R.string.str_downloading)
                binding.btnOk.background = null
                binding.pbBar.progress = progress
                binding.pbBar.isVisible = true
                binding.ivDel.isVisible = true
            }
        }

        // The install reads dialPath set in downDial rather than the path argument.
        override fun onFinish(path: String) {
            AppHolder.appScope.launch(Dispatchers.Main) {
                binding.btnOk.isEnabled = false
                binding.btnOk.text = getString(R.string.str_installing)
                binding.btnOk.setBackgroundResource(R.drawable.install_dials_gray)
                installDial()
            }
        }

        // Restores the install label and allows back again. The failure is logged and shown only
        // if the user did not choose to quit.
        override fun onFail(msg: String) {
            AppHolder.appScope.launch(Dispatchers.Main) {
                keepScreen(false)
                binding.btnOk.isEnabled = true
                binding.btnOk.text = getString(R.string.str_installing_dial)
                binding.btnOk.setBackgroundResource(R.drawable.button_primary_normal)
                binding.pbBar.isVisible = false
                binding.ivDel.isVisible = false
                isBack = true
                if (!isFinish) {
                    FileLog.write3rd("下载文件失败:$msg")
                    showInstallFailDialog()
                }
            }
        }

    }

    /**
     * Install progress reuses the download's progress bar. In onStateChanged, success finishes the
     * screen's state and reports the new layout, failure resets the button and shows the failure
     * dialog unless the user quit, and any other state resets the button silently.
     */
    private val installListener: OnSettingListener = object : OnSettingListener() {

        @SuppressLint("SetTextI18n")
        override fun onProgressUpdate(mac: String?, progress: Int) {
            super.onProgressUpdate(mac, progress)
            LogUtils.d("安装进度：$progress")
            AppHolder.appScope.launch(Dispatchers.Main) {
                binding.btnOk.isEnabled = false
                binding.btnOk.text = getString(R.string.str_installing)
                binding.btnOk.background = null
                binding.pbBar.progress = progress
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onStateChanged(mac: String?, state: Int, errorCode: Int) {
            super.onStateChanged(mac, state, errorCode)
            LogUtils.d("安装状态：$state")
            FileLog.write3rd("安装状态：$state")
            AppHolder.appScope.launch(Dispatchers.Main) {
                keepScreen(false)
                if (LSUpgradeState.getUpgradeState(state) == LSUpgradeState.UpgradeSuccess) {
                    if (bean?.deviceModel == ProductModel.Band6s.mode) {
                        // Only Band6s installs are also saved through the view model, with the
                        // device id and slot. The result is reported through save6sDial.
                        vm.saveInstallDial(bean = bean!!, deviceId, mIndex)
                    }
                    binding.btnOk.isEnabled = false
                    binding.btnOk.text = getString(R.string.str_already_set_current_dial)
                    binding.btnOk.setBackgroundResource(R.drawable.button_primary_press)
                    binding.pbBar.isVisible = false
                    binding.ivDel.isVisible = false
                    isBack = true
                    refreshActivityUI()
                } else if (LSUpgradeState.getUpgradeState(state) == LSUpgradeState.UpgradeFailure) {
                    binding.btnOk.isEnabled = true
                    binding.btnOk.text = getString(R.string.str_installing_dial)
                    binding.btnOk.setBackgroundResource(R.drawable.button_primary_normal)
                    binding.pbBar.isVisible = false
                    binding.ivDel.isVisible = false
                    isBack = true
                    if(!isFinish){
                        showInstallFailDialog()
                    }
                }else {
                    binding.btnOk.isEnabled = true
                    binding.btnOk.text = getString(R.string.str_installing_dial)
                    binding.btnOk.setBackgroundResource(R.drawable.button_primary_normal)
                    binding.pbBar.isVisible = false
                    binding.ivDel.isVisible = false
                    isBack = true
                }
            }
        }
    }

    /**
     * Rebuilds the slot list for the event. For example, styles [1,2,4] with a new slot 3
     * (downloadOrReplace 1) give [1,2,4,3] and count 4. Replacing slot 2 keeps [1,2,4] and count
     * 3.
     */
    private fun refreshActivityUI() {
        val list = ArrayList<Int>()
        list.clear()
        for (number in styleBean?.dialStyles!!) {
            list.add(number.toInt())
        }
        if (downloadOrReplace == 1) {
            list.add(mIndex)
        }
        LogUtils.d("--->$mIndex")
        LiveBus.post(
            ATDialStyleEvent(
                mIndex,
                if (downloadOrReplace == 1) styleBean?.dialStyles!!.size + 1 else styleBean?.dialStyles!!.size,
                list,
                DialEventType.Install,
                "${bean?.firmwareWatchFaceId}"
            )
        )
    }

    /**
     * 是否可退出
     */
    private fun isFinish() {
        // Closes directly only when no operation is in progress. Otherwise the user must confirm
        // quitting, which cancels the transfer.
        if (isBack) {
            finish()
        } else {
            showBackDialog()
        }
    }

    /**
     * The dialog hands back the slot to replace. Unlike the list picker, no local cache entry is
     * removed on this path.
     */
    private fun replaceDialsPicker(beans: DialsBean) {
        if (!isFinishing) {
            ReplaceDialsDialog.Builder(this, beans)
                .replaceClick {
                    isBack = false
                    mIndex = it
                    downDial()
                }.create().show()
        }
    }

    private fun getRandom(): Int {
        // The upper bound is exclusive, so the result is a slot from 1 to 5.
        return ThreadLocalRandom.current().nextInt(1, 6)
    }

    /**
     * The device must be active before the connection is checked. Each failure shows its own toast
     * and stops the tap's flow.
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

    private fun keepScreen(isKeep: Boolean) {
        if (isKeep) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    companion object {
        /**
         * The extra keys here must match those read in onCreate. A missing bean, style, dials_list
         * or dial_ids there stops setup.
         */
        fun start(
            context: Activity,
            mac: String,
            bean: DialsBean,
            dialStyle: ATDialStyleEvent,
            deviceId: String,
            currentDialsId: String,
            dialIds: ArrayList<String>,
            dialsList: ArrayList<ATDialInfoEvent>
        ) {
            val intent = Intent(context, DialsOperateActivity::class.java).apply {
                putExtra("mac", mac)
                putExtra("bean", bean)
                putExtra("style", dialStyle)
                putExtra("device_id", deviceId)
                putExtra("current_dials_id", currentDialsId)
                putExtra("dial_ids", dialIds)
                putParcelableArrayListExtra("dials_list", dialsList)
            }
            context.startActivity(intent)
        }

    }
}
