/*
 * Untyped test of one Object argument that returns a boolean.
 */
package app.functional;

public interface Predicate {

    boolean test(final Object first);

}
