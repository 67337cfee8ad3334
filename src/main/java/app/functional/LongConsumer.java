/*
 * Callback that takes a primitive long, so values are not boxed.
 */
package app.functional;

public interface LongConsumer {

    void accept(final long value);

}
