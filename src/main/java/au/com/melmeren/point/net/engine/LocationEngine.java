/*
 * Starts and stops a device location session through one shared engine instance. start() checks
 * the fine-location permission, Bluetooth LE, Wi-Fi and the location providers, and reports each
 * problem as a local broadcast. It then links LocationUpdateManager to ProximityEngine and begins
 * updates at an accuracy chosen from the stored remote configuration. It also sets the shared
 * SdkFlags and ServiceSession flags and starts each service class named in PrefsStore.
 * stopEngine() undoes this, sends a stopped broadcast and clears the shared instance, so the next
 * getInstance() builds a fresh engine. start() returns false early only when the permission is
 * missing or no LocationManager exists.
 */
package au.com.melmeren.point.net.engine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.melmeren.model.MovementType;
import au.com.melmeren.model.RemoteConfig;
import au.com.melmeren.point.BDNetworkError;
import au.com.melmeren.point.BLENotAvailableError;
import au.com.melmeren.point.LocationPermissionNotGrantedError;
import au.com.melmeren.point.LocationServiceNotEnabledError;
import au.com.melmeren.point.beacon.BeaconListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Location engine component. Checks permissions and device capabilities, starts the
 * location updates and the configured services, and broadcasts engine errors.
 */
final class LocationEngine {

    /**
     * Holds the shared engine. stopEngine() clears it, and the next getInstance() call then builds
     * a new engine with the context passed at that time.
     */
    private static LocationEngine instance = null;
    private boolean bleAvailable = false;
    private Context context;
    private ZoneEngine stateTracker;

    private CopyOnWriteArrayList<EngineListener> listeners;

    private CopyOnWriteArrayList<BeaconListener> beaconListeners;

    private boolean startPending;

    private LocationUpdateManager locationUpdateManager;

    private LocationEngine(Context context) {
        this.context = context;
        // startPending begins true, which lets startEngine() run once for this instance.
        this.startPending = true;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Only the context from the first call is kept. Contexts passed to later calls are ignored
     * until stopEngine() resets the instance.
     */
    static LocationEngine getInstance(Context context) {
        if (instance == null) {
            instance = new LocationEngine(context);
        }
        return instance;
    }

    /**
     * Runs once per engine instance: startPending is cleared first, so repeat calls do nothing
     * until stopEngine() drops the instance and a new one is built. locationUpdateManager must
     * already be set by start().
     */
    private void startEngine() {
        if (startPending) {
            startPending = false;
            ProximityEngine.getInstance(context).addListener(locationUpdateManager);
            ProximityEngine.getInstance(context).requestLastLocation();

            // The AUTOMOTIVE movement type selects fine-accuracy updates. Any other type selects
            // high-accuracy updates.
            if (getRemoteConfig().getMovementType() == MovementType.AUTOMOTIVE) {
                locationUpdateManager.startFineAccuracyUpdates();
            } else {
                locationUpdateManager.startHighAccuracyUpdates();
            }
            ServiceSession.sessionStarted = true;
            SdkFlags.serviceRunning = true;
            SdkFlags.locationUpdatesEnabled = true;
            startServices();
        }
    }

    /**
     * Each stored name is loaded with Class.forName and started as a service. A name that fails to
     * load is printed and skipped, so the remaining services still start. A null set means there
     * is nothing to start.
     */
    private void startServices() {
        Set<String> serviceClassNames = PrefsStore.Companion.getInstance(context).
            getServices();
        if (serviceClassNames == null) {
            return;
        }
        for (String serviceClassName : serviceClassNames) {
            try {
                Class<?> classDefinition = Class.forName(serviceClassName);
                Intent intent = new Intent(context, classDefinition);
                context.startService(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopLocationService() {
        try {
            // Any exception from ServiceManager is swallowed here, so the error paths that call
            // this method always go on to broadcast or return.
            ServiceManager serviceManager = ServiceManager.getInstance(context);
            serviceManager.stopService();
        } catch (Exception ignore) {//Don't do anything with this
        }
    }

    /**
     * Uses the same stored class names as startServices(), passing each to stopService instead of
     * startService.
     */
    private void stopServices() {
        Set<String> serviceClassNames = PrefsStore.Companion.getInstance(context).
            getServices();
        if (serviceClassNames == null) {
            return;
        }
        for (String serviceClassName : serviceClassNames) {
            try {
                Class<?> classDefinition = Class.forName(serviceClassName);
                Intent intent = new Intent(context, classDefinition);
                context.stopService(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    void removeListener(EngineListener listener) {
        listeners.remove(listener);
    }

    CopyOnWriteArrayList<BeaconListener> getBeaconListeners() {
        return beaconListeners;
    }

    CopyOnWriteArrayList<EngineListener> getListeners() {
        return listeners;
    }

    /**
     * Gets the remote configuration.
     *
     * @return the remote configuration
     */
    public RemoteConfig getRemoteConfig() {
        // With no context, a default RemoteConfig is returned without reading storage. A null load
        // also falls back to a default, so callers never receive null.
        if (context == null) {
            return new RemoteConfig();
        }
        RemoteConfig config = RemoteConfigStore.loadConfig(context);
        if (config == null) {
            config = new RemoteConfig();
        }
        return config;
    }

    boolean isBleAvailable() {
        return bleAvailable;
    }

    /**
     * Stops the current working session
     */
    void stopEngine() {
        // The null checks let stopEngine() run even when start() ended before the managers were
        // assigned, for example after a permission failure.
        if (locationUpdateManager != null) {
            locationUpdateManager.shutdown();
        }
        if (stateTracker != null) {
            stateTracker.shutdown();
        }
        SdkFlags.locationUpdatesEnabled = false;
        SdkFlags.serviceRunning = false;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
            "bluedot_point_service_stopped"));
        stopServices();
        ServiceManager.getInstance(context).clearState();
        // Dropping the instance is what lets a later start run startEngine() again, because the
        // new instance begins with startPending set to true.
        instance = null;
    }

    private void broadcastError(BDError error) {
        Intent intent = new Intent(
            "bluedot_point_service_error");
        // The error object travels as an extra under "bluedot_error" in a local broadcast, so only
        // receivers inside this app see it.
        intent.putExtra("bluedot_error", error);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Runs the engine.
     *
     * @return true, if successful
     */
    boolean start() {
        LocationManager locationManager = (LocationManager) context.getSystemService(
            Context.LOCATION_SERVICE);
        if (locationManager != null) {
            if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
                // Without fine-location permission, the error is broadcast, the location service
                // is stopped and no updates are started.
                broadcastError(new LocationPermissionNotGrantedError());
                stopLocationService();
                return false;
            }
            // Missing BLE is reported but does not stop the start; the beacon listener list is only
            // created when BLE is present.
            if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
                bleAvailable = false; // BLE not present on device
                broadcastError(new BLENotAvailableError());
            } else {
                bleAvailable = true;
                beaconListeners = new CopyOnWriteArrayList<>();
            }
            // These two checks only broadcast non-fatal warnings, so start() carries on after them
            // either way.
            checkWifiState();
            checkLocationProviders(locationManager);
            stateTracker = ZoneEngine.Companion.getInstance(context);
            // Both trackers are assigned before startEngine(), which dereferences
            // locationUpdateManager.
            locationUpdateManager = LocationUpdateManager.getInstance(context);
            startEngine();
            return true;
        } else {
            // A missing LocationManager is reported as fatal, so handleError() also stops the
            // location service before start() returns false.
            handleError(new BDNetworkError(
                "Unable to start location engine Error#9912", true));
        }
        return false;
    }


    @SuppressWarnings("deprecation")
    private void checkWifiState() {
        String errorMessage = null;

        try {

            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);

            if (wifiMgr != null) {
                // For example, with Wi-Fi off on API 18 or higher and scan-always on, no warning
                // is raised. With Wi-Fi off and scan-always off, the combined message is used.
                // Below API 18, only the Wi-Fi state matters.
                if (!wifiMgr.isWifiEnabled()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        errorMessage = "WiFi is disabled.";
                    } else {
                        if (!wifiMgr.isScanAlwaysAvailable()) {
                            errorMessage = "Both WiFi and ScanAlwaysAvailable are disabled.";
                        }
                    }
                }
            } else {
                errorMessage = "Unable to assess WiFi state.";
            }
        } catch (Exception e) {
            errorMessage = "Unable to assess WiFi state.";
        }
        // The advice text is appended to whichever message was set, and the warning is sent as
        // non-fatal.
        if (errorMessage != null) {
            errorMessage += " It is recommended to enable WiFi or ScanAlwaysAvailable to " +
                "improve location accuracy.";
            broadcastError(new LocationServiceNotEnabledError(errorMessage, false));
        }
    }

    void handleError(BDError error) {
        broadcastError(error);
        // Only fatal errors stop the location service. Non-fatal errors are only broadcast.
        if (error.isFatal()) {
            stopLocationService();
        }
    }

    void addListener(EngineListener listener) {
        listeners.add(listener);
    }

    void addBeaconListener(BeaconListener listener) {
        beaconListeners.add(listener);
    }

    private void checkLocationProviders(LocationManager locationManager) {
        // A warning is raised if either provider is off. For example, GPS on with network location
        // off still produces the warning.
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            broadcastError(new LocationServiceNotEnabledError(
                "Location services must be enabled to provide full functionality. " +
                    "Please enable both GPS and network location.", false));
        }
    }

}
