// Stand-in test entry (not part of the real Google Play Billing library): the store behind the
// BillingClient stand-in. Only tests call it; nothing in the app may. Call reset() before each test.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingTestSupport {
    static final List<ProductDetails> products = new ArrayList<>();
    static final List<Purchase> owned = new ArrayList<>();
    static final Map<String, Integer> queued = new HashMap<>();
    static final List<String> launched = new ArrayList<>();
    private static int count;

    private BillingTestSupport() {
    }

    /** A product the store sells; the price is its one-time offer (INAPP) or its offer's paid phase (SUBS). */
    public static ProductDetails addProduct(String productId, String productType, String formattedPrice, long priceAmountMicros) {
        ProductDetails details = new ProductDetails(productId, productType, formattedPrice, priceAmountMicros);
        products.add(details);
        return details;
    }

    /** Puts a free phase of billingPeriod (such as "P7D") before the paid phase of a SUBS product's offer. */
    public static void addFreePhase(ProductDetails subscription, String billingPeriod) {
        subscription.getSubscriptionOfferDetails().get(0).pricingPhases.pricingPhaseList
                .add(0, new ProductDetails.PricingPhase("Free", 0, billingPeriod));
    }

    /** A purchase already owned (PURCHASED, not acknowledged), as queryPurchasesAsync will list it. */
    public static Purchase makePurchase(String productId, String productType) {
        return newPurchase(productId, productType, Purchase.PurchaseState.PURCHASED);
    }

    /** The next billing flow for productId ends with a purchase in this state instead of USER_CANCELED. */
    public static void queuePurchase(String productId, int purchaseState) {
        queued.put(productId, purchaseState);
    }

    /** Every purchase made so far (by makePurchase or by a queued flow). */
    public static List<Purchase> purchases() {
        return new ArrayList<>(owned);
    }

    /** Product ids of the billing flows launched so far. */
    public static List<String> launchedProducts() {
        return new ArrayList<>(launched);
    }

    public static void reset() {
        products.clear();
        owned.clear();
        queued.clear();
        launched.clear();
    }

    static Purchase newPurchase(String productId, String productType, int state) {
        count++;
        Purchase purchase = new Purchase(productId, productType, state, "token-" + count, "GPA.0000-" + count);
        owned.add(purchase);
        return purchase;
    }
}
