/*
 * Shows and edits three device settings: brightness level, bright-screen time and a bright-screen
 * control switch. The three setting objects held in fields are what the screen is drawn from, and
 * refreshUI copies them into the switch, time text and seek bar. On start the view model is asked
 * to read all three, and values arriving through settingNotify replace the fields and redraw. User
 * edits change a field and hand it to pushSetting, which shows loading and sends it, and
 * settingResult then hides loading, re-enables the seek bar and shows a toast on failure.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingBrightnessBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.DeviceSetObject
import com.calrovia.alice.sdk.setting.model.SetBrightScreenControl
import com.calrovia.alice.sdk.setting.model.SetBrightness
import com.calrovia.alice.sdk.setting.model.SetBrightnessTime
import com.calrovia.alice.ui.PickerHelper
import kotlin.math.roundToInt

class BrightnessSettingFragment : BaseSettingFragment() {

    private val vmSetting: DeviceSettingViewModel by viewModels()

    val binding by lazy(LazyThreadSafetyMode.NONE) {
        SettingBrightnessBinding.inflate(layoutInflater)
    }
    private var brightness = SetBrightness()
    private var brightnessTime = SetBrightnessTime(5)
    private var brightnessControl = SetBrightScreenControl(true)
    /**
     * True between the start and end of a drag on the seek bar, so that each step of the drag is
     * not pushed.
     */
    private var tracking = false

    override fun viewBinding(): ViewBinding = binding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they are removed with the view and added
        // again when a new view is created.
        subscribe()
    }

    override fun onStart() {
        super.onStart()
        // Draws the held values at once, before the device read answers.
        refreshUI()
        vmSetting.readSettingArray(
            mutableListOf(
                SettingClass.Brightness,
                SettingClass.BrightnessTime,
                SettingClass.BrightnessScreenControl
            )
        )
    }

    private fun subscribe() {
        vmSetting.settingResult.observe(viewLifecycleOwner) {
            hideLoading()
            // pushBrightness disables the seek bar, and it stays disabled until a result arrives
            // here, whether the push worked or not.
            binding.seekBrightness.isEnabled = true
            if (!it.success) {
                showToast(R.string.str_set_fail)
            }
        }
        vmSetting.settingNotify.observe(viewLifecycleOwner) {
            it!!.forEach { setting ->
                refreshSetting(setting)
            }
        }
    }

    fun refreshSetting(data: DeviceSetObject) {
        // Any other DeviceSetObject type falls through the when and is ignored.
        when (data) {
            is SetBrightness -> {
                brightness = data
                refreshUI()
            }

            is SetBrightnessTime -> {
                brightnessTime = data
                refreshUI()
            }

            is SetBrightScreenControl -> {
                brightnessControl = data
                refreshUI()
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setToolbarTitle(R.string.setting_brightness)
        binding.switchBrightScreenControl.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                brightnessControl.enable = isChecked
                pushSetting(brightnessControl)
            }
        }
        binding.seekBrightness.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Band6s does not take a brightness of 0; restore the current value
                if (obtainDevice().model == ProductModel.Band6s.mode && progress == 0) {
                    // Setting progress in refreshUI fires onProgressChanged again with fromUser
                    // false, so nothing is pushed.
                    refreshUI()
                    return
                }
                if (fromUser && seekBar != null) {
                    // Scales progress to a 0 to 100 level, for example progress 73 of max 200
                    // gives 36.5, which rounds to 37.
                    brightness.level = (progress.toFloat() / seekBar.max * 100).roundToInt()
                    // A drag pushes once, when the finger lifts; a change without a drag pushes now.
                    if (!tracking) pushBrightness(seekBar)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                tracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                tracking = false
                // A drag always ends here with a single push of the last level.
                if (seekBar != null) pushBrightness(seekBar)
            }
        })
        binding.lyBrightTime.setOnClickListener {
            showBrightTimePicker()
        }
    }

    fun pushSetting(data: DeviceSetObject) {
        showLoading()
        // Redraws from the changed field before sending, so the screen shows the new value while
        // loading.
        refreshUI()
        vmSetting.pushSetting(data)
    }

    private fun refreshUI() {
        binding.switchBrightScreenControl.isChecked = brightnessControl.enable
        binding.tvBrightnessTime.text = "${brightnessTime.time}${getString(R.string.str_time_unit)}"
        // Reverses the scaling in onProgressChanged: level 37 with max 200 gives 74, so a round
        // trip can move the thumb by one step.
        binding.seekBrightness.progress =
            ((brightness.level / 100f) * binding.seekBrightness.max).roundToInt()
    }

    private fun pushBrightness(seekBar: SeekBar) {
        seekBar.isEnabled = false
        showLoading()
        pushSetting(brightness)
    }

    fun showBrightTimePicker() {
        val title = getString(R.string.str_bright_time)
        val timeList = mutableListOf<String>()
        // Offers 5, 10, 15, 20, 25 and 30, with the current brightnessTime preselected.
        for (time in (5..30 step 5)) {
            timeList += time.toString()
        }
        PickerHelper.showArrayPicker(
            requireActivity(),
            title,
            timeList,
            brightnessTime.time.toString(),
            getString(R.string.str_time_unit)
        ) {
            // Parses the picked text back into the number the setting holds before pushing it.
            brightnessTime.time = it.toInt()
            pushSetting(brightnessTime)
        }
    }
}
