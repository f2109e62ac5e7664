/*
 * Modal dialog that lists every WeekDay with a checkbox. The user toggles days, and on OK the
 * dialog returns the selection sorted. The selection lives in the adapter's selectDays set, which
 * this dialog changes and the adapter reads when it binds rows. initView creates the adapter, so
 * setDefaultValue and changeDay both need initView to have run first; otherwise the lateinit
 * adapter throws.
 */
package com.calrovia.alice.ui.picker

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.gzuliyujiang.dialog.ModalDialog
import com.calrovia.alice.R
import com.calrovia.alice.databinding.PickerWeekdayBinding
import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.calrovia.alice.ui.utils.ToastUtils
import com.calrovia.alice.ui.widget.divider.HorizontalDividerItemDecoration
import com.calrovia.alice.utils.ScreenUtils

class WeekDayPicker(activity: Activity): ModalDialog(activity) {
    /**
     * When false, the last selected day can't be deselected.
     */
    var allowEmpty = false
    lateinit var adapter: WeekdayAdapter
    var binding: PickerWeekdayBinding? = null
    var selectCallback: ((list: List<WeekDay>)-> Unit)? = null

    fun initUI() {
        adapter = WeekdayAdapter()
        binding!!.rvDay.adapter = adapter
        binding!!.rvDay.layoutManager = LinearLayoutManager(context)
        binding!!.rvDay.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.divider_center)
                .size(ScreenUtils.dp2px(0.5f).toInt())
                .build())
        adapter.setOnItemClickListener { _, _, position ->
            changeDay(adapter.getItem(position))
        }
    }

    /**
     * Toggles a day. With {MONDAY} selected and allowEmpty false, tapping MONDAY only shows a
     * toast, while tapping TUESDAY gives {MONDAY, TUESDAY}.
     */
    fun changeDay(day: WeekDay) {
        if (adapter.selectDays.contains(day)) {
            if (adapter.selectDays.size == 1 && !allowEmpty) {
                ToastUtils.showToast(context, context.getString(R.string.tips_least_one_day))
                return
            }
            adapter.selectDays.remove(day)
        } else {
            adapter.selectDays.add(day)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces the whole selection. Duplicate days collapse because the selection is a set, and an
     * empty list is accepted whatever allowEmpty is.
     */
    fun setDefaultValue(days: List<WeekDay>) {
        adapter.selectDays.clear()
        adapter.selectDays.addAll(days)
        adapter.notifyDataSetChanged()
    }

    override fun createBodyView(): View {
        // Inflates the binding only once and reuses it on later calls.
        if (binding == null) {
            binding = PickerWeekdayBinding.inflate(layoutInflater)
        }
        return binding!!.root
    }

    override fun initView() {
        super.initView()
        initUI()
    }

    override fun onOk() {
        // Copies the set so the callback gets a list separate from the adapter's state.
        val list = adapter.selectDays.toMutableList()
        // Sorts by the enum's declaration order rather than the order in which days were tapped.
        list.sort()
        selectCallback?.let {
            it.invoke(list)
        }
        dismiss()
    }

    override fun onCancel() {
    }
}
