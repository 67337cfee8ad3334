/*
 * Untyped callback that takes two Objects and returns nothing.
 */
package app.functional;

public interface PairConsumer {

    void accept(final Object first, final Object second);

}
