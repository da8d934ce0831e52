// Stand-in for AdMob's AdError (not the real library): its callers only create one.
package com.google.android.gms.ads;

public class AdError {
    /**
     * The arguments are dropped. The real AdError keeps them for getCode(), getMessage() and
     * getDomain().
     */
    public AdError(int code, String message, String domain) {
    }
}
