/*
 * Host screen: it lists the file names in the public Music directory and starts the accept loop
 * for clients. Tapping a name stores its full path in the static currentPath and starts
 * songTransferAsyncTask. startMediaPlayer later plays that path with a fresh player kept in the
 * static mediaPlayer field, so a song must be tapped before it runs.
 */
package zaldeza.musicplayer;

import android.app.ListActivity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/** Lists the songs in the Music folder, waits for clients, and sends them the song tapped. */
public class HostActivity extends ListActivity {

    static String currentPath;
    static MediaPlayer mediaPlayer;
    private File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] songs = music.list();
        // list() returns null when the directory is missing or unreadable, and the empty array
        // then shows an empty list instead of throwing.
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, songs == null ? new String[0] : songs));
        new startWaitingForConnections().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        currentPath = new File(music, (String) l.getItemAtPosition(position)).getPath();
        new songTransferAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static void startMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(currentPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // A failure in any step is only printed, which can leave mediaPlayer unprepared and
            // not playing.
            e.printStackTrace();
        }
    }
}
