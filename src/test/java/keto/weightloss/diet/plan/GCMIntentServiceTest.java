/*
 * Sends data-only push messages straight into GCMIntentService.onMessageReceived. It then inspects
 * the shadow notification manager, the alarm manager and the app's shared preferences. Each test
 * starts with POST_NOTIFICATIONS granted and a freshly set up service. push builds a message from
 * alternating key and value strings and idles the main looper before returning. The tests cover
 * the content and tap intent of deeplink notifications, older chat and price keys, the conditions
 * that suppress a push, a scheduled push fired through an alarm, and a token refresh.
 */
package keto.weightloss.diet.plan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import keto.weightloss.diet.plan.Activities.SplashScreen;

/** Push messages delivered to GCMIntentService as the Firebase stand-in host does. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private Application app;
    private GCMIntentService service;
    private ShadowNotificationManager notifications;
    private NotificationManager manager;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service = Robolectric.setupService(GCMIntentService.class);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        // The file is named after the package. The tests read the push toggle, the schedule id and
        // the token through this same file.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * kv must hold an even number of strings, or the last key's value lookup goes out of bounds. A
     * repeated key keeps its later value.
     */
    private void push(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        service.onMessageReceived(new RemoteMessage.Builder("to").setData(map).build());
        // Idling ensures that any work the service posted to the main looper has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getSavedIntent returns the intent the pending intent was built with, which is what a tap on
     * the notification would send.
     */
    private Intent opened(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void deeplinkPushPostsNotificationOpeningSplash() throws Exception {
        // A real 40x30 PNG in the cache directory lets the image path load a picture through a
        // file URL.
        File png = new File(app.getCacheDir(), "push.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        push("deeplink", "deeplink.example/recipe/abc", "message", "Try keto", "category_display", "Keto",
                "priority", "2", "calltoaction", "Open", "imgURL", "file://" + png.getAbsolutePath());
        // Every immediate push in this class posts under id 112, so each read returns the most
        // recent one.
        Notification n = notifications.getNotification(112);
        assertEquals("Others", n.getChannelId());
        assertNotNull(manager.getNotificationChannel("Others"));
        assertEquals("Keto", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try keto", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Open", n.actions[0].title.toString());
        // The picture extra is present only when the image was decoded and the big-picture style
        // applied.
        assertNotNull(n.extras.getParcelable(NotificationCompat.EXTRA_PICTURE));
        Intent tap = opened(n);
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("deeplink.example/recipe/abc", tap.getStringExtra("deeplinkURL"));
        assertEquals("Try keto", tap.getStringExtra("message"));
        assertEquals("Keto", tap.getStringExtra("tag"));
        assertEquals(112, tap.getIntExtra("notifyID", 0));

        // When the image URL points at no file, a notification is still posted, and its message is
        // carried as big text instead.
        push("deeplink", "d/x", "message", "Bad image", "imgURL", "file:///nowhere/none.png");
        n = notifications.getNotification(112);
        assertEquals("Bad image", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void chatAndOldPushesNeedTheirKeys() {
        // A chat push carries its text under price and opens the feedback deeplink.
        push("chat", "1", "price", "Hello");
        assertEquals("deeplink.example/feedback", opened(notifications.getNotification(112)).getStringExtra("deeplinkURL"));
        // A price push without a deeplink builds one from its category, so "soups" ends the
        // recipe-category deeplink.
        push("price", "Old one", "category", "soups");
        Intent tap = opened(notifications.getNotification(112));
        assertEquals("deeplink.example/recipecategory/soups", tap.getStringExtra("deeplinkURL"));
        assertEquals("Old one", tap.getStringExtra("message"));
        // cancelAll clears the two earlier notifications. The final count then shows that a price
        // push with no category, and a chat push with no price, both post nothing.
        manager.cancelAll();
        push("price", "No category");
        push("chat", "1");
        assertEquals(0, notifications.size());
    }

    @Test
    public void suppressedPushesPostNothing() {
        // The first push posts. After cancelAll, the exact repeat posts nothing.
        push("deeplink", "d/a", "message", "Once");
        manager.cancelAll();
        push("deeplink", "d/a", "message", "Once");
        // A maxversion of 99 is suppressed, while the later push with 100 posts.
        push("deeplink", "d/b", "message", "Too new", "maxversion", "99");
        // commit writes the toggle synchronously, so the next push already reads false.
        prefs.edit().putBoolean("push_toggle", false).commit();
        push("deeplink", "d/c", "message", "Toggled off");
        prefs.edit().putBoolean("push_toggle", true).commit();
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        push("deeplink", "d/d", "message", "No permission");
        // Every push since cancelAll was suppressed: the repeat, maxversion 99, the toggle off,
        // and the denied permission.
        assertEquals(0, notifications.size());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        push("deeplink", "d/e", "message", "Same version", "maxversion", "100");
        // With permission granted again, only the maxversion 100 push posts.
        assertEquals(1, notifications.size());
    }

    @Test
    public void scheduledPushIsPublishedByAlarmAndCancelled() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // at lies one hour ahead, so at minus 7_200_000 lies one hour in the past.
        long at = System.currentTimeMillis() + 3_600_000;
        // A schedule time already in the past neither posts nor schedules, as the two counts below
        // show.
        push("deeplink", "d/p", "message", "Past", "schedule", String.valueOf(at - 7_200_000));
        push("deeplink", "d/s", "message", "Later", "schedule", String.valueOf(at));
        assertEquals(0, notifications.size());
        // Only the future push set an alarm, and it fires exactly at its schedule time.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        // The id of the pending schedule is stored under nId as "pushtime" followed by digits.
        String id = prefs.getString("nId", "");
        assertTrue(id, id.matches("pushtime\\d+"));

        // The alarm's pending intent targets NotificationPublisher. Calling onReceive with that
        // intent plays the alarm firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationPublisher.class.getName(), fired.getComponent().getClassName());
        new NotificationPublisher().onReceive(app, fired);
        // The published notification is read under id 107, while its tap intent carries notifyID
        // 903. Immediate pushes use 112 for both.
        Notification n = notifications.getNotification(107);
        assertEquals(903, opened(n).getIntExtra("notifyID", 0));
        assertEquals("Later", opened(n).getStringExtra("message"));

        // A cancelNotifications push removes the pending alarm and sets the stored id back to
        // empty text.
        push("cancelNotifications", "1");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("", prefs.getString("nId", null));
    }

    @Test
    public void newTokenIsStoredAndMarkedUnsent() {
        // gcmUpdated is preset to true, and the read below defaults to true. The assertion
        // therefore passes only if onNewToken explicitly stores false.
        prefs.edit().putBoolean("gcmUpdated", true).commit();
        service.onNewToken("t");
        assertEquals("t", prefs.getString("fcm_token", null));
        assertFalse(prefs.getBoolean("gcmUpdated", true));
    }
}
