/*
 * Opens bottom-sheet style wheel and photo pickers for profile, goal, schedule and watch-face
 * settings, each through one call on the PickerHelper object. Every method follows the same order:
 * build a picker, fill its data, set the title and unit label, apply the shared look from
 * stylePicker, preselect the current value, attach a listener that passes the choice to the
 * caller's optional callback, then show it. The photo entry points add a step: the camera or album
 * permission is checked first, and a denial reaches the callback as null. No state is kept between
 * calls, apart from the global dialog style that stylePicker sets each time.
 */
package com.calrovia.alice.ui

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import com.github.gzuliyujiang.dialog.DialogConfig
import com.github.gzuliyujiang.dialog.ModalDialog
import com.github.gzuliyujiang.wheelpicker.contract.OnTimePickedListener
import com.github.gzuliyujiang.wheelpicker.contract.TimeFormatter
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.account.model.MobileArea
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.user.api.model.BgRunSetType
import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.calrovia.alice.ui.base.BasePermissionActivity
import com.calrovia.alice.ui.base.BasePermissionFragment
import com.calrovia.alice.ui.photo.PictureSelectorHelper
import com.calrovia.alice.ui.photo.ResizeCropEngine
import com.calrovia.alice.ui.picker.BirthdayPicker
import com.calrovia.alice.ui.picker.DialsPicker
import com.calrovia.alice.ui.picker.DoublePicker
import com.calrovia.alice.ui.picker.PhotoPicker
import com.calrovia.alice.ui.picker.SinglePicker
import com.calrovia.alice.ui.picker.TimePicker
import com.calrovia.alice.ui.picker.WeekDayPicker
import com.calrovia.alice.ui.utils.ToastUtils
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.utils.LogUtils
import kotlin.math.roundToInt
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object PickerHelper {

    /**
     * 选择国家区号
     */
    fun showMobileAreaPicker(
        activity: Activity,
        defaultArea: MobileArea,
        callback: ((MobileArea) -> Unit)?
    ) {
        // The wheel shows each MobileArea's toString text, so the listener can map a wheel
        // position straight back to MobileArea.entries, because both lists share one order.
        val picker = SinglePicker<String>(activity)
        picker.setData(MobileArea.entries.map { it.toString() })
        picker.titleView.setText(R.string.str_mobile_area)
        stylePicker(picker)
        picker.setOnOptionPickedListener { position, item ->
            callback?.invoke(MobileArea.entries[position])
        }
        // Preselection matches by display text, so it works only if defaultArea.toString() equals
        // one of the listed strings.
        picker.setDefaultValue(defaultArea.toString())
        picker.show()
    }

    /**
     * 选择头像(从相册选择或拍照)
     * @param crop 是否裁剪
     * @param callback 选择结果回调
     */
    fun showPhotoPicker(
        activity: BasePermissionActivity,
        title: String = activity.getString(R.string.str_change_avatar),
        crop: Boolean = true,
        callback: ((String?) -> Unit)?
    ) {
        val picker = PhotoPicker(activity)
        picker.titleView.text = title
        stylePicker(picker)
        // With crop on, the result is resized to a fixed 180 by 180 through ResizeCropEngine; with
        // crop off, a null engine is passed along.
        val engine = if (crop) ResizeCropEngine(180, 180, true) else null
        // Each action runs only after its permission check answers; on denial the callback gets
        // null, so callers must treat null both as a denial and as no result.
        picker.takePhoto = {
            activity.checkCameraPermission { success ->
                if (success) {
                    PictureSelectorHelper.takePhoto(activity, engine) { callback?.invoke(it) }
                } else {
                    callback?.invoke(null)
                }
            }
        }
        picker.selectPicture = {
            activity.checkAlbumPermission { success ->
                if (success)
                    PictureSelectorHelper.selectPicture(activity, engine) { callback?.invoke(it) }
                else
                    callback?.invoke(null)
            }
        }
        picker.show()
    }

    /**
     * 选择表盘背景图
     * @param width 裁剪宽度
     * @param height 裁剪高度
     * @param callback 选择结果回调
     */
    fun showDialPhotoPicker(
        fragment: BasePermissionFragment,
        width: Int, height: Int,
        callback: ((String?) -> Unit)?
    ) {
        val activity = fragment.requireActivity()
        val picker = PhotoPicker(activity)
        picker.titleView.text = fragment.getString(R.string.str_replace_photos)
        stylePicker(picker)
        // The crop size comes from the caller's width and height so the picture fits the dial,
        // unlike the fixed 180 by 180 avatar crop.
        val engine = ResizeCropEngine(width, height)
        picker.takePhoto = {
            fragment.checkCameraPermission { success ->
                if (success)
                    // The activity is fetched from the fragment again when the permission result
                    // arrives, and not captured from the start of the method.
                    PictureSelectorHelper.takePhoto(fragment.requireActivity(), engine) {
                        callback?.invoke(
                            it
                        )
                    }
                else
                    callback?.invoke(null)
            }
        }
        picker.selectPicture = {
            fragment.checkAlbumPermission { success ->
                if (success)
                    PictureSelectorHelper.selectPicture(fragment.requireActivity(), engine) {
                        callback?.invoke(
                            it
                        )
                    }
                else
                    callback?.invoke(null)
            }
        }
        picker.show()
    }

    /**
     * 选择性别(男,女)
     * @param defaultIndex 默认选择位置(0-男，1-女)
     */
    fun showGenderPicker(
        activity: Activity,
        defaultIndex: Int,
        callback: ((Int) -> Unit)?
    ) {
        val picker = SinglePicker<String>(activity)
        // List order sets the meaning of the returned index: 0 is male and 1 is female, matching
        // defaultIndex.
        picker.setData(
            mutableListOf(
                activity.getString(R.string.user_male),
                activity.getString(R.string.user_female)
            )
        )
        picker.titleView.setText(R.string.user_gender)
        stylePicker(picker)
        picker.setOnOptionPickedListener { position, item ->
            callback?.invoke(position)
        }
        picker.setDefaultPosition(defaultIndex)
        picker.show()
    }

    /**
     * 列表选择弹窗
     * @param selectArray 选择的数据
     * @param defaultValue 默认显示的value
     */
    fun showArrayPicker(
        activity: Activity,
        title: String,
        selectArray: List<String>,
        defaultValue: String,
        unit: String,
        callback: ((String) -> Unit)?
    ) {
        val picker = SinglePicker<String>(activity)
        picker.setData(selectArray)
        picker.titleView.setText(title)
        picker.wheelLayout.labelView.setText(unit)
        stylePicker(picker)
        // The index is looked up in the caller's own selectArray, so the wheel data and the
        // returned value come from the same list.
        picker.setOnOptionPickedListener { index, _ ->
            callback?.invoke(selectArray[index])
        }
        picker.setDefaultValue(defaultValue)
        picker.show()
    }

    /**
     * 身高选择器
     * @param height 默认身高(cm)
     */
    fun showHeightPicker(
        activity: Activity,
        height: Int,
        callback: ((Int) -> Unit)?
    ) {
        // Heights run from 30 to 250 cm inclusive, 221 entries; a height outside this range has no
        // entry to preselect.
        val list = mutableListOf<Int>().apply {
            for (i in 30..250) {
                add(i)
            }
        }
        val picker = SinglePicker<Int>(activity)
        picker.setData(list)
        picker.titleView.setText(R.string.user_height)
        stylePicker(picker)
        picker.labelView.text = "cm"
        picker.setOnOptionPickedListener { _, item ->
            callback?.invoke(item as Int)
        }
        picker.setDefaultValue(height)
        picker.show()
    }

    /**
     * 体重选择器
     * @param weight 默认体重(kg)
     */
    fun showWeightPicker(
        activity: Activity,
        weight: Float,
        callback: ((Float) -> Unit)?
    ) {
        val picker = DoublePicker(activity)
        picker.titleView.setText(R.string.user_weight)
        stylePicker(picker)
        // The two wheels read as integer part, dot, tenths, then kg, so picking 65 and 3 gives the
        // string "65.3", which becomes 65.3f.
        picker.wheelLayout.setLabel(".", "kg")
        val leftList = mutableListOf<Int>().apply {
            for (i in 10..250) {
                add(i)
            }
        }
        val rightList = mutableListOf<Int>().apply {
            for (i in 0..9) {
                add(i)
            }
        }
        picker.setData(leftList, rightList)
        picker.onSelectedListener = { first, second ->
            callback?.invoke("$first.$second".toFloat())
        }
        // Splits the stored weight into the two wheel values through its text form. For 65.5,
        // "65.5" gives int 65 and last 5. For 65.96, "0.96" times 10 rounds to 10, and
        // coerceAtMost keeps it at 9 so it stays on the 0 to 9 wheel, giving 65 and 9.
        var int: Int
        var last = 0
        val str = weight.toString()
        // The split runs only when a dot appears after the first character; otherwise the whole
        // weight is rounded and the tenths default to 0.
        if (str.indexOf(".") > 0) {
            val split = str.split(".")
            int = split[0].toInt()
            last = ("0.${split[1]}".toFloat() * 10).roundToInt().coerceAtMost(9)
        } else {
            int = weight.roundToInt()
        }
        picker.setDefaultValue(int, last)
        picker.show()
    }

    /**
     * 生日选择器
     * @param birth 默认生日(时间戳)
     * @param maxYear 最大年份
     * @param showLabel 是否显示年月日标签
     */
    fun showBirthPicker(
        activity: Activity,
        title: String? = null,
        birth: Long,
        mode: Int = 0,
        maxYear: Int = 120,
        showLabel: Boolean = false,
        callback: ((Long) -> Unit)?
    ) {
        val picker = BirthdayPicker(activity)
        picker.maxYear = maxYear
        picker.mode = mode
        picker.showLabel = showLabel
        if (title.isNullOrBlank()) {
            picker.titleView.setText(R.string.user_birth)
        } else {
            picker.titleView.text = title
        }
        stylePicker(picker)
        picker.wheelLayout.yearWheelView.setStyle(R.style.PickerDefault)
        picker.wheelLayout.monthWheelView.setStyle(R.style.PickerDefault)
        picker.wheelLayout.dayWheelView.setStyle(R.style.PickerDefault)
        // The timestamp is read in the default time zone by Joda DateTime to get the year, month
        // and day to preselect.
        val dateTime = DateTime(birth)
        picker.setDefaultValue(
            dateTime.year,
            dateTime.monthOfYear,
            dateTime.dayOfMonth
        )
        // The picked parts are joined as year-month-day and parsed back into epoch milliseconds at
        // the start of that day in the default zone.
        picker.setOnDatePickedListener { year, month, day ->
            LogUtils.d("date select: $year-$month-$day")
            try {
                callback?.invoke(
                    DateTimeFormat.forPattern("yyyy-MM-dd")
                        .parseDateTime("$year-$month-$day").millis
                )
            } catch (e: Exception) {
                e.printStackTrace()
                FileLog.writeCrash(e)
            }
        }
        picker.wheelLayout.setResetWhenLinkage(false)
        picker.show()
    }

    /**
     * 时间选择器
     */
    fun showTimePicker(
        activity: Activity,
        title: String,
        hour: Int, min: Int,
        callback: ((Int, Int) -> Unit)?
    ) {
        val picker = TimePicker(activity)
        picker.titleView.setText(title)
        stylePicker(picker)
        val wheelLayout = picker.wheelLayout
        styleTimeWheel(wheelLayout)
        // Seconds are fixed at 0 for the default and dropped from the result; only the hour and
        // minute reach the callback.
        wheelLayout.setDefaultValue(TimeEntity.target(hour, min, 0))
        picker.onTimePickedListener = OnTimePickedListener { selectHour, selectMin, selectSecond ->
            callback?.invoke(selectHour, selectMin)
            LogUtils.d("hour:$selectHour, min:$selectMin, second:$selectSecond")
        }
        picker.show()
    }

    /**
     * 步数选择器
     * @param steps 默认步数
     */
    fun showStepsPicker(
        activity: Activity,
        steps: Int,
        callback: ((Int) -> Unit)?
    ) {
        val list = mutableListOf<Int>().apply {
            // Step goals run from 1000 to 30000 in steps of 1000, which gives 30 entries; the
            // default is preselected only if it is one of them.
            for (i in 1000..30000 step 1000) {
                add(i)
            }
        }
        val picker = SinglePicker<Int>(activity)
        picker.setData(list)
        picker.titleView.setText(R.string.str_daily_steps)
        stylePicker(picker)
        picker.labelView.setText(R.string.str_step)
        picker.setOnOptionPickedListener { index, item ->
            callback?.invoke(item as Int)
        }
        picker.setDefaultValue(steps)
        picker.show()
    }

    /**
     * 活动时长选择器
     * @param minutes 默认分钟数
     */
    fun showActivityTimePicker(
        activity: Activity,
        minutes: Int,
        callback: ((Int) -> Unit)?
    ) {
        val list = mutableListOf<Int>().apply {
            // Activity durations run from 10 to 300 minutes in steps of 10, which gives 30
            // entries.
            for (i in 10..300 step 10) {
                add(i)
            }
        }
        val picker = SinglePicker<Int>(activity)
        picker.setData(list)
        picker.titleView.setText(R.string.str_daily_activity_duration)
        stylePicker(picker)
        picker.labelView.setText(R.string.str_min)
        picker.setDefaultValue(minutes)
        picker.setOnOptionPickedListener { index, item ->
            callback?.invoke(item as Int)
        }
        picker.show()
    }

    /**
     * 每日站立时长选择器
     * @param hours 默认小时数
     */
    fun showStandTimePicker(
        activity: Activity,
        hours: Int,
        callback: ((Int) -> Unit)?
    ) {
        val list = mutableListOf<Int>().apply {
            // Stand goals run from 1 to 12 hours.
            for (i in 1..12) {
                add(i)
            }
        }
        val picker = SinglePicker<Int>(activity)
        picker.setData(list)
        picker.titleView.setText(R.string.str_daily_stand)
        stylePicker(picker)
        picker.labelView.setText(R.string.str_hour)
        picker.setDefaultValue(hours)
        picker.setOnOptionPickedListener { index, item ->
            callback?.invoke(item as Int)
        }
        picker.show()
    }

    /**
     * 消耗热量选择器
     * @param calories 默认热量(千卡)
     */
    fun showCaloriePicker(
        activity: Activity,
        calories: Int,
        callback: ((Int) -> Unit)?
    ) {
        val list = mutableListOf<Int>().apply {
            // Calorie goals run from 100 to 2000 kilocalories in steps of 100, which gives 20
            // entries.
            for (i in 100..2000 step 100) {
                add(i)
            }
        }
        val picker = SinglePicker<Int>(activity)
        picker.setData(list)
        picker.titleView.setText(R.string.str_daily_calorie)
        stylePicker(picker)
        picker.labelView.setText(R.string.str_kilocalorie)
        picker.setDefaultValue(calories)
        picker.setOnOptionPickedListener { index, item ->
            callback?.invoke(item as Int)
        }
        picker.show()
    }

    /**
     * 每周重复日期选择器
     * @param days 默认选中的日期
     * @param allowEmpty 是否允许不选
     */
    fun showWeekDayPicker(
        activity: Activity,
        days: List<WeekDay>,
        allowEmpty: Boolean,
        callback: ((List<WeekDay>) -> Unit)?
    ) {
        val picker = WeekDayPicker(activity)
        picker.titleView.setText(R.string.str_repeat)
        stylePicker(picker)
        picker.setDefaultValue(days)
        // allowEmpty is handed to WeekDayPicker, which controls whether confirming with no day
        // selected is accepted.
        picker.allowEmpty = allowEmpty
        picker.selectCallback = {
            callback?.invoke(it)
        }
        picker.show()
    }

    /**
     * 最大心率选择器
     * @param defaultValue 默认心率值
     */
    fun showMaximumHeartRatePicker(
        activity: Activity,
        defaultValue: Int,
        callback: ((Int) -> Unit)?
    ) {
        val list = mutableListOf<Int>().apply {
            // Maximum heart rate choices run from 60 to 220 beats per minute inclusive, 161
            // entries.
            for (i in 60..220) {
                add(i)
            }
        }
        val picker = SinglePicker<Int>(activity)
        picker.setData(list)
        picker.titleView.setText(R.string.str_maximum_heart_rate_value)
        stylePicker(picker)
        picker.labelView.setText(R.string.times_minute)
        picker.setDefaultValue(defaultValue)
        picker.setOnOptionPickedListener { index, item ->
            callback?.invoke(item as Int)
        }
        picker.show()
    }

    /**
     * 心率区间选择器
     * @param title 标题
     * @param value 默认心率区间
     * @param interCell 区间下限范围
     * @param largeInterval 区间上限范围
     */
    fun showWarmUpIntervalPicker(
        activity: Activity,
        title: String,
        value: String,
        interCell: List<Int>,
        largeInterval: List<Int>,
        callback: ((String) -> Unit)?
    ) {
        val picker = DoublePicker(activity)
        picker.titleView.setText(title)
        stylePicker(picker)
        // The dash label between the wheels mirrors the "low-high" string format this method reads
        // and returns.
        picker.wheelLayout.setLabel("-", activity.resources.getString(R.string.times_minute))
        picker.setData(interCell.toMutableList(), largeInterval.toMutableList())
        // A range whose upper value is not above its lower value shows a toast and returns early,
        // so the callback is not called; for example, 130 and 120 is rejected, while 120 and 140
        // returns "120-140".
        picker.onSelectedListener = selected@{ first, second ->
            if ((second as Int) <= (first as Int)) {
                ToastUtils.showToast(activity, "区间范围不对,请重选！")
                return@selected
            }
            callback?.invoke("$first-$second")
        }
        // The default is split on the dash into low and high parts; a part that is not a number
        // becomes null through toIntOrNull.
        picker.setDefaultValue(
            value.split("-")[0].toIntOrNull(),
            value.split("-")[1].toIntOrNull()
        )
        picker.show()
    }

    /**
     * 手机类型
     * @param value 手机类型
     */
    fun mobileTypePicker(
        activity: Activity,
        value: String,
        callback: ((String) -> Unit)?
    ) {
        // The wheel lists each BgRunSetType brand name, and the picked item is returned as that
        // brand string.
        val list = BgRunSetType.entries.map { it.brand }
        val picker = SinglePicker<String>(activity)
        picker.setData(list)
        picker.titleView.setText(R.string.str_mobile_phone_brand)
        stylePicker(picker)
        // The unit label is blanked because a brand name has no unit.
        picker.labelView.text = ""
        picker.setDefaultValue(value)
        picker.setOnOptionPickedListener { index, item ->
            callback?.invoke(item as String)
        }
        picker.show()
    }

    /**
     * 表盘选择器
     */
    fun showDialsPicker(
        activity: Activity,
        value: List<DialsBean>,
        callback: ((List<DialsBean>?) -> Unit)?
    ) {
        // This is the only picker here not passed through stylePicker. toMutableList hands it a
        // new list, so changes inside the picker do not touch the caller's list, and the callback
        // may receive null.
        val picker = DialsPicker(activity)
        picker.setDefaultValue(value.toMutableList())
        picker.selectCallback = { list ->
            callback?.invoke(list)
        }
        picker.show()
    }


    /**
     * Gives time wheels a shared look: a colon after the hour wheel and no labels after the minute
     * or second wheels. The formatter pads hours and minutes to two digits, so 7 shows as "07",
     * while seconds stay unpadded.
     */
    fun styleTimeWheel(layout: TimeWheelLayout) {
        layout.hourWheelView.setStyle(R.style.PickerDefault)
        layout.minuteWheelView.setStyle(R.style.PickerDefault)
        layout.secondWheelView.setStyle(R.style.PickerDefault)
        layout.setTimeLabel(":", "", "")
        layout.setTimeMode(0)
        layout.setTimeFormatter(object : TimeFormatter {
            override fun formatHour(hour: Int): String {
                return hour.toString().padStart(2, '0')
            }

            override fun formatMinute(minute: Int): String {
                return minute.toString().padStart(2, '0')
            }

            override fun formatSecond(second: Int): String {
                return second.toString()
            }
        })
        layout.setResetWhenLinkage(false)
    }

    /**
     * Applies the shared header look to any ModalDialog-based picker. Callers run it after setting
     * the title text, since this sets only the title's size and color.
     */
    fun stylePicker(picker: ModalDialog) {
        // DialogConfig holds a global style setting, so it is set on every call before styling.
        DialogConfig.setDialogStyle(0)
        // Drawables and colors are resolved from the application context held by AppHolder, not
        // from the dialog's activity.
        val context = AppHolder.context
        picker.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.picker_bg))
        picker.cancelView.textSize = 20f
        picker.cancelView.typeface = Typeface.DEFAULT
        picker.cancelView.setText(R.string.str_cancel)
        picker.cancelView.setTextColor(ContextCompat.getColor(context, R.color.colorTextOrange))

        picker.okView.textSize = 20f
        picker.okView.typeface = Typeface.DEFAULT_BOLD
        picker.okView.setText(R.string.str_confirm1)
        picker.okView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))

        picker.titleView.textSize = 18f
        picker.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorTextGray))
        // INVISIBLE hides the divider but keeps its space in the layout, unlike GONE.
        picker.topLineView.visibility = View.INVISIBLE

        // View.setPadding takes raw pixels, so this header spacing does not scale with screen
        // density.
        picker.headerView.setPadding(28, 36, 28, 18)
    }
}
