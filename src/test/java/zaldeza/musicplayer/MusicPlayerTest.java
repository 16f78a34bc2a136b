/*
 * Robolectric tests run the host and client in one process over loopback, with the NTP server
 * preference set to 127.0.0.1. The transfer test waits for the host's accept loop and then joins.
 * It waits for the client's song listener before tapping the first song. It then waits for both
 * alarms, checks the saved bytes and the play times on the NTP clock, and fires the alarms to
 * check that both players run.
 */
package zaldeza.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Before
    public void useLocalNtpServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ntp_server", "127.0.0.1").commit();
    }

    /**
     * Polls up to 400 times at 50 ms, about 20 s. It drains the main looper each time so
     * onPostExecute callbacks run, and the final assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A task counts as ready once some thread's stack shows its doInBackground blocked in
     * ServerSocket.accept. This keeps the next step from connecting before that port is open.
     */
    private static BooleanSupplier accepting(String task) {
        return () -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
                .anyMatch(s -> s.contains(task + ".doInBackground") && s.contains("ServerSocket.accept"));
    }

    @Test
    public void hostAndClientPlayTheSongAtOneInstant() throws Exception {
        byte[] song = new byte[5000];
        new java.util.Random().nextBytes(song);
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        Files.write(new File(music, "song.mp3").toPath(), song);
        // Every data source gets empty media info so the shadow MediaPlayer can prepare the random
        // bytes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        waitFor(accepting("startWaitingForConnections"));
        startWaitingForConnections.clients.add(java.net.InetAddress.getByName("224.0.0.1")); // unreachable
        GatherActivity client = Robolectric.setupActivity(GatherActivity.class);
        ((EditText) client.findViewById(R.id.host)).setText("127.0.0.1");
        client.findViewById(R.id.join).performClick();
        waitFor(accepting("waitForSong"));
        host.getListView().performItemClick(null, 0, 0);
        ShadowAlarmManager alarms = shadowOf(host.getSystemService(AlarmManager.class));
        waitFor(() -> alarms.getScheduledAlarms().size() == 2);

        assertArrayEquals(song, Files.readAllBytes(GatherActivity.song.toPath()));
        long[] at = new long[3];
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Indexing by request code puts the client alarm at 1 and the host alarm at 2,
            // whatever order the alarms come in.
            at[shadowOf(alarm.operation).getRequestCode()] = alarm.triggerAtTime;
            alarms.fireAlarm(alarm);
        }
        // host (2) and client (1) at one instant on the NTP clock
        assertEquals(at[2] + (long) (songTransferAsyncTask.offset * 1000), at[1] + (long) (sendAcceptanceMsg.offset * 1000));
        ShadowLooper.idleMainLooper();
        assertTrue(HostActivity.mediaPlayer.isPlaying());
        assertTrue(GatherActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void offsetFromTheLocalServerIsUnderASecond() throws Exception {
        assertEquals(0, new SntpClient(RuntimeEnvironment.getApplication()).getOffSet(), 1);
    }
}
