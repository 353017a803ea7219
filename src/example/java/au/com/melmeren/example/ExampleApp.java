package au.com.melmeren.example;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.point.ApplicationNotificationListener;
import au.com.melmeren.point.ServiceStatusListener;
import au.com.melmeren.point.beacon.BlueDotBLEService;
import au.com.melmeren.point.net.engine.BDError;
import au.com.melmeren.point.net.engine.BeaconInfo;
import au.com.melmeren.point.net.engine.FenceInfo;
import au.com.melmeren.point.net.engine.GeoTriggeringService;
import au.com.melmeren.point.net.engine.LocationInfo;
import au.com.melmeren.point.net.engine.ServiceManager;
import au.com.melmeren.point.net.engine.TempoService;
import au.com.melmeren.point.net.engine.ZoneInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.BackendServer;
import stubs.MockLocationServer;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * A host app of the SDK, run under Robolectric (Android here) by {@code mvn -B test -Pexample -Dexample.job=...}
 * (README, "Example"). It does the app's part, prints what the SDK tells it and what the backend stand-in
 * received, and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleApp.PrintedBroadcasts.class, instrumentedPackages = "androidx.localbroadcastmanager")
public class ExampleApp {
    private final String project = System.getProperty("example.project", "");
    private final Path rules = Path.of(System.getProperty("example.rules", "stubs/sample/rules.json"));
    private final Path config = Path.of(System.getProperty("example.config", "stubs/sample/remote-config.json"));
    private final Path route = Path.of(System.getProperty("example.route", "stubs/sample/route.csv"));
    /**
     * Milliseconds between route fixes played by the mock location server; geo also uses it to
     * size its wait.
     */
    private final long intervalMs = Long.parseLong(System.getProperty("example.intervalMs", "1000"));
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Running services keyed by class name, so a second start of the same service reuses its
     * instance and a stop can find it; entries are removed when a service is destroyed.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private BackendServer server;
    private BluetoothAdapter bluetooth;
    /**
     * Replaced wholesale by each onRuleUpdate and read afterwards by hearBeaconsAtTheEnd; a
     * copy-on-write list keeps that iteration from failing if an update lands during it.
     */
    private final List<ZoneInfo> zones = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        // Defaults to geo; an unknown name only prints the list of jobs, and the received
        // notifications are still printed.
        String job = System.getProperty("example.job", "geo");
        // The server must exist before hostSetUp, which writes its url into the SDK's preferences.
        server = BackendServer.start(0, Set.of(project), config, rules);
        try {
            hostSetUp();
            switch (job) {
                case "geo" -> geo();
                case "tempo" -> tempo(System.getProperty("example.destination", ""));
                case "reset" -> reset();
                case "error" -> errors(System.getProperty("example.unknownProject", UUID.randomUUID().toString()));
                default -> print("unknown job " + job + " (geo, tempo, reset, error)");
            }
            // Each notification is printed twice: a one-line summary, then the raw JSON body.
            print("server received " + server.notifications().size() + " notification(s):");
            for (String body : server.notifications()) {
                print("  " + summary(body));
                print("    " + body);
            }
        } finally {
            // Stopped in finally so a failing job still releases the server.
            server.stop();
        }
    }

    /** What the device and the app provide: network, WorkManager, permissions, a channel, the SDK's settings. */
    private void hostSetUp() {
        // Gives the active network the internet and validated capabilities, so the SDK sees a
        // usable connection.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        bluetooth = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // Android binds the SDK's scanner service when the SDK asks for it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlueDotBLEService.class),
                Robolectric.buildService(BlueDotBLEService.class).create().get().onBind(null));
        // Workers run synchronously on the calling thread through Runnable::run rather than on a
        // background pool; WorkManager has to be initialized here, before the SDK uses it.
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The channel id "example" is the one notification() builds with.
        app.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("example", "Example", NotificationManager.IMPORTANCE_LOW));
        app.createDeviceProtectedStorageContext().getSharedPreferences("bdprefs", Context.MODE_PRIVATE).edit()
                .putString("BDGlobalConfigUrl", server.url()).putBoolean("BDTestLocationSimulate", true)
                .putString("BDTestLocationServerIP", "127.0.0.1").commit();
    }

    private void geo() throws Exception {
        // Listeners are added before initialize and before the service starts, so the callbacks
        // those calls trigger reach them.
        ServiceManager sdk = ServiceManager.getInstance(app);
        sdk.addServiceStatusListener(new ServiceStatusListener() {
            public void onBlueDotPointServiceStartedSuccess() { print("onServiceStartedSuccess"); }
            public void onBlueDotPointServiceStop() { print("onServiceStop"); }
            public void onBlueDotPointServiceError(BDError error) { print("onServiceError " + error); }
            // Keeps the latest zones for hearBeaconsAtTheEnd; clear then addAll replaces the list
            // instead of appending to it.
            public void onRuleUpdate(ArrayList<ZoneInfo> zones) { 
                ExampleApp.this.zones.clear();
                ExampleApp.this.zones.addAll(zones);
                print("onRuleUpdate " + zoneNames(zones));
            }
        });
        sdk.addApplicationNotificationListener(new ApplicationNotificationListener() {
            public void onCheckIntoFence(FenceInfo fence, ZoneInfo zone, LocationInfo location,
                                         Map<String, String> customData, boolean isCheckOut) {
                print("onCheckIntoFence " + fence.getName() + ", zone " + zoneName(zone) + " at " + location.getLatitude()
                        + "," + location.getLongitude() + " customData=" + customData + " checkOut=" + isCheckOut);
            }
            public void onCheckIntoBeacon(BeaconInfo beacon, ZoneInfo zone, LocationInfo location,
                                          Proximity proximity, Map<String, String> customData, boolean isCheckOut) {
                print("onCheckIntoBeacon " + beacon.getName() + ", zone " + zoneName(zone) + " " + proximity
                        + " customData=" + customData + " checkOut=" + isCheckOut);
            }
            public void onCheckedOutFromFence(FenceInfo fence, ZoneInfo zone, int dwellTime,
                                              Map<String, String> customData) {
                print("onCheckedOutFromFence " + fence.getName() + ", zone " + zoneName(zone) + " after " + dwellTime
                        + " min customData=" + customData);
            }
            public void onCheckedOutFromBeacon(BeaconInfo beacon, ZoneInfo zone, int dwellTime,
                                               Map<String, String> customData) {
                print("onCheckedOutFromBeacon " + beacon.getName() + ", zone " + zoneName(zone) + " after " + dwellTime
                        + " min customData=" + customData);
            }
        });
        // Without a successful initialize nothing else is started and the mock location server is
        // never opened.
        if (!initialize(project)) {
            return;
        }
        // The SDK's test location client reads fixes from port 6868 of BDTestLocationServerIP.
        MockLocationServer locations = MockLocationServer.start(6868, route, intervalMs);
        // The condition is always false, so waitFor runs the full time: a 30-fix route at 1000 ms
        // waits 30 × 1000 + 10 000 = 40 000 ms.
        try {
            // The start result is only printed; the route plays whether or not the start
            // succeeded.
            GeoTriggeringService.builder().notification(notification())
                    .start(app, error -> print("geo-triggering start: " + result(error)));
            // The client reconnects when the SDK changes its update rate, and each connection plays the route anew.
            waitFor(() -> false, MockLocationServer.readRoute(route).size() * intervalMs + 10_000);
        } finally {
            // Closed before the beacon step; hearBeaconsAtTheEnd treats the device as sitting at
            // the route's last fix.
            locations.stop();
        }
        hearBeaconsAtTheEnd();
        // The 2 s wait lets the stop callback and service teardown run before run prints the
        // server's notifications.
        GeoTriggeringService.stop(app, error -> print("geo-triggering stop: " + result(error)));
        waitFor(() -> false, 2000);
    }

    /**
     * The device stays at the route's last fix: the radio hears, for 20 s, each beacon of the rules whose range
     * covers that fix (a reading at its own txPower, about a metre away), then none for 20 s, so the SDK can
     * check out. The SDK scans in cycles (remote config discoveryCycleSeconds, coolOffCycleSeconds).
     */
    private void hearBeaconsAtTheEnd() throws Exception {
        // Each fix holds latitude, longitude, accuracy and altitude in that order, the same order
        // tempo reads.
        List<double[]> fixes = MockLocationServer.readRoute(route);
        double[] last = fixes.get(fixes.size() - 1);
        List<BeaconInfo> heard = new ArrayList<>();
        for (ZoneInfo zone : zones) {
            for (BeaconInfo beacon : zone.getBeacons()) {
                float[] metres = new float[1];
                // distanceBetween writes the metres into element 0 of the array; the beacon is
                // heard when that is within its range, inclusive, e.g. 12.3 m against a range of
                // 15.
                Location.distanceBetween(last[0], last[1], beacon.getLatitude(), beacon.getLongitude(), metres);
                if (metres[0] <= beacon.getRange()) {
                    heard.add(beacon);
                }
            }
        }
        // With no beacon in range the whole 40 s beacon phase is skipped.
        if (heard.isEmpty()) {
            return;
        }
        heard.forEach(beacon -> print("radio hears " + beacon.getName() + " " + beacon.getMacAddress()));
        for (int second = 0; second < 20; second++) {
            // Callbacks are fetched anew each second because the SDK starts and stops scans in
            // cycles; a second with no scan running passes without readings.
            for (ScanCallback callback : shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks()) {
                for (BeaconInfo beacon : heard) {
                    // The RSSI is the beacon's txPower and the scan record is null.
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(
                            bluetooth.getRemoteDevice(beacon.getMacAddress()), null, (int) beacon.getTxPower(),
                            System.nanoTime()));
                }
            }
            // Twenty one-second passes make up the 20 s of hearing.
            waitFor(() -> false, 1000);
        }
        print("radio hears nothing");
        // Silence long enough for the SDK's scan cycles to find the beacons gone.
        waitFor(() -> false, 20_000);
    }

    /** Tempo reads LocationManager: each route fix is handed to it a minute after the one before. */
    private void tempo(String destination) throws Exception {
        if (!initialize(project)) {
            return;
        }
        // One-element array so the callback lambda can record the result; null means no answer
        // yet.
        String[] started = {null};
        TempoService.builder().destinationId(destination).notification(notification())
                .start(app, error -> started[0] = result(error));
        waitFor(() -> started[0] != null, 10_000);
        print("tempo start to '" + destination + "': " + started[0]);
        // A timeout leaves null, which also ends the job here.
        if (!"ok".equals(started[0])) {
            return;
        }
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        long start = System.currentTimeMillis();
        List<double[]> fixes = MockLocationServer.readRoute(route);
        for (int i = 0; i < fixes.size(); i++) {
            double[] fix = fixes.get(i);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            location.setAccuracy((float) fix[2]);
            location.setAltitude(fix[3]);
            // Fix i is stamped i minutes after the start in both wall and elapsed time, e.g. fix 3
            // at start + 180 000 ms and 180 s of elapsed nanos, though only about 200 ms of real
            // time separate the fixes.
            location.setTime(start + TimeUnit.MINUTES.toMillis(i));
            location.setElapsedRealtimeNanos(TimeUnit.MINUTES.toNanos(i));
            shadowOf(locationManager).simulateLocation(location);
            waitFor(() -> false, 200);
        }
        // Gives the SDK time to handle the last fix before stopping.
        waitFor(() -> false, 2000);
        // Stop hands back its error directly instead of through a callback.
        print("tempo stop: " + result(TempoService.stop(app)));
        waitFor(() -> false, 2000);
    }

    private void reset() throws Exception {
        if (!initialize(project)) {
            return;
        }
        String[] done = {null};
        // isInitialized is read after the reset callback, or after 10 s if none came.
        ServiceManager.getInstance(app).resetSdk(error -> done[0] = result(error));
        waitFor(() -> done[0] != null, 10_000);
        print("reset: " + done[0] + ", initialized afterwards: " + ServiceManager.getInstance(app).isInitialized());
    }

    private void errors(String unknownProject) throws Exception {
        // The result is ignored: tempo then initializes again with example.project and tries a
        // tempo start with an empty destination.
        initialize(unknownProject);
        tempo("");
    }

    private boolean initialize(String projectId) throws InterruptedException {
        String[] done = {null};
        // Returns true only when the callback reported no error within 10 s; a timeout leaves null
        // and gives false.
        ServiceManager.getInstance(app).initialize(projectId, error -> done[0] = result(error));
        waitFor(() -> done[0] != null, 10_000);
        print("initialize " + projectId + ": " + done[0]);
        return "ok".equals(done[0]);
    }

    private Notification notification() {
        return new Notification.Builder(app, "example").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Example").build();
    }

    /** Runs Android's side (main looper, the services the SDK started) until the condition holds or time is up. */
    private void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        // The do-while runs at least one pass even with a true condition or zero ms. Each pass
        // runs main-looper tasks due in the next 50 ms, starts the services the SDK asked for,
        // destroys those it stopped, then sleeps 50 ms of real time; the condition is checked only
        // between passes.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Started intents are drained before stopped ones, so a start and a stop queued in the
            // same pass leave the service destroyed.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                startService(intent);
            }
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
                destroyService(intent.getComponent().getClassName());
            }
            Thread.sleep(50);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        // Services are keyed by class name only; intents naming the same component share one
        // instance.
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        try {
            if (service == null) {
                // Created once, with the first intent; later starts only deliver startCommand.
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Every start uses start id 1 and no flags.
        service.withIntent(intent).startCommand(0, 1);
        // A service that called stopSelf during its start is destroyed at once and forgotten, so
        // the next start builds a new one.
        if (shadowOf(service.get()).isStoppedBySelf()) {
            destroyService(name);
        }
    }

    private void destroyService(String name) {
        // Does nothing for a service not started here.
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) {
            service.destroy();
        }
    }

    /** The kind of a received notification, its zone and its events, e.g. "exit Park: fenceEntered, fenceExited", "tempo store-42: tempoUpdate". */
    private static String summary(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // optString gives an empty string for a missing key, so a body with a notificationType of
        // "exit" and neither zoneInfo nor triggerEvents becomes "exit :".
        StringBuilder line = new StringBuilder(json.optString("notificationType"));
        JSONObject zone = json.optJSONObject("zoneInfo");
        JSONArray events = json.optJSONArray("triggerEvents");
        // The zone's name comes first; without a zone, the first event's destinationId names the
        // line.
        line.append(' ').append(zone != null ? zone.optString("name")
                : events != null && events.length() > 0 ? events.getJSONObject(0).optString("destinationId") : "").append(':');
        for (int i = 0; events != null && i < events.length(); i++) {
            line.append(i == 0 ? " " : ", ").append(events.getJSONObject(i).optString("eventType"));
        }
        return line.toString();
    }

    private static List<String> zoneNames(List<ZoneInfo> zones) {
        List<String> names = new ArrayList<>();
        zones.forEach(zone -> names.add(zoneName(zone)));
        return names;
    }

    private static String zoneName(ZoneInfo zone) {
        // A null zone prints as null.
        return zone == null ? null : zone.getZoneName();
    }

    private static String result(BDError error) {
        // A null error means success.
        return error == null ? "ok" : error.getClass().getSimpleName() + " " + error.getReason();
    }

    private static void print(String line) {
        // The prefix sets the app's lines apart from other test output.
        System.out.println("[example] " + line);
    }

    /** Prints each broadcast the SDK sends in the app (what a receiver of its action gets), then sends it. */
    @Implements(LocalBroadcastManager.class)
    public static class PrintedBroadcasts {
        /**
         * The LocalBroadcastManager this shadow wraps, needed to reach its real sendBroadcast; the
         * shadow only takes effect because the test config instruments the androidx package.
         */
        @RealObject
        private LocalBroadcastManager real;

        @Implementation
        protected boolean sendBroadcast(Intent intent) {
            // Each extra is appended as its key's last word and its value, after the action's last
            // word.
            StringBuilder line = new StringBuilder("broadcast " + last(intent.getAction()));
            if (intent.getExtras() != null) {
                for (String key : intent.getExtras().keySet()) {
                    line.append(' ').append(last(key)).append('=').append(intent.getExtras().get(key));
                }
            }
            print(line.toString());
            // The @Direct reflector calls the real sendBroadcast rather than this shadow, so
            // receivers still get the intent and its return value passes through; calling
            // real.sendBroadcast here would re-enter the shadow.
            return reflector(Sender.class, real).sendBroadcast(intent);
        }

        /** The last word of an action or extra name. */
        private static String last(String name) {
            // Takes what follows the later of the last dot or underscore: "a.b.zone_name" has its
            // dot at 3 and its underscore at 8, giving "name"; with neither, -1 + 1 = 0 keeps the
            // whole name.
            return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('_')) + 1);
        }

        @ForType(LocalBroadcastManager.class)
        interface Sender {
            /**
             * Runs the class's own code, skipping any shadow.
             */
            @Direct
            boolean sendBroadcast(Intent intent);
        }
    }
}
