/*
 * Checks that the my-videos screen lists files from the VideoConvert folder of external storage
 * and that a tap plays one. The first test makes the folder and three empty files, grants storage,
 * and reaches MyVideo through the main screen's button. It waits for the grid to get an adapter,
 * because listing finishes later, then compares names as a set, so no grid order is assumed.
 */
package com.talravel.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Job 7: my videos, from the main screen's b_my_video, and their playback. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoTest {

    @Test
    public void gridShowsTheConvertedFilesAndATapPlaysOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoConvert");
        folder.mkdirs();
        // other.mp4 sits in the same folder but must not be listed, as the expected set below
        // shows.
        for (String name : new String[]{"convert1.mp4", "convert2.mkv", "other.mp4"}) {
            new File(folder, name).createNewFile();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SelectVideoTest.STORAGE);
        Start_Activity main = MainScreenTest.startMain();
        main.findViewById(R.id.b_my_video).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyVideo.class.getName(), intent.getComponent().getClassName());

        MyVideo myVideo = Robolectric.buildActivity(MyVideo.class, intent).setup().get();
        // Polls the main looper for up to about a minute while the listing work runs.
        Idle.until(() -> myVideo.grid_video.getAdapter() != null);
        GridView grid = myVideo.grid_video;
        Set<String> names = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.file_name)).getText().toString());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("convert1.mp4", "convert2.mkv")), names);

        // The grid's items are file names; the played path must be that name inside the folder.
        String second = (String) grid.getAdapter().getItem(1);
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent play = shadowOf(myVideo).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        VideoPlay videoPlay = Robolectric.buildActivity(VideoPlay.class, play).setup().get();
        assertEquals(new File(folder, second).getPath(), shadowOf(videoPlay.videoView).getVideoPath());
        // VideoPlay starts playback itself on creation.
        assertTrue(videoPlay.videoView.isPlaying());
        videoPlay.findViewById(R.id.btnBack).performClick();
        assertTrue(videoPlay.isFinishing());
    }

    @Test
    public void noFolderMeansNoVideo() {
        // No storage state is set and no folder is made, so the screen finds nothing and reports
        // that in a toast.
        Robolectric.buildActivity(MyVideo.class).setup();
        assertEquals("No Video Found", ShadowToast.getTextOfLatestToast());
    }
}
