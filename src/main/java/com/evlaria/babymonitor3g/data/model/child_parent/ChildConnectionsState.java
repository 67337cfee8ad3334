/*
 * Lists three connection states, each tied to a string resource id from ResourceIds that
 * getStringRes returns. getEntries exposes them in declaration order.
 */
package com.evlaria.babymonitor3g.data.model.child_parent;

import androidx.annotation.StringRes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.res.ResourceIds;

public enum ChildConnectionsState {
    /**
     * The order runs from zero to two connections, so each ordinal() equals its count, for example
     * TWO_CONNECTED is 2.
     */
    DISCONNECTED(ResourceIds.childDisconnected),
    ONE_CONNECTED(ResourceIds.childOneConnected),
    TWO_CONNECTED(ResourceIds.childTwoConnected);

    private static final EnumEntries<ChildConnectionsState> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int stringRes;
    
    ChildConnectionsState(@StringRes int stringRes) {
        this.stringRes = stringRes;
    }
    
    public final int getStringRes() {
        return stringRes;
    }
    
    public static EnumEntries<ChildConnectionsState> getEntries() {
        return $ENTRIES;
    }
}
