/*
 * Shows Bluetooth devices found by a scan and lets the user pick one to bind. Once Bluetooth
 * permission is granted the view model starts scanning, and each result goes through the observer
 * in subscribe, which drops repeats by mac, orders the list by signal strength and calls
 * refreshUI. refreshUI switches the layout by device count: one device gets a single-device card,
 * two or more fill the list. Binding hands the chosen mac and product to the host
 * DeviceBindActivity, and the scan stops when the view is destroyed.
 */
package com.calrovia.alice.business.device.ui.bind

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.business.device.model.DeviceSearchModel
import com.calrovia.alice.business.device.ui.adapter.DeviceSearchAdapter
import com.calrovia.alice.business.device.viewmodel.DeviceBindViewModel
import com.calrovia.alice.databinding.DeviceSearchEmptyBinding
import com.calrovia.alice.databinding.DeviceSearchFgBinding
import com.calrovia.alice.databinding.DeviceSearchOneBinding
import com.calrovia.alice.ui.base.BasePermissionFragment
import com.calrovia.alice.ui.photo.GlideHelper
import com.calrovia.alice.ui.widget.addClickScale

class DeviceSearchFragment : BasePermissionFragment() {

    private val vmBind: DeviceBindViewModel by viewModels()

    override fun viewBinding(): ViewBinding = binding

    /**
     * NONE skips locking, which holds only while these are touched from the main thread, as the
     * lifecycle and click callbacks here are.
     */
    val binding      by lazy(LazyThreadSafetyMode.NONE) { DeviceSearchFgBinding.inflate(layoutInflater) }
    val emptyBinding by lazy(LazyThreadSafetyMode.NONE) { DeviceSearchEmptyBinding.inflate(layoutInflater) }
    val oneBinding   by lazy(LazyThreadSafetyMode.NONE) { DeviceSearchOneBinding.inflate(layoutInflater) }

    /**
     * Null only when obtainActivity returns null; a host of another activity type makes the cast
     * throw.
     */
    private val bindActivity by lazy { obtainActivity() as DeviceBindActivity? }

    val adapter = DeviceSearchAdapter()

    val deviceArray = mutableListOf<DeviceSearchModel>()

    //选择的model
    var selectDevice: DeviceSearchModel? = null

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        subscribe()
        //检测蓝牙权限
        checkBluetooth {
            if (it) {
                vmBind.startSearch()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshUI()
    }

    private fun subscribe() {
        vmBind.scanResult.observe(viewLifecycleOwner) { model ->
            //是否重复
            deviceArray.forEach {
                if (model.mac == it.mac) {
                    // A device whose mac is already listed is ignored and the UI is not refreshed.
                    return@observe
                }
            }
            deviceArray.add(model)
            //排序
            if (deviceArray.size > 1) deviceArray.sortBy {
                -it.rssi
            }
            // An insert or re-sort can move the chosen device, so its highlighted position is
            // looked up again.
            selectDevice?.let { adapter.selectPos = deviceArray.indexOf(it) }
            refreshUI()
        }
    }

    override fun initView(view: View) {
        binding.tvQrcode.setOnClickListener {
            startActivity(Intent(requireActivity(), QrcodeScanActivity::class.java))
            bindActivity?.finish()
        }
        binding.btnBind.apply {
            addClickScale()
            setOnClickListener {
                selectDevice?.apply {
                    bindActivity?.selectDevice(this.mac, this.product)
                }
            }
        }
        binding.rvDevice.layoutManager = LinearLayoutManager(requireContext())
        binding.rvDevice.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            selectDevice = adapter.getItem(position) as DeviceSearchModel
            adapter.selectPos = position
            refreshUI()
        }
        // Until refreshUI replaces it, the empty layout shows while no device has been found.
        adapter.isUseEmpty = true
        adapter.setEmptyView(emptyBinding.root)
        oneBinding.btnBind.apply {
            addClickScale()
            setOnClickListener {
                // Binds the only device; if more have appeared, this card is no longer in use and
                // the click does nothing.
                if (deviceArray.size == 1) {
                    val model = deviceArray[0]
                    bindActivity?.selectDevice(model.mac, model.product)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        vmBind.stopSearch()
    }

    private fun refreshUI() {
        // With zero devices neither branch below runs, so the empty view stays.
        binding.tvTop.visibility = if (deviceArray.size > 1) View.VISIBLE else View.GONE
        binding.btnBind.visibility = if (deviceArray.size > 1) View.VISIBLE else View.GONE

        when {
            deviceArray.size == 1 -> {
                // A single device is never put in the adapter's list; its card fills the
                // empty-view slot instead.
                adapter.setEmptyView(oneBinding.root)
                GlideHelper.loadDevice(requireContext(), deviceArray[0].product.picUrl!!, oneBinding.ivSearch)
                oneBinding.tvName.text = deviceArray[0].product.name
                binding.tvQrcode.visibility = View.GONE
            }
            deviceArray.size >= 2 -> {
                adapter.setList(deviceArray)
                adapter.notifyDataSetChanged()
                // Binding stays disabled until the user taps a row.
                binding.btnBind.isEnabled = selectDevice != null
                binding.tvQrcode.visibility = View.VISIBLE
            }
        }
    }

}
