/*
 * Robolectric tests that build the real MainActivity, click cards in its workoutRecyclerView and
 * check the intent each click starts. Each test seeds prefs and the static billing store before
 * open() builds the home. tap() clicks one card, idles the main looper so posted billing and ad
 * callbacks run, then takes the next started intent. The tests cover the ExerciseListActivity
 * extras, the ad and RemoveAdsDialog on the fourth and seventh taps, the day and premium flag
 * chosen from homeWorkoutDayCount, and cached workout JSON that is empty or holds no exercises.
 */
package keto.weightloss.diet.plan.walking_files.newYouDiet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingTestSupport;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import keto.weightloss.diet.plan.Activities.MainActivity;
import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.exercise_list.ExerciseListActivity;
import keto.weightloss.diet.plan.walking_files.Exercise;
import keto.weightloss.diet.plan.walking_files.dialog.RemoveAdsDialog;

/** Taps on the real home's workout cards: the day's list, ad pacing, premium days. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutHomeAdapterTest {
    static final String LIST = ExerciseListActivity.class.getName();
    SharedPreferences prefs;
    /**
     * Set only by open(), and tap() reads it, so a test must call open() before its first tap.
     */
    ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        // The logged events and the billing store are static, so without these clears they would
        // carry over from one test into the next.
        FirebaseAnalytics.loggedEvents.clear();
        BillingTestSupport.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    private RecyclerView open() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home.get().findViewById(R.id.workoutRecyclerView);
    }

    private Intent tap(int position) {
        RecyclerView cards = home.get().findViewById(R.id.workoutRecyclerView);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // makes this line throw a NullPointerException.
        cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.workoutHomeCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removes and returns the next started intent, or gives null when the click started
        // nothing, so a later tap never sees an earlier intent.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    private String firstId(Intent list) {
        // The exercises extra is a string that is parsed back into Exercise objects, and get(0)
        // throws when the parsed list is empty.
        return Exercise.Companion.parseExerciseArrayString(list.getStringExtra("exercises")).get(0).getId();
    }

    @Test
    public void tapOnWalkingCardOpensTheDaysExerciseList() {
        TextView running = open().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.workoutNameText);
        assertEquals(home.get().getColor(R.color.workout_text_two), running.getCurrentTextColor());
        // With homeWorkoutDayCount unset, the walking card opens a list whose first exercise is
        // w101, with loop 2 and a total duration of 510.
        Intent next = tap(0);
        assertEquals(LIST, next.getComponent().getClassName());
        assertEquals("w101", firstId(next));
        assertEquals(2, next.getIntExtra("loop", 0));
        assertEquals(510L, next.getLongExtra("totalDurationVal", 0));
        // itemPremium is carried as the string "false", not as a boolean extra.
        assertEquals("false", next.getStringExtra("itemPremium"));
        assertEquals("Walk Fit 21", next.getStringExtra("pack_name"));
        assertTrue(prefs.getString("workoutImage", "").endsWith("walking_home"));
    }

    @Test
    public void everyThirdTapShowsAdThenRemoveAdsDialogWhoseDismissalOpensTheList() {
        open();
        // Taps 1 to 3, 5 and 6 open the list at once. Taps 4 and 7, each three taps after the last
        // list opened without an ad, log the ad and return no intent.
        for (int t = 1; t <= 7; t++) {
            FirebaseAnalytics.loggedEvents.clear();
            Intent next = tap(0);
            if (t == 4 || t == 7) {
                assertNull("tap " + t, next);
                assertEquals("FullScreenAdShownWorkoutHome", FirebaseAnalytics.loggedEvents.get(0).first);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog instanceof RemoveAdsDialog && dialog.isShowing());
                // Cancelling the dialog is what starts the list, so the intent is fetched again
                // after this click.
                dialog.findViewById(R.id.tvCancel).performClick();
                next = shadowOf(home.get()).getNextStartedActivity();
            }
            assertEquals("tap " + t, LIST, next.getComponent().getClassName());
            // Pausing and resuming brings the home back to the foreground, as after returning from
            // the list, before the next tap.
            home.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void boughtRemoveAdsFourthTapOpensListDirectlyAndFoldsCounter() {
        prefs.edit().putBoolean("showAds", true).putBoolean("adsFinishPopupShown", true).apply();
        BillingTestSupport.makePurchase(RuntimeEnvironment.getApplication().getString(R.string.remove_ads_sku), BillingClient.ProductType.INAPP);
        open();
        // Asserted right after open(): the purchase stored above is already recorded once the home
        // has started and the looper has idled.
        assertTrue(prefs.getBoolean("removeAdsPurchased", false));
        // All four taps open the list, and afterwards the counter reads 1 rather than 4, with no
        // RemoveAdsDialog shown.
        for (int t = 1; t <= 4; t++) assertNotNull(tap(0));
        assertEquals(1, prefs.getInt("adShowCounter", 0));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dayFromDayCountAndPremiumFromThirdDayUnlessSubscribed() {
        prefs.edit().putInt("homeWorkoutDayCount", 5).apply();
        open();
        // Day count 5 gives running exercises that start with r301 and are marked premium. The
        // test makes only three taps, staying below the fourth, which shows an ad in the pacing
        // test.
        Intent running = tap(1);
        assertEquals("r301", firstId(running));
        assertEquals("true", running.getStringExtra("itemPremium"));
        // The prefs change between taps without rebuilding the home, so each click reads
        // homeWorkoutDayCount and sixMonthSubscribed at that moment.
        prefs.edit().putInt("homeWorkoutDayCount", 4).apply();
        assertEquals("false", tap(1).getStringExtra("itemPremium"));
        // With sixMonthSubscribed set and day count 2, the cycling card opens c301 first and is
        // not premium.
        prefs.edit().putInt("homeWorkoutDayCount", 2).putBoolean("sixMonthSubscribed", true).apply();
        Intent cycling = tap(2);
        assertEquals("c301", firstId(cycling));
        assertEquals("false", cycling.getStringExtra("itemPremium"));
    }

    @Test
    public void emptyCacheOrDayWithoutExercisesOpensNothing() {
        open();
        // With an empty cached value the tap starts nothing, and adShowCounter stays 0, so the
        // failed tap is not counted.
        prefs.edit().putString("homeWorkoutsjsonval", "").apply();
        assertNull(tap(0));
        assertEquals(0, prefs.getInt("adShowCounter", 0));
        // A walking plan whose only day has a loop but no exercises also opens nothing.
        prefs.edit().putString("homeWorkoutsjsonval", "{\"walking\":{\"plans\":[{\"days\":[{\"loop\":1}]}]}}").apply();
        assertNull(tap(0));
    }
}
