/*
 * Untyped test of two Object arguments that returns a boolean.
 */
package app.functional;

public interface BiPredicate {

    boolean test(final Object first, final Object second);

}
