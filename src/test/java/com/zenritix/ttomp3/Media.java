package com.zenritix.ttomp3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Test media made with Debian's ffmpeg, their real facts registered with Robolectric's media
 * classes, and a bounded way to let the app's loopers run.
 */
public class Media {
    static final File DIR = new File(System.getProperty("java.io.tmpdir"), "media");

    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + "\n" + output);
        }
        return output;
    }

    /**
     * A copy at target of a 3 s clip of 160x120 with a tone, or with no audio track, made once.
     */
    public static File clip(File target, boolean audio) throws Exception {
        File clip = new File(DIR, audio ? "clip.mp4" : "silent.mp4");
        if (!clip.exists()) {
            DIR.mkdirs();
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10"));
            if (audio) {
                command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=3", "-c:a", "aac", "-shortest"));
            }
            command.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", clip.getPath()));
            run(command.toArray(new String[0]));
        }
        Files.copy(clip.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /**
     * Reads the facts ffprobe gives: duration (in s), and width and height of the first video track.
     */
    public static Properties probe(File file) throws Exception {
        Properties facts = new Properties();
        facts.load(new StringReader(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "format=duration:stream=width,height", "-of", "default=nw=1", file.getPath())));
        return facts;
    }

    /**
     * Registers the video's duration, width and height with MediaPlayer and MediaMetadataRetriever,
     * by path and by file URI.
     */
    public static void register(Context context, File video) throws Exception {
        Properties facts = probe(video);
        int duration = Math.round(Float.parseFloat(facts.getProperty("duration")) * 1000);
        DataSource path = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(path, new ShadowMediaPlayer.MediaInfo(duration, 0));
        for (DataSource source : new DataSource[]{path, DataSource.toDataSource(context, Uri.fromFile(video))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, facts.getProperty("width"));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, facts.getProperty("height"));
        }
    }

    /**
     * Advances the clock and runs the main looper's due tasks one at a time until done holds, in
     * bounded steps: the editor's runnables re-post themselves, so the looper is never idle while
     * they wait or play.
     */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int j = 0; j < 50 && !looper.isIdle(); j++) {
                looper.runOneTask();
            }
            Thread.sleep(2);
        }
        return done.getAsBoolean();
    }
}
