/*
 * Reads the phone's magnetometer and turns the field strength into an on-screen reading and a
 * guess at what kind of device is nearby. onCreate links the views, ads and buttons and registers
 * this activity as the magnetic-field listener. onPause unregisters the listener and onResume or
 * onRestart register it again, so readings arrive only while the screen is in the foreground. Each
 * onSensorChanged call computes the field's magnitude, shows it in μT and picks one of four bands,
 * which set the text and icons and, unless muted, trigger vibration and a beep. A stored
 * preference flag decides whether onStart shows a calibration hint.
 */
package com.evlalin.cameramicrophonedevicedetector;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The activity is its own SensorEventListener, so the same instance goes to both registerListener
 * and unregisterListener.
 */
public class Detector extends AppCompatActivity implements SensorEventListener{

    ///////////////////////GLOBAL VARIABLES/////////////
    Context context=this;

    //////////////////////SHARED PREFERENCES//////////////////////////
    public static void putBooleanPreference(String key, boolean value, Context context) {
        // Writes to the default preferences file that getBooleanPreference reads; commit() writes
        // synchronously before returning.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as true, so a flag that was never written counts as on; onStart relies
     * on this to show the hint until the user stores false.
     */
    public static boolean getBooleanPreference(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(key,true);
    }

    ///////////////////////ADS//////////////////////
    public void loadAdRequest(){
        // Loads into interstitialAd, so the field must exist first: onCreate calls this only after
        // constructing it, and onAdClosed calls it again to prepare the next ad.
        AdRequest adRequest=new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }


    //get references
    private SensorManager sensorManager;
    /**
     * Set in onCreate only when a magnetic-field sensor exists; the lifecycle callbacks reuse it
     * when registering again.
     */
    private Sensor sensor;
    TextView valueText;
    TextView descText;
    ImageView firstImage;
    ImageView secondImage;
    ImageView thirdImage;
    ImageView fourthImage;
    ImageView fifthImage;
    Vibrator vibrator;

    Button muteButton;
    Button helpButton;
    MediaPlayer beepPlayer;
    /**
     * Last raw field components, overwritten by every sensor event.
     */
    float Xcomp = 0;
    float Ycomp = 0;
    float Zcomp = 0;
    /**
     * Magnitude of the latest reading, tested against the band limits in onSensorChanged.
     */
    double magValue = 0;

    /**
     * Shared by the mute button and onSensorChanged; when true the beep and vibration are skipped,
     * but the beep volume is still set.
     */
    boolean muted=false;

    InterstitialAd interstitialAd;


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed(){

        // With an ad ready, the back press only shows it and onAdClosed finishes the activity
        // later; otherwise the normal back action runs at once.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();

        }

        else {

            super.onBackPressed();
        }


    }

    //On Activity Create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detector);
        // Keeps the display on while this activity is visible, so readings stay on screen without
        // touching the phone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Link variables with Layout Elements
        descText = findViewById(R.id.desc);

        firstImage = findViewById(R.id.image1);
        secondImage = findViewById(R.id.image2);
        thirdImage = findViewById(R.id.image3);
        fourthImage = findViewById(R.id.image4);
        fifthImage = findViewById(R.id.image5);

        //Initialize Banner Add on this detector page
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //initialize sensor managers
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // Created before the loadAdRequest call below, which loads into this field.
        interstitialAd=new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id2));
        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                // Prepares the next ad, then closes the screen, which completes the back press
                // that showed the ad.
                loadAdRequest();
                finish();
            }
        });
        helpButton=findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent openhelp=new Intent(Detector.this,help.class);
                startActivity(openhelp);

            }
        });
        loadAdRequest();
        AdView adView1=new AdView(this);
        adView1.setAdSize(AdSize.BANNER);
        adView1.setAdUnitId(getString(R.string.banner_ad_unit_id));

        // Registers with a 1000-microsecond sampling hint only if a magnetometer exists; otherwise
        // a toast explains and super.onBackPressed closes the screen, skipping the interstitial in
        // the override.
        if(sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)!=null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(this, sensor,1000);
        }
        else
        {

            Toast.makeText(this,"Required Sensor Not found!", Toast.LENGTH_LONG).show();
            super.onBackPressed();

        }

        vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // The beep clip is prepared once and reused by every reading until onDestroy releases it.
        beepPlayer=MediaPlayer.create(this,R.raw.beep);
        muteButton=findViewById(R.id.mute);
        muteButton.setOnClickListener(new View.OnClickListener() {
            // setBackground needs API 16, hence the annotation.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // Each tap flips muted and swaps the button icon to match the new state.
                if(muted!=true){
                    muted=true;
                    muteButton.setBackground(getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
                }
                else
                {
                    muted=false;
                    muteButton.setBackground(getResources().getDrawable(R.drawable.ic_volume_up_black_24dp));
                }

            }
        });
        valueText=findViewById(R.id.textView);


    }
    //When activity destroyed
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops readings and releases the player; beepPlayer must not be used after this.
        sensorManager.unregisterListener(this);
        beepPlayer.release();
    }
    //When app closes or on pause
    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor callbacks while the activity is not in the foreground.
        sensorManager.unregisterListener(this);
    }
    //When app restarts or on restart
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when coming back from the stopped state, before onStart and onResume.
        sensorManager.registerListener(this, sensor, 1000);
    }
    //When app loads or on resume
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the readings stopped in onPause, with the same sampling hint as onCreate.
        sensorManager.registerListener(this, sensor, 1000);
    }



    /**
     * For each event this computes the magnitude, updates the number, then chooses the UI for the
     * band it falls in. The bands are (0,60), [60,90), [90,140] and above 140.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        //Get X,Y and Z componenets of sensor

        Xcomp = (event.values[0]);
        // The three values are the field along the device's x, y and z axes in μT. For example,
        // 30, 40 and 0 give sqrt(900+1600+0) = 50, shown as "50 μT", which falls in the no-device
        // band.
        Ycomp = (event.values[1]);
        Zcomp = (event.values[2]);

        //Formula to get Magnitude of disturbances
        magValue = Math.sqrt((Xcomp*Xcomp) + (Ycomp*Ycomp) + (Zcomp*Zcomp));

        //Output text on  screen

        valueText.setText(""+(int)magValue+ " μT");
        // Bands are tested against the unrounded value and meet without a gap.
        if(magValue < 60 && magValue > 0){

            // Hides all five icons. The text size is left as the previous band set it.
            descText.setText("No Device Nearby");
            firstImage.setVisibility(View.GONE);
            secondImage.setVisibility(View.GONE);
            thirdImage.setVisibility(View.GONE);
            fourthImage.setVisibility(View.GONE);
            fifthImage.setVisibility(View.GONE);






        }
        else if(magValue >= 60 && magValue <90) {


            // A magnitude of 75, for example, lands here. This band shows all five icons, with
            // phone, computer, remote, microphone and TV images, at the smallest text size.
            descText.setText("Mobile/Microphone/Computer/Remote/tv/Metal Detected");
            Resources res = getResources();

            secondImage.setVisibility(View.VISIBLE);


            thirdImage.setImageDrawable(res.getDrawable(R.mipmap.ic_launcher_remote));
            firstImage.setImageDrawable(res.getDrawable(R.mipmap.ic_phone));
            secondImage.setImageDrawable(res.getDrawable(R.mipmap.ic_computer));
            fourthImage.setImageDrawable(res.getDrawable(R.mipmap.ic_mic));
            fifthImage.setImageDrawable(res.getDrawable(R.mipmap.ic_tv));
            firstImage.setVisibility(View.VISIBLE);
            descText.setTextSize(12);
            thirdImage.setVisibility(View.VISIBLE);
            fourthImage.setVisibility(View.VISIBLE);
            fifthImage.setVisibility(View.VISIBLE);

        }

        else if(magValue >= 90  && magValue <=140) {

            // The upper limit 140 is inclusive. For example, 60, 80 and 0 give 100. Unless muted,
            // this vibrates for 100 ms and beeps at 30% volume, and only the camera icon stays
            // visible.
            descText.setText("Potential Camera Detected");

            if(muted!=true)
                vibrator.vibrate(100);
            beepPlayer.setVolume(0.3f, 0.3f);
            if(muted!=true)
                beepPlayer.start();
            Resources res = getResources();
            secondImage.setImageDrawable(res.getDrawable(R.mipmap.ic_camera));
            firstImage.setVisibility(View.GONE);
            thirdImage.setVisibility(View.GONE);

            secondImage.setVisibility(View.VISIBLE);
            fourthImage.setVisibility(View.GONE);
            descText.setTextSize(16);
            fifthImage.setVisibility(View.GONE);






        }
        else if (magValue > 140 ) {
            // Unless muted, this vibrates for 200 ms and beeps at 50% volume, and shows the
            // radiation and speaker icons in the third and fourth slots.
            descText.setText("Speaker/Very High Radiations Detected");
            firstImage.setVisibility(View.GONE);
            if(muted!=true)
                vibrator.vibrate(200);
            beepPlayer.setVolume(0.5f, 0.5f);
            if(muted!=true)
                beepPlayer.start();
            firstImage.setVisibility(View.GONE);
            secondImage.setVisibility(View.GONE);
            descText.setTextSize(18);
            fifthImage.setVisibility(View.GONE);

            thirdImage.setVisibility(View.VISIBLE);
            fourthImage.setVisibility(View.VISIBLE);
            Resources res = getResources();
            thirdImage.setImageDrawable(res.getDrawable(R.mipmap.ic_radiation));
            fourthImage.setImageDrawable(res.getDrawable(R.mipmap.ic_speaker));

        }
        else if(magValue < 1)
        {
            // Reached only for a magnitude of exactly 0, which no band above covers; the text and
            // icons from the previous reading stay as they were.
            magValue = 1;

        }





    }

    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible, so the hint comes back after every return
        // until it is turned off.
        super.onStart();

        //Show the calibration hint until the user turns it off
        if(getBooleanPreference("check", context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Important");
            builder.setMessage("If the readings are stuck at very high even when there is no Camera/Microphone any device nearby. Gently shake your phone to calibrate the Sensor.");
            // "Ok" only dismisses the dialog, so the hint shows again on the next start.
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setNegativeButton("Don't Show Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Stores false, so getBooleanPreference returns false and onStart skips the
                    // dialog from then on.
                    putBooleanPreference("check", false, context);
                }
            });
            builder.setIcon(R.mipmap.ic_launcher);
            builder.show();
        }

    }
}
