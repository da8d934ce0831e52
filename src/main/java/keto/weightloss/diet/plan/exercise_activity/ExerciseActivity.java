package keto.weightloss.diet.plan.exercise_activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.walking_files.Exercise;
import keto.weightloss.diet.plan.walking_files.ForegroundService;

/**
 * The workout under way: shows the exercise at "currentExercisePosition" of the list handed over
 * in the "exercises" extra. A fresh start from ExerciseListActivity ("exerciseStart") also starts
 * ForegroundService, whose "Current Workout" notification names the pack and reopens this screen.
 */
public class ExerciseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);

        SharedPreferences sharedPreferences = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        // A missing "exercises" extra is null and parses to an empty list.
        List<Exercise> exercises = Exercise.Companion.parseExerciseArrayString(getIntent().getStringExtra("exercises"));
        // The position comes from prefs, not the intent. The default 0 is the first exercise.
        int position = sharedPreferences.getInt("currentExercisePosition", 0);
        // Reopened from the notification the intent carries no list, so nothing is shown.
        if (position < exercises.size()) {
            Exercise exercise = exercises.get(position);
            ((TextView) findViewById(R.id.exerciseTitleText)).setText(exercise.getTitle());
            ((TextView) findViewById(R.id.exerciseDurationText)).setText(exercise.getDuration() + " sec");
        }

        // Without "exerciseStart" no service is started, whatever else the intent carries.
        if (getIntent().getBooleanExtra("exerciseStart", false)) {
            Intent serviceIntent = new Intent(this, ForegroundService.class);
            // A missing "pack_name" is passed on as a null walkingName.
            serviceIntent.putExtra("walkingName", getIntent().getStringExtra("pack_name"));
            startService(serviceIntent);
        }
    }
}
