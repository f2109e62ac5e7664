/*
 * Global key-value settings kept in a Preferences DataStore, with put, get and clear forwarded to
 * DataStore extension helpers.
 */
package com.calrovia.alice.app

import android.content.Context

import androidx.datastore.preferences.preferencesDataStore

/**
 *  全局配置
 */
object AppStoreRepository {

    val Context.appDataStore by preferencesDataStore(name = "app_data_store.pb")
    /**
     * Resolved when the object is first used, so AppHolder.init must already have run.
     */
    private val dataStore = AppHolder.context.appDataStore

    fun putData(key: String, value: Any?) {
        dataStore.putData(key, value)
    }

    fun <T> getData(key: String, defaultValue: T): T = dataStore.getData(key, defaultValue)

    fun clear() {
        dataStore.clear()
    }
}
