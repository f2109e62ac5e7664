/*
 * Adds a new alarm, or edits one from an alarm list passed in the fragment arguments, using a time
 * wheel, a weekday repeat picker and a grid of name tags. onCreateView reads the list and index
 * before calling the base class, and initView wires the controls. Saving and deleting both change
 * the shared list in place and push the whole list through the view model. When the result
 * arrives, success stores the list on the hosting activity and goes back to the alarm list, while
 * failure shows a toast.
 */
package com.calrovia.alice.business.device.ui.setting.more

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBinding
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout
import com.calrovia.alice.R
import com.calrovia.alice.business.base.WeekDayTools
import com.calrovia.alice.business.device.ui.adapter.AlarmClockTagAdapter
import com.calrovia.alice.business.device.viewmodel.DeviceSettingViewModel
import com.calrovia.alice.databinding.SettingAlarmClockEditBinding
import com.calrovia.alice.sdk.setting.model.SetAlarmClock
import com.calrovia.alice.sdk.setting.model.SetAlarmClockItem
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.ui.widget.addClickScale
import com.calrovia.alice.ui.widget.divider.HorizontalDividerItemDecoration
import com.calrovia.alice.utils.ScreenUtils
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt
import org.joda.time.DateTime

/**
 * @desc : 添加或编辑闹钟
 */
class AlarmClockEditFragment : BaseSettingFragment() {
  override fun viewBinding(): ViewBinding = binding
  private val vmSetting by viewModels<DeviceSettingViewModel>()
  val binding by lazy(LazyThreadSafetyMode.NONE) {
    SettingAlarmClockEditBinding.inflate(layoutInflater)
  }
  private var isNewClock = false
  private lateinit var setting: SetAlarmClock
  private lateinit var timeWheelLayout: TimeWheelLayout
  val adapter = AlarmClockTagAdapter()
  private var editClock = SetAlarmClockItem()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The !! means the fragment must be built with a setting bundle, as newInstance does, or this
    // line throws.
    setting = arguments?.getParcelable<SetAlarmClock>(KEY_SETTING) !!
    // A missing index defaults to -1, which marks a new alarm. For an existing alarm, editClock is
    // the entry taken from the list, so edits change that entry directly.
    val clockIndex = arguments?.getInt(KEY_CLOCK, - 1) ?: - 1
    if (clockIndex >= 0) {
      editClock = setting.items[clockIndex]
    } else {
      isNewClock = true
      // A new alarm starts enabled at the current local hour and minute, for example 14:05 when
      // opened at 14:05:30.
      val time = DateTime()
      editClock.apply {
        this.alarmEnable = true
        this.alarmHour = time.hourOfDay
        this.alarmMin = time.minuteOfHour
      }
    }
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    subscribe()
    refreshUI()
  }


  /**
   * 订阅消息
   */
  private fun subscribe() {
    // Save and delete both report here. On success the edited list is cached on the activity
    // before going back.
    vmSetting.settingResult.observe(viewLifecycleOwner) {
      hideLoading()
      if (it.success) {
        settingActivity.cacheClockSetting = setting
        onBackPressed()
      } else {
        showToast(R.string.str_set_fail)
      }
    }
  }

  private fun refreshUI() {
    // The weekday text falls back to the "only one time" string when it is blank, for example when
    // weekDays is empty.
    binding.tvRemind.text = WeekDayTools.parseRemindText(editClock.weekDays).ifBlank {
      requireContext().getString(R.string.str_only_one_time)
    }
    // tagString decides which tag the adapter shows as selected.
    adapter.tagString = editClock.alarmName
    adapter.notifyDataSetChanged()
  }

  override fun initView(view: View) {
    super.initView(view)
    setToolbarTitle(R.string.str_alarm_clock_edit)
    // Delete is hidden for new alarms because they are not in the list yet.
    if (isNewClock) binding.btnDelete.visibility = View.GONE
    binding.btnDelete.run {
      addClickScale()
      setOnClickListener {
        deleteClock()
      }
    }
    binding.toolBar.tvRight.run {
      visibility = View.VISIBLE
      setText(R.string.str_save)
      setOnClickListener {
        saveClock()
      }
    }
    // The anonymous subclass only swaps in the app's own picker layout.
    timeWheelLayout = object : TimeWheelLayout(requireContext()) {
      override fun provideLayoutRes(): Int = R.layout.picker_time_wheel
    }
    // Seconds are fixed at 0, since only hour and minute are stored.
    timeWheelLayout.setDefaultValue(
      TimeEntity.target(editClock.alarmHour, editClock.alarmMin, 0)
    )
    PickerHelper.run {
      styleTimeWheel(timeWheelLayout)
    }
    binding.timeWheel.addView(timeWheelLayout)

    binding.rvTag.layoutManager = GridLayoutManager(requireContext(), 4)
    binding.rvTag.addItemDecoration(
      HorizontalDividerItemDecoration.Builder(requireContext())
        .size(ScreenUtils.dp2px(8f).roundToInt())
        .color(Color.TRANSPARENT)
        .build()
    )
    binding.lyRemindTime.run { setOnClickListener { showPicker() } }
    binding.rvTag.adapter = adapter
    // Tags come from resources. selectTag treats position 0 as the entry that means no name.
    val list = requireContext().resources.getStringArray(R.array.clock_tags).toMutableList()
    adapter.setList(list)
    adapter.setOnItemClickListener { _, _, position ->
      selectTag(position)
    }
  }

  fun selectTag(position: Int) {
    // Position 0 clears the name, but its text is still set as tagString so it shows as selected.
    if (position == 0) {
      editClock.alarmName = ""
    } else {
      editClock.alarmName = adapter.getItem(position) as String
    }
    adapter.tagString = adapter.getItem(position) as String?
    adapter.notifyDataSetChanged()
  }

  fun showPicker() {
    // The picker gets the live weekDays list. The callback replaces its contents in place rather
    // than swapping the list reference.
    PickerHelper.showWeekDayPicker(requireActivity(), editClock.weekDays, true) { list ->
      editClock.weekDays.clear()
      editClock.weekDays.addAll(list)
      refreshUI()
    }
  }

  fun deleteClock() {
    TipsDialog.Builder(requireContext())
      .content(getString(R.string.tips_delete_alarm_clock))
      .enableOrange()
      .leftText(getString(R.string.str_cancel))
      .rightText(getString(R.string.str_confirm))
      .rightClick {
        showLoading()
        // Removes the first item whose alarmId matches, then pushes the shorter list. The break
        // stops the loop right after removal, so no index past the new end is read.
        for (i in 0 until setting.items.size) {
          if (editClock.alarmId == setting.items[i].alarmId) {
            setting.items.removeAt(i)
            break
          }
        }
        vmSetting.pushSetting(setting)
      }
      .create()
      .show()
  }

  fun saveClock() {
    // 新的闹钟设置到数据源
    if (isNewClock) {
      // The new item joins the list before its fields are set. isNewClock is cleared so a second
      // save, for example after a failure, does not add it twice.
      setting.items.add(editClock)
      isNewClock = false
    }
    // Hour and minute are read from the wheel only at save time, so scrolling alone leaves
    // editClock unchanged.
    editClock.apply {
      this.alarmEnable = true
      this.alarmHour = timeWheelLayout.selectedHour
      this.alarmMin = timeWheelLayout.selectedMinute
      val tagString = adapter.tagString
      // A blank tag and the default tag text both store an empty name.
      this.alarmName = if (tagString.isNullOrBlank()
        || tagString == requireContext().getString(R.string.clock_tag_default)) {
        ""
      } else {
        tagString
      }
    }
    showLoading()
    vmSetting.pushSetting(setting)
  }

  override fun onBackPressed(): Boolean {
    // Back always replaces this screen with a fresh AlarmClockFragment and returns true to report
    // the press as handled.
    settingActivity.back(AlarmClockFragment())
    return true
  }

  companion object {
    private const val KEY_SETTING = "key_setting"
    private const val KEY_CLOCK = "key_clock"

    /**
     * A null clockIndex leaves KEY_CLOCK out, which onCreateView reads as -1, meaning a new alarm.
     */
    fun newInstance(setting: SetAlarmClock, clockIndex: Int?): AlarmClockEditFragment {
      val fragment = AlarmClockEditFragment()
      val bundle = Bundle().apply {
        putParcelable(KEY_SETTING, setting)
      }
      bundle.run {
        if (clockIndex != null) {
          putInt(KEY_CLOCK, clockIndex)
        }
      }
      fragment.arguments = bundle
      return fragment
    }
  }
}
