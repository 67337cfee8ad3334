/*
 * Adapts a boolean Kotlin lambda to RxJava's Predicate and returns the lambda's result as the test
 * outcome.
 */
package app.data.firebase

class PredicateWrapper(private val function: (Any) -> Boolean) : io.reactivex.rxjava3.functions.Predicate<Any> {

    override fun test(t: Any): Boolean {
        return function(t)
    }
}
