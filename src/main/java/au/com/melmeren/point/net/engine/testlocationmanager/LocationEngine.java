/*
 * Feeds mock location fixes from a TCP server into an Android LocationListener. A background
 * SocketReader connects to host and port, reads framed JSON messages and hands each one to
 * parseMessage. While the engine is running, parseMessage passes location commands to
 * dispatchLocation, which builds an android.location.Location and calls the listener on the reader
 * thread. startUpdates sets the source name, enables dispatch and starts a reader when none is
 * alive. stopUpdates only disables dispatch, so the reader keeps its connection and later messages
 * are dropped. One shared instance comes from getInstance.
 */
package au.com.melmeren.point.net.engine.testlocationmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationEngine {

    /**
     * Engine-level switch checked by parseMessage. It is separate from the reader's own running
     * flag, which controls the read loop.
     */
    private boolean running = false;
    private static LocationEngine instance;

    private LocationListener listener;
    private SocketReader thread;

    private String sourceName;

    //the default host for the mockserver, and corresponding port
    private String host = "10.0.2.2";
    /**
     * Host and port are read when a reader connects, so setHost only takes effect for the next
     * reader that starts.
     */
    private int port = 6868;

    public LocationEngine(Context context, LocationListener listener) {
        this.listener = listener;
        thread = new SocketReader();
    }

    /**
     * Lazily creates the shared instance; later calls keep the existing reader and only swap in
     * the new listener.
     */
    public static LocationEngine getInstance(Context context, LocationListener listener) {
        if (instance == null) {
            instance = new LocationEngine(context, listener);
        } else {
            // A location manager built after a stop takes the fixes from the one before.
            instance.listener = listener;
        }
        return instance;
    }

    public void startUpdates(String sourceName) {
        Log.d("LocationEngine", "startLocationUpdate()");

        // sourceName becomes the provider of every fix dispatched from now on.
        this.sourceName = sourceName;
        running = true;

        // A reader that has ended (connection failed or closed) cannot be started again: a new
        // one connects afresh.
        if (!thread.isAlive()) {
            thread = new SocketReader();
            thread.start();
        }
    }

    public void setHost(String _host) {
        if (_host != null)
            host = _host;
    }

    public void stopUpdates() {
        Log.d("LocationEngine", "stopLocationUpdate()");

        running = false;
    }

    private void parseMessage(String message) {
        Log.d("LocationEngine", "parseJSONString(): " + message);
        try {

            JSONObject obj = new JSONObject(message);
            String command = obj.optString("command");
            String sensor = obj.optString("sensor");
            JSONObject value = obj.optJSONObject("value");

            if ((command != null) && (sensor != null)) {
                // Messages that arrive while stopped are still read and parsed, but they are
                // discarded.
                if (running) {
                    if (command.equals("setProperties")) {
                        if (sensor.equals("location") && value != null) {
                            dispatchLocation(value);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("LocationEngine", "parseJSONString() " + e.toString());
        }
    }

    private void dispatchLocation(JSONObject obj) {

        Double lat = obj.optDouble("lat");
        Double lon = obj.optDouble("lon");
        Double acc = obj.optDouble("accuracy");
        Double alt = obj.optDouble("altitude");

        // optDouble gives NaN for a missing or non-numeric field.
        if (!lat.isNaN() &&
                !lon.isNaN() &&
                !acc.isNaN() &&
                !alt.isNaN()) {
            // The fix is stamped with the device clock on arrival, since the message carries no
            // time.
            Location loc = new Location(sourceName);
            loc.setTime(System.currentTimeMillis());
            loc.setLatitude(lat);
            loc.setLongitude(lon);
            loc.setAltitude(alt);
            loc.setAccuracy(acc.floatValue());

            if (listener != null) {
                // Runs on the SocketReader thread, not on the thread that called startUpdates.
                listener.onLocationChanged(loc);
            }
        }

    }

    private class SocketReader extends java.lang.Thread {

        /**
         * Controls the read loop; readFully clears it when the server closes the stream.
         */
        private boolean running = false;
        private Socket socket = null;

        public boolean isRunning() {
            return running;
        }

        @Override

        public void run() {
            Log.d("LocationEngine", "run()");
            byte[] header = new byte[1];
            byte[] tail = new byte[5];
            try {
                // A failed connect throws IOException, which ends this reader. isAlive then
                // reports false, and the next startUpdates builds a new reader.
                socket = new Socket(host, port);
                InputStream input = socket.getInputStream();

                running = true;

                // frame: 0x02, 4-byte big-endian length, 0x03, then the JSON payload
                do {
                    // A byte other than 0x02 is dropped and the loop reads the next one; a bad
                    // 0x03 marker drops those five bytes. Either way, scanning resumes at the next
                    // start byte.
                    if (readFully(input, header) && (header[0] == 2)) {
                        if (readFully(input, tail) && tail[4] == 3) {
                            // Example: tail bytes 0x00 0x00 0x01 0x2C give a length of 300. The &
                            // 0xFF stops sign extension of bytes above 0x7F. A first byte of 0x80
                            // or more gives a negative int, and that frame's payload is not read.
                            int stringLength = ((tail[0] & 0xFF) << 24) | ((tail[1] & 0xFF) << 16) | ((tail[2] & 0xFF) << 8) | (tail[3] & 0xFF);
                            Log.d("LocationEngine", "run(): stringLength: " + stringLength);
                            if (stringLength >= 0) {
                                byte[] jsonStringBytes = readPayload(input, stringLength);
                                if (jsonStringBytes != null) {
                                    // Decoded with the platform default charset, which is UTF-8 on
                                    // Android.
                                    String str = new String(jsonStringBytes);
                                    parseMessage(str);
                                }
                            }
                        }
                    }

                } while (running);
                // Reached once the server has closed the stream and readFully has cleared running.
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Log.e("LocationEngine", "run() " + e.toString());
                // A read that failed leaves the socket open: close it.
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException ignored) {
                }
            } finally {
                socket = null;
            }
        }

        /**
         * Reads exactly length bytes in chunks of up to 8192, reusing one buffer for full chunks
         * and a fresh smaller array for the tail. For example, 20000 bytes are read as 8192, 8192
         * and 3616. Returns null if the stream ends first, and an empty array for length 0.
         */
        private byte[] readPayload(InputStream input, int length) throws IOException {
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            byte[] chunk = new byte[Math.min(length, 8192)];
            int remaining = length;
            while (remaining > 0) {
                byte[] part = remaining < chunk.length ? new byte[remaining] : chunk;
                if (!readFully(input, part)) {
                    return null;
                }
                payload.write(part, 0, part.length);
                remaining -= part.length;
            }
            return payload.toByteArray();
        }

        /**
         * Fills buffer one byte per read call and returns true only when every slot was filled. On
         * end of stream it returns false, leaving the buffer partly written.
         */
        private boolean readFully(InputStream input, byte[] buffer) throws IOException {
            byte[] b = new byte[1];
            int index = 0;
            do {
                int l = input.read(b);
                if (l != -1) {
                    buffer[index] = b[0];
                    index++;
                } else {
                    // The server closed the connection: the reader ends.
                    running = false;
                }
            } while (running && (index < buffer.length));

            return index == buffer.length;
        }
    }
}
