// Stand-in for Google Analytics' HitBuilders (not the real library): an event hit, built as an
// empty map since the Tracker stand-in drops it.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public EventBuilder setLabel(String label) {
            return this;
        }

        /**
         * Always empty, unlike the real builder.
         */
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
