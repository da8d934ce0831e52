/*
 * Broadcast receiver that takes a Notification parcelable and an int id from the intent and posts
 * the notification through NotificationManager.
 */
package keto.weightloss.diet.plan;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarm that GCMIntentService.scheduleNotification sets: posts the ready-built
 * notification it carries under its id.
 */
public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Extra keys; the sender has to put the notification and its id under these exact strings.
     */
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = intent.getParcelableExtra(NOTIFICATION);
            // Without the extra the id is 0, and a later post with the same id replaces the
            // notification already shown.
            int id = intent.getIntExtra(NOTIFICATION_ID, 0);
            notificationManager.notify(id, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
