package keto.weightloss.diet.plan;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: owns the one Google Analytics tracker, creates the "Others"
 * notification channel that pushes without a channel of their own are posted to, and sets up
 * the image loader.
 */
public class AnalyticsApplication extends Application {

    private static final String TRACKING_ID = "UA-00000000-1";
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // A failure here is printed and startup continues, so the image loader below is still set
        // up.
        try {
            // Notification channels exist only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                // Creating an existing channel again only updates its name and description, so
                // this can run on every start.
                notificationManager.createNotificationChannel(new NotificationChannel("Others", "Others",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // GCMIntentService loads the pop-in and festival images through this loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * The tracker is made on first use and the same one is handed out afterwards.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
