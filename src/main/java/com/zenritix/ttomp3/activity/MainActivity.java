/*
 * Lists the files in the app-named folder on external storage, lets the user pick a video through
 * the system content picker, copies it into the cache folder and opens RemoveVideoActivity on that
 * copy. The adapter reports row actions through the VideoItemClick callbacks: a row's name is
 * resolved against mp3Dir to open the file in VideoShowActivity, delete it from disk and from the
 * list, or share it through a FileProvider URI.
 */
package com.zenritix.ttomp3.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritix.ttomp3.R;
import com.zenritix.ttomp3.adapter.MyVideosAdapter;
import com.zenritix.ttomp3.adapter.VideoItemClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start screen: a button to choose a video and the list of the MP3s made so far.
 */
public class MainActivity extends AppCompatActivity implements VideoItemClick {
    public static final int REQUEST_VIDEO = 1;
    /**
     * Read once in onCreate and used again by every row callback to turn a row's name into a file.
     */
    public File mp3Dir;
    public ArrayList<String> mp3Names = new ArrayList<>();
    public MyVideosAdapter myVideosAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The folder the conversion writes to.
        mp3Dir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        // File.list gives null when the folder is missing or unreadable, leaving the list empty;
        // its order is not sorted.
        String[] names = mp3Dir.list();
        if (names != null) {
            mp3Names.addAll(Arrays.asList(names));
        }
        myVideosAdapter = new MyVideosAdapter(this, mp3Names);
        myVideosAdapter.setClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_mp3);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myVideosAdapter);

        findViewById(R.id.btn_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                // The answer arrives in onActivityResult; any result other than RESULT_OK is
                // dropped there.
                startActivityForResult(intent, REQUEST_VIDEO);
            }
        });
    }

    /**
     * The editor deletes the file it gets when it closes without a conversion, so it gets a working
     * copy of the chosen video in the cache folder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // A fixed name, so each chosen video overwrites the previous copy.
        File videoFile = new File(getCacheDir(), "video.mp4");
        // Both streams are closed by try-with-resources even when a read or write fails; a URI
        // that cannot be opened throws an IOException subclass and lands in the same catch.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(videoFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // On any failure no editor is started.
            return;
        }
        Intent intent = new Intent(this, RemoveVideoActivity.class);
        // "videofilename" is the key the editor reads its file path from.
        intent.putExtra("videofilename", videoFile.getAbsolutePath());
        startActivity(intent);
    }

    @Override
    public void onVideoItemClick(View view, String text) {
        Intent intent = new Intent(this, VideoShowActivity.class);
        intent.putExtra("videourl", new File(mp3Dir, text).getAbsolutePath());
        // False, so back in VideoShowActivity only finishes it and returns here.
        intent.putExtra("isfrommain", false);
        startActivity(intent);
    }

    @Override
    public void onVideoItemDelete(View view, String text) {
        // The row is removed only when the file really was deleted, so a file that cannot be
        // deleted stays listed.
        if (new File(mp3Dir, text).delete()) {
            mp3Names.remove(text);
            myVideosAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVideoItemShare(View view, String text) {
        // The authority must match a FileProvider declared for this package, and the file must lie
        // in one of its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(mp3Dir, text));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/mpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }
}
