/*
 * Starts the Menu activity through the package's launcher intent and checks its buttons, its
 * banner view and what the Detect and Help buttons start. Help is checked with the loaded
 * InterstitialAd, whose show() closes at once, and again with a fresh ad that never loaded.
 */
package com.evlalin.cameramicrophonedevicedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Fails unless the launcher intent names Menu, so the tests also cover the manifest's launcher
     * entry.
     */
    private Menu startFromLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Menu.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Menu.class, launch).setup().get();
    }

    /**
     * getNextStartedActivity() removes the intent it returns, so repeated calls in one test see
     * each started activity in turn.
     */
    private static String startedClass(Menu menu) {
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startShowsButtonsAndBannerAndRequestsAnAd() {
        Menu menu = startFromLauncher();

        assertEquals("Detect", ((Button) menu.findViewById(R.id.btndetect)).getText().toString());
        assertEquals("Help", ((Button) menu.findViewById(R.id.btnhelp)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.adView).getVisibility());
        assertTrue(menu.interstitialAd.isLoaded());
    }

    @Test
    public void detectOpensDetector() {
        Menu menu = startFromLauncher();

        menu.findViewById(R.id.btndetect).performClick();

        assertEquals(Detector.class.getName(), startedClass(menu));
    }

    @Test
    public void helpOpensAfterTheAdOrAtOnceWithoutOne() {
        Menu menu = startFromLauncher();

        menu.findViewById(R.id.btnhelp).performClick();
        assertEquals(help.class.getName(), startedClass(menu));
        // show() clears the loaded flag, so true here means a new ad was requested after the ad
        // closed.
        assertTrue("the next ad is requested", menu.interstitialAd.isLoaded());

        menu.interstitialAd = new InterstitialAd(menu);
        menu.findViewById(R.id.btnhelp).performClick();
        assertEquals(help.class.getName(), startedClass(menu));
        // The replacement stays unloaded, so help was started directly, without the ad.
        assertFalse(menu.interstitialAd.isLoaded());
    }
}
