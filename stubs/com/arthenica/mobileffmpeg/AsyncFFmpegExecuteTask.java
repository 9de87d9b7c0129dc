// Stand-in for mobile-ffmpeg's AsyncFFmpegExecuteTask (not served): runs Debian's ffmpeg with the
// given arguments, hands each output line to Config.logCallbackFunction and the exit code to the
// callback on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AsyncFFmpegExecuteTask extends AsyncTask<Void, Void, Integer> {
    private final long executionId;
    private final String[] arguments;
    private final ExecuteCallback executeCallback;

    public AsyncFFmpegExecuteTask(long executionId, String[] arguments, ExecuteCallback executeCallback) {
        this.executionId = executionId;
        this.arguments = arguments;
        this.executeCallback = executeCallback;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        List<String> command = new ArrayList<>();
        // Runs an external ffmpeg program found on the PATH, unlike mobile-ffmpeg, which runs its
        // bundled native library in-process.
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                LogCallback logCallback = Config.logCallbackFunction;
                if (logCallback != null) {
                    logCallback.apply(new LogMessage(line));
                }
            }
            return process.waitFor();
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    protected void onPostExecute(Integer returnCode) {
        executeCallback.apply(executionId, returnCode);
    }
}
