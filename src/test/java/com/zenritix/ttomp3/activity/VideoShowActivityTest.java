/*
 * Starts VideoShowActivity under Robolectric on a generated two-second MP3, passed as the
 * "videourl" extra with "isfrommain" set. It then checks the shown file name, that the player
 * becomes ready with a duration near 2000 ms, and that the play and pause controls toggle
 * playWhenReady. Finally it checks that a back press starts MainActivity and finishes the
 * activity.
 */
package com.zenritix.ttomp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.zenritix.ttomp3.Media;
import com.zenritix.ttomp3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoShowActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsAndPlaysTheMp3() throws Exception {
        File mp3 = new File(app.getFilesDir(), "song.mp3");
        // Builds the input with ffmpeg's lavfi sine source, so no media file has to be bundled;
        // duration=2 is where the expected 2000 ms comes from.
        Media.run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=2", "-f", "mp3", mp3.getPath());
        Intent intent = new Intent(app, VideoShowActivity.class)
                .putExtra("videourl", mp3.getAbsolutePath()).putExtra("isfrommain", true);
        ActivityController<VideoShowActivity> controller = Robolectric.buildActivity(VideoShowActivity.class, intent).setup();
        VideoShowActivity activity = controller.get();
        assertEquals("song.mp3", ((TextView) activity.findViewById(R.id.text_name)).getText().toString());
        // The player prepares asynchronously, so the ready state is polled through Media.runUntil
        // rather than asserted at once.
        assertTrue(Media.runUntil(() -> activity.exoplayer.getPlaybackState() == Player.STATE_READY));
        // A delta of 100 accepts any duration from 1900 to 2100 ms.
        assertEquals(2000, activity.exoplayer.getDuration(), 100);

        activity.findViewById(com.google.android.exoplayer2.ui.R.id.exo_play).performClick();
        assertTrue(activity.exoplayer.getPlayWhenReady());
        activity.findViewById(com.google.android.exoplayer2.ui.R.id.exo_pause).performClick();
        assertFalse(activity.exoplayer.getPlayWhenReady());

        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Takes the activity through the rest of its lifecycle after the assertions.
        controller.pause().stop().destroy();
    }
}
