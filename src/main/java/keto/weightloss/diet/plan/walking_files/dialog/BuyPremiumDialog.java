/*
 * Shows a premium upsell dialog that sells a six-month subscription and has two toggle cards that
 * flip a ViewFlipper between panels. onCreate builds the whole UI once: it fills the button and
 * price texts from SharedPreferences, then wires the buy, later and card clicks. The buy click
 * stores where the purchase came from and hands off to GetPremium.callIAP. dismiss scrolls the
 * caller's RecyclerView back to the top before closing, so every close path, including the later
 * button, resets that list.
 */
package keto.weightloss.diet.plan.walking_files.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.walking_files.GetPremium;

public class BuyPremiumDialog extends Dialog{
    /**
     * Passed to GetPremium and used as the context for the failure toast, so it must be a live
     * Activity while the dialog is shown.
     */
    Activity activity;
    /**
     * May be null; dismiss checks for null before scrolling it.
     */
    RecyclerView recipeRecyclerView;

    public BuyPremiumDialog(@NonNull Context context,RecyclerView recipeRecyclerView,Activity activity) {
        super(context);
        this.recipeRecyclerView = recipeRecyclerView;
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        // A failing scroll is caught, so super.dismiss below still runs and the dialog always
        // closes.
        try{
            if(recipeRecyclerView != null)
                recipeRecyclerView.smoothScrollToPosition(0);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Replaces the default window background so only the layout's own drawing is visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Window animations are set here, before the window is shown, so they apply to both
            // opening and closing.
            getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        setContentView(R.layout.activity_buy_premium_dialog);

        ViewFlipper viewFlipper = findViewById(R.id.viewFlipper);
        // The four animations are loaded once and reused on every card click: go_out_right and
        // come_in_left for the meal plan card, slide_out_left and slide_in_right for the features
        // card.
        Animation slideOutLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        Animation slideInRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        Animation outtoRightMealPlanAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.go_out_right);
        Animation inFromLeftMealPlanAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.come_in_left);
        // Each section has an off card and an on card; the click handlers below keep exactly one
        // of each pair visible.
        CardView mealPlanOffCard = findViewById(R.id.mealPlanOff);
        CardView mealPlanOnCard = findViewById(R.id.mealPlanOn);
        CardView featuresOffCard = findViewById(R.id.featuresOff);

        CardView featuresOnCard = findViewById(R.id.featuresOn);
        CardView buyPremiumButton =findViewById(R.id.buyPremiumButton);
        Button laterButton = findViewById(R.id.laterButton);
        TextView buyPremiumText = findViewById(R.id.buyPremiumText);
        TextView sixMonthText = findViewById(R.id.sixMonthText);
        try{
            // The trial and six-month price texts are only shown for English
            if(getContext().getSharedPreferences(getContext().getPackageName(),Context.MODE_PRIVATE).getString("lang","en").equals("en")){
                // Matched with contains, not equals: a value holding both digits gets the 3-day
                // text because that test runs first, and an empty value matches neither and falls
                // back to the localized string.
                if(getContext().getSharedPreferences("prefs.xml",Context.MODE_PRIVATE).getString("6month_trial","").contains("3")) {
                    buyPremiumText.setText("Get 3 days free");
                }
                else if(getContext().getSharedPreferences("prefs.xml",Context.MODE_PRIVATE).getString("6month_trial","").contains("7")){
                    buyPremiumText.setText("Get 7 days free");
                } else {
                    buyPremiumText.setText(getContext().getResources().getString(R.string.buyPremium));
                }

                sixMonthText.setVisibility(View.VISIBLE);
                String freeTrialPeriod = getContext().getSharedPreferences("prefs.xml",
                        Context.MODE_PRIVATE).getString("6month_trial","");
                String lifeTimePrice = getContext().getSharedPreferences("prefs.xml",Context.MODE_PRIVATE).getString("6month","");
                // The stored price is split on "b;b" and only the first part is shown; with no
                // separator, or an empty value, element 0 is the whole string, so indexing never
                // fails (an empty price gives " / 6 months").
                String [] priceString = lifeTimePrice.split("b;b");
                // Any non-empty trial value selects the fixed "3 days free" wording, whatever
                // digit it holds.
                if(freeTrialPeriod.equals("")){
                    sixMonthText.setText(priceString[0]+" / 6 months");
                } else {
                    sixMonthText.setText("3 days free, then "+priceString[0]+" / 6 months");
                }
            }else{
                // Other languages hide the six-month line and use only the localized button text.
                sixMonthText.setVisibility(View.GONE);
                buyPremiumText.setText(getContext().getResources().getString(R.string.buyPremium));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        buyPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The purchase origin is saved before the purchase starts; it has its own try,
                    // so a failure here does not stop the purchase.
                    getContext().getSharedPreferences("prefs.xml",Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom","PremiumBuyFromRecipePopupCard").apply();
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    Log.d("premiumcalling","button clicked");
                    GetPremium getPremium = new GetPremium(getContext(),activity);
                    // Product id comes from preferences with a built-in fallback; "6month" is
                    // passed as the plan tag.
                    getPremium.callIAP(getContext(),getContext().getSharedPreferences("prefs.xml",Context.MODE_PRIVATE).getString("six_month_premiumId","6month_premium_ios4"), "6month");
                } catch (Exception e) {
                    // The toast appears only for exceptions thrown while constructing GetPremium
                    // or calling callIAP.
                    Toast.makeText(activity, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuyPremiumDialog.this.dismiss();
            }
        });

        // Switches to the meal plan panel: after this, its on card shows, and the features off
        // card becomes visible and clickable again.
        mealPlanOffCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewFlipper.setOutAnimation(outtoRightMealPlanAnimation);
                viewFlipper.setInAnimation(inFromLeftMealPlanAnimation);

                mealPlanOnCard.setVisibility(View.VISIBLE);
                mealPlanOffCard.setVisibility(View.GONE);
                // Disabling the hidden off card stops a repeat click from flipping the ViewFlipper
                // again while its panel is already shown.
                mealPlanOffCard.setEnabled(false);

                viewFlipper.showNext();

                featuresOnCard.setVisibility(View.GONE);
                featuresOffCard.setVisibility(View.VISIBLE);
                featuresOffCard.setEnabled(true);
            }
        });

        // Mirror of the meal plan handler: it flips back with showPrevious and the opposite slide
        // direction, and re-enables the meal plan off card.
        featuresOffCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewFlipper.setOutAnimation(slideOutLeftAnimation);
                viewFlipper.setInAnimation(slideInRightAnimation);

                featuresOnCard.setVisibility(View.VISIBLE);
                featuresOffCard.setVisibility(View.GONE);
                featuresOffCard.setEnabled(false);

                viewFlipper.showPrevious();

                mealPlanOnCard.setVisibility(View.GONE);
                mealPlanOffCard.setVisibility(View.VISIBLE);
                mealPlanOffCard.setEnabled(true);
            }
        });
    }


}
