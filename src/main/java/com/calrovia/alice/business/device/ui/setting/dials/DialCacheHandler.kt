/*
 * Keeps a per-MAC cache of watch dials in one process-wide instance, in two concurrent sorted
 * maps: cloud dial groups and the dials held locally. The add methods replace a MAC's whole entry,
 * and the get methods return null when the MAC is empty or the map holds nothing. updateLocalDial
 * and removeLocalDial read the cached local list, rebuild it and write it back through
 * addLocalDials. updateLocalDial finds its new dial in the cloud cache, so the cloud dials must be
 * added before it can place anything. Logging runs only while logPrint is true.
 */
package com.calrovia.alice.business.device.ui.setting.dials

import android.util.Log
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.model.DialsListBean
import java.util.concurrent.ConcurrentSkipListMap

class DialCacheHandler private constructor() {

    companion object {
        @Volatile
        private var instance: DialCacheHandler? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside synchronized stops two threads from both creating one.
         */
        fun getInstance(): DialCacheHandler {
            return instance ?: synchronized(this) {
                instance ?: DialCacheHandler().also { instance = it }
            }
        }
    }

    var cloudMap = ConcurrentSkipListMap<String, List<DialsListBean>>()
    var localMap = ConcurrentSkipListMap<String, List<DialsBean>>()
    var logPrint = false


    /**
     * An empty list or a missing MAC is ignored, so an entry can never be cleared to empty through
     * here; the stored value is a toList copy.
     */
    fun addCloudDials(mac: String?, list: List<DialsListBean>) {
        if (list.isEmpty() || mac.isNullOrEmpty()) {
            return
        }
        logCloudDial(list, "Add")
        if (cloudMap.containsKey(mac)) {
            cloudMap.remove(mac)
        }
        cloudMap[mac] = list.toList()
    }

    fun addLocalDials(mac: String?, list: List<DialsBean>) {
        if (list.isEmpty() || mac.isNullOrEmpty()) {
            return
        }
        logLocalDial(list, "Add")
        if (localMap.containsKey(mac)) {
            localMap.remove(mac)
        }
        localMap[mac] = list
    }

    /**
     * Gives the caller a fresh mutable list, so adding or removing items does not change the
     * cached entry.
     */
    fun getCloudDials(mac: String?): MutableList<DialsListBean>? {
        if (cloudMap.isNullOrEmpty() || mac.isNullOrEmpty()) {
            (Log.e("LS-BLE", "failed to get cloud dials,no cache.$mac"))
            return null
        }
        val list = cloudMap[mac]
        if (list != null) {
            logCloudDial(list, "Get")
            return list.toMutableList()
        }
        return null
    }

    fun getLocalDials(mac: String?): List<DialsBean>? {
        if (localMap.isNullOrEmpty() || mac.isNullOrEmpty()) {
            (Log.e("LS-BLE", "failed to get local dials,no cache.$mac"))
            return null
        }
        return localMap[mac]?.also { ll ->
            logLocalDial(ll, "Get")
        }
    }

    /**
     * Example: local dials at indexes 0, 1 and 2 with fromIndex 1 drop the dial at 1, and the
     * cloud dial matching dialId is appended with index 1. The result is the id of each kept dial,
     * as integer text.
     */
    fun updateLocalDial(fromIndex: Int, dialId: String, mac: String?): MutableList<String> {
        val ids = mutableListOf<String>()
        var above = getLocalDials(mac) ?: return ids
        val editDials = mutableListOf<DialsBean>()
        val tempList = above.filter {
            return@filter it.index != fromIndex
        }
        editDials.addAll(tempList)
        val bean = checkDialRes(dialId, mac)
        // If no cloud dial matches, the slot is only removed.
        bean?.let {
            val df = bean
            df.index = fromIndex
            editDials.add(df)
        }
        // If nothing is left, addLocalDials returns early and the old cached list stays.
        addLocalDials(mac, editDials)
        editDials.forEach {
            it.firmwareWatchFaceId?.let { p ->
                ids.add(p.toInt().toString())
            }
        }
        return ids
    }

    fun removeLocalDial(id: String, mac: String?) {
        // The same early return applies here: removing the last dial leaves the old entry cached.
        val above = getLocalDials(mac) ?: return
        val editDials = mutableListOf<DialsBean>()
        val tempList = above.filter {
            val result = checkLocalDial(id, it)
            return@filter !result
        }
        editDials.addAll(tempList)
        addLocalDials(mac, editDials)
    }

    /**
     * Matches by string form, so a dial with no firmwareWatchFaceId never matches.
     */
    fun checkLocalDial(id: String, localDial: DialsBean): Boolean {
        localDial.firmwareWatchFaceId?.let {
            val deviceId = it
            val localId = deviceId.toString()
            return localId == id
        }
        return false
    }

    /**
     * Scans every group without stopping, so when several dials match, the last one found is
     * returned.
     */
    fun checkDialRes(id: String?, mac: String?): DialsBean? {
        var source: DialsBean? = null
        val dialsList = getCloudDials(mac)
        dialsList?.forEach {
            it.dials?.forEach { item ->
                if (item.firmwareWatchFaceId != null && item.firmwareWatchFaceId.toString() == id) {
                    source = item
                }
            }
        }
        return source
    }

    fun logCloudDial(list: List<DialsListBean>, flag: String) {
        if (!logPrint) return
        list.forEach {
            if (!it.dials.isNullOrEmpty()) {
                val type = it.type
                val size = it.dials?.size ?: 0
                it.dials?.forEach { item ->
                    Log.e(
                        "LS-BLE", "#$flag-CloudDial,Type=$type, Size=$size,name=${item.uiName},index=${item.index}," +
                                "id=${item.firmwareWatchFaceId},model=${item.deviceModel},uniqueId=${item.uniqueId}"
                    )
                }
            } else {
                // This returns only from the lambda, so just the current group is skipped.
                return
            }
        }
    }

    fun logLocalDial(list: List<DialsBean>, flag: String) {
        if (!logPrint) return
        list.forEach {
            // Size is the whole list's length, repeated on each line.
            val size = list.size
            Log.e(
                "LS-BLE", "#$flag-LocalDial, Size=$size,name=${it.uiName},index=${it.index},id=${it.firmwareWatchFaceId}," +
                        "model=${it.deviceModel},uniqueId=${it.uniqueId}"
            )
        }
    }
}
