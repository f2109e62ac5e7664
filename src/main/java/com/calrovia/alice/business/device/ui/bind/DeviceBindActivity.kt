/*
 * Runs device binding as a series of fragments inside one activity. When a QR code extra is
 * present, it looks up the product by model and goes straight to binding; otherwise it shows the
 * search fragment. selectDevice records the chosen mac, product and QR flag, exposes them as
 * read-only properties and switches to the binding fragment. handleResult then shows the success
 * or failure fragment. If the activity is destroyed while a bind is still pending, onDestroy asks
 * the SDK to cancel it. The companion start can require a data-saving consent dialog before
 * launching.
 */
package com.calrovia.alice.business.device.ui.bind

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.viewbinding.ViewBinding

import com.calrovia.alice.R
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.device.db.DeviceRepository
import com.calrovia.alice.business.device.db.entity.ProductEntity
import com.calrovia.alice.business.device.model.DeviceQrcode
import com.calrovia.alice.business.device.viewmodel.DeviceBindViewModel
import com.calrovia.alice.databinding.DeviceBindActivityBinding
import com.calrovia.alice.sdk.LSPairStatus
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.ui.base.BaseFragmentActivity
import com.calrovia.alice.ui.dialog.TipsDialog

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class DeviceBindActivity : BaseFragmentActivity() {
    /**
     * Unsynchronized lazy: the binding is inflated on first access, for example through
     * viewBinding().
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        DeviceBindActivityBinding.inflate(layoutInflater)
    }
    /**
     * True from selectDevice until handleResult. onDestroy reads it to decide whether a pending
     * bind must be cancelled.
     */
    private var isBinding = false
    var macAddress: String? = null
        private set
    var product: ProductEntity? = null
        private set
    var isQrcode: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.device_bind)
        val qrcode = intent.getParcelableExtra<DeviceQrcode>("key_qrcode")
        if (qrcode != null) {
            // Blocks the calling thread until the lookup on the IO dispatcher returns, so the
            // branch below is decided within onCreate.
            val product = runBlocking(Dispatchers.IO) {
                DeviceRepository.findProduct(qrcode.model)
            }
            if (product == null) {
                // Unsupported model: no fragment is shown, and dismissing the dialog finishes the
                // activity.
                TipsDialog.Builder(this)
                    .single(true)
                    .content(
                        getString(R.string.device_not_support, qrcode.model),
                    )
                    .create()
                    .apply {
                        setOnDismissListener {
                            finish()
                        }
                    }
                    .show()
            } else {
                // The QR path skips searching and marks the selection as coming from a QR code.
                selectDevice(qrcode.mac, product, true)
            }
        } else {
            replace(DeviceSearchFragment())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels only a bind still in progress with a non-blank mac, running the SDK call through
        // runBackground.
        if (isBinding && !macAddress.isNullOrBlank()) {
            runBackground {
                LSSDKHelper.cancelBind(macAddress!!)
            }
        }
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    /**
     * isQrcode defaults to false, as for a device picked on the search screen.
     */
    fun selectDevice(mac: String, product: ProductEntity, isQrcode: Boolean = false) {
        macAddress = mac
        this.product = product
        this.isQrcode = isQrcode
        isBinding = true
        replace(DeviceBindingFragment())
    }

    fun handleResult(result: DeviceBindViewModel.BindResult) {
        // Cleared first so a later onDestroy does not cancel a bind that has already finished.
        isBinding = false
        if (result.status == LSPairStatus.Success) {
            replace(DeviceBindSuccessFragment())
        } else {
            // Fail and any other non-success status use the SDK message, while Cancel and Bound
            // use local strings.
            val msg = when (result.status) {
                LSPairStatus.Fail -> result.msg
                LSPairStatus.Cancel -> {
                    getString(R.string.tips_device_bind_cancel)
                }
                LSPairStatus.Bound -> {
                    getString(R.string.tips_device_had_bind)
                }
                else -> result.msg
            }
            // A blank message shows no dialog. Otherwise dismissing the dialog finishes the
            // activity.
            if (!msg.isNullOrBlank()) {
                TipsDialog.Builder(this)
                    .content(msg)
                    .single(true)
                    .create()
                    .apply {
                        setOnDismissListener {
                            finish()
                        }
                    }
                    .show()
            }
            // The fail fragment replaces the current one whether or not a dialog appeared.
            replace(DeviceBindFailFragment())
        }
    }

    companion object {
        fun start(context: Context, qrcode: DeviceQrcode? = null) {
            // With the tip flag set, "disagree" does nothing, while "agree" records the choice via
            // updateDataSaveTip and then launches. Without the flag, the activity launches at
            // once.
            if (AccountStoreRepository.isDataSaveTip) {
                TipsDialog.Builder(context)
                    .content(context.getString(R.string.str_save_data_tips))
                    .leftText(context.getString(R.string.str_disagree))
                    .rightText(context.getString(R.string.str_agree_continue))
                    .leftClick {
                    }
                    .rightClick {
                        AccountStoreRepository.updateDataSaveTip()
                        val intent = Intent(context, DeviceBindActivity::class.java)
                        if (null != qrcode) {
                            // Read back under the same key in onCreate to choose the QR path.
                            intent.putExtra("key_qrcode", qrcode)
                        }
                        context.startActivity(intent)
                    }
                    .create()
                    .show()
            } else {
                val intent = Intent(context, DeviceBindActivity::class.java)
                if (null != qrcode) {
                    intent.putExtra("key_qrcode", qrcode)
                }
                context.startActivity(intent)
            }
        }
    }
}
