// Stand-in for mobile-ffmpeg's ExecuteCallback (not served): receives a run's exit code.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
