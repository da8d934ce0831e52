// Stand-in for Google Analytics' Logger (not the real library): the level is ignored.
package com.google.android.gms.analytics;

public interface Logger {
    void setLogLevel(int level);

    class LogLevel {
        public static final int VERBOSE = 0;
    }
}
