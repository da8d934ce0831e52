/*
 * Checks three UtilsCKt helpers under Robolectric: spotting a nutrient amount of zero, validating
 * an e-mail address, and the online check. The online check is driven by the transport types of
 * the active network. One active network is reused and its capabilities are swapped for each case;
 * at the end its network info is cleared.
 */
package com.zenrarel.utils;

import static android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH;
import static android.net.NetworkCapabilities.TRANSPORT_CELLULAR;
import static android.net.NetworkCapabilities.TRANSPORT_ETHERNET;
import static android.net.NetworkCapabilities.TRANSPORT_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** UtilsC rules: nutrient amounts of zero, e-mail check, which transports count as online. */
@RunWith(RobolectricTestRunner.class)
public class UtilsCTest {

    @Test
    public void onlyAnExactZeroWithAKnownUnitIsANullNutrient() {
        // These cases show that surrounding spaces are accepted. They also show that the zero and
        // its unit are written with one space between them.
        for (String s : new String[] {"0 g", " 0 mg ", "0 IU", "0 ug", "0 kJ"}) {
            assertTrue(s, UtilsCKt.isNutrientAmountNull(s));
        }
        // "0g" is rejected for lacking the space. "0 kcal" has the space and is still rejected, so
        // kcal is not among the accepted units.
        for (String s : new String[] {"0g", "0 kcal"}) {
            assertFalse(s, UtilsCKt.isNutrientAmountNull(s));
        }
    }

    @Test
    public void emailMustBeNonEmptyAndMatchTheAddressPattern() {
        assertTrue(UtilsCKt.isValidEmail("user@example.com"));
        // String.valueOf turns null into the text "null", so building the assertion message never
        // throws.
        for (String s : new String[] {null, "", "user@"}) {
            assertFalse(String.valueOf(s), UtilsCKt.isValidEmail(s));
        }
    }

    @Test
    public void onlyCellularWifiOrEthernetCountAsOnline() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        // Each row pairs a transport constant with 1 when online is expected or 0 when it is not.
        int[][] cases = {{TRANSPORT_CELLULAR, 1}, {TRANSPORT_WIFI, 1}, {TRANSPORT_ETHERNET, 1},
                {TRANSPORT_BLUETOOTH, 0}};
        for (int[] c : cases) {
            // Each case gets a fresh capabilities object, so a transport added in an earlier row
            // cannot carry into the Bluetooth row.
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(c[0]);
            shadowOf(cm).setNetworkCapabilities(network, caps);
            assertEquals("transport " + c[0], c[1] == 1, UtilsCKt.isOnline(app));
        }
        // With the active network info cleared, the check must also report offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(UtilsCKt.isOnline(app));
    }
}
