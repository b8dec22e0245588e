/*
 * Robolectric tests of ViewVideo that run the host's ffmpeg and ffprobe as real processes.
 * makeVideo writes a 4 s 160x120 clip with sound. open builds the activity with the path extra,
 * waits for its format list, and hands the VideoView's listener a player prepared with the given
 * duration, which gives the slice bar its range. convertTo picks a format, taps trim and confirms,
 * then waits for the toast that ends the run. Global.difference is shared static state that holds
 * the slice length in ms, and the outputs are checked in the VideoConvert folder with ffprobe.
 */
package com.talravel.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** Job 6: cut a slice of a video and convert it with Debian's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class ViewVideoTest {

    /** A 4 s video with sound, made by ffmpeg under external storage. */
    static String makeVideo(String name) throws Exception {
        // The path must be a real file on the host, because ffmpeg runs as a host process and not
        // inside the emulated device.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // There are two lavfi inputs, a test pattern at 10 fps and a sine tone, each 4 s long.
        // -shortest stops at the shorter of the two, -y overwrites any earlier file, and all of
        // ffmpeg's output goes to a .log beside the video.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=4", "-shortest", file.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(file.getPath() + ".log")).start();
        // A non-zero exit fails the test at once, and the reason is left in the .log file.
        assertEquals(0, ffmpeg.waitFor());
        return file.getPath();
    }

    /** ViewVideo on that path, its VideoView prepared with a player of that duration. */
    static ViewVideo open(String path, int duration) throws Exception {
        ViewVideo view = Robolectric.buildActivity(ViewVideo.class, new Intent().putExtra("videofilename", path)).setup().get();
        // format_items_list is still unset when setup returns, so the test waits for it before any
        // format is picked.
        Idle.until(() -> view.format_items_list != null);
        // This tells the shadow player which duration, in ms, to report for this path once
        // prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // The test invokes the prepared listener itself with this player, so ViewVideo reads the
        // duration from it.
        shadowOf(view.vvScreen).getOnPreparedListener().onPrepared(player);
        return view;
    }

    static String text(ViewVideo view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks the target format in sp_convert's list, taps trimbut and answers "是". */
    static void convertTo(ViewVideo view, String format) throws Exception {
        view.findViewById(R.id.sp_convert).performClick();
        ListView formats = ShadowDialog.getLatestDialog().findViewById(R.id.citylistView);
        // The item position comes from format_items_list, so the dialog's list must be in the same
        // order.
        formats.performItemClick(null, view.format_items_list.indexOf(format), 0);
        assertEquals(format, text(view, R.id.sp_convert));
        view.findViewById(R.id.trimbut).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A toast marks the end of the conversion, whether it succeeded or failed.
        Idle.until(() -> ShadowToast.getLatestToast() != null);
    }

    static String probe(File video, String entries) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries,
                "-of", "csv=p=0", video.getPath()).start();
        // All of stdout is read before waitFor. With csv=p=0 the output holds bare values, such as
        // "160,120".
        String out = new String(ffprobe.getInputStream().readAllBytes()).trim();
        ffprobe.waitFor();
        return out;
    }

    @Test
    public void convertsTheSliceToThePickedFormat() throws Exception {
        ViewVideo view = open(makeVideo("source.mp4"), 4000);
        assertEquals("00:00", text(view, R.id.left_pointer));
        assertEquals("00:04", text(view, R.id.right_pointer));
        // difference is right minus left in ms: 4000 - 0 = 4000 for the whole clip.
        assertEquals(4000, Global.difference);
        assertEquals(Arrays.asList("Avi", "Flv", "Mkv", "Mov", "Mpg", "Mpeg"), view.format_items_list);

        view.seekVideo.setLeftProgress(1000);
        // Moving the left thumb to 1000 gives 4000 - 1000 = 3000.
        assertEquals(3000, Global.difference);
        // The preview plays from the left thumb and is paused at 2.5 s; the slice still starts at 1 s.
        view.btnPlay.performClick();
        view.vvScreen.seekTo(2500);
        view.btnPlay.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // left_pointer now shows the paused position, 2500 ms as 00:02 with the seconds truncated.
        // The converted slice below still lasts 3 s.
        assertEquals("00:02", text(view, R.id.left_pointer));
        convertTo(view, "Mkv");

        File[] outputs = new File(Environment.getExternalStorageDirectory(), "VideoConvert")
                .listFiles((folder, name) -> name.startsWith("convert") && name.endsWith(".mkv"));
        // Output files are named convert*.mkv in VideoConvert, and exactly one is expected.
        assertEquals(1, outputs.length);
        assertEquals("转换成功  " + outputs[0].getPath(), ShadowToast.getTextOfLatestToast());
        // The slice runs from 1 s to 4 s, so the output should last 3.0 s, within 0.3 s.
        assertEquals(3.0, Double.parseDouble(probe(outputs[0], "format=duration")), 0.3);
        assertEquals("160,120", probe(outputs[0], "stream=width,height"));
        // A successful conversion goes on to MyVideo.
        assertEquals(MyVideo.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTargetThatFfmpegRefusesPointsAtTheLog() throws Exception {
        ViewVideo view = open(makeVideo("source.avi"), 4000);
        convertTo(view, "Mpg");
        // On a failed run, the toast points at vkLogPath and no activity is opened.
        assertEquals("Check: " + view.vkLogPath + " for more information.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(view).getNextStartedActivity());
    }

    @Test
    public void aMissingSourceIsNamed() throws Exception {
        // This file is never created, so trimming is refused before ffmpeg is run.
        String path = new File(Environment.getExternalStorageDirectory(), "gone.mp4").getPath();
        ViewVideo view = open(path, 4000);
        view.findViewById(R.id.trimbut).performClick();
        assertEquals(path + " not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(view).getNextStartedActivity());
    }

    static void drag(VideoSliceSeekBar bar, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The drag is one down, one move and one up, all at the same time stamp and at the bar's
        // vertical middle.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void thumbsKeepTheMinDiffAndHoldStillWhileTheSlicePlays() throws Exception {
        // Nothing is converted here, so only the 10000 ms duration given to the player matters.
        ViewVideo view = open(new File(Environment.getExternalStorageDirectory(), "any.mp4").getPath(), 10000);
        VideoSliceSeekBar bar = view.seekVideo;
        drag(bar, bar.getWidth(), 0);
        assertEquals(0, bar.getLeftProgress());
        // The right thumb, dragged to 0, stops at 1000 with the left thumb at 0, so the thumbs
        // stay at least 1000 ms apart.
        assertEquals(1000, bar.getRightProgress());
        assertEquals(1000, Global.difference);
        assertEquals("00:01", text(view, R.id.right_pointer));

        view.btnPlay.performClick();
        drag(bar, 0, bar.getWidth());
        assertEquals(0, bar.getLeftProgress());
        // While the slice plays, a full-width drag moves neither thumb.
        assertEquals(1000, bar.getRightProgress());
    }
}
