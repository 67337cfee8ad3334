/*
 * Enumerates 35 progress states that carry no fields. getEntries returns them in declaration order
 * as a Kotlin EnumEntries list, which is built once at class load.
 */
package com.evlaria.babymonitor3g.data.model.analytics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UserProgressState {
    /**
     * Declaration order fixes ordinal() and the order of the entries, so Boarding is 0 and
     * Purchased is 34. Inserting a constant shifts every later ordinal, and renaming one changes
     * its name() and valueOf key.
     */
    Boarding,
    ShareLinkBoarding,
    RolePicker,
    RolePickerNoNetwork,
    ShareLinkPicker,
    BabyScanner,
    ParentQrCode,
    CodePairingPicker,
    CodePairingChild,
    CodePairingParent,
    CodePairingCodeEntered,
    CodePairingWrongCode,
    CodePairingConfirmationDialog,
    CodePairingDismiss,
    ScannerError,
    ScannerWrongQr,
    WrongLink,
    LinkNotificationSuccess,
    QrShowSuccess,
    LinkApplySuccess,
    ScannerSuccess,
    CodePairChildSuccess,
    CodePairParentSuccess,
    MainScreen,
    ChildOpen,
    ChildPermissionGranted,
    ChildOnline,
    ChildParentConnected,
    ParentOpen,
    ParentConnectedToChild,
    ParentRtcConnected,
    ParentSubscriptionShow,
    LiteVersionAccepted,
    PurchaseClick,
    Purchased;

    /**
     * Built from values() once when the class loads, and getEntries returns this same list.
     */
    private static final EnumEntries<UserProgressState> $ENTRIES = EnumEntriesKt.enumEntries(values());
    
    UserProgressState() {
    }
    
    public static EnumEntries<UserProgressState> getEntries() {
        return $ENTRIES;
    }
}
