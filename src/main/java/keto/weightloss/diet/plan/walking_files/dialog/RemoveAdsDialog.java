/*
 * Shows a dialog that offers a one-time ad removal purchase and logs each step to Firebase
 * Analytics along with the user's language. onCreate sizes the window from the supplied width,
 * shows the stored price and wires the buy button, the cancel text and the cancel listener. Each
 * of these closes through the overridden dismiss, which logs "adsRemovalDismissed", and then calls
 * the optional OnDialogDismissListener. The buy path first hands the product id, the listener and
 * this dialog to LifeTimePremium.callIAP.
 */
package keto.weightloss.diet.plan.walking_files.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.walking_files.LifeTimePremium;

import org.json.JSONArray;

public class RemoveAdsDialog extends Dialog{
    Activity activity;
    /**
     * Width in pixels, used to set the content's minimum width in onCreate.
     */
    int width;
    /**
     * Optional; each close path null-checks it before calling it, and the buy path also passes it
     * to callIAP.
     */
    private OnDialogDismissListener dismissListener;

    String categoryName;

    String exerciseTopImage = "";
    String exercisesList = "";
    int totalTime = 0;
    String level = "";
    JSONArray finalChapterListArray;

    public RemoveAdsDialog(@NonNull Context context, Activity activity, int width, OnDialogDismissListener dismissListener) {
        super(context);
        this.activity = activity;
        this.width = width;
        this.dismissListener = dismissListener;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stretches the window across the screen and fits its height to the content; set before
        // setContentView.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        try {
            getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        setContentView(R.layout.remove_ads_dialog);
        try {
            CardView clickItemCardOffer =findViewById(R.id.clickItemCardOffer);
            LinearLayout mainLayoutDialog = findViewById(R.id.mainLayoutDialog);
            // Leaves a 120-pixel margin in total: a width of 1080 gives a minimum of 960. Failures
            // are caught so the dialog still opens.
            mainLayoutDialog.setMinimumWidth(width-120);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            // The language comes from the package-named preferences and defaults to "en"; the same
            // lookup is repeated for every event below.
            bundle.putString("language", activity.getSharedPreferences(activity.getPackageName(),Context.MODE_PRIVATE).getString("lang","en"));
            mFirebaseAnalytics.logEvent("adsRemovalDialogShown", bundle);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        TextView cancelText = findViewById(R.id.tvCancel);
        TextView vPriceMessage = findViewById(R.id.vPriceMessage);
        TextView vMessage = findViewById(R.id.vMessage);
        try {
            // An empty stored price leaves the layout's message untouched.
            String removeAdsPrice = activity.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getString("removeAdsPrice", "");
            Log.d("billingthdarad", "removeAdsPrice : " + removeAdsPrice);
            if (!removeAdsPrice.equals("")) {
                // Strips every ".00", so "4.00" is shown as "4" after the localized prefix; other
                // decimals are kept.
                if (removeAdsPrice.contains(".00"))
                    removeAdsPrice = removeAdsPrice.replace(".00", "");

                String message = activity.getResources().getString(R.string.remove_ads_with_just) + " " + removeAdsPrice;
                vPriceMessage.setText(message);
            }
        } catch (Exception e) {
            Log.d("billingthdarad", e.getMessage());
        }

        Button buttonAction = findViewById(R.id.buttonAction);

        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FirebaseAnalytics mFirebaseAnalytics;
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                    mFirebaseAnalytics.logEvent("adsRemovalTryClicked", bundle);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {

                    // The 2 passed here is forwarded to LifeTimePremium unchanged.
                    LifeTimePremium lifeTimePremium = new LifeTimePremium(getContext(), activity,2);
                    String removeAdsPremiumId = activity.getSharedPreferences("prefs.xml",Context.MODE_PRIVATE).getString("remove_ads_premiumId","new_adsremove_iap_ios4");
                    // Passes the listener and this dialog so the purchase flow can reach both; the
                    // sixth argument is null here.
                    lifeTimePremium.callIAP(getContext(), removeAdsPremiumId, "removeAds",dismissListener,RemoveAdsDialog.this,null);
                } catch (Exception e) {
                    Toast.makeText(activity, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // Runs whether or not callIAP threw, so the dialog closes and the listener fires
                // right after the purchase call returns, not after it completes.
                try {
                    RemoveAdsDialog.this.dismiss();
                    if(dismissListener != null)
                        dismissListener.onDismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Closes the dialog without buying, logging a later event before the dismissed event.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FirebaseAnalytics mFirebaseAnalytics;
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                    mFirebaseAnalytics.logEvent("adsRemovalLaterClicked", bundle);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try{
                    RemoveAdsDialog.this.dismiss();
                    if(dismissListener != null)
                        dismissListener.onDismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // Runs when the dialog is cancelled rather than dismissed directly, for example by the
        // back key; it logs the cancel and then notifies the listener.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                try {
                    FirebaseAnalytics mFirebaseAnalytics;
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                    mFirebaseAnalytics.logEvent("adsRemovalCancelled", bundle);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try{
                    RemoveAdsDialog.this.dismiss();
                    if(dismissListener != null)
                        dismissListener.onDismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every close path reaches this method, so the dismissed event is logged once per call;
     * logging errors are caught so super.dismiss always runs.
     */
    @Override
    public void dismiss() {

        try {
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
            mFirebaseAnalytics.logEvent("adsRemovalDismissed", bundle);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        super.dismiss();
    }

    /**
     * Callback that the dialog invokes after it closes through one of its own handlers.
     */
    public interface OnDialogDismissListener {
        void onDismiss();
    }

}
