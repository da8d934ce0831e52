/*
 * Runs as a foreground service that shows a Current Workout notification whose text is the
 * walkingName extra from the start intent, and tapping it brings ExerciseActivity to the front.
 * Each start with a non-blank name builds the notification, creating channel 102 first on Android
 * O and later, and calls startForeground with id 1, so later starts replace the same notification.
 * On API 34 and above the health foreground service type is passed. Starts return
 * START_NOT_STICKY, and binding is not supported.
 */
package keto.weightloss.diet.plan.walking_files;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import keto.weightloss.diet.plan.R;
import keto.weightloss.diet.plan.exercise_activity.ExerciseActivity;

public class ForegroundService extends Service {

    SharedPreferences sharedPreferences;
    private Looper serviceLooper;
    private ServiceHandler serviceHandler;

    public ForegroundService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is used only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        // Set before super so sendNotification can read it.
        sharedPreferences = getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent throws here and is caught, so no notification is posted for that
            // start.
            String walkingName = intent.getStringExtra("walkingName");
            if (null != walkingName) {
                // Blank or whitespace-only names such as "  " are skipped, so no notification is
                // posted for them.
                if (!walkingName.trim().equals("")) {
                    sendNotification(ForegroundService.this, walkingName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After the system kills the service, it is not recreated until another start command
        // arrives.
        return START_NOT_STICKY;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void sendNotification(Context context, String messageBody) {
        try {
            String notificationtitle = sharedPreferences.getString("categoryName", "Your Plan");

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, ExerciseActivity.class);
            Log.d("Tokenmessage", "uahfaiuhfuiaewhofiuawe");
            // CLEAR_TOP with SINGLE_TOP reuses an ExerciseActivity already in the task instead of
            // stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls; a
            // mutability flag such as FLAG_IMMUTABLE is required when targeting Android 12 or
            // later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            String channelId = "102";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "Notification";
                String channelDescription = "Game Notifications";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Creating a channel whose id already exists does not add a second one, so
                // repeating this on every start is allowed.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                notificationChannel.setVibrationPattern(new long[]{200});
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_stat_notification_bar_icon_coobook)
                    .setContentTitle("Current Workout")
                    .setContentText(messageBody)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

                    .build();

            // From API 34 a foreground service type must be given and must be declared for this
            // service in the manifest, or startForeground throws; that exception is caught below.
            if (android.os.Build.VERSION.SDK_INT < 34) {
                startForeground(1, notification);
            } else {
                startForeground(1,
                        notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
