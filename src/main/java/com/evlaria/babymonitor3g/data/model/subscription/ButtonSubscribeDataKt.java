/*
 * Empty final class in the subscription model package; it declares no members.
 */
package com.evlaria.babymonitor3g.data.model.subscription;

public final class ButtonSubscribeDataKt {}
