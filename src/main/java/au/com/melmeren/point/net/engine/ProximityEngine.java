/*
 * Decides how often location should be sampled and when zone rules must be fetched again, by
 * reacting to each location fix. A fix arrives through onLocationUpdate, either from the location
 * listener or from requestLastLocation. If the fix leaves the cached rule area (the current page)
 * or is the first fix, a rule download is queued through WorkManager. Each fix then gives a
 * distance to the nearest zone, which picks a HIGH or LOW update rate for every registered
 * listener and may start a beacon lookup. Downloaded rules come back through onRuleUpdated, which
 * resets the page, stores the rules and recomputes the distance from the last fix.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import au.com.melmeren.application.model.indoor.Beacon;
import au.com.melmeren.model.RemoteConfig;
import au.com.melmeren.model.geo.Circle;
import au.com.melmeren.model.geo.Geometry;
import au.com.melmeren.point.BDNetworkError;
import au.com.melmeren.point.BluedotHelper;
import au.com.melmeren.point.RuleDownloadError;
import au.com.melmeren.point.beacon.BlueDotBLEService;
import au.com.melmeren.point.net.engine.lufilter.FilteredLocation;
import au.com.melmeren.process.geo.metrics.PlanarMetrics;
import au.com.melmeren.ruleEngine.model.rule.Rule;
import au.com.melmeren.ruleEngine.model.rule.RuleSet;
import au.com.melmeren.web.api.model.rules.RuleSetResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.Instant;

final class ProximityEngine implements EngineListener {

    /**
     * Set to the moment the last rule set was applied; null until the first successful download.
     */
    private Instant lastRuleUpdate;

    private Context context;

    /**
     * Receives new rules and answers whether any beacon rules exist.
     */
    ZoneEngine ruleStore;

    /**
     * lastLocation is the most recent fix. pendingLocation is the reference point for beacon
     * lookups; it is reset on page reloads and whenever beacon distances are recalculated.
     */
    private FilteredLocation lastLocation, pendingLocation;

    /**
     * Distance to the nearest zone from the last fix; -1 until one has been computed.
     */
    private double currentDistance;

    /**
     * geofenceEnabled is false when the page is not a circle or a rule download failed; firstStart
     * makes the started broadcast fire once per instance.
     */
    private boolean geofenceEnabled, firstStart;

    private Circle currentGeofence;

    /**
     * Wall-clock milliseconds of the last accepted sync request, used to limit syncs to one per
     * minute.
     */
    private long lastSyncTime;
    private RefreshScheduler refreshScheduler;

    private CopyOnWriteArrayList<LocationModeListener> listeners;

    private static ProximityEngine instance;

    /**
     * Why a download was queued; in this class it only appears in the log line.
     */
    enum RuleDownloadReason {
        RDI, SYNC, PAGING, RETRY;
    }

    private ProximityEngine(Context context) {
        lastLocation = null;
        pendingLocation = null;
        currentDistance = -1;
        geofenceEnabled = true;
        currentGeofence = null;
        lastSyncTime = 0;

        ruleStore = ZoneEngine.Companion.getInstance(context);

        listeners = new CopyOnWriteArrayList<LocationModeListener>();
        refreshScheduler = RefreshScheduler.getInstance(context);
        firstStart = true;

        // A null context leaves this.context null, which turns scheduleRuleDownload into a no-op
        // and skips saving locations.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Creates the singleton lazily. The context passed on the first call is the one kept, and
     * later arguments are ignored until release() clears the instance.
     */
    protected static ProximityEngine getInstance(Context context) {

        if (instance == null) {
            instance = new ProximityEngine(context);
        }

        return instance;
    }

    double getDistance() {
        return currentDistance;
    }

    Instant getLastRuleUpdate() {
        return lastRuleUpdate;
    }

    /**
     * Treats the page as exited once the fix is at least 70% of the radius from its center, so
     * rules are fetched again before the edge is reached; for a 1000 m page that happens at 700 m.
     * With geofencing on but no page, every fix counts as outside; with geofencing off, none does.
     */
    boolean isOutsideGeofence(FilteredLocation l) {
        if (geofenceEnabled) {
            if (currentGeofence != null) {
                FilteredLocation center = new FilteredLocation(0, currentGeofence.getCenter().getLatitude(),
                        currentGeofence.getCenter().getLongitude(), 0f, null);
                return center.distanceTo(l) >= currentGeofence.getRadius() * 0.7;
            }
            return true;
        }
        return false;
    }

    /**
     * Stops receiving fixes and cancels queued rule downloads by their tag; clearing instance
     * makes the next getInstance build a fresh engine.
     */
    protected void release() {
        if (context != null) {
            LocationEngine.getInstance(context).removeListener(this);
            WorkManager.getInstance(context).cancelAllWorkByTag("rule_download");
        }

        instance = null;
    }

    /**
     * Seeds the engine with whichever is newer, the passive provider's last known fix or the
     * location saved in PrefsStore, then subscribes to live fixes.
     */
    void requestLastLocation() {
        LocationManager m = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (m != null) {
            PrefsStore store = PrefsStore.Companion.getInstance(context);
            try {
                Location lastLoc = m.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                FilteredLocation lastLatLon = store.getLocationUpdate();
                if (lastLoc != null) {
                    // Example: a passive fix stamped later than the stored one wins and is
                    // converted through onLocationChanged.
                    if (lastLoc.getTime() > lastLatLon.getTime()) {
                        onLocationChanged(lastLoc);
                    } else {
                        onLocationUpdate(lastLatLon);
                    }
                } else {
                    onLocationUpdate(lastLatLon);
                }

            } catch (SecurityException e) {
            }
            // Registration happens whether or not reading the last fix threw.
            LocationEngine.getInstance(context).addListener(this);
        } else {
            // Without a LocationManager the engine reports an error and never registers for fixes.
            LocationEngine.getInstance(context).handleError(new BDNetworkError("Unable to start location engine Error#9906", true));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        onLocationUpdate(new FilteredLocation(location));
    }

    private double computeDistance(FilteredLocation loc) {
        return ZoneEngine.Companion.getInstance(context).getNearestDistance(loc);
    }

    /**
     * Order matters: the page check runs first, so lastLocation is non-null before its provider is
     * read below.
     */
    void onLocationUpdate(FilteredLocation location) {

        // The first fix after creation always reloads the page, and pendingLocation is reset here
        // so beacon distances are measured from this point.
        if (isOutsideGeofence(location) || lastLocation == null) {
            SdkLogger.log("PE oLC(): reloadPage()=true", context, true, true);
            lastLocation = location;
            pendingLocation = location;
            scheduleRuleDownload(0, RuleDownloadReason.PAGING);

            if (context != null) {
                PrefsStore.Companion.getInstance(context).saveLocation(location);
            }

        }

        UpdateRate mode = UpdateRate.LOW;
        boolean checkoutDue = CheckoutEngine.Companion.getInstance(context).isCheckoutDue(location);
        boolean refreshDue = refreshScheduler.isRefreshDue(System.currentTimeMillis());
        // Read before lastLocation is replaced, so it checks both the previous fix and the new
        // one; a network-provider fix on either side forces a beacon recalculation below.
        boolean networkFix = lastLocation.getProvider().equals(LocationManager.NETWORK_PROVIDER) || location.getProvider().equals(LocationManager.NETWORK_PROVIDER);

        lastLocation = location;

        currentDistance = computeDistance(location);

        String message = "PE oLC(): d=" + String.format("%.2f", currentDistance) + " ";

        // A due checkout overrides the distance-based choice.
        if (checkoutDue) {
            message += "iGRFCF=" + checkoutDue;
            // If we have a checkout zone nearby, use HIGH mode
            mode = UpdateRate.HIGH;
        } else {
            mode = chooseMode(currentDistance, location);
        }

        SdkLogger.log(message, context, true, true);

        // Notify the listeners
        for (LocationModeListener listener : listeners) {
            listener.onModeChanged(mode);
        }

        // Beacon lookups run again only when a refresh is due, a network fix is involved, or a
        // non-network fix has moved at least the safe radius from pendingLocation. For example,
        // with a 50 m safe radius a GPS fix 60 m away qualifies.
        if (ZoneEngine.Companion.getInstance(context).hasBeaconRules()) {
            double metersFromCurrentRefLocation = pendingLocation.distanceTo(location);
            boolean movedPastSafeRadius = !location.getProvider().equals(LocationManager.NETWORK_PROVIDER) && metersFromCurrentRefLocation >= getSafeRadius();

            SdkLogger.log("PE oLC(): iFSCE=" + refreshDue + " aNU=" + networkFix + " tFEOG=" + movedPastSafeRadius + "(d=" + metersFromCurrentRefLocation + ")", context, true, true);

            if (refreshDue || networkFix || movedPastSafeRadius) {
                pendingLocation = location;
                calculateBeaconDistances(location);
            }
        }
    }

    protected void addListener(LocationModeListener listener) {
        listeners.add(listener);
    }

    /**
     * Handles a remote sync message. A download is queued only if the message names at least one
     * area and either geofencing is off or an area overlaps the current page, and never more than
     * once per 60 seconds.
     */
    void handleSyncRequest(Map<String, String> data) {

        ArrayList<Circle> proposedAreas = parseCircles(data);

        if ((proposedAreas != null && proposedAreas.size() > 0) &&
                (
                        !geofenceEnabled
                                ||
                                intersectsCurrentPage(proposedAreas)
                )
        ) {
            // Prevent syncing more than 1 time per minute
            if (new Date().getTime() - lastSyncTime > 60000) {
                scheduleRuleDownload(0, RuleDownloadReason.SYNC);

                // The timestamp is updated only when a download is actually queued, so rejected
                // messages don't move the one-minute window.
                lastSyncTime = new Date().getTime();
            }
        }
    }

    /**
     * Switches to LOW once the zone is farther than the safe low distance plus 30 seconds of
     * travel at the current speed. Example: a safe distance of 500 m and a speed of 10 m/s give
     * 800 m, so a zone 900 m away yields LOW and one 600 m away yields HIGH.
     */
    private UpdateRate chooseMode(double distance, FilteredLocation location) {

        // A distance of -1 carries no zone information and defaults to LOW.
        if (distance == -1) {
            return UpdateRate.LOW;
        }

        double distanceToSafelyGoLow = getSafeLowDistance();

        // A speed of -1 is treated as unknown and adds nothing.
        if (location.getSpeed() != -1) {
            distanceToSafelyGoLow += location.getSpeed() * 30; // Add speed * 30 sec meters
        }

        SdkLogger.log("PE getSDKMode(): distanceToSafelyGoLow=" + String.format("%.2f", distanceToSafelyGoLow), context, true, true);

        if (distance > distanceToSafelyGoLow) {
            return UpdateRate.LOW;
        } else {
            return UpdateRate.HIGH;
        }
    }

    private double getSafeLowDistance() {
        return LocationEngine.getInstance(context).getRemoteConfig().getSafeLowDistance();
    }

    /**
     * Runs when BLE is available or there is no context. Each nearby beacon is passed to every
     * listener, so each listener gets one call per beacon.
     */
    private void calculateBeaconDistances(FilteredLocation location) {
        if (context == null || LocationEngine.getInstance(context).isBleAvailable()) {
            HashSet<Beacon> nearbyIndoorPoints = ZoneEngine.Companion.getInstance(context).getNearbyBeacons(location);

            if (!nearbyIndoorPoints.isEmpty()) {
                for (Beacon b : nearbyIndoorPoints) {
                    for (LocationModeListener listener : listeners) {
                        SdkLogger.log("PE calculateDistanceToBeacons() adding "+b.getMacAddress(), context, true, true);
                        listener.onBeaconDetected(b);
                    }
                }
            }
        }
    }

    /**
     * Applies a freshly downloaded rule set. BLE cycle timings come from remote config in seconds
     * and are converted to milliseconds. The page is set before the rules so that the distance and
     * beacon checks use the new area. A follow-up download is queued when the set gives a positive
     * delay.
     */
    void onRuleUpdated(RuleSetResponse response) {
        SdkLogger.log("SDK_Ruleset_Begin, PE onRuleUpdatedSuccess()", context, true, true);
        RemoteConfig config = LocationEngine.getInstance(context).getRemoteConfig();

        BlueDotBLEService.setCOOLOFF_CYCLE_ms(config.getCoolOffCycleSeconds() * 1000);
        BlueDotBLEService.setDISCOVERY_CYCLE_ms(config.getDiscoveryCycleSeconds() * 1000);
        lastRuleUpdate = Instant.now();

        RuleSet ruleSet = response.getRuleSet();
        setCurrentPage(ruleSet.getGeometry());
        applyRules(ruleSet.getRules());

        if (ruleSet.getTimeRange() != null && ruleSet.getTimeRange().getDelaySeconds() != null) {
            long delay = ruleSet.getTimeRange()
                    .getDelaySeconds();
            if (delay > 0) {
                // Downloads share one unique work name, so this delayed request replaces any
                // pending one and is itself replaced by a later paging or sync request.
                scheduleRuleDownload(delay, RuleDownloadReason.RDI);
                Log.i(BlueDotPointService.TAG, "Next scheduled rule download will occur in : " + delay
                        + " seconds from now. Rule downloads are also triggered by device moving out of the previously cached geographical area.");

            }
        }
    }

    /**
     * With geofencing off, fixes no longer count as leaving the page, and any sync message that
     * names areas can trigger a new download.
     */
    void onRuleDownloadError(String message) {
        SdkLogger.log("PE onRuleUpdatedFailure()", context, true, true);
        geofenceEnabled = false;

        BluedotHelper.broadcastError(new RuleDownloadError(message), context);
    }

    /**
     * Queues a rule download in WorkManager after delay seconds. Backoff starts at a random 120 to
     * 239 seconds (120 plus nextInt(120)). REPLACE under a single unique name means only the
     * newest request survives.
     */
    private void scheduleRuleDownload(long delay, RuleDownloadReason reason) {
        // Without a context WorkManager cannot be reached, so nothing is queued.
        if (context == null) {
            return;
        }

        SdkLogger.log("Scheduling rule download for " + reason + " in " + delay + " seconds", context, true, true);
        final int RULE_RETRY_BASE_DELAY_SECONDS = 60 * 2;
        long retryTime = RULE_RETRY_BASE_DELAY_SECONDS + new Random().nextInt(RULE_RETRY_BASE_DELAY_SECONDS);
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(RuleDownloadWorker.class)
                        .setConstraints(BluedotHelper.getWorkConstraints())
                        .setInitialDelay(delay, TimeUnit.SECONDS)
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                retryTime, TimeUnit.SECONDS)
                        .addTag("rule_download")
                        .build();
        WorkManager.getInstance(context)
                .enqueueUniqueWork(
                        "RULE_DOWNLOAD_WORK",
                        ExistingWorkPolicy.REPLACE,
                        workRequest);
    }

    /**
     * Stores the new rules, then refreshes the state that depends on them: the distance from the
     * last fix, the BLE binding when beacon rules exist, a beacon lookup from pendingLocation, and
     * a re-evaluation of the last location by the store.
     */
    private void applyRules(Set<Rule> rules) {

        ruleStore.updateRules(rules);

        // The started broadcast goes out only for the first rule set applied by this instance.
        if (firstStart) {
            firstStart = false;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("bluedot_point_service_started_successful"));
        }

        if (lastLocation != null) {
            currentDistance = computeDistance(lastLocation);
        }

        if (ruleStore.hasBeaconRules()) {
            LocationUpdateManager.getInstance(context).bindBleService();
        }

        if (pendingLocation != null) {
            calculateBeaconDistances(pendingLocation);
        }
        ruleStore.reevaluateLastLocation();
    }

    /**
     * Only a circle geometry enables geofencing; any other geometry, or null, disables it and
     * clears the page. The log line records the center, the radius and the 0.7 exit fraction used
     * by isOutsideGeofence.
     */
    void setCurrentPage(Geometry pa) {

        Circle c = null;
        if (pa instanceof Circle) {
            c = (Circle) pa;
        }

        String page = "null";
        if (c == null) {
            geofenceEnabled = false;
            currentGeofence = null;
        } else {
            geofenceEnabled = true;
            currentGeofence = c;
            page = String.format("%.6f,%.6f,%.1f,%.1f",
                    currentGeofence.getCenter().getLatitude(), currentGeofence.getCenter().getLongitude(),
                    currentGeofence.getRadius(), 0.7);

        }
        SdkLogger.log("SDK_Current_Page, page=" + page, context, true, true);
    }

    /**
     * Returns true at the first proposed circle that overlaps the current page, and false for an
     * empty list.
     */
    private boolean intersectsCurrentPage(ArrayList<Circle> targetAreas) {
        boolean ret = false;
        for (Circle c : targetAreas) {
            ret = new PlanarMetrics().intersects(c, currentGeofence);
            if (ret) {
                break;
            }
        }
        return ret;
    }

    /**
     * Reads up to ten circles from the keys meanLat0..9, meanLon0..9 and radius0..9, and only when
     * the identifier key matches. An index that is missing a value or holds an unparsable number
     * is skipped, because parseDouble throws on both null and bad text. Example: if only indexes 0
     * and 3 are complete, the result holds two circles. Returns null, not an empty list, when
     * nothing parses.
     */
    private ArrayList<Circle> parseCircles(Map<String, String> data) {
        ArrayList<Circle> ret = null;
        boolean identifierMatches = false;
        if (data.containsKey("identifier") && data.get("identifier").equals("io.bluedot")) {
            identifierMatches = true;
        }

        if (identifierMatches) {
            for (int i = 0; i < 10; i++) {
                double meanLat = 0, meanLon = 0, radius = 0;
                boolean error = false;
                try {
                    meanLat = Double.parseDouble(data.get("meanLat" + i));
                    meanLon = Double.parseDouble(data.get("meanLon" + i));
                    radius = Double.parseDouble(data.get("radius" + i));
                } catch (Exception exception) {
                    error = true;
                }
                if (!error) {
                    Circle c = new Circle(meanLat, meanLon, radius);
                    if (ret == null) {
                        ret = new ArrayList<Circle>();
                    }
                    ret.add(c);
                }
            }
        }
        return ret;
    }

    /**
     * How far a non-network fix must move from pendingLocation before beacons are checked again.
     */
    private double getSafeRadius() {
        return LocationEngine.getInstance(context).getRemoteConfig().getSafeRadius();
    }

}
