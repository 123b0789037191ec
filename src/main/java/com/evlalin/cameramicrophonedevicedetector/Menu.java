/*
 * Start screen with a banner ad and two buttons: one opens the detector directly and the other
 * opens the help screen. The route to help goes through an interstitial when one is loaded. The
 * click shows the ad, and the ad's close listener opens help and loads the next ad. With no ad
 * ready, help opens at once.
 */
package com.evlalin.cameramicrophonedevicedetector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Menu extends AppCompatActivity {

    //get references
    Button detectButton;
    Button helpButton;
    InterstitialAd interstitialAd;

    public void loadAdRequest(){
        // Loads into interstitialAd, so it must run after the field is constructed at the end of
        // onCreate.
        AdRequest adRequest=new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //banner ad
        AdView adView=new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        //Link variables with Layout elements
        detectButton=findViewById(R.id.btndetect);
        helpButton=findViewById(R.id.btnhelp);

        //Set onClickListeners for buttons
        detectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detector opens without any ad in between.
                Intent opendetector=new Intent(Menu.this,Detector.class);

                startActivity(opendetector);

            }
        });



        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent openhelp=new Intent(Menu.this,help.class);
                // Each click opens help exactly once: here if no ad is ready, or in onAdClosed
                // after the ad is dismissed.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();

                }

                else {

                    startActivity(openhelp);
                }

            }
        });

        //initialise Interstitial ads
        interstitialAd=new InterstitialAd(getApplicationContext());
        // The field is set after the click listeners are attached. Clicks are only delivered after
        // onCreate returns, by which point it exists.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id2));
        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                // Opens help after the ad closes, then loads a replacement so a later help click
                // can show an ad again.
                Intent openhelp=new Intent(Menu.this,help.class);
                startActivity(openhelp);
                loadAdRequest();
            }
        });
        loadAdRequest();
    }



}
