/*
 * Provides an abstract activity base that walks the user through runtime permission prompts and
 * Bluetooth readiness, then reports a Boolean result to the caller. Two flows share the activity.
 * A generic permission flow holds one PermissionRequest at a time. A Bluetooth flow queues
 * callbacks in bleCallbackArray and checks permission, then the adapter, then location services,
 * in that order. Each flow shows an explanatory TipsDialog first, then asks through XXPermissions,
 * records "do not ask again" denials in AccountStoreRepository, and offers app settings after a
 * denial. onStart resumes either flow when the user comes back from settings.
 */
package com.calrovia.alice.ui.base

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.calrovia.alice.R
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.utils.BleTools
import com.calrovia.alice.utils.PermissionUtils

/**
 * 权限基础类
 */
abstract class BasePermissionActivity : BaseActivity() {

    /**
     * Launcher for the system Bluetooth enable request, registered in onCreate; a RESULT_OK result
     * becomes onBluetoothOpen(true). While it is still null, openBluetooth treats the request as
     * not opened.
     */
    private var openLaunch: ActivityResultLauncher<Intent>? = null

    /**
     * The single in-flight generic request. checkPermission replaces it and handleRequest clears
     * it, so at most one generic caller is waiting at a time.
     */
    private var permissionRequest: PermissionRequest? = null

    /**
     * Callers waiting for the current Bluetooth check. A non-empty list means a check is already
     * running. Null entries are allowed and are skipped when results are dispatched.
     */
    private var bleCallbackArray: MutableList<((Boolean) -> Unit)?> = mutableListOf()

    /**
     * Set when the Bluetooth denied dialog sends the user to app settings.
     */
    private var bleSettingPending = false

    /**
     * Registered as a property initializer so that registration happens before the activity is
     * started, as the Activity Result API requires. The returned result code is ignored and
     * location state is read again directly.
     */
    private val locationLaunch =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { _ ->
            if (BleTools.isLocationEnable(this)) {
                onBluetoothEnable()
            } else {
                // Location is still off after the settings screen, so every waiting Bluetooth
                // caller gets false.
                showToast(getString(R.string.tips_open_gps_fail))
                onBluetoothDisable()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here, before onStart, which the Activity Result API requires. Only RESULT_OK
        // counts as the user turning Bluetooth on.
        openLaunch =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                onBluetoothOpen(result.resultCode == Activity.RESULT_OK)
            }
    }

    override fun onStart() {
        super.onStart()
        // When the user left for system settings from the Bluetooth denied dialog, the pending
        // callbacks continue here on return: the Bluetooth state check runs if the permission is
        // now held, otherwise the denied dialog is shown again.
        val settingReturn = bleSettingPending
        // Reset before branching, so onBluetoothDenied can set it again if the denied dialog leads
        // back to settings.
        bleSettingPending = false
        // A return from settings with no waiting callers does nothing.
        if (settingReturn && bleCallbackArray.isNotEmpty()) {
            if (BleTools.hasBluetoothPermission(this)) {
                checkBluetoothState()
            } else {
                onBluetoothDenied()
            }
        }
        val callback = permissionRequest?.callback
        // checkResume is only set by showDeniedDialog's settings path, so an ordinary restart does
        // not re-check a request still waiting on the system prompt.
        if (callback != null && permissionRequest?.checkResume == true) {
            if (XXPermissions.isGranted(this, permissionRequest!!.permissions)) {
                handleRequest(true)
            } else {
                // Passes the same instance, so checkPermission sees an equal request and does not
                // cancel it before asking again.
                checkPermission(permissionRequest!!)
            }
        }
    }

    /**
     * 检查蓝牙
     */
    fun checkBluetooth(callback: ((Boolean) -> Unit)?) {
        // A check is already in progress, so this caller joins the queue and gets the same outcome
        // as the others.
        if (bleCallbackArray.isNotEmpty()) {
            bleCallbackArray.add(callback)
            return
        }
        bleCallbackArray.add(callback)
        if (BleTools.hasBluetoothPermission(this)) {
            checkBluetoothState()
        } else {
            // The explanation dialog uses the location wording and passes an empty argument, so no
            // settings hint is shown yet.
            val tipsTitle =
                getString(R.string.str_permission_request_value, getString(R.string.permission_location))
            val tipsContent = getString(R.string.tips_require_location, "")
            showPermissionTips(tipsTitle, tipsContent) { next ->
                if (next) {
                    // The user accepted the explanation, so the system prompt follows. Declining
                    // answers every queued caller with false.
                    requireBluetoothPermission()
                } else {
                    onBluetoothDisable()
                }
            }
        }
    }

    /**
     * 检查相机权限
     */
    fun checkCameraPermission(callback: ((Boolean) -> Unit)?) {
        // Fast path: if the permission is already granted, the callback fires at once with no
        // dialog.
        val permissions = mutableListOf(Permission.CAMERA)
        if (XXPermissions.isGranted(this, permissions)) {
            callback?.invoke(true)
        } else {
            val tipsTitle =
                getString(R.string.str_permission_request_value, getString(R.string.permission_camera))
            val tipsContent =
                getString(
                    R.string.tips_require_camera,
                    ""
                )
            // Two steps: the first dialog has no settings hint. If the user accepts,
            // goSettingTips, which includes the hint, becomes the request's tipsContent and is
            // what showDeniedDialog later displays.
            showPermissionTips(tipsTitle, tipsContent) { next ->
                if (next) {
                    val goSettingTips =
                        getString(
                            R.string.tips_require_camera,
                            getString(R.string.tips_go_camera_setting)
                        )
                    checkPermission(permissions, tipsTitle, goSettingTips, callback)
                } else {
                    callback?.invoke(false)
                }
            }
        }
    }

    /**
     * 检查相册权限
     */
    fun checkAlbumPermission(callback: ((Boolean) -> Unit)?) {
        // Same two-step flow as the camera check, using the album permission list and album
        // strings.
        val permissions = PermissionUtils.getAlbumPermissions()
        if (XXPermissions.isGranted(this, permissions)) {
            callback?.invoke(true)
        } else {
            val tipsTitle =
                getString(R.string.str_permission_request_value, getString(R.string.permission_album))
            val tipsContent =
                getString(
                    R.string.tips_require_album,
                    ""
                )
            showPermissionTips(tipsTitle, tipsContent) { next ->
                if (next) {
                    val goSettingTips =
                        getString(
                            R.string.tips_require_album,
                            getString(R.string.tips_go_album_setting)
                        )
                    checkPermission(permissions, tipsTitle, goSettingTips, callback)
                } else {
                    callback?.invoke(false)
                }
            }
        }
    }

    /**
     * 检查通知权限
     */
    fun checkNotificationsPermission(
        callback: ((Boolean) -> Unit)?,
    ) {
        // Same two-step flow as the camera check, using notification strings.
        val permissions = PermissionUtils.getNotificationsPermissions()
        // An empty list means no runtime permission is needed here. In that case the callback gets
        // true.
        if (permissions.isNotEmpty()) {
            if (XXPermissions.isGranted(this, permissions)) {
                callback?.invoke(true)
            } else {
                val tipsTitle =
                    getString(
                        R.string.str_permission_request_value,
                        getString(R.string.permission_notifications)
                    )
                val tipsContent =
                    getString(
                        R.string.tips_open_notifications,
                        ""
                    )
                showPermissionTips(tipsTitle, tipsContent) { next ->
                    if (next) {
                        val goSettingTips =
                            getString(
                                R.string.tips_open_notifications,
                                getString(R.string.tips_go_notifications_setting)
                            )
                        checkPermission(permissions, tipsTitle, goSettingTips, callback)
                    } else {
                        callback?.invoke(false)
                    }
                }
            }
        } else {
            callback?.invoke(true)
        }
    }

    /**
     * 检查电话权限
     */
    fun checkCallPermission(
        callback: ((Boolean) -> Unit)?,
    ) {
        // Same two-step flow as the camera check, using call permissions and call strings.
        val permissions = PermissionUtils.getCallPermissions()
        if (permissions.isNotEmpty()) {
            if (XXPermissions.isGranted(this, permissions)) {
                callback?.invoke(true)
            } else {
                val tipsTitle =
                    getString(R.string.str_permission_request_value, getString(R.string.permission_call))
                val tipsContent =
                    getString(
                        R.string.tips_require_call,
                        ""
                    )
                showPermissionTips(tipsTitle, tipsContent) { next ->
                    if (next) {
                        val goSettingTips =
                            getString(
                                R.string.tips_require_call,
                                getString(R.string.tips_go_call_setting)
                            )
                        checkPermission(permissions, tipsTitle, goSettingTips, callback)
                    } else {
                        callback?.invoke(false)
                    }
                }
            }
        }
    }

    /**
     * 检查权限
     * @param permissions 请求的权限列表
     * @param tipsTitle 开启权限引导弹框标题
     * @param tipsContent 引导用户开启权限提示
     * @param callback 权限授权回调
     */
    fun checkPermission(
        permissions: List<String>,
        tipsTitle: String,
        tipsContent: String,
        callback: ((Boolean) -> Unit)?,
    ) {
        // Wraps the arguments in a new request with checkResume false.
        checkPermission(
            PermissionRequest(
                permissions = permissions,
                tipsTitle = tipsTitle,
                tipsContent = tipsContent,
                callback = callback,
            )
        )
    }

    /**
     * 检查权限
     */
    fun checkPermission(request: PermissionRequest) {
        val currentRequest = permissionRequest
        // PermissionRequest is a data class, so this compares field values, including the callback
        // reference. For example, an album request started while a camera request is pending makes
        // the camera callback receive false first.
        if (request != currentRequest) {
            // 不是同一个请求，先取消之前的请求
            handleRequest(false)
        }
        permissionRequest = request
        // Already granted: the request finishes at once, without the system prompt.
        if (XXPermissions.isGranted(this, request.permissions)) {
            handleRequest(true)
        } else {
            XXPermissions.with(this)
                .permission(request.permissions)
                .request(object : OnPermissionCallback {
                    override fun onGranted(
                        permissions: MutableList<String>,
                        allGranted: Boolean,
                    ) {
                        // A partial grant does not finish the request here.
                        if (allGranted) {
                            handleRequest(true)
                        }
                    }

                    override fun onDenied(
                        permissions: MutableList<String>,
                        doNotAskAgain: Boolean,
                    ) {
                        super.onDenied(permissions, doNotAskAgain)
                        // Permanently denied permissions are remembered so that later attempts go
                        // to the settings path. Otherwise they are removed, because the system
                        // prompt can still appear.
                        if (doNotAskAgain) {
                            AccountStoreRepository.addDenied(permissions)
                        } else {
                            AccountStoreRepository.removeDenied(permissions)
                        }
                        // The dialog reads the request just stored in permissionRequest.
                        showDeniedDialog()
                    }
                })
        }
    }

    /**
     * 请求蓝牙权限
     */
    fun requireBluetoothPermission() {
        val permissions = PermissionUtils.getBlePermissions()
        // If any Bluetooth permission was recorded as do-not-ask-again, the system prompt is
        // skipped and the settings dialog is shown directly. Example: if the set holds a location
        // permission listed by getBlePermissions, onBluetoothDenied runs at once.
        val deniedSet = AccountStoreRepository.deniedSet()
        // 检查有没有权限不再询问
        for (permission in permissions) {
            if (deniedSet.contains(permission)) {
                onBluetoothDenied()
                return
            }
        }
        XXPermissions.with(this)
            .permission(permissions)
            .request(object : OnPermissionCallback {
                override fun onGranted(
                    permissions: MutableList<String>,
                    allGranted: Boolean,
                ) {
                    // Drops the granted permissions from the stored denied set.
                    AccountStoreRepository.removeDenied(permissions)
                    // The state checks continue only when every requested permission was granted.
                    if (allGranted) {
                        checkBluetoothState()
                    }
                }

                override fun onDenied(
                    permissions: MutableList<String>,
                    doNotAskAgain: Boolean,
                ) {
                    super.onDenied(permissions, doNotAskAgain)
                    // Unlike the generic flow, a temporary denial does not remove entries from the
                    // denied set.
                    if (doNotAskAgain) {
                        AccountStoreRepository.addDenied(permissions)
                    }
                    onBluetoothDenied()
                }
            })
    }

    /**
     * 检查蓝牙状态
     */
    fun checkBluetoothState() {
        // The adapter is checked before location services; each missing step opens its own prompt,
        // and later results re-enter this chain.
        if (!BleTools.isBLTOpen(this)) {
            openBluetooth()
        } else if (!BleTools.isLocationEnable(this)) {
            openLocation()
        } else {
            onBluetoothEnable()
        }
    }

    /**
     * 展示请求权限提示弹框
     * @param tipsTitle 提示弹框标题
     * @param tipsContent 提示弹框内容
     * @param callback 是否开启，true：开启，false：不开启
     */
    fun showPermissionTips(
        tipsTitle: String,
        tipsContent: String,
        callback: (Boolean) -> Unit,
    ) {
        // The right button means proceed and the left means decline. Only these two clicks call
        // the callback.
        TipsDialog
            .Builder(this)
            .title(tipsTitle)
            .content(tipsContent)
            .rightClick {
                callback(true)
            }
            .leftClick {
                callback(false)
            }
            .create().show()
    }

    /**
     * 蓝牙权限没有开启
     */
    fun onBluetoothDenied() {
        val title: String
        val content: String
        // Picks which message to show. Missing fine location gets the location wording with a
        // settings hint; otherwise the Bluetooth wording is used.
        if (!XXPermissions.isGranted(
                this,
                Permission.ACCESS_FINE_LOCATION
            )
        ) {
            title =
                getString(R.string.str_permission_request_value, getString(R.string.permission_location))
            content =
                getString(
                    R.string.tips_require_location,
                    getString(R.string.tips_go_location_setting)
                )
        } else {
            title = getString(
                R.string.str_permission_request_value,
                getString(R.string.permission_bluetooth)
            )
            content = getString(R.string.permission_tips_bluetooth)
        }
        // Queued callbacks stay in bleCallbackArray while the dialog is open. They are answered on
        // cancel, or in onStart after a settings trip.
        TipsDialog
            .Builder(this)
            .title(title)
            .content(content)
            .rightText(getString(R.string.guide_go_setting))
            .leftText(getString(R.string.str_cancel))
            .leftClick {
                // 点击取消，蓝牙不开启
                onBluetoothDisable()
            }
            .rightClick {
                //开启权限
                bleSettingPending = true
                // The flag tells onStart to re-check on return instead of leaving the queue
                // waiting.
                PermissionUtils.goToSetting(this)
            }.create().show()
    }

    /**
     * 打开位置服务
     */
    fun openLocation() {
        TipsDialog
            .Builder(this)
            .title(getString(R.string.str_tips))
            .content(getString(R.string.tips_open_gps))
            .rightClick {
                // The result arrives in locationLaunch's callback, which re-reads location state.
                locationLaunch.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .leftClick {
                onBluetoothDisable()
            }
            .create().show()
    }

    /**
     * 打开蓝牙
     */
    fun openBluetooth() {
        // The adapter is already on, so the system enable prompt is skipped.
        if (BleTools.isEnable()) {
            //已经开启，返回
            onBluetoothOpen(true)
        } else if (BleTools.hasBluetoothPermission(this)) {
            // 请求系统开启蓝牙，没有启动器时按未开启处理
            openLaunch?.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)) ?: onBluetoothOpen(false)
        } else {
            // Without Bluetooth permission the enable request is not launched, and this is treated
            // as a refusal.
            onBluetoothOpen(false)
        }
    }

    /**
     * 蓝牙开启回调
     */
    fun onBluetoothOpen(result: Boolean) {
        // Even with the adapter on, location services must also be on before callers get true.
        if (result) {
            if (!BleTools.isLocationEnable(this)) {
                //位置服务未开启，先开启
                openLocation()
            } else {
                // Both the adapter and location are ready.
                onBluetoothEnable()
            }
        } else {
            //未授权打开蓝牙
            onBluetoothDisable()
        }
    }

    /**
     * 蓝牙已开启
     */
    fun onBluetoothEnable() {
        // Each waiting caller gets true. Clearing first lets the next checkBluetooth start a
        // fresh check.
        val callbacks = bleCallbackArray.toList()
        bleCallbackArray.clear()
        callbacks.forEach { function ->
            function?.invoke(true)
        }
    }

    /**
     * 蓝牙未开启
     */
    fun onBluetoothDisable() {
        // Copies the queue, clears it, then calls each waiting caller with false, as
        // onBluetoothEnable does with true.
        val callbacks = bleCallbackArray.toList()
        bleCallbackArray.clear()
        callbacks.forEach { function ->
            function?.invoke(false)
        }
    }

    fun showDeniedDialog() {
        // Belongs only to the generic flow; nothing is shown without a pending request.
        if (permissionRequest == null) {
            return
        }
        // tipsContent here is the variant with the settings hint, set by the check methods.
        TipsDialog
            .Builder(this)
            .title(permissionRequest!!.tipsTitle)
            .content(permissionRequest!!.tipsContent)
            .rightText(getString(R.string.guide_go_setting))
            .leftText(getString(R.string.str_cancel))
            .leftClick {
                // 点击取消
                handleRequest(false)
            }
            .rightClick {
                // 点击开启权限
                val deniedSet = AccountStoreRepository.deniedSet()
                // Decides between settings and re-prompting: if any permission in the request is
                // in the stored denied set, the system prompt cannot help.
                var hasDenied = false
                for (permission in permissionRequest!!.permissions) {
                    if (deniedSet.contains(permission)) {
                        hasDenied = true
                        break
                    }
                }
                if (hasDenied) {
                    // Marks the request so onStart re-checks it when the user returns from
                    // settings.
                    permissionRequest?.checkResume = true
                    PermissionUtils.goToSetting(this)
                } else {
                    // No permanent denial is recorded, so the system prompt is tried again with
                    // the same request.
                    checkPermission(permissionRequest!!)
                }
            }.create().show()
    }

    /**
     * Finishes the generic request. With no pending request it does nothing.
     */
    fun handleRequest(isGranted: Boolean) {
        val callback = permissionRequest?.callback
        permissionRequest?.callback = null
        permissionRequest = null
        // The field is cleared before the callback runs, so the callback can start a new request
        // without that request being wiped afterwards.
        callback?.invoke(isGranted)
    }

    /**
     * One generic permission request. callback is mutable so handleRequest can detach it, and
     * checkResume is set only before a trip to app settings. Data-class equality is what
     * checkPermission uses to tell a repeat from a new request.
     */
    data class PermissionRequest(
        val permissions: List<String>,
        val tipsTitle: String,
        val tipsContent: String,
        var callback: ((Boolean) -> Unit)?,
        var checkResume: Boolean = false,
    )
}
