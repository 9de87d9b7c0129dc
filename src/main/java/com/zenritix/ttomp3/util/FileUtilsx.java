/*
 * Static helpers that report the screen size from the system display metrics and pick an unused
 * output path in the VideoToMp3 folder of external storage.
 */
package com.zenritix.ttomp3.util;

import android.content.res.Resources;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class FileUtilsx {

    public static int getScreenHeight() {
        // Resources.getSystem() reports the whole display and is not tied to any activity or
        // window.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static String getTargetFileName(String inputFileUrl) {

        File inputVideoFile = new File(inputFileUrl);
        // The name must contain a dot: the base and extension are split at its last dot, and with
        // no dot lastIndexOf returns -1 and substring throws.
        String name = inputVideoFile.getAbsoluteFile().getName();

        File file = new File(Environment.getExternalStorageDirectory()+"/VideoToMp3");
        file = file.getAbsoluteFile();
        // Keeps only existing files that share the input's base name and extension, e.g. for
        // "clip.mp4" it keeps "clip-0.mp4" but drops "clip.mp3".
        List<String> files = Arrays.asList(file.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename != null) {
                    return filename.startsWith(name.substring(0, name.lastIndexOf("."))) && filename.endsWith(name.substring(name.lastIndexOf(".")));
                }
                return false;
            }
        }));

        int num = 0;
        while (true) {
            num++;
            // num is incremented before use, so the suffix starts at 0: with "clip-0.mp4" and
            // "clip-1.mp4" already present, the loop returns ".../VideoToMp3/clip-2.mp4".
            String newFilename = name.substring(0, name.lastIndexOf(".")) + "-" + String.format("%d",num-1) + name.substring(name.lastIndexOf("."));
            //check for existance
            if (!files.contains(newFilename)) {
                //we find non-existing file!
                File newFile = new File(Environment.getExternalStorageDirectory()+"/VideoToMp3", newFilename);
                return newFile.getAbsolutePath();
            }
        }
    }

}
