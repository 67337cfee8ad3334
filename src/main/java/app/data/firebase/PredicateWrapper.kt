package app.data.firebase

/**
 * Returns function's result unchanged. Anything it throws reaches the caller.
 */
class PredicateWrapper(private val function: (Any) -> Boolean) : y6.j_2<Any> {

    override fun test(t: Any): Boolean {
        return function(t)
    }
}
