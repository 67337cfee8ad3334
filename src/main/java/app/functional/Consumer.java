/*
 * Untyped callback that takes one Object and returns nothing.
 */
package app.functional;

public interface Consumer {

    void accept(final Object first);

}
