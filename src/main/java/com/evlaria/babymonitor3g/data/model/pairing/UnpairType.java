/*
 * Enum of three unpairing choices, SELF, BOTH and OTHER, with a Kotlin EnumEntries view that is
 * built once and cached.
 */
package com.evlaria.babymonitor3g.data.model.pairing;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UnpairType {
    SELF,
    BOTH,
    OTHER;

    private static final EnumEntries<UnpairType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<UnpairType> getEntries() {
        return $ENTRIES;
    }
}
