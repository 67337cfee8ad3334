/*
 * Single-method interface for anything whose work can be cancelled.
 */
package app.functional;

public interface Cancellable {

    void cancel();

}
