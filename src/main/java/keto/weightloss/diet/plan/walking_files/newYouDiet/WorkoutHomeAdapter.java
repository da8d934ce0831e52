/*
 * Shows a fixed list of three workout cards and, when one is tapped, opens ExerciseListActivity
 * with that workout's exercises for the current day. onBindViewHolder fills each card from string,
 * color and drawable resources chosen by position, and attaches a click listener that passes a
 * workout key to showAds. showAds keeps a click counter in SharedPreferences and either navigates
 * at once or first shows the interstitial, leaving navigation to the ad callbacks and the
 * remove-ads dialog. chooseClicks does the navigation: it parses the workout JSON cached under
 * homeWorkoutsjsonval, picks a day from homeWorkoutDayCount and packs the exercises and flags into
 * intent extras. The interstitial can be swapped after construction with refreshInterstitial, and
 * the next eligible tap uses the new one.
 */
package keto.weightloss.diet.plan.walking_files.newYouDiet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.exercise_list.ExerciseListActivity;
import keto.weightloss.diet.plan.walking_files.Exercise;
import keto.weightloss.diet.plan.walking_files.dialog.RemoveAdsDialog;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The item count and card content are fixed in code rather than backed by a data list. Each card's
 * data comes from resources, and each tap's data comes from SharedPreferences.
 */
public class WorkoutHomeAdapter extends RecyclerView.Adapter<WorkoutHomeAdapter.WorkoutViewHolder> {
    /**
     * Used for inflating, resources, Glide, analytics and starting the exercise screen; navigation
     * goes through this context's startActivity.
     */
    Context mContext;
    /**
     * Needed where an Activity is required: showing the interstitial, reading the window's display
     * metrics and hosting RemoveAdsDialog.
     */
    Activity mActivity;
    /**
     * May be null, in which case showAds never takes the ad branch and just counts the click and
     * navigates; refreshInterstitial replaces it.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Shared store for the ad counter, the purchase and subscription flags, the cached workout
     * JSON, the day counter and the workoutImage value written before navigation.
     */
    SharedPreferences sharedPreferences;
    /**
     * Holds the most recently inflated card; each onCreateViewHolder call overwrites it.
     */
    View view;

    /**
     * Opens the preference file once, so every later read and write in this adapter goes to the
     * same store. The interstitial may be null here and set later.
     */
    public WorkoutHomeAdapter(Context context, Activity activity, InterstitialAd interstitialAd){
        mContext = context;
        mActivity = activity;
        mInterstitialAd = interstitialAd;
        sharedPreferences = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    @NonNull
    @NotNull
    @Override
    public WorkoutViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself; passing
        // the parent still lets the layout root's layout parameters apply.
        view = LayoutInflater.from(mContext).inflate(R.layout.workout_home, parent, false);
        return new WorkoutViewHolder(view);
    }

    /**
     * Fills a card by position: 0 is walking, 1 is running and 2 is cycling, each with its own
     * text and description color pair and its own drawable. The whole fill sits in a try, so a
     * failing resource or Glide call is printed and the card's fields stay as they were. The click
     * listener below is still attached in that case.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull WorkoutViewHolder holder, int position) {
        try{
            if(position==0){
                holder.workoutNameText.setText(mContext.getString(R.string.walking_text));
                holder.workoutDesc.setText(mContext.getString(R.string.walking_desc_text));
                holder.workoutNameText.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.workout_text_one, null));
                holder.workoutDesc.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.workout_desc_one, null));
                // The drawable is resolved from resources before Glide receives it, and
                // tile_default is set as the placeholder while the request runs; the same call
                // shape repeats in each branch.
                Glide.with(mContext).load(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.walking_home, null)).placeholder(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.tile_default, null)).into(holder.icon_image_view);
            } else if(position==5){
                holder.workoutNameText.setText(mContext.getString(R.string.jogging_text));
                holder.workoutDesc.setText(mContext.getString(R.string.jogging_desc_text));
                holder.workoutNameText.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.workout_text_one, null));
                holder.workoutDesc.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.workout_desc_one, null));
                Glide.with(mContext).load(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.jogging_workout, null)).placeholder(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.tile_default, null)).into(holder.icon_image_view);
            } else if(position==1){
                holder.workoutNameText.setText(mContext.getString(R.string.running_text));
                holder.workoutDesc.setText(mContext.getString(R.string.running_desc_text));
                // Running uses the second color pair and cycling the third, so the cards differ by
                // color as well as by image.
                holder.workoutNameText.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.workout_text_two, null));
                holder.workoutDesc.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.workout_desc_two, null));
                Glide.with(mContext).load(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.running_home, null)).placeholder(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.tile_default, null)).into(holder.icon_image_view);
            }  else if(position==2){
                holder.workoutNameText.setText(mContext.getString(R.string.cycling_text));
                holder.workoutDesc.setText(mContext.getString(R.string.cycling_desc_text));
                holder.workoutNameText.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.workout_text_three, null));
                holder.workoutDesc.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.workout_desc_three, null));
                Glide.with(mContext).load(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.cycling_home, null)).placeholder(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.tile_default, null)).into(holder.icon_image_view);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // The listener captures the position from this bind, and each rebind replaces the
        // listener. Taps do nothing until homeWorkoutsjsonval holds a non-empty string, so neither
        // the ad counter nor navigation advances before the workout JSON has been stored.
        holder.workoutHomeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Log.d("clickedworkout", "top");
                    if(!sharedPreferences.getString("homeWorkoutsjsonval","").equals("")){
                        Log.d("clickedworkout", "not empty");
                        // Maps the position to the key that chooseClicks switches on. These key
                        // names must match both the case labels there and the top-level keys of
                        // the stored JSON.
                        if(position == 0){
                            showAds("walking");
                        } else if(position == 5){
                            showAds("jogging");
                        } else if(position == 1){
                            showAds("running");
                        } else if(position == 2){
                            showAds("cycling");
                        }
                    }
                }catch (Exception e) {
                    // Any failure is logged under the clickedworkout tag and the tap is dropped.
                    Log.d("clickedworkout", "error: "+e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs a three-click cycle on adShowCounter. From a fresh store, the stored values 0, 1 and 2
     * each take the first branch and navigate at once, leaving the count at 3, so the fourth tap
     * reaches the ad check. If an ad is eligible, the counter drops to 1 and the ad shows. If not,
     * the counter becomes 4, the tap navigates, and the check at the end resets it to 1. Either
     * way, the next two taps navigate directly and the third is the next ad check.
     */
    public void showAds(String clickedItem) {
        // Counts below 3 always navigate without an ad, whatever the purchase flags say.
        if(sharedPreferences.getInt("adShowCounter", 0) < 3){
            int adCounter = sharedPreferences.getInt("adShowCounter", 0) + 1;
            // apply writes to disk asynchronously, but the in-memory value changes at once, so the
            // read at the end of this method already sees the new count.
            sharedPreferences.edit().putInt("adShowCounter", adCounter).apply();
            chooseClicks(clickedItem);
        } else if(mInterstitialAd!=null && sharedPreferences.getBoolean("showAds", false) && !sharedPreferences.getBoolean("purchased",false) && !sharedPreferences.getBoolean("monthlySubscribed",false) && !sharedPreferences.getBoolean("sixMonthSubscribed",false) && !sharedPreferences.getBoolean("removeAdsPurchased",false)){
            // The callback is set before show so that each reported outcome leads to navigation. A
            // failure navigates at once, while a dismissal navigates only after the remove-ads
            // dialog closes.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    try{
                        // Logs one FullScreenAdShownWorkoutHome event per shown ad, tagged with
                        // the language read from a separate preference file named after the
                        // package, with en as the default.
                        Bundle bundle = new Bundle();
                        bundle.putString("language", mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                        FirebaseAnalytics.getInstance(mContext).logEvent("FullScreenAdShownWorkoutHome", bundle);
                    }catch (Exception e){
                        // A failing analytics call is printed and does not affect navigation,
                        // which comes from the dismiss or failure callback.
                        e.printStackTrace();
                    }
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    try{
                        // The dialog is given the screen width in pixels, read through the
                        // Activity's window manager; this is one reason mActivity is kept.
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int width = displayMetrics.widthPixels;
                        // Navigation waits for this dialog: chooseClicks runs from its dismiss
                        // listener, using the workout key captured from this showAds call.
                        RemoveAdsDialog removeAdsDialog = new RemoveAdsDialog(mContext, mActivity, width, new RemoveAdsDialog.OnDialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                Log.d("removeAds", "dismissed");
                                chooseClicks(clickedItem);
                            }
                        });
                        // Dialog.create builds the dialog's window and content, and show then
                        // displays it.
                        removeAdsDialog.create();
                        removeAdsDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull @NotNull AdError adError) {
                    // Called when fullscreen content failed to show.
                    chooseClicks(clickedItem);
                }
            });
            // The counter is reset to 1 before show, so the two taps after this one navigate
            // directly whether or not the ad actually appears.
            sharedPreferences.edit().putInt("adShowCounter", 1).apply();
            // show returns at once; navigation for this tap happens only in the callbacks set
            // above.
            mInterstitialAd.show(mActivity);
        } else {
            // Reached when the count is 3 or more but no ad may be shown, so the tap still
            // navigates. The count goes to 4 and is reset below.
            int adCounter = sharedPreferences.getInt("adShowCounter", 0) + 1;
            sharedPreferences.edit().putInt("adShowCounter", adCounter).apply();
            chooseClicks(clickedItem);
        }
        // Keeps the counter within 1 to 3 after the first cycle; in the flow above, only the no-ad
        // branch can raise it to 4. For example, a stored 3 with no eligible ad becomes 4, then 1.
        if(sharedPreferences.getInt("adShowCounter", 0)>=4){
            sharedPreferences.edit().putInt("adShowCounter", 1).apply();
        }
    }

    /**
     * Builds and launches the exercise screen for one workout key. The stored JSON should hold an
     * object per key with a plans array. Only the first plan is read, and one day is picked from
     * its days array by homeWorkoutDayCount modulo the number of days. A key with no matching case
     * does nothing. Failures are printed and swallowed, so a bad JSON string, a missing key or a
     * malformed day ends with no screen opened rather than a crash.
     */
    public void chooseClicks(String clickedItem){
        try{
            // An empty or unparsable stored string makes the JSONObject constructor throw; the
            // outer catch prints it, so nothing launches.
            JSONObject homeWorkoutsJson = new JSONObject(sharedPreferences.getString("homeWorkoutsjsonval", ""));
            // The four cases repeat the same steps and differ only in the JSON key, the local
            // variable names and the exercise_mode string. A change made to one case needs to be
            // made to all four.
            switch (clickedItem) {
                case "walking":
                    // A missing workout key, or a missing plans array below, returns quietly
                    // without launching anything.
                    if(!homeWorkoutsJson.has("walking")){
                        return;
                    }
                    JSONObject walkingJson = homeWorkoutsJson.getJSONObject("walking");
                    Log.d("clickedworkout", "walking json: "+walkingJson);
                    if(!walkingJson.has("plans")){
                        return;
                    }
                    JSONArray plansJsonArray = walkingJson.getJSONArray("plans");
                    String packNameVal = "";
                    String workoutExercises = "";
                    // Math.min caps the loop at one pass, so only plans[0] is used even when more
                    // plans exist. An empty plans array skips the loop and launches nothing.
                    for (int i = 0; i < Math.min(plansJsonArray.length(), 1); i++) {
                        // Each plan pass has its own try, so a failure while building it is
                        // printed here without reaching the outer catch.
                        try {
                            ArrayList<Exercise> exercises = new ArrayList<>();
                            if (plansJsonArray.getJSONObject(i).has("name")) {
                                // If name is absent, pack_name is sent as an empty string.
                                packNameVal = plansJsonArray.getJSONObject(i).getString("name");
                            }
                            if (plansJsonArray.getJSONObject(i).has("days")) {
                                JSONArray daysJson = plansJsonArray.getJSONObject(i).getJSONArray("days");
                                // Chooses the day by wrapping the stored day count. For example, a
                                // count of 7 with 5 days gives pos 2, and a count of 3 with 5 days
                                // gives pos 3. With an empty days array the modulo throws
                                // ArithmeticException, which the plan's catch prints, so no screen
                                // opens. The count is only read here, never advanced.
                                int pos = sharedPreferences.getInt("homeWorkoutDayCount", 0) % daysJson.length();
                                int loopVal = 0;
                                // A day-level loop value that is not an int is printed and left as
                                // 0, without stopping the launch.
                                try {
                                    if (daysJson.getJSONObject(pos).has("loop")) {
                                        loopVal = daysJson.getJSONObject(pos).getInt("loop");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Only a day with an exercises array launches the screen; without
                                // one, the tap ends silently.
                                if (daysJson.getJSONObject(pos).has("exercises")) {
                                    JSONArray exercisesJson = daysJson.getJSONObject(pos).getJSONArray("exercises");
                                    long totalDurationVal = 0;
                                    // Each entry is parsed in its own try, so a bad entry is
                                    // skipped while the others still go into the list. A missing
                                    // title, desc, _id or video becomes an empty string, and a
                                    // missing duration or loop becomes 0.
                                    for (int j = 0; j < exercisesJson.length(); j++) {
                                        try {
                                            String title = "";
                                            if(exercisesJson.getJSONObject(j).has("title")){
                                                title = exercisesJson.getJSONObject(j).getString("title");
                                            }
                                            String desc = "";
                                            if(exercisesJson.getJSONObject(j).has("desc")){
                                                desc = exercisesJson.getJSONObject(j).getString("desc");
                                            }
                                            String id = "";
                                            if(exercisesJson.getJSONObject(j).has("_id")){
                                                id = exercisesJson.getJSONObject(j).getString("_id");
                                            }
                                            String video = "";
                                            if(exercisesJson.getJSONObject(j).has("video")){
                                                video = exercisesJson.getJSONObject(j).getString("video");
                                            }
                                            long duration = 0;
                                            long newDuration = 0;
                                            if(exercisesJson.getJSONObject(j).has("duration")){
                                                // The duration is read twice: once for this exercise
                                                // and once for the running total. For example,
                                                // entries of 30 and 45 give totalDurationVal 75. An
                                                // entry whose duration fails to parse never reaches
                                                // the second read. The total is raised only after
                                                // the exercise is added, so an entry dropped for a
                                                // bad field, such as a non-numeric loop, is not
                                                // counted.
                                                duration = exercisesJson.getJSONObject(j).getLong("duration");
                                                try{
                                                    newDuration = exercisesJson.getJSONObject(j).getLong("duration");
                                                }catch (JSONException err){
                                                    err.printStackTrace();
                                                }
                                            }
                                            int loop = 0;
                                            if(exercisesJson.getJSONObject(j).has("loop")){
                                                loop = exercisesJson.getJSONObject(j).getInt("loop");
                                            }
                                            exercises.add(new Exercise(title, duration, video, false, desc, loop, id, 0));
                                            totalDurationVal = totalDurationVal + newDuration;
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                    // The exercise list is serialized to one string by
                                    // Exercise.Companion.toExerciseArrayString and passed as the
                                    // exercises extra. An empty list is still passed, so a day
                                    // whose entries all fail opens the screen with no exercises.
                                    Intent exercise_intent = new Intent(mContext, ExerciseListActivity.class);
                                    String exercisesArrayString = Exercise.Companion.toExerciseArrayString(exercises);
                                    workoutExercises = exercisesArrayString;
                                    exercise_intent.putExtra("exercises", workoutExercises);
                                    exercise_intent.putExtra("loop", loopVal);
                                    // The day's image goes into preferences under workoutImage
                                    // rather than into the intent. A day without an image leaves
                                    // the previously stored value in place.
                                    if(daysJson.getJSONObject(pos).has("image")){
                                        String image = daysJson.getJSONObject(pos).getString("image");
                                        sharedPreferences.edit().putString("workoutImage", image).apply();
                                    }
                                    String itemPremium = "";
                                    // Marks every day after the first two as premium for users who
                                    // have none of purchased, monthlySubscribed or
                                    // sixMonthSubscribed. For example, pos 0 or 1 always sends
                                    // false, while pos 2 sends true unless one of those three
                                    // flags is set. The value is sent as the string true or false,
                                    // not as a boolean.
                                    if(pos > 1 && !sharedPreferences.getBoolean("purchased",false) && !sharedPreferences.getBoolean("monthlySubscribed",false) && !sharedPreferences.getBoolean("sixMonthSubscribed",false)){
                                        itemPremium = "true";
                                    } else{
                                        itemPremium = "false";
                                    }
                                    exercise_intent.putExtra("itemPremium", itemPremium);
                                    // Sent as a long extra, so the receiver must read it with a
                                    // long getter to get the value.
                                    exercise_intent.putExtra("totalDurationVal", totalDurationVal);
                                    exercise_intent.putExtra("pack_name", packNameVal);
                                    // exercise_mode carries the localized workout name from
                                    // resources, so its value changes with the app language.
                                    exercise_intent.putExtra("exercise_mode", mContext.getString(R.string.walking_text));
                                    // The launch sits inside the day branch of a single-pass loop,
                                    // so at most one screen opens per tap.
                                    mContext.startActivity(exercise_intent);
                                }
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    // break keeps the walking case from falling through into running.
                    break;
                // Same steps as walking with the running key; the launched screen gets
                // running_text as exercise_mode.
                case "running":
                    if(!homeWorkoutsJson.has("running")){
                        return;
                    }
                    JSONObject runningJson = homeWorkoutsJson.getJSONObject("running");
                    Log.d("clickedworkout", "walking json: "+runningJson);
                    if(!runningJson.has("plans")){
                        return;
                    }
                    JSONArray plansJsonArrayRunning = runningJson.getJSONArray("plans");
                    String packNameValRunning = "";
                    String workoutExercisesRunning = "";
                    // As above, only the first plan and one day are used. The day index comes from
                    // the same homeWorkoutDayCount, so all workouts whose day arrays have equal
                    // length open the same day number.
                    for (int i = 0; i < Math.min(plansJsonArrayRunning.length(), 1); i++) {
                        try {
                            ArrayList<Exercise> exercises = new ArrayList<>();
                            if (plansJsonArrayRunning.getJSONObject(i).has("name")) {
                                packNameValRunning = plansJsonArrayRunning.getJSONObject(i).getString("name");
                            }
                            if (plansJsonArrayRunning.getJSONObject(i).has("days")) {
                                JSONArray daysJson = plansJsonArrayRunning.getJSONObject(i).getJSONArray("days");
                                // For example, a count of 7 with a 3-day running plan gives pos 1,
                                // which is never marked premium.
                                int pos = sharedPreferences.getInt("homeWorkoutDayCount", 0) % daysJson.length();
                                int loopVal = 0;
                                try {
                                    if (daysJson.getJSONObject(pos).has("loop")) {
                                        loopVal = daysJson.getJSONObject(pos).getInt("loop");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (daysJson.getJSONObject(pos).has("exercises")) {
                                    JSONArray exercisesJson = daysJson.getJSONObject(pos).getJSONArray("exercises");
                                    long totalDurationVal = 0;
                                    for (int j = 0; j < exercisesJson.length(); j++) {
                                        try {
                                            String title = "";
                                            if(exercisesJson.getJSONObject(j).has("title")){
                                                title = exercisesJson.getJSONObject(j).getString("title");
                                            }
                                            String desc = "";
                                            if(exercisesJson.getJSONObject(j).has("desc")){
                                                desc = exercisesJson.getJSONObject(j).getString("desc");
                                            }
                                            String id = "";
                                            if(exercisesJson.getJSONObject(j).has("_id")){
                                                id = exercisesJson.getJSONObject(j).getString("_id");
                                            }
                                            String video = "";
                                            if(exercisesJson.getJSONObject(j).has("video")){
                                                video = exercisesJson.getJSONObject(j).getString("video");
                                            }
                                            long duration = 0;
                                            long newDuration = 0;
                                            if(exercisesJson.getJSONObject(j).has("duration")){
                                                duration = exercisesJson.getJSONObject(j).getLong("duration");
                                                try{
                                                    newDuration = exercisesJson.getJSONObject(j).getLong("duration");
                                                }catch (JSONException err){
                                                    err.printStackTrace();
                                                }
                                            }
                                            int loop = 0;
                                            if(exercisesJson.getJSONObject(j).has("loop")){
                                                loop = exercisesJson.getJSONObject(j).getInt("loop");
                                            }
                                            exercises.add(new Exercise(title, duration, video, false, desc, loop, id, 0));
                                            totalDurationVal = totalDurationVal + newDuration;
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                    Intent exercise_intent = new Intent(mContext, ExerciseListActivity.class);
                                    String exercisesArrayString = Exercise.Companion.toExerciseArrayString(exercises);
                                    workoutExercisesRunning = exercisesArrayString;
                                    exercise_intent.putExtra("exercises", workoutExercisesRunning);
                                    exercise_intent.putExtra("loop", loopVal);
                                    if(daysJson.getJSONObject(pos).has("image")){
                                        String image = daysJson.getJSONObject(pos).getString("image");
                                        sharedPreferences.edit().putString("workoutImage", image).apply();
                                    }
                                    String itemPremium = "";
                                    if(pos > 1 && !sharedPreferences.getBoolean("purchased",false) && !sharedPreferences.getBoolean("monthlySubscribed",false) && !sharedPreferences.getBoolean("sixMonthSubscribed",false)){
                                        itemPremium = "true";
                                    } else{
                                        itemPremium = "false";
                                    }
                                    exercise_intent.putExtra("itemPremium", itemPremium);
                                    exercise_intent.putExtra("totalDurationVal", totalDurationVal);
                                    exercise_intent.putExtra("pack_name", packNameValRunning);
                                    exercise_intent.putExtra("exercise_mode", mContext.getString(R.string.running_text));
                                    mContext.startActivity(exercise_intent);
                                }
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
                // Same steps with the jogging key, and jogging_text as exercise_mode.
                case "jogging":
                    if(!homeWorkoutsJson.has("jogging")){
                        return;
                    }
                    JSONObject joggingJson = homeWorkoutsJson.getJSONObject("jogging");
                    Log.d("clickedworkout", "walking json: "+joggingJson);
                    if(!joggingJson.has("plans")){
                        return;
                    }
                    JSONArray plansJsonArrayJogging = joggingJson.getJSONArray("plans");
                    String packNameValJogging = "";
                    String workoutExercisesJogging = "";
                    for (int i = 0; i < Math.min(plansJsonArrayJogging.length(), 1); i++) {
                        try {
                            ArrayList<Exercise> exercises = new ArrayList<>();
                            if (plansJsonArrayJogging.getJSONObject(i).has("name")) {
                                packNameValJogging = plansJsonArrayJogging.getJSONObject(i).getString("name");
                            }
                            if (plansJsonArrayJogging.getJSONObject(i).has("days")) {
                                JSONArray daysJson = plansJsonArrayJogging.getJSONObject(i).getJSONArray("days");
                                // Each workout divides by its own days length, so the same count
                                // can pick different days. For example, a count of 4 gives pos 0
                                // for a 4-day plan but pos 4 for a 5-day plan.
                                int pos = sharedPreferences.getInt("homeWorkoutDayCount", 0) % daysJson.length();
                                int loopVal = 0;
                                try {
                                    if (daysJson.getJSONObject(pos).has("loop")) {
                                        loopVal = daysJson.getJSONObject(pos).getInt("loop");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (daysJson.getJSONObject(pos).has("exercises")) {
                                    JSONArray exercisesJson = daysJson.getJSONObject(pos).getJSONArray("exercises");
                                    long totalDurationVal = 0;
                                    for (int j = 0; j < exercisesJson.length(); j++) {
                                        try {
                                            String title = "";
                                            if(exercisesJson.getJSONObject(j).has("title")){
                                                title = exercisesJson.getJSONObject(j).getString("title");
                                            }
                                            String desc = "";
                                            if(exercisesJson.getJSONObject(j).has("desc")){
                                                desc = exercisesJson.getJSONObject(j).getString("desc");
                                            }
                                            String id = "";
                                            if(exercisesJson.getJSONObject(j).has("_id")){
                                                id = exercisesJson.getJSONObject(j).getString("_id");
                                            }
                                            String video = "";
                                            if(exercisesJson.getJSONObject(j).has("video")){
                                                video = exercisesJson.getJSONObject(j).getString("video");
                                            }
                                            long duration = 0;
                                            long newDuration = 0;
                                            if(exercisesJson.getJSONObject(j).has("duration")){
                                                duration = exercisesJson.getJSONObject(j).getLong("duration");
                                                try{
                                                    newDuration = exercisesJson.getJSONObject(j).getLong("duration");
                                                }catch (JSONException err){
                                                    err.printStackTrace();
                                                }
                                            }
                                            int loop = 0;
                                            if(exercisesJson.getJSONObject(j).has("loop")){
                                                loop = exercisesJson.getJSONObject(j).getInt("loop");
                                            }
                                            exercises.add(new Exercise(title, duration, video, false, desc, loop, id, 0));
                                            totalDurationVal = totalDurationVal + newDuration;
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                    Intent exercise_intent = new Intent(mContext, ExerciseListActivity.class);
                                    String exercisesArrayString = Exercise.Companion.toExerciseArrayString(exercises);
                                    workoutExercisesJogging = exercisesArrayString;
                                    exercise_intent.putExtra("exercises", workoutExercisesJogging);
                                    exercise_intent.putExtra("loop", loopVal);
                                    if(daysJson.getJSONObject(pos).has("image")){
                                        String image = daysJson.getJSONObject(pos).getString("image");
                                        sharedPreferences.edit().putString("workoutImage", image).apply();
                                    }
                                    String itemPremium = "";
                                    if(pos > 1 && !sharedPreferences.getBoolean("purchased",false) && !sharedPreferences.getBoolean("monthlySubscribed",false) && !sharedPreferences.getBoolean("sixMonthSubscribed",false)){
                                        itemPremium = "true";
                                    } else{
                                        itemPremium = "false";
                                    }
                                    exercise_intent.putExtra("itemPremium", itemPremium);
                                    exercise_intent.putExtra("totalDurationVal", totalDurationVal);
                                    exercise_intent.putExtra("pack_name", packNameValJogging);
                                    exercise_intent.putExtra("exercise_mode", mContext.getString(R.string.jogging_text));
                                    mContext.startActivity(exercise_intent);
                                }
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
                // Same steps with the cycling key, and cycling_text as exercise_mode.
                case "cycling":
                    if(!homeWorkoutsJson.has("cycling")){
                        return;
                    }
                    JSONObject cyclingJson = homeWorkoutsJson.getJSONObject("cycling");
                    Log.d("clickedworkout", "walking json: "+cyclingJson);
                    if(!cyclingJson.has("plans")){
                        return;
                    }
                    JSONArray plansJsonArrayCycling = cyclingJson.getJSONArray("plans");
                    String packNameValCycling = "";
                    String workoutExercisesCycling = "";
                    for (int i = 0; i < Math.min(plansJsonArrayCycling.length(), 1); i++) {
                        try {
                            ArrayList<Exercise> exercises = new ArrayList<>();
                            if (plansJsonArrayCycling.getJSONObject(i).has("name")) {
                                packNameValCycling = plansJsonArrayCycling.getJSONObject(i).getString("name");
                            }
                            if (plansJsonArrayCycling.getJSONObject(i).has("days")) {
                                JSONArray daysJson = plansJsonArrayCycling.getJSONObject(i).getJSONArray("days");
                                int pos = sharedPreferences.getInt("homeWorkoutDayCount", 0) % daysJson.length();
                                int loopVal = 0;
                                try {
                                    if (daysJson.getJSONObject(pos).has("loop")) {
                                        loopVal = daysJson.getJSONObject(pos).getInt("loop");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (daysJson.getJSONObject(pos).has("exercises")) {
                                    JSONArray exercisesJson = daysJson.getJSONObject(pos).getJSONArray("exercises");
                                    long totalDurationVal = 0;
                                    for (int j = 0; j < exercisesJson.length(); j++) {
                                        try {
                                            String title = "";
                                            if(exercisesJson.getJSONObject(j).has("title")){
                                                title = exercisesJson.getJSONObject(j).getString("title");
                                            }
                                            String desc = "";
                                            if(exercisesJson.getJSONObject(j).has("desc")){
                                                desc = exercisesJson.getJSONObject(j).getString("desc");
                                            }
                                            String id = "";
                                            if(exercisesJson.getJSONObject(j).has("_id")){
                                                id = exercisesJson.getJSONObject(j).getString("_id");
                                            }
                                            String video = "";
                                            if(exercisesJson.getJSONObject(j).has("video")){
                                                video = exercisesJson.getJSONObject(j).getString("video");
                                            }
                                            long duration = 0;
                                            long newDuration = 0;
                                            if(exercisesJson.getJSONObject(j).has("duration")){
                                                duration = exercisesJson.getJSONObject(j).getLong("duration");
                                                try{
                                                    newDuration = exercisesJson.getJSONObject(j).getLong("duration");
                                                }catch (JSONException err){
                                                    err.printStackTrace();
                                                }
                                            }
                                            int loop = 0;
                                            if(exercisesJson.getJSONObject(j).has("loop")){
                                                loop = exercisesJson.getJSONObject(j).getInt("loop");
                                            }
                                            exercises.add(new Exercise(title, duration, video, false, desc, loop, id, 0));
                                            totalDurationVal = totalDurationVal + newDuration;
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                    Intent exercise_intent = new Intent(mContext, ExerciseListActivity.class);
                                    String exercisesArrayString = Exercise.Companion.toExerciseArrayString(exercises);
                                    workoutExercisesCycling = exercisesArrayString;
                                    exercise_intent.putExtra("exercises", workoutExercisesCycling);
                                    exercise_intent.putExtra("loop", loopVal);
                                    if(daysJson.getJSONObject(pos).has("image")){
                                        String image = daysJson.getJSONObject(pos).getString("image");
                                        sharedPreferences.edit().putString("workoutImage", image).apply();
                                    }
                                    String itemPremium = "";
                                    if(pos > 1 && !sharedPreferences.getBoolean("purchased",false) && !sharedPreferences.getBoolean("monthlySubscribed",false) && !sharedPreferences.getBoolean("sixMonthSubscribed",false)){
                                        itemPremium = "true";
                                    } else{
                                        itemPremium = "false";
                                    }
                                    exercise_intent.putExtra("itemPremium", itemPremium);
                                    exercise_intent.putExtra("totalDurationVal", totalDurationVal);
                                    exercise_intent.putExtra("pack_name", packNameValCycling);
                                    exercise_intent.putExtra("exercise_mode", mContext.getString(R.string.cycling_text));
                                    // Only the first plan's chosen day reaches this call; a second
                                    // plan is never read.
                                    mContext.startActivity(exercise_intent);
                                }
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        } catch(Exception e){
            // Catches the JSON parse and the top-level getJSONObject and getJSONArray failures;
            // failures inside a plan or an exercise entry are already caught closer to their
            // source.
            e.printStackTrace();
        }
    }

    /**
     * Always three cards, at positions 0 to 2; onBindViewHolder and the click listener only fill
     * or react to the positions they list.
     */
    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * Looks up the four views once per inflated card, so binding does not repeat findViewById. The
     * ids must exist in the workout_home layout.
     */
    public static class WorkoutViewHolder extends RecyclerView.ViewHolder{
        public TextView workoutNameText, workoutDesc;
        public CardView workoutHomeCard;
        public ImageView icon_image_view;
        public WorkoutViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            workoutNameText = itemView.findViewById(R.id.workoutNameText);
            workoutDesc = itemView.findViewById(R.id.workoutDesc);
            workoutHomeCard = itemView.findViewById(R.id.workoutHomeCard);
            icon_image_view = itemView.findViewById(R.id.icon_image_view);
        }
    }

    /**
     * Swaps in a newly loaded ad, or null. showAds reads the field at tap time, so the next
     * eligible tap uses this ad; nothing here rebinds the list.
     */
    public void refreshInterstitial(InterstitialAd interstitialAd){
        mInterstitialAd = interstitialAd;
    }
}
