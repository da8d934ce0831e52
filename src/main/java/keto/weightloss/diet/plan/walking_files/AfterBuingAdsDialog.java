/*
 * Shows a popup after ads are removed by purchase, with a transparent window background and full
 * window width, and logs an analytics event tagged with the stored language when it is created and
 * another when its button is tapped. The button writes the adsFinishPopupShown flag to the
 * package-named preferences, dismisses the RemoveAdsDialog passed in and fires that dialog's
 * dismiss listener, then closes this popup. Attaching any dismiss listener also writes the same
 * flag, so the flag can be set before the button is ever tapped.
 */
package keto.weightloss.diet.plan.walking_files;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.walking_files.dialog.RemoveAdsDialog;

public class AfterBuingAdsDialog extends Dialog {
    Activity activity;
    int width;
    /**
     * Both stay null when the constructor is given null, and the click handler checks each before
     * use.
     */
    RemoveAdsDialog.OnDialogDismissListener removeAdsDismissListener = null;
    RemoveAdsDialog removeAdsDialog = null;

    public AfterBuingAdsDialog(Context context, Activity activity, int width, RemoveAdsDialog.OnDialogDismissListener removeAdsDismissListener,RemoveAdsDialog removeAdsDialog) {
        super(context);
        this.activity = activity;
        this.width = width;
        if(null!=removeAdsDismissListener){
            this.removeAdsDismissListener = removeAdsDismissListener;
        }
        if (null!=removeAdsDialog){
            this.removeAdsDialog = removeAdsDialog;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requireNonNull turns a missing window into an exception that is caught here, so
            // building the popup carries on.
            Objects.requireNonNull(this.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.popup_after_ads);

        try {
            LinearLayout mainLayout = findViewById(R.id.mainLayoutDialog);
            // Minimum width is the caller's width less 120 pixels, so a width of 1080 gives 960; a
            // missing layout view is caught and only printed.
            mainLayout.setMinimumWidth(width - 120);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Bundle params = new Bundle();
            // The language comes from the languageset preference and falls back to en when it has
            // never been stored.
            params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchasePopupShown", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button continueButton = findViewById(R.id.buttonAction);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The flag is written first, so it is saved even if dismissing the other
                    // dialog or calling its listener throws; apply saves it in the background.
                    getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("adsFinishPopupShown", true).apply();
                    if (null != removeAdsDialog) {
                        removeAdsDialog.dismiss();
                    }
                    if (null != removeAdsDismissListener) {
                        removeAdsDismissListener.onDismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so this popup closes even when the steps before it
                // fail.
                dismiss();
                try {
                    Bundle params = new Bundle();
                    params.putString("language", getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchaseContinue", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
        try {
            getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("adsFinishPopupShown", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
