/*
 * Serves a fixed MediaStore through a ContentProvider registered under its authority, then checks
 * that Select_Video lists its rows and opens ViewVideo on a tap. A second test walks through the
 * main screen's storage-permission flow: the first request from b_start, a denial, new requests
 * from both b_start and b_my_video after a rationale, a grant, and a direct start once permissions
 * are already held. STORAGE is also used by the my-videos test.
 */
package com.talravel.videoconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Job 5: pick a video, from the main screen's b_start to ViewVideo. */
@RunWith(RobolectricTestRunner.class)
public class SelectVideoTest {
    /**
     * Order matters, since requests are compared element by element with this array.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The phone's MediaStore, with two videos, newest first. */
    public static class Videos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Built on the caller's projection. RowBuilder.add(column, value) ignores columns the
            // projection lacks, so any projection gets a fitting cursor. Selection, arguments and
            // sort order are ignored, so rows always come in the order below.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Columns: _ID, name, path, size in bytes and duration in ms. 65000 ms shows as 01:05
            // and 5000 ms as 00:05.
            Object[][] rows = {{2, "b.mp4", "/storage/b.mp4", 2048, 65000}, {1, "a.mp4", "/storage/a.mp4", 1024, 5000}};
            for (Object[] row : rows) {
                cursor.newRow().add(MediaStore.Video.VideoColumns._ID, row[0])
                        .add(MediaStore.Video.VideoColumns.DISPLAY_NAME, row[1])
                        .add(MediaStore.Video.VideoColumns.DATA, row[2])
                        .add(MediaStore.Video.VideoColumns.SIZE, row[3])
                        .add(MediaStore.Video.VideoColumns.DURATION, row[4]);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listShowsThePhonesVideosAndATapOpensOne() throws Exception {
        // Any query to the media authority now reaches Videos.
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        Select_Video select = Robolectric.buildActivity(Select_Video.class).setup().get();
        // The list is filled after a background load, so the test polls until the adapter is set.
        Idle.until(() -> select.grid_video.getAdapter() != null);
        ListView list = select.grid_video;
        // Position 0 holds b.mp4, so the list keeps the cursor's order.
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("a.mp4", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("00:05", ((TextView) second.findViewById(R.id.tv_duration)).getText().toString());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("b.mp4", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("01:05", ((TextView) first.findViewById(R.id.tv_duration)).getText().toString());

        // The tap passes the row's DATA path, not its content Uri, to ViewVideo.
        second.performClick();
        Intent view = shadowOf(select).getNextStartedActivity();
        assertEquals(ViewVideo.class.getName(), view.getComponent().getClassName());
        assertEquals("/storage/a.mp4", view.getStringExtra("videofilename"));
        select.findViewById(R.id.btnBack).performClick();
        assertEquals(true, select.isFinishing());
    }

    @Test
    public void startAsksForStorageFirst() {
        Start_Activity main = MainScreenTest.startMain();
        main.findViewById(R.id.b_start).performClick();
        // With nothing granted, b_start requests storage instead of opening the list.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // Denied once: the system would now show a rationale, and both buttons ask again.
        ShadowApplicationPackageManager packages = (ShadowApplicationPackageManager) shadowOf(main.getPackageManager());
        for (String permission : STORAGE) {
            packages.setShouldShowRequestPermissionRationale(permission, true);
        }
        main.findViewById(R.id.b_my_video).performClick();
        // Request code 2 comes from b_my_video and code 1 from b_start, so results can be told
        // apart by code.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        main.findViewById(R.id.b_start).performClick();
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        // Granting the first b_start request opens the list.
        main.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Select_Video.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once permissions are held, b_start skips the request and opens the list at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.findViewById(R.id.b_start).performClick();
        assertEquals(Select_Video.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
