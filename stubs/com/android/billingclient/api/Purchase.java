// Stand-in for Play Billing's com.android.billingclient.api.Purchase. Only test code makes one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
  public @interface PurchaseState {
    int UNSPECIFIED_STATE = 0;
    int PURCHASED = 1;
    int PENDING = 2;
  }

  private final String productId;
  private final int purchaseState;
  private final long purchaseTime;
  private final String purchaseToken;

  Purchase(String productId, int purchaseState, long purchaseTime, String purchaseToken) {
    this.productId = productId;
    this.purchaseState = purchaseState;
    this.purchaseTime = purchaseTime;
    this.purchaseToken = purchaseToken;
  }

  public List<String> getProducts() {
    return Collections.singletonList(productId);
  }

  public int getPurchaseState() {
    return purchaseState;
  }

  public long getPurchaseTime() {
    return purchaseTime;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public String getOrderId() {
    return "GPA." + Integer.toHexString(purchaseToken.hashCode());
  }

  @Override
  public String toString() {
    return "Purchase(" + productId + ", state " + purchaseState + ")";
  }
}
