/*
 * Exercises LocationEngine against a loopback socket that stands in for the mock location server.
 * serveOnce accepts a single connection on a background thread, writes framed setProperties
 * messages and closes. aimAtTheServer points an engine at that socket before startUpdates
 * connects. The tests check which messages become Location fixes, that a closed connection is
 * followed by a fresh one on a later start, and which listener the shared instance delivers to.
 */
package au.com.melmeren.point.net.engine.testlocationmanager;

import android.location.Location;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocationEngineTest {
    /**
     * Port 0 lets the system pick a free port on the loopback address, with a backlog of 5.
     */
    private final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());

    /**
     * Declared because the field initializer above can throw IOException.
     */
    public LocationEngineTest() throws IOException {
    }

    @After
    public void close() throws IOException {
        server.close();
    }

    /** Serves one connection with the given messages, in the mock server's framing, then closes it. */
    private void serveOnce(String... messages) {
        // Each message is framed as a byte 2, the payload length as a four-byte big-endian int, a
        // byte 3, and then the UTF-8 payload; closing the socket afterwards ends the connection
        // the engine reads.
        new Thread(() -> {
            try (Socket client = server.accept(); DataOutputStream out = new DataOutputStream(client.getOutputStream())) {
                for (String message : messages) {
                    byte[] payload = message.getBytes(StandardCharsets.UTF_8);
                    out.writeByte(2);
                    out.writeInt(payload.length);
                    out.writeByte(3);
                    out.write(payload);
                }
            } catch (IOException ignored) {
            }
        }).start();
    }

    private void aimAtTheServer(LocationEngine engine) throws ReflectiveOperationException {
        engine.setHost("127.0.0.1");
        // port is set by reflection to the server's local port, since only the host is set through
        // a method.
        Field port = LocationEngine.class.getDeclaredField("port");
        port.setAccessible(true);
        port.setInt(engine, server.getLocalPort());
    }

    private static String fix(String value) {
        // A null value leaves the value key out entirely.
        return "{\"command\":\"setProperties\",\"sensor\":\"location\"" + (value == null ? "" : ",\"value\":" + value) + "}";
    }

    @Test
    public void deliversWholeFixesAndReconnectsAfterTheServerCloses() throws Exception {
        BlockingQueue<Location> fixes = new LinkedBlockingQueue<Location>();
        LocationEngine engine = new LocationEngine(RuntimeEnvironment.getApplication(), fixes::add);
        aimAtTheServer(engine);

        // Of the three messages, only the last, with accuracy and altitude present, comes through.
        // The first fix polled has its latitude, and nothing else follows within 200 ms.
        serveOnce(fix(null), fix("{\"lat\":-33.86,\"lon\":151.2}"),
                fix("{\"lat\":-33.87,\"lon\":151.21,\"accuracy\":6,\"altitude\":0}"));
        engine.startUpdates("gps");
        Location first = fixes.poll(5, TimeUnit.SECONDS);
        assertNotNull(first);
        assertEquals(-33.87, first.getLatitude(), 1e-9);
        assertEquals("gps", first.getProvider());
        assertNull(fixes.poll(200, TimeUnit.MILLISECONDS));

        // The reader ends when the server closes; the next start connects again.
        serveOnce(fix("{\"lat\":-33.88,\"lon\":151.22,\"accuracy\":5,\"altitude\":0}"));
        Location second = null;
        // startUpdates is called again each round, for up to 50 rounds of 100 ms, so the check
        // does not depend on when the earlier connection's reader ends.
        for (int i = 0; i < 50 && second == null; i++) {
            engine.startUpdates("network");
            second = fixes.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(second);
        assertEquals(-33.88, second.getLatitude(), 1e-9);
    }

    @Test
    public void theSharedClientDeliversToTheListenerLastGiven() throws Exception {
        BlockingQueue<Location> before = new LinkedBlockingQueue<Location>(), after = new LinkedBlockingQueue<Location>();
        // getInstance is called twice; fixes reach the second listener, and the first receives
        // nothing.
        LocationEngine.getInstance(RuntimeEnvironment.getApplication(), before::add);
        LocationEngine engine = LocationEngine.getInstance(RuntimeEnvironment.getApplication(), after::add);
        aimAtTheServer(engine);

        serveOnce(fix("{\"lat\":-33.86,\"lon\":151.2,\"accuracy\":5,\"altitude\":0}"));
        engine.startUpdates("gps");
        assertNotNull(after.poll(5, TimeUnit.SECONDS));
        assertNull(before.poll());
    }
}
