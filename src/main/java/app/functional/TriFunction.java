/*
 * Untyped function from three Object arguments to one Object result.
 */
package app.functional;

public interface TriFunction {

    Object apply(final Object first, final Object second, final Object third);

}
