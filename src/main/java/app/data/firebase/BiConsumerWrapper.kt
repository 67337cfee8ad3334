/*
 * Adapts a two-argument Kotlin lambda to RxJava's BiConsumer by forwarding both values.
 */
package app.data.firebase

class BiConsumerWrapper(private val function: (Any, Any) -> Unit) : io.reactivex.rxjava3.functions.BiConsumer<Any, Any> {

    override fun accept(t: Any, u: Any) {
        function(t, u)
    }
}
