package app.data.firebase

import com.evlaria.babymonitor3g.data.model.Optional
import r6.i_2

fun i_2<Optional>.unwrapOptionals(): i_2<Any> {
    // wrapped is forced with !!, which throws if a null ever reaches the second lambda.
    return F { it.wrapped != null }.a0 { it.wrapped!! }
}
