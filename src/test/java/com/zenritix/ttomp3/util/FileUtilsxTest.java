/*
 * Checks under Robolectric that FileUtilsx.getTargetFileName picks the first unused numbered name
 * inside external storage's VideoToMp3 folder. With clip-0.mp4 and clip-1.mp4 already there,
 * "/videos/clip.mp4" maps to clip-2.mp4 in that folder.
 */
package com.zenritix.ttomp3.util;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsxTest {

    @Test
    public void targetFileNameIsTheNextUnusedNumber() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoToMp3");
        dir.mkdirs();
        new File(dir, "clip-0.mp4").createNewFile();
        new File(dir, "clip-1.mp4").createNewFile();
        assertEquals(new File(dir, "clip-2.mp4").getAbsolutePath(), FileUtilsx.getTargetFileName("/videos/clip.mp4"));
    }
}
