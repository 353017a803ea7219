package au.com.melmeren.point.beacon;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import au.com.melmeren.application.model.indoor.Beacon;
import au.com.melmeren.application.model.indoor.BeaconSensorReading;
import au.com.melmeren.point.net.engine.LocationBroadcaster;
import au.com.melmeren.point.net.engine.SdkLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Bound service that scans for the beacons added to it. Discovery runs in cycles: a scan of
 * DISCOVERY_CYCLE_ms, then a cool-off of COOLOFF_CYCLE_ms without scanning. At the end of each
 * scan the beacons read in it are reported to the discovery callback as discovered, and the
 * beacons read in the previous scan but not in this one as lost. Readings go with the last fix
 * the SDK accepted (null before the first).
 */
public class BlueDotBLEService extends Service {
    private static long DISCOVERY_CYCLE_ms = 10000;
    private static long COOLOFF_CYCLE_ms = 20000;

    public static void setDISCOVERY_CYCLE_ms(long discoveryCycleMs) {
        DISCOVERY_CYCLE_ms = discoveryCycleMs;
    }

    public static void setCOOLOFF_CYCLE_ms(long coolOffCycleMs) {
        COOLOFF_CYCLE_ms = coolOffCycleMs;
    }

    public class LocalBinder extends Binder {
        public BlueDotBLEService getService() {
            return BlueDotBLEService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The beacons to look for, by upper-case MAC address.
     */
    private final Map<String, Beacon> beacons = new LinkedHashMap<>();
    private final Map<String, BeaconSensorReading> cycleReadings = new LinkedHashMap<>();
    private Map<String, BeaconSensorReading> lastReadings = new LinkedHashMap<>();
    private BeaconListener discoveryCallback;
    private BluetoothLeScanner scanner;
    /**
     * True from resumeDiscovery to stopDiscovery, through scans and cool-offs.
     */
    private boolean discovering;
    private boolean scanning;

    private final Runnable endScan = this::endDiscoveryCycle;
    private final Runnable startScan = this::startDiscoveryCycle;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onReading(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onReading(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            SdkLogger.log("BLE scan failed: " + errorCode, BlueDotBLEService.this, true, true);
            scanning = false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopDiscovery();
        super.onDestroy();
    }

    public void setDiscoveryCallback(BeaconListener discoveryCallback) {
        this.discoveryCallback = discoveryCallback;
    }

    /**
     * Adds a beacon to look for, and starts discovery if it is not running. A beacon without a MAC
     * address cannot be found and is ignored.
     */
    public void addBeacon(Beacon beacon) {
        String macAddress = beacon.getMacAddress();
        if (macAddress == null || macAddress.isEmpty()) {
            return;
        }
        Beacon previous = beacons.put(macAddress.toUpperCase(Locale.ROOT), beacon);
        if (!discovering) {
            resumeDiscovery();
        } else if (scanning && previous == null) {
            // The running scan filters on the beacons it started with.
            stopScan();
            startScan();
        }
    }

    public void resumeDiscovery() {
        if (discovering) {
            return;
        }
        discovering = true;
        startDiscoveryCycle();
    }

    public void stopDiscovery() {
        handler.removeCallbacks(endScan);
        handler.removeCallbacks(startScan);
        stopScan();
        discovering = false;
    }

    private void startDiscoveryCycle() {
        cycleReadings.clear();
        startScan();
        handler.postDelayed(endScan, DISCOVERY_CYCLE_ms);
    }

    private void endDiscoveryCycle() {
        stopScan();
        reportReadings();
        handler.postDelayed(startScan, COOLOFF_CYCLE_ms);
    }

    private void reportReadings() {
        Map<String, BeaconSensorReading> current = new LinkedHashMap<>(cycleReadings);
        List<BeaconSensorReading> lost = new ArrayList<>();
        for (Map.Entry<String, BeaconSensorReading> entry : lastReadings.entrySet()) {
            if (!current.containsKey(entry.getKey())) {
                lost.add(entry.getValue());
            }
        }
        lastReadings = current;

        BeaconListener callback = discoveryCallback;
        if (callback == null) {
            return;
        }
        Location location = LocationBroadcaster.getInstance().getLastLocation();
        if (!current.isEmpty()) {
            callback.onBeaconsDiscovered(new ArrayList<>(current.values()), location);
        }
        if (!lost.isEmpty()) {
            callback.onBeaconsLost(lost, location);
        }
    }

    private void onReading(ScanResult result) {
        if (!scanning || result.getDevice() == null || result.getDevice().getAddress() == null) {
            return;
        }
        String macAddress = result.getDevice().getAddress().toUpperCase(Locale.ROOT);
        Beacon beacon = beacons.get(macAddress);
        if (beacon != null) {
            cycleReadings.put(macAddress, new BeaconSensorReading(beacon, result.getRssi()));
        }
    }

    private void startScan() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        // The scanner is null while Bluetooth is off; the next cycle tries again.
        scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            return;
        }
        List<ScanFilter> filters = new ArrayList<>();
        for (String macAddress : beacons.keySet()) {
            if (BluetoothAdapter.checkBluetoothAddress(macAddress)) {
                filters.add(new ScanFilter.Builder().setDeviceAddress(macAddress).build());
            }
        }
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        try {
            scanner.startScan(filters, settings, scanCallback);
            scanning = true;
        } catch (SecurityException e) {
            SdkLogger.log("BLE scan not permitted: " + e.getMessage(), this, true, true);
        }
    }

    private void stopScan() {
        if (scanning && scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException | IllegalStateException e) {
                SdkLogger.log("BLE scan not stopped: " + e.getMessage(), this, true, true);
            }
        }
        scanning = false;
    }
}
