package com.evlaria.babymonitor3g.data.model.pairing;

import b7.a_2;
import b7.b_2;

public enum UnpairType {
    SELF,
    BOTH,
    OTHER;

    /**
     * Built once from values(), so it follows declaration order: SELF, BOTH, OTHER.
     */
    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
