/*
 * Exercises RemoveVideoActivity, the editor, on ffmpeg-made 3 s clips registered with
 * Robolectric's media classes: preview length, dragging the slice thumbs, playing the slice, a
 * file with no duration, converting to MP3, a refused conversion and the back button. Tests open
 * the editor through start or open, drive it with clicks and synthetic touches, and let its posted
 * work run through Media.runUntil. After each test the editor's ExoPlayer is released through the
 * controller kept in a field.
 */
package com.zenritix.ttomp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.google.android.exoplayer2.Player;
import com.zenritix.ttomp3.Media;
import com.zenritix.ttomp3.R;
import com.zenritix.ttomp3.VideoSliceSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoveVideoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<RemoveVideoActivity> controller;

    // Opens the editor on a file as MainActivity does.
    private RemoveVideoActivity start(File video) {
        Intent intent = new Intent(app, RemoveVideoActivity.class).putExtra("videofilename", video.getAbsolutePath());
        // Not made visible here; open does that after loading, and the broken-video test never
        // needs it.
        controller = Robolectric.buildActivity(RemoveVideoActivity.class, intent).create().start().resume();
        return controller.get();
    }

    // Opens the editor on a registered copy of the clip and waits until the player is ready.
    private RemoveVideoActivity open(boolean audio) throws Exception {
        // The same cache name MainActivity's copy step uses.
        File video = Media.clip(new File(app.getCacheDir(), "video.mp4"), audio);
        Media.register(app, video);
        RemoveVideoActivity activity = start(video);
        // Waiting for an idle looper as well means no posted setup is still pending when the test
        // acts; assertTrue fails the test if runUntil exhausts its steps.
        assertTrue(Media.runUntil(() -> activity.mediaplayerisready && shadowOf(Looper.getMainLooper()).isIdle()));
        // Attaching the window gives the bar a real width, which drag needs to map times to x.
        controller.visible();
        return activity;
    }

    // Drags the bar from the time from to the time to.
    private void drag(VideoSliceSeekBar bar, int from, int to) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float radius = 10 * app.getResources().getDisplayMetrics().density;
            // Mirrors VideoSliceSeekBar.toX with the clip's 3000 ms as the maximum; for a bar 320
            // px wide at density 1, 1200 ms lands at 10 + 300 * 1200 / 3000 = 130 px. DOWN at from
            // picks the thumb within two radii, MOVE to to sets it, UP clears the selection.
            float x = radius + (bar.getWidth() - 2 * radius) * (action == MotionEvent.ACTION_DOWN ? from : to) / 3000f;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
    }

    private RemoveVideoActivity openSlice(boolean audio) throws Exception {
        RemoveVideoActivity activity = open(audio);
        drag(activity.videoSliceSeekBar, 0, 1200);
        // Left thumb from 0 to 1200 ms and right thumb from 3000 to 2200 ms, leaving a 1000 ms
        // slice.
        drag(activity.videoSliceSeekBar, 3000, 2200);
        return activity;
    }

    private int imageOf(RemoveVideoActivity activity) {
        // Tells which drawable resource the play/pause image was last set from.
        return shadowOf(activity.videoControlImage.getDrawable()).getCreatedFromResId();
    }

    @After
    public void release() {
        controller.get().exoplayer.release();
    }

    @Test
    public void previewSpansTheWholeVideo() throws Exception {
        RemoveVideoActivity activity = open(true);
        // The right thumb starts at the player's full duration.
        assertEquals(activity.exoplayer.getDuration(), activity.videoSliceSeekBar.getRightProgress());
        // Allows 100 ms for the encoded length of the clip.
        assertEquals(3000, activity.exoplayer.getDuration(), 100);
        assertEquals("00:00", activity.textViewStart.getText().toString());
        // Times are shown as mm:ss, so 3000 ms reads 00:03.
        assertEquals("00:03", activity.textViewRightEnd.getText().toString());
    }

    @Test
    public void draggingTheThumbsSetsTheSlice() throws Exception {
        RemoveVideoActivity activity = openSlice(true);
        assertEquals("00:01", activity.textViewStart.getText().toString());
        assertEquals("00:02", activity.textViewRightEnd.getText().toString());
        // The 20 ms margin covers pixel rounding in the bar's toValue; the duration combines both
        // thumbs, so its margin is doubled.
        assertEquals(1200, activity.videoPlayPasueState.getStart(), 20);
        assertEquals(1000, activity.videoPlayPasueState.getDuration(), 40);
        // Moving the left thumb seeks the player to its position.
        assertEquals(activity.videoSliceSeekBar.getLeftProgress(), activity.exoplayer.getCurrentPosition());

        // A thumb is not dragged across the other one.
        drag(activity.videoSliceSeekBar, 1200, 2800);
        // setLeftProgress ignores values at or past the right thumb at 2200 ms, so the move to
        // 2800 is dropped and the left thumb stays put.
        assertEquals(1200, activity.videoSliceSeekBar.getLeftProgress(), 20);
    }

    @Test
    public void playsTheSliceAndStopsAtTheRightThumb() throws Exception {
        RemoveVideoActivity activity = openSlice(true);
        activity.videoControlImage.performClick();
        // Pressing play sets playWhenReady and swaps the icon to pause.
        assertTrue(activity.exoplayer.getPlayWhenReady());
        assertEquals(R.drawable.ic_pause, imageOf(activity));

        // No pause is sent here; the editor must pause itself at the slice end.
        assertTrue(Media.runUntil(() -> !activity.exoplayer.getPlayWhenReady()));
        assertTrue(activity.exoplayer.getCurrentPosition() >= activity.videoSliceSeekBar.getRightProgress());
        // The end is checked by a re-posted task, so the stop lands at or just past 2200 ms, and
        // by this bound no later than 2600 ms.
        assertTrue(activity.exoplayer.getCurrentPosition() < 2600);
        assertEquals(R.drawable.ic_play, imageOf(activity));
    }

    @Test
    public void aVideoWithNoDurationIsCorrupted() throws Exception {
        File video = new File(app.getCacheDir(), "broken.mp4");
        Files.write(video.toPath(), "not a video".getBytes());
        // A file with no duration: the player opens it with none, and the retriever has no metadata.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(0, 0));
        RemoveVideoActivity activity = start(video);
        // As on a device, the player prepared at start takes no second data source.
        shadowOf(activity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Pressing play on a file with no duration brings up the corruption dialog.
        activity.videoControlImage.performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This video is corrupted", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Going back to MainActivity happens through posted work, hence the wait.
        assertTrue(Media.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void convertWritesTheSliceAsMp3AndShowsIt() throws Exception {
        RemoveVideoActivity activity = openSlice(true);
        activity.trimButton.performClick();
        // Conversion runs asynchronously; the started result screen marks its end.
        assertTrue(Media.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null));

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoShowActivity.class.getName(), shown.getComponent().getClassName());
        // True, so back on the result screen starts MainActivity.
        assertTrue(shown.getBooleanExtra("isfrommain", false));
        File mp3 = new File(shown.getStringExtra("videourl"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VideoToMp3"), mp3.getParentFile());
        assertTrue(mp3.getName().matches("\\d+\\.mp3"));
        // The 1000 ms slice should give about 1.0 s of audio; 0.15 s allows for encoder framing.
        assertEquals(1.0, Float.parseFloat(Media.probe(mp3).getProperty("duration")), 0.15);

        controller.pause().stop().destroy();
        // Closing the editor after a conversion keeps the MP3.
        assertTrue(mp3.exists());
        // Both players are released with the editor.
        assertEquals(Player.STATE_IDLE, activity.exoplayer.getPlaybackState());
        // END is the MediaPlayer state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
    }

    @Test
    public void aRefusedConversionFails() throws Exception {
        // The silent clip has no audio track, so there is nothing to write as MP3 and the
        // conversion is expected to fail.
        RemoveVideoActivity activity = openSlice(false);
        activity.trimButton.performClick();
        assertTrue(Media.runUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Failed..", ShadowToast.getTextOfLatestToast());
        // A failed conversion opens no result screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void backReturnsToMainActivity() throws Exception {
        RemoveVideoActivity activity = open(true);
        activity.btn_back.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Going back also stops playback, and the editor finishes itself after starting
        // MainActivity.
        assertFalse(activity.exoplayer.getPlayWhenReady());
    }
}
