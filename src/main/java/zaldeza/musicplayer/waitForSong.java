/*
 * Listens for a single connection on port 5009. It reads a count, that many lengths and that many
 * UTF names, then that many raw file bodies in order, each saved under the app's files directory.
 * onPostExecute starts waitForTime whether or not the read succeeded.
 */
package zaldeza.musicplayer;

import android.content.Context;
import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/** Saves the song that songTransferAsyncTask sends on port 5009, then starts waitForTime. */
class waitForSong extends AsyncTask<Void, Void, Void> {

    private Context context;

    waitForSong(Context c) {
        context = c;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        new waitForTime(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try (ServerSocket ss = new ServerSocket(5009); Socket socket = ss.accept()) {
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            // The count comes first and sizes both arrays, so all lengths and names must be read
            // before any body.
            long[] sizes = new long[dis.readInt()];
            for (int i = 0; i < sizes.length; i++) sizes[i] = dis.readLong();
            File[] files = new File[sizes.length];
            for (int i = 0; i < files.length; i++) files[i] = new File(context.getFilesDir(), dis.readUTF());
            for (int i = 0; i < files.length; i++) {
                // Each length is cast to int and the whole body is held in memory. For example,
                // lengths {5000} give one 5000-byte buffer that readFully fills or fails on.
                byte[] song = new byte[(int) sizes[i]];
                dis.readFully(song);
                FileOutputStream fos = new FileOutputStream(files[i]);
                fos.write(song);
                fos.close();
                // This is set after each file is written, so a transfer that fails partway leaves
                // song at the last complete file.
                GatherActivity.song = files[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
