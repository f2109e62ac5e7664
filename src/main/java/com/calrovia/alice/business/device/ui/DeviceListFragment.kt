/*
 * Lists the user's bound devices with the active one first, and sends taps on each card to the
 * health, dial, guide, settings, reconnect or activation flows. The view model's device list
 * drives refreshUI, which copies the sorted list into the hosting HomeActivity and records the
 * active device as connectDevice. Connection-state and battery bus events repaint the list, and a
 * device-change event reloads it. A 90-second timer stops syncing if the awaited device has not
 * connected, and connection-state events, onStop and rebinding cancel it.
 */
package com.calrovia.alice.business.device.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.DeviceBatteryEvent
import com.calrovia.alice.bus.event.DeviceChangeEvent
import com.calrovia.alice.bus.event.DeviceStateEvent
import com.calrovia.alice.business.base.HtmlJumper
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.ui.adapter.DeviceAdapter
import com.calrovia.alice.business.device.ui.bind.DeviceBindActivity
import com.calrovia.alice.business.device.ui.setting.DeviceSettingActivity
import com.calrovia.alice.business.device.ui.setting.dials.DialsTabActivity
import com.calrovia.alice.business.device.ui.setting.health.HealthActivity
import com.calrovia.alice.business.device.viewmodel.DeviceViewModel
import com.calrovia.alice.business.home.ui.HomeActivity
import com.calrovia.alice.databinding.DeviceEmptyBinding
import com.calrovia.alice.databinding.DeviceListFgBinding
import com.calrovia.alice.sdk.DeviceState
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.ui.base.BasePermissionFragment
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.widget.addClickScale
import com.calrovia.alice.upload.DeviceDataHandler

class DeviceListFragment : BasePermissionFragment() {
    /**
     * Inflated on first access without synchronisation, so it should only be touched from the main
     * thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        DeviceListFgBinding.inflate(layoutInflater)
    }

    /**
     * The cast assumes the host is HomeActivity and throws a ClassCastException under any other
     * activity.
     */
    private val homeActivity by lazy {
        obtainActivity() as HomeActivity
    }

    private val vmDevice by viewModels<DeviceViewModel>()
    private val deviceAdapter = DeviceAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
        // Guests never load devices, so they only see the empty state.
        if (!isGuestModel()) {
            vmDevice.loadDevice()
        }
        // LiveData observers on viewLifecycleOwner wait until the view is started, so this empty
        // list shows first and a loaded list replaces it.
        refreshUI(arrayListOf())
    }

    /**
     * The device whose connection is being waited for. refreshUI sets it to the active device, and
     * reconnectDevice and rebindDevice set it to their argument.
     */
    private var connectDevice: DeviceEntity? = null
    override fun onStop() {
        super.onStop()
        // Drops any pending timeout so it cannot fire while the fragment is stopped.
        clearConnectTimeout()
    }

    private fun subscribe() {
        vmDevice.deviceArray.observe(viewLifecycleOwner) {
            refreshUI(it)
            // Only the active device is watched; if it is not connected when a list arrives, the
            // 90-second timeout starts.
            val activeDevice = it.firstOrNull { data ->
                data.isActive
            }
            if (activeDevice != null) {
                val isConnected = LSSDKHelper.isConnected(activeDevice)
                if (!isConnected) {
                    setConnectTimeout()
                }
            }
        }
        vmDevice.changeActiveResult.observe(viewLifecycleOwner) {
            hideLoading()
            if (!it.isSuccess()) {
                // A blank or null server message falls back to the generic failure text.
                val msg = if (it.msg.isNullOrBlank()) {
                    getString(R.string.str_set_fail)
                } else {
                    it.msg!!
                }
                showToast(msg)
            }
        }
        LiveBus.observe(DeviceStateEvent::class.java)?.observe(viewLifecycleOwner) {
            // Every state event repaints all rows, but only an event whose mac matches
            // connectDevice can cancel the timeout.
            deviceAdapter.notifyDataSetChanged()
            if (connectDevice == null || connectDevice!!.mac != it.mac) return@observe
            val state = LSSDKHelper.checkDeviceConnection(connectDevice!!)
            // Connected, Reset and Rebind all count as settled states, so the timeout is no longer
            // needed.
            if (state == DeviceState.Connected || state == DeviceState.Reset || state == DeviceState.Rebind) {
                clearConnectTimeout()
            }
        }
        LiveBus.observe(DeviceBatteryEvent::class.java)?.observe(viewLifecycleOwner) {
            deviceAdapter.notifyDataSetChanged()
        }
        LiveBus.observe(DeviceChangeEvent::class.java)?.observe(viewLifecycleOwner) {
            vmDevice.loadDevice()
        }
    }

    fun bindDevice() {
        if (isGuestModel(getString(R.string.guest_tips_bind_device))) return
        homeActivity.checkBluetooth {
            if (it) {
                DeviceBindActivity.start(requireActivity())
            }
        }
    }

    fun refreshUI(devices: List<DeviceEntity>) {
        binding.lyToolbar.visibility = if (devices.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Booleans sort false before true, so descending puts the active device first, and the
        // stable sort keeps the rest in order: [A, B active, C] becomes [B, A, C].
        val newList = devices.sortedByDescending { it.isActive }
        deviceAdapter.setList(newList)
        homeActivity.run {
            // HomeActivity's list is replaced entirely, so it always matches what the adapter
            // shows.
            deviceList.clear()
            deviceList.addAll(newList)
        }
        connectDevice = devices.firstOrNull { it.isActive }
    }

    override fun viewBinding(): ViewBinding = binding

    override fun initView(view: View) {
        binding.ivAdd.apply {
            addClickScale()
            setOnClickListener {
                bindDevice()
            }
        }
        binding.rvDevice.adapter = deviceAdapter
        binding.rvDevice.layoutManager = LinearLayoutManager(requireContext())
        // The empty view carries its own bind button that follows the same path as the toolbar add
        // button.
        DeviceEmptyBinding.inflate(layoutInflater).apply {
            btnBind.apply {
                addClickScale()
                setOnClickListener {
                    bindDevice()
                }
            }
            deviceAdapter.run {
                setEmptyView(this@apply.root)
                isUseEmpty = true
            }
        }
        deviceAdapter.setOnItemChildClickListener { _, view, position ->
            val item = deviceAdapter.getItem(position) as DeviceEntity
            clickItem(view, item)
        }
    }

    fun clickItem(view: View, item: DeviceEntity) {
        when (view.id) {
            // Health needs the device to be both active and connected.
            R.id.tv_health -> if (checkConnected(item)) {
                HealthActivity.start(requireActivity(), item)
            }

            R.id.tv_dial -> if (checkConnected(item)) {
                // Dials are also blocked while device data is syncing.
                if (DeviceDataHandler.isSyncing()) {
                    showToast(R.string.set_tips_sync_dial)
                    return
                }
                DialsTabActivity.start(requireActivity(), item)
            }

            R.id.tv_usage -> {
                item.productModel?.guideUrl?.let {
                    HtmlJumper.jumpUrl(requireActivity(), it)
                }
            }

            R.id.tv_more_setting -> {
                DeviceSettingActivity.start(requireActivity(), item)
            }

            // On the active card this row reconnects a disconnected device or rebinds a reset one,
            // and it does nothing in any other state. On an inactive card it asks to make that
            // device active.
            R.id.ly_disconnect -> if (item.isActive) {
                val state = LSSDKHelper.checkDeviceConnection(item)
                when (state) {
                    DeviceState.Disconnect -> reconnectDevice(item)
                    DeviceState.Reset -> rebindDevice(item)
                    else -> {}
                }
            } else {
                TipsDialog.Builder(requireContext())
                    .title(getString(R.string.tips_set_active_title))
                    .content(getString(R.string.tips_set_active_content))
                    .leftText(getString(R.string.str_no))
                    .rightText(getString(R.string.str_yes))
                    .rightClick {
                        // The loading indicator stays until the changeActiveResult observer hides
                        // it.
                        showLoading()
                        vmDevice.changeActiveDevice(item.deviceId)
                    }.create()
                    .show()
            }
        }
    }

    /**
     * Checks activity before connection, so an inactive device only gets the "needs active" toast.
     */
    private fun checkConnected(device: DeviceEntity): Boolean {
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

    fun rebindDevice(device: DeviceEntity) {
        // Unlike reconnecting, rebinding cancels the timeout and does not start a new one.
        connectDevice = device
        clearConnectTimeout()
        homeActivity.checkBluetooth {
            if (it && connectDevice != null) {
                vmDevice.rebind(device)
            }
        }
    }

    fun reconnectDevice(device: DeviceEntity) {
        connectDevice = device
        homeActivity.checkBluetooth {
            if (it) {
                // The adapter is repainted right away so the row can reflect the reconnect
                // attempt, and the timer starts only once Bluetooth is confirmed.
                vmDevice.reconnect(device)
                deviceAdapter.notifyDataSetChanged()
                setConnectTimeout()
            }
        }
    }

    // Gives up syncing when the device has not connected in time
    @SuppressLint("NotifyDataSetChanged")
    private val connectTimeout = Runnable {
        vmDevice.stopSync()
        deviceAdapter.notifyDataSetChanged()
    }

    fun setConnectTimeout() {
        // Clearing first keeps at most one timeout pending. The delay is 90 * 1000 ms, which is 90
        // seconds.
        clearConnectTimeout()
        binding.ivAdd.postDelayed(connectTimeout, 90 * 1000)
    }

    fun clearConnectTimeout() {
        // This must use the same view that posted the runnable, or the callback would not be
        // removed.
        binding.ivAdd.removeCallbacks(connectTimeout)
    }
}
