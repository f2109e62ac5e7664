/*
 * Shows a master switch and a per-type list of message reminder settings for the connected device,
 * reading them through DeviceSettingViewModel on every start and pushing edits back through it.
 * Read results fill the adapter and re-register the call and SMS listeners that are enabled and
 * permitted. Each successful push triggers a fresh read, so the list is rebuilt from the device
 * after a write. refreshUI must follow any change to the master switch or to item flags, because
 * it decides list visibility and tips text and redraws the rows.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.base.HtmlJumper
import com.calrovia.alice.business.device.ui.adapter.MsgRemindAdapter
import com.calrovia.alice.business.device.ui.adapter.MsgRemindItem
import com.calrovia.alice.business.device.ui.setting.MsgRemindHelpActivity
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingMessageRemindBinding
import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.calrovia.alice.sdk.setting.model.SetMsgItem
import com.calrovia.alice.sys.call.PhoneCallManager
import com.calrovia.alice.sys.call.SmsReceiver
import com.calrovia.alice.ui.JumpSpan
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.utils.NotificationUtil
import com.calrovia.alice.utils.PermissionUtils

class MessageRemindFragment : BaseSettingFragment() {

    /**
     * The lazy is unsynchronized, so it must be touched from the main thread; the same instance is
     * handed to the base class through viewBinding.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        SettingMessageRemindBinding.inflate(layoutInflater)
    }

    private val vmSetting by viewModels<DeviceSettingViewModel>()

    /**
     * The help phrase is placed into the formatted sentence, and only that substring becomes a
     * clickable JumpSpan in the primary colour. This relies on tips_msg_remind_help containing the
     * phrase through its placeholder, since indexOf would otherwise return -1. Clicks only work
     * because tvTips gets LinkMovementMethod in initView.
     */
    val helpTips by lazy(LazyThreadSafetyMode.NONE) {
        val tips = getString(R.string.msg_remind_click_help)
        val leftTips = getString(R.string.tips_msg_remind_help, tips)

        val start = leftTips.indexOf(tips)
        SpannableStringBuilder(leftTips).apply {
            setSpan(
                JumpSpan({
                    HtmlJumper.jumpUrl(requireContext(), "https://help.example/helpcenter_test/#/pages/warmTips/msgRemind")
                }, ContextCompat.getColor(requireContext(), R.color.colorPrimary)),
                start,
                start + tips.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Its data items are mutated in place by the switch handlers before being pushed, so local
     * state can run ahead of the device.
     */
    private val adapter = MsgRemindAdapter()

    override fun viewBinding(): ViewBinding = binding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribe()
    }

    override fun onStart() {
        super.onStart()
        // Reading in onStart refreshes the screen after returning from system settings or
        // permission screens.
        vmSetting.readRemindSetting(obtainDevice())
    }

    private fun subscribe() {
        // The continue skips the SMS check for an item already matched as IncomingCall.
        vmSetting.remindResult.observe(viewLifecycleOwner) { items ->
            hideLoading()
            adapter.setList(items.toMutableList())

            for (item in items) {

                // 来电权限
                if (item.type == MsgRemindType.IncomingCall && item.enable && PermissionUtils.hasPhoneCallPermission()) {
                    PhoneCallManager.register(requireContext(), true)
                    continue
                }

                if (item.type == MsgRemindType.SMS && item.enable && PermissionUtils.hasSMSPermission()) {
                    SmsReceiver.register(requireContext())
                }
            }
        }

        vmSetting.remindSwitch.observe(viewLifecycleOwner) {
            // The switch shows on only when the device flag and notification listener access are
            // both true. For example, a device value of true with listener access disabled leaves
            // it off and hides the list.
            binding.cbOpen.isChecked = NotificationUtil.isListenerEnable(requireContext()) && it
            refreshUI()
        }

        // On failure no read follows, so locally edited enable flags stay as they are until the
        // next onStart.
        vmSetting.settingResult.observe(viewLifecycleOwner) {
            hideLoading()
            if (!it.success) {
                showToast(R.string.str_set_fail)
                return@observe
            }

            vmSetting.readRemindSetting(obtainDevice())
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setToolbarTitle(R.string.setting_msg_remind)

        val tvRight = view.findViewById<TextView>(R.id.tv_right)
        if (tvRight != null) {
            tvRight.visibility = View.VISIBLE
            tvRight.setText(R.string.str_help)

            tvRight.setOnClickListener {
                startActivity(Intent(requireActivity(), MsgRemindHelpActivity::class.java))
            }
        }

        binding.run {

            // The isPressed guard ignores programmatic isChecked changes (the observer, the revert
            // below, the initial false), so only user taps push settings.
            cbOpen.setOnCheckedChangeListener { compoundButton, b ->
                if (!compoundButton.isPressed) {
                    return@setOnCheckedChangeListener
                }

                // Without listener access the tap is undone and a dialog offers the system
                // setting; nothing is sent.
                if (!NotificationUtil.isListenerEnable(requireContext())) {
                    compoundButton.isChecked = false

                    TipsDialog.Builder(requireContext())
                        .title(getString(R.string.str_permission_request))
                        .content(getString(R.string.guide_permission_usage))
                        .leftText(getString(R.string.str_cancel))
                        .rightText(getString(R.string.guide_go_setting))
                        .rightClick {
                            NotificationUtil.goListenerSetting(requireContext())
                        }
                        .create()
                        .show()
                    return@setOnCheckedChangeListener
                }

                // Turning on enables every item locally, then asks for the call and then the SMS
                // permission, and sends the full list only inside the innermost callback.
                if (compoundButton.isChecked) {

                    adapter.data.forEach {
                        it.enable = true
                    }

                    refreshUI()
                    checkCallPermission {
                        checkSMSPermission {
                            showLoading()
                            refreshUI()

                            vmSetting.pushMessageRemind(true, adapter.data)
                        }
                    }

                    return@setOnCheckedChangeListener
                }

                // Turning off sends just the master flag and leaves the item flags untouched.
                showLoading()
                vmSetting.pushMessageRemind(compoundButton.isChecked)

            }

            tvTips.movementMethod = LinkMovementMethod.getInstance()
            rvList.adapter = adapter
            rvList.layoutManager = LinearLayoutManager(requireContext())

            cbOpen.isChecked = false
        }

        // Turning an item off pushes at once, and for IncomingCall it also unregisters the call
        // listener. Turning IncomingCall or SMS on resets the switch and waits for permission.
        // Other types push directly.
        adapter.setOnItemChildClickListener { _, view, position ->

            if ((view.id == R.id.cb_open || view is SwitchCompat)) {
                val switch = view as SwitchCompat
                val item = adapter.data[position]

                if (!switch.isChecked) {
                    item.enable = switch.isChecked
                    pushSetting(item)
                    if (item.type == MsgRemindType.IncomingCall) {
                        PhoneCallManager.register(requireContext(), false)
                    }
                    return@setOnItemChildClickListener
                }

                when (item.type) {
                    MsgRemindType.IncomingCall -> {
                        switch.isChecked = false
                        requirePhoneState()
                    }

                    MsgRemindType.SMS -> {
                        switch.isChecked = false
                        requireReadSMS()
                    }

                    else -> {
                        item.enable = switch.isChecked
                        pushSetting(item)
                    }
                }

            }
            // The listener lambda must end in Unit.
            Unit
        }

        refreshUI()
    }

    /**
     * refreshUI redraws the local change before the device confirms it. The settingResult observer
     * then hides loading and re-reads.
     */
    fun pushSetting(item: MsgRemindItem) {
        showLoading()
        refreshUI()
        vmSetting.pushMessageRemind(SetMsgItem(item.type, item.enable))
    }

    private fun refreshUI() {
        if (binding.cbOpen.isChecked) {
            binding.rvList.isVisible = true
            binding.tvTips.text = helpTips
        } else {
            binding.rvList.isVisible = false
            binding.tvTips.setText(R.string.tips_msg_remind_close)
        }
        // A full redraw is needed because item flags were changed in place without per-item
        // notifications.
        adapter.notifyDataSetChanged()
    }

    /**
     * The item is enabled and pushed only when the callback reports the permission as granted;
     * otherwise the switch reset in the click handler stays off.
     */
    fun requireReadSMS() {
        checkSMSPermission {
            if (it) {
                adapter.data.forEach {
                    if (it.type == MsgRemindType.SMS) {
                        it.enable = true
                        pushSetting(it)
                    }
                }
            }
        }
    }

    /**
     * The call listener is registered before pushing, so it is active even if the push later
     * fails.
     */
    fun requirePhoneState() {
        checkCallPermission {
            if (it) {
                PhoneCallManager.register(requireContext(), true)
                adapter.data.forEach {
                    if (it.type == MsgRemindType.IncomingCall) {
                        it.enable = true
                        pushSetting(it)
                    }
                }
            }
        }
    }

}
