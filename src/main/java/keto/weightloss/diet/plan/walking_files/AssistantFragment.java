/*
 * Hosts a WebView that loads the keto assistant page with JavaScript, DOM storage and cache-first
 * loading switched on. onCreateView takes BaseValues from a SecondActivity host or builds its own,
 * opens the prefs.xml preferences, builds a LifeTimePremium object and hands both to a BrowserData
 * instance that becomes the page's WebViewClient. The page load starts inside enableHTML5AppCache,
 * before that client is attached. A non-cancelable no-connection dialog lets the user retry with a
 * second assistant URL or go back.
 */
package keto.weightloss.diet.plan.walking_files;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.pnikosis.materialishprogress.ProgressWheel;

import keto.weightloss.diet.plan.Data.BaseValues;
import keto.weightloss.diet.plan.R;

public class AssistantFragment extends Fragment {

    private static final String TAG = "assistantFragment";
    public boolean backstack;
    /**
     * This is the first page loaded when the view is created; url_passed below is what the retry
     * button loads.
     */
    String urlAssistant = "https://deeplink.example/openurl/https://assistant.example/zero/keto/index.html?saveinstance=true&enableappcache=true";
    /**
     * When cachedOffline is true, retry reloads the page even when the device reports no
     * connection.
     */
    boolean saveInstance = false, hideTopbar = false, cachedOffline = false, bannerAD = false;
    WebView webView;
    ProgressWheel progress_material;
    BrowserData mSwipeBrowse;
    Boolean tabbed = false;
    String tag = "webview";
    SharedPreferences prefs;
    Boolean mBoolVideo = false;
    String url_passed = "deeplink.example/openurl/https://assistant.example/zero/keto/index.html?hidetoolbar=true&saveinstance=true&enableappcache=true";
    BaseValues mBaseValues;
    LifeTimePremium lifetimeObject = null;

    public AssistantFragment() {
    }

    @Override
    public void onResume() {
        try {
            // Lets the WebView resume its work; any exception, such as a null webView, is caught
            // so super.onResume is still reached.
            this.webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assistant, container, false);

        try {
            // Reuses the host's BaseValues when hosted by SecondActivity; any other host, or an
            // error while reading it, gets a fresh instance built from the activity.
            if (getActivity() instanceof SecondActivity) {
                mBaseValues = ((SecondActivity) getActivity()).mBaseValues;
            } else {
                mBaseValues = new BaseValues(getActivity(), null);
            }
        } catch (Exception e) {
            mBaseValues = new BaseValues(getActivity(), null);
        }
        // A preferences file named prefs.xml, separate from the package-named file the popups use.
        prefs = getContext().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        lifetimeObject = new LifeTimePremium(getActivity(), getActivity(), 1);
        webView = view.findViewById(R.id.webView_main);
        progress_material = view.findViewById(R.id.progress_wheel);
        Log.d("webviewassistant", url_passed);
        try {
            enableHTML5AppCache(webView);
            // Progress updates are ignored, and returning true marks each console message as
            // handled so the WebView does not log it itself.
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                }

                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return true;
                }
            });
            Log.d("webviewassistant", "set enabled");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSwipeBrowse = new BrowserData(getContext(), getActivity(), prefs, lifetimeObject);
        webView.setWebViewClient(mSwipeBrowse);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void enableHTML5AppCache(WebView webView) {

        // Any exception is swallowed, so settings applied before it stay and the rest, including
        // the page load, are skipped.
        try {
            // Enable HTML5 Support
            WebSettings webSettings = webView.getSettings();
            // DOM storage lets the page keep localStorage data between loads.
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setNeedInitialFocus(false);
            webSettings.setSupportZoom(false);
            webSettings.setAllowFileAccess(true);
            // Cached copies are used even when expired, and the network only when nothing is
            // cached, so a page seen once can open offline.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // Load URL
            webView.loadUrl(urlAssistant);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the dialog without showing it, so callers must call show(). Retry reloads url_passed
     * when online or when cachedOffline is set, and otherwise opens a fresh dialog with the
     * no-internet text; cancel sends a back press to the host activity.
     */
    private android.app.AlertDialog makeAndShowDialogBox(String message) {
        return
                new android.app.AlertDialog.Builder(getActivity()).
                        setCancelable(false)
                        .setTitle(getString(R.string.no_connection))
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (BaseValues.isOnline(getActivity(), true) || cachedOffline) {
                                        progress_material.setVisibility(View.VISIBLE);
                                        webView.setVisibility(View.VISIBLE);
                                        webView.loadUrl(url_passed);
                                    } else
                                        makeAndShowDialogBox(getString(R.string.no_internet)).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();
    }
}
