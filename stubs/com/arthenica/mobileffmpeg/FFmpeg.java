// Stand-in for mobile-ffmpeg's FFmpeg (not served): the counter that numbers the runs.
package com.arthenica.mobileffmpeg;

import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    public static final AtomicLong executionIdCounter = new AtomicLong();
}
