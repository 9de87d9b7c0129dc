/*
 * Walks through the whole app in one Robolectric run on the video named by the "video" property:
 * launcher screen, picker answer, editor, conversion and result screen. Each step that depends on
 * posted work waits through Media.runUntil before the next screen's state is read and printed.
 */
package com.zenritix.ttomp3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.zenritix.ttomp3.activity.RemoveVideoActivity;
import com.zenritix.ttomp3.activity.VideoShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app as its host would, outside the test suite:
 * mvn -q test -Dtest=StartApp -Dvideo=/path/to/video.mp4
 * It launches the manifest's launcher activity, chooses the given video, converts the whole video
 * and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity is found through the manifest's launch intent instead of being
        // named, so the run follows whatever the manifest declares.
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println(main.getClass().getSimpleName() + ": [" + ((TextView) main.findViewById(R.id.btn_choose)).getText() + "], "
                + ((RecyclerView) main.findViewById(R.id.recycler_mp3)).getAdapter().getItemCount() + " MP3s");

        // The picker's answer: the video given on the command line.
        main.findViewById(R.id.btn_choose).performClick();
        // The system picker is not run; the intent it was started with is answered directly with a
        // file URI.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(System.getProperty("video")))));
        Intent editorIntent = shadowOf(main).getNextStartedActivity();
        // Robolectric's media classes know only registered sources, so the copy MainActivity made
        // is registered before the editor opens it.
        Media.register(app, new File(editorIntent.getStringExtra("videofilename")));
        RemoveVideoActivity editor = Robolectric.buildActivity(RemoveVideoActivity.class, editorIntent).create().start().resume().get();
        // The editor sets mediaplayerisready once its player has the video's duration.
        Media.runUntil(() -> editor.mediaplayerisready);
        System.out.println("RemoveVideoActivity: slice " + editor.textViewStart.getText() + " - " + editor.textViewRightEnd.getText());

        // With the thumbs untouched the slice covers the whole video, so the whole video is
        // converted.
        editor.trimButton.performClick();
        Media.runUntil(() -> editor.isFinishing());
        // Once the editor finishes, the result screen it started is built by hand from its intent.
        Intent shown = shadowOf(editor).getNextStartedActivity();
        VideoShowActivity result = Robolectric.buildActivity(VideoShowActivity.class, shown).setup().get();
        // The duration printed below is only known once ExoPlayer reaches STATE_READY.
        Media.runUntil(() -> result.exoplayer.getPlaybackState() == Player.STATE_READY);
        System.out.println("VideoShowActivity: " + ((TextView) result.findViewById(R.id.text_name)).getText()
                + ", " + result.exoplayer.getDuration() + " ms, at " + shown.getStringExtra("videourl"));
    }
}
