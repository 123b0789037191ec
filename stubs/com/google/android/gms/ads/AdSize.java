// Stand-in for the Google Mobile Ads SDK: an ad service is not rebuilt, this only lets the app run.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Holds no size here; the SDK's BANNER is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
