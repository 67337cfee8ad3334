/*
 * Checked exception whose constructor turns a null message into an empty string.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class InvalidCallableFuncArgument extends Exception {

    public InvalidCallableFuncArgument(String message) {
        super(message == null ? "" : message);
    }
}
