/*
 * Plays a chosen video in an ExoPlayer with a two-thumb slice seek bar, lets the user mark a
 * range, and runs mobile-ffmpeg on that range to write an MP3 into a folder named after the app on
 * external storage, then opens VideoShowActivity with the result. onCreate reads the
 * "videofilename" extra into both videoPlayPasueState and the path field. It then builds the data
 * source factory, the player and the duration label, in that order. Runnables posted on the
 * main-thread handler retry with no delay until STATE_READY sets mediaplayerisready.
 * StateVideoObserver polls the position during playback. The path field first holds the source
 * video and is overwritten with the output path when a conversion starts; onResume and onDestroy
 * read it together with sucess.
 */
package com.zenritix.ttomp3.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.AsyncFFmpegExecuteTask;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.zenritix.ttomp3.AppController;
import com.zenritix.ttomp3.R;
import com.zenritix.ttomp3.VideoSliceSeekBar;
import com.zenritix.ttomp3.model.VideoPlayerState;
import com.zenritix.ttomp3.util.FileUtilsx;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RemoveVideoActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public BandwidthMeter bandwidthMeter;
    public String[] args;
    /**
     * Left edge of the range as text; the seek bar listener replaces the initial "00" with an
     * HH:MM:SS string from getTimeForTrackFormat.
     */
    public String startVideoTime = "00";
    public String endVideoTime;
    /**
     * Right thumb value applied on every STATE_READY; nothing in this class assigns it, so it
     * keeps its default of 0 unless set from outside.
     */
    public int savedRightProgress;
    public ImageView videoControlImage;
    public VideoSliceSeekBar videoSliceSeekBar;
    public MediaPlayer mediaPlayer;
    /**
     * Becomes true only in the STATE_READY branch of PlayerListener. Until then the polling
     * runnables keep reposting themselves and playpausevideo(true) does nothing.
     */
    public boolean mediaplayerisready = false;
    /**
     * Holds the filename and the selected start and stop in milliseconds used to build the FFmpeg
     * arguments; replaced wholesale when a retained non-configuration instance exists.
     */
    public VideoPlayerState videoPlayPasueState = new VideoPlayerState();
    public long duration;
    public int vwidth;
    public int vheight;
    public StateVideoObserver videoStateObserver = new StateVideoObserver();
    /**
     * Written by playpausevideo; the run loop keeps reposting itself only while this is false.
     */
    public boolean videoispause = false;
    /**
     * 0 until the first STATE_READY, which sets it to 1 for the rest of the activity's life.
     */
    public int flag = 0;
    public ImageView trimButton,btn_back;
    public FrameLayout flVideoView;
    public PlayerView playerView;
    public TextView textViewStart;
    public TextView textViewRightEnd;
    public int screenWidth;
    public DataSource.Factory mediaDataSourceFactory;
    public ExoPlayer exoplayer;
    public DefaultTrackSelector defaultTrackSelector;
    public TrackGroupArray lastSeenTrackGroupArray;
    /**
     * Window index and position for the first seek. videoinitialization sets them to 0 or reads
     * them from the saved bundle. A value of -1 would make prepare reset the position instead of
     * seeking.
     */
    public int currentVideoWindow;
    public long playbackPosition;
    public static final String KEY_WINDOW = "window";
    public static final String KEY_POSITION = "position";
    /**
     * Static, so every call of getTimeForTrackFormat from any instance overwrites it with the last
     * input in milliseconds.
     */
    public static int temptime;
    public File mFileTemp;
    /**
     * Starts as the source video path from the intent and becomes the timestamped .mp3 output path
     * once a conversion starts, so later readers see whichever was written last.
     */
    public String path = null;
    public boolean okk = false;
    /**
     * Set to true only when FFmpeg returns 0. onResume then opens the result screen, and onDestroy
     * then leaves the file at path in place.
     */
    public boolean sucess = false;
    public boolean activitypause = false;
    /**
     * Created while the activity is constructed, so its looper is the main thread's; all the
     * polling runnables below are posted here.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog = null;
    /**
     * Reposts itself through runOnUiThread with zero delay for as long as videoispause stays
     * false; playpausevideo(false) ends the loop.
     */
    public Runnable run = new Runnable() {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!videoispause) {
                        handler.postDelayed(run, 0);
                    }
                }
            });
        }
    };
    /**
     * Retries with zero delay until the player is ready, then runs once: the right thumb moves to
     * the full duration and the left thumb to the current position.
     */
    public Runnable runabletrheadVideo = new Runnable() {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (mediaplayerisready) {
                        videoSliceSeekBar.setRightProgress((int) exoplayer.getDuration());
                        videoSliceSeekBar.setLeftProgress((int) exoplayer.getCurrentPosition());
                    } else {
                        handler.postDelayed(runabletrheadVideo, 0);
                    }
                }
            });
        }
    };


    /**
     * 1 from onPause until onResume; the result-opening runnable checks it so no new screen starts
     * while the activity is paused.
     */
    public int check_pause = 0;

    /**
     * Despite the parameter name, the input is milliseconds and the output is "MM:SS" with minutes
     * not wrapped at an hour. Example: 125,000 ms gives 2 minutes and 125 - 120 = 5 seconds, so
     * "02:05"; 3,725,000 ms gives "62:05".
     */
    public static String formatTimeUnit(long second) throws ParseException {
        String hms = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(second),

                TimeUnit.MILLISECONDS.toSeconds(second) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(second)));
        return hms;
    }

    /**
     * Binds the layout views. Only the back button gets its click listener here; onCreate attaches
     * the one for the play control.
     */
    private void findId() {

        playerView = findViewById(R.id.exoplayer);
        textViewStart = findViewById(R.id.textViewStart);
        textViewRightEnd = findViewById(R.id.textViewRightEnd);
        videoControlImage = findViewById(R.id.videoControlImage);
        videoSliceSeekBar = findViewById(R.id.seek_bar);
        trimButton = findViewById(R.id.trimbut);
        flVideoView = findViewById(R.id.flv);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_remove_watermark);

        // Requests a banner ad for the layout's AdView before the player is set up.
        final AdView mAdView = findViewById(R.id.banner1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        findId();
        // This MediaPlayer is prepared below only to supply the video width and height read at
        // STATE_READY; ExoPlayer does the actual playback.
        mediaPlayer = new MediaPlayer();
        screenWidth = FileUtilsx.getScreenWidth();
        videoControlImage.setOnClickListener(this);

        mFileTemp = new File(Environment.getExternalStorageDirectory().toString(), TEMP_PHOTO_FILE_NAME);

        // When the previous instance handed over a state object, it replaces videoPlayPasueState
        // and the intent extras are not read. In that case path keeps its null initial value.
        Object savedData = getLastNonConfigurationInstance();
        if (savedData != null) {
            videoPlayPasueState = (VideoPlayerState) savedData;
        } else {
            // The same extra feeds the state's filename, the path used by ExoPlayer and the
            // metadata reads, and the synchronous prepare of the MediaPlayer. An IOException from
            // that prepare is swallowed.
            Bundle data = getIntent().getExtras();
            videoPlayPasueState.setFilename(data.getString("videofilename"));
            path = data.getString("videofilename");
            String filepath[] = data.getString("videofilename").split("/");
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();

            } catch (IOException e) {
            }


        }
        // The order matters: videoinitialization creates mediaDataSourceFactory, which
        // initializeVideoPlayer needs to build the media source, and initializeVideoView reads the
        // duration from the player made just before it.
        videoinitialization(savedInstanceState);
        initializeVideoPlayer();
        initializeVideoView();

        // Fires while a thumb moves. Only a drag of the thumb the seek bar reports as 1 seeks the
        // player; both labels and the stored start and stop in milliseconds are updated on every
        // change.
        videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                if (videoSliceSeekBar.getSelectedThumb() == 1) {
                    exoplayer.seekTo(videoSliceSeekBar.getLeftProgress());
                }
                textViewStart.setText(formatTimeUnit(leftThumb));
                textViewRightEnd.setText(formatTimeUnit(rightThumb));
                startVideoTime = getTimeForTrackFormat(leftThumb, true);
                videoPlayPasueState.setStart(leftThumb);
                endVideoTime = getTimeForTrackFormat(rightThumb, true);
                videoPlayPasueState.setStop(rightThumb);
            }

        });
        trimButton.setOnClickListener(trimClickListener());
    }

    /**
     * Builds an "HH:MM:SS" string from milliseconds and also stores the input in the static
     * temptime. With leadingZeros true, hours and minutes below 10 get a leading zero; seconds are padded
     * either way. Example: 3,725,000 ms gives hours 1, total minutes 62, seconds 5, so "01:02:05"
     * with leadingZeros true and "1:2:05" with leadingZeros false.
     */
    public static String getTimeForTrackFormat(int timeInMillis, boolean leadingZeros) {
        String finalTimerString = "";
        String secondsString = "";
        String minutesString = "";
        temptime = timeInMillis;
        int hours = timeInMillis / (60 * 60 * 1000);
        int minutes = timeInMillis / (60 * 1000);
        int seconds = (timeInMillis - (minutes * 60 * 1000)) / (1000);
        if (leadingZeros == true && hours < 10) {
            finalTimerString = "0";
        } else {
            finalTimerString = "";
        }
        finalTimerString = finalTimerString + hours + ":";

        minutes = minutes % 60;

        if (leadingZeros == true && minutes < 10) {
            minutesString = "0";
        } else {
            minutesString = "";
        }
        finalTimerString = finalTimerString + minutesString + minutes + ":";
        // If seconds is less than 10 then add 0 before seconds
        if (seconds < 10) {
            secondsString = "0";
        } else {
            secondsString = "";
        }
        finalTimerString = finalTimerString + secondsString + seconds;

        return finalTimerString;
    }

    /**
     * Restores window and position from the KEY_WINDOW and KEY_POSITION entries of a saved bundle,
     * or uses 0 for both. It then builds the bandwidth meter and the DefaultDataSourceFactory that
     * every progressive media source in this class is made from.
     */
    private void videoinitialization(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            currentVideoWindow = 0;
            playbackPosition = 0L;
        } else {
            currentVideoWindow = savedInstanceState.getInt(KEY_WINDOW);
            playbackPosition = savedInstanceState.getLong(KEY_POSITION);
        }
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"
        ), (TransferListener) bandwidthMeter);
    }

    /**
     * Runs from onCreate and, when activitypause is set, from onResume. Each run hides the
     * built-in controls, builds a fresh SimpleExoPlayer with a new track selector, and attaches a
     * new PlayerListener. It then prepares a progressive source from path and starts the readiness
     * poll that sets the thumbs.
     */
    private void initializeVideoPlayer() {
        playerView.setUseController(false);
        playerView.requestFocus();
        defaultTrackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        lastSeenTrackGroupArray = null;
        exoplayer = new SimpleExoPlayer.Builder(this).setTrackSelector(defaultTrackSelector).build();
        playerView.setPlayer(exoplayer);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(path));
        exoplayer.addListener(new PlayerListener());
        // With the defaults, 0 != -1 holds, so the player seeks to window 0 at position 0, and
        // prepare gets resetPosition false so that seek is kept.
        boolean haveStartPosition = currentVideoWindow != -1;
        if (haveStartPosition) {
            exoplayer.seekTo(currentVideoWindow, playbackPosition);
        }
        exoplayer.prepare(mediaSource, !haveStartPosition, false);
        handler.postDelayed(runabletrheadVideo, 0);
    }

    /**
     * Sets endVideoTime from the player right after prepare; the STATE_READY branch later replaces
     * it with the duration once the player knows it.
     */
    private void initializeVideoView() {
        endVideoTime = getTimeForTrackFormat((int) exoplayer.getDuration(), true);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A failing data source is only printed; the retriever is not read afterwards.
            retriever.setDataSource(path);

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each click shows a non-cancelable dialog and builds an FFmpeg command from the stored range.
     * It overwrites the path field with a new output file and starts the run asynchronously; the
     * callback then either opens the result or closes the dialog.
     */
    private View.OnClickListener trimClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(RemoveVideoActivity.this);
                progressDialog.setMessage("Converting.... ");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Start and stop are divided by 1000 to give whole seconds for FFmpeg's -ss and -t
                // options.
                final String start = String.valueOf((videoPlayPasueState.getStart())/1000);
                final String stop = String.valueOf((videoPlayPasueState.getDuration()/1000));
                String filepath = videoPlayPasueState.getFilename();
                // Output folder is external storage plus the app_name string; mkdirs creates any
                // missing parent folders.
                String path = Environment.getExternalStorageDirectory().toString()+ File.separator + getResources().getString(R.string.app_name);
                File fMainDir = new File(path);
                if (!fMainDir.exists()) {
                    fMainDir.mkdirs();
                }
                // The millisecond timestamp in the name keeps repeated conversions from reusing a
                // file name, and -y in the arguments overwrites one if it still exists.
                RemoveVideoActivity.this.path = path + File.separator + System.currentTimeMillis() +".mp3";
                // Extract the selected range of the audio track as a 256k stereo mp3
                args = new String[]{"-y", "-i", filepath, "-vn", "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", "-ss", start, "-t", stop, RemoveVideoActivity.this.path};
                // Clears mobile-ffmpeg's statistics from any previous run before this one starts.
                Config.resetStatistics();

                // Config.logCallbackFunction is a static field, so this callback replaces any
                // earlier one for all FFmpeg runs. Each log line posts a message update to the UI
                // thread, because the library may call it off the main thread.
                Config.logCallbackFunction = new LogCallback() {
                    @Override
                    public void apply(LogMessage message) {
                        Log.i("gffgfdfd", "apply: "+message);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setMessage("Converting... ");
                            }
                        });
                    }
                };
                // Return code 0 marks success: it sets sucess and opens VideoShowActivity with the
                // output file's absolute path and isfrommain set to true. 255, which mobile-ffmpeg
                // uses for a cancelled run, only closes the dialog; any other code also shows a
                // "Failed.." toast.
                ExecuteCallback executeCallback = new ExecuteCallback() {
                    @Override
                    public void apply(long executionId, int returnCode) {
                        if (returnCode == 0) {
                            sucess = true;
                            File fMainDir = new File(RemoveVideoActivity.this.path);
                            Log.e("check_path", "run: " + RemoveVideoActivity.this.path);
                            Intent intent = new Intent(RemoveVideoActivity.this, VideoShowActivity.class);
                            intent.putExtra("videourl", fMainDir.getAbsolutePath());
                            intent.putExtra("isfrommain",true);
                            startActivity(intent);
                            finish();
                            progressDialog.dismiss();

                        } else if (returnCode == 255) {
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(RemoveVideoActivity.this, "Failed..", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // The id comes from FFmpeg's shared atomic counter, so each run gets a distinct
                // id. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
                // waiting on the serial executor.
                final long executionId = FFmpeg.executionIdCounter.incrementAndGet();
                new AsyncFFmpegExecuteTask(executionId, args, executeCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
    }

    /**
     * Shows the progress dialog in its constructor, so it has to be created on the UI thread. Its
     * doInBackground only starts a separate AsyncFFmpegExecuteTask and returns, so the AsyncTask
     * itself finishes before FFmpeg does.
     */
    public class RemovewaterMark extends AsyncTask<Void, Void, Void> {
        public String inputFileName;

        public RemovewaterMark() {
            progressDialog = new ProgressDialog(RemoveVideoActivity.this);
            progressDialog.setMessage("Converting.... ");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... arg0) {

            // Same range and output folder handling as trimClickListener, including overwriting
            // the activity's path field with a new timestamped .mp3 name.
            final String start = String.valueOf((videoPlayPasueState.getStart())/1000);
            final String stop = String.valueOf((videoPlayPasueState.getDuration()/1000));
            inputFileName = videoPlayPasueState.getFilename();
            String path = Environment.getExternalStorageDirectory().toString()+ File.separator + getResources().getString(R.string.app_name);
            File fMainDir = new File(path);
            if (!fMainDir.exists()) {
                fMainDir.mkdirs();
            }
            RemoveVideoActivity.this.path = path + File.separator + System.currentTimeMillis() +".mp3";
            // Copy the video stream and drop the audio
            args = new String[]{"-y", "-i", inputFileName, "-vcodec", "copy", "-an", RemoveVideoActivity.this.path};
            Config.resetStatistics();

            Config.logCallbackFunction = new LogCallback() {
                @Override
                public void apply(LogMessage message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage("Converting... ");
                        }
                    });
                }
            };
            // Return code 0 only shows a toast; 255 closes the dialog, and any other code closes
            // it and shows "Failed..".
            ExecuteCallback executeCallback = new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == 0) {
                        Toast.makeText(RemoveVideoActivity.this, "success..", Toast.LENGTH_SHORT).show();
                    } else if (returnCode == 255) {
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(RemoveVideoActivity.this, "Failed..", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            final long executionId = FFmpeg.executionIdCounter.incrementAndGet();
            new AsyncFFmpegExecuteTask(executionId, args, executeCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return null;
        }

        @Override
        public void onProgressUpdate(Void... progress) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Marks the activity as paused, resets resultOpened, pauses playback, and stores the current
     * player position in the state object.
     */
    @Override
    public void onPause() {
        super.onPause();
        check_pause = 1;
        resultOpened = 0;
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
            }

        }

        playpausevideo(false);
        videoPlayPasueState.setCurrentTime((int) exoplayer.getCurrentPosition());

    }

    /**
     * Clears the pause mark and rebuilds the player only if activitypause is set. After a
     * successful conversion it opens the result screen for the file at path and finishes. It
     * always posts the runnable that rewinds to the left thumb once the player is ready.
     */
    @Override
    public void onResume() {
        super.onResume();
        check_pause = 0;
        if (exoplayer != null && activitypause == true) {
            initializeVideoPlayer();
            playpausevideo(false);
            activitypause = false;
        }
        if (sucess == true) {

            File fMainDir = new File(path);
            Intent intent = new Intent(RemoveVideoActivity.this, VideoShowActivity.class);
            intent.putExtra("videourl", fMainDir.getAbsolutePath());
            intent.putExtra("isfrommain",true);
            startActivity(intent);
            finish();

        }
        handler.postDelayed(onResumerunabletrhead, 0);
    }

    /**
     * Releases both the ExoPlayer and the MediaPlayer created in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        exoplayer.release();
        mediaPlayer.release();

        // Without a good conversion this removes the file that path holds: the source video, or
        // the output of a failed trim, together with the MediaStore row whose DATA column matches
        // it. After a good conversion the MP3 stays.
        if (sucess == false) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
                this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + " =?", new String[]{path});

            }
        }
    }

    /**
     * Toggles playback from the control image. Pausing pins the player at its current position and
     * unlocks the slice thumbs. Playing from at or past the right thumb restarts at the left
     * thumb, otherwise it resumes where it is, and in both cases the position observer starts.
     * Every click then rereads the file duration into the seek bar's maximum, and VideoInformation
     * may show the corrupted-video dialog.
     */
    public void PlayPasueVideoViewClick() {
        if (exoplayer.getPlayWhenReady()) {
            exoplayer.seekTo(exoplayer.getCurrentPosition());
            playpausevideo(false);
            videoControlImage.setVisibility(View.VISIBLE);
            videoSliceSeekBar.removeVideoStatusThumb();
            videoSliceSeekBar.setSliceBlocked(false);
        } else {
            if (exoplayer.getCurrentPosition() >= videoSliceSeekBar.getRightProgress()) {
                videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
                exoplayer.seekTo(videoSliceSeekBar.getLeftProgress());
            } else {
                videoSliceSeekBar.videoPlayingProgress((int) exoplayer.getCurrentPosition());
                exoplayer.seekTo(exoplayer.getCurrentPosition());
            }
            playpausevideo(true);
            videoStateObserver.startVideoProgressObserving();
        }

        duration = videoTime(path);
        videoSliceSeekBar.setMaxValue((int) duration);
        VideoInformation(path);
    }

    /**
     * Pausing always takes effect, swaps in the play icon and ends the run loop. A play request is
     * ignored until mediaplayerisready is true, so an early tap leaves the player paused.
     */
    public void playpausevideo(Boolean isPlaying) {
        if (!isPlaying) {
            exoplayer.setPlayWhenReady(false);
            videoControlImage.setImageResource(R.drawable.ic_play);
            videoispause = true;
        } else if (mediaplayerisready) {
            exoplayer.setPlayWhenReady(true);
            videoControlImage.setBackground(null);
            videoispause = false;
            handler.postDelayed(run, 0);
        }
    }

    /**
     * Returns the duration in milliseconds from the file's metadata. A setDataSource failure is
     * ignored, so the metadata read then yields null and the fallback player is used.
     */
    private long videoTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (Exception ex) {
            ;
        }
        String durationText = retriever.extractMetadata(retriever.METADATA_KEY_DURATION);
        Long millisecond;
        if (durationText != null) {
            millisecond = Long.parseLong(durationText.trim());
        } else {

            // Fall back to a new media player when the metadata has no duration. The one made in
            // onCreate is already prepared and is still read at STATE_READY.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
            } catch (IOException e) {
            }
            millisecond = Long.valueOf(mediaPlayer.getDuration());
            mediaPlayer.release();
        }
        return millisecond;
    }

    /**
     * A null duration or "0" counts as a corrupted video: an alert offers "Ok", which returns to
     * MainActivity and finishes this activity. Otherwise duration, vwidth and vheight are
     * overwritten from the metadata, and each track is scanned with a MediaExtractor that is
     * released in finally.
     */
    private void VideoInformation(String filepath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, Uri.fromFile(new File(filepath)));
        } catch (Exception ex) {
            ;
        }
        String durationText = retriever.extractMetadata(retriever.METADATA_KEY_DURATION);
        if (durationText != null && !durationText.equalsIgnoreCase("0")) {
            duration = Long.parseLong(durationText);
            vwidth = Integer.parseInt(retriever.extractMetadata(retriever.METADATA_KEY_VIDEO_WIDTH));
            vheight = Integer.parseInt(retriever.extractMetadata(retriever.METADATA_KEY_VIDEO_HEIGHT));
            int frames_per_second = 0;

            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(filepath);
                int numTracks = extractor.getTrackCount();
                for (int i = 0; i < numTracks; ++i) {

                    MediaFormat format = extractor.getTrackFormat(i);
                    if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            frames_per_second = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                        }

                    }
                }
            } catch (IOException e) {
            } finally {
                extractor.release();
            }

        } else {
            AlertDialog.Builder alertDialogBuilder;
            if (Build.VERSION.SDK_INT >= 21)
                alertDialogBuilder = new AlertDialog.Builder(RemoveVideoActivity.this);
            else
                alertDialogBuilder = new AlertDialog.Builder(RemoveVideoActivity.this);
            alertDialogBuilder.setMessage("This video is corrupted")
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int id) {
                            dialog.cancel();
                            startActivity(new Intent(RemoveVideoActivity.this, MainActivity.class));
                            finish();
                        }
                    }).setIcon(R.mipmap.ic_launcher);

            alertDialogBuilder.show();


        }
    }


    /**
     * Converts a position into a percentage of duration, capped at 100. Example: 50,000 of 200,000
     * gives 25. duration is truncated to int before the float division, so a duration of 0 gives
     * Infinity, which casts to Integer.MAX_VALUE and is capped at 100; 0 / 0 gives NaN, which
     * casts to 0.
     */
    private int Get_Percentages(int currentTime) {
        float a = (int) duration;
        float per = (currentTime / a) * 100;
        int percentage = (int) per;
        if (percentage >= 100) {
            percentage = 100;
        }
        return percentage;
    }

    /**
     * Reacts to the player's state changes; it keeps the seek bar, labels and readiness flag in
     * step with the player.
     */
    public class PlayerListener implements Player.EventListener {

        private PlayerListener() {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Compares by reference, so only a new array object updates lastSeenTrackGroupArray.
            if (trackGroups != lastSeenTrackGroupArray) {
                defaultTrackSelector.getCurrentMappedTrackInfo();
                lastSeenTrackGroupArray = trackGroups;
            }
        }

        /**
         * ENDED pauses, shows the play icon, and rewinds to the left thumb so the next play starts
         * at the range start. READY is where the duration becomes known; it fills the seek bar
         * maximum and the end label, then sets mediaplayerisready, which releases every waiting
         * poll.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                    break;
                case ExoPlayer.STATE_ENDED:
                    exoplayer.setPlayWhenReady(false);
                    videoControlImage.setImageResource(R.drawable.ic_play);
                    exoplayer.seekTo(videoSliceSeekBar.getLeftProgress());
                    break;
                case ExoPlayer.STATE_IDLE: {
                    // Prepare the source again when the player falls back to idle
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(path));
                    boolean haveStartPosition = currentVideoWindow != -1;
                    if (haveStartPosition) {
                        exoplayer.seekTo(currentVideoWindow, playbackPosition);
                    }
                    exoplayer.prepare(mediaSource, !haveStartPosition, false);
                    break;
                }
                case ExoPlayer.STATE_READY:
                    Log.e("extratsk", "dddd");
                    // Width and height come from the MediaPlayer prepared in onCreate, not from
                    // ExoPlayer.
                    vwidth = mediaPlayer.getVideoWidth();
                    vheight = mediaPlayer.getVideoHeight();
                    endVideoTime = getTimeForTrackFormat((int) exoplayer.getDuration(), true);
                    videoSliceSeekBar.setMaxValue((int) exoplayer.getDuration());
                    // flag turns 1 inside this first block, so the second block also runs on the
                    // same call and on every later READY, leaving the right thumb at
                    // savedRightProgress.
                    if (flag == 0) {

                        videoSliceSeekBar.setRightProgress((int) exoplayer.getDuration());
                        Log.e("extratsk", "if ready : " + exoplayer.getDuration());
                        flag = 1;
                    }
                    if (flag == 1) {
                        Log.e("extratsk", "ekse ready : " + savedRightProgress);
                        videoSliceSeekBar.setRightProgress(savedRightProgress);
                    }
                    // Seeking to the current position keeps the player where it is while
                    // re-issuing the seek after the READY changes.
                    exoplayer.seekTo(exoplayer.getCurrentPosition());
                    mediaplayerisready = true;
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * The icon is chosen from the state before the toggle: playing shows the play icon, paused
     * shows pause. The toggle itself runs afterwards in PlayPasueVideoViewClick.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.videoControlImage:
                if (exoplayer != null && exoplayer.getPlayWhenReady()) {
                    videoControlImage.setImageResource(R.drawable.ic_play);
                } else {
                    videoControlImage.setImageResource(R.drawable.ic_pause);
                }
                PlayPasueVideoViewClick();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;

        }
    }

    /**
     * Reset to 0 in onPause and set to 1 by runnable when it opens the result screen.
     */
    public int resultOpened = 0;
    /**
     * Opens the result screen for the file at path and finishes, but only while check_pause is not
     * 1, so nothing starts while the activity is paused.
     */
    public Runnable runnable = new Runnable() {
        public void run() {
            // resultOpened set to 1 records that the result screen was opened.
            if (check_pause != 1) {
                resultOpened = 1;
                File fMainDir = new File(path);
                Log.e("check_path", "run: " + path);
                Intent intent = new Intent(RemoveVideoActivity.this, VideoShowActivity.class);
                intent.putExtra("videourl", fMainDir.getAbsolutePath());
                intent.putExtra("isfrommain", true);
                startActivity(intent);
                finish();
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Pauses first. When AppController reports that a new interstitial is available, going back to
     * MainActivity waits for that ad's onAdClosed, which also reloads ads. Otherwise MainActivity
     * opens right away.
     */
    @Override
    public void onBackPressed() {
        playpausevideo(false);
        if (AppController.getInstance().requestNewInterstitial()) {
            AppController.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AppController.getInstance().LoadAds();
                    Intent i = new Intent(RemoveVideoActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        } else {
            startActivity(new Intent(RemoveVideoActivity.this, MainActivity.class));
            finish();
        }

    }


    /**
     * Posted from each onResume. It retries with zero delay until the player is ready, then moves
     * both the progress marker and the player to the left thumb and starts the position observer.
     */
    public Runnable onResumerunabletrhead = new Runnable() {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (mediaplayerisready) {
                        videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
                        exoplayer.seekTo(videoSliceSeekBar.getLeftProgress());
                        videoStateObserver.startVideoProgressObserving();
                    } else {
                        handler.postDelayed(onResumerunabletrhead, 0);
                    }
                }
            });
        }
    };

    // Polls the player position while playing and stops at the right slice thumb
    public class StateVideoObserver extends Handler {

        /**
         * Blocks a second queued message while one is pending. handleMessage clears it, so each
         * tick can schedule exactly one follow-up through observerWork.
         */
        public boolean alreadyStarted = false;

        private StateVideoObserver() {
        }

        /**
         * Sends the first tick right away; later ticks come 50 ms apart from handleMessage through
         * observerWork.
         */
        public void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }

        }

        /**
         * Each tick moves the seek bar's progress marker to the player position. While playing and
         * before the right thumb, it schedules another tick in 50 ms. Example: right thumb 30,000
         * and position 30,020 pauses playback, shows the control and unlocks the slice. When
         * playback is already paused, the loop stops with the same cleanup.
         */
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress((int) exoplayer.getCurrentPosition());
            if (exoplayer.getPlayWhenReady()) {
                if (exoplayer.getCurrentPosition() >= videoSliceSeekBar.getRightProgress()) {
                    if (exoplayer.getPlayWhenReady()) {
                        playpausevideo(false);
                        videoControlImage.setVisibility(View.VISIBLE);
                    }
                    videoSliceSeekBar.setSliceBlocked(false);
                    videoSliceSeekBar.removeVideoStatusThumb();
                } else {
                    postDelayed(observerWork, 50);
                }
            } else {
                if (exoplayer.getPlayWhenReady()) {
                    playpausevideo(false);
                    videoControlImage.setVisibility(View.VISIBLE);
                }
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }


        }

        /**
         * Routes the delayed tick back through startVideoProgressObserving so the alreadyStarted
         * guard applies to it too.
         */
        public Runnable observerWork = new Runnable() {
            public void run() {
                startVideoProgressObserving();
            }
        };
    }

}
