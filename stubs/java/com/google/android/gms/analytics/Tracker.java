// Stand-in for Google Analytics' Tracker (not the real library): send() keeps each hit in the
// list sentHits, which tests read.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker() {
    }

    public void send(Map<String, String> params) {
        sentHits.add(params);
    }
}
