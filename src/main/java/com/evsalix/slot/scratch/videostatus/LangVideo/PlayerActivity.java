/*
 * Starts the VideoView on the "video" URL at once, then turns on the action row only when a Video
 * arrives under "MODEl". Likes and downloads are recorded in VideoDatabaseHelper, and every action
 * raises a counter on the local Video, after which showCounters redraws the labels. On Back, the
 * video, its position and the list go to the caller through setResult, with the "FROM" extra
 * returned as "BACK_FRAGMENT".
 */
package com.evsalix.slot.scratch.videostatus.LangVideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.helper_App.SharedSettings;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Video;
import com.evsalix.slot.scratch.videostatus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Plays "video". Opened from a list with its video ("MODEl"), it counts one view, offers Like,
 * Download and Share, and on closing hands the list with the new counters back.
 */
public class PlayerActivity extends AppCompatActivity {
    /**
     * The playback URL, which is also what gets shared, downloaded and stored with a like.
     */
    private String url;
    private Video video;
    private ArrayList<Video> videos;
    private int position;
    private VideoDatabaseHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_player);
        url = getIntent().getStringExtra("video");
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoPath(url);
        videoView.start();
        video = (Video) getIntent().getSerializableExtra("MODEl");
        // Without a model the screen only plays: no action is wired, the database is never opened,
        // and Back returns no result.
        if (video == null) {
            return;
        }
        // position is 0 when the extra is missing. The list must be present and hold more than
        // position items, or set throws.
        videos = (ArrayList<Video>) getIntent().getSerializableExtra("ArrayVideo");
        position = getIntent().getIntExtra("position", 0);
        // The list comes as its own copy: put this video in it so that both carry the counters.
        videos.set(position, video);
        // Counted once per onCreate, so a recreated activity counts the view again.
        video.setViews(video.getViews() + 1);
        database = new VideoDatabaseHelper(this);
        findViewById(R.id.layoutActions).setVisibility(View.VISIBLE);
        findViewById(R.id.btnLike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });
        findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        showCounters();
    }

    /**
     * Each label is its resource string, a space and the current count; 41 views show as the
     * txt_views text followed by " 41".
     */
    private void showCounters() {
        ((TextView) findViewById(R.id.tvViews)).setText(getString(R.string.txt_views) + " " + video.getViews());
        ((Button) findViewById(R.id.btnLike)).setText(getString(R.string.txt_like) + " " + video.getLikes());
        ((Button) findViewById(R.id.btnDownload)).setText(getString(R.string.txt_download) + " " + video.getDownloads());
        ((Button) findViewById(R.id.btnShare)).setText(getString(R.string.txt_share) + " " + video.getShare());
    }

    /**
     * A video is liked once.
     */
    private void like() {
        String id = String.valueOf(video.getId());
        // A second tap, or a tap on a video liked during an earlier visit, finds the stored like
        // and changes nothing.
        if (!database.isLiked(id)) {
            // The image is stored as a full URL built from the "baseUrlImage" setting and the
            // video's image path.
            database.insertLiked(id, url, video.getTitle(), SharedSettings.getInstance().getValue("baseUrlImage") + video.getImage());
            video.setLikes(video.getLikes() + 1);
            showCounters();
        }
    }

    /**
     * Saves the file into the app's storage off the main thread, then records it.
     */
    private void download() {
        final String id = String.valueOf(video.getId());
        // Only the database is checked, so a file left by a failed attempt does not block a retry;
        // FileOutputStream overwrites it.
        if (database.isDownloaded(id)) {
            Toast.makeText(this, R.string.txt_already_downloaded, Toast.LENGTH_SHORT).show();
            return;
        }
        // One file per video id in internal storage; id 57 gives video_57.mp4.
        final File file = new File(getFilesDir(), "video_" + id + ".mp4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both streams close when the try ends, whether it succeeds or fails. The copy
                // runs on this worker thread because Android forbids network access on the main
                // thread.
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream,
                    // writing only the n bytes each read filled.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (final IOException e) {
                    // Toasts must be shown on the UI thread. After a failure nothing is recorded
                    // and the counter stays the same.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PlayerActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // The row and the counter change only after the whole file is written, and on the
                // UI thread because showCounters touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        database.insertDownload(id, file.getPath());
                        video.setDownloads(video.getDownloads() + 1);
                        showCounters();
                        Toast.makeText(PlayerActivity.this, R.string.txt_downloaded, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(send, getString(R.string.txt_share)));
        // The counter rises as soon as the chooser opens, whether or not the user finishes
        // sharing.
        video.setShare(video.getShare() + 1);
        showCounters();
    }

    @Override
    public void onBackPressed() {
        // Only the model case sets a result; otherwise the caller gets the activity's default
        // canceled result.
        if (video != null) {
            Intent result = new Intent();
            // onCreate already put the updated video into videos at position, so the caller can
            // read the counters from either the list or "MODEl".
            result.putExtra("ArrayVideo", videos);
            result.putExtra("position", position);
            result.putExtra("MODEl", video);
            result.putExtra("BACK_FRAGMENT", getIntent().getStringExtra("FROM"));
            setResult(RESULT_OK, result);
        }
        super.onBackPressed();
    }
}
