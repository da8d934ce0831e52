/*
 * Tests RemoveAdsDialog, the one-time remove-ads offer. From home, tapping a workout while ads are
 * on leads to the offer, whose action button goes on to the exercise list and buys the remove-ads
 * product through the billing fake. The purchase result turns ads off, sets removeAdsPurchased and
 * shows AfterBuingAdsDialog only once. The price text comes from removeAdsPrice in "prefs.xml",
 * and a direct test covers the cancel and back paths.
 */
package keto.weightloss.diet.plan.walking_files.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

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

import keto.weightloss.diet.plan.Activities.MainActivity;
import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.exercise_list.ExerciseListActivity;
import keto.weightloss.diet.plan.walking_files.AfterBuingAdsDialog;
import keto.weightloss.diet.plan.walking_files.LifeTimePremium;

/** The remove-ads offer shown after the home's interstitial, and its purchase. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsDialogTest {
    static final String ID = "new_adsremove_iap_ios4";
    SharedPreferences prefs;

    @Before
    public void setUp() {
        BillingTestSupport.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void offerAfterInterstitialBuysRemoveAdsAndThanksOnce() {
        // With showAds on, adShowCounter at 3 and a stored price of "$4.00", tapping the first
        // workout leads to the offer, which shows the price as "$4".
        prefs.edit().putBoolean("showAds", true).putInt("adShowCounter", 3).putString("removeAdsPrice", "$4.00").apply();
        BillingTestSupport.addProduct(ID, BillingClient.ProductType.INAPP, "$4.00", 4000000L);
        BillingTestSupport.queuePurchase(ID, Purchase.PurchaseState.PURCHASED);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((RecyclerView) home.findViewById(R.id.workoutRecyclerView)).getChildAt(0).performClick();
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof RemoveAdsDialog && offer.isShowing());
        assertEquals("Remove all ads with just $4", text(offer, R.id.vPriceMessage));

        // The action button closes the offer and opens the exercise list at once; the purchase
        // only finishes after idling.
        offer.findViewById(R.id.buttonAction).performClick();
        assertFalse(offer.isShowing());
        assertEquals(ExerciseListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        idle();
        assertTrue(BillingTestSupport.purchases().get(0).isAcknowledged());
        assertTrue(prefs.getBoolean("removeAdsPurchased", false));
        assertFalse(prefs.getBoolean("showAds", true));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks instanceof AfterBuingAdsDialog && thanks.isShowing());
        thanks.findViewById(R.id.buttonAction).performClick();
        assertFalse(thanks.isShowing());

        // Clearing the flag and restoring through getPrice sets it again from the owned purchase,
        // yet the latest dialog is still the first thanks dialog, so thanks is shown only once.
        prefs.edit().putBoolean("removeAdsPurchased", false).apply();
        new LifeTimePremium(home, home, 2).getPrice(home, "removeAds", ID, price -> { });
        idle();
        assertTrue(prefs.getBoolean("removeAdsPurchased", false));
        assertSame(thanks, ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterAndBackDismissAndCallListenerPriceKeepsCents() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] calls = {0};
        RemoveAdsDialog plain = new RemoveAdsDialog(home, home, 1080, () -> calls[0]++);
        plain.show();
        // With no stored price, the message is the plain remove_ads_once string.
        assertEquals(home.getString(R.string.remove_ads_once), text(plain, R.id.vPriceMessage));
        plain.findViewById(R.id.tvCancel).performClick();
        assertFalse(plain.isShowing());
        assertEquals(1, calls[0]);

        prefs.edit().putString("removeAdsPrice", "$4.99").apply();
        RemoveAdsDialog cents = new RemoveAdsDialog(home, home, 1080, () -> calls[0]++);
        cents.show();
        // Unlike "$4.00", a price with cents is shown in full.
        assertEquals("Remove all ads with just $4.99", text(cents, R.id.vPriceMessage));
        cents.onBackPressed();
        idle();
        assertFalse(cents.isShowing());
        assertEquals(2, calls[0]);
        // Neither cancel nor back launched a billing flow.
        assertTrue(BillingTestSupport.launchedProducts().isEmpty());
    }
}
