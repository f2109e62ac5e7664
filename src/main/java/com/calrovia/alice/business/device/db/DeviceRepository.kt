/*
 * Stores devices, products and per-device settings through the AppDatabase DAOs, and keeps the
 * active device cached in memory. currentDevice fills that cache lazily from the stored device
 * list, and updateDevice clears it so the next lookup rereads the new data. Each setting is kept
 * as a JSON row keyed by device id and setting class. Both save paths copy the id of any existing
 * row for that pair onto the new entity before inserting, so the insert addresses the stored row
 * rather than a fresh one.
 */
package com.calrovia.alice.business.device.db

import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.db.entity.DeviceSettingEntity
import com.calrovia.alice.business.device.db.entity.ProductEntity
import com.calrovia.alice.database.AppDatabase
import com.calrovia.alice.net.json.JsonUtils
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.sdk.setting.model.DeviceSetObject
import com.calrovia.alice.utils.FileLog

/**
 * 设备仓库类
 */
object DeviceRepository {

    /** 当前活动设备*/
    @JvmField
    var activeDevice: DeviceEntity? = null

    /**
     * 获取当前设备
     * @return DeviceEntity
     */
    suspend fun currentDevice(): DeviceEntity? {
        // A cached device is returned without any query; it stays cached until updateDevice resets
        // it.
        if (activeDevice != null) {
            return activeDevice
        }
        val allDevices = listDevice()
        allDevices.forEach {
            // The first device flagged active wins; if none is flagged, the cache stays null and
            // the next call queries again.
            if (it.isActive) {
                activeDevice = it
                return activeDevice
            }
        }
        return activeDevice
    }

    /** 根据型号查询产品*/
    suspend fun findProduct(mode: String): ProductEntity? {
        // An empty model string returns null without touching the database.
        return if (mode.isEmpty()) null
        else AppDatabase.share().productDao().findByMode(mode)
    }

    /** 获取产品列表*/
    suspend fun listProduct(): List<ProductEntity> {
        return AppDatabase.share().productDao().listAll()
    }

    /** 保存设备列表，并删除列表中不存在的设备*/
    suspend fun updateDevice(list: List<DeviceEntity>) {
        // Dropping the cache makes the next currentDevice call reload from the new list.
        activeDevice = null
        val allDevice = HashMap<String, DeviceEntity>()
        AppDatabase.share().deviceDao().listAll().forEach {
            allDevice[it.deviceId] = it
        }
        // After this loop the map holds only stored devices missing from the incoming list, e.g.
        // stored A, B, C with incoming B, D leaves A and C to delete.
        list.forEach {
            allDevice.remove(it.deviceId)
        }
        AppDatabase.share().deviceDao().insert(list)
        allDevice.values.forEach {
            AppDatabase.share().deviceDao().delete(it)
        }
    }

    /** 获取设备列表*/
    suspend fun listDevice(): List<DeviceEntity> {
        return AppDatabase.share().deviceDao().listAll()
    }

    /** 更新产品列表*/
    suspend fun updateProduct(list: List<ProductEntity>) {
        // The product table is fully replaced: everything is deleted first, then the new list is
        // inserted.
        AppDatabase.share().productDao().deleteAll()
        AppDatabase.share().productDao().insert(list)
    }

    /** 保存设备的设备设置信息*/
    suspend fun updateSettings(deviceId: String, list: List<DeviceSetObject>) {
        val deviceRoots = ArrayList<DeviceSettingEntity>()
        list.forEach {
            // Objects whose class SettingClass.parse cannot map are skipped.
            val devicelass = SettingClass.parse(it.javaClass) ?: return@forEach
            // The !! throws if format returns null, and this method has no catch.
            val object2Json = JsonUtils.format(it)!!
            val item = DeviceSettingEntity(mac = deviceId, settingClass = devicelass, content = object2Json)
            deviceRoots.add(item)
        }
        deviceRoots.forEach {
            val orginData = AppDatabase.share()
                .deviceSettingDao()
                .findOne(deviceId, it.settingClass)
            if (orginData != null) {
                it.id = orginData.id
            }
        }
        AppDatabase.share().deviceSettingDao().insert(deviceRoots)
    }

    /** 根据设备ID和设备设置类型查询当前设备的设备设置信息*/
    suspend fun <T> findSetting(deviceId: String, clz: Class<T>): T? {
        // An unmapped class yields null, the same as a missing row.
        val devicelass = SettingClass.parse(clz) ?: return null
        val deviceItem = AppDatabase
            .share()
            .deviceSettingDao()
            .findOne(deviceId, devicelass)

        if (deviceItem != null) {
            // Parse failures are logged and reported as null instead of being thrown.
            return try {
                //这里描述的是数据库读取结果
                JsonUtils.parse(deviceItem.content, clz)
            } catch (e: Exception) {
                e.printStackTrace()
                FileLog.writeCrash(e)
                null
            }
        }
        return null
    }

    /**保存当前设备的设备设置信息*/
    suspend fun saveSetting(deviceId: String, obj: DeviceSetObject) {
        try {
            // An unmapped class returns quietly; any other exception, including one from !!, is
            // logged and swallowed.
            val devicelass = SettingClass.parse(obj.javaClass) ?: return
            val object2Json = JsonUtils.format(obj)!!
            val item = DeviceSettingEntity(mac = deviceId, settingClass = devicelass, content = object2Json)
            val orginData = AppDatabase.share()
                .deviceSettingDao()
                .findOne(deviceId, item.settingClass)
            if (orginData != null) {
                item.id = orginData.id
            }
            AppDatabase.share().deviceSettingDao().insert(item)
        } catch (e: Exception) {
            FileLog.writeCrash(e)
            e.printStackTrace()
        }
    }


}
