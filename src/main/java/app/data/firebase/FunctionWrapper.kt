/*
 * Adapts a one-argument Kotlin lambda to RxJava's Function and returns its result unchanged.
 */
package app.data.firebase

class FunctionWrapper(private val function: (Any) -> Any) : io.reactivex.rxjava3.functions.Function<Any, Any> {

    override fun apply(t: Any): Any {
        return function(t)
    }
}
