// Stand-in for Play Billing's com.android.billingclient.api.BillingClient. It connects at once, lists
// the products of catalogue.txt, has no purchases, and every purchase flow ends unpaid (cancelled).
// Only test code, in this package, can turn paid purchases on.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class BillingClient {
  public @interface ProductType {
    String INAPP = "inapp";
    String SUBS = "subs";
  }

  public @interface BillingResponseCode {
    int SERVICE_TIMEOUT = -3;
    int FEATURE_NOT_SUPPORTED = -2;
    int SERVICE_DISCONNECTED = -1;
    int OK = 0;
    int USER_CANCELED = 1;
    int SERVICE_UNAVAILABLE = 2;
    int BILLING_UNAVAILABLE = 3;
    int ITEM_UNAVAILABLE = 4;
    int DEVELOPER_ERROR = 5;
    int ERROR = 6;
    int ITEM_ALREADY_OWNED = 7;
    int ITEM_NOT_OWNED = 8;
  }

  public static final class Builder {
    private PurchasesUpdatedListener listener;

    private Builder() {}

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder enablePendingPurchases() {
      return this;
    }

    public BillingClient build() {
      if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
      return new BillingClient(listener);
    }
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  /** Set by test code only: purchase flows end paid and the purchases made are owned. */
  private static boolean paid;
  private static final List<Purchase> owned = new ArrayList<>();

  static synchronized void setPaidForTest(boolean paidFlows) {
    paid = paidFlows;
    if (!paidFlows) owned.clear();
  }

  private static List<ProductDetails> catalogue;

  private final PurchasesUpdatedListener listener;
  private final Handler main = new Handler(Looper.getMainLooper());
  private volatile boolean ready;

  private BillingClient(PurchasesUpdatedListener listener) {
    this.listener = listener;
  }

  private static BillingResult result(int code, String message) {
    return new BillingResult(code, message);
  }

  public boolean isReady() {
    return ready;
  }

  public void startConnection(BillingClientStateListener stateListener) {
    main.post(() -> {
      ready = true;
      stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    });
  }

  public void endConnection() {
    ready = false;
  }

  public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
    main.post(() -> {
      if (!ready) {
        responseListener.onQueryPurchasesResponse(
            result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), Collections.emptyList());
        return;
      }
      List<Purchase> purchases;
      synchronized (BillingClient.class) {
        purchases = new ArrayList<>(owned);
      }
      responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
    });
  }

  public void queryProductDetailsAsync(
      QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
    main.post(() -> {
      if (!ready) {
        responseListener.onProductDetailsResponse(
            result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), Collections.emptyList());
        return;
      }
      List<ProductDetails> found = new ArrayList<>();
      try {
        for (QueryProductDetailsParams.Product product : params.productList) {
          for (ProductDetails details : catalogue()) {
            if (details.getProductId().equals(product.productId)
                && details.productType.equals(product.productType)) {
              found.add(details);
            }
          }
        }
      } catch (IOException e) {
        responseListener.onProductDetailsResponse(result(BillingResponseCode.ERROR, e.toString()), found);
        return;
      }
      responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    });
  }

  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
    if (params.productDetailsParamsList.isEmpty()) {
      return result(BillingResponseCode.DEVELOPER_ERROR, "No product details to purchase.");
    }
    ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
    main.post(() -> {
      Purchase purchase = null;
      synchronized (BillingClient.class) {
        if (paid) {
          purchase = new Purchase(product.getProductId(), Purchase.PurchaseState.PURCHASED,
              System.currentTimeMillis(), UUID.randomUUID().toString());
          owned.add(purchase);
        }
      }
      if (purchase == null) {
        listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "The purchase was not paid."), null);
      } else {
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
      }
    });
    return result(BillingResponseCode.OK, "");
  }

  private static synchronized List<ProductDetails> catalogue() throws IOException {
    if (catalogue != null) return catalogue;
    List<ProductDetails> products = new ArrayList<>();
    try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.txt")) {
      if (in == null) throw new IOException("catalogue.txt is missing");
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      for (String line; (line = reader.readLine()) != null; ) {
        if (line.trim().isEmpty() || line.startsWith("#")) continue;
        String[] fields = line.split("\\|");
        String id = fields[0].trim();
        List<ProductDetails.PricingPhase> phases = new ArrayList<>();
        for (String phase : fields[3].split(";")) {
          String[] p = phase.trim().split(" ");
          phases.add(new ProductDetails.PricingPhase(
              Long.parseLong(p[0]), p[1], p[2], p[3], Integer.parseInt(p[4])));
        }
        products.add(new ProductDetails(id, ProductType.SUBS, fields[1].trim(), fields[1].trim(),
            Collections.singletonList(new ProductDetails.SubscriptionOfferDetails(
                id + ":" + fields[2].trim(), new ProductDetails.PricingPhases(phases)))));
      }
    }
    catalogue = products;
    return catalogue;
  }
}
