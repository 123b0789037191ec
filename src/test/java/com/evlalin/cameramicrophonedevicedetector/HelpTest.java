/*
 * Builds the help activity under Robolectric and checks the banner view, the help text and leaving
 * by back, first with the loaded InterstitialAd and then with a fresh one that never loaded.
 */
package com.evlalin.cameramicrophonedevicedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void showsHelpTextAndBannerAndBackLeavesAfterTheAdOrAtOnce() {
        help screen = Robolectric.buildActivity(help.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
        // Finds the text by position, as the first child of the first child of the layout root, so
        // reordering the help layout breaks this lookup.
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().contains("shake your phone to calibrate"));

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue("the next ad is requested", screen.interstitialAd.isLoaded());

        help withoutAd = Robolectric.buildActivity(help.class).setup().get();
        withoutAd.interstitialAd = new InterstitialAd(withoutAd);
        withoutAd.onBackPressed();
        assertTrue(withoutAd.isFinishing());
    }
}
