// Stand-in for mobile-ffmpeg's Config (not served): where a run's output lines go.
package com.arthenica.mobileffmpeg;

public class Config {
    public static LogCallback logCallbackFunction;

    // This stand-in keeps no statistics, so there is nothing to reset.
    public static void resetStatistics() {
    }
}
