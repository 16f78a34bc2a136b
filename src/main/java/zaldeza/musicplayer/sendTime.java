package zaldeza.musicplayer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;

/** Sends each client on port 5010 a play time 5 s ahead on the NTP clock, and sets the host's alarm for it. */
class sendTime extends AsyncTask<Void, Void, Void> {

    private Context context;

    sendTime(Context c) {
        context = c;
    }

    @Override
    protected Void doInBackground(Void... params) {
        long timeToPlay = System.currentTimeMillis() + 5000;
        for (InetAddress address : startWaitingForConnections.clients) {
            try (Socket socket = new Socket(address, 5010)) {
                new DataOutputStream(socket.getOutputStream()).writeLong(timeToPlay + (long) (songTransferAsyncTask.offset * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intentAlarm = new Intent(context, startPlayingSong.class);
        intentAlarm.putExtra("client_or_host", "host");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 2 leaves a client's alarm (1) in the same app alone.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeToPlay, PendingIntent.getBroadcast(context, 2, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
        return null;
    }
}
