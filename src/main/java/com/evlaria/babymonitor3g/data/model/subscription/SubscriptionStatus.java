package com.evlaria.babymonitor3g.data.model.subscription;

import b7.a_2;
import b7.b_2;

public enum SubscriptionStatus {
    NO,
    YES,
    GRACE_PERIOD;

    /**
     * Built once from values(), keeping the declaration order NO, YES, GRACE_PERIOD.
     */
    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
