/*
 * Untyped function from two Object arguments to one Object result.
 */
package app.functional;

public interface BinaryFunction {

    Object apply(final Object first, final Object second);

}
