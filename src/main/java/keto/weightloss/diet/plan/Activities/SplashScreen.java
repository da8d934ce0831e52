package keto.weightloss.diet.plan.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher. Opens the home, handing on the extras it was opened with (push notifications and the
 * restart after a purchase open this screen), and finishes.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the home does not return
        // to it.
        finish();
    }
}
