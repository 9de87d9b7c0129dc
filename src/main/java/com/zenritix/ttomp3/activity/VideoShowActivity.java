/*
 * Plays the file whose path arrives in the "videourl" extra with an ExoPlayer bound to the
 * screen's PlayerView, shows its name above the player, and releases the player when the screen is
 * destroyed.
 */
package com.zenritix.ttomp3.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenritix.ttomp3.R;

import java.io.File;

/**
 * Shows and plays one MP3 ("videourl"); the player's own controller plays and pauses it. Back
 * leads to MainActivity when "isfrommain" is true.
 */
public class VideoShowActivity extends AppCompatActivity {
    public SimpleExoPlayer exoplayer;
    public boolean isfrommain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show);

        // The "videourl" extra is required: without it the File constructor throws a
        // NullPointerException.
        File file = new File(getIntent().getStringExtra("videourl"));
        isfrommain = getIntent().getBooleanExtra("isfrommain", false);
        TextView textName = findViewById(R.id.text_name);
        textName.setText(file.getName());

        exoplayer = new SimpleExoPlayer.Builder(this).build();
        PlayerView playerView = findViewById(R.id.player_view);
        playerView.setPlayer(exoplayer);
        exoplayer.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)));
        // Nothing sets playWhenReady, so after prepare the file waits for the controller's play
        // button.
        exoplayer.prepare();
    }

    @Override
    public void onBackPressed() {
        if (isfrommain) {
            // The editor finishes itself after a conversion, so MainActivity is started anew
            // instead of being returned to.
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Safe to call unconditionally, since onCreate always builds the player.
        exoplayer.release();
    }
}
