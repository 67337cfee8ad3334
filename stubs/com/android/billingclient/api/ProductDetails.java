// Stand-in for Play Billing's com.android.billingclient.api.ProductDetails, read from catalogue.txt.
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
  private final String productId;
  final String productType;
  private final String title;
  private final String name;
  private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

  ProductDetails(String productId, String productType, String title, String name,
      List<SubscriptionOfferDetails> subscriptionOfferDetails) {
    this.productId = productId;
    this.productType = productType;
    this.title = title;
    this.name = name;
    this.subscriptionOfferDetails = subscriptionOfferDetails;
  }

  public String getProductId() {
    return productId;
  }

  public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
    return subscriptionOfferDetails;
  }

  public static final class SubscriptionOfferDetails {
    private final String offerToken;
    private final PricingPhases pricingPhases;

    SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
      this.offerToken = offerToken;
      this.pricingPhases = pricingPhases;
    }

    public String getOfferToken() {
      return offerToken;
    }

    public PricingPhases getPricingPhases() {
      return pricingPhases;
    }
  }

  public static final class PricingPhases {
    private final List<PricingPhase> pricingPhaseList;

    PricingPhases(List<PricingPhase> pricingPhaseList) {
      this.pricingPhaseList = pricingPhaseList;
    }

    public List<PricingPhase> getPricingPhaseList() {
      return pricingPhaseList;
    }
  }

  public static final class PricingPhase {
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String formattedPrice;
    private final String billingPeriod;
    private final int billingCycleCount;

    PricingPhase(long priceAmountMicros, String priceCurrencyCode, String formattedPrice,
        String billingPeriod, int billingCycleCount) {
      this.priceAmountMicros = priceAmountMicros;
      this.priceCurrencyCode = priceCurrencyCode;
      this.formattedPrice = formattedPrice;
      this.billingPeriod = billingPeriod;
      this.billingCycleCount = billingCycleCount;
    }

    public long getPriceAmountMicros() {
      return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
      return priceCurrencyCode;
    }

    public String getFormattedPrice() {
      return formattedPrice;
    }

    public String getBillingPeriod() {
      return billingPeriod;
    }

  }
}
