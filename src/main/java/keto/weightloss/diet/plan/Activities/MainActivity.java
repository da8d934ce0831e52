package keto.weightloss.diet.plan.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.zenrarel.activities.SearchActivity;

import java.util.Scanner;

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.walking_files.GetPremium;
import keto.weightloss.diet.plan.walking_files.LifeTimePremium;
import keto.weightloss.diet.plan.walking_files.SecondActivity;
import keto.weightloss.diet.plan.walking_files.dialog.BuyPremiumDialog;
import keto.weightloss.diet.plan.walking_files.newYouDiet.WorkoutHomeAdapter;

/**
 * The home: the workout cards. The cards read the day plans from "homeWorkoutsjsonval" in
 * "prefs.xml"; the plans ship as res/raw/home_workouts.json and are stored there when it is empty.
 */
public class MainActivity extends AppCompatActivity {
    // AdMob's published test unit for interstitials.
    static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    RecyclerView recyclerView;
    WorkoutHomeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The same "prefs.xml" file that AppPref reads and writes.
        SharedPreferences sharedPreferences = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        // The purchase popups (AfterBuingAdsDialog, AfterBuingAssistantDialog) show only once the
        // app has been opened.
        sharedPreferences.edit().putBoolean("appOpened", true).apply();
        // Ads are on for a new install; the remove-ads purchase turns them off for good.
        if (!sharedPreferences.contains("showAds")) {
            // Only a missing key is set here, so a false stored by the purchase is never turned
            // back to true.
            sharedPreferences.edit().putBoolean("showAds", true).apply();
        }
        // An empty value and a missing key both count as not stored.
        if (sharedPreferences.getString("homeWorkoutsjsonval", "").equals("")) {
            // The "\\A" delimiter (start of input) makes next() return the whole resource as one
            // string. An empty resource would throw NoSuchElementException.
            Scanner scanner = new Scanner(getResources().openRawResource(R.raw.home_workouts), "UTF-8").useDelimiter("\\A");
            // apply() writes to disk later, but the in-memory value is visible at once to the
            // adapter below.
            sharedPreferences.edit().putString("homeWorkoutsjsonval", scanner.next()).apply();
            scanner.close();
        }

        recyclerView = findViewById(R.id.workoutRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkoutHomeAdapter(this, this, null);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.foodListButton).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));

        // The offers read their prices from prefs; getPrice stores them and restores what is owned.
        new LifeTimePremium(this, this, 1).getPrice(this, "removeAds", getString(R.string.remove_ads_sku), price -> { });
        new LifeTimePremium(this, this, 1).getPrice(this, "assistant", getString(R.string.premium_assistant_sku), price -> { });
        // A stored product id wins; the literal is used until one is stored.
        new GetPremium(this, this).getPrice(this, sharedPreferences.getString("six_month_premiumId", "6month_premium_ios4"));

        // ExerciseListActivity sends "fromCardView" for a premium day: offer the six-month plan.
        if (getIntent().getStringExtra("fromCardView") != null) {
            new BuyPremiumDialog(this, recyclerView, this).show();
        }
        // AfterBuingAssistantDialog reopens the home on the assistant deeplink.
        String deeplinkURL = getIntent().getStringExtra("deeplinkURL");
        // Any deeplink ending in "ketoassistant" matches. A missing extra is skipped.
        if (deeplinkURL != null && deeplinkURL.endsWith("ketoassistant")) {
            startActivity(new Intent(this, SecondActivity.class));
        }
    }

    // An ad shows once: each return to the home loads a fresh one for the next ad tap.
    @Override
    protected void onResume() {
        super.onResume();
        // A failed load is ignored, since only onAdLoaded is overridden.
        InterstitialAd.load(this, INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                adapter.refreshInterstitial(interstitialAd);
            }
        });
    }
}
