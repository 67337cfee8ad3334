// Stand-in for rx-preferences' RxSharedPreferences (com.f2prateek.rx.preferences2) on RxJava 3; the served 2.0.1 is RxJava 2 only.
package com.f2prateek.rx.preferences2

import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Observable

/**
 * Serves only boolean, int, long, string, enum and converter-backed preferences, unlike
 * rx-preferences, which also offers float and string-set preferences and one-argument getInteger
 * and getLong.
 */
class RxSharedPreferences private constructor(private val preferences: SharedPreferences) {

    /** Emits each changed key; listeners are held strongly here, as SharedPreferences keeps them weakly. */
    private val keyChanges: Observable<String> = Observable.create<String> { emitter ->
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key != null) emitter.onNext(key)
        }
        emitter.setCancellable { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }.share()

    fun getBoolean(key: String): Preference<Boolean> = getBoolean(key, false)

    fun getBoolean(key: String, defaultValue: Boolean): Preference<Boolean> =
        RealPreference(key, defaultValue, { p, k, d -> p.getBoolean(k, d) }, { e, k, v -> e.putBoolean(k, v) })

    fun getInteger(key: String, defaultValue: Int): Preference<Int> =
        RealPreference(key, defaultValue, { p, k, d -> p.getInt(k, d) }, { e, k, v -> e.putInt(k, v) })

    fun getLong(key: String, defaultValue: Long): Preference<Long> =
        RealPreference(key, defaultValue, { p, k, d -> p.getLong(k, d) }, { e, k, v -> e.putLong(k, v) })

    fun getString(key: String): Preference<String> = getString(key, "")

    fun getString(key: String, defaultValue: String): Preference<String> =
        RealPreference(key, defaultValue, { p, k, d -> p.getString(k, d) ?: d }, { e, k, v -> e.putString(k, v) })

    fun <T : Enum<T>> getEnum(key: String, defaultValue: T, enumClass: Class<T>): Preference<T> =
        getObject(key, defaultValue, object : Preference.Converter<T> {
            override fun deserialize(serialized: String): T = java.lang.Enum.valueOf(enumClass, serialized)
            override fun serialize(value: T): String = value.name
        })

    fun <T : Any> getObject(key: String, defaultValue: T, converter: Preference.Converter<T>): Preference<T> =
        RealPreference(key, defaultValue,
            { p, k, d -> p.getString(k, null)?.let { converter.deserialize(it) } ?: d },
            { e, k, v -> e.putString(k, converter.serialize(v)) })

    private inner class RealPreference<T : Any>(
        private val key: String,
        private val defaultValue: T,
        private val read: (SharedPreferences, String, T) -> T,
        private val write: (SharedPreferences.Editor, String, T) -> Unit
    ) : Preference<T> {
        override fun get(): T = if (preferences.contains(key)) read(preferences, key, defaultValue) else defaultValue
        override fun set(value: T) = preferences.edit().also { write(it, key, value) }.apply()
        override fun isSet(): Boolean = preferences.contains(key)
        override fun delete() = preferences.edit().remove(key).apply()
        override fun asObservable(): Observable<T> =
            keyChanges.filter { it == key }.startWithItem(key).map { get() }
    }

    companion object {
        @JvmStatic
        fun create(preferences: SharedPreferences): RxSharedPreferences = RxSharedPreferences(preferences)
    }
}
