/*
 * Client side of the play command: it accepts one connection on TCP port 5010, reads a single long
 * play time, and closes. onPostExecute then shifts that time by sendAcceptanceMsg.offset, readies
 * the media player, and sets an RTC_WAKEUP alarm that fires startPlayingSong marked as "client".
 */
package zaldeza.musicplayer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class waitForTime extends AsyncTask<Void,Void,Void>{

    Context context;
    private long timeToPlay;
    double lag;

    waitForTime(Context c){

        context = c;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // Example: offset 0.25 gives lag 250.0, so a timeToPlay of 1,000,000 becomes 999,750. A
        // negative offset moves the alarm later, and the cast drops fractional milliseconds.
        lag = sendAcceptanceMsg.offset*1000;
        final long finalTimeToPlay = timeToPlay - (long) lag;

        System.out.println("*****************************"+finalTimeToPlay+"**********************");

        Toast.makeText(context, finalTimeToPlay+"",Toast.LENGTH_LONG).show();


        GatherActivity.readyMediaPlayer(context);

        //schedule playback at the received time
        Intent intentAlarm = new Intent(context, startPlayingSong.class);
        intentAlarm.putExtra("client_or_host","client");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so a later run
        // replaces this alarm instead of adding a second one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, finalTimeToPlay, PendingIntent.getBroadcast(context, 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));

    }

    @Override
    protected Void doInBackground(Void... params) {

            try (ServerSocket ss = new ServerSocket()) {

            // This has to be set before bind; it lets port 5010 be bound again while an earlier
            // socket lingers in TIME_WAIT.
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(5010));

            System.out.println("Waiting for Command to play");

            Socket socket = ss.accept();

            System.out.println("Accepted!!, Now Playing...");

            DataInputStream dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

            timeToPlay = dis.readLong();

            System.out.println("song will play at: "+timeToPlay);

            socket.close();
            ss.close();

            }catch(Exception e){
                e.printStackTrace();
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no alarm
                // is scheduled when receiving fails.
                cancel(false);
            }

        return null;
    }
}
