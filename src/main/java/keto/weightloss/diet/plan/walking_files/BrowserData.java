package keto.weightloss.diet.plan.walking_files;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import keto.weightloss.diet.plan.R;

/**
 * The assistant WebView's client: links load inside the WebView itself (WebViewClient's default),
 * and the progress wheel that AssistantFragment shows before a load is hidden when the page has
 * finished.
 */
public class BrowserData extends WebViewClient {
    Activity activity;

    public BrowserData(Context context, Activity activity, SharedPreferences prefs, LifeTimePremium lifeTimePremium) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The wheel may be absent from the activity's layout, so null is skipped. Every finished
        // load hides it again.
        View progress = activity.findViewById(R.id.progress_wheel);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
