/*
 * Runs a two-step setup guide for a product passed in through the start intent. currentStep begins
 * at 1, and each nextStep call increments it and reruns runStep. Step 1 shows Guide1Fragment, step
 * 2 shows Guide2Fragment, and step 3 finishes the activity. The navigation bar is white on step 1
 * and uses the background color afterwards. saveTarget stores the health target through the
 * setting view model and then advances.
 */
package com.calrovia.alice.business.device.ui.guide

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.calrovia.alice.R
import com.calrovia.alice.business.device.db.entity.ProductEntity
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.business.user.api.model.UserHealthTarget
import com.calrovia.alice.databinding.DeviceGuideBinding
import com.calrovia.alice.ui.base.BaseFragmentActivity
import kotlin.LazyThreadSafetyMode

class DeviceGuideActivity : BaseFragmentActivity() {
    lateinit var product: ProductEntity
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        DeviceGuideBinding.inflate(layoutInflater)
    }
    private val vmSetting: DeviceSettingViewModel by viewModels()
    /**
     * Starts at 1; any value above 2 ends the guide.
     */
    private var currentStep: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the activity is opened without a product extra, so launch it through
        // start.
        product = intent.getParcelableExtra(KEY_PRODUCT)!!
        runStep()
    }

    /**
     * Called again on every advance; on step 3 the bar color is still applied before finish.
     */
    fun runStep() {
        if (currentStep == 1) {
            ImmersionBar.with(this, false).apply {
                navigationBarColorInt(Color.WHITE)
            }.init()
        } else {
            ImmersionBar.with(this, false).apply {
                navigationBarColor(R.color.colorBackground)
            }.init()
        }
        when (currentStep) {
            1 -> replace(Guide1Fragment())
            2 -> replace(Guide2Fragment())
            else -> finish()
        }
    }

    override fun viewBinding(): ViewBinding? = binding

    fun nextStep() {
        currentStep++
        runStep()
    }

    /**
     * Saves and advances in one call: for example, at step 1 it saves the target and then shows
     * Guide2Fragment.
     */
    fun saveTarget(target: UserHealthTarget) {
        vmSetting.saveTarget(target, true)
        nextStep()
    }

    companion object {
        private const val KEY_PRODUCT = "key_product"

        /**
         * Stores the product as a Parcelable under KEY_PRODUCT, the same key that onCreate reads.
         */
        fun start(context: Context, product: ProductEntity) {
            val intent = Intent(context, DeviceGuideActivity::class.java)
            intent.putExtra(KEY_PRODUCT, product)
            context.startActivity(intent)
        }
    }
}
