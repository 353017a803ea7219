/*
 * Runs one shared location-tracking session: it chooses how often and how precisely the fused
 * location client, or a test provider, reports fixes, then filters each fix, forwards it to the
 * engine's listeners and steps the request up or down. Fixes arrive through locationCallback or a
 * broadcast PendingIntent and pass a per-mode accuracy filter. They then reach onLocationChanged,
 * which broadcasts them and uses smoothed speed, repeated positions and the proximity engine's
 * distance to pick a backoff. Every start*Updates method first tears down the previous request and
 * its timers through resetLocationState, then makes a new request and rearms the timers it needs.
 * Timer callbacks return through syncPoints and refreshPoints, run by AlarmManager or
 * PointJobScheduler as remote config selects, while motion detection and BLE beacon discovery feed
 * the same instance fields.
 */
package au.com.melmeren.point.net.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.melmeren.application.model.indoor.Beacon;
import au.com.melmeren.application.model.indoor.BeaconSensorReading;
import au.com.melmeren.model.MovementType;
import au.com.melmeren.point.LocationPermissionNotGrantedError;
import au.com.melmeren.point.background.PointJobScheduler;
import au.com.melmeren.point.background.PointServiceControl;
import au.com.melmeren.point.beacon.BeaconListener;
import au.com.melmeren.point.beacon.BlueDotBLEService;
import au.com.melmeren.point.net.engine.lufilter.BounceResult;
import au.com.melmeren.point.net.engine.lufilter.DefaultUpdateFilter;
import au.com.melmeren.point.net.engine.lufilter.FilteredLocation;
import au.com.melmeren.point.net.engine.lufilter.LowUpdateFilter;
import au.com.melmeren.point.net.engine.testlocationmanager.SessionPlayer;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives location, motion, beacon and rate-change callbacks as well as the scheduler's timer
 * callbacks, so one object's fields carry the whole tracking state between them. Only computeSpeed
 * is synchronized; the other methods read and write the fields without locking.
 */
final class LocationUpdateManager implements LocationListener, MotionListener, BeaconListener, LocationModeListener, PointServiceControl {
    /**
     * Cleared by shutdown, so the next getInstance builds a fresh manager with a new client,
     * receivers and state.
     */
    private static LocationUpdateManager instance;

    private Context context;
    private FusedLocationProviderClient fusedClient;
    /**
     * The constructor creates exactly one of this and fusedClient, depending on the
     * test-simulation preference.
     */
    private au.com.melmeren.point.net.engine.testlocationmanager.LocationEngine testLocationProvider;
    /**
     * Non-null only when SessionPlayer has a session; onLocationChanged then replaces every
     * incoming fix with the session's position for the time elapsed since testStartTime.
     */
    private SessionPlayer testLocationSimulator = null;
    /**
     * Guards startMotionDetection against starting the detector twice; stopMotionDetection clears
     * it.
     */
    private boolean motionDetectionActive;
    /**
     * Set by the GPS, fine, high and low-accuracy starters and cleared by resetLocationState, so
     * it stays false under the low-power request, which lets onMotionDetected resume tracking.
     */
    private boolean locationRequestActive = false;
    private BroadcastReceiver batteryReceiver;
    /**
     * Fix time of the last location that passed the bounce filter; the starters copy it into
     * modeTimestamps so getTimeSinceLastUpdate can measure progress within the current rate.
     */
    private long lastUpdateTime;
    /**
     * Holds at most one entry, because each starter clears it and then stores the current rate
     * with lastUpdateTime at the moment tracking began.
     */
    private Map<UpdateRate, Long> modeTimestamps = new HashMap<>();

    /**
     * startLowPowerUpdates never changes this rate, so after a step down to low power it still
     * reads LOW or HIGH, and refreshPoints uses it to resume at that rate.
     */
    private UpdateRateTracker modeState;
    /**
     * Fix time of the latest location received under each rate; syncPoints compares these with the
     * clock to detect starvation.
     */
    private Map<UpdateRate, Long> modeLocationTimes = new HashMap<>();
    private long testStartTime;
    private Location lastLocation;
    private LowUpdateFilter lowUpdateFilter;
    private MotionDetector motionDetector;
    /**
     * -1 means no motion has been reported since motion detection was last started; syncPoints
     * treats that as no motion and drops to low power.
     */
    private long lastMotionTime = -1;
    /**
     * While set, onLocationChanged skips its speed-based decisions, and onMotionDetected ignores
     * motion until backoffInterval has passed since backoffStartTime.
     */
    private boolean backoffActive = false;
    /**
     * Also serves as the starvation threshold in syncPoints and as the gap threshold for repeated
     * locations in onLocationChanged; refreshPoints puts it back to 10 s.
     */
    private long backoffInterval = 10000;
    private long backoffStartTime = -1;

    private AccuracyRange lowPowerFilter =
            AccuracyRange.of(0, (long) (getLowAccuracyThreshold() + 10));
    private AccuracyRange fineAccuracyFilter = AccuracyRange.of(0, (long) getFineAccuracyThreshold());

    /**
     * Set only on API 26 and later when the service has no notification; while present, every
     * request and removal uses it, and fixes go by broadcast to LocationUpdatesReceiver instead of
     * locationCallback.
     */
    private PendingIntent locationUpdateIntent;

    // BLE Beacons
    private BlueDotBLEService bleService;
    /**
     * Beacons reported before the BLE service connects; onServiceConnected flushes them into the
     * service and sets this back to null.
     */
    private ArrayList<Beacon> pendingBeacons;
    private ServiceConnection bleConnection;

    /**
     * Filled only on the AlarmManager path, so the matching cancel can find its alarm; each uses
     * its own request code so the three alarms do not replace one another.
     */
    private PendingIntent locationResumeIntent = null;
    private PendingIntent starvationIntent = null;
    private PendingIntent gpsStopIntent = null;

    /**
     * Count fixes rejected by fineAccuracyFilter in fine and high modes; removeLocationUpdates
     * zeroes them, so each new fused request starts counting afresh.
     */
    private int gpsUpdateCounter = 0;
    private int fineUpdateCounter = 0;
    /**
     * Counts identical repeated fixes in the high rate before a step down; it is zeroed only when
     * that step down happens.
     */
    private int slowSpeedCounter = 0;

    /**
     * Gets this manager as its PointServiceControl target and is used whenever usesAlarmTimers
     * returns false.
     */
    private final PointJobScheduler backgroundTimer = new PointJobScheduler(this); 
    
    /**
     * Stamped by the first cancelGpsStop after it was last set to -1; onLocationChanged restarts
     * fine accuracy only when more than 10 s have passed since this stamp.
     */
    private long gpsStopStartTime = -1;

    private LocationUpdateManager(Context context) {
        this.context = context;

        ServiceManager prefs = ServiceManager.getInstance(context);
        // With no notification on API 26 and later, fixes are requested through a broadcast
        // PendingIntent rather than a callback; FLAG_UPDATE_CURRENT keeps a single PendingIntent
        // for request code 0 and updates its extras.
        if (Build.VERSION.SDK_INT >= 26 && prefs.getNotification() == null) {
            Intent intent = new Intent(context, LocationUpdatesReceiver.class);
            intent.setAction(LocationUpdatesReceiver.ACTION_PROCESS_UPDATES);
            locationUpdateIntent = PendingIntent
                    .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // With simulation on, no real locations are requested and the constructor starts no
        // updates; the test provider is started later by the accuracy starters.
        if (PrefsStore.Companion.getInstance(context).getTestLocationSimulate()) {
            testLocationProvider = au.com.melmeren.point.net.engine.testlocationmanager.LocationEngine
                    .getInstance(this.context, this);
            testLocationProvider.setHost(PrefsStore.Companion.getInstance(this.context).getTestLocationServerIp());
        } else {
            fusedClient = LocationServices.getFusedLocationProviderClient(context);
        }
        // A recorded session can be replayed on top of either provider, and its clock starts here.
        if (SessionPlayer.hasSession()) {
            testStartTime = System.currentTimeMillis();
            testLocationSimulator = new SessionPlayer();
        }

        modeState = new UpdateRateTracker();
        // Stays NONE until a starter sets LOW or HIGH; refreshPoints does nothing while the rate
        // is NONE.
        modeState.setRate(UpdateRate.NONE);

        motionDetector = MotionDetector.getInstance(this.context);

        // Register the battery receiver
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                SdkLogger.log("SDK_Battery_Level_Change," + intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0), LocationUpdateManager.this.context, true, true);
            }

            public String toString() {
                return "Battery receiver";
            }
        };
        this.context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        lowUpdateFilter = new DefaultUpdateFilter();

        // Only the fused path starts tracking here, and it starts with the low-power request.
        if (fusedClient != null) {
            startLowPowerUpdates();
        }
    }

    /**
     * Cancels through the mechanism usesAlarmTimers selects, which must match the one used to
     * schedule, because alarm timers and job-scheduler timers are cancelled separately.
     */
    private void cancelLocationResume() {
        SdkLogger.log("Stopping LocationResume timer", context, true, true);
        if (usesAlarmTimers()) {
            cancelLocationResumeAlarm(context);
        } else {
            backgroundTimer.cancelLocationResume();
        }
    }

    /**
     * Every starter calls this before making a new request: it removes the fused request, stops
     * any test provider, forgets the rate start time, and stops motion detection and all three
     * timers, so the caller must rearm whatever it still needs.
     */
    private void resetLocationState() {
        removeLocationUpdates();
        if (testLocationProvider != null) {
            testLocationProvider.stopUpdates();
        }
        modeTimestamps.clear();
        locationRequestActive = false;
        stopMotionDetection();
        cancelLocationResume();
        cancelStarvationCheck();
        cancelGpsStop();
    }

    private void stopMotionDetection() {
        SdkLogger.log("PS stopMotionDetection()", context, false, true);
        if (motionDetector != null) {
            motionDetector.stop();
        }
        motionDetectionActive = false;
    }

    private void cancelStarvationCheck() {
        SdkLogger.log("Stopping StarvationCheck timer", context, true, true);
        if (usesAlarmTimers()) {
            cancelStarvationAlarm(context);
        } else {
            backgroundTimer.cancelStarvationCheck();
        }
    }

    /**
     * Read on each schedule and cancel, so a remote-config change takes effect at the next call.
     */
    private boolean usesAlarmTimers() {
        return LocationEngine.getInstance(context).getRemoteConfig().useAlarmTimers();
    }

    /**
     * With flags 0 and a fixed request code, getBroadcast returns the matching existing
     * PendingIntent, so rescheduling replaces the pending alarm instead of adding a second one.
     */
    private void scheduleGpsStopAlarm(Context context) {
        // Set a timer for 10 seconds to turn off GPS
        Intent intent = new Intent(context, BluedotLocationBroadcastReceiver.class);
        intent.putExtra("location_service_code", LocationServiceCodes.GPS_STOP);
        gpsStopIntent = PendingIntent.getBroadcast(context, LocationServiceCodes.GPS_STOP, intent, 0);
        setAlarm(10000, gpsStopIntent);
    }

    /**
     * These getters read remote config on every call, so thresholds and the profile follow config
     * changes without rebuilding the manager.
     */
    private double getLowAccuracyThreshold() {
        return LocationEngine.getInstance(context).getRemoteConfig().lowAccuracyThreshold();
    }

    private double getFineAccuracyThreshold() {
        return LocationEngine.getInstance(context).getRemoteConfig().fineAccuracyThreshold();
    }

    private MovementType getUsageProfile() {
        return LocationEngine.getInstance(context).getRemoteConfig().usageProfile();
    }

    private boolean isLowUpdateFilterEnabled() {
        return LocationEngine.getInstance(context).getRemoteConfig().lowUpdateFilterEnabled();
    }

    /**
     * True when fixes come from the test provider alone or when a recorded session overrides the
     * fused client; syncPoints skips its checks in both cases.
     */
    private boolean usesTestLocations() {
        return fusedClient == null && testLocationProvider != null || fusedClient != null && testLocationSimulator != null;
    }

    /**
     * Removes whichever delivery path was registered: the PendingIntent when it exists, otherwise
     * the callback. In simulation mode this does nothing, and resetLocationState stops the test
     * provider instead.
     */
    private void removeLocationUpdates() {
        if (fusedClient == null) {
            return;
        }

        if (locationUpdateIntent != null) {
            fusedClient.removeLocationUpdates(locationUpdateIntent);
        } else {
            fusedClient.removeLocationUpdates(locationCallback);
        }

        gpsUpdateCounter = 0;
        fineUpdateCounter = 0;
        locationRequestActive = false;
    }

    private void notifyPermissionDenied() {
        SdkLogger.log("Location permission not granted error", context, true, true);
        broadcastError(new LocationPermissionNotGrantedError());
    }

    private void resumeBleDiscovery() {
        if (bleService != null) {
            bleService.resumeDiscovery();
        }
    }

    /**
     * Resets lastMotionTime to -1, so the next syncPoints sees no motion unless onMotionDetected
     * fires first.
     */
    private void startMotionDetection() {
        if (motionDetector.isAvailable() && !motionDetectionActive) {
            SdkLogger.log("PS startDetectingMotion()", context, false, true);
            if (motionDetector != null) {
                lastMotionTime = -1;
                motionDetector.start(this);
                motionDetectionActive = true;
            }
        }
    }

    /**
     * Arms a timer 10 s after GPS or fine tracking begins; the cancelGpsStop inside
     * resetLocationState clears it at the next mode change.
     */
    private void scheduleGpsStop() {
        SdkLogger.log("Scheduling GpsStop for 10000", context, true, true);
        if (LocationEngine.getInstance(context).getRemoteConfig().useAlarmTimers()) {
            scheduleGpsStopAlarm(context);
        } else {
            backgroundTimer.scheduleGpsStop(10000);
        }
    }

    /**
     * Maps the usage profile to a starter: AUTOMOTIVE and DEFAULT get fine accuracy at 1 s, and
     * RETAIL gets high accuracy at 3 s; any other profile starts nothing.
     */
    private void startProfileAccuracy() {
        switch (getUsageProfile()) {
            case AUTOMOTIVE:
            case DEFAULT:
                startFineAccuracyUpdates();
                break;
            case RETAIL:
                startHighAccuracyUpdates();
                break;
        }
    }

    /**
     * Same request as fine accuracy, but the GPS stop timer is always scheduled whatever the
     * profile, and locationCallback has no GPS case, so these fixes reach onLocationChanged with
     * no accuracy filter.
     */
    private void startGpsAccuracyUpdates() {
        if (accuracyMode == LocationMode.GPS) {
            return;
        }

        SdkLogger.log("PS startLocationUpdateGPSAccuracy", context, true, true);
        accuracyMode = LocationMode.GPS;

        resetLocationState();
        backoffActive = false;

        if (fusedClient != null) {
            try {
                LocationRequest request = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(1 * DateUtils.SECOND_IN_MILLIS);

                if (locationUpdateIntent != null) {
                    // With broadcast delivery the client may batch fixes for up to 5 minutes; the
                    // callback path receives them as they come, at about 1 s.
                    request.setMaxWaitTime(5 * DateUtils.MINUTE_IN_MILLIS);
                    fusedClient.requestLocationUpdates(request, locationUpdateIntent);
                } else {
                    fusedClient.requestLocationUpdates(request, locationCallback, context.getMainLooper());
                }
            } catch (SecurityException e) {
                notifyPermissionDenied();
            }
        } else if (testLocationProvider != null) {
            testLocationProvider.startUpdates("gps");
        }

        // The rate start time is taken from lastUpdateTime, so getTimeSinceLastUpdate counts from
        // the last accepted fix before the switch.
        modeState.setRate(UpdateRate.HIGH);
        modeTimestamps.clear();
        modeTimestamps.put(UpdateRate.HIGH, lastUpdateTime);
        locationRequestActive = true;
        scheduleGpsStop();
        scheduleStarvationCheck();
        startMotionDetection();
    }

    /**
     * Records the request in force: the starters compare against it to skip a repeat start, and
     * locationCallback uses it to pick the accuracy filter; GPS and LOW_ACCURACY fixes bypass the
     * filters.
     */
    private enum LocationMode {
        LOW_POWER,
        GPS,
        FINE,
        HIGH,
        LOW_ACCURACY
    }

    /**
     * Balanced-power request every 10 s, recorded as the LOW rate; unlike the high-rate starters
     * it schedules no GPS stop, but it still arms the starvation check and motion detection.
     */
    private void startLowAccuracyUpdates() {
        if (accuracyMode == LocationMode.LOW_ACCURACY) {
            return;
        }

        SdkLogger.log("SDK_Mode_Low", context, true, true);
        accuracyMode = LocationMode.LOW_ACCURACY;

        resetLocationState();
        backoffActive = false;

        if (fusedClient != null) {
            try {
                LocationRequest request = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                        .setInterval(10 * DateUtils.SECOND_IN_MILLIS);
                if (locationUpdateIntent != null) {
                    request.setMaxWaitTime(5 * DateUtils.MINUTE_IN_MILLIS);
                    fusedClient.requestLocationUpdates(request, locationUpdateIntent);
                } else {
                    fusedClient.requestLocationUpdates(request, locationCallback, context.getMainLooper());
                }
            } catch (SecurityException e) {
                notifyPermissionDenied();
            }
        } else if (testLocationProvider != null) {
            testLocationProvider.startUpdates("network");
        }

        modeState.setRate(UpdateRate.LOW);
        modeTimestamps.clear();
        modeTimestamps.put(UpdateRate.LOW, lastUpdateTime);
        locationRequestActive = true;
        scheduleStarvationCheck();
        startMotionDetection();
    }

    // No mode until the first request, so the constructor's startLowPowerUpdates makes one.
    private LocationMode accuracyMode;

    /**
     * Low-power request every minute, batched up to 3 minutes. It leaves modeState unchanged,
     * locationRequestActive false, backoffActive untouched and no timers armed, so callers set
     * backoff and rearm motion detection or timers themselves. In simulation mode no request is
     * made.
     */
    private void startLowPowerUpdates() {
        if (accuracyMode == LocationMode.LOW_POWER) {
            return;
        }

        SdkLogger.log("PS startLocationUpdateLowPower", context, true, true);
        accuracyMode = LocationMode.LOW_POWER;

        // Stop all scheduling related to motion, GPS, Starvation and LocationResume
        resetLocationState();

        if (fusedClient != null) {
            try {
                LocationRequest request = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                        .setInterval(1 * DateUtils.MINUTE_IN_MILLIS)
                        .setMaxWaitTime(3 * DateUtils.MINUTE_IN_MILLIS);

                if (locationUpdateIntent != null) {
                    fusedClient.requestLocationUpdates(request, locationUpdateIntent);
                } else {
                    fusedClient.requestLocationUpdates(request, locationCallback, context.getMainLooper());
                }
            } catch (SecurityException e) {
                notifyPermissionDenied();
            }
        }
    }

    /**
     * On the alarm path the same PendingIntent is reused, so rescheduling moves the pending 30 s
     * check rather than adding one.
     */
    private void scheduleStarvationCheck() {
        SdkLogger.log("Scheduling StarvationCheck for " + 30000, context, true, true);
        if (usesAlarmTimers()) {
            scheduleStarvationAlarm(context, 30000);
        } else {
            backgroundTimer.scheduleStarvationCheck(30000);
        }
    }

    private void stopBleDiscovery() {
        if (bleService != null) {
            bleService.stopDiscovery();
        }
    }

    /**
     * The gpsStopStartTime stamp is set only while it is -1, so later cancels leave it unchanged
     * until a fine-accuracy restart in onLocationChanged sets it back to -1.
     */
    private void cancelGpsStop() {
        SdkLogger.log("Stopping GpsStop timer", context, true, true);
        if (gpsStopStartTime == -1) {
            gpsStopStartTime = System.currentTimeMillis();
        }
        if (usesAlarmTimers()) {
            cancelGpsStopAlarm(context);
        } else {
            backgroundTimer.cancelGpsStop();
        }
    }

    /**
     * Tears down tracking, the battery receiver and the BLE binding, then clears the singleton;
     * exceptions during unregistering or unbinding are logged rather than thrown, and instance is
     * cleared either way.
     */
    void shutdown() {
        resetLocationState();
        if (fusedClient != null) {
            fusedClient.removeLocationUpdates(locationCallback);
        }

        try {
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;

            if (LocationEngine.getInstance(context).isBleAvailable() && Build.VERSION.SDK_INT >= 18) {
                stopBleDiscovery();

                // Bound until unbound, whether or not the connection has come up yet.
                if (bleConnection != null) {
                    context.unbindService(bleConnection);
                    bleConnection = null;
                    bleService = null;
                }
            }

        } catch (Exception e) {
            SdkLogger.log("Exception while shutting down PointService: " + e.getLocalizedMessage(), context, true, true);
        }

        instance = null;
    }

    /**
     * Dispatches each fix in a batch according to accuracyMode, read once per fix, so a mode
     * switch made while handling one fix changes the filter applied to the rest of the batch.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Skip locations while location updates are disabled
            if (locationResult == null) {
                return;
            }
            if (!SdkFlags.locationUpdatesEnabled) {
                return;
            }

            for (Location location : locationResult.getLocations()) {
                switch (accuracyMode) {
                    case LOW_POWER:
                        handleLowPowerLocation(location);
                        break;
                    case FINE:
                        handleFineLocation(location);
                        break;
                    case HIGH:
                        handleHighLocation(location);
                        break;
                    default:
                        onLocationChanged(location);
                }
            }
        }
    };

    /**
     * Forwards fixes within fineAccuracyFilter. A second inaccurate fix switches to fine accuracy:
     * the first takes fineUpdateCounter from 0 to 1 with no switch, and the second takes it to 2,
     * where 2 > 1 holds.
     */
    private void handleHighLocation(Location location) {
        if (fineAccuracyFilter.accepts((long) location.getAccuracy())) {
            getInstance(context).onLocationChanged(location);
        }

        if (!fineAccuracyFilter.accepts((long) location.getAccuracy())) {
            SdkLogger.log("locationListenerFused fineUpdateCounter: " + fineUpdateCounter, context, true, true);
            if (++fineUpdateCounter > 1) {
                startFineAccuracyUpdates();
                fineUpdateCounter = 0;
            }
        }
    }

    /**
     * Low-power fixes are accepted up to the low accuracy threshold plus 10 of slack; coarser ones
     * are dropped without any mode change.
     */
    private void handleLowPowerLocation(Location location) {
        if (lowPowerFilter.accepts((long) location.getAccuracy())) {
            getInstance(context).onLocationChanged(location);
        }
    }

    /**
     * AUTOMOTIVE forwards every fix whatever its accuracy, while other profiles forward only
     * accepted ones; in all profiles an inaccurate fix counts toward escalation to GPS.
     */
    private void handleFineLocation(Location location) {
        if (getUsageProfile() == MovementType.AUTOMOTIVE) {
            getInstance(context).onLocationChanged(location);
        } else if (fineAccuracyFilter.accepts((long) location.getAccuracy())) {
            getInstance(context).onLocationChanged(location);
        }

        if (!fineAccuracyFilter.accepts((long) location.getAccuracy())) {
            SdkLogger.log("locationListenerFine gpsUpdateCounter: " + gpsUpdateCounter, context, true, true);
            // The test runs before the increment, so the 7th inaccurate fix escalates: counts 0 to
            // 5 fail the test and at 6 the test 6 > 5 holds. The counter then ends at 1, because
            // it is zeroed and then incremented.
            if (gpsUpdateCounter > 5) {
                startGpsAccuracyUpdates();
                gpsUpdateCounter = 0;
            }
            gpsUpdateCounter++;
        }
    }

    /**
     * Cancels only an alarm whose PendingIntent this instance created, and throws if the system
     * provides no AlarmManager.
     */
    private void cancelStarvationAlarm(Context context) {
        if (starvationIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                throw new IllegalStateException("No AlarmManager found.");
            }
            alarmManager.cancel(starvationIntent);
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE so the service is created if needed; bleService stays null until
     * onServiceConnected, and beacons reported in the meantime go to pendingBeacons.
     */
    void bindBleService() {
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }
        if (bleService != null) {
            return;
        }

        bleConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BlueDotBLEService.LocalBinder binder = (BlueDotBLEService.LocalBinder) service;
                if (binder == null) {
                    return;
                }
                bleService = binder.getService();
                if (bleService == null) {
                    return;
                }
                // This manager is registered for discovery callbacks before the queued beacons are
                // flushed.
                bleService.setDiscoveryCallback(LocationUpdateManager.this);
                if (pendingBeacons == null) {
                    return;
                }
                for (Beacon pendingBeacon : pendingBeacons) {
                    bleService.addBeacon(pendingBeacon);
                }
                pendingBeacons = null;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, queueBeacon buffers new beacons again until the service
                // reconnects.
                bleService = null;
            }

            public String toString() {
                return "BLE ServiceConnection";
            }
        };
        context.bindService(new Intent(context, BlueDotBLEService.class), bleConnection, Context.BIND_AUTO_CREATE);
    }

    private double getSpeedThreshold() {
        return LocationEngine.getInstance(context).getRemoteConfig().speedThreshold();
    }

    /**
     * Returns how far the last accepted fix time has moved since the current rate started, or -1
     * if no start time is recorded. Example: HIGH started when lastUpdateTime was 1000, and a
     * later fix set it to 7000, giving 6000 ms.
     */
    private long getTimeSinceLastUpdate() {
        return modeTimestamps.containsKey(modeState.getRate()) ?
                lastUpdateTime - modeTimestamps.get(modeState.getRate()) : -1;
    }

    /**
     * Smoothed speed carried from the previous fix and averaged with the next raw speed.
     */
    private float previousSpeed;

    private float currentSpeed;

    /**
     * Handles every fix in order: it checks ordering, applies the repeated-location step down,
     * records the rate's fix time, runs the bounce filter and broadcasts, then uses smoothed speed
     * and the proximity distance to step down to low power and arm a resume timer.
     */
    @Override
    public void onLocationChanged(Location location) {
        // During session playback the incoming fix is discarded and replaced, so only recorded
        // data flows on.
        if (testLocationSimulator != null) {
            location = testLocationSimulator.getLocation(getElapsedSinceStart());
        }

        if (location == null) {
            return;
        }

        // Throw out the location update if older than the previous
        if (lastLocation != null && (lastLocation.getTime() > location.getTime()
                || (lastLocation.getTime() == location.getTime() && isSameLocation(location)))) {
            // An equal timestamp counts as a duplicate only when accuracy and coordinates also
            // match; an equal time with a new position is accepted.
            SdkLogger.log("SDK received erroneous location update", context, true, true);
            return;
        }

        MovementType usageProfile = getUsageProfile();

        boolean retailProfile = usageProfile == MovementType.RETAIL;
        boolean defaultProfile = usageProfile == MovementType.DEFAULT;

        if (lastLocation != null) {
            // Drop to low power when the same location keeps repeating in the retail and default profiles
            if (modeState.isRateActive(UpdateRate.HIGH) && (retailProfile || defaultProfile)) {
                // An active backoff in the high rate repeats the low-power request on each further
                // fix; that call returns early when low power is already in force.
                if (backoffActive) {
                    startLowPowerUpdates();
                }

                if (isSameLocation(location) && !backoffActive) {
                    // Reads the previous high-rate fix time, because this fix's time is stored
                    // only further down; with none recorded the gap defaults to 10 s, which does
                    // not exceed the default 10 s backoffInterval.
                    Long highModeLocationTime = modeLocationTimes.get(UpdateRate.HIGH);
                    long timeSinceLastReceivedLocation = highModeLocationTime != null ?
                            System.currentTimeMillis() - highModeLocationTime : 10 * DateUtils.SECOND_IN_MILLIS;
                    slowSpeedCounter++;
                    // Needs a 5th repeat and a gap longer than backoffInterval. Example: with
                    // backoffInterval 10000 and the last high-rate fix 12 s ago, the 5th identical
                    // fix gives a counter of 5 > 4, so tracking steps down.
                    if (timeSinceLastReceivedLocation > backoffInterval && slowSpeedCounter > 4) {
                        startLowPowerUpdates();
                        // startLowPowerUpdates cancelled the timers and motion detection, so both
                        // are rearmed here to wake tracking again.
                        scheduleStarvationCheck();
                        startMotionDetection();
                        slowSpeedCounter = 0;
                    }
                }
            }
        }

        // Stored under the current rate, which a step down above leaves unchanged.
        modeLocationTimes.put(modeState.getRate(), location.getTime());
        // Run through the lowUpdate time filter check
        FilteredLocation lowUpdateFilterResult = new FilteredLocation(location);
        // The low update filter runs only in the high rate; in other rates the unfiltered wrapper
        // is used as it is.
        if (isLowUpdateFilterEnabled() && modeState.isRateActive(UpdateRate.HIGH)) {
            lowUpdateFilter.filter(lowUpdateFilterResult);
        }

        // Comma-separated log of latitude, longitude, accuracy, provider, rate, filter source,
        // speed and bearing, with an empty field where a value is missing.
        SdkLogger.log("SDK_Location_Update," +
                String.format("%.7f,%.7f,%.3f,", location.getLatitude(), location.getLongitude(), location.getAccuracy()) +
                location.getProvider() + "," +
                modeState.getRate() + ", " +
                (lowUpdateFilterResult.getSource() == null ? "" : lowUpdateFilterResult.getSource()) + "," +
                (location.hasSpeed() ? String.format("%.2f", location.getSpeed()) : "") + "," +
                (location.hasBearing() ? String.format("%.2f", location.getBearing()) : ""), context, true, true);

        // A bounce is logged, but it is not broadcast and does not update lastUpdateTime, the
        // speed state or lastLocation.
        if (lowUpdateFilterResult.getType() == BounceResult.HighAccuracyBounce) {
            SdkLogger.log("HighAccuracyBounce", context, true, true);
            return;
        }

        lastUpdateTime = location.getTime();

        // Broadcast the location
        CopyOnWriteArrayList<EngineListener> engineListeners = LocationEngine.getInstance(context).getListeners();
        LocationBroadcaster.getInstance().broadcastLocation(location);
        for (EngineListener listener : engineListeners) {
            listener.onLocationChanged(location);
        }

        // A distance of -1 is handled as a separate case in every branch below.
        double distance = ProximityEngine.getInstance(context).getDistance();

        // Speed-based backoff applies only to the retail and default profiles with no backoff
        // already running, so AUTOMOTIVE never steps down here.
        if (lastLocation != null && (retailProfile || defaultProfile) && !backoffActive) {
            SpeedResult speed = computeSpeed(lastLocation, location);
            currentSpeed = speed.getSpeed();
            // NaN, negative and above-50 speeds are treated as 0 before smoothing.
            if (Float.isNaN(currentSpeed)) {
                currentSpeed = 0;
            } else if (currentSpeed > 50 || currentSpeed < 0) {
                currentSpeed = 0;
            }

            // Two-point average: a previous 2 and a new 4 give 3, while a spike of 80 is clamped
            // to 0 and just halves the previous value.
            currentSpeed = (previousSpeed + currentSpeed) / 2;
            location.setSpeed(currentSpeed);

            // A fix that moved but is near stationary, at 0.05 or below, drops the high rate to
            // low power with no resume timer; motion detection or the starvation check brings
            // tracking back.
            if (!isSameLocation(location) && (location.getSpeed() <= .05 || Float.isNaN(location.getSpeed()))) {
                if (modeState.isRateActive(UpdateRate.HIGH)) {
                    startLowPowerUpdates();
                    scheduleStarvationCheck();
                    startMotionDetection();
                }
            } else if (location.getSpeed() < 3) {
                if (modeState.isRateActive(UpdateRate.HIGH)) {
                    if (distance == -1) {
                        startLowPowerUpdates();
                        backoffActive = true;
                        // With no distance, tracking resumes after 30 s.
                        backoffInterval = 30 * DateUtils.SECOND_IN_MILLIS;
                        backoffStartTime = System.currentTimeMillis();
                        scheduleLocationResume(backoffInterval);
                    } else if (distance < getLowAccuracyThreshold() && defaultProfile) {
                        // Reset GPS
                        long timeSinceGpsStopped = System.currentTimeMillis() - gpsStopStartTime;
                        // Near the target in the default profile, fine accuracy resumes if GPS has
                        // rested more than 10 s since gpsStopStartTime, and the stamp returns to
                        // -1; otherwise a short backoff follows.
                        if (timeSinceGpsStopped > 10 * DateUtils.SECOND_IN_MILLIS) {
                            startFineAccuracyUpdates();
                            gpsStopStartTime = -1;
                        } else {
                            startLowPowerUpdates();
                            backoffActive = true;
                            // Backoff is half the distance in seconds plus 5 s, capped at 1
                            // minute. Example: distance 40 gives 20 s + 5 s = 25 s, and distance
                            // 200 gives 105 s, capped to 60 s.
                            backoffInterval = Math.min((long) ((distance / 2) * DateUtils.SECOND_IN_MILLIS)
                                    + (5 * DateUtils.SECOND_IN_MILLIS), 1 * DateUtils.MINUTE_IN_MILLIS);
                            backoffStartTime = System.currentTimeMillis();
                            scheduleLocationResume(backoffInterval);
                        }
                    } else {
                        // Farther away, or in the retail profile, the same distance formula always
                        // applies.
                        startLowPowerUpdates();
                        backoffActive = true;
                        backoffInterval = Math.min((long) ((distance / 2) * DateUtils.SECOND_IN_MILLIS)
                                + (5 * DateUtils.SECOND_IN_MILLIS), 1 * DateUtils.MINUTE_IN_MILLIS);
                        backoffStartTime = System.currentTimeMillis();
                        scheduleLocationResume(backoffInterval);
                    }
                } else {
                    // For a slow fix outside the high rate, no distance means a 2-minute resume, a
                    // distance beyond the speed threshold means 100 s, and otherwise nothing
                    // changes.
                    if (distance == -1) {
                        startLowPowerUpdates();
                        backoffActive = true;
                        backoffInterval = 2 * DateUtils.MINUTE_IN_MILLIS;
                        backoffStartTime = System.currentTimeMillis();
                        scheduleLocationResume(backoffInterval);
                    } else if (distance > getSpeedThreshold()) {
                        startLowPowerUpdates();
                        backoffActive = true;
                        backoffInterval = 100 * DateUtils.SECOND_IN_MILLIS;
                        backoffStartTime = System.currentTimeMillis();
                        scheduleLocationResume(backoffInterval);
                    }
                }
            } else {
                // At speed 3 or above in the high rate, the time needed to cover the distance at
                // the current speed sets the backoff.
                if (modeState.isRateActive(UpdateRate.HIGH)) {
                    if (distance == -1) {
                        startLowPowerUpdates();
                        backoffActive = true;
                        backoffInterval = 1 * DateUtils.MINUTE_IN_MILLIS;
                        backoffStartTime = System.currentTimeMillis();
                        scheduleLocationResume(backoffInterval);
                    } else if (distance < getSpeedThreshold() && defaultProfile) {
                        // Reset GPS
                        long timeSinceGpsStopped = System.currentTimeMillis() - gpsStopStartTime;
                        // Same GPS rest check as in the slow branch, but gated on the speed
                        // threshold instead of the low accuracy threshold.
                        if (timeSinceGpsStopped > 10 * DateUtils.SECOND_IN_MILLIS) {
                            startFineAccuracyUpdates();
                            gpsStopStartTime = -1;
                        } else {
                            startLowPowerUpdates();
                            backoffActive = true;
                            // Distance over speed in seconds, capped at 10 s. Example: 30 at 6
                            // gives 5 s, and 120 at 6 gives 20 s, capped to 10 s. Speed is at
                            // least 3 in this branch, so the divisor is never 0.
                            backoffInterval = Math.min((long) ((distance / currentSpeed) * DateUtils.SECOND_IN_MILLIS),
                                    10 * DateUtils.SECOND_IN_MILLIS);
                            backoffStartTime = System.currentTimeMillis();
                            scheduleLocationResume(backoffInterval);
                        }
                    } else {
                        startLowPowerUpdates();
                        backoffActive = true;
                        backoffInterval = Math.min((long) ((distance / currentSpeed) * DateUtils.SECOND_IN_MILLIS),
                                10 * DateUtils.SECOND_IN_MILLIS);
                        backoffStartTime = System.currentTimeMillis();
                        scheduleLocationResume(backoffInterval);
                    }
                } else {
                    // For a fast fix outside the high rate, no distance means 1 minute; a distance
                    // beyond the speed threshold means distance over speed, capped at 1 minute.
                    if (distance == -1) {
                        startLowPowerUpdates();
                        backoffActive = true;
                        backoffInterval = 1 * DateUtils.MINUTE_IN_MILLIS;
                        backoffStartTime = System.currentTimeMillis();
                        scheduleLocationResume(backoffInterval);
                    } else if (distance > getSpeedThreshold()) {
                        startLowPowerUpdates();
                        backoffActive = true;
                        backoffInterval = Math.min((long) ((distance / currentSpeed) * DateUtils.SECOND_IN_MILLIS),
                                1 * DateUtils.MINUTE_IN_MILLIS);
                        backoffStartTime = System.currentTimeMillis();
                        scheduleLocationResume(backoffInterval);
                    }
                }
            }

        }

        // Stored even when the speed block is skipped, in which case currentSpeed still holds the
        // last computed value.
        previousSpeed = currentSpeed;

        // Kept for the ordering check, repeat detection, speed and as the fallback location for
        // beacon listeners.
        lastLocation = location;
    }

    /**
     * Left empty; only onLocationChanged carries data from this interface.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * High-accuracy request every second under the HIGH rate; the 10 s GPS stop is scheduled for
     * every profile except AUTOMOTIVE.
     */
    void startFineAccuracyUpdates() {
        if (accuracyMode == LocationMode.FINE) {
            return;
        }

        SdkLogger.log("PS startLocationUpdateFineAccuracy", context, true, true);
        accuracyMode = LocationMode.FINE;

        resetLocationState();
        backoffActive = false;

        if (fusedClient != null) {
            try {
                LocationRequest request = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(1 * DateUtils.SECOND_IN_MILLIS);

                if (locationUpdateIntent != null) {
                    request.setMaxWaitTime(5 * DateUtils.MINUTE_IN_MILLIS);
                    fusedClient.requestLocationUpdates(request, locationUpdateIntent);
                } else {
                    fusedClient.requestLocationUpdates(request, locationCallback, context.getMainLooper());
                }
            } catch (SecurityException e) {
                notifyPermissionDenied();
            }
        } else if (testLocationProvider != null) {
            testLocationProvider.startUpdates("gps");
        }

        modeState.setRate(UpdateRate.HIGH);
        modeTimestamps.clear();
        modeTimestamps.put(UpdateRate.HIGH, lastUpdateTime);
        locationRequestActive = true;

        if (getUsageProfile() != MovementType.AUTOMOTIVE) {
            scheduleGpsStop();
        }
        scheduleStarvationCheck();
        startMotionDetection();
    }

    /**
     * RETAIL's high-rate request, every 3 s with no GPS stop timer; handleHighLocation drops it to
     * fine accuracy after two inaccurate fixes.
     */
    void startHighAccuracyUpdates() {
        if (accuracyMode == LocationMode.HIGH) {
            return;
        }

        SdkLogger.log("PS startLocationUpdateHigh", context, true, true);
        accuracyMode = LocationMode.HIGH;

        resetLocationState();
        backoffActive = false;

        if (fusedClient != null) {
            try {
                LocationRequest request = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(3 * DateUtils.SECOND_IN_MILLIS);

                if (locationUpdateIntent != null) {
                    request.setMaxWaitTime(5 * DateUtils.MINUTE_IN_MILLIS);
                    fusedClient.requestLocationUpdates(request, locationUpdateIntent);
                } else {
                    fusedClient.requestLocationUpdates(request, locationCallback, context.getMainLooper());
                }
            } catch (SecurityException e) {
                notifyPermissionDenied();
            }
        } else if (testLocationProvider != null) {
            testLocationProvider.startUpdates("gps");
        }

        modeState.setRate(UpdateRate.HIGH);
        modeTimestamps.clear();
        modeTimestamps.put(UpdateRate.HIGH, lastUpdateTime);
        locationRequestActive = true;
        scheduleStarvationCheck();
        startMotionDetection();
    }

    /**
     * Creates the shared manager on first use; the first context passed is kept for the life of
     * the instance.
     */
    protected static LocationUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUpdateManager(context);
        }
        return instance;
    }

    private long getElapsedSinceStart() {
        return System.currentTimeMillis() - testStartTime;
    }

    /**
     * Determine if the supplied location matches the previous location.
     *
     * @param loc the {@link Location} to check
     * @return {@code true} if accuracy, longitude and latitude are unchanged
     */
    private boolean isSameLocation(Location loc) {
        // Requires a non-null lastLocation and compares exact float and double values, so any
        // change in the last digit counts as movement.
        return lastLocation.getAccuracy() == loc.getAccuracy()
                && lastLocation.getLongitude() == loc.getLongitude()
                && lastLocation.getLatitude() == loc.getLatitude();
    }

    /**
     * Returns -1 for any rate without a recorded start time, which includes every rate other than
     * the current one, because each starter clears the map.
     */
    public long getModeTimestamp(UpdateRate mode) {
        Long timestamp = modeTimestamps.get(mode);
        if (timestamp == null) {
            return -1;
        }
        return timestamp;
    }

    private void scheduleStarvationAlarm(Context context, long delayInMS) {
        // Set a timer for delayInMS to check for lack of motion
        Intent intent = new Intent(context, BluedotLocationBroadcastReceiver.class);
        intent.putExtra("location_service_code", LocationServiceCodes.STARVATION_CHECK);
        starvationIntent = PendingIntent.getBroadcast(context, LocationServiceCodes.STARVATION_CHECK, intent, 0);

        setAlarm(delayInMS, starvationIntent);
    }

    /**
     * The same request code is used each time, so a new backoff replaces any resume alarm still
     * pending.
     */
    private void scheduleLocationResumeAlarm(Context context, long delayInMS) {
        Intent intent = new Intent(context, BluedotLocationBroadcastReceiver.class);
        intent.putExtra("location_service_code", LocationServiceCodes.LOCATION_RESUME);
        locationResumeIntent = PendingIntent.getBroadcast(context, LocationServiceCodes.LOCATION_RESUME, intent, 0);
        setAlarm(delayInMS, locationResumeIntent);
    }

    private void cancelGpsStopAlarm(Context context) {
        if (gpsStopIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                throw new IllegalStateException("No AlarmManager found.");
            }
            alarmManager.cancel(gpsStopIntent);

        }
    }

    /**
     * Below API 19 this uses set and below 23 setExact, both on elapsed realtime; from 23 it uses
     * setAlarmClock, which takes a wall-clock time, so the trigger time is computed from
     * currentTimeMillis.
     */
    private void setAlarm(long delayInMS, PendingIntent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            throw new IllegalStateException("No AlarmManager found.");
        }
        if (Build.VERSION.SDK_INT < 19) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + delayInMS, intent);
        } else if (Build.VERSION.SDK_INT < 23) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + delayInMS, intent);
        } else {
            long triggerTime = System.currentTimeMillis() + delayInMS;
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTime, intent), intent);
        }
    }

    // CheckMotionTask
    @Override
    public void syncPoints() {
        if (usesTestLocations()) {
            return;
        }

        SdkLogger.log("CheckMotionTask.run()", context, true, true);

        // The low rate counts as tracked only with an active request and a recorded low-rate fix
        // time.
        boolean lowModeTracked = locationRequestActive
                && modeState.isRateActive(UpdateRate.LOW)
                && modeLocationTimes.containsKey(UpdateRate.LOW);

        // Example: with backoffInterval 10000, a last low-rate fix 15 s old counts as starved; the
        // stored value is the fix's own time, not the time it arrived.
        boolean lowModeStarved = lowModeTracked
                && ((System.currentTimeMillis() - modeLocationTimes.get(UpdateRate.LOW))
                > backoffInterval);

        // The high rate is only checked when the low rate is not being tracked
        boolean highModeStarved = !lowModeTracked
                && locationRequestActive
                && modeState.isRateActive(UpdateRate.HIGH)
                && modeLocationTimes.containsKey(UpdateRate.HIGH)
                && (System.currentTimeMillis() - modeLocationTimes.get(UpdateRate.HIGH))
                > backoffInterval;

        boolean starved = lowModeStarved || highModeStarved;

        if (starved) {
            SdkLogger.log("CheckMotionTask.run(): starving", context, true, true);
            // A starved rate restarts the profile's high-rate tracking even when the low rate was
            // the one starving.
            startProfileAccuracy();
        } else if (lastMotionTime < 0) {
            // No Motion
            SdkLogger.log("SDK_Mode_NoMotion", context, true, true);
            startLowPowerUpdates();
            if (LocationEngine.getInstance(context).isBleAvailable() && Build.VERSION.SDK_INT >= 18) {
                stopBleDiscovery();
            }
            // Rearmed after the low-power call, which cancelled both.
            startMotionDetection();
            scheduleStarvationCheck();
        } else {
            startMotionDetection();
            scheduleStarvationCheck();
            startProfileAccuracy();
        }
    }

    private void cancelLocationResumeAlarm(Context context) {
        if (locationResumeIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                throw new IllegalStateException("No AlarmManager found.");
            }
            alarmManager.cancel(locationResumeIntent);
        }
    }

    private void scheduleLocationResume(long delayInMS) {
        SdkLogger.log("Scheduling LocationResume for " + delayInMS, context, true, true);
        if (usesAlarmTimers()) {
            scheduleLocationResumeAlarm(context, delayInMS);
        } else {
            backgroundTimer.scheduleLocationResume(delayInMS);
        }
    }

    /**
     * Returns speed in metres per second with a margin, or null if either fix is null. Example:
     * 100 m in 20000 ms gives 100 * 1000 / 20000 = 5, and accuracies 5 and 10 give a margin of 30;
     * without both accuracies the margin is -1.
     */
    public synchronized SpeedResult computeSpeed(Location loc1, Location loc2) {
        if (loc1 != null && loc2 != null) {
            long timeDiff = loc2.getTime() - loc1.getTime();

            // avoid dividing by zero
            if (timeDiff < 1) {
                timeDiff = 1;
            }

            // distance is in metres and timeDiff in milliseconds, so this gives metres per second
            float distance = loc1.distanceTo(loc2);
            float speed = distance * DateUtils.SECOND_IN_MILLIS / timeDiff;
            float accuracy = -1.0f;
            if (loc1.hasAccuracy() && loc2.hasAccuracy()) {
                // combined accuracy as a margin of error
                accuracy = (loc1.getAccuracy() + loc2.getAccuracy()) * 2.0f;
            }
            SpeedResult speedResult = new SpeedResult(speed, accuracy);
            SdkLogger.log("PS getSpeed: " + speedResult.getSpeed(), context, true, true);
            return speedResult;
        }
        return null;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process registered for this
     * action get it.
     */
    private void broadcastError(BDError errorCause) {
        Intent bdIntent = new Intent("bluedot_point_service_error");
        bdIntent.putExtra("bluedot_error", errorCause);
        LocalBroadcastManager.getInstance(context).sendBroadcast(bdIntent);
    }

    @Override
    public void onMotionDetected(double accelerationMagnitude) {
        // Detection is one-shot: each report stops the detector, and the starters and syncPoints
        // start it again.
        SdkLogger.log("PS onMotionDetected() aM=" + String.format("%.2f", accelerationMagnitude), context, true, true);
        stopMotionDetection();
        if (LocationEngine.getInstance(context).isBleAvailable()) {
            resumeBleDiscovery();
        }

        // Motion inside a running backoff is ignored and leaves lastMotionTime unchanged. Example:
        // with a 30000 ms backoff started at t, motion at t+20000 returns here and motion at
        // t+35000 carries on.
        if (backoffActive && System.currentTimeMillis() - backoffStartTime < backoffInterval) {
            return;
        }
        // Otherwise start requesting location updates
        // adjusting accuracy depending on proximity to venue
        lastMotionTime = System.currentTimeMillis();
        // With a request already active, only the motion time is recorded.
        if (locationRequestActive) {
            return;
        }
        if (backoffActive) {
            backoffInterval = 10 * DateUtils.SECOND_IN_MILLIS;
            backoffStartTime = -1;
            backoffActive = false;
        }
        // Resumes at the rate last recorded in modeState; with rate NONE nothing starts.
        refreshPoints();
    }

    /*
     * BLE Beacons
     */

    @Override
    public void onBeaconDetected(Beacon beacon) {
        // Beacons are taken only when the engine reports BLE as available.
        if (LocationEngine.getInstance(context).isBleAvailable()) {
            queueBeacon(beacon);
        }
    }

    /**
     * Duplicates are not checked, so a beacon reported twice is added or queued twice.
     */
    private void queueBeacon(Beacon beacon) {
        if (bleService != null) {
            bleService.addBeacon(beacon);
        } else {
            if (pendingBeacons == null) {
                pendingBeacons = new ArrayList<>();
            }
            pendingBeacons.add(beacon);
        }
    }

    @Override
    public void onBeaconsDiscovered(Collection<BeaconSensorReading> readings, Location targetLocation) {
        CopyOnWriteArrayList<BeaconListener> beaconListeners =
                LocationEngine.getInstance(context).getBeaconListeners();

        if (targetLocation != null) {
            for (BeaconListener beaconListener : beaconListeners) {
                beaconListener.onBeaconsDiscovered(readings, targetLocation);
            }
        } else {
            if (fusedClient != null) {
                try {
                    fusedClient.getLastLocation().addOnSuccessListener(location -> {
                        notifyBeaconsDiscovered(beaconListeners, readings, location);
                    });
                } catch (SecurityException e) {
                    notifyPermissionDenied();
                }
            }
        }
    }

    @Override
    public void refreshPoints() {
        backoffActive = false;
        backoffInterval = 10 * DateUtils.SECOND_IN_MILLIS;
        switch (modeState.getRate()) {
            case HIGH:
                SdkLogger.log("PS resumeLocationUpdate High", context, true, true);
                startProfileAccuracy();
                break;
            case LOW:
                SdkLogger.log("PS resumeLocationUpdate Low", context, true, true);
                startLowAccuracyUpdates();
                break;
        }
    }

    private void notifyBeaconsLost(CopyOnWriteArrayList<BeaconListener> beaconListeners,
                                   Collection<BeaconSensorReading> readings, Location location) {
        if (location == null) {
            location = lastLocation;
        }

        for (BeaconListener beaconListener : beaconListeners) {
            beaconListener.onBeaconsLost(readings, location);
        }
    }

    private void notifyBeaconsDiscovered(CopyOnWriteArrayList<BeaconListener> beaconListeners,
                                         Collection<BeaconSensorReading> readings, Location location) {
        // Falls back to lastLocation. If neither location exists, the readings are dropped, unlike
        // notifyBeaconsLost, which passes null through.
        if (location == null) {
            location = lastLocation;
        }

        if (location == null) {
            return;
        }

        for (BeaconListener beaconListener : beaconListeners) {
            beaconListener.onBeaconsDiscovered(readings, location);
        }
    }

    public boolean isModeActive(UpdateRate mode) {
        return modeState.isRateActive(mode);
    }

    @Override
    public void onBeaconsLost(Collection<BeaconSensorReading> readings, Location targetLocation) {
        CopyOnWriteArrayList<BeaconListener> beaconListeners =
                LocationEngine.getInstance(context).getBeaconListeners();

        if (targetLocation != null) {
            for (BeaconListener beaconListener : beaconListeners) {
                beaconListener.onBeaconsLost(readings, targetLocation);
            }
        } else {
            // Use the last known location
            if (fusedClient != null) {
                try {
                    fusedClient.getLastLocation().addOnSuccessListener(location -> {
                        notifyBeaconsLost(beaconListeners, readings, location);
                    });
                } catch (SecurityException e) {
                    notifyPermissionDenied();
                }
            }
        }
    }

    @Override
    public void onModeChanged(UpdateRate newMode) {
        // Ignores a request for the rate already in force.
        if (newMode.equals(modeState.getRate())) {
            return;
        }

        long timeSinceLastUpdate = getTimeSinceLastUpdate();

        // Also ignored when less than 5 s of fix time has passed since the current rate began,
        // including when no start time exists and -1 comes back. Example: 4000 ms is ignored,
        // while 6000 ms switches.
        if (timeSinceLastUpdate < 5 * DateUtils.SECOND_IN_MILLIS) {
            return;
        }

        switch (newMode){
            case HIGH:
                // RETAIL gets the high-accuracy starter and every other profile gets fine
                // accuracy; a NONE request starts nothing.
                if (getUsageProfile() == MovementType.RETAIL) {
                    startHighAccuracyUpdates();
                } else {
                    startFineAccuracyUpdates();
                }
                break;
            case LOW:
                startLowAccuracyUpdates();
                break;
        }
    }
}
