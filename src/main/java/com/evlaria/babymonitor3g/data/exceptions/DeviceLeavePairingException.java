/*
 * Empty checked exception, declared against the fully qualified java.lang.Exception.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class DeviceLeavePairingException extends java.lang.Exception {
}
