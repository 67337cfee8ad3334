/*
 * Checked exception whose message is "Unknown sku =" followed by the sku, so a null sku gives
 * "Unknown sku =null".
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class WrongSkuNameException extends Exception {
    public WrongSkuNameException(String sku) {
        super("Unknown sku =" + sku);
    }
}
