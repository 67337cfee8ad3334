/*
 * Subscription state with three values, NO, YES and GRACE_PERIOD, whose constants are exposed as a
 * Kotlin EnumEntries list built once when the class loads.
 */
package com.evlaria.babymonitor3g.data.model.subscription;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubscriptionStatus {
    NO,
    YES,
    GRACE_PERIOD;

    private static final EnumEntries<SubscriptionStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SubscriptionStatus> getEntries() {
        return $ENTRIES;
    }
}
