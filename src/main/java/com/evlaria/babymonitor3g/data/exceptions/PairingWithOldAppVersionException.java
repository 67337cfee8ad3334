/*
 * Checked exception that carries a PairingDevice, which the constructor sets once and
 * getPairingDevice returns.
 */
package com.evlaria.babymonitor3g.data.exceptions;

import com.evlaria.babymonitor3g.data.model.pairing.PairingDevice;

public final class PairingWithOldAppVersionException extends Exception {

    /**
     * The value is stored exactly as passed, null included, and is never reassigned.
     */
    private final PairingDevice pairingDevice;

    public PairingWithOldAppVersionException(PairingDevice pairingDevice) {
        this.pairingDevice = pairingDevice;
    }

    public final PairingDevice getPairingDevice() {
        return pairingDevice;
    }
}
