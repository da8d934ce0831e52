package keto.weightloss.diet.plan;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: owns the one Google Analytics tracker, and creates the "Others"
 * notification channel that pushes without a channel of their own are posted to.
 */
public class AnalyticsApplication extends Application {

    private static final String TRACKING_ID = "UA-00000000-1";
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(new NotificationChannel("Others", "Others",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
