/*
 * A base fragment that gates features behind runtime permissions, the Bluetooth adapter and the
 * location service, and reports each outcome to a caller's Boolean callback. The Bluetooth flow
 * keeps one pending bleCallback and moves through the permission request, then the adapter state,
 * then the location service. It launches system screens through two activity-result launchers and
 * ends in onBluetoothEnable or onBluetoothDisable. The generic flow keeps one PermissionRequest at
 * a time and requests it through XXPermissions. Permanent denials are recorded in
 * AccountStoreRepository, and a denial dialog either asks again or opens app settings with
 * checkResume set, so that onStart re-checks on return. The camera, album, call, SMS and Bluetooth
 * checks first show an explanatory TipsDialog.
 */
package com.calrovia.alice.ui.base

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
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
 * 权限申请基类
 */
abstract class BasePermissionFragment : BaseFragment() {
    /**
     * 启动蓝牙返回
     */
    private var openLaunch: ActivityResultLauncher<Intent>? = null

    /**
     * 启动定位返回，需要验证下返回结果
     */
    private var locationLaunch: ActivityResultLauncher<Intent>? = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The settings screen's result code is ignored and the location service state is read
        // again, so backing out without turning it on reaches the failure branch. Both launchers
        // are registered before the fragment starts, as the Activity Result API requires.
        if (BleTools.isLocationEnable(requireContext())) {
            onBluetoothEnable()
        } else {
            showToast(getString(R.string.tips_open_gps_fail))
            onBluetoothDisable()
        }
    }

    /**
     * 蓝牙开启结果的回调
     */
    private var bleCallback: ((enable: Boolean) -> Unit)? = null

    /**
     * 权限申请结果回调
     */
    private var permissionRequest: PermissionRequest? = null

    /**
     * Equality is structural over every field, including the callback reference and checkResume.
     * checkPermission uses this to tell a resubmitted stored request, which stays pending, from a
     * new one, which replaces the old request.
     */
    data class PermissionRequest(
        val permissions: List<String>,
        val tipsTitle: String,
        val tipsContent: String,
        var callback: ((isGranted: Boolean) -> Unit)?,
        var checkResume: Boolean = false
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * The adapter-enable screen's result is reduced to a Boolean: only RESULT_OK counts as
         * opened.
         */
        openLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onBluetoothOpen(it.resultCode == Activity.RESULT_OK)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart also runs after returning from the settings, Bluetooth or location screens, so
        // pending flows are resumed here. Flows that were started while no context was attached
        // are resumed here as well.
        if (context == null) return
        // A Bluetooth check is still pending. If permission is now present, the state checks run
        // again. Otherwise the denial dialog is shown again.
        if (bleCallback != null) {
            if (BleTools.hasBluetoothPermission(requireContext())) {
                checkBluetoothState()
            } else {
                onBluetoothDenied()
            }
        }
        // This is only resumed when showDeniedDialog sent the user to app settings. If the
        // permissions are still missing, the same stored instance is passed back to
        // checkPermission, where it compares equal and is not cancelled.
        if (permissionRequest?.callback != null && permissionRequest?.checkResume == true) {
            if (XXPermissions.isGranted(requireContext(), permissionRequest!!.permissions)) {
                handleRequest(true)
                return
            }
            checkPermission(permissionRequest!!)
        }
    }

    /**
     * 检查蓝牙可用
     * @param callback 开启结果回调
     */
    fun checkBluetooth(callback: (enable: Boolean) -> Unit) {
        // The callback is stored before the context check, so if there is no context it stays
        // pending and the next onStart picks it up.
        this.bleCallback = callback
        if (context == null) return
        if (BleTools.hasBluetoothPermission(requireContext())) {
            checkBluetoothState()
        } else {
            // The first dialog formats the location text with an empty argument. The denial dialog
            // later formats the same resource with a settings hint.
            val permissionTips = getString(R.string.str_permission_request_value, getString(R.string.permission_location))
            val desc = getString(R.string.tips_require_location, "")
            showPermissionTips(permissionTips, desc) {
                if (it) {
                    requireBluetoothPermission()
                } else {
                    onBluetoothDisable()
                }
            }
        }
    }

    /**
     * 使用权限请求逻辑检查相机权限
     * @param callback 权限申请结果的回调
     */
    fun checkCameraPermission(callback: ((isGranted: Boolean) -> Unit)?) {
        // The list is built before the context check. When there is no context, the method returns
        // without invoking the callback.
        val permissions = mutableListOf(Manifest.permission.CAMERA)
        if (context == null) return
        if (XXPermissions.isGranted(requireContext(), permissions)) {
            callback?.invoke(true)
        } else {
            val permissionTips = getString(R.string.str_permission_request_value, getString(R.string.permission_camera))
            val desc = getString(R.string.tips_require_camera, "")
            showPermissionTips(permissionTips, desc) {
                if (it) {
                    val detailDesc = getString(R.string.tips_require_camera, getString(R.string.tips_go_camera_setting))
                    // detailDesc becomes the request's tipsContent, and that text is shown only by
                    // showDeniedDialog after a denial. For example, tips_require_camera is
                    // formatted with "" for the first dialog and with tips_go_camera_setting for
                    // the denial dialog.
                    checkPermission(permissions, permissionTips, detailDesc, callback)
                } else {
                    callback?.invoke(false)
                }
            }
        }
    }

    /**
     * 使用权限请求逻辑检查读取图册权限
     * @param callback 权限申请结果的回调
     */
    fun checkAlbumPermission(callback: ((isGranted: Boolean) -> Unit)?) {
        val permissions = PermissionUtils.getAlbumPermissions()
        if (context == null) return
        if (XXPermissions.isGranted(requireContext(), permissions)) {
            callback?.invoke(true)
        } else {
            val permissionTips = getString(R.string.str_permission_request_value, getString(R.string.permission_album))
            val desc = getString(R.string.tips_require_album, "")
            showPermissionTips(permissionTips, desc) {
                if (it) {
                    val detailDesc = getString(R.string.tips_require_album, getString(R.string.tips_go_album_setting))
                    checkPermission(permissions, permissionTips, detailDesc, callback)
                } else {
                    callback?.invoke(false)
                }
            }
        }
    }

    /**
     * 检查拨号权限是否获取
     * @param callback 权限申请结果的回调
     */
    fun checkCallPermission(callback: ((isGranted: Boolean) -> Unit)?) {
        val permissions = PermissionUtils.getCallPermissions()
        // An empty permission list returns at once, and neither a dialog nor the callback is
        // triggered.
        if (permissions.isEmpty()) return
        if (XXPermissions.isGranted(requireContext(), permissions)) {
            callback?.invoke(true)
        } else {
            val permissionTips = getString(R.string.str_permission_request_value, getString(R.string.permission_call))
            val desc = getString(R.string.tips_require_call, "")
            showPermissionTips(permissionTips, desc) {
                if (it) {
                    val detailDesc = getString(R.string.tips_require_call, getString(R.string.tips_go_call_setting))
                    checkPermission(permissions, permissionTips, detailDesc, callback)
                } else {
                    callback?.invoke(false)
                }
            }
        }
    }

    /**
     * 校验短信相关权限
     * @param callback 权限申请结果的回调
     */
    fun checkSMSPermission(callback: ((isGranted: Boolean) -> Unit)?) {
        val permissions = PermissionUtils.getSmsPermissions()
        // As in the call check, an empty list ends the method without an answer.
        if (permissions.isEmpty()) return
        if (XXPermissions.isGranted(requireContext(), permissions)) {
            callback?.invoke(true)
        } else {
            val permissionTips = getString(R.string.str_permission_request_value, getString(R.string.permission_sms))
            val desc = getString(R.string.guide_permission_sms, "")
            showPermissionTips(permissionTips, desc) {
                if (it) {
                    val detailDesc = getString(R.string.guide_permission_sms, getString(R.string.tips_go_sms_setting))
                    checkPermission(permissions, permissionTips, detailDesc, callback)
                } else {
                    callback?.invoke(false)
                }
            }
        }
    }

    /**
     * 检查拨号的权限
     * @param callback 权限申请结果的回调
     */
    fun checkPhoneCallback(callback: ((isGranted: Boolean) -> Unit)?) {
        // Unlike the other checks, this one skips the explanatory dialog and requests straight
        // away.
        val permissionTips = getString(R.string.str_permission_request_value, getString(R.string.permission_call))
        val desc = getString(R.string.guide_permission_call)
        checkPermission(PermissionUtils.getCallPermissions(), permissionTips, desc, callback)
    }

    /**
     * 检查权限
     */
    fun checkPermission(
        permissions: List<String>,
        tipsTitle: String,
        tipsContent: String,
        callback: ((isGranted: Boolean) -> Unit)?
    ) = checkPermission(PermissionRequest(permissions, tipsTitle, tipsContent, callback))

    /**
     * 展示提示
     */
    private fun showPermissionTips(tipsTitle: String, tipsContent: String, listener: (guide: Boolean) -> Unit) {
        // The right button means proceed (true) and the left button means decline (false). When
        // there is no context, no dialog is shown and the listener is never invoked.
        if (context == null) return
        TipsDialog.Builder(requireContext())
            .title(tipsTitle)
            .content(tipsContent)
            .rightClick {
                listener(true)
            }
            .leftClick {
                listener(false)
            }
            .create()
            .show()
    }

    /**
     * 检查权限
     */
    fun checkPermission(request: PermissionRequest) {
        // Only one request is tracked at a time. A different request first answers the previous
        // one with false. handleRequest does nothing if none is stored.
        if (request != this.permissionRequest) {
            handleRequest(false)
        }
        // The request is stored before the context check, so it stays pending even when the method
        // returns early.
        this.permissionRequest = request
        if (context == null) return
        if (XXPermissions.isGranted(requireContext(), request.permissions)) {
            handleRequest(true)
        } else {
            XXPermissions.with(requireContext())
                .permission(request.permissions)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        // When only some permissions are granted, nothing is answered here and the
                        // request stays stored.
                        if (allGranted) {
                            handleRequest(true)
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        super.onDenied(permissions, doNotAskAgain)
                        // A permanent denial is recorded so that the denial dialog's settings
                        // button opens app settings instead of asking again. Otherwise the entries
                        // are removed from the set, and a retry asks again.
                        if (doNotAskAgain) {
                            AccountStoreRepository.addDenied(permissions)
                        } else {
                            AccountStoreRepository.removeDenied(permissions)
                        }
                        showDeniedDialog()
                    }
                })
        }
    }

    /**
     * 蓝牙权限申请
     */
    private fun requireBluetoothPermission() {
        val permissions = PermissionUtils.getBlePermissions()
        val denied = AccountStoreRepository.deniedSet()
        // If any Bluetooth permission is already recorded as permanently denied, the system
        // request is skipped and the denial dialog is shown directly.
        for (e in permissions) {
            if (denied.contains(e)) {
                onBluetoothDenied()
                return
            }
        }
        if (context == null) return
        XXPermissions.with(requireContext())
            .permission(permissions)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // Granted permissions are removed from the denied set, even when not all of
                    // them were granted.
                    AccountStoreRepository.removeDenied(permissions)
                    if (allGranted) {
                        checkBluetoothState()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    if (doNotAskAgain) {
                        AccountStoreRepository.addDenied(permissions)
                    }
                    // The user is routed to the denial dialog whether or not the denial is
                    // permanent. Only permanent denials are recorded.
                    onBluetoothDenied()
                }
            })
    }

    /**
     * 检查蓝牙相关状态
     *   1、蓝牙是否开启
     *   2、定位服务是否开启
     */
    private fun checkBluetoothState() {
        if (context == null) return
        // The order is fixed: the adapter first, then the location service. Each system screen's
        // result re-enters through onBluetoothOpen or locationLaunch.
        if (!BleTools.isBLTOpen(requireContext())) {
            openBluetooth()
        } else if (!BleTools.isLocationEnable(requireContext())) {
            openLocation()
        } else {
            onBluetoothEnable()
        }
    }

    /**
     * 蓝牙相关权限被拒绝，按以下两种情况提示
     *   1、定位权限未授予
     *   2、蓝牙权限
     */
    private fun onBluetoothDenied() {
        if (context == null) return
        val tipsTitle: String
        val tipsContent: String
        // The dialog text depends on fine location. If it is missing, the location text is shown;
        // otherwise the Bluetooth text. The settings button leaves bleCallback pending, so onStart
        // re-checks on return.
        if (!XXPermissions.isGranted(requireContext(), Permission.ACCESS_FINE_LOCATION)) {
            tipsTitle = getString(R.string.str_permission_request_value, getString(R.string.permission_location))
            tipsContent = getString(R.string.tips_require_location, getString(R.string.tips_go_location_setting))
        } else {
            tipsTitle = requireContext().getString(
                R.string.str_permission_request_value,
                requireContext().getString(R.string.permission_bluetooth)
            )
            tipsContent = getString(R.string.permission_tips_bluetooth)
        }
        TipsDialog.Builder(requireContext())
            .title(tipsTitle)
            .content(tipsContent)
            .rightText(getString(R.string.guide_go_setting))
            .leftText(getString(R.string.str_cancel))
            .leftClick {
                onBluetoothDisable()
            }
            .rightClick {
                PermissionUtils.goToSetting(requireActivity())
            }
            .create()
            .show()
    }


    /**
     * 启动开启定位
     */
    private fun openLocation() {
        if (context == null) return
        TipsDialog.Builder(requireContext())
            .title(getString(R.string.str_tips))
            .content(getString(R.string.tips_open_gps))
            .rightClick {
                // locationLaunch handles the result of this screen. The cancel button answers
                // false at once.
                locationLaunch?.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .leftClick {
                onBluetoothDisable()
            }
            .create()
            .show()
    }

    /**
     * 启动蓝牙的开启
     */
    private fun openBluetooth() {
        if (context == null) return
        // When BleTools.isEnable reports true, the enable-request screen is skipped.
        if (BleTools.isEnable()) {
            onBluetoothOpen(true)
            return
        }

        // 判断是否包含请求权限
        if (BleTools.hasBluetoothPermission(requireContext())) {
            // launch returns Unit, so the elvis branch only runs when openLaunch is null, and that
            // case answers false.
            openLaunch?.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)) ?: onBluetoothOpen(false)
        } else {
            // 无法开启蓝牙的处理
            onBluetoothOpen(false)
        }
    }

    /**
     * This is the common continuation after the adapter step. An open adapter goes on to the same
     * location check that checkBluetoothState runs second.
     */
    private fun onBluetoothOpen(isOpen: Boolean) {
        if (context == null) return
        if (isOpen) {
            if (!BleTools.isLocationEnable(requireContext())) {
                // 开启定位
                openLocation()
            } else {
                onBluetoothEnable()
            }
        } else {
            onBluetoothDisable()
        }
    }

    /**
     * 定位服务、蓝牙都已开启的回调
     */
    private fun onBluetoothEnable() {
        // The bluetooth callback is one-shot: it is cleared before being answered, so a check
        // started from the callback keeps its own.
        val callback = bleCallback
        bleCallback = null
        callback?.invoke(true)
    }

    /**
     * 蓝牙功能无法正常开启的处理
     */
    private fun onBluetoothDisable() {
        // Like onBluetoothEnable, the callback is cleared before it is answered, so a second call
        // does nothing.
        val callback = bleCallback
        bleCallback = null
        callback?.invoke(false)
    }

    private fun showDeniedDialog() {
        // The title and content come from the stored request, which is the detailed text with a
        // settings hint that the check methods supplied.
        if (permissionRequest == null) return
        if (context == null) return
        TipsDialog.Builder(requireContext())
            .title(permissionRequest!!.tipsTitle)
            .content(permissionRequest!!.tipsContent)
            .rightText(getString(R.string.guide_go_setting))
            .leftText(getString(R.string.str_cancel))
            .leftClick {
                handleRequest(false)
            }
            .rightClick {
                // If any requested permission is recorded as permanently denied, checkResume is
                // set and app settings are opened, and onStart re-checks when the user returns.
                // Otherwise the same stored request is asked for again.
                val denied = AccountStoreRepository.deniedSet()
                for (e in permissionRequest!!.permissions) {
                    if (denied.contains(e)) {
                        permissionRequest?.checkResume = true
                        PermissionUtils.goToSetting(requireActivity())
                        return@rightClick
                    }
                }
                checkPermission(permissionRequest!!)
            }
            .create()
            .show()
    }

    private fun handleRequest(isGranted: Boolean) {
        // The callback and the stored request are both cleared before the callback is invoked. A
        // repeated call therefore finds nothing, and the callback can start a new check that will
        // not be cancelled as a previous request.
        val callback = permissionRequest?.callback
        permissionRequest?.callback = null
        permissionRequest = null
        callback?.invoke(isGranted)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 100 is handled here. It reruns checkPhoneCallback with the current
        // bleCallback as the result handler.
        if (requestCode == 100) {
            checkPhoneCallback(bleCallback)
        }
    }
}
