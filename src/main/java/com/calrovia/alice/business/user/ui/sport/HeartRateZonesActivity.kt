/*
 * Shows the five heart-rate zones and the maximum heart rate, and lets the user reset them, pick a
 * new maximum or move one zone's bounds, saving each change through HeartRateViewModel. Defaults
 * derived from age fill the screen first. After that, every emission of getHeartRateDefaultRes
 * replaces heartRateBean, refreshes the cached min and max fields and redraws. Each picker edits
 * heartRateBean in place, moves the touching edges of neighbouring zones so they stay adjacent,
 * and sends the whole object. The cached fields change only when the view model answers. refreshUI
 * keeps a deep snapshot so the observer can put back what was shown.
 */
package com.calrovia.alice.business.user.ui.sport

import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.calrovia.alice.R
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.heartrate.api.model.HeartRateZone
import com.calrovia.alice.business.heartrate.viewmodel.HeartRateViewModel
import com.calrovia.alice.databinding.ActivityHeartRateZonesBinding
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.ui.base.BaseActivity
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.utils.DateTimeUtils

class HeartRateZonesActivity : BaseActivity() {
    /**
     * Inflated on first access without locking; viewBinding() hands it to BaseActivity.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityHeartRateZonesBinding.inflate(layoutInflater) }
    private val vm by viewModels<HeartRateViewModel>()
    override fun viewBinding(): ViewBinding = binding

    /**
     * Read by refreshUI and by every picker, so getDefaultValue must assign it before either runs.
     * View-model results replace it, and the picker callbacks change it in place.
     */
    lateinit var heartRateBean: HeartRateZone
    /** A copy of the zones on screen, put back when a save fails, so the next save doesn't send the rejected ones. */
    private var shownBean: HeartRateZone? = null
    /**
     * Age-based maximum heart rate, used when hrMaxVal is null and restored by the reset dialog.
     */
    var defaultValue: Int = 0
    /**
     * Cached zone bounds used to build picker option ranges and as fallbacks in refreshUI. They
     * are set by getDefaultValue and by view-model emissions, not by the picker callbacks.
     */
    var warmupMin: Int = 0
    var warmupMax: Int = 0
    var burnMin: Int = 0
    var burnMax: Int = 0
    var aerobicMin: Int = 0
    var aerobicMax: Int = 0
    var anaerobicMin: Int = 0
    var anaerobicMax: Int = 0
    var limitMin: Int = 0
    var limitMax: Int = 0
    /**
     * Option lists shared by every zone picker, cleared and refilled each time one opens.
     */
    var interCell = mutableListOf<Int>()
    var LargeInterval = mutableListOf<Int>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.str_heart_rate_set)
        // Maximum heart rate estimate: 220 minus age, age 30 when no birthday is known
        defaultValue =
            220 - (AccountStoreRepository.obtainUser()?.birthday?.let { DateTimeUtils.getAge(it.toLong()) } ?: 30)
        // Must run before refreshUI, which reads the lateinit heartRateBean and would throw
        // UninitializedPropertyAccessException otherwise.
        getDefaultValue(defaultValue)
        refreshUI(heartRateBean)
        showLoading()
        // The loading indicator shown above is hidden by the observer in subscribe when this
        // request answers.
        vm.getHeartRateData()
        subscribe()
        initUI()
    }

    /**
     * Replaces heartRateBean with a fresh default set for the given maximum and copies all ten
     * bounds into the cached fields, dropping any custom zones. The !! needs genDefault to fill
     * all five intervals, or a NullPointerException is thrown.
     */
    fun getDefaultValue(value: Int) {
        heartRateBean = HeartRateZone.genDefault(value)
        warmupMin = heartRateBean.warmUpInterval!!.min
        warmupMax = heartRateBean.warmUpInterval!!.max
        burnMin = heartRateBean.fatBurnInterval!!.min
        burnMax = heartRateBean.fatBurnInterval!!.max
        aerobicMin = heartRateBean.aerobicInterval!!.min
        aerobicMax = heartRateBean.aerobicInterval!!.max
        anaerobicMin = heartRateBean.anaerobicInterval!!.min
        anaerobicMax = heartRateBean.anaerobicInterval!!.max
        limitMin = heartRateBean.extremeInterval!!.min
        limitMax = heartRateBean.extremeInterval!!.max
    }

    fun subscribe() {
        vm.getHeartRateDefaultRes().observe(this) {
            // Loading is hidden on every emission. A null one (a failed fetch or save) puts back the
            // zones on screen, with their cached bounds.
            hideLoading()
            (it ?: shownBean)?.let {
                heartRateBean = it
                // A null interval keeps the previously cached bound, so the picker ranges still
                // have a value to start from.
                warmupMin = heartRateBean.warmUpInterval?.min ?: warmupMin
                warmupMax = heartRateBean.warmUpInterval?.max ?: warmupMax
                burnMin = heartRateBean.fatBurnInterval?.min ?: burnMin
                burnMax = heartRateBean.fatBurnInterval?.max ?: burnMax
                aerobicMin = heartRateBean.aerobicInterval?.min ?: aerobicMin
                aerobicMax = heartRateBean.aerobicInterval?.max ?: aerobicMax
                anaerobicMin = heartRateBean.anaerobicInterval?.min ?: anaerobicMin
                anaerobicMax = heartRateBean.anaerobicInterval?.max ?: anaerobicMax
                limitMin = heartRateBean.extremeInterval?.min ?: limitMin
                limitMax = heartRateBean.extremeInterval?.max ?: limitMax
                refreshUI(heartRateBean)
            }
        }
    }

    fun initUI() {
        binding.tvDefaultSet.setOnClickListener {
            TipsDialog.Builder(this)
                .title(resources.getString(R.string.str_tips))
                .content(resources.getString(R.string.str_heart_rate_zones_dialog_1))
                .leftText(resources.getString(R.string.str_no))
                .rightText(resources.getString(R.string.str_confirm1))
                .rightClick {
                    // Confirming regenerates the zones from the age-based maximum, replacing any
                    // picked maximum and hand-set bounds, then saves them.
                    getDefaultValue(defaultValue)
                    showLoading()
                    vm.setHeartRateDefault(heartRateBean)
                }.create().show()
        }

        binding.xtvMaximumHeartRateValue.setOnClickListener {
            // Opens at the stored maximum, or at the age-based one when none is stored.
            PickerHelper.showMaximumHeartRatePicker(
                this,
                heartRateBean.hrMaxVal ?: defaultValue
            ) {
                // A new maximum regenerates all five zones from it, so earlier hand-set bounds are
                // lost.
                getDefaultValue(it)
                showLoading()
                vm.setHeartRateDefault(heartRateBean)
            }
        }

        binding.xtvWarmUpInterval.setOnClickListener {
            interCell.clear()
            LargeInterval.clear()
            // First list runs from 1 to warmupMax - 1, second from warmupMin + 1 through burnMax -
            // 2. With warm-up 95-114 and burnMax 133 these are 1..113 and 96..131. A range whose
            // start passes its end yields an empty list.
            for (i in 1 until warmupMax) {
                interCell.add(i)
            }
            for (i in warmupMin + 1..burnMax - 2) {
                LargeInterval.add(i)
            }
            PickerHelper.showWarmUpIntervalPicker(
                this,
                resources.getString(R.string.str_warm_up_interval),
                "$warmupMin-$warmupMax",
                interCell,
                LargeInterval
            ) {
                // The picker result is read as "min-max". A missing second part throws at [1], and
                // a non-number throws at !!.
                heartRateBean.warmUpInterval?.min = it.split("-")[0].toIntOrNull()!!
                heartRateBean.warmUpInterval?.max = it.split("-")[1].toIntOrNull()!!
                // Only the next zone's lower edge follows, set one above the new warm-up top; for
                // example, 114 gives fat-burn min 115.
                heartRateBean.fatBurnInterval?.min = heartRateBean.warmUpInterval?.max!! + 1
                showLoading()
                vm.setHeartRateDefault(heartRateBean)
            }
        }

        binding.xtvFatBurningInterval.setOnClickListener {
            interCell.clear()
            LargeInterval.clear()
            // Options start two above the lower neighbour's bounds and end at or below the upper
            // neighbour's top. With warm-up 95-114, burnMax 133 and aerobicMax 152, they are
            // 97..132 and 116..150.
            for (i in warmupMin + 2 until burnMax) {
                interCell.add(i)
            }
            for (i in warmupMax + 2..aerobicMax - 2) {
                LargeInterval.add(i)
            }
            PickerHelper.showWarmUpIntervalPicker(
                this,
                resources.getString(R.string.str_fat_burning_interval),
                "$burnMin-$burnMax",
                interCell,
                LargeInterval
            ) {
                heartRateBean.fatBurnInterval?.min = it.split("-")[0].toIntOrNull()!!
                heartRateBean.fatBurnInterval?.max = it.split("-")[1].toIntOrNull()!!
                // Both neighbours are moved to touch the new bounds: fat burn 115-133 makes
                // warm-up end at 114 and aerobic start at 134.
                heartRateBean.warmUpInterval?.max = heartRateBean.fatBurnInterval!!.min - 1
                heartRateBean.aerobicInterval?.min = heartRateBean.fatBurnInterval!!.max + 1
                showLoading()
                vm.setHeartRateDefault(heartRateBean)
            }
        }

        binding.xtvEnduranceInterval.setOnClickListener {
            interCell.clear()
            LargeInterval.clear()
            // Same pattern one zone up: burnMin + 2 until aerobicMax, then burnMax + 2 through
            // anaerobicMax - 2.
            for (i in burnMin + 2 until aerobicMax) {
                interCell.add(i)
            }
            for (i in burnMax + 2..anaerobicMax - 2) {
                LargeInterval.add(i)
            }
            PickerHelper.showWarmUpIntervalPicker(
                this,
                resources.getString(R.string.str_endurance_interval),
                "$aerobicMin-$aerobicMax",
                interCell,
                LargeInterval
            ) {
                heartRateBean.aerobicInterval?.min = it.split("-")[0].toIntOrNull()!!
                heartRateBean.aerobicInterval?.max = it.split("-")[1].toIntOrNull()!!
                // Fat burn now ends just below the new aerobic min, and anaerobic starts just
                // above the new aerobic max.
                heartRateBean.fatBurnInterval?.max = heartRateBean.aerobicInterval!!.min - 1
                heartRateBean.anaerobicInterval?.min = heartRateBean.aerobicInterval!!.max + 1
                showLoading()
                vm.setHeartRateDefault(heartRateBean)
            }
        }

        binding.xtvAnaerobicEnduranceInterval.setOnClickListener {
            interCell.clear()
            LargeInterval.clear()
            // Same pattern again: aerobicMin + 2 until anaerobicMax, then aerobicMax + 2 through
            // limitMax - 2.
            for (i in aerobicMin + 2 until anaerobicMax) {
                interCell.add(i)
            }
            for (i in aerobicMax + 2..limitMax - 2) {
                LargeInterval.add(i)
            }
            PickerHelper.showWarmUpIntervalPicker(
                this,
                resources.getString(R.string.str_anaerobic_endurance_interval),
                "$anaerobicMin-$anaerobicMax",
                interCell,
                LargeInterval
            ) {
                heartRateBean.anaerobicInterval?.min = it.split("-")[0].toIntOrNull()!!
                heartRateBean.anaerobicInterval?.max = it.split("-")[1].toIntOrNull()!!
                // Aerobic ends one below the new anaerobic min, and the extreme zone starts one
                // above its max.
                heartRateBean.aerobicInterval?.max = heartRateBean.anaerobicInterval!!.min - 1
                heartRateBean.extremeInterval?.min = heartRateBean.anaerobicInterval!!.max + 1
                showLoading()
                vm.setHeartRateDefault(heartRateBean)
            }
        }

        binding.xtvLimitInterval.setOnClickListener {
            interCell.clear()
            LargeInterval.clear()
            for (i in anaerobicMin + 2 until limitMax) {
                interCell.add(i)
            }
            // The top zone has no upper neighbour, so the second list holds only limitMax.
            LargeInterval.add(limitMax)
            PickerHelper.showWarmUpIntervalPicker(
                this,
                resources.getString(R.string.str_limit_interval),
                "$limitMin-$limitMax",
                interCell,
                LargeInterval
            ) {
                heartRateBean.extremeInterval?.min = it.split("-")[0].toIntOrNull()!!
                heartRateBean.extremeInterval?.max = it.split("-")[1].toIntOrNull()!!
                // Only the lower neighbour is adjusted, since nothing sits above the extreme zone.
                heartRateBean.anaerobicInterval?.max = heartRateBean.extremeInterval!!.min - 1
                showLoading()
                vm.setHeartRateDefault(heartRateBean)
            }
        }
    }

    /**
     * Also called from onCreate with the defaults, so a snapshot exists before the first emission.
     */
    fun refreshUI(heartRateBean: HeartRateZone) {
        // Deep copy: a data-class copy() is shallow, so each interval is copied too. Otherwise the
        // pickers' in-place edits would also change the snapshot the observer falls back to.
        shownBean = heartRateBean.copy(
            warmUpInterval = heartRateBean.warmUpInterval?.copy(),
            fatBurnInterval = heartRateBean.fatBurnInterval?.copy(),
            aerobicInterval = heartRateBean.aerobicInterval?.copy(),
            anaerobicInterval = heartRateBean.anaerobicInterval?.copy(),
            extremeInterval = heartRateBean.extremeInterval?.copy()
        )
        // Each label falls back to defaultValue or to the cached bound when a value is null,
        // followed by the per-minute unit string.
        binding.xtvMaximumHeartRateValue.text =
            "${heartRateBean.hrMaxVal ?: defaultValue}${resources.getText(R.string.times_minute)}"
        binding.xtvWarmUpInterval.text =
            "${heartRateBean.warmUpInterval?.min ?: warmupMin}-${heartRateBean.warmUpInterval?.max ?: warmupMax}${
                resources.getText(R.string.times_minute)
            }"
        binding.xtvFatBurningInterval.text =
            "${heartRateBean.fatBurnInterval?.min ?: burnMin}-${heartRateBean.fatBurnInterval?.max ?: burnMax}${
                resources.getText(R.string.times_minute)
            }"
        binding.xtvEnduranceInterval.text =
            "${heartRateBean.aerobicInterval?.min ?: aerobicMin}-${heartRateBean.aerobicInterval?.max ?: aerobicMax}${
                resources.getText(R.string.times_minute)
            }"
        binding.xtvAnaerobicEnduranceInterval.text =
            "${heartRateBean.anaerobicInterval?.min ?: anaerobicMin}-${heartRateBean.anaerobicInterval?.max ?: anaerobicMax}${
                resources.getText(R.string.times_minute)
            }"
        binding.xtvLimitInterval.text =
            "${heartRateBean.extremeInterval?.min ?: limitMin}-${heartRateBean.extremeInterval?.max ?: limitMax}${
                resources.getText(R.string.times_minute)
            }"
    }
}
