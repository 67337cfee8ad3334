/*
 * Checked exception with no fields, message or constructor of its own.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class ChildDismissedPairingException extends Exception {}
