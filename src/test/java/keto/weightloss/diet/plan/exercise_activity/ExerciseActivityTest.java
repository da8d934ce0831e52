/*
 * Starts ExerciseActivity with a JSON list of exercises, a pack name and the start flag. It checks
 * that the activity shows the exercise at the saved position and starts ForegroundService. The
 * service's foreground notification must then carry the expected title and text, and a tap intent
 * that reopens the activity. Reopening from that tap must not start the service again.
 */
package keto.weightloss.diet.plan.exercise_activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.walking_files.ForegroundService;

/** The workout under way shows the handed exercise and runs the "Current Workout" service. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {
    static final String EXERCISES = "[{\"title\":\"Warm-up\",\"duration\":120},{\"title\":\"Brisk\",\"duration\":300}]";

    @Test
    public void startedWorkoutShowsExerciseAndPostsCurrentWorkoutNotification() {
        Context app = RuntimeEnvironment.getApplication();
        // Position 1 selects the second entry, so "Brisk" is shown rather than "Warm-up".
        app.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit().putInt("currentExercisePosition", 1).apply();
        Intent start = new Intent(app, ExerciseActivity.class).putExtra("exercises", EXERCISES)
                .putExtra("pack_name", "Walk Fit 21").putExtra("exerciseStart", true);
        Activity workout = Robolectric.buildActivity(ExerciseActivity.class, start).setup().get();
        assertEquals("Brisk", ((TextView) workout.findViewById(R.id.exerciseTitleText)).getText().toString());

        Intent service = shadowOf(workout).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
        // Building the service from the started intent and calling startCommand runs its start
        // path, which sets the foreground notification read next.
        ForegroundService running = Robolectric.buildService(ForegroundService.class, service).create().startCommand(0, 1).get();
        Notification notification = shadowOf(running).getLastForegroundNotification();
        assertEquals("Current Workout", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Walk Fit 21", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ExerciseActivity.class.getName(), tap.getComponent().getClassName());

        Activity reopened = Robolectric.buildActivity(ExerciseActivity.class, tap).setup().get();
        // Reopening through the notification's intent must start no second service.
        assertNull(shadowOf(reopened).getNextStartedService());
    }
}
