/*
 * Shows an animated offer dialog that sells an "assistant" one-time purchase and logs the same
 * Firebase events as the older ad removal dialog. onCreate fades the window in, runs a scale
 * animation on the card and image once the window is showing, and replaces the message with the
 * stored price when one exists. The buy button hands the product id and the listener to
 * LifeTimePremium.callIAP and then dismisses. The later and cancel paths close through the
 * overridden dismiss, which logs "adsRemovalDismissed", and then call the optional listener.
 */
package keto.weightloss.diet.plan.walking_files.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.walking_files.LifeTimePremium;

import org.json.JSONArray;

public class RemoveAdsDialogNew extends Dialog{
    Activity activity;
    /**
     * Stored from the constructor; onCreate here sizes the window with MATCH_PARENT and does not
     * read it.
     */
    int width;
    /**
     * Optional listener; later and cancel call it after closing, while the buy path only passes it
     * to callIAP.
     */
    private OnDialogDismissListener dismissListener;

    String categoryName;

    String exerciseTopImage = "";
    String exercisesList = "";
    int totalTime = 0;
    String level = "";
    JSONArray finalChapterListArray;

    public RemoveAdsDialogNew(@NonNull Context context, Activity activity, int width, OnDialogDismissListener dismissListener) {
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
        // Full-width window whose height wraps the content; it is set before the content view.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        try {
            // Fade window animation, unlike the pause animation used by the other dialogs.
            getWindow().getAttributes().windowAnimations = R.style.FadeDialogAnimation;
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        setContentView(R.layout.remove_ads_dialog_luna);
        try {
            ConstraintLayout cardLayout =findViewById(R.id.cardLayout);
            ImageView lunaImage = findViewById(R.id.lunaImage);

            // Views have no size yet in onCreate, so measure(0, 0) (UNSPECIFIED in both axes)
            // gives their natural size for the pivot maths below.
            cardLayout.measure(0, 0);
            // A pivot at the right edge keeps that edge fixed while the card widens from 70% to
            // full width toward the left.
            cardLayout.setPivotX((float) cardLayout.getMeasuredWidth());

            ObjectAnimator cardAnimX = ObjectAnimator.ofFloat(cardLayout, "scaleX", 0.7f, 1f);
            cardAnimX.setDuration(300);
            // Height scales from 1 to 1, so the card only grows horizontally.
            ObjectAnimator cardAnimY = ObjectAnimator.ofFloat(cardLayout, "scaleY", 1f, 1f);
            cardAnimY.setDuration(300);

            // Grow the image from a point below and to the right of it
            lunaImage.measure(0, 0);
            int imageHeight =lunaImage.getMeasuredHeight();
            int imageWidth=lunaImage.getMeasuredWidth();
            // For an image measured 200 by 100, the pivot is (150, 280): half its width past the
            // right edge, and 80 below the bottom.
            lunaImage.setPivotY((float) imageHeight + (float) imageHeight / 2.5f);
            lunaImage.setPivotX((float) imageWidth*1.5f);

            // The image starts at 60% width and 50% height; all four animators run together for
            // 300 ms.
            ObjectAnimator lunaAnimX = ObjectAnimator.ofFloat(lunaImage, "scaleX", 0.6f, 1f);
            lunaAnimX.setDuration(300);
            ObjectAnimator lunaAnimY = ObjectAnimator.ofFloat(lunaImage, "scaleY", 0.5f, 1f);
            lunaAnimY.setDuration(300);

            AnimatorSet animatorSetOpen  = new AnimatorSet();
            animatorSetOpen.playTogether(cardAnimX,cardAnimY,lunaAnimX,lunaAnimY);

            // The start is posted to the decor view so it runs after onCreate returns, once the
            // window is being attached, not while the layout is still unmeasured.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    animatorSetOpen.start();
                }
            });

            RelativeLayout clickItemCardOffer =findViewById(R.id.clickItemCardOffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("language", activity.getSharedPreferences(activity.getPackageName(),Context.MODE_PRIVATE).getString("lang","en"));
            mFirebaseAnalytics.logEvent("adsRemovalDialogShown", bundle);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        TextView vMessage = findViewById(R.id.removeAdsText);
        TextView bActivateRemoveAds = findViewById(R.id.removeAdsButton);
        TextView laterButton = findViewById(R.id.laterButton);
        try {
            // With no stored price, the layout text stays as it is.
            String assistantPrice = activity.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getString("assistantPrice", "");
            Log.d("billingthdarad", "assistantPrice : " + assistantPrice);
            if (!assistantPrice.equals("")) {
                // Removes every ".00", so "9.00" shows as "9" after the localized prefix.
                if (assistantPrice.contains(".00"))
                    assistantPrice = assistantPrice.replace(".00", "");

                String message = activity.getResources().getString(R.string.experience_sparkle) + " " + assistantPrice;
                vMessage.setText(message);
            }
        } catch (Exception e) {
            Log.d("billingthdarad", e.getMessage());
        }

        bActivateRemoveAds.setOnClickListener(new View.OnClickListener() {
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

                    // The 2 is forwarded to LifeTimePremium unchanged.
                    LifeTimePremium lifeTimePremium = new LifeTimePremium(getContext(), activity,2);
                    String assistantPremiumId = activity.getSharedPreferences("prefs.xml",Context.MODE_PRIVATE).getString("assistant_premiumId","assistant_premium_iap_ios4");
                    // The listener goes in the last slot and the dialog is not passed; unlike the
                    // other buttons, this path never calls onDismiss itself.
                    lifeTimePremium.callIAP(getContext(), assistantPremiumId, "assistant",null,null,dismissListener);
                    // Reached only if callIAP returns without throwing; on an exception the toast
                    // shows and the dialog stays open.
                    RemoveAdsDialogNew.this.dismiss();
                } catch (Exception e) {
                    Toast.makeText(activity, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });

        // Logs a later event, closes through dismiss (which logs the dismissed event) and then
        // notifies the listener.
        laterButton.setOnClickListener(new View.OnClickListener() {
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
                    RemoveAdsDialogNew.this.dismiss();
                    if(dismissListener != null)
                        dismissListener.onDismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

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
                    // cancel() has already dismissed the dialog, so dismiss() here would log
                    // "adsRemovalDismissed" a second time.
                    if (isShowing())
                        RemoveAdsDialogNew.this.dismiss();
                    // The listener is notified whether or not dismiss ran above.
                    if(dismissListener != null)
                        dismissListener.onDismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared exit for all close paths; the event is logged before super.dismiss, and a logging
     * failure cannot stop the dialog from closing.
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
     * Callback the dialog invokes itself after closing by the later button or by cancel.
     */
    public interface OnDialogDismissListener {
        void onDismiss();
    }

}
