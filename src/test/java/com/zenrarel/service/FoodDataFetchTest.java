/*
 * Runs the food download against local HTTP servers, with each test choosing through the
 * calorie.api.base property which server its requests reach. Each test starts from a reset Room
 * singleton, a working calorie server and a failing server that counts requests. Waiting is done
 * by polling while the main looper is idled, so that posted callbacks such as popup dismissal,
 * toasts and broadcasts run. The food table is checked as row counts per priority.
 */
package com.zenrarel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.zenrarel.R;
import com.zenrarel.activities.SearchActivity;
import com.zenrarel.dbroom.AppDatabase;
import com.zenrarel.utils.AppPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.CalorieServer;

/** Food download from SearchActivity through the calorie API stand-in into Room, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class FoodDataFetchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPref pref = new AppPref(app);
    /**
     * Number of requests the failing server has received; the once-per-day test reads it.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Status code the failing server sends, with no body; the failure test changes it per case.
     */
    private final AtomicInteger failCode = new AtomicInteger(500);
    private HttpServer server;
    private HttpServer failing;

    @Before
    public void setUp() throws Exception {
        // Clearing the private INSTANCE field, after closing any open database, makes the next
        // getAppDataBase build a new one for this test.
        Field db = AppDatabase.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        if (db.get(null) != null) ((AppDatabase) db.get(null)).close();
        db.set(null, null);
        // Port 0 lets the system pick a free port; the real port is then read back from
        // getAddress.
        server = CalorieServer.start(0);
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", e -> { hits.incrementAndGet(); e.sendResponseHeaders(failCode.get(), -1); e.close(); });
        failing.start();
        useApiAt(server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        failing.stop(0);
        // Points the property away from the stopped servers so it does not carry their ports into
        // later tests.
        System.setProperty("calorie.api.base", "http://127.0.0.1:9/");
    }

    @Test
    public void downloadFromSearchActivitySavesEveryCategoryToRoom() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Lets the activity's posted work run so the download popup is showing before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ProgressBar progress = popup.getContentView().findViewById(R.id.progressBar);
        popup.getContentView().findViewById(R.id.buttonDownload).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        await(() -> !popup.isShowing());
        // Every category is saved: five foods at priority 1, three each at 2 to 4, two at 5.
        assertEquals("{1=5, 2=3, 3=3, 4=3, 5=2}", foodsByPriority());
        assertEquals(100, progress.getProgress());
        assertEquals(CalorieTrackerService.ACTION_FOODS_UPDATED,
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(activity.getString(R.string.foods_updated), ShadowToast.getTextOfLatestToast());
        assertFalse(pref.getBoolean("isDownloading"));
    }

    @Test
    public void savedCategoriesAreSkippedAndNoneLeftMarksAllUpdated() throws Exception {
        // Marks priorities 1 and 2 as already saved, so only categories 3 to 5 should be fetched.
        pref.putData("alreadySavedCategories", "[{\"name\":\"recipes\",\"priority\":1},{\"name\":\"fruits\",\"priority\":2}]");
        FoodDataFetch fetch = new FoodDataFetch(app, new View(app), true);
        fetch.init();
        // A count of 4 matches three fetched categories, just as 6 matches all five in the failure
        // test below.
        await(() -> fetch.getCurrentApiCall() == 4);
        assertEquals("{3=3, 4=3, 5=2}", foodsByPriority());
        assertFalse(pref.isAllFoodsUpdated());
        int sent = shadowOf(app).getBroadcastIntents().size();
        // A second run finds every category saved, fetches nothing, and must set all foods updated
        // and send exactly one more broadcast.
        new FoodDataFetch(app, new View(app), true).init();
        await(pref::isAllFoodsUpdated);
        assertEquals(sent + 1, shadowOf(app).getBroadcastIntents().size());
        assertEquals(CalorieTrackerService.ACTION_FOODS_UPDATED,
                shadowOf(app).getBroadcastIntents().get(sent).getAction());
    }

    @Test
    public void failedOrNon2xxCategoriesReplyLeavesFoodsForALaterRun() throws Exception {
        int closed;
        // Opening and closing a socket yields a port with no listener, so requests to it fail to
        // connect.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        int failingPort = failing.getAddress().getPort();
        // Three failing replies: a 500, a 204 with no body, and a refused connection. Each must
        // clear isDownloading and leave the food table empty.
        for (int[] reply : new int[][] {{failingPort, 500}, {failingPort, 204}, {closed, 0}}) {
            failCode.set(reply[1]);
            pref.putBoolean("isDownloading", true);
            useApiAt(reply[0]);
            new FoodDataFetch(app, new View(app), true).init();
            await(() -> !pref.getBoolean("isDownloading"));
            assertFalse(pref.isAllFoodsUpdated());
            assertEquals("{}", foodsByPriority());
        }
        useApiAt(server.getAddress().getPort());
        FoodDataFetch later = new FoodDataFetch(app, new View(app), true);
        later.initFoodFetch();
        // After the failures, a later run on the working server still fetches all five categories.
        await(() -> later.getCurrentApiCall() == 6);
        assertEquals("{1=5, 2=3, 3=3, 4=3, 5=2}", foodsByPriority());
    }

    @Test
    public void withoutProgressViewFetchRunsOncePerDay() throws Exception {
        useApiAt(failing.getAddress().getPort());
        SharedPreferences prefs = app.getSharedPreferences("prefs.xml", 0);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        FoodDataFetch fetch = new FoodDataFetch(app, new View(app), false);
        pref.putBoolean("isDownloading", true);
        // With today's date stored, this first initFoodFetch must send no request; hits staying at
        // 1 proves it.
        prefs.edit().putString("last_execution_date", today).commit();
        fetch.initFoodFetch();
        // An older date lets the second call run, and it should then store today's date.
        prefs.edit().putString("last_execution_date", "2000-01-01").commit();
        fetch.initFoodFetch();
        await(() -> !pref.getBoolean("isDownloading"));
        assertEquals(1, hits.get());
        assertEquals(today, prefs.getString("last_execution_date", null));
    }

    private void useApiAt(int port) {
        System.setProperty("calorie.api.base", "http://127.0.0.1:" + port + "/");
    }

    /**
     * A TreeMap orders the priorities, so the string is stable, for example "{3=3, 4=3, 5=2}"; an
     * empty table gives "{}".
     */
    private String foodsByPriority() {
        Map<Integer, Integer> counts = new TreeMap<>();
        try (Cursor c = AppDatabase.Companion.getAppDataBase(app).getOpenHelper().getReadableDatabase()
                .query("SELECT priority, COUNT(*) FROM foods GROUP BY priority")) {
            while (c.moveToNext()) counts.put(c.getInt(0), c.getInt(1));
        }
        return counts.toString();
    }

    /**
     * Polls every 10 ms for up to 15 seconds and fails with "timed out" once the deadline passes
     * while the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
