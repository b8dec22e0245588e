package com.talravel.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;


/** Job 1, start and splash, and job 9, the interstitial overlay on the splash's return. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Start_Activity main;
    ShadowActivity.IntentForResult splashRequest;

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(Start_Activity.class).setup().get();
        splashRequest = shadowOf(main).getNextStartedActivityForResult();
    }

    SplashScreenActivity splash() {
        return Robolectric.buildActivity(SplashScreenActivity.class, splashRequest.intent).setup().get();
    }

    @Test
    public void splashSwallowsBackAndEndsWhenItsCountdownRunsOut() {
        assertEquals(SplashScreenActivity.class.getName(), splashRequest.intent.getComponent().getClassName());
        SplashScreenActivity splash = splash();
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(SplashScreenActivity.RESULT_CODE, shadowOf(splash).getResultCode());
    }

    @Test
    public void closeBroadcastEndsSplashAtOnce() {
        SplashScreenActivity splash = splash();
        splash.sendBroadcast(new Intent("com.action.CLOSE_DSP_AD"));
        shadowOf(splash.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashReturnSchedulesInterstitialWhoseOverlayHides() {
        shadowOf(main).receiveResult(splashRequest.intent, SplashScreenActivity.RESULT_CODE, null);
        ShadowLooper.idleMainLooper(199, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(5, main.countScreenTime);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(4, main.countScreenTime);
        // The ad stand-in loads nothing, so the overlay stays hidden.
        assertEquals(View.GONE, main.ll_interParam.getVisibility());

        main.ll_interParam.setVisibility(View.VISIBLE);
        main.sendBroadcast(new Intent("com.action.CLOSE_DSP_AD"));
        shadowOf(main.getMainLooper()).idle();
        assertEquals(View.GONE, main.ll_interParam.getVisibility());
        main.ll_interParam.setVisibility(View.VISIBLE);
        main.txt_close.performClick();
        assertEquals(View.GONE, main.ll_interParam.getVisibility());
    }

    @Test
    public void otherResultsScheduleNoInterstitial() {
        shadowOf(main).receiveResult(splashRequest.intent, android.app.Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(5, main.countScreenTime);
    }
}
