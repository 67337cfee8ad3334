/*
 * Drops Optional items whose wrapped value is null and emits only the unwrapped non-null values.
 */
package app.data.firebase

import com.evlaria.babymonitor3g.data.model.Optional
import io.reactivex.rxjava3.core.Flowable

fun <T : Any> Flowable<Optional<T>>.unwrapOptionals(): Flowable<T> {
    return filter { it.wrapped != null }.map { it.wrapped!! }
}
