/*
 * Walks the user through enabling message reminders in numbered steps. Step 1 checks notification
 * listener access, step 2 asks for phone permission, step 3 asks for SMS permission, step 4 pushes
 * the reminder settings through the view model, and any other step value hands control to the
 * hosting guide activity. runStep dispatches on checkStep, and nextStep increments it and runs
 * again, so steps chain until one waits on a dialog, a permission callback or the settingResult
 * observer. The reminders list is filled from readRemindSetting and edited by the adapter's
 * switches, while cbOpen gates each step and whether the list is shown.
 */
package com.calrovia.alice.business.device.ui.guide

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.device.ui.adapter.MsgRemindAdapter
import com.calrovia.alice.business.device.ui.adapter.MsgRemindItem
import com.calrovia.alice.business.device.ui.setting.MsgRemindHelpActivity
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.DeviceGuide1Binding
import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.calrovia.alice.ui.base.BasePermissionFragment
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.widget.addClickScale
import com.calrovia.alice.utils.NotificationUtil

/**
 * 设备向导
 */

class Guide1Fragment : BasePermissionFragment() {

    val binding by lazy(LazyThreadSafetyMode.NONE) {
        DeviceGuide1Binding.inflate(layoutInflater)
    }
    /**
     * The cast throws if this fragment is hosted by any activity other than DeviceGuideActivity.
     */
    private val deviceActivity by lazy { obtainActivity() as DeviceGuideActivity }
    // 消息列表
    private val adapter = MsgRemindAdapter(false)

    private val vmSetting: DeviceSettingViewModel by viewModels()

    //当前进行到哪一个步骤了
    private var checkStep = 1
    /**
     * Types switched on when the reminder list arrives; every other type starts switched off.
     */
    private var enableItems: Set<MsgRemindType> = mutableListOf(
        MsgRemindType.IncomingCall,
        MsgRemindType.SMS,
        MsgRemindType.Wechat
    ).toSet()

    /**
     * Set just before opening the system listener settings, so that onStart reruns step 1 when the
     * user comes back.
     */
    private var isCheckPermission = false
    /**
     * Shared by the adapter, checkType and pushMessageRemind, so switch edits decide both which
     * permissions are asked for and what is sent.
     */
    private val reminds = mutableListOf<MsgRemindItem>()

    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun initView(view: View) {
        setToolbarTitle(R.string.setting_msg_remind)
        view.findViewById<TextView>(R.id.tv_right)?.let {
            it.visibility = View.VISIBLE
            it.setText(R.string.str_help)
            it.setOnClickListener {
                startActivity(Intent(requireActivity(), MsgRemindHelpActivity::class.java))
            }
        }

        binding.btnAllow.let {
            it.addClickScale()
            it.setOnClickListener {
                runStep()
            }
        }
        binding.tvSkip.setOnClickListener {
            deviceActivity.nextStep()
        }
        binding.cbOpen.let {
            it.isChecked = true
            // Only taps by the user refresh the list; programmatic changes to the switch are
            // ignored.
            it.setOnCheckedChangeListener { buttonView, _ ->
                if (buttonView.isPressed) refreshUI()
            }
        }
        binding.tvTips.movementMethod = LinkMovementMethod.getInstance()
        binding.rvList.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(requireContext())
        }

        // Copies the switch state into the item, so the later push sends what the user chose.
        adapter.setOnItemChildClickListener { _, adapterView, position ->
            if (adapterView.id != R.id.cb_open && adapterView !is SwitchCompat) return@setOnItemChildClickListener
            (adapterView as SwitchCompat).let {
                (adapter.data[position] as MsgRemindItem).enable = it.isChecked
            }
        }
        refreshUI()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshUI()
        subscribe()
        vmSetting.readRemindSetting()
    }

    override fun onStart() {
        super.onStart()
        // checkStep is still 1 here, so this rechecks listener access after returning from system
        // settings.
        if (isCheckPermission) {
            runStep()
            isCheckPermission = false
        }
    }

    private fun subscribe() {
        vmSetting.remindResult.observe(viewLifecycleOwner) {
            // Only the first load calls refreshUI; later emissions refill reminds without calling
            // it.
            val listEmpty = reminds.isEmpty()
            reminds.clear()
            for (remind in it) {
                // Overrides the value read from the device: a Wechat item comes back enabled, and
                // any type outside enableItems comes back disabled.
                remind.enable = remind.type in enableItems
                reminds.add(remind)
            }
            if (listEmpty) refreshUI()
        }
        vmSetting.settingResult.observe(viewLifecycleOwner) {
            hideLoading()
            if (it.success.not()) {
                // Resetting to step 1 makes the next tap on allow repeat every check, starting
                // with notification access.
                checkStep = 1
                showToast(R.string.str_set_fail)
            } else {
                nextStep()
            }
        }
    }

    private fun runStep() {
        when (checkStep) {
            // With cbOpen off, step 1 advances at once, checkType skips steps 2 and 3, and step 4
            // pushes with the switch off.
            1 -> if (binding.cbOpen.isChecked) {
                //检查是否授予了通知栏权限
                val isOpen = NotificationUtil.isListenerEnable(requireContext())
                if (isOpen.not()) {
                    TipsDialog.Builder(requireActivity())
                        .title(getString(R.string.str_permission_request))
                        .content(getString(R.string.guide_permission_usage))
                        .leftText(getString(R.string.str_cancel))
                        .rightText(getString(R.string.guide_go_setting))
                        .rightClick {
                            isCheckPermission = true
                            NotificationUtil.goListenerSetting(requireContext())
                        }
                        .create()
                        .show()
                } else {
                    nextStep()
                }
            } else nextStep()
            2 -> requirePhoneState()
            3 -> requireReadSMS()
            4 -> {
                showLoading()
                vmSetting.pushMessageRemind(binding.cbOpen.isChecked, reminds)
            }
            else -> {
                deviceActivity.nextStep()
            }
        }
    }

    /**
     * 进入下一步
     */
    private fun nextStep() {
        // Re-entering runStep makes skipped steps cascade in one call chain, for example 1→2→3→4
        // when cbOpen is off.
        checkStep++
        runStep()
    }

    //检查电话权限
    fun requirePhoneState(nextStep: Boolean = true) {
        if (checkType(MsgRemindType.IncomingCall, nextStep)) return

        // A result that arrives after the step has changed is ignored. A denial leaves checkStep
        // at 2, so the next tap asks again.
        checkCallPermission { isGrant ->
            if (checkStep != 2) return@checkCallPermission
            if (isGrant && nextStep) {
                nextStep()
            }
        }
    }

    //检查短信权限
    fun requireReadSMS(nextStep: Boolean = true) {
        if (checkType(MsgRemindType.SMS, nextStep)) return
        // Same pattern as step 2, tied to step 3.
        checkSMSPermission { isGrant ->
            if (checkStep != 3) return@checkSMSPermission
            if (isGrant && nextStep) {
                nextStep()
            }
        }
    }

    /**
     * 如果 未开启设备权限或者未开启对应的提醒类型，则进入下一步
     * @return 未开启返回true
     */
    fun checkType(type: MsgRemindType, nextStep: Boolean): Boolean {
        // If no item of the given type exists yet, such as before the list loads, this returns
        // false and the permission is still requested.
        if (!binding.cbOpen.isChecked) {
            if (nextStep) nextStep()
            return true
        }
        for (reminder in reminds) {
            if (reminder.type == type && !reminder.enable) {
                if (nextStep) nextStep()
                return true
            }
        }
        return false
    }

    private fun refreshUI() {
        // The list is hidden while the master switch is off, but its items are kept and are still
        // pushed in step 4.
        if (binding.cbOpen.isChecked) binding.rvList.visibility = View.VISIBLE
        else binding.rvList.visibility = View.GONE
        adapter.setList(reminds)
    }

}
