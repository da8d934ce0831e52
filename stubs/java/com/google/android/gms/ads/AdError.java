// Stand-in for AdMob's AdError (not the real library), made as the real one is.
package com.google.android.gms.ads;

public class AdError {
    public AdError(int code, String message, String domain) {
    }
}
