/*
 * Checked exception with no body, so its message is always null.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class DontShowSubscriptionDialogException extends Exception {
}
