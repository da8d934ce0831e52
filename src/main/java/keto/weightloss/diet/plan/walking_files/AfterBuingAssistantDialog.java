/*
 * Shows a popup after the assistant is bought, with a transparent background and full window
 * width, and logs shown and continue analytics events tagged with the stored language. Tapping the
 * button closes the popup and logs, then either hands control to the listener given at
 * construction or, with no listener, writes the assistantPopupShown flag and restarts MainActivity
 * with a deeplinkURL extra for the assistant. Setting a dismiss listener writes the same flag, so
 * the flag does not depend on the button being tapped.
 */
package keto.weightloss.diet.plan.walking_files;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

import keto.weightloss.diet.plan.Activities.MainActivity;
import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.walking_files.dialog.RemoveAdsDialogNew;

@SuppressLint({"CustomSplashScreen", "CommitPrefEdits", "ApplySharedPref"})
public class AfterBuingAssistantDialog extends Dialog {
    Activity activity;
    int width;
    // Null unless a listener was passed; whether it is set decides which path the button takes.
    RemoveAdsDialogNew.OnDialogDismissListener lunaDismissListener = null;

    public AfterBuingAssistantDialog(Context context, Activity activity, int width, RemoveAdsDialogNew.OnDialogDismissListener lunaDismissListener) {
        super(context);
        this.activity = activity;
        this.width = width;
        if (null != lunaDismissListener) {
            this.lunaDismissListener = lunaDismissListener;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Objects.requireNonNull(this.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.popup_after_assistant);

        LinearLayout mainLayout = null;
        try {
            mainLayout = findViewById(R.id.mainLayoutDialog);
            // Minimum width is the given width less 120 pixels, so 720 gives 600; failures are
            // only printed.
            mainLayout.setMinimumWidth(width - 120);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle params = new Bundle();
            params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getContext()).logEvent("AssistantAfterPurchasePopupShown", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button button = findViewById(R.id.buttonAction);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The popup is dismissed before logging and navigation, so it closes even if the
                // steps below throw.
                dismiss();

                try {
                    Bundle params = new Bundle();
                    params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(getContext()).logEvent("AssistantAfterPurchaseContinue", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With a listener, the flag write and the restart below are skipped and left to
                // the listener.
                if (null != lunaDismissListener) {
                    lunaDismissListener.onDismiss();
                } else {
                    try {
                        // apply updates the in-memory preferences at once, so the restarted
                        // activity reads the flag as set.
                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("assistantPopupShown", true).apply();
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("deeplinkURL", "deeplink.example/ketoassistant");
                        // The current activity is finished and a new MainActivity is started with
                        // the assistant deeplink in its extras.
                        activity.finish();
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
        try {
            getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("assistantPopupShown", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
