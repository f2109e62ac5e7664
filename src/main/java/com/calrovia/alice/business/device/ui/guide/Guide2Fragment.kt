/*
 * Lets the user set daily step, active-time, stand and calorie goals on four seek bars, then hands
 * the chosen target to the hosting DeviceGuideActivity. On view creation it draws the default
 * target, observes the user view model and asks it to load the stored target. Each loaded value
 * replaces healthTarget and moves the bars. Moving a bar writes back into that same object and
 * updates only the labels, so the next button saves what is on screen.
 */
package com.calrovia.alice.business.device.ui.guide

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.business.user.api.model.UserHealthTarget
import com.calrovia.alice.business.user.viewmodel.UserViewModel
import com.calrovia.alice.databinding.DeviceGuide2Binding
import com.calrovia.alice.ui.base.BaseFragment
import com.calrovia.alice.ui.widget.addClickScale

class Guide2Fragment : BaseFragment() {

    val binding by lazy(LazyThreadSafetyMode.NONE) { DeviceGuide2Binding.inflate(layoutInflater) }

    /**
     * The cast throws if this fragment is hosted by any other activity.
     */
    private val deviceActivity by lazy { obtainActivity() as DeviceGuideActivity }

    private val vmUser by viewModels<UserViewModel>()

    /**
     * Shared by the observer, the four bar listeners and the next button; it holds default values
     * until a loaded target arrives.
     */
    private var healthTarget: UserHealthTarget = UserHealthTarget()

    override fun viewBinding(): ViewBinding = binding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshTarget(true)

        subscribe()

        // Requested after subscribing, so the result reaches the observer tied to
        // viewLifecycleOwner.
        vmUser.loadUserTarget()
    }

    private fun subscribe() {
        vmUser.userTarget.observe(viewLifecycleOwner) {
            healthTarget = it!!
            // Setting progress here fires onProgressChanged, which rebuilds the field from the
            // bar: a step of 8000 gives progress 7, then (7+1)*1000 = 8000 again, but 8500 would
            // also become 8000.
            refreshTarget(true)
        }
    }

    override fun initView(view: View) {

        binding.tvNext.apply {
            addClickScale()
            setOnClickListener {
                deviceActivity.saveTarget(healthTarget)
            }
        }

        binding.targetStep.seekStep.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 maps to 1000 steps; each further notch adds 1000.
                healthTarget.step = (progress + 1) * 1000
                refreshTarget()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        binding.targetActiveTime.seekExercise.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                healthTarget.activeTime = (progress + 1) * 10
                refreshTarget()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        binding.targetStand.seekStand.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                healthTarget.stand = progress + 1
                refreshTarget()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        binding.targetCalorie.seekCalorie.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                healthTarget.calorie = (progress + 1) * 100
                refreshTarget()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

    }

    /**
     * Passing true moves each bar using the inverse of its listener's mapping, for example calorie
     * 300 to progress 2. The listeners pass false, so a change from a bar never sets that bar's
     * progress again.
     */
    fun refreshTarget(refreshSeek: Boolean = false) {
        val target = healthTarget
        if (refreshSeek) {
            binding.targetStep.seekStep.progress = target.step / 1000 - 1
            binding.targetActiveTime.seekExercise.progress = target.activeTime / 10 - 1
            binding.targetStand.seekStand.progress = target.stand - 1
            binding.targetCalorie.seekCalorie.progress = target.calorie / 100 - 1
        }
        binding.targetStep.tvStep.text = target.step.toString()
        binding.targetActiveTime.tvExercise.text = target.activeTime.toString()
        binding.targetStand.tvStand.text = target.stand.toString()
        binding.targetCalorie.tvCalorie.text = target.calorie.toString()


    }
}
