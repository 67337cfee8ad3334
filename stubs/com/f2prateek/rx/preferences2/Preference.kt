// Stand-in for rx-preferences' Preference (com.f2prateek.rx.preferences2) on RxJava 3; the served 2.0.1 is RxJava 2 only.
package com.f2prateek.rx.preferences2

import io.reactivex.rxjava3.core.Observable

interface Preference<T : Any> {
    fun get(): T
    fun set(value: T)
    fun isSet(): Boolean
    fun delete()
    fun asObservable(): Observable<T>

    interface Converter<T : Any> {
        fun deserialize(serialized: String): T
        fun serialize(value: T): String
    }
}
