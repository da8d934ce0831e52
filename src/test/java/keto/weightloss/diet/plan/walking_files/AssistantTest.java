/*
 * Runs the assistant page and its purchase offer end to end in Robolectric. A push deeplink
 * travels from SplashScreen to MainActivity to SecondActivity, whose AssistantFragment loads a web
 * page. A user without premium gets RemoveAdsDialogNew instead, whose purchase goes through
 * LifeTimePremium and leads to AfterBuingAssistantDialog. State passes between these steps through
 * the "prefs.xml" preferences (assistantNewPremium, appOpened, assistantPopupShown,
 * assistantPrice, showDismissNotify) and the static billing fake. Tests idle the main looper after
 * clicks and starts, because billing results and dialog changes arrive as posted work.
 */
package keto.weightloss.diet.plan.walking_files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestSupport;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import keto.weightloss.diet.plan.Activities.MainActivity;
import keto.weightloss.diet.plan.Activities.SplashScreen;
import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.walking_files.dialog.RemoveAdsDialogNew;

/** The assistant page (SecondActivity, AssistantFragment, BrowserData) and its offer RemoveAdsDialogNew. */
@RunWith(RobolectricTestRunner.class)
public class AssistantTest {
    static final String SKU = "assistant_premium_iap_ios4";
    SharedPreferences prefs;
    /**
     * Counts calls to the dismiss listeners of dialogs built in these tests; JUnit makes a new
     * instance for each test, so the count starts at 0 every time.
     */
    int dismissed;

    @Before
    public void setUp() {
        BillingTestSupport.reset();
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        // Clears both the shared "prefs.xml" file and the package-named file, using commit so the
        // writes finish before the test runs; flags left by earlier tests would change which
        // dialogs appear.
        prefs.edit().clear().commit();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Expects home to forward the deeplink intent straight to SecondActivity, then builds that
     * page and idles so its queries and any offer dialog have finished before the caller checks
     * them.
     */
    static SecondActivity openFromHome(Intent home) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
        SecondActivity page = Robolectric.buildActivity(SecondActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    RemoveAdsDialogNew offer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Hosts the dialog in a bare Activity so that no home logic runs; the lambda counts each
        // listener call in dismissed.
        RemoveAdsDialogNew dialog = new RemoveAdsDialogNew(activity, activity, 1080, () -> dismissed++);
        dialog.show();
        return dialog;
    }

    @Test
    public void launcherDeeplinkOpensAssistantPageThatLoadsTheAssistant() {
        // Marks the user as premium already, so the page loads the assistant with no offer; the
        // null latest dialog at the end checks this.
        prefs.edit().putBoolean("assistantNewPremium", true).commit();
        Intent push = new Intent().putExtra("deeplinkURL", "deeplink.example/ketoassistant");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, push).setup().get();
        SecondActivity page = openFromHome(shadowOf(splash).getNextStartedActivity());

        AssistantFragment fragment = (AssistantFragment) page.getSupportFragmentManager().findFragmentById(R.id.assistantContainer);
        // The fragment must share its activity's mBaseValues object, not a copy of it.
        assertSame(page.mBaseValues, fragment.mBaseValues);
        WebView webView = page.findViewById(R.id.webView_main);
        assertEquals(fragment.urlAssistant, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://"));
        BrowserData client = (BrowserData) shadowOf(webView).getWebViewClient();
        // Robolectric never finishes a page load by itself, so the client's onPageFinished is
        // called directly to check that it hides the progress wheel.
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.progress_wheel).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void boughtOfferShowsAfterDialogThatReopensAssistantWithoutOffer() {
        // A priced product and a queued PURCHASED result let the offer's buy button complete a
        // purchase once the flow is launched.
        BillingTestSupport.addProduct(SKU, BillingClient.ProductType.INAPP, "$4.99", 4990000L);
        BillingTestSupport.queuePurchase(SKU, Purchase.PurchaseState.PURCHASED);
        SecondActivity page = openFromHome(new Intent().putExtra("deeplinkURL", "deeplink.example/ketoassistant"));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof RemoveAdsDialogNew && offer.isShowing());

        offer.findViewById(R.id.removeAdsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        // The buy click launches only the assistant SKU, acknowledges the purchase, sets
        // assistantNewPremium and replaces the offer with AfterBuingAssistantDialog.
        assertEquals(Collections.singletonList(SKU), BillingTestSupport.launchedProducts());
        assertTrue(BillingTestSupport.purchases().get(0).isAcknowledged());
        assertTrue(prefs.getBoolean("assistantNewPremium", false));
        Dialog after = ShadowDialog.getLatestDialog();
        assertTrue(after instanceof AfterBuingAssistantDialog && after.isShowing());

        after.findViewById(R.id.buttonAction).performClick();
        assertFalse(after.isShowing());
        // The after dialog's button finishes the page and starts another activity; feeding that
        // intent back through home must reopen the page without any new dialog, so the latest
        // dialog is still the same one.
        assertTrue(page.isFinishing());
        openFromHome(shadowOf(page).getNextStartedActivity());
        assertSame(after, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offerPriceDropsZeroCentsAndKeepsLayoutTextWithoutPrice() {
        String sparkle = RuntimeEnvironment.getApplication().getString(R.string.experience_sparkle);
        // Price cases: "$4.00" shows as "$4" because zero cents are dropped, "$4.99" keeps its
        // cents, and a missing price leaves the layout's assistant_offer text unchanged.
        String[][] cases = {{"$4.00", sparkle + " $4"}, {"$4.99", sparkle + " $4.99"},
                {null, RuntimeEnvironment.getApplication().getString(R.string.assistant_offer)}};
        for (String[] c : cases) {
            prefs.edit().putString("assistantPrice", c[0]).commit();
            assertEquals(c[1], ((TextView) offer().findViewById(R.id.removeAdsText)).getText().toString());
        }
    }

    @Test
    public void laterAndBackCallListenerButCancelledBuyBuysNothing() {
        // Later and back each dismiss the offer and call the listener once, taking dismissed to 1
        // and then 2.
        RemoveAdsDialogNew later = offer();
        later.findViewById(R.id.laterButton).performClick();
        assertFalse(later.isShowing());
        assertEquals(1, dismissed);
        RemoveAdsDialogNew back = offer();
        back.onBackPressed();
        // Idles before checking, so any dismissal posted by the back press has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(back.isShowing());
        assertEquals(2, dismissed);

        // Nothing is queued, so the launched flow ends cancelled: the offer closes without calling
        // the listener, nothing is bought, premium stays false and showDismissNotify is set.
        BillingTestSupport.addProduct(SKU, BillingClient.ProductType.INAPP, "$4.99", 4990000L);
        RemoveAdsDialogNew buy = offer();
        buy.findViewById(R.id.removeAdsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(buy.isShowing());
        assertEquals(Collections.singletonList(SKU), BillingTestSupport.launchedProducts());
        assertEquals(2, dismissed);
        assertTrue(BillingTestSupport.purchases().isEmpty());
        assertFalse(prefs.getBoolean("assistantNewPremium", false));
        assertTrue(prefs.getBoolean("showDismissNotify", false));
    }

    @Test
    public void afterDialogWithListenerLeavesNavigationToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // When given a listener, the button only dismisses the dialog and calls the listener; the
        // activity is neither finished nor asked to start anything.
        AfterBuingAssistantDialog dialog = new AfterBuingAssistantDialog(activity, activity, 1080, () -> dismissed++);
        dialog.show();
        dialog.findViewById(R.id.buttonAction).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void purchaseShowsAfterDialogOnlyOnceAndOnlyAfterAppOpened() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingTestSupport.addProduct(SKU, BillingClient.ProductType.INAPP, "$4.99", 4990000L);
        // Two purchases with appOpened true show the after dialog only once; a third, made with
        // assistantPopupShown removed but appOpened false, still adds no dialog.
        buy(activity, true);
        buy(activity, true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        prefs.edit().remove("assistantPopupShown").commit();
        buy(activity, false);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Each call clears assistantNewPremium and queues a fresh PURCHASED result so that callIAP has
     * a purchase to complete; the closing assert checks the flag came back true.
     */
    void buy(Activity activity, boolean appOpened) {
        prefs.edit().putBoolean("appOpened", appOpened).putBoolean("assistantNewPremium", false).commit();
        BillingTestSupport.queuePurchase(SKU, Purchase.PurchaseState.PURCHASED);
        new LifeTimePremium(activity, activity, 2).callIAP(activity, SKU, "assistant", null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("assistantNewPremium", false));
    }
}
