/*
 * Shows one workout's exercises, read from the launching intent, and starts that workout. onCreate
 * reads the extras, sets the collapsing toolbar's title and background, shows one of two start
 * controls based on itemPremium, and fills the RecyclerView through ExerciseListAdapter. Both
 * start controls run the same handler: a short vibration, then either the permission check that
 * leads to startExercise, or a jump to MainActivity with a randomly chosen "fromCardView" extra.
 * startExercise resets the saved workout progress in "prefs.xml" before it opens ExerciseActivity.
 * onRequestPermissionsResult finishes the permission path when the request had to be shown.
 */
package keto.weightloss.diet.plan.exercise_list;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;
import java.util.Random;

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.exercise_activity.ExerciseActivity;
import keto.weightloss.diet.plan.walking_files.Exercise;
import keto.weightloss.diet.plan.walking_files.ImageData;
import keto.weightloss.diet.plan.Activities.MainActivity;

public class ExerciseListActivity extends AppCompatActivity {
    
    RecyclerView recyclerView;

    /**
     * Parsed from the "exercises" extra. The adapter gets this same list instance, and
     * startExercise turns it back into a string for ExerciseActivity.
     */
    private List<Exercise> exercises = null;
    /**
     * When equal to "true", premiumStart is shown and start taps go to MainActivity instead of the
     * workout. onCreate replaces the default with the intent extra.
     */
    String itemPremium = "true";
    String pack_name = "";
    /**
     * loop goes to the adapter, which adds a repeat row when it is above zero, and to
     * ExerciseActivity.
     */
    int noOfDaysVal = 0, loop = 0;
    long totalDurationVal = 0;
    SharedPreferences sharedPreferences;
    CollapsingToolbarLayout collapsing_toolbar;
    ImageView collapsing_toolbar_bg;
    /**
     * Request code that onRequestPermissionsResult matches to tell this screen's request apart
     * from others.
     */
    private static final int PERMISSION_REQUEST_ACTIVITY_RECOGNITION = 332;

    ImageData workoutData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_list);
        
        // The same preference file supplies "workoutImage" and holds the progress keys that
        // startExercise resets.
        sharedPreferences = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        // The list arrives as one string extra, and Exercise.Companion parses it back into
        // objects.
        exercises = Exercise.Companion.parseExerciseArrayString(getIntent().getStringExtra("exercises"));
        loop = getIntent().getIntExtra("loop", 0);
        noOfDaysVal = getIntent().getIntExtra("noOfDaysVal", 0);
        itemPremium = getIntent().getStringExtra("itemPremium");
        totalDurationVal = getIntent().getLongExtra("totalDurationVal", 0);
        pack_name = getIntent().getStringExtra("pack_name");

        // The start button, music button, toolbar and recycler views are looked up through the
        // weightloss.women.diet.lose_weight R class, while premiumStart uses this package's R.
        Button start_btn = findViewById(weightloss.women.diet.lose_weight.R.id.startButton);
        CardView premiumStart = findViewById(R.id.premiumStart);
        LinearLayout musicButton = findViewById(weightloss.women.diet.lose_weight.R.id.musicButton);
        collapsing_toolbar = findViewById(weightloss.women.diet.lose_weight.R.id.collapsing_toolbar);
        collapsing_toolbar_bg = findViewById(weightloss.women.diet.lose_weight.R.id.collapsing_toolbar_bg);

        String exercise_mode = getIntent().getStringExtra("exercise_mode");

        try{
            // With no "exercise_mode" extra the title falls back to the walking text. The font
            // calls are inside the try, so a font that fails to load leaves the default typeface
            // and the screen still opens.
            if (exercise_mode != null) collapsing_toolbar.setTitle(exercise_mode);
            else collapsing_toolbar.setTitle(getString(R.string.walking_text));

            collapsing_toolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            collapsing_toolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
        } catch (Exception e){
            e.printStackTrace();
        }

        try{
            sharedPreferences.getString("workoutImage", "");

            // Glide loads the saved workout image into the toolbar background and shows the
            // placeholder drawable while it loads.
            Glide.with(this).load(sharedPreferences.getString("workoutImage", ""))
                    .placeholder(R.drawable.pack_image_placeholder).into(collapsing_toolbar_bg);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Opens the device's default music app through a selector intent. The catch
                    // stops the tap from crashing the screen when no app can handle it.
                    Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                            Intent.CATEGORY_APP_MUSIC);
                    startActivity(intent);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        // Only one start control is visible at a time: premiumStart when itemPremium is "true",
        // start_btn otherwise.
        if (itemPremium.equals("true")) {
            start_btn.setVisibility(View.GONE);
            premiumStart.setVisibility(View.VISIBLE);

        } else {
            start_btn.setVisibility(View.VISIBLE);
            premiumStart.setVisibility(View.GONE);
        }

        // This handler and start_btn's handler have the same body, so a change to one must be
        // copied to the other.
        premiumStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // VibrationEffect exists only from Android 8.0 (API 26), so older devices use
                    // the plain 35 ms overload. The null check covers devices with no vibrator
                    // service.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if(vib != null) vib.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                    }
                    else {
                        if(vib != null) vib.vibrate(35);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // An empty list has nothing to start, so the tap ends after the vibration.
                    if(exercises.isEmpty()) return;
                    else {
                        if (!itemPremium.equals("true")) {
                            try {
                                // The permission request and startExercise run only when
                                // itemPremium is not "true".
                                requestActivityRecognitionPermission();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        else {
                            // nextInt(3) returns 0, 1 or 2. Values 0 and 1 send "fromCardView" and
                            // 2 sends "fromCardViewOld", so about two taps in three get
                            // "fromCardView".
                            int random = new Random().nextInt(3);
                            try {
                                if (random!=0 && random!=1) {
                                    Intent i = new Intent(ExerciseListActivity.this, MainActivity.class);
                                    i.putExtra("fromCardView", "fromCardViewOld");
                                    startActivity(i);
                                }
                                else {
                                    Intent i = new Intent(ExerciseListActivity.this, MainActivity.class);
                                    i.putExtra("fromCardView", "fromCardView");
                                    startActivity(i);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if(vib != null) vib.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                    }
                    else {
                        if(vib != null) vib.vibrate(35);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // size() <= 0 is the same empty-list check that premiumStart's handler makes
                    // with isEmpty.
                    if(exercises.size() <= 0) return;
                    else {
                        if (!itemPremium.equals("true")) {
                            try {
                                requestActivityRecognitionPermission();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        else {
                            int random = new Random().nextInt(3);
                            try {
                                if (random!=0 && random!=1) {
                                    Intent i = new Intent(ExerciseListActivity.this, MainActivity.class);
                                    i.putExtra("fromCardView", "fromCardViewOld");
                                    startActivity(i);
                                }
                                else {
                                    Intent i = new Intent(ExerciseListActivity.this, MainActivity.class);
                                    i.putExtra("fromCardView", "fromCardView");
                                    startActivity(i);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    

        // Now, set up the recycler view to display the exercises
        recyclerView = findViewById(weightloss.women.diet.lose_weight.R.id.exercisesRecyclerView);
        // Fixed size tells the RecyclerView that adapter changes do not resize it, and the view
        // cache keeps up to 20 off-screen rows bound so they are not rebound when scrolled back.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter may report more rows than there are exercises, because it adds a repeat row
        // and padding.
        RecyclerView.Adapter adapter = new ExerciseListAdapter(this, exercises, loop);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Resets the saved progress to its starting state: position 0, zero duration, time and MET
     * sum, walked true and not playing. All the writes happen before startActivity, and apply()
     * updates the in-memory preferences at once, so the values are already set when the next
     * screen starts.
     */
    private void startExercise() {
        Intent intent = new Intent(this, ExerciseActivity.class);
        sharedPreferences.edit().putInt("currentExercisePosition", 0).apply();
        sharedPreferences.edit().putInt("currentDuration", 0).apply();
        sharedPreferences.edit().putLong("totalWorkoutTime", 0).apply();
        sharedPreferences.edit().putFloat("metValueSum", 0).apply();
        sharedPreferences.edit().putBoolean("walked", true).apply();
        sharedPreferences.edit().putBoolean("isPlaying", false).apply();
        sharedPreferences.edit().putBoolean("fromBottomSheet", false).apply();
        sharedPreferences.edit().putBoolean("exerciseExit", true).apply();
        Log.d("walkingdata", "walked after "+sharedPreferences.getBoolean("walked", false));
        // The list is turned back into the same string form it arrived in.
        intent.putExtra("exercises", Exercise.Companion.toExerciseArrayString(exercises));
        intent.putExtra("isHero", false);
        intent.putExtra("totalDuration", totalDurationVal);
        intent.putExtra("loop",loop);
        // Uses the same "workoutImage" preference as the toolbar background, falling back to an
        // empty string.
        intent.putExtra("imageUrl", sharedPreferences.getString("workoutImage", ""));
        intent.putExtra("pack_name", pack_name);
        intent.putExtra("exerciseStart", true);
        startActivity(intent);
    }


    private void requestActivityRecognitionPermission() {
        // ACTIVITY_RECOGNITION is a runtime permission only from Android 10 (API Q), so older
        // versions start right away. If it is not yet granted, the workout starts later from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, PERMISSION_REQUEST_ACTIVITY_RECOGNITION);
            } else {
                startExercise();
            }
        } else {
            startExercise();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_ACTIVITY_RECOGNITION) {
            // An empty grantResults array, as after a cancelled request, counts as a denial and
            // shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startExercise();
            } else {
                Toast.makeText(this, "This permission is needed to start the workout.", Toast.LENGTH_SHORT).show();
            }
        }
        // super is called for every request code, including ones this screen did not send.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
