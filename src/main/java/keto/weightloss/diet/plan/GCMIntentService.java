/*
 * Handles Firebase push messages by turning their data maps into actions. It posts deduplicated
 * notifications that open SplashScreen with a deeplink, schedules notifications through alarms,
 * cancels those alarms, and refreshes the locally stored home page and recipes in the background.
 * onMessageReceived reads the common payload keys, prepares the BaseValues holder and its
 * databases, then runs only the first recognised action key. After that dispatch, a remote
 * settings request updates ad, popup and festival values in BaseValues and shared preferences.
 * Network calls go through BaseValues' async client, and their callbacks write into the SQLite
 * helpers held by mBaseValues, so that holder must exist before any of them runs.
 */
package keto.weightloss.diet.plan;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

import keto.weightloss.diet.plan.Activities.SplashScreen;
import keto.weightloss.diet.plan.Data.BaseValues;
import keto.weightloss.diet.plan.Data.CommonUtilities;
import keto.weightloss.diet.plan.Data.Constants;
import keto.weightloss.diet.plan.ModelClasses.Category;
import keto.weightloss.diet.plan.ModelClasses.Recipe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service handling Firebase push messages.
 */
public class GCMIntentService extends FirebaseMessagingService {

    private static final String TAG = "GCMIntentService";
    /**
     * Analytics tracker taken from the application on each message; it is handed to BaseValues
     * when that holder is first built, and refreshed again when generateNotificationDeeplink
     * rebuilds the holder.
     */
    Tracker mTracker;
    /**
     * Shared image loader, fetched the first time a deeplink push carries an image and reused by
     * later messages handled by this service instance.
     */
    ImageLoader nostra_imageloader;
    /**
     * Built on the first message and reused afterwards. generateNotificationDeeplink, the prefetch
     * methods and the settings request all dereference it, so it has to be set up first, as
     * onMessageReceived does before dispatching.
     */
    BaseValues mBaseValues = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The whole pipeline sits inside one outer try. An exception in any unguarded step, such
        // as a missing "price" key on chat or legacy pushes, ends handling silently and also skips
        // the settings request that normally follows the dispatch.
        try {
            Log.e(TAG, "Received message");
            // Starts as true, so pushes without a maxversion key are always handled.
            boolean withinMaxVersion = true;
            final Map<String, String> data = remoteMessage.getData();
            Log.e(TAG, data + "");
            Context context = getApplicationContext();
            String message = "";
            String category = "";
            String category_display = "";
            String imgURL = "";
            String deeplinkURL = "";
            // Priority defaults to "1", which later selects the full system sound, vibration and
            // lights; calltoaction stays null unless a deeplink push supplies a button label.
            String calltoaction = null, priority = "1";
            long schedule = 0;
            String channel = null;
            try {
                // Example: maxversion "50" with an installed versionCode of 48 or 50 keeps the
                // push. A versionCode of 52 skips every action in the dispatch below, though the
                // settings request still runs. A non-numeric value lands in the catch and counts
                // as within range.
                if (data.containsKey("maxversion")) {
                    int maxVersionCode = Integer.parseInt(data.get("maxversion").toString());
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    int versionCode = packageInfo.versionCode;
                    if (maxVersionCode >= versionCode) {
                        withinMaxVersion = true;
                    } else {
                        withinMaxVersion = false;
                    }
                }
            } catch (Exception e) {
                withinMaxVersion = true;
                e.printStackTrace();
            }
            try {
                // schedule is an absolute wall-clock time in milliseconds, compared later with
                // System.currentTimeMillis(). Zero means show immediately, and an unparsable value
                // leaves it at zero.
                if (data.containsKey("schedule")) {
                    schedule = Long.parseLong(data.get("schedule").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A missing channel stays null, and generateNotificationDeeplink then substitutes
                // the "Others" channel id.
                if (data.containsKey("channel")) {
                    channel = data.get("channel").toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                schedule = 0;
            }
            try {
                // Verbose Analytics logging is switched on for every incoming message; failure
                // here does not stop handling.
                GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The application object must be AnalyticsApplication for the cast to work. If it
                // is not, the cast fails and BaseValues is not created on this pass.
                AnalyticsApplication application = (AnalyticsApplication) getApplication();
                mTracker = application.getDefaultTracker();
                if (mBaseValues == null) {
                    mBaseValues = new BaseValues(context, mTracker);
                }
                // The main and clearables databases are opened writable before any action uses
                // them. A failure here is only logged, and later steps rely on their own catches.
                mBaseValues.db_sqlite_operations.openWritable();
                mBaseValues.db_sqlite_operations_clearables.openWritable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Action keys are checked in a fixed order and only the first match runs. For example,
            // a payload carrying both killswitch and deeplink only reloads the home page and posts
            // no notification.
            if (withinMaxVersion) {
                if (data.containsKey("cancelNotifications")) {
                    try {
                        // cancelNotifications removes every alarm recorded by scheduleNotification
                        // and posts nothing itself.
                        cancelscheduleNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (data.containsKey("killswitch")) {
                    try {
                        // killswitch deletes the main database before refetching the home page.
                        // updatehomepage below keeps existing rows and sends the stored version,
                        // so an unchanged home page is not rewritten.
                        preFetchHomePage(context, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (data.containsKey("updatehomepage")) {
                    try {
                        preFetchHomePage(context, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (data.containsKey("deeplink")) {
                    // A deeplink push carries its own optional title, priority, button label,
                    // message and image. Each field is read in its own try, so one absent key does
                    // not block the others.
                    deeplinkURL = data.get("deeplink").toString();
                    Log.i(TAG, "Received deeplink push");
                    try {
                        if (data.containsKey("category_display")) {
                            category_display = data.get("category_display").toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (data.containsKey("priority")) {
                            priority = data.get("priority").toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (data.containsKey("calltoaction")) {
                            calltoaction = data.get("calltoaction").toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A missing message key throws inside this try and leaves message as the
                        // empty string, so the notification shows only its title.
                        message = data.get("message").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A missing imgURL is ignored without logging and keeps the empty string,
                        // which selects the no-image branch below.
                        imgURL = data.get("imgURL").toString();
                    } catch (Exception e) {
                    }
                    CommonUtilities.displayMessage(context, "");
                    // Only immediate pushes download a picture. Scheduled pushes (schedule not
                    // zero) are always built without one, even when imgURL is present.
                    if (imgURL != null && !imgURL.isEmpty() && schedule == 0) {
                        try {
                            try {
                                // The Application sets the loader up first, and init would
                                // ignore this configuration and leave its disk cache open.
                                if (!ImageLoader.getInstance().isInited()) {
                                    // The default options fade images in over 800 ms, but only
                                    // when they come from the network. tile_default is shown while
                                    // an image loads, when it fails, or when the URI is empty.
                                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                                            .cacheOnDisk(true)
                                            .cacheInMemory(true)
                                            .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                                            .resetViewBeforeLoading(true)
                                            .showImageForEmptyUri(R.drawable.tile_default)
                                            .showImageOnFail(R.drawable.tile_default)
                                            .showImageOnLoading(R.drawable.tile_default)
                                            .build();
                                    File cacheDir;
                                    cacheDir = StorageUtils.getCacheDirectory(context);
                                    // Three download threads, a 5 s connect timeout and a 20 s
                                    // read timeout, and a disk cache in the app cache directory
                                    // capped at 90,000,000 bytes with hash-based file names.
                                    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                                            context)
                                            .defaultDisplayImageOptions(options)
                                            .threadPoolSize(3)
                                            .imageDownloader(new BaseImageDownloader(context, 5000, 20000))
                                            .diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 90000000))
                                            .build();
                                    ImageLoader.getInstance().init(config);
                                }
                                if (nostra_imageloader == null) {
                                    nostra_imageloader = ImageLoader.getInstance();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // loadImageSync blocks the messaging thread until the image is
                            // downloaded or fails, decoding it to roughly 400x300. Any exception
                            // drops to the catch, which sends the same notification with no
                            // bitmap.
                            Bitmap bigPicture = nostra_imageloader.loadImageSync(imgURL, new ImageSize(400, 300));
                            generateNotificationDeeplink(context, message, deeplinkURL, bigPicture, category_display, priority, calltoaction, schedule, false, channel);
                        } catch (Exception e) {
                            e.printStackTrace();
                            generateNotificationDeeplink(context, message, deeplinkURL, null, category_display, priority, calltoaction, schedule, false, channel);
                        }
                    } else {
                        generateNotificationDeeplink(context, message, deeplinkURL, null, category_display, priority, calltoaction, schedule, false, channel);
                    }
                } else if (data.containsKey("chat")) {
                    Log.i(TAG, "Received chat push");
                    // A chat push always opens the feedback deeplink with normal priority, no
                    // title and no button. Its text comes from the price key, and a missing key
                    // aborts handling through the outer catch.
                    generateNotificationDeeplink(context, data.get("price").toString(), "deeplink.example/feedback", null, "", "1", null, schedule, false, channel);
                } else {
                    Log.i(TAG, "Received old push");
                    // Legacy format: the text is in price and the category slug is in category.
                    // img is read, but the notification is always built without a picture.
                    message = data.get("price").toString();
                    try {
                        if (data.containsKey("pushtype")) {
                            Integer.parseInt(data.get("pushtype").toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (data.containsKey("category")) {
                            category = data.get("category").toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (data.containsKey("priority")) {
                            priority = data.get("priority").toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (data.containsKey("img")) {
                            imgURL = data.get("img").toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (data.containsKey("category_display")) {
                            category_display = data.get("category_display").toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CommonUtilities.displayMessage(context, "");
                    // Example: category "soups" gives deeplink.example/recipecategory/soups. With
                    // no category key, or an empty one, nothing is posted at all.
                    deeplinkURL = "deeplink.example/recipecategory/" + category;
                    if (category != null && !category.isEmpty()) {
                        generateNotificationDeeplink(context, message, deeplinkURL, null, category_display, priority, null, schedule, false, channel);
                    }
                }
            }
            try {
                // Runs after the dispatch whether or not the version check passed, and refreshes
                // the remote ad and display settings stored in BaseValues.
                getMaxAdCounts(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // This is also reached for pushes past maxversion, so updatehomepage still
                // refreshes the home page there. Within the limit, the branch above has already
                // started one fetch and this starts a second one.
                if (data.containsKey("updatehomepage")) {
                    try {
                        preFetchHomePage(context, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a deeplink URL to a content request and queues it only when the matching rows are
     * absent from the local database. The Constants patterns split the URL, and url_parts[1] is
     * taken as the category, recipe short code or search text; a URL without that element throws
     * and returns false. Otherwise it returns true, whether a request was queued or nothing was
     * needed. The download result is never reported back to the caller.
     */
    private boolean preFetchContent(Context context, String url) {
            try {
                String requestURL = "";
                String contentType = "";
                if (url.contains("/recipecategory/")) {
                    String[] url_parts = Constants.Category_pattern.split(url);
                    String category = url_parts[1];
                    // The request base is stored Base64-encoded and decoded at runtime. The query
                    // then chooses the page type, and append_UrlParameters adds the shared
                    // parameters.
                    requestURL = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0))) + "?type=category&page=" + URLEncoder.encode(category) + mBaseValues.append_UrlParameters();
                    if (!mBaseValues.db_sqlite_operations.checkCategoryExist(category)) {
                        contentType = "category";
                    }
                } else if (url.contains("/recipe/")) {
                    String[] url_parts = Constants.Recipe_pattern.split(url);
                    String shortCode = url_parts[1];
                    requestURL = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0))) + "?type=recipes&page=" + shortCode + mBaseValues.append_UrlParameters();
                    // The recipe is only requested when selectRecipe finds no stored row for its
                    // short code.
                    Recipe recipe = mBaseValues.db_sqlite_operations.selectRecipe(shortCode);
                    if (recipe == null) {
                        contentType = "recipe";
                    }
                } else if (url.contains("/recipesearch/")) {
                    String[] url_parts = Constants.Search_pattern.split(url);
                    String search = url_parts[1];
                    requestURL = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0))) + "?type=search&lang=" + mBaseValues.selected_language + "&page=" + URLEncoder.encode(search) + mBaseValues.append_UrlParameters();
                    // Searches are keyed by a prefix, the language and the text. For example,
                    // language "en" and text "salad" give "search-ensalad".
                    if (!mBaseValues.db_sqlite_operations.checkCategoryExist("search-" + mBaseValues.selected_language + search)) {
                        contentType = "search";
                    }
                }
                // contentType stays empty when the URL matched none of the three forms or the
                // content already exists, and then no request is made.
                if (!contentType.isEmpty()) {
                    final String requestType = contentType;
                    // The request runs asynchronously. requestType is copied into a final local so
                    // the callback can read it after this method has returned.
                    mBaseValues.get_syncObj().get(requestURL, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                // Category and search responses are stored the same way: the
                                // recipes array is saved as the extended list with optional
                                // topChips, through insertMoreRecipes tagged with the request type
                                // and current language.
                                if (requestType.equals("category")) {
                                    try {
                                        Category category = new Category();
                                        String response = new String(responseBody);
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray recipelistJobj = jsonObject.getJSONArray("recipes");
                                        try {
                                            // topChips is optional. getJSONArray throws when it is
                                            // absent, and the empty catch keeps the category
                                            // without chips.
                                            JSONArray topChips = jsonObject.getJSONArray("topChips");
                                            if (topChips != null) {
                                                category.setTopChips(topChips.toString());
                                            }
                                        } catch (Exception e) {
                                        }
                                        category.setRecipelist_extended(recipelistJobj.toString());
                                        mBaseValues.db_sqlite_operations.insertMoreRecipes(category, requestType, mBaseValues.selected_language, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (requestType.equals("search")) {
                                    try {
                                        Category category = new Category();
                                        String response = new String(responseBody);
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray recipelistJobj = jsonObject.getJSONArray("recipes");
                                        try {
                                            JSONArray topChips = jsonObject.getJSONArray("topChips");
                                            if (topChips != null) {
                                                category.setTopChips(topChips.toString());
                                            }
                                        } catch (Exception e) {
                                        }
                                        category.setRecipelist_extended(recipelistJobj.toString());
                                        mBaseValues.db_sqlite_operations.insertMoreRecipes(category, requestType, mBaseValues.selected_language, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (requestType.equals("recipe")) {
                                    try {
                                        String response = new String(responseBody);
                                        ArrayList<Recipe> recipeArrayList = new ArrayList<Recipe>();
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray jsonArray = jsonObject.getJSONArray("recipes");
                                        // id, name, ingredients and directions are required, so a
                                        // recipe missing any of them is skipped. img, duration,
                                        // serves and calorie default to empty strings when absent.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject obj = jsonArray.getJSONObject(i);
                                            Recipe recipe = new Recipe();
                                            try {
                                                recipe.setShortCode(obj.getString("id"));
                                                recipe.setRecipeName(obj.getString("name"));
                                                recipe.setIngredients(obj.getString("ingredients"));
                                                recipe.setDirectionsJobj(obj.getString("directions"));
                                                try {
                                                    recipe.setImgUrl(obj.getString("img"));
                                                } catch (Exception e) {
                                                    recipe.setImgUrl("");
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    recipe.setDuration(obj.getString("duration"));
                                                } catch (Exception e) {
                                                    recipe.setDuration("");
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    recipe.setServings(obj.getString("serves"));
                                                } catch (Exception e) {
                                                    recipe.setServings("");
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    recipe.setCalorieValue(obj.getString("calorie"));
                                                } catch (Exception e) {
                                                    recipe.setCalorieValue("");
                                                    e.printStackTrace();
                                                }
                                                recipeArrayList.add(recipe);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // All parsed recipes are inserted in one call after the
                                        // loop; an empty or fully skipped array inserts an empty
                                        // list.
                                        mBaseValues.db_sqlite_operations.insertRecipe(recipeArrayList);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Nothing is written when the request fails, so the content still counts
                        // as missing the next time it is checked.
                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        return true;
    }

    @Override
    public void onDestroy() {
        // Closes all six database helpers held by BaseValues. super.onDestroy still runs if
        // closing throws, because the catch swallows the error.
        try {
            if (mBaseValues != null) {
                mBaseValues.db_sqlite_operations.closeWorking();
                mBaseValues.db_sqlite_operations_clearables.closeWorking();
                mBaseValues.db_sqlite_operations_collections.closeWorking();
                mBaseValues.db_sqlite_operations_logs.closeWorking();
                mBaseValues.db_sqlite_operations_others.closeWorking();
                mBaseValues.db_sqlite_operations_search.closeWorking();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void generateNotificationDeeplink(Context ctx, String message, String deeplinkURL, Bitmap bitmap,
                                              String category_display, String priority, String calltoaction, long schedule, boolean restart, String channel) {
        // Builds and posts, or schedules, one notification that opens SplashScreen with the
        // deeplink, message and title as extras. It first records the message plus the day of year
        // in the clearables database, so the same text is shown at most once per calendar day.
        // Then it honours push_toggle and the notification permission. A non-null bitmap selects
        // the big-picture style, and restart makes a scheduled push cancel stored alarms instead
        // of scheduling itself.
        try {
            if (channel == null || channel.isEmpty()) {
                channel = "Others";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int pushday = 0;
        boolean push_toShow = true;
        try {
            Calendar cal = Calendar.getInstance();
            // The day of year runs from 1 to 366 and is appended to the message to form the dedup
            // key. For example, "Try this" on day 45 gives "Try this45".
            pushday = cal.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the lookup throws, push_toShow stays true and the push is treated as new.
            if (mBaseValues.db_sqlite_operations_clearables.checkPushExist(message + pushday)) {
                push_toShow = false;
            } else {
                push_toShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (push_toShow)
                mBaseValues.db_sqlite_operations_clearables.insertPushMessage(message + pushday, deeplinkURL);
            // The clearables database is closed after recording, whether or not the key was new.
            mBaseValues.db_sqlite_operations_clearables.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean showPush = true;
        if (push_toShow) {
            try {
                // push_toggle in the package-named preferences defaults to on. It is only
                // consulted for pushes not already seen today.
                SharedPreferences preferences = ctx.getSharedPreferences(
                        ctx.getPackageName(), Context.MODE_PRIVATE);
                showPush = preferences.getBoolean("push_toggle", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Without notification permission the method returns here, after the dedup key has
            // been stored, so the same text counts as already seen for the rest of that day.
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (push_toShow && showPush) {
                // A null priority falls back to "1", so the equals check further down cannot fail
                // on null.
                if (priority == null) {
                    priority = "1";
                }
                long when = System.currentTimeMillis();         // notification time
                // For a scheduled push, the time shown on the notification is the scheduled time
                // rather than now.
                if (schedule != 0) {
                    when = schedule;
                }
                NotificationManager notificationManager = (NotificationManager) ctx
                        .getSystemService(NOTIFICATION_SERVICE);
                // Extras carry the deeplink, the message and the title under the key "tag";
                // SplashScreen is the single entry point for all push taps.
                Intent notificationIntent = new Intent(ctx, SplashScreen.class);
                notificationIntent
                        .setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                notificationIntent.putExtra("deeplinkURL", deeplinkURL);
                notificationIntent.putExtra("message", message);
                notificationIntent.putExtra("tag", category_display);
                // notifyID is 903 for scheduled pushes and 112 for immediate ones; 112 matches the
                // id passed to notify below.
                if (schedule != 0) {
                    notificationIntent.putExtra("notifyID", 903);
                } else {
                    try {
                        notificationIntent.putExtra("notifyID", 112);
                    } catch (Exception e) {
                        notificationIntent.putExtra("notifyID", 112);
                        e.printStackTrace();
                    }
                }
                // addFlags merges with the flags set above, so the final set is NEW_TASK,
                // EXCLUDE_FROM_RECENTS and CLEAR_TOP.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                PendingIntent intent = null;
                // Scheduled and immediate pushes use request codes 10 and 0, so each kind gets its
                // own PendingIntent. FLAG_UPDATE_CURRENT rewrites the extras of an existing one
                // with the same code, so older notifications of that kind open the newest
                // deeplink. FLAG_IMMUTABLE is required on recent Android versions.
                if (schedule != 0) {
                    try {
                        intent = PendingIntent.getActivity(ctx, 10, notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } catch (Exception e) {
                        intent = PendingIntent.getActivity(ctx, 0, notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        e.printStackTrace();
                    }
                } else {
                    try {
                        intent = PendingIntent.getActivity(ctx, 0, notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } catch (Exception e) {
                        intent = PendingIntent.getActivity(ctx, 0, notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        e.printStackTrace();
                    }
                }
                // On Android 8 and later, a notification only appears if a channel with this id
                // exists. The title is category_display, which is empty for chat pushes.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channel)
                        .setSmallIcon(R.drawable.ic_stat_notification_bar_icon_coobook)
                        .setContentTitle(category_display)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(intent);
                try {
                    notificationBuilder.setWhen(when);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With a picture, the bitmap becomes the collapsed large icon and the expanded big
                // picture, and the launcher icon is used as the expanded large icon.
                if (bitmap != null) {
                    notificationBuilder.setLargeIcon(bitmap);
                    // The optional action button reuses the content PendingIntent, so pressing it
                    // opens the same deeplink as tapping the notification; an empty label adds no
                    // button.
                    if (calltoaction != null && !calltoaction.equals("")) {
                        try {
                            notificationBuilder.addAction(R.drawable.ic_stat_notification_bar_icon_coobook,
                                    calltoaction,
                                    intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher))
                            .bigPicture(bitmap).setBigContentTitle(category_display).setSummaryText(message));
                } else {
                    if (calltoaction != null && !calltoaction.equals("")) {
                        try {
                            notificationBuilder.addAction(R.drawable.ic_stat_notification_bar_icon_coobook,
                                    calltoaction,
                                    intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Without a picture, the launcher icon serves as the large icon and the
                        // expanded view shows the full message text.
                        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(
                                ctx.getResources(), R.mipmap.ic_launcher));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(category_display).bigText(message));
                }
                // Priority "1", the default, applies the system sound, vibration and lights. Any
                // other value only vibrates, using the pattern wait 1 ms, buzz 100 ms, wait 1000
                // ms.
                if (priority.equals("1")) {
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                } else {
                    notificationBuilder.setVibrate(new long[]{1, 100, 1000});
                }
                Notification notification = notificationBuilder.build();
                if (schedule == 0) {
                    // Immediate pushes always use id 112, so each one replaces the previous
                    // immediate notification still on screen.
                    notificationManager.notify(112, notification);
                } else {
                    try {
                        Log.e("notification", "current time " + System.currentTimeMillis());
                        // restart cancels every stored alarm instead of scheduling this
                        // notification.
                        if (restart) {
                            cancelscheduleNotifications();
                        } else {
                            // A scheduled time already in the past posts nothing: neither an alarm
                            // nor an immediate notification.
                            if (System.currentTimeMillis() < schedule) {
                                Log.e("notification", "scheduling for " + schedule);
                                BaseValues.logAnalytics("Push Notification Scheduled",
                                        "url- " + deeplinkURL + " message- " + message,
                                        schedule + " ", true);
                               // Scheduling also requires the "notification" flag in prefs.xml,
                               // which defaults to on.
                               if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                    SharedPreferences permissionPref = ((ctx).getSharedPreferences("prefs.xml", Context.MODE_PRIVATE));
                                    boolean notification_enabled = permissionPref.getBoolean("notification", true);
                                    if (notification_enabled) {
                                        scheduleNotification(notification, schedule);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If scheduling throws, the notification is posted immediately as a
                        // fallback, using id 112.
                        notificationManager.notify(112, notification);
                    }
                }
                try {
                    // Rebuilds the BaseValues holder when it or the static tracker is missing,
                    // then refreshes mTracker from the application, before the analytics event
                    // below is sent.
                    if (mBaseValues == null || BaseValues.mTracker == null) {
                        mBaseValues = new BaseValues(ctx, mTracker);
                        try {
                            GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            AnalyticsApplication application = (AnalyticsApplication) getApplication();
                            mTracker = application.getDefaultTracker();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Logged for every push that passed the dedup, toggle and permission checks.
                    // That includes scheduled pushes whose time had already passed and so were
                    // never shown.
                    BaseValues.logAnalytics("Push Notification Received",
                            "url- " + deeplinkURL + " message- " + message,
                            "Country- " + BaseValues.simcountry, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedule the notification to be shown
     */
    private void scheduleNotification(Notification notification, long delay) {
        // Registers a one-shot RTC_WAKEUP alarm that broadcasts the built notification to
        // NotificationPublisher at the absolute wall-clock time passed as delay, not after a
        // duration. A random request code keeps each alarm's PendingIntent distinct. The code is
        // appended to the nId preference so cancelscheduleNotifications can rebuild and cancel it.
        // The notification-id extra is always 107.
        try {
            Intent notificationIntent = new Intent(this, NotificationPublisher.class);
            Random r = new Random();
            int Low = 0;
            int High = 10000;
            // nextInt(10000 - 0) + 0 yields 0 to 9999. Two alarms drawing the same code share one
            // PendingIntent, so with FLAG_UPDATE_CURRENT the later alarm replaces the earlier one.
            int notificaton_id = r.nextInt(High - Low) + Low;
            notificationIntent.putExtra("notification-id", 107);
            notificationIntent.putExtra("notification", notification);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificaton_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // AlarmManager.set allows the system to defer delivery, so on recent Android versions
            // the notification may appear somewhat after the requested time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
            try {
                final SharedPreferences prefs = getSharedPreferences(getPackageName(),
                        Context.MODE_PRIVATE);
                String nId = prefs.getString("nId", "");
                // Ids are kept in one string, each preceded by the separator. After ids 42 and 7,
                // the value is "pushtime42pushtime7".
                prefs.edit().putString("nId", nId + "pushtime" + notificaton_id).apply();
                Log.e("notification scheduled", "id: " + notificaton_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BaseValues.logAnalytics("Special Push Notification", "scheduled notification", "time " + delay,true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels all scheduled notifications.
     */
    private void cancelscheduleNotifications() {
        // Rebuilds each stored alarm's PendingIntent from its request code and cancels it, then
        // empties the nId list. Matching uses the request code and target component, not the
        // extras, so the notification extra need not be supplied again.
        try {
            final SharedPreferences prefs = getSharedPreferences(getPackageName(),
                    Context.MODE_PRIVATE);
            String nId = prefs.getString("nId", "");
            // Splitting "pushtime42pushtime7" gives "", "42" and "7". The leading empty part fails
            // parseInt and is skipped by the inner catch, and the loop continues with the rest.
            String[] parts = nId.split("pushtime");
            if (parts.length > 0) {
                for (int i = 0; i < parts.length; i++) {
                    try {
                        Log.e("split array", parts[i]);
                        if (!parts[i].equals("pushtime")) {
                            int existingNoId = Integer.parseInt(parts[i]);
                            if (existingNoId > 0) {
                                Intent notificationIntent = new Intent(this, NotificationPublisher.class);
                                notificationIntent.putExtra("notification-id", 107);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, existingNoId,
                                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                // The rebuilt PendingIntent is created with FLAG_UPDATE_CURRENT,
                                // so it always exists to pass to cancel, even if no alarm is
                                // pending for that code.
                                alarmManager.cancel(pendingIntent);
                                Log.e("notification cancelling", "id: " + existingNoId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The list is emptied after the loop, whatever happened to individual entries.
            prefs.edit().putString("nId", "").apply();
            try {
                BaseValues.logAnalytics("Special Push Notification", "cancel scheduled notifications", "Country- " + BaseValues.simcountry, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a plain notification titled "Scheduled Notification" with the given text, using the
     * framework builder without a channel id. It returns null if building throws.
     */
    private Notification getNotification(String content) {
        try {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle("Scheduled Notification");
            builder.setContentText(content);
            builder.setSmallIcon(R.drawable.ic_stat_notification_bar_icon_coobook);
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests the home feed and sends the stored version as hversion, so the stored content is
     * only replaced when the server reports a different version. With clearDb, the main database
     * is deleted first, so there is no stored version and the response is always written. It
     * returns false only if preparing the request throws. The download finishes later in the
     * callback, and the analytics event is logged as soon as the request is queued.
     */
    private boolean preFetchHomePage(Context ctx, Boolean clearDb) {
        try {
            Log.d(TAG, "prefetch started " + clearDb);
            try {
                if (clearDb) {
                    mBaseValues.db_sqlite_operations.deleteDatabase();
                }
                String currentVersion = mBaseValues.db_sqlite_operations.selectCurrentVersion(mBaseValues.selected_language);
                String requestURL = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0))) + "?page=home&type=home";
                // A null or empty stored version leaves hversion out, which is the case right
                // after a killswitch deletion.
                if (currentVersion != null && !currentVersion.isEmpty())
                    requestURL += "&hversion=" + currentVersion;
                requestURL += mBaseValues.append_UrlParameters();
                mBaseValues.get_syncObj().get(requestURL, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {
                            String response = new String(responseBody);
                            ArrayList<Category> categoryArrayList = new ArrayList<Category>();
                            JSONObject jsonObject = new JSONObject(response);
                            String newVersion = jsonObject.getString("version");
                            // currentVersion is captured from the enclosing call. A matching
                            // version leaves the stored home page and categories untouched and
                            // requests no recipes.
                            if (currentVersion == null || !newVersion.equals(currentVersion)) {
                                JSONObject homeJobj = jsonObject.getJSONObject("home");
                                JSONArray categoryJobj = jsonObject.getJSONArray("category");
                                JSONArray recipelistJobj = jsonObject.getJSONArray("recipelist");
                                // Categories missing category, name or recipes are skipped instead
                                // of failing the whole update.
                                for (int i = 0; i < categoryJobj.length(); i++) {
                                    JSONObject obj = categoryJobj.getJSONObject(i);
                                    Category category = new Category();
                                    try {
                                        category.setDbname(obj.getString("category"));
                                        category.setName(obj.getString("name"));
                                        category.setRecipelist(obj.getString("recipes"));
                                        categoryArrayList.add(category);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The home object and categories are stored first. The recipelist
                                // ids are then checked against the stored recipes, and only the
                                // missing ones are requested.
                                mBaseValues.db_sqlite_operations.insertHome(homeJobj, newVersion, mBaseValues.selected_language);
                                mBaseValues.db_sqlite_operations.insertCategory(categoryArrayList);
                                ArrayList<String> recipeids = new ArrayList<String>();
                                for (int i = 0; i < recipelistJobj.length(); i++) {
                                    recipeids.add(recipelistJobj.getString(i));
                                }
                                String missingRecipeIds = mBaseValues.db_sqlite_operations.selectMissingRecipes(recipeids);
                                // The main database is closed before the follow-up request is
                                // queued; getRecipes writes through the same helper and closes it
                                // again.
                                mBaseValues.db_sqlite_operations.close();
                                // When every listed recipe is already stored, no follow-up request
                                // is made.
                                if (!missingRecipeIds.isEmpty()) {
                                    String recipesURL = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0))) + "?type=recipes&page=" + missingRecipeIds + mBaseValues.append_UrlParameters();
                                    getRecipes(recipesURL);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            try {
                if (!clearDb) {
                    BaseValues.logAnalytics("Special Push Notification", "prefetch", "Country- " + BaseValues.simcountry, true);
                } else {
                    BaseValues.logAnalytics("Special Push Notification", "prefetch with clear db", "Country- " + BaseValues.simcountry, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Downloads the recipes at requestURL and inserts each entry that has id, name, ingredients
     * and directions, filling a missing img, duration, serves or calorie with an empty string. It
     * then closes the main database. Request failures and parse errors leave the database
     * unchanged.
     */
    private void getRecipes(String requestURL) {
        try {
            mBaseValues.get_syncObj().get(requestURL, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        ArrayList<Recipe> recipeArrayList = new ArrayList<Recipe>();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("recipes");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Recipe recipe = new Recipe();
                            try {
                                recipe.setShortCode(obj.getString("id"));
                                recipe.setRecipeName(obj.getString("name"));
                                recipe.setIngredients(obj.getString("ingredients"));
                                recipe.setDirectionsJobj(obj.getString("directions"));
                                try {
                                    recipe.setImgUrl(obj.getString("img"));
                                } catch (Exception e) {
                                    recipe.setImgUrl("");
                                    e.printStackTrace();
                                }
                                try {
                                    recipe.setDuration(obj.getString("duration"));
                                } catch (Exception e) {
                                    recipe.setDuration("");
                                    e.printStackTrace();
                                }
                                try {
                                    recipe.setServings(obj.getString("serves"));
                                } catch (Exception e) {
                                    recipe.setServings("");
                                    e.printStackTrace();
                                }
                                try {
                                    recipe.setCalorieValue(obj.getString("calorie"));
                                } catch (Exception e) {
                                    recipe.setCalorieValue("");
                                    e.printStackTrace();
                                }
                                recipeArrayList.add(recipe);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Inserts the whole batch at once, then closes the helper opened for the
                        // prefetch.
                        mBaseValues.db_sqlite_operations.insertRecipe(recipeArrayList);
                        mBaseValues.db_sqlite_operations.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMaxAdCounts(final Context context) {
        try {
            // Fetches remote settings and copies them into BaseValues statics, mBaseValues fields
            // and BaseValues.prefs. Each value is read in its own try, so a missing key only
            // leaves that setting unchanged. Boolean flags change only when the value is exactly
            // "true" or "false"; any other string keeps the previous state.
            String requestURL = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)))+ "?type=adcheck" + mBaseValues.append_UrlParameters();
            mBaseValues.get_syncObj().get(requestURL, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String response = new String(responseBody);
                        JSONObject jsonObject = new JSONObject(response);
                        // These defaults apply when the ads object or a delay is missing or not an
                        // integer: 6 for delayNetwork and 11 for delayOffline. Both values are
                        // always passed to setAdMaxCounts, even when neither was read.
                        int delayNetwork = 6;
                        int delayOffline = 11;
                        try {
                            delayOffline = Integer.parseInt(jsonObject.getJSONObject("ads").getString("delayOffline"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            delayNetwork = Integer.parseInt(jsonObject.getJSONObject("ads").getString("delayNetwork"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            BaseValues.setAdMaxCounts(delayNetwork, delayOffline);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // fetchHome and videosEnabled are stored as raw strings without
                            // checking their values.
                            String fetchHome = jsonObject.getJSONObject("ads").getString("fetchHome");
                            BaseValues.prefs.edit().putString("fetchhome", fetchHome).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String videosEnabled = jsonObject.getJSONObject("ads").getString("videosEnabled");
                            BaseValues.prefs.edit().putString("videosEnabled", videosEnabled).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Errors while reading starRating and pushCaching are swallowed
                            // without logging, while the other flags log their stack traces.
                            String starrating = jsonObject.getJSONObject("ads").getString("starRating");
                            if (starrating != null && !starrating.isEmpty()) {
                                if (starrating.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableStarRating", true).apply();
                                    BaseValues.enableStarRating = true;
                                } else if (starrating.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableStarRating", false).apply();
                                    BaseValues.enableStarRating = false;
                                }
                            }
                        } catch (Exception e) {
                        }
                        try {
                            String pushcaching = jsonObject.getJSONObject("ads").getString("pushCaching");
                            if (pushcaching != null && !pushcaching.isEmpty()) {
                                if (pushcaching.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enablepushCaching", true).apply();
                                    BaseValues.enablepushCaching = true;
                                } else if (pushcaching.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enablepushCaching", false).apply();
                                    BaseValues.enablepushCaching = false;
                                }
                            }
                        } catch (Exception e) {
                        }
                        try {
                            String nativeAd = jsonObject.getJSONObject("ads").getString("nativeAd");
                            if (nativeAd != null && !nativeAd.isEmpty()) {
                                if (nativeAd.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAd", true).apply();
                                    BaseValues.enableNativeAd = true;
                                } else if (nativeAd.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAd", false).apply();
                                    BaseValues.enableNativeAd = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String nativeAdHome = jsonObject.getJSONObject("ads").getString("nativeAdHome");
                            if (nativeAdHome != null && !nativeAdHome.isEmpty()) {
                                if (nativeAdHome.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdHome", true).apply();
                                    BaseValues.enableNativeAdHome = true;
                                } else if (nativeAdHome.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdHome", false).apply();
                                    BaseValues.enableNativeAdHome = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String enableexit = jsonObject.getJSONObject("ads").getString("enableExitInter");
                            if (enableexit != null && !enableexit.isEmpty()) {
                                if (enableexit.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableExitInter", true).apply();
                                    BaseValues.enableExitInter = true;
                                } else if (enableexit.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableExitInter", false).apply();
                                    BaseValues.enableExitInter = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String nativeAdCategory = jsonObject.getJSONObject("ads").getString("nativeAdCategory");
                            if (nativeAdCategory != null && !nativeAdCategory.isEmpty()) {
                                if (nativeAdCategory.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory", true).apply();
                                    BaseValues.enableNativeAdCategory = true;
                                } else if (nativeAdCategory.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory", false).apply();
                                    BaseValues.enableNativeAdCategory = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String nativeAdRecipe = jsonObject.getJSONObject("ads").getString("nativeAdRecipe");
                            if (nativeAdRecipe != null && !nativeAdRecipe.isEmpty()) {
                                if (nativeAdRecipe.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe", true).apply();
                                    BaseValues.enableNativeAdRecipe = true;
                                } else if (nativeAdRecipe.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe", false).apply();
                                    BaseValues.enableNativeAdRecipe = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // popinAd visibility defaults to "false" when absent, and any value
                            // other than "true" clears popupAdEnabled.
                            String isVisible = "false";
                            try {
                                isVisible = jsonObject.getJSONObject("popinAd").getString("isVisible");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (isVisible != null && !isVisible.isEmpty() && isVisible.equals("true")) {
                                String image = "";
                                try {
                                    image = jsonObject.getJSONObject("popinAd").getString("image");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String text = "";
                                try {
                                    text = jsonObject.getJSONObject("popinAd").getString("text");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String deeplink = "";
                                try {
                                    deeplink = jsonObject.getJSONObject("popinAd").getString("deeplink");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String packageName = "";
                                try {
                                    packageName = jsonObject.getJSONObject("popinAd").getString("package");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    packageName = "";
                                }
                                // The ad is stored only when both image and deeplink are
                                // non-empty; the package and text may be empty. If either required
                                // field is empty, popupAdEnabled keeps its previous value.
                                if (image != null && deeplink != null && !image.isEmpty() && !deeplink.isEmpty()) {
                                    BaseValues.prefs.edit().putString("adDeeplink", deeplink).apply();
                                    BaseValues.prefs.edit().putString("adImg", image).apply();
                                    mBaseValues.adDeeplink = deeplink;
                                    mBaseValues.adImg = image;
                                    try {
                                        BaseValues.prefs.edit().putString("adPackage", packageName).apply();
                                        mBaseValues.adPackage = packageName;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        BaseValues.prefs.edit().putString("adText", text).apply();
                                        mBaseValues.adText = text;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Needs ImageLoader to be initialised, either by the
                                    // application or by the deeplink branch. An uninitialised
                                    // loader throws, and the surrounding catch ends the popin
                                    // handling.
                                    ImageLoader.getInstance().loadImage(mBaseValues.adImg, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            try {
                                                // popupAdEnabled turns true only once the ad image
                                                // has finished loading, so the popup is not enabled
                                                // without its image.
                                                BaseValues.popupAdEnabled = true;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {

                                        }
                                    });

                                }
                            } else {
                                BaseValues.popupAdEnabled = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String isVisible = "false";
                            try {
                                isVisible = jsonObject.getJSONObject("festivalSplash").getString("isVisible");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The festivalSplash preference becomes true as soon as visibility is
                            // "true". The static BaseValues.festivalSplash only becomes true after
                            // the splash image or the app icon finishes loading.
                            if (isVisible != null && !isVisible.isEmpty() && isVisible.equals("true")) {
                                try {
                                    BaseValues.prefs.edit().putBoolean("festivalSplash", true).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String image = "";
                                try {
                                    image = jsonObject.getJSONObject("festivalSplash").getString("image");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String text = "";
                                try {
                                    text = jsonObject.getJSONObject("festivalSplash").getString("text");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Each festival field defaults to the empty string when absent,
                                // and that empty value is still written to preferences, replacing
                                // any earlier one.
                                String appIconNotification = "";
                                try {
                                    appIconNotification = jsonObject.getJSONObject("festivalSplash").getString("appIcon");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String color = "";
                                try {
                                    color = jsonObject.getJSONObject("festivalSplash").getString("colour");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String startDate = "";
                                try {
                                    startDate = jsonObject.getJSONObject("festivalSplash").getString("startDate");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String endDate = "";
                                try {
                                    endDate = jsonObject.getJSONObject("festivalSplash").getString("endDate");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.prefs.edit().putString("festivalAppIcon", appIconNotification).apply();
                                    mBaseValues.festivalAppIcon = appIconNotification;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.prefs.edit().putString("festivalImg", image).apply();
                                    mBaseValues.festivalImg = image;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.prefs.edit().putString("festivalColor", color).apply();
                                    mBaseValues.festivalColor = color;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.prefs.edit().putString("festivalText", text).apply();
                                    mBaseValues.festivalText = text;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.prefs.edit().putString("startDate", startDate).apply();
                                    mBaseValues.startDate = startDate;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.prefs.edit().putString("endDate", endDate).apply();
                                    mBaseValues.endDate = endDate;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A successful load of either image is enough to enable the
                                // splash. If both are empty, nothing loads and the static flag
                                // keeps its earlier value.
                                if (mBaseValues.festivalImg != null && !mBaseValues.festivalImg.isEmpty()) {
                                    ImageLoader.getInstance()
                                            .loadImage(mBaseValues.festivalImg,
                                                    new ImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingStarted(String url, View imageview) {
                                                        }

                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                        }

                                                        @Override
                                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                            try {
                                                                BaseValues.festivalSplash = true;
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onLoadingCancelled(String imageUri, View view) {
                                                        }
                                                    });
                                }
                                if (mBaseValues.festivalAppIcon != null && !mBaseValues.festivalAppIcon.isEmpty()) {
                                    ImageLoader.getInstance()
                                            .loadImage(mBaseValues.festivalAppIcon,
                                                    new ImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingStarted(String url, View imageview) {
                                                        }

                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                        }

                                                        @Override
                                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                            // Unlike the splash-image listener, this assignment
                                                            // has no try around it, since a static field write
                                                            // cannot throw here.
                                                            BaseValues.festivalSplash = true;
                                                        }

                                                        @Override
                                                        public void onLoadingCancelled(String imageUri, View view) {
                                                        }
                                                    });
                                }
                            } else {
                                // A hidden or absent festivalSplash clears both the static flag
                                // and the preference.
                                try {
                                    BaseValues.festivalSplash = false;
                                    BaseValues.prefs.edit().putBoolean("festivalSplash", false).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        // Firebase calls this when the registration token changes. Any failure while storing the
        // token is only logged.
        try {
            sendRegistrationToServer(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(String token) {
        // Stores the token in the package-named preferences and, in a separate edit, resets
        // gcmUpdated to false. A null token changes neither value.
        if (token != null) {
            try {
                SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                        getApplicationContext()
                                .getPackageName(), Context.MODE_PRIVATE);
                preferences
                        .edit()
                        .putString("fcm_token",
                                token).apply();
                preferences.edit().putBoolean("gcmUpdated",false).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
