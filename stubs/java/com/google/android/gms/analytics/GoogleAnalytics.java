// Stand-in for Google Analytics' GoogleAnalytics (not the real library): hands out a Logger and
// Trackers that keep their hits in memory; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger() {
        @Override
        public void setLogLevel(int level) {
        }
    };

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * trackingId is ignored here. A real Tracker sends its hits to that property.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
