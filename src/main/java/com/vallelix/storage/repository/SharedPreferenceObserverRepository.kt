/*
 * Exposes single SharedPreferences entries as Flows that update when the entry changes. observeKey
 * seeds a MutableStateFlow with the current value, then adds a listener that re-reads the entry
 * through getItem whenever its key changes. The listener is registered when collection starts and
 * unregistered when it completes.
 */
package com.vallelix.storage.repository

import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

class SharedPreferenceObserverRepository(val sharedPreferences: SharedPreferences) {

    inline fun <reified T : Any> observeKey(key: String, defaultValue: T? = null): Flow<T?> =
        MutableStateFlow(
            value = when (T::class) {
                String::class -> sharedPreferences.getString(key, defaultValue as? String) as T?
                Int::class -> sharedPreferences.getInt(key, (defaultValue ?: 0) as Int) as T
                Long::class -> sharedPreferences.getLong(key, (defaultValue ?: 0L) as Long) as T
                Boolean::class -> sharedPreferences.getBoolean(key, (defaultValue ?: false) as Boolean) as T
                Float::class -> sharedPreferences.getFloat(key, (defaultValue ?: 0f) as Float) as T
                // Any Set type argument lands here, but the entry is always read as a string set.
                Set::class -> sharedPreferences.getStringSet(key, defaultValue as? Set<String>) as T?
                else -> throw IllegalArgumentException("generic type not handled ${T::class.java.name}")
            }
        ).let { stateFlow ->
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
                if (key == changedKey) {
                    try {
                        // Uses the same type argument and default as the first read, so updates
                        // follow the same defaulting rules.
                        stateFlow.value = getItem(key, defaultValue)
                    } catch (exception: Exception) {
                        // A failed read, such as a stored value of another type, is emitted as
                        // null instead of ending the flow.
                        stateFlow.value = null
                    }
                }
            }
            // The listener is only registered while the flow is being collected
            return@let stateFlow
                .onCompletion { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
                .onStart { sharedPreferences.registerOnSharedPreferenceChangeListener(listener) }
        }

    /**
     * Picks the typed getter from the reified type; unsupported types throw
     * IllegalArgumentException.
     */
    inline fun <reified T : Any> getItem(key: String, defaultValue: T?): T? {
        return when (T::class) {
            String::class -> sharedPreferences.getString(key, defaultValue as? String) as T?
            Int::class -> sharedPreferences.getInt(key, (defaultValue ?: 0) as Int) as T
            Long::class -> sharedPreferences.getLong(key, (defaultValue ?: 0L) as Long) as T
            Boolean::class -> sharedPreferences.getBoolean(key, (defaultValue ?: false) as Boolean) as T
            Float::class -> sharedPreferences.getFloat(key, (defaultValue ?: 0f) as Float) as T
            Set::class -> sharedPreferences.getStringSet(key, defaultValue as? Set<String>) as T?
            else -> throw IllegalArgumentException("generic type not handled ${T::class.java.name}")
        }
    }
}
