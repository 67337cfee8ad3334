/*
 * Lists the pairing methods Qr, Link and Code. getEntries returns the Kotlin EnumEntries list,
 * which is built from values() once at class load.
 */
package com.evlaria.babymonitor3g.data.model.analytics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PairingMethod {
    Qr,
    Link,
    Code;

    private static final EnumEntries<PairingMethod> $ENTRIES = EnumEntriesKt.enumEntries(values());
    
    PairingMethod() {
    }
    
    public static EnumEntries<PairingMethod> getEntries() {
        return $ENTRIES;
    }
}
