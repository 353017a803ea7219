/*
 * Drives the SDK end to end against a local BackendServer. It writes a rules file holding one
 * beacon rule, points the SDK's stored configuration at the server, grants permissions, enables a
 * Robolectric Bluetooth adapter and binds the scanner service. It then initialises ServiceManager,
 * starts LocationEngine, feeds one fix and one scan result, and advances the main looper until the
 * beacon is missed. Results are checked two ways: the strings Listener records and the
 * notifications the server receives. Each step depends on the one before, and the rules must be
 * downloaded before the fix arrives.
 */
package au.com.melmeren.point.net.engine;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Looper;

import androidx.work.WorkManager;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.point.ApplicationNotificationListener;
import au.com.melmeren.point.beacon.BlueDotBLEService;
import au.com.melmeren.point.data.RainbowNotificationsDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.BackendServer;

import static au.com.melmeren.point.net.engine.GeoTriggeringServiceTest.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules from the stand-in server hold a check-out beacon zone; the scanner's callback gets the
 * beacon through Robolectric, then a scan without it.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconCheckInOutTest {
    /**
     * This is both the only project the server is started with and the id initialize sends, so the
     * two must stay equal.
     */
    private static final String PROJECT = "0f6a7b2c-1d3e-4f50-8a9b-0c1d2e3f4a5b";
    /**
     * Appears both in the rule's beacon and in the scanned device, which ties the reading to the
     * rule.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * One rule, Lobby, whose condition is the beacon at Far proximity. Its actions are a zone
     * check-in/out marked checkOut and an application notification with custom data. Coordinates
     * are listed longitude first, so [151.2,-33.86] is the same place as the fix below at latitude
     * -33.86, longitude 151.2.
     */
    private static final String RULES = "{\"ruleSet\":{"
            + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[151.2,-33.86],\"radius\":5000},"
            + "\"rules\":[{\"name\":\"Lobby\",\"condition\":{\"type\":\"beacon\",\"proximity\":\"Far\",\"beacon\":"
            + "{\"id\":\"6b1f2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d\",\"name\":\"Lobby beacon\",\"macAddress\":\"" + MAC + "\","
            + "\"range\":10,\"txPower\":-59,\"location\":[151.2,-33.86]}},"
            + "\"actions\":[{\"type\":\"zoneCheckInOut\",\"zoneId\":\"2c3d4e5f-6a7b-4c8d-9e0f-1a2b3c4d5e6f\","
            + "\"zoneName\":\"Lobby\",\"checkOut\":true},"
            + "{\"type\":\"applicationNotification\",\"customData\":{\"k\":\"v\"}}]}]}}";

    private BackendServer server;

    @After
    public void stop() {
        // Null when the test failed before the server started.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aReadingChecksInAndTheBeaconLostChecksOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GeoTriggeringServiceTest.reset();
        // The scanner service and the Bluetooth permissions are in the manifest.
        app.getPackageManager().getServiceInfo(new ComponentName(app, BlueDotBLEService.class), 0);
        // requestedPermissions lists the manifest's permissions. The getServiceInfo call above
        // throws when the service is undeclared, so a gap in either fails here.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.BLUETOOTH_SCAN));
        GeoTriggeringServiceTest.initializeWorkOnValidatedNetwork(app);
        // Files.writeString returns the path it wrote, so the server receives an empty-object
        // config file and the rules file.
        Path dir = Files.createTempDirectory("beacon");
        server = BackendServer.start(0, Set.of(PROJECT), Files.writeString(dir.resolve("config.json"), "{}"),
                Files.writeString(dir.resolve("rules.json"), RULES));
        // Written to device-protected storage with commit, which writes synchronously, so the
        // settings are in place before initialize runs.
        app.createDeviceProtectedStorageContext().getSharedPreferences("bdprefs", Context.MODE_PRIVATE).edit()
                .putString("BDGlobalConfigUrl", server.url())
                .putBoolean("BDTestLocationSimulate", true)
                .putString("BDTestLocationServerIP", "127.0.0.1").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Reports BLE support and turns the adapter on, so the scanner has an enabled adapter to
        // use.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The platform binds the SDK's scanner service for it.
        BlueDotBLEService ble = Robolectric.buildService(BlueDotBLEService.class).create().get();
        // Robolectric hands this binder to any bindService call for the component, connecting the
        // SDK to the instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlueDotBLEService.class), ble.onBind(null));

        // Copy-on-write lists, so reading them while await polls never fails on a concurrent add.
        List<String> calls = new CopyOnWriteArrayList<>();
        ServiceManager manager = ServiceManager.getInstance(app);
        manager.addApplicationNotificationListener(new Listener(calls));
        List<Object> initialized = new CopyOnWriteArrayList<>();
        // The callback records ok or the error's reason, and the assertion message prints what
        // arrived.
        manager.initialize(PROJECT, error -> initialized.add(error == null ? "ok" : error.getReason()));
        await(() -> !initialized.isEmpty());
        assertTrue(initialized.toString(), initialized.contains("ok"));

        assertTrue(LocationEngine.getInstance(app).start());
        // The start's rule download ends before the fix, so the fix and the scanner's connection
        // both reach the engine on the main thread.
        await(() -> ZoneEngine.Companion.getInstance(app).hasBeaconRules() && finished(WorkManager.getInstance(app)));
        // A fix at the rule set's centre, accurate to 10 metres and stamped with the current time.
        Location fix = new Location("gps");
        fix.setLatitude(-33.86);
        fix.setLongitude(151.2);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        LocationUpdateManager.getInstance(app).onLocationChanged(fix);

        // Check-in: the beacon is read in a discovery cycle.
        await(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // Delivers one reading from the rule's MAC address with no scan record and an RSSI of -59,
        // the same number as the rule's txPower.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next().onScanResult(
                ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice(MAC), null, -59, System.nanoTime()));
        // Advances the main looper's clock by ten seconds, so work the reading posted there runs
        // before the listener is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(calls.toString(), calls.contains("checkIntoBeacon Lobby beacon"));
        // Matches quoted substrings in the request bodies, so both words must appear as JSON
        // strings.
        await(() -> server.notifications().stream().anyMatch(n -> n.contains("\"entry\"") && n.contains("\"beaconDetected\"")));

        // Check-out: once the check-in's pending event is kept, the next discovery cycle reads nothing.
        await(() -> {
            // Counts rows in pending_beacon through the open helper; try-with-resources closes the
            // cursor on every poll.
            try (Cursor pending = RainbowNotificationsDb.Companion.getInstance(app).getOpenHelper()
                    .getReadableDatabase().query("SELECT 1 FROM pending_beacon")) {
                return pending.getCount() > 0;
            }
        });
        // Forty seconds of main-looper time pass with no further reading delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        await(() -> calls.contains("checkedOutFromBeacon Lobby beacon"));
        await(() -> server.notifications().stream().anyMatch(n -> n.contains("\"exit\"") && n.contains("\"beaconLost\"")));
    }

    /**
     * True when every RULE_DOWNLOAD_WORK item has finished. allMatch on an empty stream is true,
     * so when no such work exists only hasBeaconRules gates the wait. get() blocks on the future,
     * and any exception it throws becomes an AssertionError.
     */
    private static boolean finished(WorkManager workManager) {
        try {
            return workManager.getWorkInfosForUniqueWork("RULE_DOWNLOAD_WORK").get().stream()
                    .allMatch(info -> info.getState().isFinished());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Records one string per callback. Beacon callbacks add the beacon's name so the assertions
     * can match it, and fence callbacks add a bare word that still shows in a failure message.
     */
    private static final class Listener implements ApplicationNotificationListener {
        private final List<String> calls;

        Listener(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public void onCheckIntoFence(FenceInfo fenceInfo, ZoneInfo zoneInfo, LocationInfo location,
                                     Map<String, String> customData, boolean isCheckOut) {
            calls.add("checkIntoFence");
        }

        @Override
        public void onCheckIntoBeacon(BeaconInfo beaconInfo, ZoneInfo zoneInfo, LocationInfo location,
                                      Proximity proximity, Map<String, String> customData, boolean isCheckOut) {
            calls.add("checkIntoBeacon " + beaconInfo.getName());
        }

        @Override
        public void onCheckedOutFromFence(FenceInfo fenceInfo, ZoneInfo zoneInfo, int dwellTime,
                                          Map<String, String> customData) {
            calls.add("checkedOutFromFence");
        }

        @Override
        public void onCheckedOutFromBeacon(BeaconInfo beaconInfo, ZoneInfo zoneInfo, int dwellTime,
                                           Map<String, String> customData) {
            calls.add("checkedOutFromBeacon " + beaconInfo.getName());
        }
    }
}
