/*
 * Tracks the rule bundles for fences and beacons the device is inside and decides when the device
 * has checked out of them. Fence bundles are tested against a location circle by
 * verifyFenceCheckout and checkFenceCheckouts. A checkout there needs two missed fixes and, in
 * strict mode, a minimum distance. Beacon bundles check out in onBeaconsLost, and onRulesUpdated
 * rebuilds bundles and fires a checkout for bundles left incomplete. The two bundle lists and the
 * attempt counts are shared, and the checkout passes and the rebuild change them only while
 * holding the mutex. Each fire method deletes the matching pending event, sends an exit
 * notification and then calls the application listeners.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.location.Location
import android.location.LocationManager
import au.com.melmeren.application.model.action.ApplicationNotificationAction
import au.com.melmeren.application.model.filter.impl.BeaconFilter
import au.com.melmeren.application.model.filter.impl.FenceFilter
import au.com.melmeren.application.model.geo.Fence
import au.com.melmeren.application.model.indoor.Beacon
import au.com.melmeren.application.model.indoor.BeaconSensorReading
import au.com.melmeren.model.geo.Circle
import au.com.melmeren.point.BluedotHelper
import au.com.melmeren.point.api.NotificationApiFactory
import au.com.melmeren.point.background.RetryScheduler
import au.com.melmeren.point.background.WorkManagerRetryScheduler
import au.com.melmeren.point.data.NotificationDao
import au.com.melmeren.point.data.sendTrigger
import au.com.melmeren.point.data.RainbowNotificationsDb
import au.com.melmeren.point.model.DeviceInfo
import au.com.melmeren.point.model.NotificationType
import au.com.melmeren.point.model.PendingEvent
import au.com.melmeren.point.model.RealLocationDetails
import au.com.melmeren.point.model.TriggerEvent
import au.com.melmeren.point.model.TriggerEventNotification
import au.com.melmeren.point.net.engine.lufilter.FilteredLocation
import au.com.melmeren.point.net.engine.util.PublicInfoHelper
import au.com.melmeren.process.geo.functions.SphericalGeoFunction
import au.com.melmeren.process.geo.metrics.MetricsBase
import au.com.melmeren.process.geo.metrics.PlanarMetrics
import au.com.melmeren.ruleEngine.model.filter.SpatialFilter
import au.com.melmeren.ruleEngine.model.rule.Rule
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.threeten.bp.Instant

/**
 * A single shared instance, built through getInstance; its coroutine scope is bound to job, so
 * work started with launch ends when reset cancels that job.
 */
internal class CheckoutEngine private constructor(private val context: Context?) : CoroutineScope {
    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so the passes below can remove bundles
     * inside forEach without disturbing the loop.
     */
    private val checkOutFences = CopyOnWriteArrayList<RuleBundle>()
    private val checkOutBeacons = CopyOnWriteArrayList<RuleBundle>()
    /**
     * Counts fixes since the last hit that did not intersect each fence filter; a hit sets the
     * count to 0, and a checkout removes the entry.
     */
    private val fenceAttemptCounts: MutableMap<SpatialFilter, Int> = mutableMapOf()
    /**
     * Fixes whose accuracy falls outside this range, built from 0 to the remote trigger accuracy
     * threshold, are ignored by the fence checks.
     */
    private val accuracyRange: AccuracyRange
    /**
     * Time in milliseconds from which the checkout interval in isCheckoutDue is measured.
     */
    private var lastCheckTime = 0L
    /**
     * Number of in-range fixes seen since lastCheckTime last moved; reaching 2 moves lastCheckTime
     * and starts the count again.
     */
    private var consecutiveAccurateCount = 0
    /**
     * Serializes the fence pass, the beacon pass and the rebuild in onRulesUpdated, which all read
     * and change the bundle lists.
     */
    private val mutex = Mutex()
    /**
     * Only set when a context is given; fireFenceCheckout and fireBeaconCheckout return before
     * reading it when the context is null. It must parse as a UUID, or UUID.fromString throws
     * there.
     */
    private lateinit var projectId: String
    /**
     * Parent of every coroutine started by launch in this class.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job

    companion object {
        @Volatile
        private var instance: CheckoutEngine? = null
        /**
         * Double-checked locking: the context is only used by the first call that builds the
         * instance, and later calls ignore their argument.
         */
        fun getInstance(context: Context?): CheckoutEngine {
            return instance ?: synchronized(this) {
                instance ?: CheckoutEngine(context).also { instance = it }
            }
        }
    }

    /**
     * This field and the two below are set only when the constructor gets a non-null context.
     */
    private lateinit var eventsPersistence: NotificationDao
    private lateinit var serviceManager: ServiceManager

    private lateinit var retryManager: RetryScheduler

    init {
        // Read before the null check, so LocationEngine is asked for its config even when context
        // is null.
        val triggerAccuracyThreshold = LocationEngine.getInstance(context).remoteConfig.triggerAccuracyThreshold
        if (context != null) {
            projectId = PrefsStore.getInstance(context).apiKey ?: BluedotHelper.getMetaData("ApiKey", context)
            eventsPersistence =
                RainbowNotificationsDb.getInstance(context).notificationsDao()
            serviceManager = ServiceManager.getInstance(context)
            retryManager = WorkManagerRetryScheduler(context)
        }
        // For example, a threshold of 50 gives a range from 0 to 50 that the fix accuracy is
        // tested against.
        accuracyRange = AccuracyRange.of(0, triggerAccuracyThreshold.toLong())
        SdkLogger.log(
            "COE initCheckoutRecords(): checkOutFences=${checkOutFences.size} checkOutBeacons=${checkOutBeacons.size}",
            context, logLocally = false, addSdkLogTag = true
        )
    }

    /**
     * Converts the remote interval from seconds to milliseconds; for example, 30 gives 30000.0.
     * Any exception while reading it gives 60000.0, one minute.
     */
    private fun getMinCheckoutIntervalMillis(): Double {
        return try {
            val seconds = LocationEngine.getInstance(context).remoteConfig.checkoutIntervalSeconds
            seconds * 1000
        } catch (e: Exception) {
            60000.0
        }
    }

    private fun isHighAccuracyAvailable(): Boolean {
        // With no context the check always passes; otherwise fence checkouts run only while the
        // HIGH update rate is active.
        return context == null || LocationUpdateManager.getInstance(context).isModeActive(UpdateRate.HIGH)
    }

    /**
     * Also drops the singleton, so the next getInstance builds a fresh engine. Cancelling the job
     * stops any rebuild still running, and this instance cannot launch new work afterwards.
     */
    fun reset() {
        checkOutFences.clear()
        checkOutBeacons.clear()
        fenceAttemptCounts.clear()
        instance = null
        coroutineContext.cancel()
    }

    /**
     * No duplicate check: adding the same bundle twice keeps two entries.
     */
    fun addCheckoutFence(zoneTrigger: RuleBundle) {
        SdkLogger.log("COE addCheckoutFence()", context, logLocally = false, addSdkLogTag = true)
        checkOutFences.add(zoneTrigger)
    }

    /**
     * Same as addCheckoutFence, for bundles that are checked out in onBeaconsLost.
     */
    fun addCheckoutBeacon(zoneTrigger: RuleBundle) {
        SdkLogger.log("COE addCheckoutBeacon()", context, logLocally = false, addSdkLogTag = true)
        checkOutBeacons.add(zoneTrigger)
    }

    /**
     * Returns the rules of the bundles that checked out. It returns an empty list when there are
     * no fence bundles, high accuracy is unavailable or the fix accuracy is out of range. The fix
     * becomes a circle whose radius is its accuracy.
     */
    suspend fun verifyFenceCheckout(
        location: FilteredLocation,
        strict: Boolean,
        persistence: NotificationDao,
    ): ArrayList<Rule> {
        val fencesToPurge = ArrayList<Rule>()
        SdkLogger.log(
            "COE verifyCheckOut(): fences in checkout: ${checkOutFences.size}",
            context, logLocally = false, addSdkLogTag = true
        )
        if (checkOutFences.isEmpty() || !isHighAccuracyAvailable() || !accuracyRange.accepts(location.accuracy.toLong()))
            return fencesToPurge

        val locationObj = Circle(location.point, location.accuracy.toDouble())

        return checkFenceCheckouts(location, locationObj, strict, persistence)
    }

    /**
     * The timestamp is updated first, so a call whose fix completes a pair of in-range fixes sets
     * lastCheckTime to location.time and returns false, as the difference is then 0.
     */
    fun isCheckoutDue(
        location: FilteredLocation,
    ): Boolean {
        updateCheckoutTimestamp(location)
        return !(checkOutFences.isEmpty())
                && ((location.time - lastCheckTime.toDouble() >= getMinCheckoutIntervalMillis()))
    }

    /**
     * Without high accuracy, only the count is reset and lastCheckTime is kept. While no fence
     * bundles exist, lastCheckTime follows every fix. An out-of-range fix leaves the count
     * unchanged, so the two counted fixes need not be adjacent.
     */
    private fun updateCheckoutTimestamp(location: FilteredLocation) {
        if (!isHighAccuracyAvailable()) {
            consecutiveAccurateCount = 0
            return
        }
        if (checkOutFences.isEmpty()) {
            consecutiveAccurateCount = 0
            lastCheckTime = location.time
        } else {
            if (accuracyRange.accepts(location.accuracy.toLong())) {
                consecutiveAccurateCount++
                if (consecutiveAccurateCount >= 2) {
                    lastCheckTime = location.time
                    consecutiveAccurateCount = 0
                }
            }
        }
    }

    /**
     * Pending beacon events are loaded on the IO dispatcher before the lock is taken. The rules of
     * every complete bundle whose beacon is among the lost ones are returned.
     */
    suspend fun onBeaconsLost(
        beaconReadings: Collection<BeaconSensorReading>,
        location: Location,
        persistence: NotificationDao,
    ): ArrayList<Rule> {
        SdkLogger.log(
            "COE onBeaconsLost(): beacons in checkout: ${checkOutBeacons.size}",
            context, logLocally = false, addSdkLogTag = true
        )
        val beaconsInCheckOut = ArrayList<Rule>()
        val beacons = beaconReadings.map { it.beacon }
        val pendingBeaconEvents = withContext(Dispatchers.IO) { persistence.getPendingBeaconEvents() }

        mutex.withLock {
            checkOutBeacons.forEach { beaconTrigger ->
                if (beaconTrigger.isComplete()) {
                    // The first filter of a beacon bundle is assumed to be a BeaconFilter; any
                    // other type makes this cast throw.
                    val checkoutBeaconFilter = beaconTrigger.filters.first() as BeaconFilter
                    if (beacons.any { it == checkoutBeaconFilter.beacon }) {
                        SdkLogger.log(
                            "SDK_Beacon_Checkout,${checkoutBeaconFilter.beacon.name},${checkoutBeaconFilter.beacon.macAddress}",
                            context, logLocally = false, addSdkLogTag = true
                        )
                        beaconsInCheckOut.addAll(beaconTrigger.rules)
                        // A checkout is fired only when a pending event exists for this beacon.
                        // The rules are still returned and the bundle is still removed when no
                        // pending event exists.
                        pendingBeaconEvents.firstOrNull { it.spatialObject == checkoutBeaconFilter.beacon }?.let {
                            fireBeaconCheckout(beaconTrigger, FilteredLocation(location), it)
                        }
                        checkOutBeacons.remove(beaconTrigger)
                    }
                }
            }
        }


        return beaconsInCheckOut
    }

    /**
     * Pending fence events are loaded on the IO dispatcher before the lock is taken, so the
     * database read does not hold the mutex.
     */
    internal suspend fun checkFenceCheckouts(
        location: FilteredLocation,
        locationObj: Circle,
        strict: Boolean,
        persistence: NotificationDao,
    ): ArrayList<Rule> {
        val fencesInCheckOut = ArrayList<Rule>()
        val pendingFenceEvents = withContext(Dispatchers.IO) { persistence.getPendingFenceEvents() }
        mutex.withLock {
            checkOutFences.forEach { fenceTrigger ->
                if (fenceTrigger.isComplete()) {
                    // Only the first filter and the first spatial object of a bundle are tested.
                    val spatialFilter = fenceTrigger.filters.first()
                    val spatialObject = fenceTrigger.spatialObjects.first()
                    val geometry = spatialObject.geometry
                    val metrics: MetricsBase<SphericalGeoFunction> = PlanarMetrics()
                    // Intersection of the fence geometry with the accuracy circle counts as
                    // inside, so a large accuracy radius can keep a fix inside the fence.
                    val isInside = metrics.intersects(geometry, locationObj)
                    SdkLogger.log(
                        "COE is Intersecting: ${(spatialFilter as FenceFilter).fence.name} => $isInside",
                        context, logLocally = false, addSdkLogTag = true
                    )
                    if (isInside) {
                        // A single hit cancels earlier misses, so a checkout needs two misses with
                        // no hit between them.
                        fenceAttemptCounts[spatialFilter] = 0
                    } else {
                        val attemptCount = (fenceAttemptCounts[spatialFilter] ?: 0) + 1
                        fenceAttemptCounts[spatialFilter] = attemptCount
                        SdkLogger.log(
                            "COE Fence attempt count: ${fenceAttemptCounts[spatialFilter]}",
                            context, logLocally = false, addSdkLogTag = true
                        )
                        // Only consider a checkout once the fence was missed at least twice in a row
                        if (attemptCount >= 2) {
                            // For example, with a remote minimum of 100 and a radius of 30, the
                            // limit is max(100, 120) = 120. With a radius of 20, the limit is
                            // max(100, 80) = 100.
                            val remoteMinCheckoutDistance = LocationEngine.getInstance(context).remoteConfig.minCheckoutDistance
                            val distanceBetween = metrics.distanceBetween(locationObj, geometry)
                            val minDistanceForCheckout = max(remoteMinCheckoutDistance, locationObj.radius * 4.0)
                            SdkLogger.log(
                                "COE minDistanceForCheckout: $minDistanceForCheckout",
                                context, logLocally = false, addSdkLogTag = true
                            )

                            // In strict mode a fix that is too close starts the count again from
                            // 0. In non-strict mode two misses are enough, whatever the distance.
                            if (!(distanceBetween >= minDistanceForCheckout) && strict) {
                                fenceAttemptCounts[spatialFilter] = 0
                                return@forEach;
                            }

                            SdkLogger.log(
                                "SDK_Fence_Checkout,${(spatialFilter as FenceFilter).fence.name},${spatialFilter.fence.id},$minDistanceForCheckout,$distanceBetween",
                                context, logLocally = false, addSdkLogTag = true
                            )
                            // In non-strict mode the rules are returned and the bundle is dropped
                            // without firing a checkout or sending a notification.
                            fencesInCheckOut.addAll(fenceTrigger.rules)
                            if (strict) {
                                // The spatial object is cast to Fence; any other type throws here.
                                pendingFenceEvents.firstOrNull { it.spatialObject == spatialObject as Fence }?.let {
                                    fireFenceCheckout(
                                        fenceTrigger,
                                        location,
                                        it,
                                        distanceBetween,
                                        minDistanceForCheckout
                                    )
                                }
                            }
                            // Drop the attempt count after the checkout
                            fenceAttemptCounts.remove(spatialFilter)
                            // The bundle is removed whether or not a pending event was found.
                            checkOutFences.remove(fenceTrigger)
                        }
                    }
                }
            }
        }


        return fencesInCheckOut
    }

    /**
     * Returns at once when nothing is waiting for a checkout.
     */
    fun onRulesUpdated(rules: Set<Rule>) {
        if (checkOutFences.isEmpty() && checkOutBeacons.isEmpty()) return

        // This runs asynchronously, so callers return before the bundles are rebuilt. It stops
        // running once reset() cancels the job. It holds the mutex of the checkout passes, so a
        // pass never sees a bundle emptied or removed here.
        launch(Dispatchers.IO) { mutex.withLock {
            // Every bundle is emptied first and then refilled only from the new rules whose fence
            // or beacon id matches the bundle id.
            checkOutFences.forEach { it.clear() }
            checkOutBeacons.forEach { it.clear() }

            // The DAO is called directly here because this coroutine already runs on the IO
            // dispatcher.
            val pendingFenceEvents = eventsPersistence.getPendingFenceEvents()
            val pendingBeaconEvents = eventsPersistence.getPendingBeaconEvents()

            rules.forEach { rule ->
                for (spatialFilter in RuleUtils.getSpatialFilters(rule)) {
                    if (spatialFilter is FenceFilter) {
                        // Every bundle with the same id gets the filter, so duplicate bundles are
                        // both refilled.
                        checkOutFences.filter { it.id == spatialFilter.fence.id }.forEach { bundle ->
                            bindFilters(bundle, rule, spatialFilter)
                        }
                    }
                    if (spatialFilter is BeaconFilter) {
                        checkOutBeacons.filter { it.id == spatialFilter.beacon.id }.forEach { bundle ->
                            bindFilters(bundle, rule, spatialFilter)
                        }
                    }
                }
            }

            // A bundle left incomplete after the rebuild is fired once from the last known
            // location if it has a pending event, and it is removed in either case.
            checkOutFences.forEach { fenceTrigger ->
                if (!fenceTrigger.isComplete()) {
                    val event = pendingFenceEvents.firstOrNull { fenceTrigger.spatialObjects.contains(it.spatialObject) }
                    event?.let { checkLastKnownFenceLocation(fenceTrigger, it) }
                    checkOutFences.remove(fenceTrigger)
                }
            }

            checkOutBeacons.forEach { beaconTrigger ->
                if (!beaconTrigger.isComplete()) {
                    val event = pendingBeaconEvents.firstOrNull { beaconTrigger.spatialObjects.contains(it.spatialObject) }
                    event?.let { checkLastKnownBeaconLocation(beaconTrigger, it) }
                    checkOutBeacons.remove(beaconTrigger)
                }
            }
        } }
    }

    /**
     * Fires a checkout for a bundle dropped in a rebuild, using the passive provider's last known
     * location.
     */
    private suspend fun checkLastKnownFenceLocation(
        fenceTrigger: RuleBundle,
        event: PendingEvent.PendingFenceEvent,
    ) {
        val ctx = context ?: return
        val locationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            // A null last known location means nothing is fired.
            val lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
            lastKnownLocation?.let { location ->
                val filteredLocation = FilteredLocation(location)
                // Uses the latest entry event; an empty entry list makes last() throw.
                val eventTime = event.fenceEntryEvents.last().eventTime.toEpochMilli()
                // Only a fix less than 86,400,000 ms (24 hours) after the entry counts.
                if (filteredLocation.time - eventTime < 24 * 60 * 60 * 1000) {
                    // The distance arguments keep their default of -1.0, because no distance is
                    // measured on this path.
                    fireFenceCheckout(fenceTrigger, filteredLocation, event)
                }
            }
        } catch (e: SecurityException) {
            // No location permission: the checkout is skipped
        }
    }

    /**
     * Same as checkLastKnownFenceLocation, timed from the beacon detection event.
     */
    private suspend fun checkLastKnownBeaconLocation(
        beaconTrigger: RuleBundle,
        event: PendingEvent.PendingBeaconEvent,
    ) {
        val ctx = context ?: return
        val locationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            val lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
            lastKnownLocation?.let { location ->
                val filteredLocation = FilteredLocation(location)
                val eventTime = event.beaconDetected.eventTime.toEpochMilli()
                if (filteredLocation.time - eventTime < 24 * 60 * 60 * 1000) {
                    fireBeaconCheckout(beaconTrigger, filteredLocation, event)
                }
            }
        } catch (e: SecurityException) {
            // No location permission: the checkout is skipped
        }
    }

    /**
     * Adds the filter, the rule and the filter's spatial object to a bundle emptied by
     * onRulesUpdated.
     */
    private fun bindFilters(
        checkOutTrigger: RuleBundle,
        rule: Rule,
        filter: SpatialFilter,
    ) {
        checkOutTrigger.addFilter(filter)
        checkOutTrigger.addRule(rule)
        checkOutTrigger.addSpatialObject(filter.spatialObject)
    }

    /**
     * distance and minCheckoutDistance stay -1.0 when the caller measured no distance.
     */
    internal suspend fun fireFenceCheckout(
        zoneTrigger: RuleBundle,
        location: FilteredLocation,
        event: PendingEvent.PendingFenceEvent,
        distance: Double = -1.0,
        minCheckoutDistance: Double = -1.0,
    ) {
        val ctx = context ?: return
        SdkLogger.log(
            "Firing checkout for $event",
            ctx, logLocally = true, addSdkLogTag = true
        )
        val realLocation = RealLocationDetails(
            location.point.longitude, location.point.latitude, location.accuracy,
            Instant.ofEpochMilli(location.time), location.altitude, location.altitudeAccuracy,
            location.bearing, location.speed
        )

        // Measured from the current time, not the fix time. For example, an entry 1,500,000 ms ago
        // gives 1,500,000 ms, which becomes 25 minutes below.
        val duration = (Instant.now().toEpochMilli()
                - event.fenceEntryEvents.last().eventTime.toEpochMilli())

        val fence = event.spatialObject as Fence
        // fence.id must be a UUID string, or UUID.fromString throws before anything is sent.
        val fenceExitedEvent = TriggerEvent.FenceExitedEvent(
            UUID.fromString(fence.id), fence.name, distance, minCheckoutDistance,
            duration, listOf(realLocation), AppState.getInstance(ctx)
        )
        // The notification carries all entry events followed by the exit event.
        val notification = TriggerEventNotification(
            NotificationType.EXIT, AppInfo.getInstance(ctx),
            event.fenceEntryEvents + fenceExitedEvent,
            UUID.fromString(serviceManager.installationId), UUID.fromString(projectId),
            DeviceInfo(), event.triggerChainId,
            zoneInfo = event.zoneInfo, retryCount = 0
        )
        // The notification is sent before the completeness check, so a bundle emptied by a rebuild
        // still sends its exit but calls no listener.
        persistCheckoutNotification(notification, event, ctx)
        if (zoneTrigger.isComplete()) {
            val zoneInfo =
                ZoneEngine.getInstance(ctx).getZoneInfo(event.zoneInfo.id.toString())

            // Integer division truncates; 89,999 ms gives 1 minute.
            val minutesInsideFence: Int = (duration.toDouble() / 60000.0).toInt()

            val triggersToProcess = mutableListOf<ApplicationNotificationAction>()

            // Rules without a notification action add nothing, so no listener is called for them.
            zoneTrigger.rules.forEach { rule ->
                RuleUtils.getNotificationAction(rule)?.let(triggersToProcess::add)
            }

            // Each listener is called once for each notification action, so two actions mean two
            // calls per listener and two zone exit broadcasts.
            triggersToProcess.forEach { notificationAction ->
                serviceManager.applicationNotificationListeners.forEach {
                    it.onCheckedOutFromFence(
                        PublicInfoHelper.getFenceInfo(fence),
                        zoneInfo,
                        minutesInsideFence,
                        notificationAction.customData
                    )
                }
                // The zone info from ZoneEngine gets the custom data that was stored with the
                // pending event.
                zoneInfo?.customData = notification.zoneInfo.customData
                zoneInfo?.let {
                    serviceManager.broadcastZoneExit(
                        ZoneExitEvent(
                            PublicInfoHelper.getFenceInfo(fence),
                            it,
                            minutesInsideFence
                        )
                    )
                }
            }

        }
    }

    /**
     * Works like fireFenceCheckout, but the event list holds only the detection event and the lost
     * event.
     */
    internal suspend fun fireBeaconCheckout(
        zoneTrigger: RuleBundle,
        location: FilteredLocation,
        event: PendingEvent.PendingBeaconEvent,
    ) {
        val ctx = context ?: return
        val realLocation = RealLocationDetails(
            location.point.longitude, location.point.latitude, location.accuracy,
            Instant.ofEpochMilli(location.time), location.altitude, location.altitudeAccuracy,
            location.bearing, location.speed
        )

        // Measured from the current wall-clock time to the detection time.
        val duration = (System.currentTimeMillis() - event.beaconDetected.eventTime.toEpochMilli())

        val beacon = event.spatialObject as Beacon
        val beaconLostEvent = TriggerEvent.BeaconLostEvent(
            UUID.fromString(beacon.id), beacon.name,
            event.beaconDetected.proximity, duration,
            listOf(realLocation), AppState.getInstance(ctx)
        )

        val notification = TriggerEventNotification(
            NotificationType.EXIT, AppInfo.getInstance(ctx),
            listOf(event.beaconDetected, beaconLostEvent),
            UUID.fromString(serviceManager.installationId), UUID.fromString(projectId),
            DeviceInfo(), event.triggerChainId,
            zoneInfo = event.zoneInfo, retryCount = 0
        )

        persistCheckoutNotification(notification, event, ctx)

        if (zoneTrigger.isComplete()) {
            val zoneInfo =
                ZoneEngine.getInstance(ctx).getZoneInfo(event.zoneInfo.id.toString())

            // Beacon bundles call only the checked-out listeners; no zone exit is broadcast here.
            val beaconModel = RuleUtils.toBeaconInfo(beacon)
            val minutesInsideBeacon: Int = (duration.toDouble() / 60000.0).toInt()
            val triggersToProcess = mutableListOf<ApplicationNotificationAction>()

            zoneTrigger.rules.forEach { rule ->
                RuleUtils.getNotificationAction(rule)?.let(triggersToProcess::add)
            }

            triggersToProcess.forEach { notificationAction ->
                serviceManager.applicationNotificationListeners.forEach {
                    it.onCheckedOutFromBeacon(
                        beaconModel,
                        zoneInfo,
                        minutesInsideBeacon,
                        notificationAction.customData
                    )
                }
            }

        }
    }

    /**
     * Runs on the IO dispatcher. The notification URL comes from the stored preferences, or from
     * the manifest metadata when none is stored.
     */
    private suspend fun persistCheckoutNotification(
        notification: TriggerEventNotification,
        event: PendingEvent,
        context: Context,
    ) {
        withContext(Dispatchers.IO) {
            val notificationUrl = PrefsStore.getInstance(context).notificationUrl ?: BluedotHelper.getMetaData(
                "Notification Url", context)
            val notificationApi = NotificationApiFactory.create(notificationUrl)
            SdkLogger.log(
                "Deleting PendingEvent: $event",
                context, logLocally = true, addSdkLogTag = true
            )
            // Deleting the pending event before sending means a later pass cannot match it and
            // fire the checkout a second time.
            eventsPersistence.deletePendingEvent(event)
            // Delivery and any retry are left to sendTrigger, with the retry scheduler built in
            // the constructor.
            sendTrigger(notification, eventsPersistence, notificationApi, retryManager, NotificationDispatcher(context))
        }
    }
}
