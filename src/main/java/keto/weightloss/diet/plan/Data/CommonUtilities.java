package keto.weightloss.diet.plan.Data;

import android.content.Context;
import android.content.Intent;

/**
 * Helpers shared by the push code.
 */
public final class CommonUtilities {

    public static final String DISPLAY_MESSAGE_ACTION = "keto.weightloss.diet.plan.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Tells any screen listening for DISPLAY_MESSAGE_ACTION that a push message came in.
     */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Any receiver registered for the action gets this, with the message under EXTRA_MESSAGE.
        context.sendBroadcast(intent);
    }
}
