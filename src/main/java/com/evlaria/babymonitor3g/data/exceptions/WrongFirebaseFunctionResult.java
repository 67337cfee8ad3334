/*
 * Checked exception with no message, cause or extra fields.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class WrongFirebaseFunctionResult extends Exception {}
