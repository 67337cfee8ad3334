/*
 * Checked exception that carries no state and uses the default constructor.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class DeletedFromRoom extends Exception {}
