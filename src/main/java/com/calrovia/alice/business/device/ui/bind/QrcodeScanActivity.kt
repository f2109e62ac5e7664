/*
 * Reads a device QR code either from the live camera preview or from an image picked in the album,
 * and hands the decoded DeviceQrcode to DeviceBindActivity. onCreate first sets up the toolbar. It
 * then builds the CameraScan with a full-area QR analyzer and registers this activity as its
 * result callback. Last, it starts the camera once camera permission is granted. The camera
 * callback and the album path both end in startBind, which shows an error toast for null and
 * otherwise opens the bind screen and finishes.
 */
package com.calrovia.alice.business.device.ui.bind

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.google.zxing.Result
import com.gyf.immersionbar.ImmersionBar
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.CameraScan
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.calrovia.alice.R
import com.calrovia.alice.business.device.model.DeviceQrcode
import com.calrovia.alice.business.device.viewmodel.DeviceViewModel
import com.calrovia.alice.databinding.DeviceScanQrcodeActivityBinding
import com.calrovia.alice.ui.base.BasePermissionActivity
import com.calrovia.alice.ui.photo.PictureSelectorHelper
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import kotlin.LazyThreadSafetyMode

/** 设备添加页 */
class QrcodeScanActivity : BasePermissionActivity(), CameraScan.OnScanResultCallback<Result> {
    /**
     * Null until initCameraScan runs; startQrcodeCamera and releaseCamera use safe calls, so they
     * do nothing if the scanner was never built.
     */
    private var mCameraScan: CameraScan<Result>? = null
    val vmDevice: DeviceViewModel by viewModels()
    /**
     * Inflated on first access; NONE mode skips locking, so the first access must happen on the
     * main thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        DeviceScanQrcodeActivityBinding.inflate(layoutInflater)
    }

    override fun styleBar() {
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(false)
            statusBarColor(R.color.colorTextBlack)
            navigationBarColor(R.color.colorTextBlack)
        }.init()
    }

    /**
     * Order matters: initCameraScan must run before startQrcodeCamera, or mCameraScan is still
     * null and the camera silently never starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUI()
        initCameraScan()
        subscribe()
        startQrcodeCamera()
    }

    /**
     * The scanner is released before the base class teardown runs.
     */
    override fun onDestroy() {
        releaseCamera()
        super.onDestroy()
    }

    private fun initUI() {
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_back_white)
        findViewById<View>(R.id.tl_custom).setBackgroundResource(R.color.colorTextBlack)
        findViewById<TextView>(R.id.tv_toolbar_title).setTextColor(Color.WHITE)

        setToolbarTitle(R.string.device_qrcode)
        val view = findViewById<TextView>(R.id.tv_right)
        view.visibility = View.VISIBLE
        view.setTextColor(Color.WHITE)
        view.setText(R.string.str_album)
        view.setOnClickListener { openAlbum() }
        // Opens DeviceBindActivity without any code and closes this scan screen.
        binding.tvBleScan.setOnClickListener {
            DeviceBindActivity.start(this)
            finish()
        }
    }

    private fun subscribe() {}

    fun initCameraScan() {
        val config = DecodeConfig().apply {
            hints = DecodeFormatManager.QR_CODE_HINTS
            // 为true，即表示全区域识别，及不设置扫描区域
            isFullAreaScan = true
        }

        // Touch zoom is off, and the analyzer gets the QR-only hints set above.
        mCameraScan = BaseCameraScan<Result>(this, binding.previewView)
            .setNeedTouchZoom(false)
            // 设置图片分析器
            .setAnalyzer(MultiFormatAnalyzer(config))
        // Each analyze result is delivered to this activity through onScanResultCallback.
        mCameraScan!!.setOnScanResultCallback(this)
    }

    fun startQrcodeCamera() {
        // The camera starts only when permission is granted; on refusal the preview stays idle and
        // nothing is shown here.
        checkCameraPermission { result ->
            if (result) mCameraScan?.startCamera()
        }
    }

    private fun releaseCamera() {
        mCameraScan?.release()
    }

    fun openAlbum() {
        // A null or blank URI from the picker is ignored; otherwise the image is decoded by the
        // view model and goes through the same startBind path as a camera scan.
        checkAlbumPermission { result ->
            if (result) PictureSelectorHelper.selectPicture(this, null) { screenshotUri ->
                if (!screenshotUri.isNullOrBlank()) {
                    val codeInfo = vmDevice.decodePicture(screenshotUri)
                    startBind(codeInfo)
                }
            }
        }
    }

    /**
     * Logs the code to logcat and to the file log before branching; on null the screen stays open
     * so the user can try again.
     */
    fun startBind(codeInfo: DeviceQrcode?) {
        LogUtils.d("code info:$codeInfo")
        FileLog.write3rd("code info:$codeInfo")
        if (codeInfo == null) {
            // 扫码无效
            showToast(getString(R.string.device_qrcode_error))
        } else {
            DeviceBindActivity.start(this, codeInfo)
            finish()
        }
    }

    override fun viewBinding(): ViewBinding? {
        return binding
    }

    /**
     * The raw scanned text is turned into a DeviceQrcode by decodeString, and a null result is
     * reported as an invalid code by startBind.
     */
    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        startBind(vmDevice.decodeString(result.result.text))
    }
}
