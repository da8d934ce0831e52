/*
 * Starts ForegroundService in Robolectric twice, once with a walkingName of only spaces and once
 * with no walkingName at all, and checks that neither start command puts a notification in the
 * foreground.
 */
package keto.weightloss.diet.plan.walking_files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A blank or missing workout name posts no notification. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    @Test
    public void blankOrMissingNamePostsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        for (Intent intent : new Intent[]{new Intent(app, ForegroundService.class).putExtra("walkingName", "  "),
                new Intent(app, ForegroundService.class)}) {
            // startCommand passes flags 0 and start id 1, the values of a plain first start.
            ForegroundService service = Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1).get();
            assertNull(shadowOf(service).getLastForegroundNotification());
        }
    }
}
