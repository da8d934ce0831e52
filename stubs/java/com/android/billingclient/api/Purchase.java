// Stand-in for Google Play Billing's Purchase (not the real library): made only by
// BillingTestSupport, for a test.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    /**
     * Lacks the real UNSPECIFIED_STATE (0); only PURCHASED and PENDING are defined.
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final String productType;
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    private final String orderId;
    boolean acknowledged;

    Purchase(String productId, String productType, int purchaseState, String purchaseToken, String orderId) {
        this.products = Collections.singletonList(productId);
        this.productType = productType;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }
}
