/*
 * Runs in the background to push the host's current song file to each address in
 * startWaitingForConnections.clients over TCP port 5009. Each connection gets the same framing: an
 * int file count, then each file's length as a long, then each name through writeUTF, then the raw
 * bytes. After the client loop, it asks SntpClient for the clock offset, stores it in the static
 * offset field, and sleeps 2.5 seconds. Only after doInBackground returns does onPostExecute, on
 * the UI thread, start sendTime.
 */
package zaldeza.musicplayer;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Sends the current song to every address in startWaitingForConnections.clients on port 5009. It
 * then fetches the SNTP clock offset, waits 2.5 seconds, and finally starts sendTime.
 */
class songTransferAsyncTask extends AsyncTask<Void, Void, Void> {

    private Socket socket;
    private Context context;
    private sendTime st;


    /**
     * Static so other classes can read it; stays at its previous value (0.0 at first) when
     * getOffSet throws.
     */
    public static double offset;

    songTransferAsyncTask(Context c){
        context = c;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        st = new sendTime(context);
        // The thread pool executor lets sendTime run alongside other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected Void doInBackground(Void... params) {

        System.out.println("send song do in backgroud");
        ArrayList<File> files = new ArrayList<File>();                        //creating new array list of files

        // The list only ever holds this one file, so the count written below is 1.
        files.add(new File(HostActivity.currentPath));
        System.out.println(HostActivity.currentPath);

        System.out.println("file added!");

        //write count of file to the stream for all clients one-by-one

        try {



            for (int j = 0; j < startWaitingForConnections.clients.size(); j++) {


                System.out.println(startWaitingForConnections.clients.get(j));
                try{

                    // A client that cannot be reached is logged and skipped, but an exception
                    // while writing falls to the outer catch and ends the loop for the remaining
                    // clients.
                    socket = new Socket(startWaitingForConnections.clients.get(j), 5009);

                }catch (Exception e){

                    e.printStackTrace();
                    continue;
                }

                System.out.println("Connecting to send the song on " + startWaitingForConnections.clients.get(j) + " !!");

                DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));

                int i;

                System.out.println(files.size());
                dos.writeInt(files.size());
                dos.flush();

                // All lengths go before any names, and all names before any bytes, so the receiver
                // must read count, lengths, names, then contents in that order. The lengths mark
                // where each file's bytes end on the shared stream.
                for (i = 0; i < files.size(); i++) {                                                  //write size of file byte to stream for all clients one-by-one

                    dos.writeLong(files.get(i).length());
                    dos.flush();

                }

                for (i = 0; i < files.size(); i++) {                                                  //write the file name to stream

                    String file_name = files.get(i).getName();

                    // writeUTF adds a two-byte length prefix, so a name over 65535 encoded bytes
                    // throws.
                    dos.writeUTF(file_name);
                    dos.flush();

                }

                byte[] buf = new byte[4092];

                for (i = 0; i < files.size(); i++) {                                                  //write actual song file to stream

                    System.out.println(files.get(i).getName());
                    FileInputStream fis = new FileInputStream(files.get(i));
                    int n;
                    while ((n = fis.read(buf)) != -1) {

                        // Only the n bytes actually read are written, so the last partial chunk is
                        // not padded to the buffer size.
                        dos.write(buf, 0, n);
                        dos.flush();

                    }
                    fis.close();
                }
                dos.close();
                socket.close();
            }

            System.out.println("Transfer completed!");
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("Getting clock offset from NTP server!");
        SntpClient sntpClient = new SntpClient(context);

        try {


            offset = sntpClient.getOffSet(); // gets the current offset from the ntp server

            System.out.println("(HOST)In song transfer class:: ***** " + offset);


        } catch(Exception e) {

            e.printStackTrace();

        }

        System.out.println("Waiting 2.5 seconds!");
        try{

            // Because this runs before onPostExecute, sendTime starts at least 2.5 seconds after
            // the transfer and the offset lookup.
            Thread.sleep(2500);

        }catch (Exception e){

            e.printStackTrace();
        }

        return null;
    }

}
