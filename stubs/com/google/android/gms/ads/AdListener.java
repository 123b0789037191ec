// Stand-in for the Google Mobile Ads SDK: an ad service is not rebuilt, this only lets the app run.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
