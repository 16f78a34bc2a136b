/*
 * Runs on a pool thread until accept or the bind fails. Each connection contributes only its peer
 * address and is closed at once. The list is copy-on-write because sendTime iterates it on another
 * thread while this loop may still add to it.
 */
package zaldeza.musicplayer;

import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Accepts clients on port 5008 for as long as the host runs, keeping each one's address. */
class startWaitingForConnections extends AsyncTask<Void, Void, Void> {

    static final List<InetAddress> clients = new CopyOnWriteArrayList<>();

    @Override
    protected Void doInBackground(Void... params) {
        try (ServerSocket ss = new ServerSocket(5008)) {
            while (true) {
                Socket socket = ss.accept();
                clients.add(socket.getInetAddress());
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
