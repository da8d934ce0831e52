/*
 * Runs the push-triggered home refresh against a real HTTP server, started as a separate JVM from
 * stubs/recipe-server. It then checks what lands in the SQLite store, the shared preferences and
 * the static BaseValues flags. The server's address is published through the sync.server system
 * property, which is saved before the class runs and restored after it. Each test clears
 * preferences, resets the static flags and gives the service a fresh BaseValues whose database the
 * test reads. push installs a counting thread pool on the sync object, sends one data key, and
 * waits until every submitted request has finished and the main looper is idle.
 */
package keto.weightloss.diet.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import keto.weightloss.diet.plan.Data.BaseValues;
import keto.weightloss.diet.plan.ModelClasses.Recipe;
import keto.weightloss.diet.plan.SqliteClasses.DB_Sqlite_Operations;

/** Pushes refresh the remote flags and prefetch home and recipes from stubs/recipe-server. */
@RunWith(RobolectricTestRunner.class)
public class PrefetchTest {

    /**
     * One server with the default data set runs for the whole class. A test may start a second
     * server on its own data directory.
     */
    private static Process server;
    private static String address, previous;
    private GCMIntentService service;
    private DB_Sqlite_Operations db;
    private SharedPreferences prefs;
    /**
     * Counts requests submitted to the pool and not yet finished: execute adds one and
     * afterExecute removes one.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        previous = System.getProperty("sync.server");
        server = start("stubs/recipe-server/data");
        address = System.getProperty("sync.server");
    }

    @AfterClass
    public static void stopServer() {
        // destroy ends the server JVM. Restoring the property means later test classes see the
        // value from before this class.
        server.destroy();
        System.setProperty("sync.server", previous);
    }

    private static Process start(String data) throws Exception {
        // The server is a single-file Java source run by the test JDK's own launcher. Its
        // arguments are port 0 and the data directory.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/recipe-server/RecipeServer.java", "0", data).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        System.setProperty("sync.server", "127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1));
        return p;
    }

    @Before
    public void setUp() {
        // Points back at the default server, because a test that starts its own server leaves
        // sync.server set to that one.
        System.setProperty("sync.server", address);
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit clears synchronously, so no value from an earlier test is left behind.
        prefs.edit().clear().commit();
        // These static flags live on across tests in the same JVM, so each is set to a known value
        // before a push can change it.
        BaseValues.enableStarRating = BaseValues.popupAdEnabled = BaseValues.festivalSplash = false;
        BaseValues.enableNativeAd = true;
        service = Robolectric.setupService(GCMIntentService.class);
        // The fresh BaseValues gives the service its own database helper, and the test reads
        // results through that same helper.
        service.mBaseValues = new BaseValues(context, null);
        db = service.mBaseValues.db_sqlite_operations;
        db.openWritable();
    }

    private void push(String key) throws Exception {
        // Counts each request from its submission, which a pool's own task counts miss until a
        // worker takes it up.
        service.mBaseValues.get_syncObj().setThreadPool(new ThreadPoolExecutor(0, 8, 1, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable request) {
                requests.incrementAndGet();
                super.execute(request);
            }

            @Override
            protected void afterExecute(Runnable request, Throwable thrown) {
                // afterExecute runs even when the task threw, so a failing request still lowers
                // the count.
                requests.decrementAndGet();
            }
        });
        service.onMessageReceived(new RemoteMessage.Builder("to")
                .setData(Collections.singletonMap(key, "1")).build());
        // waitFor needs both the count at zero and the main looper idle, so work still pending on
        // either the pool or the main thread holds the wait.
        waitFor(() -> requests.get() == 0);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The wait gives up after 20 seconds and polls every 20 ms. Each pass idles the looper, so
        // main-thread callbacks run on this test thread.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            looper.idle();
            // isIdle is checked after done, so a callback posted while done was being evaluated
            // delays the return to the next pass.
            if (done.getAsBoolean() && looper.isIdle()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("no reply in time");
    }

    private void storeRecipe(String id, String name) {
        Recipe recipe = new Recipe();
        recipe.setShortCode(id);
        recipe.setRecipeName(name);
        // insertRecipe takes an ArrayList, so the one-element list is copied into one.
        db.insertRecipe(new ArrayList<>(Collections.singletonList(recipe)));
    }

    @Test
    public void updateHomePushStoresHomeCategoriesRecipesAndFlags() throws Exception {
        push("updatehomepage");
        assertEquals("12", db.selectCurrentVersion("en"));
        assertTrue(db.checkCategoryExist("breakfast") && db.checkCategoryExist("dinner"));
        assertEquals("Bacon and egg cups", db.selectRecipe("r101").getRecipeName());
        Recipe salmon = db.selectRecipe("r103");
        assertEquals("", salmon.getImgUrl());
        assertTrue(salmon.getIngredients().contains("salmon fillets"));
        // The network delay lands in the static field, while the offline delay lands only in
        // preferences.
        assertEquals(4, BaseValues.delayNetwork);
        assertEquals(9, prefs.getInt("delayOffline", 0));
        assertTrue(BaseValues.enableStarRating && prefs.getBoolean("enableStarRating", false));
        // setUp made enableNativeAd true, so false here shows the server's flag overrode it both
        // in memory and in preferences.
        assertFalse(BaseValues.enableNativeAd || prefs.getBoolean("enableNativeAd", true));
        assertEquals("true", prefs.getString("fetchhome", ""));
        assertEquals("deeplink.example/premium", prefs.getString("adDeeplink", ""));
        assertEquals("#C62828", prefs.getString("festivalColor", ""));
        assertTrue(prefs.getBoolean("festivalSplash", false));
        // The pop-in and festival turn on once the image loader has their images.
        waitFor(() -> BaseValues.popupAdEnabled && BaseValues.festivalSplash);
    }

    @Test
    public void unchangedVersionRewritesNothing() throws Exception {
        // Storing home version 12 up front, the version the server reports, makes the push skip
        // writing categories and recipes.
        db.insertHome(new JSONObject(), "12", "en");
        push("updatehomepage");
        assertFalse(db.checkCategoryExist("breakfast"));
        assertNull(db.selectRecipe("r101"));
    }

    @Test
    public void onlyMissingRecipesAreFetched() throws Exception {
        // r102 is already stored, so its local name survives. Only the absent r103 is fetched.
        storeRecipe("r102", "Kept");
        push("updatehomepage");
        assertEquals("Kept", db.selectRecipe("r102").getRecipeName());
        assertEquals("Garlic butter salmon", db.selectRecipe("r103").getRecipeName());
    }

    @Test
    public void killswitchEmptiesTheDatabaseBeforeFetching() throws Exception {
        // Both a stored version 12 and an old recipe are present, so the assertions can show that
        // both were wiped.
        db.insertHome(new JSONObject(), "12", "en");
        storeRecipe("r999", "Old");
        push("killswitch");
        assertNull(db.selectRecipe("r999"));
        // Version 12 was stored, so the home is fetched only because the database was cleared first.
        assertTrue(db.checkCategoryExist("breakfast"));
    }

    @Test
    public void unclearFlagsAndPopinWithoutImageKeepTheirValuesAndFailedHomeChangesNothing() throws Exception {
        // A private data directory whose adcheck.json can be rewritten between the two pushes.
        Path data = Files.createTempDirectory("recipe-server");
        // The first rules give the pop-in an image file, so the pop-in turns on once that image
        // loads.
        Files.writeString(data.resolve("adcheck.json"), "{\"popinAd\": {\"isVisible\": \"true\", \"deeplink\":"
                + " \"deeplink.example/old\", \"image\": \"file://stubs/recipe-server/data/images/popin.png\"}}");
        Process rules = start(data.toString());
        try {
            push("updatehomepage");
            waitFor(() -> BaseValues.popupAdEnabled);
            // The second rules hold values that are neither clearly on nor off ("yes" and empty
            // text), plus a pop-in without an image.
            Files.writeString(data.resolve("adcheck.json"), "{\"ads\": {\"starRating\": \"yes\", \"nativeAd\": \"\"},"
                    + " \"popinAd\": {\"isVisible\": \"true\", \"deeplink\": \"deeplink.example/new\"}}");
            // These presets must survive the second push wherever the second rules are unclear.
            prefs.edit().putBoolean("enableStarRating", true).putInt("delayNetwork", 3).commit();
            BaseValues.enableStarRating = true;
            // This server's directory holds only the rules file, so the home fetch fails. Stored
            // version 5 must remain, with no categories written.
            db.insertHome(new JSONObject(), "5", "en");
            push("updatehomepage");
        } finally {
            // finally ends the second server even when a push times out.
            rules.destroy();
        }
        assertTrue(BaseValues.enableStarRating && prefs.getBoolean("enableStarRating", false));
        assertTrue(BaseValues.enableNativeAd);
        assertTrue(BaseValues.popupAdEnabled);
        // The deeplink from the first rules is kept, because the second pop-in has no image.
        assertEquals("deeplink.example/old", prefs.getString("adDeeplink", ""));
        assertEquals(6, prefs.getInt("delayNetwork", 0));
        assertEquals("5", db.selectCurrentVersion("en"));
        assertFalse(db.checkCategoryExist("breakfast"));
    }
}
