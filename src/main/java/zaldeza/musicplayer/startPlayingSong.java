/*
 * Handles the playback alarm broadcast: it shows a toast, then starts GatherActivity's player when
 * the "client_or_host" extra is "client", and HostActivity's otherwise.
 */
package zaldeza.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class startPlayingSong extends BroadcastReceiver{


    @Override
    public void onReceive(Context context, Intent intent) {


        Toast.makeText(context, "Playing now!", Toast.LENGTH_LONG).show();

        // If the extra is missing, getStringExtra returns null and equals throws.
        if(intent.getStringExtra("client_or_host").equals("client")) {

            GatherActivity.startMediaPlayer();
        }
        else{
            HostActivity.startMediaPlayer();
        }





    }


}
