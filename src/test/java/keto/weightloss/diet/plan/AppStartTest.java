/*
 * Drives app start-up under Robolectric. The splash screen must hand off to the main activity. The
 * home's workout list must show three cards in walking, running and cycling order. The home's food
 * list button must start the search screen. The first test also renders the home into a 1080x1920
 * PNG under target; native graphics mode makes the drawing produce real pixels. Billing test state
 * is reset at the start of each test.
 */
package keto.weightloss.diet.plan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingTestSupport;
import com.zenrarel.activities.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import keto.weightloss.diet.plan.Activities.MainActivity;
import keto.weightloss.diet.plan.Activities.SplashScreen;

/** The launcher opens the home, which shows the three workout cards; leaves target/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensHomeWithThreeWorkoutCards() throws Exception {
        BillingTestSupport.reset();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The intent the splash started is reused to build the home, so the home receives whatever
        // extras the splash put on it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling the main looper runs posted work, so the RecyclerView has attached its children
        // before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.workoutRecyclerView);
        // getChildCount counts only attached views, so all three cards must be laid out at the
        // same time.
        assertEquals(3, list.getChildCount());
        // The names array only labels failures. The expected text comes from ids resolved through
        // the activity, so it follows the strings of the current configuration.
        String[] names = {"walking_text", "running_text", "cycling_text"};
        int[] ids = {R.string.walking_text, R.string.running_text, R.string.cycling_text};
        for (int i = 0; i < 3; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.workoutNameText);
            assertEquals(names[i], home.getString(ids[i]), name.getText().toString());
        }

        // The decor view is measured and laid out by hand at exactly 1080x1920, and the bitmap is
        // created at the same size so the whole view fits.
        View screen = home.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must already exist.
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void homesFoodListButtonOpensTheFoodDownload() {
        BillingTestSupport.reset();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under Robolectric the click only records the started intent on the shadow, so it can be
        // read straight afterwards.
        home.findViewById(R.id.foodListButton).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
