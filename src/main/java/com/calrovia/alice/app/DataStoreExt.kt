/*
 * Wraps a Preferences DataStore in blocking get and put helpers that pick the stored type at run
 * time and use plain string keys. putData and getData choose a typed key from the runtime type of
 * the value or the default, then call the matching typed helper. A value must therefore be read
 * back with a default of the same type it was written with. The typed writers suspend inside edit.
 * The readers, putData and clear wrap their work in runBlocking and hold the calling thread until
 * the DataStore finishes.
 */
package com.calrovia.alice.app

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

fun DataStore<Preferences>.putData(key: String, any: Any?) {
    // Suspend under the hood till writing to the DataStore is done
    runBlocking {
        // Any other type, null included, matches no branch, so nothing is written.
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

@Suppress("UNCHECKED_CAST")
fun <T> DataStore<Preferences>.getData(key: String, default: T): T {
    // The runtime type of default selects the branch, so getData("count", 0) goes to getInt and
    // returns the stored Int or 0; a null or unsupported default throws instead.
    return when (default) {
        is String -> getString(key, default)
        is Int -> getInt(key, default)
        is Long -> getLong(key, default)
        is Float -> getFloat(key, default)
        is Double -> getDouble(key, default)
        is Boolean -> getBoolean(key, default)
        else -> throw IllegalArgumentException("This type cannot be saved to the Data Store")
    } as T
}

/**
 * Returns the snapshot that edit produces after every key is removed, so the result is empty.
 */
fun DataStore<Preferences>.clear(): Preferences {
    return runBlocking {
        edit { pref ->
            pref.clear()
        }
    }
}

suspend fun DataStore<Preferences>.putString(key: String, value: String) {
    // edit applies the change as one transaction and returns only after it is stored.
    edit { pref ->
        pref[stringPreferencesKey(key)] = value
    }
}

suspend fun DataStore<Preferences>.putInt(key: String, value: Int) {
    edit { pref ->
        pref[intPreferencesKey(key)] = value
    }
}

suspend fun DataStore<Preferences>.putLong(key: String, value: Long) {
    edit { pref ->
        pref[longPreferencesKey(key)] = value
    }
}

suspend fun DataStore<Preferences>.putFloat(key: String, value: Float) {
    edit { pref ->
        pref[floatPreferencesKey(key)] = value
    }
}

suspend fun DataStore<Preferences>.putDouble(key: String, value: Double) {
    edit { pref ->
        pref[doublePreferencesKey(key)] = value
    }
}

suspend fun DataStore<Preferences>.putBoolean(key: String, value: Boolean) {
    edit { pref ->
        pref[booleanPreferencesKey(key)] = value
    }
}

fun DataStore<Preferences>.getString(key: String, default: String): String {
    // Suspend under the hood till reading from the DataStore is done
    return runBlocking {
        // first takes the current snapshot from the data flow, so the read ends instead of waiting
        // for later changes; a missing key yields default.
        data
            .map { prefs ->
                prefs[stringPreferencesKey(key)] ?: default
            }
            .first()
    }
}

fun DataStore<Preferences>.getInt(key: String, default: Int): Int {
    return runBlocking {
        data
            .map { prefs ->
                prefs[intPreferencesKey(key)] ?: default
            }
            .first()
    }
}

fun DataStore<Preferences>.getLong(key: String, default: Long): Long {
    return runBlocking {
        data
            .map { prefs ->
                prefs[longPreferencesKey(key)] ?: default
            }
            .first()
    }
}

fun DataStore<Preferences>.getFloat(key: String, default: Float): Float {
    return runBlocking {
        data
            .map { prefs ->
                prefs[floatPreferencesKey(key)] ?: default
            }
            .first()
    }
}

fun DataStore<Preferences>.getDouble(key: String, default: Double): Double {
    return runBlocking {
        data
            .map { prefs ->
                prefs[doublePreferencesKey(key)] ?: default
            }
            .first()
    }
}

fun DataStore<Preferences>.getBoolean(key: String, default: Boolean): Boolean {
    return runBlocking {
        data
            .map { prefs ->
                prefs[booleanPreferencesKey(key)] ?: default
            }
            .first()
    }
}
