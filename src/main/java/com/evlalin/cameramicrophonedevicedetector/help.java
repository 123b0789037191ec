/*
 * Help screen with a banner ad and an interstitial that is shown on back press when loaded.
 * Closing that ad reloads it and finishes the screen; without a loaded ad, back closes the screen
 * straight away.
 */
package com.evlalin.cameramicrophonedevicedetector;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class help extends AppCompatActivity {


    InterstitialAd interstitialAd;

    public void loadAdRequest(){
        AdRequest adRequest=new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);

    }

    @Override
    public void onBackPressed(){

        // When an ad is ready, finishing waits for onAdClosed instead of happening here.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();

        }

        else {

            super.onBackPressed();
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_help);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        AdView adView1=new AdView(this);
        adView1.setAdSize(AdSize.BANNER);
        adView1.setAdUnitId(getString(R.string.banner_ad_unit_id));

        // Constructed before the loadAdRequest call at the end of onCreate, which loads into this
        // field.
        interstitialAd=new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id2));
        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                // Reloads, then finishes, so leaving the screen follows the dismissed ad.
                loadAdRequest();
                finish();
            }
        });


        loadAdRequest();
    }





}
