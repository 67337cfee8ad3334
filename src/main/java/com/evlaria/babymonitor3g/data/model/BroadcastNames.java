/*
 * Enumerates broadcast names, and each constant builds an Intent and an IntentFilter whose action
 * is the constant's own name. A sender and a receiver that use the same constant therefore match,
 * for example on action "RoomChanged".
 */
package com.evlaria.babymonitor3g.data.model;

import android.content.Intent;
import android.content.IntentFilter;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BroadcastNames {
    RoomChanged,
    DeviceDeleted,
    MoveParentToFront,
    BoardingNextPage;

    private static final EnumEntries<BroadcastNames> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Each constant builds these once and shares them, so getIntent returns the same Intent object
     * on every call and any extras put on it stay there.
     */
    private final IntentFilter intentFilter = new IntentFilter(name());
    private final Intent intent = new Intent(name());
    
    public final IntentFilter getIntentFilter() {
        return intentFilter;
    }
    
    public final Intent getIntent() {
        return intent;
    }
    
    BroadcastNames() {
    }
    
    public static EnumEntries<BroadcastNames> getEntries() {
        return $ENTRIES;
    }
}
