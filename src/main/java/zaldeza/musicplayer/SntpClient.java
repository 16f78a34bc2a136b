/*
 * Each call opens its own UDP NTP client, asks the configured server once and closes the client in
 * finally even when the query throws. It blocks on the network, so it is called from a background
 * task.
 */
package zaldeza.musicplayer;

import android.content.Context;
import android.preference.PreferenceManager;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;

/** This clock's offset in seconds from the NTP server in the setting ntp_server (default pool.ntp.org). */
class SntpClient {

    private Context context;

    SntpClient(Context c) {
        context = c;
    }

    double getOffSet() throws IOException {
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(5000);
        try {
            TimeInfo info = client.getTime(InetAddress.getByName(PreferenceManager.getDefaultSharedPreferences(context).getString("ntp_server", "pool.ntp.org")));
            info.computeDetails();
            // getOffset is in milliseconds; for example, 1500 becomes 1.5.
            return info.getOffset() / 1000.0;
        } finally {
            client.close();
        }
    }
}
