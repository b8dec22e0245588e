/*
 * Robolectric tests that set up Start_Activity with phone-state and storage permissions granted,
 * capture the activity it starts for a result, and build SplashScreenActivity from that same
 * intent. The splash tests check that back presses are ignored, that the countdown finishes the
 * splash with RESULT_CODE, and that the "com.action.CLOSE_DSP_AD" broadcast ends it at once and
 * leaves nothing scheduled. The remaining tests feed a result back to Start_Activity. Only
 * RESULT_CODE starts the countScreenTime countdown, and the overlay's two hide paths are checked.
 * Every test starts from fresh state built by the @Before method.
 */
package com.talravel.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;


/** Job 1, start and splash, and job 9, the interstitial overlay on the splash's return. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    ActivityController<Start_Activity> controller;
    Start_Activity main;
    ShadowActivity.IntentForResult splashRequest;

    @Before
    public void start() {
        // The permissions are granted before the activity is built, so any check made during setup
        // already sees them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(Start_Activity.class).setup();
        main = controller.get();
        // The splash request is read once here, and each test that needs the splash rebuilds it
        // from this intent.
        splashRequest = shadowOf(main).getNextStartedActivityForResult();
    }

    ActivityController<SplashScreenActivity> splashController() {
        // Building from the captured intent gives the splash whatever extras Start_Activity put on
        // it.
        return Robolectric.buildActivity(SplashScreenActivity.class, splashRequest.intent).setup();
    }

    @Test
    public void splashSwallowsBackAndEndsWhenItsCountdownRunsOut() {
        assertEquals(SplashScreenActivity.class.getName(), splashRequest.intent.getComponent().getClassName());
        SplashScreenActivity splash = splashController().get();
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // After 6 s of looper time the splash must still be open, and by 7 s it must be finishing.
        // The countdown therefore ends after more than 6 and at most 7 seconds, and the back
        // presses above did not shorten it.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(SplashScreenActivity.RESULT_CODE, shadowOf(splash).getResultCode());
    }

    @Test
    public void closeBroadcastEndsSplashAtOnceAndItsCountdownStops() {
        ActivityController<SplashScreenActivity> controller = splashController();
        SplashScreenActivity splash = controller.get();
        splash.sendBroadcast(new Intent("com.action.CLOSE_DSP_AD"));
        // The broadcast is delivered through the main looper, so it has to be idled before the
        // finish shows.
        shadowOf(splash.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // A next scheduled time of ZERO means the main queue is empty. The countdown was therefore
        // cancelled when the splash went away, rather than left to fire on a destroyed activity.
        assertEquals(java.time.Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void splashReturnSchedulesInterstitialWhoseOverlayHides() {
        shadowOf(main).receiveResult(splashRequest.intent, SplashScreenActivity.RESULT_CODE, null);
        // At 199 ms countScreenTime is still 5, and at 200 ms it is 4, so the first tick runs
        // exactly 200 ms after the result arrives.
        ShadowLooper.idleMainLooper(199, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(5, main.countScreenTime);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(4, main.countScreenTime);
        // The ad stand-in loads nothing, so the overlay stays hidden.
        assertEquals(View.GONE, main.ll_interParam.getVisibility());

        // The overlay is forced visible before each hide path, so each assertion proves that this
        // path hid it.
        main.ll_interParam.setVisibility(View.VISIBLE);
        main.sendBroadcast(new Intent("com.action.CLOSE_DSP_AD"));
        shadowOf(main.getMainLooper()).idle();
        assertEquals(View.GONE, main.ll_interParam.getVisibility());
        main.ll_interParam.setVisibility(View.VISIBLE);
        main.txt_close.performClick();
        assertEquals(View.GONE, main.ll_interParam.getVisibility());

        controller.destroy();
        // Destroying Start_Activity must unregister its close-broadcast receiver, so that no
        // receiver outlives the activity.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.action.CLOSE_DSP_AD")));
    }

    @Test
    public void otherResultsScheduleNoInterstitial() {
        shadowOf(main).receiveResult(splashRequest.intent, android.app.Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // A whole second after a cancelled result the value is still 5, so no countdown was
        // started.
        assertEquals(5, main.countScreenTime);
    }
}
