/*
 * Wraps Google Play Billing for two one-time in-app products, a remove-ads purchase and an
 * assistant purchase, and keeps their state as flags in shared preferences. Callers use getPrice,
 * which connects a new BillingClient, sends the product's formatted price to a PriceListener and
 * re-checks owned purchases, or callIAP, which connects, re-checks owned purchases and then opens
 * the purchase screen through launchIAP. Purchases reported by Play, from the owned-purchase query
 * in refreshPurchaseList or from a finished purchase flow in onPurchasesUpdated, go to
 * handlePurchase. handlePurchase acknowledges them, sets grant flags, logs Firebase Analytics
 * events and may show a thank-you dialog on the UI thread. The billingClient field is replaced on
 * each getPrice or callIAP call, so later steps act on whichever client was built last.
 */
package keto.weightloss.diet.plan.walking_files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.walking_files.dialog.RemoveAdsDialog;
import keto.weightloss.diet.plan.walking_files.dialog.RemoveAdsDialogNew;

/**
 * Registered as the PurchasesUpdatedListener of every BillingClient it builds, so the results of
 * purchase flows it launches come back to onPurchasesUpdated on this same object and can reach the
 * dismiss listeners stored by callIAP.
 */
public class LifeTimePremium implements PurchasesUpdatedListener {
    /**
     * Built anew in getPrice and callIAP. launchIAP, getPurchaseDetails and the acknowledge step
     * in handlePurchase all read this field, so one of those two methods must have run before
     * them.
     */
    private BillingClient billingClient;
    /**
     * Used to launch the billing flow, to show the after-purchase dialogs on its UI thread and to
     * finish the screen after a restart; the steps that need it check it against null first.
     */
    Activity activity;
    /**
     * Used for analytics, resource lookups of the product ids and the restart intent; getPrice and
     * callIAP take their own context for building the client instead.
     */
    Context mContext;
    /**
     * These three callbacks and the dialog are handed to the after-purchase dialogs. callIAP
     * overwrites them only with non-null values, so values from an earlier call stay in place when
     * a later call passes null.
     */
    RemoveAdsDialog.OnDialogDismissListener removeAdsDismissListener = null;
    RemoveAdsDialog removeAdsDialog = null;
    RemoveAdsDialogNew.OnDialogDismissListener lunaDismissListener = null;
    /**
     * Replaced each time a purchase in the PURCHASED state is handled; it only logs the
     * acknowledge result.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    int numVal;
    /**
     * Holds purchase flags, cached prices and popup-shown markers in the "prefs.xml" file; it is
     * opened only when the constructor gets a non-null context.
     */
    SharedPreferences sharedPreferences;
    /**
     * Set true when callIAP's connection succeeds or a purchase update returns OK, and cleared on
     * a user cancel, which is when showDismissNotify gets set to true.
     */
    boolean backFunCalled;


    /**
     * Stores the context and activity and opens the preferences file; nothing connects to Play
     * until getPrice or callIAP is called.
     */
    public LifeTimePremium(Context c, Activity a, int val) {
        numVal = val;
        mContext = c;
        activity = a;
        backFunCalled = false;
        if (c != null) {
            sharedPreferences = c.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        }
    }

    /**
     * Applies one purchase for the product named by name ("removeAds" or "assistant" from the
     * shown callers): only the PURCHASED state grants anything, and it also acknowledges the
     * purchase, logs analytics and may show a one-time thank-you dialog.
     */
    void handlePurchase(Purchase purchase, String name) {
        for (int i = 0; i < purchase.getProducts().size(); i++) {
            Log.e("newCheckPremium", " onQueryPurchasesResponse purchase.getOrderId(): " + purchase.getProducts().get(i));
        }
        if (name.trim().equals("removeAds")) {

        } else if (name.trim().equals("assistant")) {

        }
        // Pending purchases, such as ones awaiting a cash payment, fall through to the PENDING
        // branch and grant nothing until Play reports them again as purchased.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    Log.d("itempurchased", billingResult + "");
                    Log.d("onAcknowledge", billingResult.getDebugMessage() + "");
                }
            };
            // Play Billing expects every purchase to be acknowledged; ones that are already
            // acknowledged, such as those returned again by the owned-purchase query on each
            // launch, are skipped, while the grant flags below are still rewritten.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }


            // Grants ad removal: removeAdsPurchased becomes true and showAds false, each through
            // its own asynchronous apply.
            if (name.trim().equals("removeAds")) {
                sharedPreferences.edit().putBoolean("removeAdsPurchased", true).apply();
                sharedPreferences.edit().putBoolean("showAds", false).apply();

                try {
                    if (mContext != null) {
                        Bundle append = new Bundle();
                        // The same bundle feeds three events; the last event name carries the
                        // app-load count, so with total_appload at 3 it is logged as
                        // "removeAdsBuyCount_3", and with no count stored it falls back to
                        // "removeAdsBuyCount_1".
                        append.putString("language", sharedPreferences.getString("languageset", "en"));
                        append.putString("PremiumBuyFrom", "removeAdsCard");
                        append.putString("currency", sharedPreferences.getString("currencyCode", ""));
                        append.putString("transaction_id", purchase.getOrderId());
                        FirebaseAnalytics.getInstance(mContext).logEvent("removeAdsPurchased", append);

                        FirebaseAnalytics.getInstance(mContext).logEvent("purchase", append);
                        FirebaseAnalytics.getInstance(mContext).logEvent("removeAdsBuyCount_" + sharedPreferences.getInt("total_appload", 1), append);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When appOpened is still false the popup is marked as already shown, so the
                // dialog below only appears once appOpened is true and adsFinishPopupShown has
                // never been set.
                if (sharedPreferences.getBoolean("appOpened", false)) {
                    Log.d("IAPtype", "app already opened ");
                } else {
                    Log.d("IAPtype", "app not opened ");
                    sharedPreferences.edit().putBoolean("adsFinishPopupShown", true).apply();
                }

                try {
                    if (!sharedPreferences.getBoolean("adsFinishPopupShown", false)) {
                        if (activity != null) {
                            // Dialogs must be created on the UI thread, so the dialog work is
                            // posted to the activity rather than run in the billing callback.
                            activity.runOnUiThread(new Runnable() {

                                public void run() {
                                    try {
                                        DisplayMetrics metrics = new DisplayMetrics();
                                        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                        @SuppressWarnings("SuspiciousNameCombination")
                                        int height = metrics.widthPixels;

                                        AfterBuingAdsDialog afterBuingAdsDialog = new AfterBuingAdsDialog(mContext, activity, height, removeAdsDismissListener, removeAdsDialog);
                                        afterBuingAdsDialog.create();
                                        afterBuingAdsDialog.setCancelable(false);
                                        afterBuingAdsDialog.show();

                                        // The flag is set only after show() returns, so the dialog
                                        // appears once per preferences file; if anything throws,
                                        // the flag stays false and the remove-ads dismiss listener
                                        // is called so the caller can carry on.
                                        sharedPreferences.edit().putBoolean("adsFinishPopupShown", true).apply();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (removeAdsDismissListener != null) {
                                            removeAdsDismissListener.onDismiss();
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.d("alerterror", "purchasedjson alert error: " + e.getMessage());
                    e.printStackTrace();
                }
            } else if (name.trim().equals("assistant")) {
                sharedPreferences.edit().putBoolean("assistantNewPremium", true).apply();
                try {
                    if (mContext != null) {
                        Bundle append = new Bundle();
                        append.putString("language", sharedPreferences.getString("languageset", "en"));
                        append.putString("PremiumBuyFrom", "assistantPremiumCard");
                        append.putString("currency", sharedPreferences.getString("currencyCode", ""));
                        append.putString("transaction_id", purchase.getOrderId());
                        FirebaseAnalytics.getInstance(mContext).logEvent("assistantPurchased", append);

                        FirebaseAnalytics.getInstance(mContext).logEvent("purchase", append);
                        FirebaseAnalytics.getInstance(mContext).logEvent("assistantBuyCount_" + sharedPreferences.getInt("total_appload", 1), append);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (sharedPreferences.getBoolean("appOpened", false)) {
                    Log.d("IAPtype", "app already opened ");
                } else {
                    Log.d("IAPtype", "app not opened ");
                    sharedPreferences.edit().putBoolean("assistantPopupShown", true).apply();
                }

                try {
                    // The same gate as for remove ads: the assistant dialog shows only when
                    // appOpened was true and the popup has not been shown before.
                    if (!sharedPreferences.getBoolean("assistantPopupShown", false)) {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {

                                public void run() {
                                    try {
                                        DisplayMetrics metrics = new DisplayMetrics();
                                        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                        @SuppressWarnings("SuspiciousNameCombination")
                                        int height = metrics.widthPixels;

                                        // If building or showing this dialog throws, only the
                                        // stack trace is printed; no dismiss listener is called
                                        // and the flag stays false.
                                        AfterBuingAssistantDialog afterBuingAssistantDialog = new AfterBuingAssistantDialog(mContext, activity, height, lunaDismissListener);
                                        afterBuingAssistantDialog.create();
                                        afterBuingAssistantDialog.setCancelable(false);
                                        afterBuingAssistantDialog.show();

                                        sharedPreferences.edit().putBoolean("assistantPopupShown", true).apply();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.d("alerterror", "purchasedjson alert error: " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                if (name != null && name.trim().equals("removeAds")) {
                    Log.d("removeAds", "in remove ads");
                } else if (name != null && name.trim().equals("assistant")) {
                    Log.d("assistant", "in remove ads");
                } else {
                    sharedPreferences.edit().putBoolean("appOpened", true).apply();
                    Log.d("appppurchased", "yes it is after " + sharedPreferences.getBoolean("appOpened", false));

                    if (mContext != null) {
                        Intent intent = new Intent(mContext, keto.weightloss.diet.plan.Activities.SplashScreen.class);
                        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity
                        // context, and CLEAR_TOP removes screens above an existing SplashScreen
                        // instance.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                        activity.finish();
                    }
                }
            }
            Log.d("purchased", "success");
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.d("monthlySubedaab", "onemonth ");
        } else {
            Log.d("purchasedListepmty", "else ");
        }
    }

    /**
     * Connects a fresh client, then asks for the price of product skuId and reports it through
     * priceListener. It also re-checks owned purchases for the product name sku, which can restore
     * a grant on this device. The mContext parameter here shadows the field of the same name.
     */
    public void getPrice(Context mContext, String sku, String skuId, PriceListener priceListener) {
        Log.e("newCheckPremium", " get price called ");
        billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(LifeTimePremium.this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                try {
                    // Nothing is requested unless setup returns OK, so priceListener is never
                    // called when the connection fails.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Google Play Billing in-app is ready
                        try {
                            // Each request sits in its own try block so that a failure in the
                            // price lookup does not stop the owned-purchase refresh.
                            getPurchaseDetails(skuId, priceListener, sku);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            refreshPurchaseList(mContext, sku, billingClient);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Starts a purchase of productId labelled iapName: it keeps any non-null dismiss callbacks for
     * later results, connects a new client and, once ready, refreshes owned purchases and launches
     * the billing flow.
     */
    public void callIAP(Context context, String productId, String iapName,
                        RemoveAdsDialog.OnDialogDismissListener removeAdsDismissListener,
                        RemoveAdsDialog removeAdsDialog,
                        RemoveAdsDialogNew.OnDialogDismissListener lunaDismissListener) {
        try {
            if (removeAdsDismissListener != null) {
                this.removeAdsDismissListener = removeAdsDismissListener;
            }

            if (removeAdsDialog != null) {
                this.removeAdsDialog = removeAdsDialog;
            }

            if (lunaDismissListener != null) {
                this.lunaDismissListener = lunaDismissListener;
            }

            Log.e("newCheckPremium", " call iap called ");
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(LifeTimePremium.this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Marks that a flow is being started, so a user cancel reported later in
                        // onPurchasesUpdated sets showDismissNotify.
                        backFunCalled = true;
                        // Google Play Billing in-app is ready
                        try {
                            // Both calls only queue asynchronous requests, so the owned-purchase
                            // results and the product-details lookup that opens the purchase
                            // screen can come back in either order.
                            refreshPurchaseList(context, iapName, billingClient);
                            launchIAP(productId, iapName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the in-app purchases Play reports as owned and passes each match for the named
     * product to handlePurchase; names other than "removeAds" and "assistant" query nothing. It
     * uses the client passed in rather than the field.
     */
    public void refreshPurchaseList(Context context, String name, BillingClient billingClient) {
        Log.d("nomoresubscirption", "iapname: " + name + " , " + sharedPreferences.getBoolean("purchased", false) +
                " " + sharedPreferences.getBoolean("monthlySubscribed", false) + " " + sharedPreferences.getBoolean("sixMonthSubscribed", false) + " " + sharedPreferences.getBoolean("ConsumablePremiumFullApp", false));
        Log.e("newCheckPremium", " refresh purchase list called ");
        try {

            if (name != null && name.trim().equals("removeAds")) {
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                                try {
                                    // An empty list clears removeAdsPurchased, so a refunded or
                                    // revoked purchase removes the grant; a response code of -1
                                    // (SERVICE_DISCONNECTED) is excluded so a dropped connection
                                    // does not clear it.
                                    if (purchases.isEmpty()) {
                                        if (billingResult.getResponseCode() != -1) {
                                            sharedPreferences.edit().putBoolean("removeAdsPurchased", false).apply();
                                        }
                                    }
                                    Log.d("removeAds", "purchase size: " + purchases.size());
                                    Log.d("removeAds", "removeAdsPurchased size: " + purchases.size() + " ,response code: " + billingResult.getResponseCode());

                                    for (Purchase purchase : purchases) {
                                        // Matching checks whether the first product id of the
                                        // purchase contains the remove-ads id from resources, so a
                                        // purchase whose ids all differ from that string is
                                        // ignored.
                                        if (purchase.getProducts().get(0).contains(context.getString(R.string.remove_ads_sku))) {
                                            handlePurchase(purchase, "removeAds");
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            else if (name != null && name.trim().equals("assistant")) {
                // Unlike the remove-ads branch, an empty result here leaves assistantNewPremium as
                // it is; only purchases found for the assistant id are re-applied.
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                                try {
                                    for (Purchase purchase : purchases) {
                                        if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_assistant_sku))) {
                                            handlePurchase(purchase, "assistant");
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Looks up the product details for skuName and opens Play's purchase screen for it on the
     * stored activity. showDismissNotify is reset first, so only a cancel after this launch can
     * set it again.
     */
    public void launchIAP(String skuName, String name) {
        try {
            sharedPreferences.edit().putBoolean("showDismissNotify", false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When the client is not connected nothing is launched and no error is reported.
            if (billingClient.isReady()) {
                ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(skuName)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (ProductDetails productDetails : list) {
                                    if (productDetails != null) {
                                        String pId = productDetails.getProductId();
                                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
                                        // Names "lifetime", "removeAds" and "assistant" build
                                        // plain one-time parameters; any other name is treated as
                                        // a subscription and needs an offer token.
                                        if (name != null && name.trim().equals("lifetime")) {
                                            productDetailsParamsList =
                                                    ImmutableList.of(
                                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                    .setProductDetails(productDetails)
                                                                    .build()
                                                    );
                                        }
                                        else if (name != null && name.trim().equals("removeAds")) {
                                            productDetailsParamsList =
                                                    ImmutableList.of(
                                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                    .setProductDetails(productDetails)
                                                                    .build()
                                                    );
                                        }
                                        else if (name != null && name.trim().equals("assistant")) {
                                            productDetailsParamsList =
                                                    ImmutableList.of(
                                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                    .setProductDetails(productDetails)
                                                                    .build()
                                                    );
                                        }
                                        else {
                                            // Uses the first subscription offer's token, or ""
                                            // when the details carry no subscription offers.
                                            String token = "";
                                            if (productDetails.getSubscriptionOfferDetails() != null) {
                                                token = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                                            }
                                            productDetailsParamsList =
                                                    ImmutableList.of(
                                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                    .setProductDetails(productDetails)
                                                                    .setOfferToken(token)
                                                                    .build()
                                                    );
                                        }


                                        // The purchase screen opens only for the details whose id
                                        // equals the requested skuName, and only when an activity
                                        // is stored.
                                        if (skuName.equals(pId)) {
                                            if (activity != null) {
                                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                        .setProductDetailsParamsList(
                                                                productDetailsParamsList
                                                        ).build();
                                                billingClient.launchBillingFlow(activity, billingFlowParams);
                                            }
                                            try {
                                                // Records that a purchase screen has been opened at
                                                // least once; the flag is set true when the product
                                                // id matches and is never cleared here.
                                                if (!sharedPreferences.getBoolean("NotBuyLastPageIntro", false)) {
                                                    sharedPreferences.edit().putBoolean("NotBuyLastPageIntro", true).apply();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Fetches the one-time price of productId and caches it under keys chosen by name before
     * handing it to priceListener; a blank productId or a client that is not ready means no
     * request and no callback.
     */
    public void getPurchaseDetails(String productId, PriceListener priceListener, String name) {
        Log.e("newCheckPremium", " get purchase details called ");
        try {
            if (!productId.trim().isEmpty() && billingClient.isReady()) {
                ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        try {
                            // Only an OK response reaches the listener, which is then called once
                            // for every product returned.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (ProductDetails productDetails : list) {
                                    String formattedPrice = "";
                                    if (name != null && name.trim().equals("removeAds")) {
                                        try {
                                            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                                // The formatted price is stored for display, and the
                                                // micro amount as a string, where the price is
                                                // multiplied by one million, so a price of 2.49 is
                                                // stored as "2490000".
                                                formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                                Log.d("billingthdarad", name + " ,price: " + formattedPrice);
                                                Log.d("billingthdarad", name + " ,macro price: " + productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                                sharedPreferences.edit().putString("removeAdsPrice", formattedPrice).apply();
                                                sharedPreferences.edit().putString("removeAdsMacroPrice", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() + "").apply();
                                            }
                                        } catch (Exception e) {
                                            Log.d("billingthdarad", "lifetime crash: " + e.getMessage());
                                            e.printStackTrace();
                                        }

                                    }
                                    else if (name != null && name.trim().equals("assistant")) {
                                        try {
                                            // The assistant price goes under its own keys,
                                            // assistantPrice and assistantMacroPrice, in the same
                                            // formats.
                                            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                                formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                                Log.d("billingassistant", name + " ,price: " + formattedPrice);
                                                Log.d("billingassistant", name + " ,macro price: " + productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                                sharedPreferences.edit().putString("assistantPrice", formattedPrice).apply();
                                                sharedPreferences.edit().putString("assistantMacroPrice", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() + "").apply();
                                            }
                                        } catch (Exception e) {
                                            Log.d("billingthdarad", "lifetime crash: " + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }

                                    // Called even when no price was found: with "" for names other
                                    // than removeAds and assistant or when the product has no
                                    // one-time offer.
                                    priceListener.gotPrice(formattedPrice);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the result of a purchase flow from Play. Each returned purchase is first matched
     * against both product ids and handled; the response code is then checked, where a user cancel
     * logs an event, notifies the remove-ads dismiss listener and may set showDismissNotify.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        try {
            Log.e("newCheckPremium", " on purchase updated called ");
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // Without a context the product ids cannot be read from resources, so
                    // purchases are skipped and not granted here; the owned-purchase query on a
                    // later refresh can still grant them.
                    if (mContext != null) {
                        if (purchase.getProducts().get(0).contains(mContext.getResources().getString(R.string.remove_ads_sku))) {
                            handlePurchase(purchase, "removeAds");
                        }
                        // Both checks run on the same purchase, so a first product id containing
                        // both resource strings would be handled once for each product.
                        if (purchase.getProducts().get(0).contains(mContext.getResources().getString(R.string.premium_assistant_sku))) {
                            handlePurchase(purchase, "assistant");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                try {
                    if (mContext != null) {
                        Bundle append = new Bundle();
                        // The language here comes from a preferences file named after the package,
                        // not from the prefs.xml file used elsewhere in this class.
                        append.putString("language", mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        append.putString("app_id", mContext.getPackageName());
                        // The purchase source defaults to "onBoardingPageFirstOpen" when none was
                        // stored.
                        append.putString("PremiumBuyFrom", sharedPreferences.getString("PremiumBuyFrom", "onBoardingPageFirstOpen"));
                        FirebaseAnalytics.getInstance(mContext).logEvent("UserCanceledPremium", append);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (removeAdsDismissListener != null) {
                    removeAdsDismissListener.onDismiss();
                }
                // showDismissNotify is set only when a flow had been started since the last
                // cancel; backFunCalled is cleared so a repeated cancel does not set it again.
                if (backFunCalled) {
                    backFunCalled = false;
                    try {
                        sharedPreferences.edit().putBoolean("showDismissNotify", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // A successful update marks that a flow ran, so a later cancel in the same session
                // can set showDismissNotify.
                backFunCalled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the formatted price found by getPurchaseDetails, once for each returned product;
     * the string is empty when no one-time price was found.
     */
    public interface PriceListener {
        void gotPrice(String price);
    }

}
