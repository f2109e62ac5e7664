/*
 * Turns a user photo, or a snapshot of the current preview, into a custom photo watch face and
 * installs it on the connected device. Pressing the button uploads the picture, and dialPathRes
 * then keeps the server URL and asks for the dial resources. resPathRes delivers the zip URL for
 * download, and downLoadListener feeds the zip, the local picture and timeValue into
 * WatchFacePickHandler. The resulting file goes to installDial, either into a free slot or into a
 * slot the user picks to replace. On success, installListener reports the face to the server and
 * posts the new slot list. Shared fields such as localPicPath, serverPicPath, mIndex, lsfFile,
 * setting and downloadOrReplace carry state between these asynchronous steps.
 */
package com.calrovia.alice.business.device.ui.setting.dials

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.ATDialStyleEvent
import com.calrovia.alice.business.device.api.model.DialTimeFormatBean
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.model.CustomAlbumBean
import com.calrovia.alice.business.device.model.DialJsonDataItemReq
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.model.DownloadDialResourcesReq
import com.calrovia.alice.business.device.model.PhotoWatchFaceReq
import com.calrovia.alice.business.device.ui.adapter.DialTimeAdapter
import com.calrovia.alice.business.device.viewmodel.DialManageViewModel
import com.calrovia.alice.databinding.FragmentDialCustomBinding
import com.calrovia.alice.net.download.DownloadHelper
import com.calrovia.alice.net.download.DownloadListener
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.sdk.watchface.WatchFacePickHandler
import com.calrovia.alice.sdk.watchface.WatchFacePickListener
import com.calrovia.alice.sdk.watchface.WatchFaceResult
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.base.BasePermissionFragment
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.photo.GlideHelper
import com.calrovia.alice.ui.widget.addClickScale
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.NetWorkUtils
import com.calrovia.plugin.ble.OnSettingListener
import com.calrovia.plugin.ble.data.LSUpgradeState
import com.calrovia.plugin.ble.data.tracker.ATDialInfo
import com.calrovia.plugin.ble.data.tracker.setting.ATDialInfoSetting
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode
import org.joda.time.DateTime

/**
 * 相册表盘
 */
class DialsCustomFragment : BasePermissionFragment() {

    /**
     * 是否选择了图片
     */
    private var isSel = false
    /**
     * LazyThreadSafetyMode.NONE skips locking, so binding must be touched only on the main thread.
     * That is why installListener switches to Dispatchers.Main before it updates any view.
     */
    private val binding: FragmentDialCustomBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentDialCustomBinding.inflate(layoutInflater)
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun initView(view: View) {
        initUI()
        subscribe()
        initAdapter()
    }

    /**
     * Each resume puts the button back to its enabled "set current dial" look and hides the
     * progress bar, whatever state an earlier install left them in.
     */
    override fun onResume() {
        super.onResume()
        binding.btnOk.isEnabled = true
        binding.btnOk.text = getString(R.string.str_set_current_dial)
        binding.btnOk.setBackgroundResource(R.drawable.button_primary_normal)
        binding.pbBar.visibility = View.GONE
    }

    /**
     * The host activity must be a DialsTabActivity; any other host throws ClassCastException on
     * first access.
     */
    private val dialsActivity: DialsTabActivity by lazy { obtainActivity() as DialsTabActivity }

    private fun initUI() {
        // The photo picker opens only when checkConnected reports the activity's device as
        // connected.
        binding.flLayout.setOnClickListener {
            if (dialsActivity.checkConnected(dialsActivity.device)) {
                showPhotoPicker()
            }
        }

        binding.btnOk.addClickScale()
        // The checks run in order: Bluetooth, album permission, device connection, any network,
        // then Wi-Fi. On mobile data, showWifiDialog offers the same upload step behind a
        // confirmation.
        binding.btnOk.setOnClickListener {
            checkBluetooth {
                checkAlbumPermission { isSuc ->
                    if (isSuc && dialsActivity.checkConnected(dialsActivity.device)) {
                        if (NetWorkUtils.isConnected(dialsActivity)) {
                            if (!NetWorkUtils.isWifiConnected(dialsActivity)) {
                                showWifiDialog()
                            } else {
                                // 未选择图片时，使用当前表盘背景生成图片
                                if (!isSel) {
                                    // The return value is ignored here: getLocalPicPath writes the
                                    // snapshot path into localPicPath, which the next line reads.
                                    getLocalPicPath()
                                }
                                val picPath = localPicPath
                                if (picPath != null) {
                                    showLoading()
                                    // The upload result comes back asynchronously through the
                                    // dialPathRes observer in subscribe.
                                    vm.uploadImgToServer(picPath)
                                } else {
                                    showToast(R.string.str_please_select_album_or_take_a_photo)
                                }
                            }
                        } else {
                            showNoNetworkDialog()
                        }
                    }
                }
            }
        }
    }

    internal val vm: DialManageViewModel by viewModels()
    /**
     * 0 until a watch face file is ready, 1 after a new-slot install is chosen, 2 when replacing
     * an existing slot. refreshActivityUI reads it to decide whether the slot list and count grow.
     */
    var downloadOrReplace: Int = 0

    private fun subscribe() {
        // Only BandC1 and MamboWatch2 devices react. Dials are de-duplicated by index, and index 1
        // is left out, so that slot is never offered for replacement.
        vm.typeDialsRes.observe(viewLifecycleOwner) {
            hideLoading()
            if (dialsActivity.device.model == ProductModel.BandC1.mode || dialsActivity.device.model == ProductModel.MamboWatch2.mode) {
                it?.let { dials ->
                    val groupDials = dials.distinctBy { dialsBean -> dialsBean.index }
                        .filter { dialsBean -> dialsBean.index != 1 } as MutableList<DialsBean>

                    PickerHelper.showDialsPicker(dialsActivity, groupDials) { curDial ->
                        curDial?.forEach { itDial ->
                            if (itDial.select) {
                                mIndex = itDial.index!!
                                binding.btnOk.isEnabled = false
                                binding.btnOk.text = getString(R.string.str_installing)
                                binding.btnOk.background = null
                                binding.pbBar.visibility = View.VISIBLE
                                installDial()  // 安装自定义相册表盘
                            }
                        }
                    }
                }
            }
        }
        // A non-null value is the server URL of the uploaded picture. It is kept in serverPicPath
        // for setPhotoWatchFace, and then the dial resource request is sent with a default
        // DownloadDialResourcesReq.
        vm.dialPathRes.observe(viewLifecycleOwner) {
            hideLoading()
            if (it != null) {
                serverPicPath = it
                showLoading()
                val reqDownLoad = DownloadDialResourcesReq()
                vm.downloadDialRes(reqDownLoad)
            } else {
                // A null result means no server picture path arrived, so the chain stops here with
                // a toast.
                showToast("获取远程图片失败!")
            }
        }
        // A non-null value is the resource zip URL; a null value is ignored and starts no
        // download.
        vm.resPathRes.observe(viewLifecycleOwner) {
            if (it != null) {
                showLoading()
                downLoadDial(it)
            }
        }
    }

    fun downLoadDial(zipUrl: String) {
        // The target is a fixed file name under the app's external files directory, so every
        // download writes to the same path.
        val dialResPath = "${dialsActivity.getExternalFilesDir("")}/Calrovia/dialsRes.zip"
        // runBackground keeps the network download off the main thread; progress and the result
        // come back through downLoadListener.
        dialsActivity.runBackground {
            DownloadHelper.download(zipUrl, dialResPath, downLoadListener)
        }
    }

    /**
     * Set from the WatchFacePickHandler result, then attached to the ATDialInfoSetting that
     * installDial sends.
     */
    var lsfFile: File? = null
    /**
     * The slot is taken from mIndex, and the firmware id is "666" followed by that index: mIndex 3
     * gives "6663", which setPhotoWatchFace later sends as firmwareWatchFaceId. keepScreen(true)
     * and isBack = false last until installListener reports a state change.
     */
    internal fun installDial() {
        showLoading()
        dialsActivity.keepScreen(true)
        dialsActivity.isBack = false

        val info = ATDialInfo()
        info.index = mIndex
        info.id = "666${mIndex}"
        info.name = "相册表盘"
        info.type = 1
        info.styleId = 0
        info.backgroundName = "相册表盘"

        // setting is lateinit. setPhotoWatchFace reads it, so it is only safe to read after
        // installDial has run; the success callback meets that order.
        setting = ATDialInfoSetting(info)
        setting.file = lsfFile

        vm.dialSetting(dialsActivity.device.mac, setting, installListener)
    }

    var mIndex: Int = 0
    lateinit var setting: ATDialInfoSetting

    /**
     * BLE callbacks may arrive off the main thread, so every UI change is posted to
     * AppHolder.appScope on Dispatchers.Main.
     */
    private val installListener = object : OnSettingListener() {

        override fun onProgressUpdate(type: String?, progress: Int) {
            super.onProgressUpdate(type, progress)
            LogUtils.d("安装进度：$progress")
            AppHolder.appScope.launch(Dispatchers.Main) {
                binding.pbBar.progress = progress
                binding.pbBar.visibility = View.VISIBLE
                // A progress of 1 or 2 hides the loading dialog, so the first small progress value
                // swaps the spinner for the progress bar. At 0 or at 3 and above, nothing is
                // hidden here.
                if (progress in 1 until 3) {
                    hideLoading()
                }
            }
        }

        override fun onStateChanged(type: String?, currentState: Int, prevState: Int) {
            super.onStateChanged(type, currentState, prevState)
            LogUtils.d("安装状态：$currentState")
            AppHolder.appScope.launch(Dispatchers.Main) {
                // Every state change, including the ones that fall into else, releases the screen
                // lock and allows back navigation again.
                dialsActivity.keepScreen(false)
                dialsActivity.isBack = true
                when (LSUpgradeState.getUpgradeState(currentState)) {
                    LSUpgradeState.UpgradeSuccess -> {
                        binding.btnOk.isEnabled = false
                        binding.btnOk.text = getString(R.string.str_already_set_current_dial)
                        binding.btnOk.setBackgroundResource(R.drawable.button_primary_press)
                        binding.pbBar.visibility = View.GONE
                        isSel = false  // 安装完成 重置重新选取图片的标志位
                        // The server is told about the new face first, then the activity's slot
                        // list is refreshed.
                        setPhotoWatchFace()
                        refreshActivityUI()  // 刷新外部的表盘缩略列表
                    }
                    LSUpgradeState.UpgradeFailure -> {
                        hideLoading()
                        binding.btnOk.isEnabled = true
                        binding.btnOk.text = getString(R.string.str_set_current_dial)
                        binding.btnOk.setBackgroundResource(R.drawable.button_primary_normal)
                        binding.pbBar.visibility = View.GONE
                        showInstallFailDialog()
                    }
                    else -> {
                        binding.btnOk.isEnabled = true
                        binding.btnOk.text = getString(R.string.str_set_current_dial)
                        binding.btnOk.setBackgroundResource(R.drawable.button_primary_normal)
                        binding.pbBar.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Stays empty until dialPathRes delivers a URL, and is used as both the background and the
     * composite picture URL.
     */
    private var serverPicPath: String = ""

    /**
     * 设置相册表盘
     */
    fun setPhotoWatchFace() {
        // The server request is keyed by device id and the installed slot, and it carries the dial
        // details as a JSON string built from DialJsonDataItemReq.
        val deviceId = dialsActivity.device.deviceId
        val index = setting.info.index
        val photoReq = PhotoWatchFaceReq(
            deviceId = deviceId,
            slotIndex = index,
            dialJsonData = JsonUtils.format(
                DialJsonDataItemReq(
                    backgroundPictureUrl = serverPicPath,  // 服务器返回背景图片地址
                    compositePictureUrl = serverPicPath,  // 服务器返回背景图片地址
                    datePosition = timeValue,  // 用户选择时间格式
                    firmwareWatchFaceId = setting.info.id
                )
            )
        )

        vm.setPhotoWatchFace(photoReq)
    }

    /**
     * onFinish passes type 1 and the chosen time format code. The local picture is given as both
     * image inputs, and the !! relies on the upload step having set localPicPath earlier.
     */
    private val downLoadListener = object : DownloadListener {
        override fun onProgress(progress: Int) {
            LogUtils.d("进度：$progress")
        }

        override fun onStart() {
        }

        override fun onFinish(zipPath: String) {
            val args = hashMapOf<String, Any>("type" to 1, "value" to timeValue)
            WatchFacePickHandler().handleEvent(
                CustomAlbumBean(
                    localPicPath!!,
                    localPicPath!!,
                    zipPath,
                    ProductModel.BandC1.mode,
                    args
                ),
                watchFacePickListener()
            )
        }

        // Only the loading dialog is dismissed; the button keeps whatever state it had.
        override fun onFail(exception: String) {
            hideLoading()
            LogUtils.d("失败：$exception")
        }
    }

    /**
     * Holds the seven time formats. Selection state lives on the beans themselves, so the click
     * handler below must clear old selections by hand.
     */
    lateinit var mData: MutableList<DialTimeFormatBean>
    private val dialTimeAdapter = DialTimeAdapter()

    private fun initAdapter() {
        mData = mutableListOf(
            DialTimeFormatBean.FORMAT01,
            DialTimeFormatBean.FORMAT02,
            DialTimeFormatBean.FORMAT03,
            DialTimeFormatBean.FORMAT04,
            DialTimeFormatBean.FORMAT05,
            DialTimeFormatBean.FORMAT06,
            DialTimeFormatBean.FORMAT07
        )
        binding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.recyclerView.adapter = dialTimeAdapter
        dialTimeAdapter.setList(mData)
        // Clearing every selected bean first keeps at most one selected. The chosen bean's code
        // becomes timeValue, and its image becomes the preview.
        dialTimeAdapter.setOnItemClickListener { adapter, _, position ->
            // 取消之前的选中项，防止出现多个选中
            mData.forEachIndexed { index, dialTimeFormatBean ->
                if (dialTimeFormatBean.select) {
                    dialTimeFormatBean.select = false
                    adapter.notifyItemChanged(index)
                }
            }
            mData[position].select = true
            adapter.notifyItemChanged(position)
            timeValue = mData[position].code
            binding.ivTimeFormat.setImageResource(mData[position].timeFormat)
        }
    }

    /**
     * Used as the time format code when the user never taps a format.
     */
    private var timeValue = 1

    private fun showPhotoPicker() {
        // The 320 × 385 size is passed to the picker. A null or blank result leaves the previous
        // picture and isSel unchanged.
        PickerHelper.showDialPhotoPicker(this, 320, 385) { result ->
            if (!result.isNullOrBlank()) {
                GlideHelper.loadDevice(requireContext(), result, binding.ivDialBg)
                GlideHelper.loadDevice(requireContext(), result, binding.ivAdd)
                localPicPath = result
                isSel = true
                binding.btnOk.isEnabled = true
                binding.btnOk.text = getString(R.string.str_set_current_dial)
                binding.btnOk.setBackgroundResource(R.drawable.button_primary_normal)
            }
        }
    }

    private var localPicPath: String? = null
    /**
     * Picks the first slot from 2 to 5 that dialStyles does not contain: with styles [1, 2, 4],
     * mIndex becomes 3. When dialStyles is null, the set is empty and the result is 2. When all of
     * 2 to 5 are taken, mIndex keeps its previous value.
     */
    fun getIndex() {
        val set = dialsActivity.atDialStyleEvent.dialStyles?.toSet() ?: mutableSetOf<Int>()
        for (index in 2..5) {
            if (!set.contains(index)) {
                mIndex = index
                break
            }
        }
    }

    /**
     * 表盘文件生成后，根据已有表盘数量选择替换或新增安装
     */
    private fun watchFacePickListener(): WatchFacePickListener {
        return object : WatchFacePickListener {
            override fun onCallBackListener(res: WatchFaceResult) {
                // Only a result with state 1 continues; any other state is ignored by this
                // listener.
                if (res.state == 1) {
                    hideLoading()
                    this@DialsCustomFragment.lsfFile = res.filePath
                    if (lsfFile != null) {
                        // 判断 size
                        val size = dialsActivity.atDialStyleEvent.dialStyles!!.size
                        if (size >= 5) {  // 替换已有表盘
                            // 弹窗 选择要替换的表盘
                            downloadOrReplace = 2
                            replaceDial()
                        } else {  // 下载新的表盘
                            downloadOrReplace = 1
                            binding.btnOk.isEnabled = false
                            binding.btnOk.text = getString(R.string.str_installing)
                            binding.btnOk.background = null
                            binding.pbBar.visibility = View.VISIBLE
                            getIndex()
                            installDial() // 根据index 安装
                        }
                    }
                }
            }
        }
    }

    private fun showNoNetworkDialog() {
        TipsDialog.Builder(dialsActivity).title(getString(R.string.str_tips))
            .content(getString(R.string.str_not_network_tips))
            .rightText(getString(R.string.str_set_up))
            .rightClick {
                // Opens the system Settings screen so the user can turn on a network.
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }.create().show()
    }

    private fun showWifiDialog() {
        TipsDialog.Builder(dialsActivity).title(getString(R.string.str_tips))
            .content(getString(R.string.str_wifi_tips))
            .rightText(getString(R.string.str_download))
            .rightClick {
                // Repeats the button's upload step once the user accepts mobile data.
                if (!isSel) {
                    getLocalPicPath()
                }
                val picPath = localPicPath
                if (picPath != null) {
                    showLoading()
                    vm.uploadImgToServer(picPath!!)
                } else {
                    showToast(R.string.str_please_select_album_or_take_a_photo)
                }
            }.create().show()
    }

    private fun showInstallFailDialog() {
        TipsDialog.Builder(dialsActivity).title(getString(R.string.str_dials_install_fail))
            .content(getString(R.string.str_install_fail_tips))
            .rightText(getString(R.string.str_i_know))
            .single(true)
            .create().show()
    }

    /**
     * Copies the current slot list and appends mIndex only for a new install. For example, 3
     * styles plus a new install into slot 4 post the list with 4 added and a count of 4, while a
     * replacement posts the same list and count. getDefaultDialsList then reloads the activity's
     * dial data.
     */
    private fun refreshActivityUI() {
        val dialList: MutableList<Int> = mutableListOf()
        dialList.clear()
        for (it in dialsActivity.atDialStyleEvent.dialStyles!!) {
            dialList.add(it)
        }
        if (downloadOrReplace == 1) {  // 下载成功后 添加缩略图索引值 到liveBus
            dialList.add(mIndex)
        }
        LiveBus.post(
            ATDialStyleEvent(
                mIndex,
                if (downloadOrReplace == 1) (dialsActivity.atDialStyleEvent.dialStyles!!.size + 1) else dialsActivity.atDialStyleEvent.dialStyles!!.size,
                dialList,
                type = DialEventType.Update
            )
        )
        dialsActivity.getDefaultDialsList()  // 重置缓存表盘列表信息
    }

    /**
     * Uses the locally cached dial list for the model instead of a server response. For models
     * other than BandC1 and MamboWatch2 it does nothing, so no install starts.
     */
    fun replaceDial() {
        if (dialsActivity.device.model == ProductModel.BandC1.mode || dialsActivity.device.model == ProductModel.MamboWatch2.mode) {
            DialCacheHandler.getInstance()
                .getLocalDials(dialsActivity.device.model)?.let { dials ->
                    val groupDials = dials.distinctBy { dialsBean -> dialsBean.index }
                        .filter { dialsBean -> dialsBean.index != 1 } as MutableList<DialsBean>   // 过滤第一张表盘
                    PickerHelper.showDialsPicker(dialsActivity, groupDials) { curDial ->
                        curDial?.forEach { itDial ->
                            if (itDial.select) {
                                mIndex = itDial.index!!
                                binding.btnOk.isEnabled = false
                                binding.btnOk.text = getString(R.string.str_installing)
                                binding.btnOk.background = null
                                binding.pbBar.visibility = View.VISIBLE
                                installDial()  // 安装自定义相册表盘
                            }
                        }
                    }
                }
        }
    }

    /**
     * 将当前表盘背景保存为图片，返回图片路径
     */
    fun getLocalPicPath(): String {
        // The bitmap takes the preview view's current size, so the view must already be laid out.
        // A width or height of 0 makes Bitmap.createBitmap throw IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(
            binding.ivDialBg.width,
            binding.ivDialBg.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        binding.ivDialBg.draw(canvas)
        // The name carries a timestamp down to the second. A file with the same name is deleted
        // before the new one is written.
        localPicPath =
            "${dialsActivity.getExternalFilesDir("")}/Pictures${File.separator}" +
                    "CustomDials_${DateTime().toString("yyyy-MM-dd HH:mm:ss")}.jpg"
        val file = File(localPicPath!!)
        if (file.exists()) {
            file.delete()
        }
        if (!file.exists()) {
            val parentFile = file.parentFile
            // Creates the Pictures directory on first use, so that createNewFile and the output
            // stream have a parent to write into.
            if (!parentFile!!.exists()) {
                file.parentFile?.mkdirs()
            }
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                FileLog.writeNetLog("相册表盘创建文件失败")
            }
        }
        val fileOutputStream = FileOutputStream(file)
        // Writes the snapshot as a JPEG at quality 100 and closes the stream. The returned value
        // is the same path that is now in localPicPath.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
        fileOutputStream.close()
        return localPicPath.toString()
    }

}
