/*
 * Keeps the signed-in account's state in a protobuf-backed DataStore file and exposes it through
 * one singleton. Suspend getters read the store's first data snapshot, and suspend updaters pass
 * transform functions built by package-level helpers to updateData. Blocking wrappers built on
 * runBlocking serve callers outside coroutines. The token and user info also live in volatile
 * memory fields that are refilled from the store when empty. Models are kept as JSON strings,
 * where an empty string means absent and getters fall back to defaults. Logout clears every such
 * field plus the token and the Today order.
 */
package com.calrovia.alice.business.account.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.device.api.model.SleepPlanModel
import com.calrovia.alice.business.heartrate.api.model.HeartRateZone
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.business.user.api.model.SetUserUnit
import com.calrovia.alice.business.user.api.model.UserHealthTarget
import com.calrovia.alice.business.user.api.model.UserInfoModel
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.utils.FileLog
import com.calrovia.alice.business.account.store.updateAgree as writeAgree
import com.calrovia.alice.business.account.store.updateDataSaveTip as writeDataSaveTip
import com.calrovia.alice.business.account.store.updateDenied as writeDenied
import com.calrovia.alice.business.account.store.updateGuide as writeGuide
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The delegate yields one DataStore for this file per process, read and written through
 * AccountStoreSerializer.
 */
val Context.accountStore : DataStore<AccountStore> by dataStore(
    fileName = "account_store.pb", serializer = AccountStoreSerializer
)

/**
 * 登录账户相关
 */
object AccountStoreRepository {

    // Bound once from the application context, so every member shares the same store instance.
    val store: DataStore<AccountStore> = AppHolder.context.accountStore

    fun hasAgree(): Boolean = runBlocking {
        readHasAgree()
    }

    // Volatile so a token cached on one thread is visible to others without another store read.
    @JvmField @Volatile var mToken: String? = null

    // Cached token; reloaded from the store when blank
    val token: String?
        get() {
            // A blank value, such as the "" that logout stores, counts as missing, so each access
            // rereads the store until a non-blank token is cached.
            if (mToken == null || mToken?.isBlank() == true) {
                mToken = runBlocking { readToken() }
            }
            return mToken
        }

    suspend fun cacheToken(mToken: String?) {
        // The store is written first: a reader that finds the cache blank reads the store, and
        // must not read the old token back into the cache while a logout is being written.
        store.updateData { applyAccessToken(it, mToken) }
        this.mToken = mToken
    }

    fun deniedSet(): MutableSet<String> = runBlocking { readDeniedSet() }

    // Reads the whole set, merges the new names and writes the full list back; a name already
    // present is not added twice.
    fun addDenied(permissions: List<String>) {
        deniedSet().run {
            permissions.forEach { add(it) }
            updateDenied(this.toList())
        }
    }

    fun removeDenied(permissions: List<String>) {
        deniedSet().run {
            permissions.forEach { remove(it) }
            updateDenied(this.toList())
        }
    }

    fun updateDenied(list: List<String>) {
        runBlocking {
            writeDenied(list)
        }
    }

    suspend fun logout() {
        // Caches "" rather than null; hasLogin treats both as logged out.
        cacheToken("")
        updateUserInfo(null)
        updateUserUnit(null)
        updateUserTarget(null)
        // An empty order makes todayOrder fall back to its default list.
        updateOrder(ArrayList())
        updateSleepPlan(null)
        updateHeartRateZone(null)
    }

    // Stored codes map back to entries that have a layout, and unmatched codes are dropped. For
    // example, stored codes [3, 99] where only 3 matches give a one-entry list. No stored codes at
    // all returns every entry with a layout.
    suspend fun todayOrder(): List<TodayItem> {
        val codes = store.data.first().todayOrderList
        if (codes.isEmpty()) {
            return TodayItem.entries.filter { it.layoutId != null }.toMutableList()
        }
        val list: MutableList<TodayItem> = ArrayList()
        codes.forEach { code ->
            TodayItem.entries.find { it.layoutId != null && it.code == code }?.let {
                list.add(it)
            }
        }
        return list
    }

    suspend fun updateOrder(list: List<TodayItem>) {
        // Only items with a layout are saved, which matches what todayOrder can restore.
        val codes = list.filter { it.layoutId != null }.map { it.code }
        store.updateData(todayOrderUpdate(codes))
    }

    fun hasLogin(): Boolean {
        return !token.isNullOrBlank()
    }

    // region 是否需要引导
    fun isGuide(): Boolean = !(runBlocking { readIsGuide() })

    fun updateGuide() {
        runBlocking { writeGuide() }
    }
    // end region

    // region 给用户提示, 节省数据
    val isDataSaveTip: Boolean get() = !(runBlocking { readIsDataSaveTip() })

    fun updateDataSaveTip() {
        runBlocking { writeDataSaveTip() }
    }
    // end region

    fun updateAgree() {
        runBlocking { writeAgree() }
    }

    @JvmField @Volatile var userInfo: UserInfoModel? = null
    suspend fun updateUserInfo(userInfo: UserInfoModel?) {
        // The memory field is set before the write, so obtainUser sees the new value at once; null
        // clears it and forces the next obtainUser to reread the store.
        this.userInfo = userInfo
        // A null model, or one that fails to format, is stored as "".
        val userJson = userInfo?.let { JsonUtils.format(it) ?: "" } ?: ""
        store.updateData(userInfoUpdate(userJson))
    }

    suspend fun getUserUnit(): SetUserUnit {
        val json = store.data.first().userUnit
        return if (json.isNullOrBlank()) SetUserUnit() else JsonUtils.parse(json, SetUserUnit::class.java) ?: SetUserUnit()
    }

    suspend fun updateUserUnit(unit: SetUserUnit?) {
        val json = unit?.let { JsonUtils.format(it) ?: "" } ?: ""
        // Wrapped in Ref.ObjectRef because userUnitUpdate reads the value from one.
        store.updateData(userUnitUpdate(Ref.ObjectRef<String>().apply { element = json }))
    }

    suspend fun getUserTarget(): UserHealthTarget {
        val json = store.data.first().userTarget
        return if (json.isNullOrBlank()) UserHealthTarget() else JsonUtils.parse(json, UserHealthTarget::class.java) ?: UserHealthTarget()
    }

    suspend fun updateUserTarget(target: UserHealthTarget?) {
        val json = target?.let { JsonUtils.format(it) ?: "" } ?: ""
        store.updateData(userTargetUpdate(Ref.ObjectRef<String>().apply { element = json }))
    }

    suspend fun getSleepPlan(): SleepPlanModel {
        val json = store.data.first().sleepPlan
        // The default plan is built with fillData before parsing. A parsed plan runs analyze.
        // Blank or unparsable JSON returns the default.
        val plan = SleepPlanModel().apply { fillData() }
        return if (json.isNullOrBlank()) plan else JsonUtils.parse(json, SleepPlanModel::class.java)?.apply { analyze() } ?: plan
    }

    suspend fun updateSleepPlan(model: SleepPlanModel?) {
        val json = model?.let { JsonUtils.format(it) ?: "" } ?: ""
        store.updateData(sleepPlanUpdate(json))
    }

    suspend fun getHeartRateZone(): HeartRateZone {
        val json = store.data.first().heartRateZone
        // The default zone is derived from HeartRateZone.maxHR on every call, even when stored
        // JSON exists.
        val zone = HeartRateZone.genDefault(HeartRateZone.maxHR)
        return if (json.isNullOrBlank()) zone else JsonUtils.parse(json, HeartRateZone::class.java) ?: zone
    }

    suspend fun updateHeartRateZone(zone: HeartRateZone?) {
        val json = zone?.let { JsonUtils.format(it) ?: "" } ?: ""
        store.updateData(heartRateZoneUpdate(json))
    }

    // Reads the store only while the cache is null. A blank stored string, or a parse that throws,
    // leaves it null; the exception is logged and not rethrown.
    fun obtainUser(): UserInfoModel? {
        if (userInfo == null) {
            val userJson = runBlocking { readUserJson() } ?: return null
            if (userJson.isBlank()) return null
            try {
                userInfo = JsonUtils.parse(userJson, UserInfoModel::class.java)
            } catch (e: Exception) {
                FileLog.writeCrash(e)
                e.printStackTrace()
            }
        }
        return userInfo
    }

}
