/*
 * Answers capability questions about a paired wearable by switching on its product model, so
 * callers can decide which features, targets, settings rows and dial pages to show. Every function
 * is stateless: it reads the model from a DeviceEntity, or takes a ProductModel directly, and
 * returns a flag, number, list or set. Most functions read device.productModel, but the sleep-plan
 * and blood-oxygen checks call ProductModel.parseModel on the raw model field instead. The dial
 * helpers work in pairs: getDialsTab gives the tab titles, and getDialsFragment must be asked with
 * an index into that same tab list.
 */
package com.calrovia.alice.business.device

import android.content.Context
import androidx.fragment.app.Fragment
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.enums.DeviceSettingLocation
import com.calrovia.alice.business.device.enums.DeviceSettingType
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.model.DeviceSettingItem
import com.calrovia.alice.business.device.model.DialsTab
import com.calrovia.alice.business.device.model.HealthSupport
import com.calrovia.alice.business.device.ui.setting.dials.DialsCustomFragment
import com.calrovia.alice.business.device.ui.setting.dials.DialsMyFragment
import com.calrovia.alice.business.device.ui.setting.dials.DialsRecommendFragment
import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.calrovia.alice.sdk.setting.model.SetMusicControl
import com.calrovia.alice.ui.base.BasePermissionFragment
import com.calrovia.plugin.ble.data.tracker.setting.ATDialStyle

object FunctionTools {

    /**
     * 是否支持睡眠计划
     */
    fun supportSleepPlan(device: DeviceEntity): Boolean {
        // Only BandC1 and MamboWatch2 return true; every other parsed model returns false.
        return when (ProductModel.parseModel(device.model)) {
            ProductModel.BandC1, ProductModel.MamboWatch2 -> true
            else -> false
        }
    }


    /**
     * 血氧数据，判断是否需要位移
     */
    fun bloodOxygenOffset(device: DeviceEntity): Int {
        // Band8 and Band7 give 1800 and all other models give 300, with no unit applied here.
        return when (ProductModel.parseModel(device.model)) {
            ProductModel.Band8, ProductModel.Band7 -> 1800
            else -> 300
        }
    }

    /**
     * 是否支持音乐
     */
    fun supportMusic(device: DeviceEntity): Boolean {
        return when (device.productModel) {
            ProductModel.BandC1, ProductModel.MamboWatch2, ProductModel.Band8, ProductModel.Band7 -> true
            else -> false
        }
    }

    /**
     * 是否支持天气
     */
    fun supportWeather(device: DeviceEntity): Boolean {
        return when (device.productModel) {
            ProductModel.BandC1, ProductModel.MamboWatch2, ProductModel.Band8, ProductModel.Band7 -> true
            else -> false
        }
    }

    /**
     * A linked set keeps the builder's insertion order while dropping entries that compare equal;
     * models without a builder return an empty list.
     */
    fun obtainSetting(device: DeviceEntity):List<DeviceSettingItem>{
        val settings = mutableSetOf<DeviceSettingItem>()
        when (device.productModel) {
            ProductModel.BandC1, ProductModel.MamboWatch2 -> settings.addAll(buildC1Functions())
            ProductModel.Band8, ProductModel.Band7 ->  settings.addAll(buildBand8Functions())
            ProductModel.Band6s -> settings.addAll(build6sFunctions())
            else -> {

            }
        }
        // Returns a fresh list copy, so callers can change it without touching the set.
        return settings.toList()
    }

    /**
     * 是否支持久坐
     */
    fun supportStand(device: DeviceEntity): Boolean {
        return when (device.productModel) {
            ProductModel.Band6s -> false
            else -> true
        }
    }

    /**
     * 是否支持久坐时长目标设置
     */
    fun supportStandTarget(model: ProductModel?): Boolean {
        // A null model falls into the else branch and counts as supported, so only Band6s is
        // excluded.
        return when (model) {
            ProductModel.Band6s -> false
            else -> true
        }
    }

    /**
     * 是否支持运动目标设置
     */
    fun supportExerciseTarget(model: ProductModel?): Boolean {
        // As with the stand target, a null model is treated as supported.
        return when (model) {
            ProductModel.Band6s -> false
            else -> true
        }
    }

    /**
     * 是否支持卡路里目标设置
     */
    fun supportCalorieTarget(model: ProductModel?): Boolean {
        // Unlike the two checks above, this one is opt-in: null and every model except Band8 and
        // Band7 return false.
        return when (model) {
            ProductModel.Band8, ProductModel.Band7 -> true
            else -> false
        }
    }

    /**
     * 是否支持心率模式设置
     */
    fun supportHRMode(device: DeviceEntity): Boolean {
        return when (device.productModel) {
            ProductModel.BandC1, ProductModel.MamboWatch2 -> true
            else -> false
        }
    }

    /**
     * 是否支持血氧模式设置
     */
    fun supportOxygenMode(device: DeviceEntity): Boolean {
        return when (device.productModel) {
            ProductModel.Band6s -> false
            else -> true
        }
    }

    /**
     * 是否支持设置温度单位
     */
    fun supportTemperatureUnit(device: DeviceEntity): Boolean {
        return when (device.productModel) {
            ProductModel.Band8, ProductModel.Band7, ProductModel.Band6s -> true
            else -> false
        }
    }

    /**
     * 是否支持最小心率设置
     */
    fun supportHRMin(device: DeviceEntity): Boolean {
        return when (device.productModel) {
            ProductModel.Band6s -> false
            else -> true
        }
    }

    /**
     * 是否需要手动进行睡眠分析
     */
    fun needAnalyzeSleep(device: DeviceEntity): Boolean {
        return when (device.productModel) {
            ProductModel.Band6s -> true
            else -> false
        }
    }

    /**
     * 是否需要手动进行活动分析
     */
    fun needAnalyzeBodyActivity(device: DeviceEntity): Boolean {
        return when (device.productModel) {
            ProductModel.Band6s -> true
            else -> false
        }
    }

    /**
     * 判断偏移时间
     */
    fun heartRateOffset(device: DeviceEntity):Int{
        // Band6s gets 60 and every other model 300; note this default matches the non-Band8
        // blood-oxygen offset.
        return when (device.productModel) {
            ProductModel.Band6s -> 60
            else -> 300
        }
    }

    /**
     * 运动心率需要自己分析
     */
    fun needAnalyzeSportHR(device: DeviceEntity): Boolean {
        return when (device.productModel) {
            ProductModel.Band6s -> true
            else -> false
        }
    }

    /**
     * 设备闹钟数量
     */
    fun getClockSize(device: DeviceEntity): Int {
        // Models not listed report 0 clocks, so callers should treat 0 as no alarm support.
        return when (device.productModel) {
            ProductModel.Band8, ProductModel.Band7 -> 8
            ProductModel.Band6s -> 5
            else -> 0
        }
    }

    /**
     * 是否支持时间设置
     */
    fun supportTimeSet(device: DeviceEntity): Boolean {
        return when (device.productModel) {
            ProductModel.Band8, ProductModel.Band7, ProductModel.Band6s -> true
            else -> false
        }
    }

    /**
     * 设备推送类型
     */
    fun supportRemindType(device: DeviceEntity): MutableSet<MsgRemindType> {
        // Starts from every MsgRemindType in declaration order and builds a new mutable set on
        // each call; for Band6s it removes only Zhifubao.
        return MsgRemindType.entries.toSet().toMutableSet().apply {
            when (device.productModel) {
                ProductModel.Band6s -> remove(MsgRemindType.Zhifubao)
                else -> {

                }
            }
        }
    }

    fun supportHealth(device: DeviceEntity): MutableList<HealthSupport> {
        // HeartRate and SleepOxygen are always present; Band8 and Band7 append Temperature, giving
        // three entries, while the others keep two.
        val healthSupport = mutableListOf(HealthSupport.HeartRate, HealthSupport.SleepOxygen)
        when (device.productModel) {
            ProductModel.Band8, ProductModel.Band7 -> healthSupport.add(HealthSupport.Temperature)
            else -> {

            }
        }
        return healthSupport
    }

    /**
     * In each builder, the location values mark groups: a Top item opens a run, a Bottom item
     * closes it, and items without a location sit in between.
     */
    fun buildC1Functions(): List<DeviceSettingItem> {
        //睡眠提醒
        return arrayListOf(
            DeviceSettingItem(DeviceSettingType.SleepRemind, DeviceSettingLocation.Top),
            //久坐设置
            DeviceSettingItem(DeviceSettingType.SedentaryRemind),
            //喝水提醒
            DeviceSettingItem(DeviceSettingType.WaterRemind),
            //女性健康
            DeviceSettingItem(DeviceSettingType.WomanHealth, DeviceSettingLocation.Bottom),
            //消息提醒
            DeviceSettingItem(DeviceSettingType.MessageRemind, DeviceSettingLocation.Single)
        )
    }

    /**
     * Band6s gets two groups: sedentary, alarm and brightness, then do-not-disturb and messages.
     */
    fun build6sFunctions(): List<DeviceSettingItem> {
        return arrayListOf(
            DeviceSettingItem(DeviceSettingType.SedentaryRemind, DeviceSettingLocation.Top),
            DeviceSettingItem(DeviceSettingType.AlarmClock),
            DeviceSettingItem(DeviceSettingType.BrightnessSetting, DeviceSettingLocation.Bottom),
            //勿扰
            DeviceSettingItem(DeviceSettingType.DisturbRemind, DeviceSettingLocation.Top),
            //消息提醒
            DeviceSettingItem(DeviceSettingType.MessageRemind, DeviceSettingLocation.Bottom)
        )
    }

    /**
     * The music row is the only one that carries a payload, a SetMusicControl built with false as
     * its initial switch state.
     */
    fun buildBand8Functions(): List<DeviceSettingItem> {
        //设置音乐控制开关
        val controlSwitch = SetMusicControl(false)
        return arrayListOf(
            DeviceSettingItem(DeviceSettingType.ExerciseMode, DeviceSettingLocation.Top),
            //久坐设置
            DeviceSettingItem(DeviceSettingType.SedentaryRemind),
            //喝水提醒
            DeviceSettingItem(DeviceSettingType.WaterRemind),
            //闹钟
            DeviceSettingItem(DeviceSettingType.AlarmClock),
            //亮屏设置
            DeviceSettingItem(DeviceSettingType.BrightnessSetting),
            //音乐控制
            DeviceSettingItem(DeviceSettingType.MusicControl, DeviceSettingLocation.Switch, controlSwitch),
            //时间设置
            DeviceSettingItem(DeviceSettingType.TimeSetting),
            //语言设置
            DeviceSettingItem(DeviceSettingType.Language, DeviceSettingLocation.Bottom),
            //勿扰
            DeviceSettingItem(DeviceSettingType.DisturbRemind, DeviceSettingLocation.Top),
            //消息提醒
            DeviceSettingItem(DeviceSettingType.MessageRemind, DeviceSettingLocation.Bottom)
        )
    }

    /**
     * Tab order must match the fragment order in getDialsFragment, because the caller uses the
     * same index for both.
     */
    fun getDialsTab(ct: Context, device: DeviceEntity): List<String> {
        val dialsTab: MutableList<DialsTab> = when (device.productModel) {
            ProductModel.BandC1, ProductModel.MamboWatch2 -> mutableListOf(
                DialsTab.Recommend,
                DialsTab.Custom,
                DialsTab.Mine
            )

            // Band8, Band7 and Band6s have no Custom tab, so only two titles are produced.
            ProductModel.Band8,ProductModel.Band7,ProductModel.Band6s -> mutableListOf(DialsTab.Recommend, DialsTab.Mine)
            else -> mutableListOf()
        }
        // Each tab's title resource is resolved through the Context, so an unknown model yields an
        // empty list.
        return dialsTab.map { ct.getString(it.title) }.toMutableList()
    }

    /**
     * All fragment lists are built fresh on every call, so each request returns a new fragment
     * instance.
     */
    fun getDialsFragment(device: DeviceEntity, position: Int): Fragment {
        val fragments:MutableList<BasePermissionFragment> = mutableListOf(DialsRecommendFragment(), DialsCustomFragment(), DialsMyFragment())
        val myFragments = mutableListOf(DialsMyFragment())
        val band8Fragments:MutableList<BasePermissionFragment> = mutableListOf(DialsRecommendFragment(), DialsMyFragment())
        return when (device.productModel) {
            // For the two-tab models, position 0 gives DialsRecommendFragment and position 1 gives
            // DialsMyFragment; any index outside the list throws IndexOutOfBoundsException.
            ProductModel.Band8, ProductModel.Band7,ProductModel.Band6s -> band8Fragments[position]
            else -> fragments[position]
        }
    }

    /**
     * 根据索引获取表盘样式
     * [position] 索引
     */
     fun getATDialStyle(position: Int): ATDialStyle {
        // Positions 1 through 12 map to DialPeace1 through DialPeace12; every other value, such as
        // 0, 13 or a negative number, also falls back to DialPeace1.
        return when (position) {
            1 ->  ATDialStyle.DialPeace1
            2 ->  ATDialStyle.DialPeace2
            3 ->  ATDialStyle.DialPeace3
            4 ->  ATDialStyle.DialPeace4
            5 ->  ATDialStyle.DialPeace5
            6 ->  ATDialStyle.DialPeace6
            7 ->  ATDialStyle.DialPeace7
            8 ->  ATDialStyle.DialPeace8
            9 ->  ATDialStyle.DialPeace9
            10 -> ATDialStyle.DialPeace10
            11 -> ATDialStyle.DialPeace11
            12 -> ATDialStyle.DialPeace12
            else -> ATDialStyle.DialPeace1
        }
    }
}
