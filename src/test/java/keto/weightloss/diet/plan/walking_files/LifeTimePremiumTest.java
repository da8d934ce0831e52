/*
 * Checks the two billing entry points of LifeTimePremium against the billing fake. getPrice
 * queries a product's price and also restores or clears ownership of it; callIAP launches a
 * purchase and reacts to the result. Results are read from the shared "prefs.xml" preferences
 * after the main looper is idled, since the fake delivers them as posted work.
 */
package keto.weightloss.diet.plan.walking_files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import keto.weightloss.diet.plan.Activities.MainActivity;

/** Prices, restore and the purchase results of LifeTimePremium. */
@RunWith(RobolectricTestRunner.class)
public class LifeTimePremiumTest {
    static final String ID = "new_adsremove_iap_ios4";
    SharedPreferences prefs;
    MainActivity home;

    @Before
    public void setUp() {
        BillingTestSupport.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        // A home that is set up and idled before each test, so anything it posts at start has
        // already run; it is passed as both context arguments of LifeTimePremium.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getPriceStoresPriceAndRestoreClearsUnownedRemoveAds() {
        prefs.edit().putBoolean("removeAdsPurchased", true).apply();
        BillingTestSupport.addProduct(ID, BillingClient.ProductType.INAPP, "$4.99", 4990000L);
        List<String> got = new ArrayList<>();
        // With the product priced at $4.99 and none owned, getPrice hands "$4.99" to the callback
        // once, stores it along with the micros value 4990000 (4.99 × 1,000,000) as text, and
        // clears the stale purchased flag.
        new LifeTimePremium(home, home, 2).getPrice(home, "removeAds", ID, got::add);
        idle();
        assertEquals(Arrays.asList("$4.99"), got);
        assertEquals("$4.99", prefs.getString("removeAdsPrice", ""));
        assertEquals("4990000", prefs.getString("removeAdsMacroPrice", ""));
        assertFalse(prefs.getBoolean("removeAdsPurchased", true));
    }

    @Test
    public void restoreOfOwnedPurchaseBeforeAppOpenedSetsFlagsWithoutPopup() {
        // With appOpened false, restoring an owned purchase acknowledges it, turns ads off, sets
        // removeAdsPurchased and adsFinishPopupShown, and shows no dialog.
        prefs.edit().putBoolean("appOpened", false).putBoolean("showAds", true).apply();
        Purchase owned = BillingTestSupport.makePurchase(ID, BillingClient.ProductType.INAPP);
        new LifeTimePremium(home, home, 2).getPrice(home, "removeAds", ID, price -> { });
        idle();
        assertTrue(owned.isAcknowledged());
        assertTrue(prefs.getBoolean("removeAdsPurchased", false));
        assertFalse(prefs.getBoolean("showAds", true));
        assertTrue(prefs.getBoolean("adsFinishPopupShown", false));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelledFlowCallsListenerAndPendingPurchaseSetsNothing() {
        BillingTestSupport.addProduct(ID, BillingClient.ProductType.INAPP, "$4.99", 4990000L);
        int[] calls = {0};
        // Nothing is queued, so the launched flow ends cancelled, which calls the listener once
        // and sets showDismissNotify.
        new LifeTimePremium(home, home, 2).callIAP(home, ID, "removeAds", () -> calls[0]++, null, null);
        idle();
        assertEquals(1, calls[0]);
        assertTrue(prefs.getBoolean("showDismissNotify", false));

        prefs.edit().putBoolean("showAds", true).apply();
        // A PENDING result launches the flow a second time, but it does not call the listener,
        // acknowledge, set the purchased flag, turn ads off or show a dialog.
        BillingTestSupport.queuePurchase(ID, Purchase.PurchaseState.PENDING);
        new LifeTimePremium(home, home, 2).callIAP(home, ID, "removeAds", () -> calls[0]++, null, null);
        idle();
        assertEquals(Arrays.asList(ID, ID), BillingTestSupport.launchedProducts());
        assertEquals(1, calls[0]);
        assertFalse(BillingTestSupport.purchases().get(0).isAcknowledged());
        assertFalse(prefs.getBoolean("removeAdsPurchased", false));
        assertTrue(prefs.getBoolean("showAds", false));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
