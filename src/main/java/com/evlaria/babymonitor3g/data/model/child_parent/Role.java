/*
 * Lists three roles, each holding a string resource id from ResourceIds. Every Java enum is
 * already Serializable, so a serialized Role is stored by its constant name.
 */
package com.evlaria.babymonitor3g.data.model.child_parent;

import androidx.annotation.StringRes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.res.ResourceIds;

import java.io.Serializable;

public enum Role implements Serializable {
    ParentRole(ResourceIds.roleParent),
    ChildRole(ResourceIds.roleChild),
    NoRole(ResourceIds.roleNone);

    private static final EnumEntries<Role> $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set once per constant, and getStringRes returns it unchanged.
     */
    private final int stringRes;
    
    Role(@StringRes int stringRes) {
        this.stringRes = stringRes;
    }
    
    public final int getStringRes() {
        return stringRes;
    }
    
    public static EnumEntries<Role> getEntries() {
        return $ENTRIES;
    }
}
