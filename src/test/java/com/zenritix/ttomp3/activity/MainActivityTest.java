/*
 * Checks MainActivity under Robolectric: that it lists the files of the MP3 folder, that a picked
 * video reaches the editor as a byte-equal copy at another path, and that a row's open, share and
 * delete buttons act on that row's own file. Fixture files are written before the activity is
 * built because MainActivity reads the folder only once, in onCreate.
 */
package com.zenritix.ttomp3.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritix.ttomp3.AppController;
import com.zenritix.ttomp3.Media;
import com.zenritix.ttomp3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Must be the same folder MainActivity reads, or no rows appear.
     */
    private final File mp3Dir = new File(Environment.getExternalStorageDirectory(), "VideoToMp3");

    private MainActivity startWith(String... names) throws Exception {
        // Created first, since MainActivity lists nothing when the folder is missing.
        mp3Dir.mkdirs();
        for (String name : names) {
            // Each file holds its own name as bytes, which lets the share test compare contents.
            Files.write(new File(mp3Dir, name).toPath(), name.getBytes());
        }
        // setup runs create, start, resume and visible, so the RecyclerView lays out its rows
        // before the test reads them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // The shown rows by their names.
    private Map<String, View> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_mp3);
        Map<String, View> rows = new HashMap<>();
        // Only child views that were laid out are seen; two rows with the same name would keep
        // just the last.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.text_audioName)).getText().toString(), row);
        }
        return rows;
    }

    @Test
    public void startListsTheMadeMp3s() throws Exception {
        MainActivity activity = startWith("1.mp3", "2.mp3");
        // The application instance must be AppController, which sets getInstance in its own
        // onCreate and starts loading an interstitial there.
        assertEquals(app, AppController.getInstance());
        assertNotNull(AppController.getInstance().mInterstitialAd);
        // A set, because File.list gives no fixed order.
        assertEquals(Set.of("1.mp3", "2.mp3"), rows(activity).keySet());
    }

    @Test
    public void aChosenVideoOpensTheEditorOnACopy() throws Exception {
        MainActivity activity = startWith();
        activity.findViewById(R.id.btn_choose).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());

        // A file URI, which the content resolver opens as MainActivity's copy step expects.
        File video = Media.clip(new File(app.getFilesDir(), "mine.mp4"), true);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoveVideoActivity.class.getName(), editor.getComponent().getClassName());
        File copy = new File(editor.getStringExtra("videofilename"));
        assertNotEquals(video, copy);
        // Different paths with equal bytes show the editor got a full copy, not the picked file.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void rowsOpenShareAndDeleteTheirMp3() throws Exception {
        MainActivity activity = startWith("1.mp3", "2.mp3");
        View row = rows(activity).get("1.mp3");
        File mp3 = new File(mp3Dir, "1.mp3");

        row.findViewById(R.id.card_item).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoShowActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(mp3.getAbsolutePath(), shown.getStringExtra("videourl"));
        // Defaults to true here, so a missing extra also fails the check.
        assertFalse(shown.getBooleanExtra("isfrommain", true));

        row.findViewById(R.id.share_mycreate).performClick();
        // The started intent is the chooser; the ACTION_SEND it wraps sits in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading through the content resolver proves the FileProvider maps the URI back to the
        // same file.
        assertArrayEquals(Files.readAllBytes(mp3.toPath()), app.getContentResolver().openInputStream(uri).readAllBytes());

        row.findViewById(R.id.delete_mycreate).performClick();
        assertFalse(mp3.exists());
        // Two rows minus the deleted one.
        assertEquals(1, activity.myVideosAdapter.getItemCount());
    }
}
