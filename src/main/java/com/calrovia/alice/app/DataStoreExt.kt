package com.calrovia.alice.app

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * Blocks the calling thread until the write is committed, so calling it on the main thread stalls
 * the UI for the duration of the disk write.
 */
fun DataStore<Preferences>.putData(key: String, any: Any?) {
    // Suspend under the hood till writing to the DataStore is done
    runBlocking {
        // Null or any unlisted type matches no branch, so nothing is written and an existing value
        // is left in place.
        when (any) {
            is String -> putString(key, any)
            is Int -> putInt(key, any)
            is Long -> putLong(key, any)
            is Float -> putFloat(key, any)
            is Double -> putDouble(key, any)
            is Boolean -> putBoolean(key, any)
        }
    }
}

/**
 * The runtime type of default picks the key type, so a value must be read back with the same type
 * it was written with. For example, a value saved as 5L needs default 0L, not 0.
 */
fun DataStore<Preferences>.getData(key: String, default: Any?): Any {
    // A null default lands in else and throws.
    return when (default) {
        is String -> getString(key, default)
        is Int -> getInt(key, default)
        is Long -> getLong(key, default)
        is Float -> getFloat(key, default)
        is Double -> getDouble(key, default)
        is Boolean -> getBoolean(key, default)
        else -> throw IllegalArgumentException("This type cannot be saved to the Data Store")
    }
}

/**
 * Removes every key in this store and returns the now-empty snapshot.
 */
fun DataStore<Preferences>.clear(): Preferences {
    return runBlocking {
        edit { pref ->
            pref.clear()
        }
    }
}

suspend fun DataStore<Preferences>.putString(key: String, value: String) {
    edit { pref ->
        pref[PreferencesKeys.stringKey(key)] = value
    }
}

suspend fun DataStore<Preferences>.putInt(key: String, value: Int) {
    edit { pref ->
        pref[PreferencesKeys.intKey(key)] = value
    }
}

suspend fun DataStore<Preferences>.putLong(key: String, value: Long) {
    edit { pref ->
        pref[PreferencesKeys.longKey(key)] = value
    }
}

suspend fun DataStore<Preferences>.putFloat(key: String, value: Float) {
    edit { pref ->
        pref[PreferencesKeys.floatKey(key)] = value
    }
}

suspend fun DataStore<Preferences>.putDouble(key: String, value: Double) {
    edit { pref ->
        pref[PreferencesKeys.doubleKey(key)] = value
    }
}

suspend fun DataStore<Preferences>.putBoolean(key: String, value: Boolean) {
    edit { pref ->
        pref[PreferencesKeys.booleanKey(key)] = value
    }
}

fun DataStore<Preferences>.getString(key: String, default: String): String {
    // Suspend under the hood till reading from the DataStore is done
    return runBlocking {
        // first() takes the current snapshot and stops collecting. A missing key yields default.
        data
            .map { prefs ->
                prefs[PreferencesKeys.stringKey(key)] ?: default
            }
            .first()
    }
}

fun DataStore<Preferences>.getInt(key: String, default: Int): Int {
    return runBlocking {
        data
            .map { prefs ->
                prefs[PreferencesKeys.intKey(key)] ?: default
            }
            .first()
    }
}

fun DataStore<Preferences>.getLong(key: String, default: Long): Long {
    return runBlocking {
        data
            .map { prefs ->
                prefs[PreferencesKeys.longKey(key)] ?: default
            }
            .first()
    }
}

fun DataStore<Preferences>.getFloat(key: String, default: Float): Float {
    return runBlocking {
        data
            .map { prefs ->
                prefs[PreferencesKeys.floatKey(key)] ?: default
            }
            .first()
    }
}

fun DataStore<Preferences>.getDouble(key: String, default: Double): Double {
    return runBlocking {
        data
            .map { prefs ->
                prefs[PreferencesKeys.doubleKey(key)] ?: default
            }
            .first()
    }
}

fun DataStore<Preferences>.getBoolean(key: String, default: Boolean): Boolean {
    return runBlocking {
        data
            .map { prefs ->
                prefs[PreferencesKeys.booleanKey(key)] ?: default
            }
            .first()
    }
}
