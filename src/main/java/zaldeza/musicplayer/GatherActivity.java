/*
 * Client screen for joining a host and playing the song it receives. Tapping join starts
 * sendAcceptanceMsg on the thread pool with the typed host. waitForSong later stores the received
 * file in the static song field. readyMediaPlayer must run after song is set and before
 * startMediaPlayer.
 */
package zaldeza.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import java.io.File;

/** Joins the host typed in, then plays the song received last when the host's play time comes. */
public class GatherActivity extends Activity {

    static File song;
    static MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gather);
        findViewById(R.id.join).setOnClickListener(v -> new sendAcceptanceMsg(this,
                ((EditText) findViewById(R.id.host)).getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
    }

    static void readyMediaPlayer(Context c) {
        // MediaPlayer.create returns null when it cannot prepare the file, and startMediaPlayer
        // would then throw.
        mediaPlayer = MediaPlayer.create(c, Uri.fromFile(song));
    }

    static void startMediaPlayer() {
        mediaPlayer.start();
    }
}
