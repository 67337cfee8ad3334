/*
 * Checked exception that keeps its message in its own field and returns it from getMessage.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class RealtimeDatabasePermissionDenied extends Exception {

    private final String message;

    public RealtimeDatabasePermissionDenied(String message) {
        super(message);
        this.message = message;
    }

    /**
     * Returns the stored field, which holds the same value that was passed to super.
     */
    @Override
    public String getMessage() {
        return this.message;
    }
}
