/*
 * Runs the main screen against a local HTTP server from AppListServer, which each test starts
 * first and @After stops. The first test waits for three apps to load, opens the sheet, checks the
 * names and a logo, and follows a row to its market page. It then follows the row to the web page
 * when no app can take the market link. The second test gets an unsuccessful answer and checks
 * that the sheet stays empty.
 */
package com.talravel.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Job 8: the other apps, fetched from the app-list stand-in, in the main screen's sheet. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void sheetListsTheServedAppsAndOpensTheirStorePage() throws Exception {
        server = AppListServer.start(null);
        Start_Activity main = MainScreenTest.startMain();
        // The list is fetched in the background; getCount reaching 3 means every served app has
        // arrived.
        Idle.until(() -> main.getCount() == 3);
        main.findViewById(R.id.sheet_handle).performClick();
        LinearLayout sheet = main.findViewById(R.id.sheet);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < sheet.getChildCount(); i++) {
            names.add(((TextView) sheet.getChildAt(i).findViewById(R.id.tv_appname)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("视频剪辑", "音乐播放", "相册")), names);
        ImageView logo = sheet.getChildAt(0).findViewById(R.id.iv_app);
        // Logos load separately, later than the names.
        Idle.until(() -> logo.getDrawable() != null);

        sheet.getChildAt(1).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + main.ourApps.get(1).getPackage_name(), market.getDataString());

        // With no market app, the store's web page opens.
        String page = "https://play.google.com/store/apps/details?id=" + main.ourApps.get(1).getPackage_name();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With activity checking on, only intents that resolve can start. The market link has no
        // handler and the registered browser takes the web page, so the screen's fallback intent
        // is the one that starts.
        shadowOf(main.getApplication()).checkActivities(true);
        sheet.getChildAt(1).performClick();
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.sheet_handle).performClick();
        assertEquals(View.GONE, sheet.getVisibility());
    }

    @Test
    public void anUnsuccessfulAnswerLeavesTheSheetEmpty() throws Exception {
        server = AppListServer.start("{\"success\":\"0\"}");
        Start_Activity main = MainScreenTest.startMain();
        // No state shows that the fetch failed, so the test just lets two seconds of background
        // work pass.
        long end = System.currentTimeMillis() + 2000;
        Idle.until(() -> System.currentTimeMillis() > end);
        main.findViewById(R.id.sheet_handle).performClick();
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.sheet)).getChildCount());
    }
}
