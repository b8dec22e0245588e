package com.talravel.videoconverter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as its host, Robolectric, would: serves the app-list stand-in, builds the
 * launcher activity, runs the splash that it started until the splash finishes, hands the splash's
 * result back and writes the main screen to target/main-screen.png. Not a test (surefire's
 * patterns leave it out): run it with mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = AppListServer.start(null);
        try {
            // The user grants what the splash asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Start_Activity main = Robolectric.buildActivity(Start_Activity.class).setup().get();
            Intent splashIntent = shadowOf(main).getNextStartedActivityForResult().intent;
            ActivityController<SplashScreenActivity> splash =
                    Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup();
            while (!splash.get().isFinishing()) {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            }
            splash.pause().stop().destroy();
            shadowOf(main).receiveResult(splashIntent, shadowOf(splash.get()).getResultCode(), null);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

            View screen = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop(0);
        }
    }
}
