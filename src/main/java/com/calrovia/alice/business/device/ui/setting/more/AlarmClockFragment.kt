/*
 * Shows the device's alarms sorted by time of day and lets the user add, edit, delete or switch
 * them on and off. Alarm data arrives through the view model's settingNotify and is mirrored into
 * the host activity's cacheClockSetting, which onResume reloads. Every change builds a copy of the
 * current setting with a new item list and pushes it through the view model. The settingResult
 * observer ends the loading state and reports failure.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceAlarmClockEvent
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.ui.adapter.AlarmClockAdapter
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingAlarmClockBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.SetAlarmClock
import com.calrovia.alice.sdk.setting.model.SetAlarmClockItem
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.widget.addClickScale
import com.calrovia.alice.ui.widget.divider.CustomItemDecoration
import kotlin.LazyThreadSafetyMode

class AlarmClockFragment : BaseSettingFragment() {

    val binding by lazy(LazyThreadSafetyMode.NONE) {
        SettingAlarmClockBinding.inflate(layoutInflater)
    }

    private var clockSetting: SetAlarmClock = SetAlarmClock()

    private val adapter = AlarmClockAdapter()

    private val vmSetting by viewModels<DeviceSettingViewModel>()
    /**
     * Only the read in onViewCreated passes true. It is cleared right after, so the reads in
     * onResume and later reads pass false.
     */
    private var fromDevice = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
        vmSetting.readSetting(SettingClass.AlarmClock, fromDevice)
        fromDevice = false
    }

    override fun onResume() {
        super.onResume()
        // Restores the activity-level cache first, so the list appears at once, for example after
        // returning from the edit page, before the new read replies.
        clockSetting = settingActivity.cacheClockSetting
        refreshUI()
        vmSetting.readSetting(SettingClass.AlarmClock, fromDevice)
    }

    private fun subscribe() {
        vmSetting.settingNotify.observe(viewLifecycleOwner) {
            // settingNotify may carry several setting objects. Only SetAlarmClock ones are used,
            // and each also updates the activity cache.
            it.forEach { obj ->
                if (obj is SetAlarmClock) {
                    settingActivity.cacheClockSetting = obj
                    clockSetting = obj
                    refreshUI()
                }
            }
        }
        vmSetting.settingResult.observe(viewLifecycleOwner) {
            hideLoading()
            if (!it.success) {
                showToast(R.string.str_set_fail)
            }
        }
        // The safe call means no subscription is made if the bus returns null. Events for other
        // devices' MACs are ignored.
        LiveBus.observe(DeviceAlarmClockEvent::class.java)?.observe(viewLifecycleOwner) {
            if (it.mac == obtainDevice().mac) {
                vmSetting.readSetting(SettingClass.AlarmClock, false)
            }
        }
    }

    private fun refreshUI() {
        // Sort alarms by their time of day in minutes
        clockSetting.items.apply {
            if (this.size > 1) {
                // Sorts clockSetting.items in place, for example 7:30 as 450 and 23:05 as 1385, so
                // the positions later passed to the edit page follow the shown order.
                sortBy { setAlarmClockItem -> setAlarmClockItem.alarmHour * 60 + setAlarmClockItem.alarmMin }
            }
        }
        adapter.setList(clockSetting.items)
        if (adapter.data.isEmpty()) {
            binding.tvTips.visibility = View.GONE
            binding.lyEmpty.visibility = View.VISIBLE
            binding.rvList.visibility = View.GONE
        } else {
            binding.tvTips.visibility = View.VISIBLE
            binding.lyEmpty.visibility = View.GONE
            binding.rvList.visibility = View.VISIBLE
        }
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun initView(view: View) {
        super.initView(view)
        setToolbarTitle(R.string.str_alarm_clock)
        binding.tvTips.text =
            requireContext().getString(
                R.string.tips_alarm_clock,
                FunctionTools.getClockSize(obtainDevice())
            )
        binding.btnAdd.addClickScale()
        binding.btnAdd.setOnClickListener {
            val clockSize = FunctionTools.getClockSize(obtainDevice())
            // Adding is refused once the list holds the device's maximum, for example 5 of 5.
            if (adapter.data.size >= clockSize) {
                val string = requireContext().getString(R.string.tips_most_alarm_clock, clockSize)
                showToast(string)
                return@setOnClickListener
            }
            // A null position opens the edit page for a new alarm.
            goEditPage(null)
        }
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvList.addItemDecoration(
            CustomItemDecoration.Builder().height(12f)
                .color(Color.TRANSPARENT)
                .build()
        )
        binding.rvList.adapter = adapter
        adapter.onItemClick = {
            goEditPage(it)
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_delete) {
                deleteItem(position)
            }
        }
        adapter.clockEnableChange = {
            enableChange(it)
        }
    }

    fun goEditPage(pos: Int?) {
        settingActivity.replace(AlarmClockEditFragment.newInstance(clockSetting, pos))
    }

    fun deleteItem(pos: Int) {
        TipsDialog.Builder(requireContext())
            .content(getString(R.string.tips_delete_alarm_clock))
            .enableOrange()
            .leftText(getString(R.string.str_cancel))
            .rightText(getString(R.string.str_confirm))
            .rightClick {
                val data = adapter.data.toMutableList()
                // pos is the adapter position. Removal happens on a copy, so the adapter's list is
                // not modified here.
                data.removeAt(pos)
                this.changeValues(data as MutableList<SetAlarmClockItem>)
            }
            .create().show()
    }

    fun enableChange(item: SetAlarmClockItem) {
        // Pushes the whole current list, not just the changed item.
        changeValues(adapter.data as MutableList<SetAlarmClockItem>)
    }

    fun changeValues(items: MutableList<SetAlarmClockItem>) {
        // The loading state shown here is hidden by the settingResult observer when the push
        // reports back.
        showLoading()
        val newSync = clockSetting.copy()
        newSync.items.clear()
        newSync.items.addAll(items)
        vmSetting.pushSetting(newSync)
    }

}
