// Stand-in for the mock location server used by the SDK's test location client
// (point/net/engine/testlocationmanager/LocationEngine.java). Plain JDK, loopback only.
//
// Run:   java stubs/MockLocationServer.java [--port 6868] --route FILE [--interval-ms 1000]
// Route: one fix a line, "lat,lon,accuracy[,altitude]"; blank lines and lines starting with # are skipped.
// On each client connection it sends the fixes in order, one every interval, then closes that connection.
// Frame: 0x02, 4-byte big-endian payload length, 0x03, then the UTF-8 JSON
//   {"command":"setProperties","sensor":"location","value":{"lat":..,"lon":..,"accuracy":..,"altitude":..,"altitudeAccuracy":..}}
package stubs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MockLocationServer {

    private final ServerSocket serverSocket;
    private final List<String> messages = new ArrayList<>();
    private final long intervalMs;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    private MockLocationServer(int port, Path route, long intervalMs) throws IOException {
        for (double[] fix : readRoute(route)) {
            messages.add("{\"command\":\"setProperties\",\"sensor\":\"location\",\"value\":{\"lat\":"
                    + fix[0] + ",\"lon\":" + fix[1] + ",\"accuracy\":" + fix[2] + ",\"altitude\":" + fix[3]
                    + ",\"altitudeAccuracy\":0.0}}");
        }
        this.intervalMs = intervalMs;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** The route file's fixes: lat, lon, accuracy, altitude (0 when absent). */
    public static List<double[]> readRoute(Path route) throws IOException {
        List<double[]> fixes = new ArrayList<>();
        for (String line : Files.readAllLines(route, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",");
            fixes.add(new double[]{Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
                    Double.parseDouble(f[2].trim()), f.length > 3 ? Double.parseDouble(f[3].trim()) : 0.0});
        }
        return fixes;
    }

    /** Starts the server on 127.0.0.1:port (0 = ephemeral), streaming the route to each client. */
    public static MockLocationServer start(int port, Path route, long intervalMs) throws IOException {
        MockLocationServer server = new MockLocationServer(port, route, intervalMs);
        Thread acceptor = new Thread(server::acceptLoop, "MockLocationServer-accept");
        acceptor.start();
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                clients.add(client);
                Thread sender = new Thread(() -> stream(client), "MockLocationServer-client");
                sender.setDaemon(true);
                sender.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void stream(Socket client) {
        try (client; DataOutputStream out = new DataOutputStream(client.getOutputStream())) {
            for (int i = 0; i < messages.size(); i++) {
                if (i > 0) {
                    Thread.sleep(intervalMs);
                }
                byte[] payload = messages.get(i).getBytes(StandardCharsets.UTF_8);
                out.writeByte(0x02);
                out.writeInt(payload.length);
                out.writeByte(0x03);
                out.write(payload);
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // client gone or server stopped
        } finally {
            clients.remove(client);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 6868;
        Path route = null;
        long intervalMs = 1000;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--route" -> route = Path.of(args[i + 1]);
                case "--interval-ms" -> intervalMs = Long.parseLong(args[i + 1]);
                default -> throw new IllegalArgumentException("unknown argument " + args[i]);
            }
        }
        if (route == null) {
            System.err.println("usage: java stubs/MockLocationServer.java [--port 6868] --route FILE [--interval-ms 1000]");
            System.exit(2);
        }
        MockLocationServer server = start(port, route, intervalMs);
        System.out.println("MockLocationServer listening on 127.0.0.1 port " + server.port());
    }
}
