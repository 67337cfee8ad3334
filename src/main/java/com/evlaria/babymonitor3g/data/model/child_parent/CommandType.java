/*
 * Lists fourteen command constants with no fields, and getEntries exposes them in declaration
 * order.
 */
package com.evlaria.babymonitor3g.data.model.child_parent;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CommandType {
    /**
     * Most constants come in ON/OFF or ENABLE/DISABLE pairs. CAMERA_SWITCH and BLANK_COMMAND have
     * no pair, and BLANK_COMMAND comes last with ordinal 13.
     */
    CHILD_VIDEO_ON,
    CHILD_VIDEO_OFF,
    CHILD_VIDEO_ENABLE,
    CHILD_VIDEO_DISABLE,
    PARENT_VIDEO_ON,
    PARENT_VIDEO_OFF,
    CHILD_AUDIO_ON,
    CHILD_AUDIO_OFF,
    TORCH_ON,
    TORCH_OFF,
    MUTE_ON,
    MUTE_OFF,
    CAMERA_SWITCH,
    BLANK_COMMAND;

    private static final EnumEntries<CommandType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    
    CommandType() {
    }
    
    public static EnumEntries<CommandType> getEntries() {
        return $ENTRIES;
    }
}
