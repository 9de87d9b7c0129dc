package com.zenritix.ttomp3.model;

/**
 * The editor's state: the video file, and the slice's start and stop and the play position, in ms.
 */
public class VideoPlayerState {
    private String filename;
    private int start;
    private int stop;
    private int currentTime;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * The slice's length, which the conversion passes to ffmpeg's -t.
     */
    public int getDuration() {
        return stop - start;
    }
}
