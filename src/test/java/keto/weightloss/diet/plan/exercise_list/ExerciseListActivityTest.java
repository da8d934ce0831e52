/*
 * Drives ExerciseListActivity in Robolectric with an intent that carries a JSON exercise array, a
 * loop count of 2, a premium flag as text and a pack name, then checks the adapter's rows, the
 * start flow and the premium path. The open helper builds and fully sets up the activity. The row
 * helper creates and binds one holder, so a test can read one row's views without a layout pass.
 * Starting depends on the activity-recognition grant, so tests either grant it first or answer the
 * permission request by hand.
 */
package keto.weightloss.diet.plan.exercise_list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.*;

import com.android.billingclient.api.BillingTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import keto.weightloss.diet.plan.Activities.MainActivity;
import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.exercise_activity.ExerciseActivity;
import keto.weightloss.diet.plan.walking_files.Exercise;
import keto.weightloss.diet.plan.walking_files.dialog.BuyPremiumDialog;

/** The exercise list: rows, start with the activity-recognition permission, premium days. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseListActivityTest {
    static final String WORKOUT = ExerciseActivity.class.getName();

    @Before
    public void setUp() {
        // BillingTestSupport keeps static state, so it is reset before every test to stop products
        // or purchases left by another test from carrying over.
        BillingTestSupport.reset();
    }
    /**
     * Three exercises cover each duration form and description case: 120 s gives "2 min", 90 s
     * gives "1 min 30 sec" and 45 s gives "45 sec"; the description "d" is shown, while an empty
     * one and the literal "null" are both hidden.
     */
    static final String EXERCISES = "[{\"title\":\"A\",\"desc\":\"d\",\"duration\":120},"
            + "{\"title\":\"B\",\"desc\":\"\",\"duration\":90},{\"title\":\"C\",\"desc\":\"null\",\"duration\":45}]";

    /**
     * totalDurationVal 255 is the sum of the three durations (120 + 90 + 45), and itemPremium is
     * passed as the string "true" or "false", not as a boolean.
     */
    private Activity open(String premium, String exercises) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseListActivity.class)
                .putExtra("exercises", exercises).putExtra("loop", 2).putExtra("itemPremium", premium)
                .putExtra("totalDurationVal", 255L).putExtra("pack_name", "Walk Fit 21");
        return Robolectric.buildActivity(ExerciseListActivity.class, intent).setup().get();
    }

    private ExerciseListViewHolder row(RecyclerView.Adapter adapter, RecyclerView parent, int position) {
        ExerciseListViewHolder holder = (ExerciseListViewHolder) adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void listShowsRowsAndStartOpensWorkoutWithResetPrefs() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        // Seeds a stale position and a stored image so the start step can be seen to reset the
        // first and forward the second as "imageUrl".
        prefs.edit().putInt("currentExercisePosition", 2).putString("workoutImage", "img").apply();
        Activity list = open("false", EXERCISES);
        RecyclerView rv = list.findViewById(R.id.exercisesRecyclerView);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Seven rows: the three exercises, one repeat row that shows the loop count ("2 times"),
        // and three blank padding rows.
        assertEquals(7, adapter.getItemCount());
        String[] durations = {"2 min", "1 min 30 sec", "45 sec", "2 times"};
        // The repeat row at index 3 also hides its description.
        int[] descs = {View.VISIBLE, View.GONE, View.GONE, View.GONE};
        for (int i = 0; i < 4; i++) {
            assertEquals(durations[i], row(adapter, rv, i).durationTextView.getText().toString());
            assertEquals(descs[i], row(adapter, rv, i).descriptionTextView.getVisibility());
        }
        // Padding rows stay in the layout but are INVISIBLE, so they take up space without showing
        // content.
        assertEquals(View.INVISIBLE, row(adapter, rv, 4).itemView.getVisibility());

        // Granting first makes the click start the workout directly, with no permission request in
        // between.
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        list.findViewById(R.id.startButton).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(WORKOUT, next.getComponent().getClassName());
        assertEquals("Walk Fit 21", next.getStringExtra("pack_name"));
        assertEquals("img", next.getStringExtra("imageUrl"));
        assertTrue(next.getBooleanExtra("exerciseStart", false));
        // Starting writes 0 over the seeded position 2, so the workout begins at the first
        // exercise.
        assertEquals(0, prefs.getInt("currentExercisePosition", -1));
    }

    @Test
    public void paddingAndRepeatRowRules() {
        Context context = RuntimeEnvironment.getApplication();
        // One 60-second exercise: with loop 0 the list holds only that row; with loop 1 it adds a
        // repeat row and pads up to 7; seven exercises plus the repeat row reach 8 with no
        // padding, so padding only tops the list up to seven rows.
        List<Exercise> one = Exercise.Companion.parseExerciseArrayString("[{\"duration\":60}]");
        List<Exercise> seven = Collections.nCopies(7, one.get(0));
        assertEquals(1, new ExerciseListAdapter(context, one, 0).getItemCount());
        assertEquals(7, new ExerciseListAdapter(context, one, 1).getItemCount());
        assertEquals(8, new ExerciseListAdapter(context, seven, 1).getItemCount());
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        ExerciseListAdapter adapter = new ExerciseListAdapter(context, one, 1);
        assertEquals("1 min", row(adapter, parent, 0).durationTextView.getText().toString());
        assertEquals("1 time", row(adapter, parent, 1).durationTextView.getText().toString());
        // Binds a padding row, then rebinds the same holder to a real exercise; the bind has to
        // restore VISIBLE, or a recycled holder would stay hidden.
        ExerciseListViewHolder recycled = row(adapter, parent, 6);
        adapter.bindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.itemView.getVisibility());
    }

    @Test
    public void startAsksPermissionDeniedShowsToastGrantedStarts() {
        Activity list = open("false", EXERCISES);
        list.findViewById(R.id.startButton).performClick();
        // Without a grant, the click requests ACTIVITY_RECOGNITION, and Robolectric records it as
        // a started activity with the request-permissions action; reading that intent here takes
        // it off the queue, so later checks only see new launches.
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(list).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idle();
        String[] perms = {Manifest.permission.ACTIVITY_RECOGNITION};
        // Delivers the result under request code 332; -1 is PERMISSION_DENIED, which shows the
        // toast and starts nothing, and 0 is PERMISSION_GRANTED, which launches the workout.
        list.onRequestPermissionsResult(332, perms, new int[]{-1});
        assertEquals("This permission is needed to start the workout.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        list.onRequestPermissionsResult(332, perms, new int[]{0});
        assertEquals(WORKOUT, shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumDayOpensHomeWithBuyPremiumDialog() {
        Activity list = open("true", EXERCISES);
        // With itemPremium "true" the normal start button is hidden and premiumStart is used
        // instead.
        assertEquals(View.GONE, list.findViewById(R.id.startButton).getVisibility());
        list.findViewById(R.id.premiumStart).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The premium start goes home instead of to the workout and marks the launch with
        // fromCardView; building MainActivity from that intent is what shows BuyPremiumDialog.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("fromCardView"));
        Robolectric.buildActivity(MainActivity.class, next).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BuyPremiumDialog && dialog.isShowing());
    }
}
