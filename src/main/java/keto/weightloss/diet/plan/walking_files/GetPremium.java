/*
 * Both entry points, callIAP for buying and getPrice for price and ownership, go through connect.
 * connect builds a BillingClient with this object as its purchase listener and runs the given step
 * only after setup answers OK. Purchases from the buy flow and owned subscriptions found by
 * getPrice both end in handlePurchase, which acknowledges the purchase and writes the flag. The
 * productId stored by callIAP is the state shared with onPurchasesUpdated, which handles only
 * purchases of that product.
 */
package keto.weightloss.diet.plan.walking_files;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Six-month subscription purchase (a SUBS product), started from BuyPremiumDialog. A completed
 * purchase is acknowledged and sets "sixMonthSubscribed", which frees the premium workout days.
 * getPrice, called by the home at start, stores the dialog's price and trial and restores or
 * clears "sixMonthSubscribed" from the owned subscriptions.
 */
public class GetPremium implements PurchasesUpdatedListener {
    /**
     * connect replaces this on every call, so launchIAP and handlePurchase act on the client built
     * most recently.
     */
    private BillingClient billingClient;
    Activity activity;
    SharedPreferences sharedPreferences;
    /**
     * Stays empty until callIAP, so onPurchasesUpdated only matches purchases once a purchase has
     * been started through callIAP.
     */
    String productId = "";

    public GetPremium(Context c, Activity a) {
        activity = a;
        sharedPreferences = c.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    public void callIAP(Context context, String productId, String name) {
        this.productId = productId;
        Log.d("premiumcalling", "callIAP " + name + " " + productId);
        // The launch waits for billing setup; if setup does not report OK, no purchase screen
        // opens and the call has no further effect.
        connect(context, () -> launchIAP(productId));
    }

    private void connect(Context context, Runnable onConnected) {
        // Passing this as listener routes the buy flow's results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(GetPremium.this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Any other response code drops onConnected, and the dialog values and
                // subscription flag keep whatever they held before.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onConnected.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Both getPrice and launchIAP query the same single product as a subscription, so a one-time
     * product id would return no details.
     */
    private static QueryProductDetailsParams subscriptionQuery(String productId) {
        return QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()))
                .build();
    }

    public void getPrice(Context context, String productId) {
        connect(context, () -> {
            billingClient.queryProductDetailsAsync(subscriptionQuery(productId), (result, list) -> {
                for (ProductDetails productDetails : list) {
                    if (productDetails.getSubscriptionOfferDetails() == null) {
                        continue;
                    }
                    // BuyPremiumDialog shows "6month" as the price and "6month_trial" (such as
                    // "P7D") as the free days; the last paid phase is the recurring price.
                    String trial = "";
                    // Only the first offer's phases are read. Example: a free P7D phase (0 micros)
                    // and then a paid phase sets trial to "P7D" and "6month" to that paid phase's
                    // formatted price.
                    for (ProductDetails.PricingPhase phase : productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList()) {
                        if (phase.getPriceAmountMicros() == 0) {
                            trial = phase.getBillingPeriod();
                        } else {
                            sharedPreferences.edit().putString("6month", phase.getFormattedPrice()).apply();
                        }
                    }
                    // Written for every product with offers, so an offer with no free phase clears
                    // "6month_trial" to an empty string.
                    sharedPreferences.edit().putString("6month_trial", trial).apply();
                }
            });
            // Runs next to the details query without waiting for it; the two callbacks write
            // different keys.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (result, purchases) -> {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                // A subscription no longer owned (lapsed or on a new install) locks the premium days.
                sharedPreferences.edit().putBoolean("sixMonthSubscribed", false).apply();
                // The flag returns to true only through handlePurchase, so an owned but still
                // pending subscription leaves the premium days locked.
                for (Purchase purchase : purchases) {
                    if (purchase.getProducts().contains(productId)) {
                        handlePurchase(purchase);
                    }
                }
            });
        });
    }

    void launchIAP(String productId) {
        billingClient.queryProductDetailsAsync(subscriptionQuery(productId), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                for (ProductDetails productDetails : list) {
                    // With a null activity no billing screen can be launched, so the details are
                    // ignored.
                    if (productId.equals(productDetails.getProductId()) && activity != null) {
                        String token = "";
                        if (productDetails.getSubscriptionOfferDetails() != null) {
                            token = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                        }
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .setOfferToken(token)
                                                .build()))
                                .build();
                        billingClient.launchBillingFlow(activity, billingFlowParams);
                    }
                }
            }
        });
    }

    void handlePurchase(Purchase purchase) {
        // Pending or unknown states change nothing; the update sent once the purchase completes
        // will handle it.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // Acknowledging only unacknowledged purchases lets getPrice replay restored purchases
        // without repeating the call; the result is only logged, and the flag below is set
        // whatever it returns.
        if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build(),
                    billingResult -> Log.d("onAcknowledge", billingResult.getDebugMessage() + ""));
        }
        sharedPreferences.edit().putBoolean("sixMonthSubscribed", true).apply();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A cancelled or failed flow, or a null list, leaves the stored flag as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains(productId)) {
                    handlePurchase(purchase);
                }
            }
        }
    }
}
