package keto.weightloss.diet.plan.walking_files;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import keto.weightloss.diet.plan.AnalyticsApplication;
import keto.weightloss.diet.plan.Data.BaseValues;
import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.walking_files.dialog.RemoveAdsDialogNew;

/**
 * The assistant page: hosts AssistantFragment, which reuses mBaseValues, and offers the assistant
 * purchase while "assistantNewPremium" is not set.
 */
public class SecondActivity extends AppCompatActivity {
    public BaseValues mBaseValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the fragment is added, since AssistantFragment reuses it.
        mBaseValues = new BaseValues(this, ((AnalyticsApplication) getApplication()).getDefaultTracker());
        setContentView(R.layout.activity_second);
        // After recreation the fragment manager restores AssistantFragment itself; adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.assistantContainer, new AssistantFragment())
                    .commit();
        }
        // No listener: after a purchase, AfterBuingAssistantDialog then reopens the assistant
        // through MainActivity's deeplink.
        if (!getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getBoolean("assistantNewPremium", false)) {
            RemoveAdsDialogNew removeAdsDialogNew = new RemoveAdsDialogNew(this, this,
                    getResources().getDisplayMetrics().widthPixels, null);
            removeAdsDialogNew.create();
            removeAdsDialogNew.show();
        }
    }
}
