package keto.weightloss.diet.plan.Data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.zenrarel.utils.UtilsCKt;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.net.URI;

import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.SqliteClasses.DB_Sqlite_Operations;
import keto.weightloss.diet.plan.SqliteClasses.DB_Sqlite_Operations_CLEARABLES;
import keto.weightloss.diet.plan.SqliteClasses.DB_Sqlite_Operations_COLLECTIONS;
import keto.weightloss.diet.plan.SqliteClasses.DB_Sqlite_Operations_LOGS;
import keto.weightloss.diet.plan.SqliteClasses.DB_Sqlite_Operations_OTHERS;
import keto.weightloss.diet.plan.SqliteClasses.DB_Sqlite_Operations_SEARCH;

/**
 * The app's shared values: the database operations, the remote flags (kept in the package-named
 * prefs and mirrored in the statics here), the pop-in ad and festival values, analytics and the
 * HTTP client for the recipe server.
 */
public class BaseValues {

    /**
     * These statics are overwritten by each new BaseValues; the static methods use the last
     * instance's prefs and tracker.
     */
    public static SharedPreferences prefs;
    public static Tracker mTracker;
    private static FirebaseAnalytics mFirebaseAnalytics;
    public static String simcountry = "";
    public static boolean debugging = false;
    public static boolean enableStarRating = false;
    public static boolean enablepushCaching = false;
    public static boolean enableNativeAd = false;
    public static boolean enableNativeAdHome = false;
    public static boolean enableExitInter = false;
    public static boolean enableNativeAdCategory = false;
    public static boolean enableNativeAdRecipe = false;
    /** True only once the pop-in ad's image has been loaded. */
    public static boolean popupAdEnabled = false;
    /** True only once a festival image has been loaded. */
    public static boolean festivalSplash = false;
    /** Ad delays from the server (6 and 11 until it sends others). */
    public static int delayNetwork = 6;
    public static int delayOffline = 11;

    public DB_Sqlite_Operations db_sqlite_operations;
    public DB_Sqlite_Operations_CLEARABLES db_sqlite_operations_clearables;
    public DB_Sqlite_Operations_COLLECTIONS db_sqlite_operations_collections;
    public DB_Sqlite_Operations_LOGS db_sqlite_operations_logs;
    public DB_Sqlite_Operations_OTHERS db_sqlite_operations_others;
    public DB_Sqlite_Operations_SEARCH db_sqlite_operations_search;

    public String selected_language;
    public String adDeeplink, adImg, adPackage, adText;
    public String festivalAppIcon, festivalImg, festivalColor, festivalText, startDate, endDate;

    private final Context context;
    private AsyncHttpClient syncObj;

    /**
     * Each construction resets the statics and opens new helpers for every database.
     */
    public BaseValues(Context context, Tracker tracker) {
        this.context = context;
        mTracker = tracker;
        // The package-named prefs file, separate from "prefs.xml".
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // On a null result or an error, simcountry keeps its previous value ("" at first).
            String country = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            if (country != null) {
                simcountry = country;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "en" until a language is stored under "lang".
        selected_language = prefs.getString("lang", "en");

        db_sqlite_operations = new DB_Sqlite_Operations(context);
        db_sqlite_operations_clearables = new DB_Sqlite_Operations_CLEARABLES(context);
        db_sqlite_operations_collections = new DB_Sqlite_Operations_COLLECTIONS(context);
        // The LOGS, OTHERS and SEARCH operations take no context.
        db_sqlite_operations_logs = new DB_Sqlite_Operations_LOGS();
        db_sqlite_operations_others = new DB_Sqlite_Operations_OTHERS();
        db_sqlite_operations_search = new DB_Sqlite_Operations_SEARCH();
    }

    /**
     * The app's standard query parameters, each starting with '&', to go after a request's own:
     * language, SIM country and the app's versionCode.
     */
    public String append_UrlParameters() {
        // Stays 0 when the package lookup fails, so the parameter is still sent.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: language "en", country "us" and versionCode 12 give
        // "&lang=en&country=us&appversion=12". Uri.encode escapes reserved characters.
        return "&lang=" + Uri.encode(selected_language) + "&country=" + Uri.encode(simcountry)
                + "&appversion=" + versionCode;
    }

    /**
     * The one HTTP client of these values, made on first use. With the system property
     * "sync.server" (host:port) set, each request keeps its path and query but goes to that
     * machine over plain HTTP (a local replacement server; see stubs/recipe-server).
     */
    public AsyncHttpClient get_syncObj() {
        // The property is read once, on the first call; setting it later does not change this
        // client.
        if (syncObj == null) {
            final String server = System.getProperty("sync.server");
            syncObj = server == null ? new AsyncHttpClient() : new AsyncHttpClient() {
                @Override
                protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request,
                                                    String contentType, ResponseHandlerInterface handler, Context context) {
                    URI uri = request.getURI();
                    ((HttpRequestBase) request).setURI(URI.create("http://" + server + uri.getRawPath()
                            + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())));
                    return super.sendRequest(client, httpContext, request, contentType, handler, context);
                }
            };
        }
        return syncObj;
    }

    /**
     * True when a network is connected; when not, and showMessage is set, says so in a toast.
     */
    public static boolean isOnline(Activity activity, boolean showMessage) {
        if (UtilsCKt.isOnline(activity)) {
            return true;
        }
        if (showMessage) {
            try {
                Toast.makeText(activity, activity.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sends an event (category, action, label) to the Google Analytics tracker, and, when
     * logFirebase is set, to Firebase Analytics as well (event name: the category).
     */
    public static void logAnalytics(String category, String action, String label, boolean logFirebase) {
        // Each sink has its own try, so a Google Analytics failure still lets Firebase log.
        try {
            if (mTracker != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (logFirebase && mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("action", action);
                bundle.putString("label", label);
                mFirebaseAnalytics.logEvent(category, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the server's ad delays in the statics and in prefs.
     */
    public static void setAdMaxCounts(int delayNetwork, int delayOffline) {
        BaseValues.delayNetwork = delayNetwork;
        BaseValues.delayOffline = delayOffline;
        // Precondition: a BaseValues must already have been constructed, because only the
        // constructor sets prefs.
        prefs.edit().putInt("delayNetwork", delayNetwork).putInt("delayOffline", delayOffline).apply();
    }
}
