/*
 * Shows the extra settings of the current device as a list, with a footer for unbinding, the about
 * page and firmware updates. The rows come from FunctionTools for the device. When the user
 * changes a value, the adapter's valueChange callback pushes it through DeviceSettingViewModel
 * behind a loading indicator, and settingResult then hides the indicator and reports failure.
 * Readings requested in onStart or on DeviceSettingRefreshEvent arrive on settingNotify and
 * replace the value of the matching row. The firmware query in onStart feeds upgradeRes, which
 * decides whether the footer shows a new-version notice or the installed version.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceSettingRefreshEvent
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.ui.adapter.DeviceSettingAdapter
import com.calrovia.alice.business.device.ui.setting.DeviceAboutActivity
import com.calrovia.alice.business.device.ui.setting.DeviceUpdateActivity
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.business.device.viewmodel.DeviceViewModel
import com.calrovia.alice.databinding.DeviceSettingActivityBinding
import com.calrovia.alice.databinding.DeviceSettingBottomBinding
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.DeviceSetObject
import com.calrovia.alice.ui.widget.addClickScale
import com.calrovia.alice.utils.StringUtils

class DeviceSettingFragment : BaseSettingFragment() {

    /**
     * Both view models are scoped to this fragment through viewModels(), so they are not shared
     * with the hosting activity.
     */
    private val vmSetting by viewModels<DeviceSettingViewModel>()
    private val vmDevice by viewModels<DeviceViewModel>()

    /**
     * Both bindings are inflated once on first use, and the same main binding is returned by
     * viewBinding().
     */
    val binding by lazy {
        DeviceSettingActivityBinding.inflate(layoutInflater)
    }
    val footBinding by lazy {
        DeviceSettingBottomBinding.inflate(layoutInflater)
    }
    private val adapter = DeviceSettingAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers use viewLifecycleOwner, so they are dropped when the view is destroyed and
        // added again for a new view.
        subscribe()
    }

    override fun onStart() {
        super.onStart()
        // This runs each time the fragment starts, for example on return from the update screen,
        // so setting values and the version are fetched again.
        vmSetting.readSetting(SettingClass.MusicControl)
        vmDevice.getVerFirmware(obtainDevice())
    }

    private fun subscribe() {
        vmSetting.settingNotify.observe(viewLifecycleOwner) {
            for (item in it!!) {
                refreshSetting(item)
            }
        }
        vmSetting.settingResult.observe(viewLifecycleOwner) {
            hideLoading()
            // The indicator is hidden on every result, and a toast appears only when the push
            // failed.
            if (!it.success) showToast(R.string.str_set_fail)
        }
        vmDevice.upgradeRes.observe(viewLifecycleOwner) {
            if (it?.softwareVersion != null) {
                // Versions are compared as strings without the "T" marker
                val newVer = it.softwareVersion.replace("T", "")
                val old = obtainDevice().softwareVersion?.replace("T", "")
                // The comparison is part by part, numerically where both parts are numbers, and
                // the new-version notice shows only when the firmware is after the installed one.
                // For example, "T1.2.10" against "T1.2.9" compares 10 with 9, which is newer.
                if (old != null && StringUtils.compareVersion(newVer, old) > 0) {
                    refreshVer(resources.getString(R.string.str_new_device_version))
                    // Returning here skips the fallback below, which would overwrite the notice
                    // with the installed version.
                    return@observe
                }
            }
            // This is reached when there is no firmware version, no installed version, or the
            // firmware is not newer, so the footer shows the installed version.
            refreshVer(null)
        }
        LiveBus.observe(DeviceSettingRefreshEvent::class.java)?.observe(viewLifecycleOwner) {
            vmSetting.readSetting(SettingClass.MusicControl)
        }
    }

    override fun viewBinding(): ViewBinding {
        return binding
    }

    private fun refreshSetting(obj: DeviceSetObject) {
        for ((index, data) in adapter.data.withIndex()) {
            // Rows are matched by the runtime class of their value, and the break means only the
            // first row of that class is updated.
            if (data.valueObj?.javaClass == obj.javaClass) {
                data.valueObj = obj
                adapter.notifyItemChanged(index)
                break
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setToolbarTitle(R.string.device_more_setting)
        binding.rvList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvList.adapter = adapter
        // The row list is built once here, and later updates only swap valueObj in place.
        adapter.setList(FunctionTools.obtainSetting(obtainDevice()))
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].type.fragmentClass?.let { jumpSetting(it) }
        }
        adapter.addFooterView(footBinding.root)
        footBinding.tvUnbind.apply {
            addClickScale()
            setOnClickListener {
                settingActivity.unbindDevice()
            }
        }

        footBinding.tvAbout.setOnClickListener {
            DeviceAboutActivity.start(requireContext(), obtainDevice())
        }
        footBinding.lyUpdateDevice.setOnClickListener { _ ->
            if (!checkConnected()) return@setOnClickListener
            DeviceUpdateActivity.start(settingActivity, obtainDevice())
        }

        adapter.valueChange = {
            if (it.valueObj != null && it.valueObj is DeviceSetObject) {
                // The indicator shown here is hidden by the settingResult observer once the push
                // answers.
                showLoading()
                vmSetting.pushSetting(it.valueObj as DeviceSetObject)
            }
        }
    }

    fun refreshVer(content: String?) {
        if (content != null) {
            val span = SpannableStringBuilder(content)
            // The orange span covers the whole text, from 0 to its length.
            span.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.colorTextOrange)),
                0,
                content.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            footBinding.tvDeviceVer.text = span
        } else {
            // With no notice, the footer shows the device's own softwareVersion, which can be
            // null.
            footBinding.tvDeviceVer.text = obtainDevice().softwareVersion
        }
    }
}
