/*
 * Hosts the device settings pages in one fragment container, opening either DeviceSettingFragment
 * or a fragment class passed in the Intent. Fragments are swapped with replace (forward animation)
 * or back (reverse animation), and both skip the swap when the target class is already shown.
 * currentFragment records which page is displayed, so a back press returns to the main settings
 * page before it closes the activity. A requested BaseSettingFragment subclass opens only when
 * checkConnected passes. Unbinding asks for confirmation first, and the activity finishes once the
 * view model reports success.
 */
package com.calrovia.alice.business.device.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.ui.setting.more.BaseSettingFragment
import com.calrovia.alice.business.device.ui.setting.more.DeviceSettingFragment
import com.calrovia.alice.business.device.viewmodel.DeviceBindViewModel
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.DeviceSettingMainBinding
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.SetAlarmClock
import com.calrovia.alice.ui.base.BaseFragment
import com.calrovia.alice.ui.base.BasePermissionActivity
import com.calrovia.alice.ui.dialog.TipsDialog
import kotlin.LazyThreadSafetyMode

class DeviceSettingActivity : BasePermissionActivity() {

    companion object {

        /**
         * Class implements Serializable, so putExtra stores c as a Serializable, and onCreate
         * reads it back with getSerializableExtra.
         */
        fun start(context: Context, device: DeviceEntity, c: Class<*>? = null) {
            val intent = Intent(context, DeviceSettingActivity::class.java)
            intent.putExtra("key_device", device)
            if (c != null) {
                intent.putExtra("key_fragment", c)
            }
            context.startActivity(intent)
        }
    }

    val vmBind by viewModels<DeviceBindViewModel>()
    private val vmSetting by viewModels<DeviceSettingViewModel>()

    val binding: DeviceSettingMainBinding by lazy(LazyThreadSafetyMode.NONE) { DeviceSettingMainBinding.inflate(layoutInflater) }
    lateinit var device: DeviceEntity
        private set
    private var currentFragment: BaseFragment? = null

    var cacheClockSetting: SetAlarmClock = SetAlarmClock()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the "key_device" extra is absent, because later methods use device without
        // null checks.
        device = intent.getParcelableExtra("key_device")!!
        subscribe()
        val fmCls = intent.getSerializableExtra("key_fragment") as Class<*>?
        if (fmCls != null) {
            jumpSetting(fmCls)
        } else {
            replace(DeviceSettingFragment())
        }
        // Requests the MusicControl setting through the settings view model each time the activity
        // is created.
        vmSetting.readSettingArray(arrayListOf(SettingClass.MusicControl), true)
    }

    private fun subscribe() {
        // Hides the loading indicator shown by unbindDevice. On success the activity closes; on
        // failure the result's msg is appended to the failure toast.
        vmBind.unbindResult.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                finish()
            } else {
                showToast(getString(R.string.str_unbind_fail) + it.msg)
            }
        }
    }

    fun unbindDevice() {
        TipsDialog.Builder(this)
            .content(getString(R.string.confirm_unbind_device))
            .leftText(getString(R.string.str_cancel))
            .rightText(getString(R.string.setting_unbind))
            .enableOrange()
            .rightClick {
                // The loading indicator stays up until unbindResult emits in the observer
                // registered by subscribe.
                showLoading()
                vmBind.unbind(device)
            }
            .create()
            .show()
    }

    /**
     * Closes the activity from the main page. From any other page it returns to the main page with
     * the reverse animation.
     */
    fun backSetting() {
        if (currentFragment is DeviceSettingFragment) {
            finish()
        } else {
            back(DeviceSettingFragment())
        }
    }

    fun back(fm: BaseFragment) {
        // Classes are compared, not instances, so a new instance of the page already shown is
        // dropped. No back stack is used, so system back is handled by hand in onBackPressed.
        if (currentFragment?.javaClass == fm.javaClass) {
            return
        }
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_left
            )
            .replace(R.id.fragment_container, fm)
            .commit()
        // Set right after commit, which runs asynchronously, so currentFragment can point to the
        // new page before it is attached.
        currentFragment = fm
    }

    fun replace(fm: BaseFragment) {
        if (currentFragment?.javaClass == fm.javaClass) {
            return
        }
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right
            )
            .replace(R.id.fragment_container, fm)
            .commit()
        currentFragment = fm
    }

    /**
     * Activation is checked before the connection, so an inactive device shows only the activation
     * toast.
     */
    fun checkConnected(): Boolean {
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

    fun jumpSetting(cls: Class<*>) {
        try {
            // The class needs a no-argument constructor. Setting isAccessible lets a non-public
            // one be used as well.
            val constructor = cls.getDeclaredConstructor()
            constructor.isAccessible = true
            val fm = constructor.newInstance()
            // Suppose a BaseSettingFragment subclass is requested while the device is
            // disconnected. A toast is shown, and if nothing is displayed yet (the first call from
            // onCreate), the main page opens instead; otherwise the current page stays. Any other
            // class is never shown.
            if (fm is BaseSettingFragment && checkConnected()) {
                replace(fm)
            } else if (currentFragment == null) {
                replace(DeviceSettingFragment())
            }
        } catch (ex: Exception) {
            replace(DeviceSettingFragment())
            ex.printStackTrace()
        }
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun onBackPressed() {
        // If the current fragment returns true, it has consumed the back press.
        val isContinue = currentFragment?.onBackPressed() ?: false
        if (isContinue) {
            return
        }
        if (currentFragment !is DeviceSettingFragment) {
            backSetting()
            return
        }
        super.onBackPressed()
    }
}
