/*
 * Checked exception with no fields, so only its type carries meaning.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class WrongChildDataException extends Exception {}
