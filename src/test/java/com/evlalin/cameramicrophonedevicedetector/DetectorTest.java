/*
 * Drives the Detector activity under Robolectric by sending fake magnetometer readings and
 * checking what it shows and does. Before each test a shadow magnetic-field sensor is added to the
 * system SensorManager and a beep clip is registered, and both must be in place before start()
 * builds the activity. The helpers push readings to the registered listeners and read back text,
 * visible icons, drawable resource ids and text size. The tests also cover vibration, beep volume,
 * muting, the calibration dialog, a missing sensor, leaving by back and listener registration
 * across the lifecycle.
 */
package com.evlalin.cameramicrophonedevicedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DetectorTest {

    private Context context;
    private SensorManager sensorManager;
    private Sensor magnetometer;

    @Before
    public void addMagnetometerAndBeep() {
        context = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).addSensor(magnetometer);
        // Registers a clip of 150 ms with no preparation delay under the android.resource URI of
        // R.raw.beep, so the shadow media player has media info for the beep sound.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(150, 0));
    }

    /**
     * setup() runs the activity through create, start and resume, so the returned Detector is
     * already a registered sensor listener and ready for field().
     */
    private Detector start() {
        return Robolectric.buildActivity(Detector.class).setup().get();
    }

    /**
     * Sends one reading to every listener on the shadow SensorManager, so it only reaches a
     * Detector whose listener is currently registered.
     */
    private void field(float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[] {x, y, z}).build());
    }

    /**
     * getMilliseconds() on this shadow gives the length of the last vibration, and 0 when nothing
     * has vibrated yet.
     */
    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    }

    private static String text(Detector detector, int id) {
        return ((TextView) detector.findViewById(id)).getText().toString();
    }

    /**
     * Lists the 1-based positions of the visible icons in order: "34" when only image3 and image4
     * show, and an empty string when none do.
     */
    private static String visibleIcons(Detector detector) {
        int[] ids = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5};
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (detector.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                shown.append(i + 1);
            }
        }
        return shown.toString();
    }

    /**
     * ImageViews are read through their image and other views, such as the mute control, through
     * their background; the shadow reports the resource id the drawable came from, so tests
     * compare it with R ids.
     */
    private static int drawableOf(View image) {
        Drawable drawable = image instanceof ImageView ? ((ImageView) image).getDrawable() : image.getBackground();
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * getTextSize() returns pixels, so expected sizes in sp are converted with the test display
     * metrics first.
     */
    private float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    @Test
    public void showsTheMagnitudeCutToAnInt() {
        Detector detector = start();

        // The magnitude is sqrt(1 + 4 + 9) = sqrt(14), about 3.74, and it is shown as 3, so the
        // value is cut, not rounded.
        field(1, 2, 3);

        assertEquals("3 μT", text(detector, R.id.textView));
    }

    /**
     * Readings lie on the x axis only, so each magnitude equals x. The pairs 89.5/100, 59.5/70 and
     * 100/200 bracket the band changes without fixing the exact limits, and 59.5 after the camera
     * reading shows the label falls back as the field drops.
     */
    @Test
    public void sortsTheFieldIntoBands() {
        Detector detector = start();
        TextView desc = detector.findViewById(R.id.desc);

        field(30, 0, 0);
        assertEquals("No Device Nearby", desc.getText().toString());
        assertEquals("", visibleIcons(detector));

        field(70, 0, 0);
        assertEquals("Mobile/Microphone/Computer/Remote/tv/Metal Detected", desc.getText().toString());
        assertEquals("12345", visibleIcons(detector));
        assertEquals(R.mipmap.ic_phone, drawableOf(detector.findViewById(R.id.image1)));
        assertEquals(R.mipmap.ic_tv, drawableOf(detector.findViewById(R.id.image5)));
        assertEquals(sp(12), desc.getTextSize(), 0.01);
        // The mobile band never vibrates; only the camera and speaker bands do, for 100 and 200
        // ms.
        assertEquals(0, vibrator().getMilliseconds());

        field(89.5f, 0, 0);
        assertEquals("Mobile/Microphone/Computer/Remote/tv/Metal Detected", desc.getText().toString());

        field(100, 0, 0);
        assertEquals("Potential Camera Detected", desc.getText().toString());
        assertEquals("2", visibleIcons(detector));
        assertEquals(R.mipmap.ic_camera, drawableOf(detector.findViewById(R.id.image2)));
        assertEquals(100, vibrator().getMilliseconds());
        // The shadow is taken once here and read again for the 0.5 volume check at the end, so the
        // test expects the activity to keep the same beepPlayer.
        ShadowMediaPlayer beep = shadowOf(detector.beepPlayer);
        assertTrue(detector.beepPlayer.isPlaying());
        assertEquals(0.3f, beep.getLeftVolume(), 0.001);

        field(59.5f, 0, 0);
        assertEquals("No Device Nearby", desc.getText().toString());

        field(200, 0, 0);
        assertEquals("Speaker/Very High Radiations Detected", desc.getText().toString());
        assertEquals("34", visibleIcons(detector));
        assertEquals(R.mipmap.ic_radiation, drawableOf(detector.findViewById(R.id.image3)));
        assertEquals(R.mipmap.ic_speaker, drawableOf(detector.findViewById(R.id.image4)));
        assertEquals(sp(18), desc.getTextSize(), 0.01);
        assertEquals(200, vibrator().getMilliseconds());
        assertEquals(0.5f, beep.getLeftVolume(), 0.001);
    }

    @Test
    public void muteStopsTheAlertsButNotTheReadings() {
        Detector detector = start();
        View mute = detector.findViewById(R.id.mute);
        assertEquals(R.drawable.ic_volume_up_black_24dp, drawableOf(mute));

        // Mute is toggled before any reading, so the first camera-band event is already silent
        // while the reading text and camera icon still update.
        mute.performClick();
        field(100, 0, 0);

        assertEquals(R.drawable.ic_volume_off_black_24dp, drawableOf(mute));
        assertEquals("100 μT", text(detector, R.id.textView));
        assertEquals("2", visibleIcons(detector));
        assertFalse(vibrator().isVibrating());
        assertFalse(detector.beepPlayer.isPlaying());

        mute.performClick();
        field(100, 0, 0);

        assertEquals(R.drawable.ic_volume_up_black_24dp, drawableOf(mute));
        assertEquals(100, vibrator().getMilliseconds());
        assertTrue(detector.beepPlayer.isPlaying());
    }

    @Test
    public void helpButtonOpensHelp() {
        Detector detector = start();

        detector.findViewById(R.id.help).performClick();

        assertEquals(help.class.getName(), shadowOf(detector).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calibrationHintShowsUntilDontShowAgain() {
        start();
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals("Important", ((TextView) hint.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Ok", hint.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The negative button turns the hint off; idling the main looper runs the dialog's posted
        // work, so the dismissal and stored preference are in place before the checks.
        hint.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(hint.isShowing());
        assertFalse(Detector.getBooleanPreference("check", context));
        start();
        assertSame(hint, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutMagnetometerTellsAndLeaves() {
        shadowOf(sensorManager).removeSensor(magnetometer);

        // Only create() runs here; with the sensor removed the activity shows a toast and finishes
        // during create.
        Detector detector = Robolectric.buildActivity(Detector.class).create().get();

        assertEquals("Required Sensor Not found!", ShadowToast.getTextOfLatestToast());
        assertTrue(detector.isFinishing());
    }

    @Test
    public void backLeavesAfterTheAdOrAtOnceWithoutOne() {
        Detector detector = start();
        // This InterstitialAd clears its loaded flag in show(), so isLoaded() being true
        // afterwards means a new ad was requested once the shown ad closed.
        detector.onBackPressed();
        assertTrue(detector.isFinishing());
        assertTrue("the next ad is requested", detector.interstitialAd.isLoaded());

        Detector withoutAd = start();
        // A fresh InterstitialAd never loaded and carries no listener from the activity, so back
        // must finish without the ad.
        withoutAd.interstitialAd = new InterstitialAd(withoutAd);
        withoutAd.onBackPressed();
        assertTrue(withoutAd.isFinishing());
    }

    @Test
    public void pauseStopsTheSensorAndResumeOrRestartStartsIt() {
        ActivityController<Detector> controller = Robolectric.buildActivity(Detector.class).setup();
        Detector detector = controller.get();
        assertTrue(shadowOf(sensorManager).hasListener(detector));

        controller.pause();
        assertFalse(shadowOf(sensorManager).hasListener(detector));
        controller.resume();
        assertTrue(shadowOf(sensorManager).hasListener(detector));

        controller.pause().stop();
        assertFalse(shadowOf(sensorManager).hasListener(detector));
        controller.restart();
        assertTrue(shadowOf(sensorManager).hasListener(detector));
    }
}
