// Stand-in for Google Analytics' Tracker (not the real library): send() drops each hit.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void send(Map<String, String> params) {
    }
}
