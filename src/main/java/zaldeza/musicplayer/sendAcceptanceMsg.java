package zaldeza.musicplayer;

import android.content.Context;
import android.os.AsyncTask;

import java.net.Socket;

/** Joins the host on port 5008, gets this device's NTP clock offset, then waits for the song. */
class sendAcceptanceMsg extends AsyncTask<Void, Void, Void> {

    static double offset;
    private Context context;
    private String host;

    sendAcceptanceMsg(Context c, String h) {
        context = c;
        host = h;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            new Socket(host, 5008).close();
            offset = new SntpClient(context).getOffSet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        new waitForSong(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
