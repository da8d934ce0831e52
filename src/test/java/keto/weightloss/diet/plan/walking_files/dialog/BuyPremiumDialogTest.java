/*
 * Covers BuyPremiumDialog, the six-month subscription offer, which home shows when started with
 * "fromCardView" and tests also build directly on a home. Home queries the subscription at start
 * and keeps its price and free-trial period in "prefs.xml" under "6month" and "6month_trial". The
 * dialog builds its texts from those entries and from the language stored in the package-named
 * preferences. A purchased, acknowledged subscription sets sixMonthSubscribed, which unlocks
 * premium workout days, and restoring at home start sets or clears the same flag.
 */
package keto.weightloss.diet.plan.walking_files.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestSupport;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import keto.weightloss.diet.plan.Activities.MainActivity;
import keto.weightloss.diet.plan.R;

/** The six-month offer opened by the home on "fromCardView", bought through GetPremium; its price, trial and restore. */
@RunWith(RobolectricTestRunner.class)
public class BuyPremiumDialogTest {
    static final String SIX = "6month_premium_ios4";
    Context ctx;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        BillingTestSupport.reset();
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void cardViewStartOffersSixMonthAndSubscriptionFreesPremiumDays() {
        // The seeded trial is an ISO-8601 period, so "P3D" means 3 days and yields both "Get 3
        // days free" and "3 days free, then $9.99 / 6 months".
        prefs.edit().putString("6month_trial", "P3D").putString("6month", "$9.99b;b$1.66").putInt("homeWorkoutDayCount", 2).apply();
        BillingTestSupport.addProduct(SIX, BillingClient.ProductType.SUBS, "$9.99", 9990000L);
        BillingTestSupport.queuePurchase(SIX, Purchase.PurchaseState.PURCHASED);
        Intent start = new Intent(ctx, MainActivity.class).putExtra("fromCardView", "true");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof BuyPremiumDialog && offer.isShowing());
        assertEquals("Get 3 days free", text(offer, R.id.buyPremiumText));
        assertEquals("3 days free, then $9.99 / 6 months", text(offer, R.id.sixMonthText));

        ViewFlipper flipper = offer.findViewById(R.id.viewFlipper);
        // mealPlanOff and featuresOff switch the flipper between its two pages, and each page
        // shows the button that leads back to the other.
        offer.findViewById(R.id.mealPlanOff).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.featuresOff).getVisibility());
        offer.findViewById(R.id.featuresOff).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.mealPlanOff).getVisibility());

        offer.findViewById(R.id.buyPremiumButton).performClick();
        idle();
        // The buy click records PremiumBuyFromRecipePopupCard as the purchase source; after
        // idling, the subscription is acknowledged and sixMonthSubscribed is set.
        assertEquals("PremiumBuyFromRecipePopupCard", prefs.getString("PremiumBuyFrom", ""));
        assertTrue(BillingTestSupport.purchases().get(0).isAcknowledged());
        assertTrue(prefs.getBoolean("sixMonthSubscribed", false));
        RecyclerView list = home.findViewById(R.id.workoutRecyclerView);
        // Later closes the offer and makes home smooth-scroll its workout list.
        offer.findViewById(R.id.laterButton).performClick();
        assertFalse(offer.isShowing());
        assertTrue(list.getLayoutManager().isSmoothScrolling());

        // While the subscription is held, tapping the first workout opens it with itemPremium
        // "false".
        list.getChildAt(0).performClick();
        assertEquals("false", shadowOf(home).getNextStartedActivity().getStringExtra("itemPremium"));
    }

    @Test
    public void homeStoresPriceAndTrialThatTheOfferShows() {
        // Only the product and its 7-day free phase are set up: the first home stores the price
        // and trial, and the second, started from the card view, shows them.
        BillingTestSupport.addFreePhase(BillingTestSupport.addProduct(SIX, BillingClient.ProductType.SUBS, "$9.99", 9990000L), "P7D");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Robolectric.buildActivity(MainActivity.class, new Intent(ctx, MainActivity.class).putExtra("fromCardView", "true")).setup();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Get 7 days free", text(offer, R.id.buyPremiumText));
        assertTrue(text(offer, R.id.sixMonthText).endsWith(" free, then $9.99 / 6 months"));
    }

    @Test
    public void homeRestoresOwnedSubscriptionAndClearsMissingOne() {
        // The flag is seeded true with nothing owned, so the first home clears it; once an owned
        // subscription exists, the next home acknowledges it and sets the flag again.
        prefs.edit().putBoolean("sixMonthSubscribed", true).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertFalse(prefs.getBoolean("sixMonthSubscribed", true));
        Purchase owned = BillingTestSupport.makePurchase(SIX, BillingClient.ProductType.SUBS);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(owned.isAcknowledged());
        assertTrue(prefs.getBoolean("sixMonthSubscribed", false));
    }

    @Test
    public void textsFollowTrialAndLanguage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each case is language, trial, button text and six-month text; null means the line must
        // be visible but its text goes unchecked, and "" means the line must be GONE. French falls
        // back to "Buy Premium" and hides the line even when there is a trial.
        String[][] cases = {{"en", "P7D", "Get 7 days free", null}, {"en", "", "Buy Premium", "$9.99 / 6 months"},
                {"fr", "P3D", "Buy Premium", ""}};
        for (String[] c : cases) {
            ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putString("lang", c[0]).apply();
            prefs.edit().putString("6month_trial", c[1]).putString("6month", "$9.99").apply();
            Dialog d = new BuyPremiumDialog(home, null, home);
            d.show();
            assertEquals(c[2], text(d, R.id.buyPremiumText));
            assertEquals(c[3] != null && c[3].isEmpty() ? View.GONE : View.VISIBLE, d.findViewById(R.id.sixMonthText).getVisibility());
            if (c[3] != null && !c[3].isEmpty()) assertEquals(c[3], text(d, R.id.sixMonthText));
        }
    }

    @Test
    public void cancelledOrPendingSubscriptionLeavesPremiumLocked() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        BillingTestSupport.addProduct(SIX, BillingClient.ProductType.SUBS, "$9.99", 9990000L);
        Dialog d = new BuyPremiumDialog(home, null, home);
        d.show();
        d.findViewById(R.id.buyPremiumButton).performClick();
        idle();
        // The first click had nothing queued and ended cancelled; this one gets PENDING, and in
        // both cases the SKU is launched but nothing is acknowledged and sixMonthSubscribed stays
        // false.
        BillingTestSupport.queuePurchase(SIX, Purchase.PurchaseState.PENDING);
        d.findViewById(R.id.buyPremiumButton).performClick();
        idle();
        assertEquals(Arrays.asList(SIX, SIX), BillingTestSupport.launchedProducts());
        assertFalse(BillingTestSupport.purchases().get(0).isAcknowledged());
        assertFalse(prefs.getBoolean("sixMonthSubscribed", false));
    }
}
