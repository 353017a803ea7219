/*
 * Holds the current rule set, indexes the rules' fence and beacon geometries, and turns location
 * and beacon updates into zone check-ins. updateRules builds rulesMap, the three GeometryIndex
 * instances and zoneInfos, so nothing can trigger before it has run. A location fix flows from
 * onLocationChanged through evaluateLocation and buildFenceTriggers, and a beacon reading from
 * onBeaconsDiscovered through evaluateBeaconReadings and buildBeaconTriggers; both reach
 * triggerZones and then notifyZoneCheckIn. Each triggered zone is recorded in zoneExpiryTimes and
 * stays suppressed until a later update passes its expiry. Mutable state is shared across
 * coroutines and is guarded by lock, by the instance monitor, or by ConcurrentHashMap. shutdown
 * tears the instance down so that getInstance builds a fresh one.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.location.Location
import android.util.Log

import au.com.melmeren.LocationCleanup
import au.com.melmeren.application.model.action.ApplicationNotificationAction
import au.com.melmeren.application.model.action.ZoneCheckInOutAction
import au.com.melmeren.application.model.filter.CriterionKeys
import au.com.melmeren.application.model.filter.impl.BeaconFilter
import au.com.melmeren.application.model.filter.impl.FenceFilter
import au.com.melmeren.application.model.geo.Fence
import au.com.melmeren.application.model.indoor.Beacon
import au.com.melmeren.application.model.indoor.BeaconSensorReading
import au.com.melmeren.model.MovementType
import au.com.melmeren.model.geo.Circle
import au.com.melmeren.model.geo.Geometry
import au.com.melmeren.model.geo.ISpatialObject
import au.com.melmeren.model.geo.LineString
import au.com.melmeren.point.BluedotHelper
import au.com.melmeren.point.api.NotificationApi
import au.com.melmeren.point.api.NotificationApiFactory
import au.com.melmeren.point.background.RetryScheduler
import au.com.melmeren.point.background.WorkManagerRetryScheduler
import au.com.melmeren.point.beacon.BeaconListener
import au.com.melmeren.point.data.NotificationDao
import au.com.melmeren.point.data.sendTrigger
import au.com.melmeren.point.data.RainbowNotificationsDb
import au.com.melmeren.point.model.DeviceInfo
import au.com.melmeren.point.model.NotificationType
import au.com.melmeren.point.model.NotificationZoneInfo
import au.com.melmeren.point.model.PendingEvent
import au.com.melmeren.point.model.RealLocationDetails
import au.com.melmeren.point.model.TriggerEvent
import au.com.melmeren.point.model.TriggerEventNotification
import au.com.melmeren.point.net.engine.lufilter.FilteredLocation
import au.com.melmeren.point.net.engine.util.GeoJsonConverter
import au.com.melmeren.point.net.engine.util.PublicInfoHelper
import au.com.melmeren.point.net.engine.util.RulesMap
import au.com.melmeren.process.geo.collection.GeometryCollectionListener
import au.com.melmeren.process.geo.collection.GeometryIndex
import au.com.melmeren.process.geo.metrics.PlanarMetrics
import au.com.melmeren.ruleEngine.model.action.Action
import au.com.melmeren.ruleEngine.model.filter.Condition
import au.com.melmeren.ruleEngine.model.filter.CriteriaProvider
import au.com.melmeren.ruleEngine.model.filter.SpatialFilter
import au.com.melmeren.ruleEngine.model.filter.impl.BearingFilter
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter
import au.com.melmeren.ruleEngine.model.filter.impl.DateFilter
import au.com.melmeren.ruleEngine.model.filter.impl.GroupFilter
import au.com.melmeren.ruleEngine.model.filter.impl.SpeedFilter
import au.com.melmeren.ruleEngine.model.filter.impl.ThresholdTimeFilter
import au.com.melmeren.ruleEngine.model.filter.impl.TimeRangeFilter
import au.com.melmeren.ruleEngine.model.rule.Rule

import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.threeten.bp.Instant

import kotlin.coroutines.CoroutineContext
import kotlin.math.max

/**
 * The constructor is private, so instances come only from getInstance. The context may be null:
 * the engine then registers no listeners, leaves eventsPersistence and retryManager uninitialised,
 * and skips every storage and ServiceManager step that checks for a context. The EngineListener,
 * BeaconListener and GeometryCollectionListener roles feed it updates and index filtering;
 * CoroutineScope lets it launch its own background work.
 */
internal class ZoneEngine private constructor(private val context: Context?) : EngineListener,
        BeaconListener, GeometryCollectionListener, CoroutineScope {

        /**
         * Guards rules, rulesMap, the geometry indices, zoneInfos and the last-update fields.
         * evaluateLocation and evaluateBeaconReadings hold the instance monitor and then this
         * lock. updateRules, getNearestDistance and getNearbyBeacons take only this lock.
         * isZoneSuppressed takes it again from inside triggerZones, which works because JVM
         * monitors are reentrant.
         */
        private val lock = Any()
        /**
         * Replaced by a fresh HashSet on every updateRules call. That set can end up smaller than
         * the one passed in, because rules that are a single BeaconFilter are removed when BLE is
         * unavailable.
         */
        var rules: MutableSet<Rule> = LinkedHashSet()
                private set

        /**
         * Maps a zone id to the epoch millisecond until which the zone is suppressed. It is a
         * ConcurrentHashMap because addZoneForMrt writes to it from IO coroutines without lock,
         * and removeExpiredZones removes entries while iterating over it. updateRules merges in
         * the expiry times saved in storage.
         */
        val zoneExpiryTimes: MutableMap<String, Long> = ConcurrentHashMap()

        /**
         * Holds fences whose accuracy is High or null. evaluateLocation searches it with the path
         * or point of the fix, and getNearestDistance uses it for the distance to the nearest
         * fence.
         */
        private val fencesHigh = GeometryIndex<Geometry>(PlanarMetrics())
        /**
         * Holds fences marked Low. They are matched with findContaining on the fix's accuracy
         * circle instead of with the path or point.
         */
        private val fencesLow = GeometryIndex<Geometry>(PlanarMetrics())
        /**
         * Holds beacon geometries, which only getNearbyBeacons searches. It is filled only when
         * BLE is available.
         */
        private val beaconGeometries = GeometryIndex<Geometry>(PlanarMetrics())


        /**
         * Maps each fence geometry and each beacon to the rules that reference it. It is rebuilt
         * from scratch in updateRules through indexRuleGeometries.
         */
        private var rulesMap: RulesMap = RulesMap()
        /**
         * Holds one ZoneInfo per distinct zone, deduplicated by ZoneInfo equality when it is
         * rebuilt in updateRules. getZoneInfo and setZoneDisabled read it without taking lock.
         */
        private val zoneInfos = ArrayList<ZoneInfo>()

        /**
         * Both singletons are fetched once, at construction. shutdown resets the checkout engine
         * and cancels the scheduler.
         */
        private val checkoutEngine: CheckoutEngine =
                CheckoutEngine.getInstance(context)
        private val refreshScheduler =
                RefreshScheduler.getInstance(context)

        /**
         * Replaced by collectHitFences on each location evaluation. FenceProvider hands it to
         * FenceFilter conditions, so it must hold the current update's hit fences before any rule
         * condition is evaluated.
         */
        private var fences: MutableSet<Fence> = HashSet()
        /**
         * Replaced by setBeacons on each beacon evaluation, and read by BeaconProvider when
         * BeaconFilter conditions evaluate.
         */
        private var beacons: MutableSet<BeaconSensorReading> = HashSet()

        /**
         * bindCriteria attaches these providers to the rule filters. Each provider reads the
         * engine's live fields every time it is asked, so a filter sees the values of the update
         * being evaluated rather than a snapshot.
         */
        private val fenceCriteria: CriteriaProvider<Set<Fence>>
        private val beaconCriteria: CriteriaProvider<Set<BeaconSensorReading>>
        private val timeCriteria: CriteriaProvider<Date>
        private val bearingCriteria: CriteriaProvider<Double>
        private val speedCriteria: CriteriaProvider<Double>

        /**
         * The Job carries no dispatcher, so launch runs on Dispatchers.Default unless one is
         * given. A supervisor, so one failing coroutine does not cancel the others or later
         * launches. Once shutdown cancels it, this instance can start no more coroutines.
         */
        override val coroutineContext: CoroutineContext = SupervisorJob()

        /**
         * Reset to false by updateRules. It becomes true only when some zone's rules include a
         * beacon with a non-empty macAddress.
         */
        private var beaconRulesActive: Boolean = false
        fun hasBeaconRules(): Boolean {
                return beaconRulesActive
        }


        /**
         * Holds the time of the update being evaluated. TimeProvider wraps it in a Date, so
         * time-of-day and date filters judge the fix's own timestamp rather than the wall clock.
         */
        private var lastUpdateTime: Long = 0

        /**
         * Holds the time of the latest usable fix that fell inside the accuracy range. The wifi
         * fallback in evaluateLocation measures its 20000 ms gap from this value, or from the
         * high-rate mode start if that is later.
         */
        private var lastAccurateTime: Long = 0

        /**
         * Set by onLocationChanged and onBeaconsDiscovered. reevaluateLastLocation checks
         * isInitialized before reading it, but BearingProvider and SpeedProvider read it directly.
         */
        private lateinit var lastLocationUpdate: FilteredLocation

        /**
         * Marks the start of the path segment tested against the high accuracy fences. It is
         * cleared after a long gap, a big jump or an unusable fix. It is advanced only when a
         * FLAG_LOCATION check runs.
         */
        private var previousLocation: FilteredLocation? = null


        /**
         * Both are assigned only when a context is given. updateRules checks eventsPersistence
         * with isInitialized, but the location and beacon handlers pass it on directly.
         */
        private lateinit var eventsPersistence: NotificationDao
        private lateinit var retryManager: RetryScheduler

        /**
         * The providers are created before anything can evaluate a rule. The engine then installs
         * itself as the filter of both fence indices. Finally it registers for location updates,
         * and for beacon updates only when the device reports BLE as available.
         */
        init {

                fenceCriteria = FenceProvider()
                beaconCriteria = BeaconProvider()
                timeCriteria = TimeProvider()
                bearingCriteria = BearingProvider()
                speedCriteria = SpeedProvider()


                // The indices are given this engine as their filter, so they can consult
                // accept.
                fencesHigh.filter = this
                fencesLow.filter = this

                // With a context, the engine wires itself to LocationEngine and builds the
                // notification DAO and WorkManager retry scheduler. The listeners are registered
                // from inside the constructor, before getInstance publishes INSTANCE.
                if (context != null) {
                        val le = LocationEngine.getInstance(context)
                        if (le.isBleAvailable) {
                                le.addBeaconListener(this)
                        }
                        le.addListener(this)

                        val db = RainbowNotificationsDb.getInstance(context)
                        eventsPersistence = db.notificationsDao()
                        retryManager = WorkManagerRetryScheduler(context)
                }
        }

        /**
         * Releases the proximity engine, runs LocationCleanup, resets checkout state, cancels
         * pending refreshes and empties the geometry indices. It then cancels this scope's Job and
         * clears INSTANCE. The next getInstance call therefore constructs a new engine, which must
         * receive updateRules again before anything can trigger.
         */
        fun shutdown() {

                if (context != null) {
                        val pe = ProximityEngine.getInstance(context)
                        pe.release()

                        LocationCleanup(context).cleanup()
                }

                checkoutEngine.reset()

                refreshScheduler.cancel()

                fencesHigh.clear()
                fencesLow.clear()
                beaconGeometries.clear()

                // After cancellation, any launch on this instance creates a job that is already
                // cancelled, so its body never runs. This covers trigger sends, event deletes and
                // onLocationChanged work.
                coroutineContext.cancel()

                // Clearing the volatile singleton here is what lets getInstance build a
                // replacement.
                INSTANCE = null

        }

        /**
         * Runs on Dispatchers.Default so the caller returns at once. It first evaluates entry into
         * fences under the locks, then asks the checkout engine whether any checked-out fence has
         * now been left. The two steps run in that order inside the same coroutine.
         */
        override fun onLocationChanged(location: Location) {
                launch {
                        SdkLogger.log("EE onLocationChanged()", context, false, false)
                        val t = FilteredLocation(location)
                        lastLocationUpdate = t

                        evaluateLocation(t, true)
                        evaluateLocationRules(t, true, eventsPersistence)
                }
        }

        /*
         * Location is usable unless high rate updates are off while a service notification is set.
         */
        private fun canUseLocation(): Boolean {
                // Only a non-null context can make this false. That needs the high update rate to
                // be inactive and ServiceManager to hold a notification; without a context, the
                // location always counts as usable.
                if (context != null && !LocationUpdateManager.getInstance(context).isModeActive(UpdateRate.HIGH)) {
                        val serviceManager = ServiceManager.getInstance(context)
                        if (serviceManager.notification != null) {
                                return false
                        }
                }
                return true
        }

        /**
         * These four getters read LocationEngine's remote config on every call, so a config change
         * takes effect at the next evaluation.
         */
        private fun getMinAccuracy(): Double {
                val le = LocationEngine.getInstance(context)
                return le.remoteConfig.minAccuracy
        }

        private fun getMaxAccuracy(): Double {
                val le = LocationEngine.getInstance(context)
                return le.remoteConfig.maxAccuracy
        }

        private fun getTriggerThreshold(): Double {
                val le = LocationEngine.getInstance(context)
                return le.remoteConfig.triggerThreshold
        }

        private fun getWifiAccuracyLimit(): Double {
                val le = LocationEngine.getInstance(context)
                return le.remoteConfig.wifiAccuracyLimit
        }

        /**
         * Unlike onLocationChanged, this runs on the caller's thread and is not launched. It
         * stamps the readings with the current wall-clock time rather than the fix's time. It
         * evaluates beacon entry only; lost beacons are handled in onBeaconsLost.
         */
        override fun onBeaconsDiscovered(hitBeacons: Collection<BeaconSensorReading>, location: Location) {
                SdkLogger.log("EE onBeaconsDiscovered(): hB= ${hitBeacons.size}", context, true, true)
                val t = FilteredLocation(location)
                lastLocationUpdate = t

                evaluateBeaconReadings(hitBeacons, t, Instant.now().toEpochMilli(), true)
        }

        /**
         * Checking out of beacons involves suspend calls, so it runs in a coroutine on this scope.
         */
        override fun onBeaconsLost(lostBeacons: Collection<BeaconSensorReading>, location: Location) {

                launch {
                        evaluateBeaconRules(lostBeacons, location, eventsPersistence)
                }
        }

        /*
         * MRT method for evaluating the checked out beacon rules against the lost beacons.
         */
        suspend fun evaluateBeaconRules(beaconsLost: Collection<BeaconSensorReading>, location: Location, eventsPersistence: NotificationDao): ArrayList<Rule> {
                // The checkout engine returns the rules whose checked-out beacons are now lost.
                // Each of their zones is then suppressed for that rule's suppression period,
                // counted from now.
                val rulesTriggered = checkoutEngine.onBeaconsLost(beaconsLost, location, eventsPersistence)
                val now = Instant.now().toEpochMilli()
                for (r in rulesTriggered) {
                        // For example, a rule with 300 suppression seconds gives a delay of 300000
                        // ms, so the zone expires at now + 300000.
                        val delay = 1000 * RuleUtils.getSuppressionSeconds(r)
                        val expiryTime = now + delay
                        // The storage write in addZoneForMrt runs on the IO dispatcher. The
                        // in-memory map it also updates is concurrent, so no lock is needed.
                        withContext(Dispatchers.IO) {
                                addZoneForMrt(RuleUtils.getZoneId(r), expiryTime)
                        }
                }

                // The refresh is scheduled even when no rule was triggered.
                refreshScheduler.scheduleRefresh()
                return rulesTriggered
        }


        /*
         * Distance to the nearest high accuracy fence, or -1 when there is none.
         */
        fun getNearestDistance(locationUpdate: FilteredLocation): Double {
                // Taking only lock serialises this with updateRules and the evaluation bodies. The
                // method also overwrites lastUpdateTime, which TimeProvider later reports.
                synchronized(lock) {
                        lastUpdateTime = locationUpdate.time

                        // The fix becomes a circle whose radius is its accuracy, and PlanarMetrics
                        // measures the distance from that circle to the nearest indexed fence
                        // geometry.
                        val locationGeometry = Circle(locationUpdate.point, locationUpdate.accuracy.toDouble())
                        if (fencesHigh.size() != 0) {
                                removeExpiredZones(locationUpdate.time)
                                // Zones that have expired are cleared first. A null result from
                                // nearest also yields -1.
                                val nearest = fencesHigh.nearest(locationGeometry) ?: return -1.0
                                val metrics = PlanarMetrics()
                                val dist = metrics.distance(locationGeometry, nearest)
                                return dist
                        }
                        return -1.0
                }
        }


        /**
         * Replaces fences with the Fence objects whose geometry is the very object that was hit;
         * the check uses === rather than equality. evaluateLocation calls this before
         * buildFenceTriggers so that FenceFilter conditions, which read fences through
         * FenceProvider, see this update's hits.
         */
        private fun collectHitFences(geometries: Collection<Geometry>) {
                fences = HashSet()
                for (g in geometries) {
                        val rules = rulesMap.rulesFor(g)
                        for (r in rules) {
                                val filters = RuleUtils.getSpatialFilters(r)
                                for (f in filters) {
                                        if (f is FenceFilter && f.fence.geometry === g) {
                                                fences.add(f.fence)
                                        }
                                }
                        }
                }
        }

        /*
         * Method for re-evaluating the last location update.
         */
        @Synchronized
        fun reevaluateLastLocation() {
                // Does nothing until at least one update has arrived. It schedules a refresh
                // relative to the stored fix's time and re-runs fence entry evaluation only; the
                // checkout check in evaluateLocationRules is not repeated.
                if (::lastLocationUpdate.isInitialized) {
                        refreshScheduler.scheduleRefresh(lastLocationUpdate.time)
                        evaluateLocation(lastLocationUpdate, true)
                }
        }

        /**
         * Edits the rule's condition tree in place through iterator.remove, so the tree's
         * condition collections must be mutable. It recurses into nested CompositeFilter and
         * GroupFilter children of a CompositeFilter, but it strips only the direct children of a
         * GroupFilter. A condition that is itself a BeaconFilter is left for updateRules to drop.
         */
        private fun removeBeaconFilters(condition: Condition) {
                if (condition is CompositeFilter) {
                        val it = condition.conditions.iterator()
                        while (it.hasNext()) {
                                val child = it.next()
                                if (child is BeaconFilter) {
                                        it.remove()
                                } else if (child is CompositeFilter || child is GroupFilter) {
                                        removeBeaconFilters(child)
                                }
                        }
                } else if (condition is GroupFilter) {
                        val it = condition.conditions.iterator()
                        while (it.hasNext()) {
                                val f = it.next()
                                if (f is BeaconFilter) {
                                        it.remove()
                                }
                        }
                }
        }

        /**
         * A zone with no ZoneInfo counts as disabled. Rules of such a zone are then treated as
         * suppressed by isZoneSuppressed and filtered out by accept.
         */
        private fun isZoneEnabled(zoneId: String): Boolean {
                val zi = getZoneInfo(zoneId)
                return zi?.isZoneEnabled() ?: false
        }

        /**
         * Copies the readings into a new set, so later changes to the caller's collection do not
         * reach BeaconProvider.
         */
        private fun setBeacons(beacons: Collection<BeaconSensorReading>) {
                this.beacons = HashSet(beacons)
        }

        /*
         * Method that evaluates the rules against the supplied location and
         * triggers the zones of the hit fences.
         */
        @Synchronized
        fun evaluateLocation(location: FilteredLocation, verbose: Boolean): ArrayList<Rule> {

                // The method holds both the instance monitor and lock for the whole evaluation,
                // including the index searches. Those searches call back into accept.
                synchronized(lock) {

                        lastUpdateTime = location.time
                        removeExpiredZones(location.time)

                        // The fix's accuracy is tested against two ranges. normalThreshold runs
                        // from 0 to the wifi accuracy limit: with a limit of 50, an accuracy of 40
                        // passes and 60 fails. lastThreshold equals normalThreshold unless the
                        // movement type is automotive.
                        val triggerThreshold: Double = getTriggerThreshold()
                        val remoteCfg = LocationEngine.getInstance(context).remoteConfig
                        val isAutomotive = remoteCfg.movementType == MovementType.AUTOMOTIVE
                        val normalThreshold = AccuracyRange.of(0, getWifiAccuracyLimit().toLong())
                        var lastThreshold = normalThreshold
                        var checkFlags = 0

                        // The bound is truncated by toLong. For example, a trigger threshold of
                        // 25.7 gives 35.7, so the range is 0 to 35.
                        if (isAutomotive) {
                                // automotive mode accepts accuracies up to the trigger threshold plus 10
                                lastThreshold = AccuracyRange.of(0, (triggerThreshold + 10.0).toLong())
                        }

                        // lastAccurateTime advances only when the fix is both usable and inside
                        // lastThreshold.
                        if (canUseLocation() && lastThreshold.accepts(location.accuracy.toLong())) {
                                lastAccurateTime = location.time
                        }

                        // The path segment is discarded when the fixes are more than 20000 ms
                        // apart, or, outside automotive mode, more than 100 apart. This keeps a
                        // line from being drawn across a gap. For example, a previous fix at t=0
                        // and a current fix at t=25000 leaves only the point to test.
                        if (previousLocation != null &&
                                ((location.time - previousLocation!!.time > 20000) ||
                                (!isAutomotive && previousLocation!!.distanceTo(location) > 100))) {
                                previousLocation = null
                        }

                        when {
                                // An unusable location also resets the path. An accurate fix gets
                                // a full location check. An inaccurate one leaves checkFlags at 0,
                                // so it can only reach the wifi fallback.
                                !canUseLocation() -> {
                                        previousLocation = null
                                        checkFlags = FLAG_INDEPENDENT
                                }
                                lastThreshold.accepts(location.accuracy.toLong()) -> {
                                        when {
                                                // previousLocation is not advanced when a fix moves
                                                // less than 5, because it is set only in the
                                                // FLAG_LOCATION branch. The next fix is therefore
                                                // still measured from the older point, and small
                                                // moves can add up until they pass 5.
                                                previousLocation != null -> {
                                                        // An accurate fix less than 5 m from the previous
                                                        // accepted fix leaves checkFlags at 0, which sends it
                                                        // to the wifi fallback below.
                                                        if (previousLocation!!.distanceTo(location) >= 5.0) {
                                                                checkFlags = FLAG_LOCATION or FLAG_INDEPENDENT
                                                        }
                                                }
                                                else -> {
                                                        checkFlags = FLAG_LOCATION or FLAG_INDEPENDENT
                                                }
                                        }
                                }
                        }
                        // Outside automotive mode, lastThreshold equals normalThreshold. A fix
                        // rejected above is also rejected at this point, so the wifi check can
                        // only fire there for an accurate fix that moved less than 5. In
                        // automotive mode, it can also catch a fix beyond the trigger range but
                        // within the wifi limit.
                        if (checkFlags == 0) {
                                // while high rate updates have run, fall back to a wifi check
                                if (context != null) {
                                        val manager: LocationUpdateManager = LocationUpdateManager.getInstance(context)
                                        val modeTimestamp = manager.getModeTimestamp(UpdateRate.HIGH)
                                        if (modeTimestamp > 0) {
                                                // The gap is counted from the later of two times:
                                                // when the high-rate mode started, and the last
                                                // accurate fix.
                                                val lastLocationTime = max(modeTimestamp, lastAccurateTime)
                                                // For example, in automotive mode with the last
                                                // accurate fix at 100000 and the current fix at
                                                // 115000, the gap is 15000. That is not over 20000,
                                                // so no wifi check runs.
                                                if ((location.time - lastLocationTime > 20000) || (!isAutomotive)) {
                                                        // The wifi check always uses the wifi accuracy
                                                        // limit, even in automotive mode.
                                                        if (normalThreshold.accepts(location.accuracy.toLong())) {
                                                                checkFlags = checkFlags or FLAG_WIFI or FLAG_INDEPENDENT
                                                        }
                                                }
                                        }
                                }
                        }
                        // After this point, checkFlags always contains FLAG_INDEPENDENT. Only
                        // FLAG_LOCATION and FLAG_WIFI select the searches below.
                        if (checkFlags == 0) {
                                checkFlags = checkFlags or FLAG_INDEPENDENT
                        }

                        val point = location.point

                        val locationGeometry: Geometry
                        // The geometry is a segment from the previous accepted fix when one
                        // survives the resets above. A fence crossed between two fixes is then
                        // still hit. Otherwise the geometry is just the current point.
                        locationGeometry = if (previousLocation?.point != null) {
                                LineString(previousLocation!!.point, point)
                        } else {
                                point
                        }

                        var hitGeometriesHigh: MutableCollection<Geometry>? = null

                        // the path from the previous location is checked against the high accuracy fences
                        if ((checkFlags and FLAG_LOCATION) > 0) {
                                SdkLogger.log("Checking high with $locationGeometry", context, true, true)

                                // Advancing the start point here means the next accepted fix draws
                                // its segment from this one.
                                previousLocation = location
                                hitGeometriesHigh = fencesHigh.findIntersecting(locationGeometry)
                        }

                        if ((checkFlags and FLAG_WIFI) > 0) {
                                SdkLogger.log("checking wifi", context, true, true)
                                // The wifi check tests the bare point, not a path. FLAG_WIFI is
                                // added only when checkFlags was 0, so it is never set together
                                // with FLAG_LOCATION and this search cannot overwrite a path
                                // result.
                                hitGeometriesHigh = fencesHigh.findIntersecting(point)
                        }

                        SdkLogger.log("checking low", context, true, true)
                        // Low accuracy fences are searched on every update, whatever checkFlags
                        // holds. The query is the fix's accuracy circle used with findContaining,
                        // not the point or path.
                        val locationGeometryLow = Circle(point, location.accuracy.toDouble())
                        val hitGeometriesLow = fencesLow.findContaining(locationGeometryLow)

                        SdkLogger.log("EE evaluateRuleSet(): fTC=$checkFlags hitGeometriesHigh=${hitGeometriesHigh?.size} hitGeometriesLow=${hitGeometriesLow?.size}", context, true, true)

                        // The high hits are reused as the mutable result, or a new set is made
                        // when no high search ran, and the low hits are added to it.
                        val geometries = hitGeometriesHigh ?: HashSet()

                        if (hitGeometriesLow != null) {
                                geometries.addAll(hitGeometriesLow)
                        }

                        // This step must run before buildFenceTriggers, because the rule
                        // conditions evaluated there read the hit fences through FenceProvider.
                        collectHitFences(geometries)

                        // Passing checkpoint as true makes each candidate rule's full condition
                        // evaluate, including time, bearing and speed filters.
                        val bundles = buildFenceTriggers(geometries, true)
                        val rulesTriggered = triggerZones(bundles, location.time, location, verbose)

                        return rulesTriggered

                }
        }

        /*
         * Method that evaluates the rules against the supplied beacon readings.
         */
        @Synchronized
        fun evaluateBeaconReadings(hitBeaconReadings: Collection<BeaconSensorReading>, location: FilteredLocation, time: Long, verbose: Boolean): ArrayList<Rule> {
                synchronized(lock) {
                        // The time comes from the caller; onBeaconsDiscovered passes the current
                        // epoch milliseconds. setBeacons runs before buildBeaconTriggers so that
                        // BeaconFilter conditions see these readings.
                        lastUpdateTime = time
                        removeExpiredZones(time)
                        setBeacons(hitBeaconReadings)
                        val bundles = buildBeaconTriggers(hitBeaconReadings)
                        val rulesTriggered = triggerZones(bundles, time, location, verbose)
                        return rulesTriggered
                }
        }

        /**
         * onLocationChanged calls this after evaluateLocation. It returns whatever the checkout
         * engine reports, which may be null. Unlike evaluateBeaconRules, it schedules a refresh
         * only when at least one rule checked out.
         */
        suspend fun evaluateLocationRules(t: FilteredLocation, strict: Boolean, eventsPersistence: NotificationDao): ArrayList<Rule>? {
                // Check the checked out fence rules against the location.
                val triggeredRules = checkoutEngine.verifyFenceCheckout(t, strict, eventsPersistence)
                val now = Instant.now().toEpochMilli()
                if (triggeredRules != null && !triggeredRules.isEmpty()) {
                        for (r in triggeredRules) {
                                // Each checked-out rule's zone is suppressed for its suppression
                                // seconds from now. For example, 60 seconds gives an expiry of now
                                // + 60000.
                                val delay = 1000 * RuleUtils.getSuppressionSeconds(r)
                                val expiryTime = now + delay
                                withContext(Dispatchers.IO) {
                                        addZoneForMrt(RuleUtils.getZoneId(r), expiryTime)
                                }
                        }

                        refreshScheduler.scheduleRefresh()
                }
                return triggeredRules
        }

        /**
         * Each bundle holds the rules of one zone, because both bundle builders key their map by
         * zone id. A suppressed or disabled zone is skipped entirely, and its rules are left out
         * of the returned list. Every other bundle's rules are returned even when none of them has
         * an action.
         */
        @Synchronized
        private fun triggerZones(bundles: Collection<RuleBundle>, time: Long, location: FilteredLocation, verbose: Boolean): ArrayList<Rule> {

                val allTriggeredRules = ArrayList<Rule>()
                for (rb in bundles) {
                        // The first rule stands for the whole bundle when the zone id and the
                        // check-out flag are read.
                        val rule: Rule = rb.rules.iterator().next()

                        // get the zone id to check for suppressed zones
                        val zoneId: String = RuleUtils.getZoneId(rule)
                        if (isZoneSuppressed(zoneId)) {
                                continue
                        }

                        // Actions from all rules of the zone are merged into one set. Actions that
                        // are equal collapse into one, so each runs only once.
                        val actions: MutableSet<Action> = HashSet()
                        for (r in rb.rules) {
                                SdkLogger.log("rule triggered " + (r.name), context, true, true)

                                allTriggeredRules.add(r)
                                actions.addAll(r.actions)
                        }

                        // only bundles whose rules have actions are triggered
                        if (actions.size > 0) {
                                val firstSF: SpatialFilter = rb.filters.iterator().next()
                                val firstGeometry = rb.spatialObjects.iterator().next()
                                // Whether the zone checks out is decided by the first rule alone.
                                val isCheckOut = RuleUtils.isCheckOut(rule)
                                var checkout = false
                                if (isCheckOut) {
                                        // does this rule check out its fence or beacon?
                                        val firstObject = rb.spatialObjects.iterator().next()
                                        when (firstObject) {
                                                is Fence -> {
                                                        // A fence drawn as a LineString is never registered
                                                        // for checkout, so the zone is suppressed for a day
                                                        // but nothing later checks it out.
                                                        if (firstObject.geometry !is LineString) {
                                                                checkoutEngine.addCheckoutFence(rb)
                                                                checkout = true
                                                        }
                                                }
                                                is Beacon -> {
                                                        checkoutEngine.addCheckoutBeacon(rb)
                                                        checkout = true
                                                }
                                        }
                                }
                                if (verbose) {
                                        notifyZoneCheckIn(rule, actions, firstGeometry, firstSF, checkout, location)
                                }
                                // A check-out zone is suppressed for ONE_DAY_IN_SECONDS, which is
                                // 86400000 ms. Any other zone is suppressed for its rule's
                                // suppression seconds. For example, 60 seconds at time 1000000
                                // gives an expiry of 1060000.
                                val suppression = 1000L * if (isCheckOut) ONE_DAY_IN_SECONDS else RuleUtils.getSuppressionSeconds(rb.rules.iterator().next())
                                val expiryTime = time + suppression
                                val bundleZoneId: String = RuleUtils.getZoneId(rb.rules.iterator().next())
                                // Suppression is recorded even when verbose is false, so a silent
                                // evaluation still blocks the zone from triggering again.
                                addZoneForMrt(bundleZoneId, expiryTime)
                                refreshScheduler.scheduleRefresh()
                        }
                }

                return allTriggeredRules
        }

        /**
         * Writes the expiry to StorageCleaner first; a StorageException is only logged. With a
         * null context, no write happens. In both cases the in-memory map is still updated.
         */
        private fun addZoneForMrt(zoneId: String, expiryTime: Long) {
                // Persist the zone expiry
                try {
                        if (context != null)
                                StorageCleaner.getInstance(context).addZone(zoneId, expiryTime)
                } catch (e: StorageException) {
                        SdkLogger.log("Crash addZoneForMRT: " + e.message, context, true, true)
                }

                SdkLogger.log("Adding zone $zoneId for MRT. Expires at ${Instant.ofEpochMilli(expiryTime)}", context, true, true)

                // A later call for the same zone overwrites the earlier expiry, even when the new
                // one is sooner.
                zoneExpiryTimes[zoneId] = expiryTime
        }

        /**
         * Runs the zone's actions, then sends a trigger notification from an IO coroutine and, for
         * a checked-out zone, stores a pending event. For a fence, it broadcasts a zone entry.
         * Finally it calls every application notification listener. The parameter named geometry
         * holds the Fence or Beacon object itself, not its shape.
         */
        private fun notifyZoneCheckIn(rule: Rule, actions: Collection<Action>, geometry: ISpatialObject, sf: SpatialFilter, checkedOut: Boolean, location: FilteredLocation) {

                val zoneId = RuleUtils.getZoneId(rule)
                val zi = getZoneInfo(zoneId)

                val match = ZoneMatch().apply {
                        zone = zi
                        if (geometry is Fence) {
                                fence = geometry
                        } else if (geometry is Beacon) {
                                beacon = geometry
                                proximity = (sf as BeaconFilter).proximity
                        }
                }

                // The custom data comes from the first ApplicationNotificationAction found, or is
                // an empty map when there is none.
                val customData: Map<String, String> =
                        actions.filterIsInstance<ApplicationNotificationAction>()
                                .firstOrNull()?.customData ?: emptyMap()

                // The actions must include a ZoneCheckInOutAction, because first throws
                // NoSuchElementException when there is none. Its zone id and name feed both the
                // trigger notification and the pending event.
                val zicoAction = actions.filterIsInstance<ZoneCheckInOutAction>().first()

                // Run every action of the triggered rules.
                for (action in actions) {
                        val notifier = ActionNotifier(context, action, match)
                        notifier.start()
                }


                // Send a trigger notification with the triggered rules info in the background
                if(context!= null) {
                        // This work runs on this engine's scope, so it does not run after
                        // shutdown. Both the installation id and the project id must parse as
                        // UUIDs.
                        launch(Dispatchers.IO) {
                                val installationUUID =
                                        UUID.fromString(ServiceManager.getInstance(context).installationId)
                                val prefs = PrefsStore.getInstance(context)
                                // The project id comes from the stored API key, or from
                                // BluedotHelper metadata under "ApiKey" when none is stored.
                                val projectIdStr = prefs.apiKey ?: BluedotHelper.getMetaData(
                                        "ApiKey", context
                                )
                                // Get the app info and state
                                val appInfo = AppInfo.getInstance(context)
                                val appState = AppState.getInstance(context)
                                val projectUUID = UUID.fromString(projectIdStr)

                                // Each call builds a notification with a new random
                                // triggerChainId, which the pending event below reuses.
                                val triggerEventNotification = buildTriggerNotification(
                                        zicoAction,
                                        customData,
                                        geometry,
                                        sf,
                                        location,
                                        appInfo,
                                        appState,
                                        installationUUID,
                                        projectUUID
                                )

                                // log the zone name/id on entry
                                SdkLogger.log(
                                        "SDK_Zone_Triggered," + triggerEventNotification.zoneInfo.name + "," + triggerEventNotification.zoneInfo.id,
                                        context,
                                        true,
                                        true
                                )

                                // Send the notification
                                val prefsUrl = prefs.notificationUrl ?: BluedotHelper.getMetaData(
                                        "Notification Url", context
                                )
                                // The endpoint comes from the stored notification URL, or from
                                // BluedotHelper metadata when none is stored.
                                val notificationApi: NotificationApi =
                                        NotificationApiFactory.create(
                                                prefsUrl
                                        )
                                val dispatcher = NotificationDispatcher(context)

                                sendTrigger(
                                        triggerEventNotification,
                                        eventsPersistence,
                                        notificationApi,
                                        retryManager,
                                        dispatcher
                                )

                                // Pending event of a checked out zone
                                if(checkedOut) {
                                        // The zone id from the ZoneCheckInOutAction must also
                                        // parse as a UUID.
                                        val zoneInfo = NotificationZoneInfo(
                                                UUID.fromString(zicoAction.zoneId), zicoAction.zoneName,
                                                customData
                                        )
                                        // The casts hold because buildTriggerNotification chose
                                        // the event type from the same object. A Fence yields
                                        // FenceEnteredEvent entries; anything else yields one
                                        // BeaconDetectedEvent.
                                        val pendingEvent =
                                                if (geometry is Fence) {
                                                        PendingEvent.PendingFenceEvent(
                                                                zoneInfo,
                                                                triggerEventNotification.triggerChainId,
                                                                geometry,
                                                                triggerEventNotification.triggerEvents.map { it as TriggerEvent.FenceEnteredEvent })
                                                } else PendingEvent.PendingBeaconEvent(
                                                        zoneInfo,
                                                        triggerEventNotification.triggerChainId,
                                                        geometry,
                                                        triggerEventNotification.triggerEvents.first() as TriggerEvent.BeaconDetectedEvent
                                                )
                                        eventsPersistence.insertPendingEvent(
                                                pendingEvent
                                        )
                                }
                        }
                }

                // Broadcast a zone entry event for fence rules
                val fence = match.fence
                // Only fence check-ins are broadcast. The zone's shared ZoneInfo from zoneInfos
                // gets this rule's custom data set on it first.
                if (fence != null) {
                        match.zone.customData = customData
                        val info = PublicInfoHelper.getFenceInfo(fence)

                        val appFence = LocationInfo(location)
                        val event = ZoneEntryEvent(info, match.zone, appFence, checkedOut)

                        ServiceManager.getInstance(context).broadcastZoneEntry(event)
                }

                // Notify the application notification listeners
                val serviceManager = ServiceManager.getInstance(context)
                // Each listener gets a fence or a beacon callback, depending on which object the
                // match holds.
                val listenersCopy = serviceManager.applicationNotificationListeners

                for (listener in listenersCopy) {
                        if (match.beacon != null) {
                                // If beacon
                                val beaconInfo = RuleUtils.toBeaconInfo(match.beacon)

                                val p = match.beacon.location.point
                                val lat = p.latitude
                                val lon = p.longitude

                                // A beacon check-in reports the beacon's stored position, not the
                                // device fix. Both accuracy fields are set to -1 and the time is
                                // the current wall clock.
                                val appLocation =
                                        LocationInfo(
                                                lat, lon, -1.0f, -1.0f,
                                                Date().time
                                        )

                                listener.onCheckIntoBeacon(
                                        beaconInfo, match.zone, appLocation,
                                        match.proximity, customData, checkedOut
                                )
                        } else {
                                // A fence check-in reports the device fix that triggered it.
                                val appFence = LocationInfo(location)

                                // If fence
                                listener.onCheckIntoFence(
                                        PublicInfoHelper.getFenceInfo(match.fence),
                                        match.zone, appFence, customData, checkedOut
                                )
                        }
                }
        }

        // Helper function to build a TriggerEventNotification
        fun buildTriggerNotification(
                action: ZoneCheckInOutAction, zoneCustomData: Map<String, String>,
                spatialObject: ISpatialObject, filter: SpatialFilter, location: FilteredLocation,
                appInfo: AppInfo, appState: AppState, installRef: UUID, projectId: UUID, deviceInfo: DeviceInfo = DeviceInfo()
        ): TriggerEventNotification {

                // The trigger event is a fence or a beacon event according to the object's type.
                // Any object that is not a Fence is cast to Beacon, and its filter to
                // BeaconFilter. The fence, beacon and zone ids must all parse as UUIDs. deviceInfo
                // defaults to a new DeviceInfo.
                val realLocationDetails = RealLocationDetails(
                        location.point.longitude, location.point.latitude, location.accuracy,
                        Instant.ofEpochMilli(location.time),
                        location.altitude, location.altitudeAccuracy, location.bearing, location.speed
                )

                // The event carries one location entry, built from the fix that triggered it.
                val triggerEvent = when (spatialObject) {
                        is Fence -> TriggerEvent.FenceEnteredEvent(
                                fenceId = UUID.fromString(spatialObject.id),
                                fenceName = spatialObject.name,
                                locations = listOf(realLocationDetails),
                                applicationState = appState
                        )
                        else -> TriggerEvent.BeaconDetectedEvent(
                                beaconId = UUID.fromString((spatialObject as Beacon).id),
                                beaconName = spatialObject.name,
                                proximity = (filter as BeaconFilter).proximity,
                                locations = listOf(realLocationDetails),
                                applicationState = appState
                        )
                }

                // The zone id and name come from the ZoneCheckInOutAction, not from the rule.
                val zoneInfo = NotificationZoneInfo(
                        UUID.fromString(action.zoneId),
                        action.zoneName, zoneCustomData
                )

                // The notification is always of ENTRY type, and its triggerChainId is random for
                // each call.
                return TriggerEventNotification(
                        notificationType = NotificationType.ENTRY,
                        appInfo = appInfo,
                        triggerEvents = listOf(triggerEvent),
                        installRef = installRef,
                        projectId = projectId,
                        deviceInfo = deviceInfo,
                        triggerChainId = UUID.randomUUID(),
                        zoneInfo = zoneInfo
                )
        }

        /**
         * ConcurrentHashMap iterators tolerate removal while iterating, so entries can be dropped
         * mid-loop. The test is inclusive: an expiry of 1060000 is cleared by an update stamped
         * 1060000. Suppression therefore ends at the first evaluation at or after the expiry, not
         * at the expiry itself.
         */
        private fun removeExpiredZones(time: Long) {
                for ((key, value) in zoneExpiryTimes) {
                        if (time >= value) {
                                zoneExpiryTimes.remove(key)
                                StorageCleaner.getInstance(context).removeZone(key)
                        }
                }
        }

        /*
         * Method for returning the beacons near the location update
         */
        fun getNearbyBeacons(locationUpdate: FilteredLocation): HashSet<Beacon> {
                // The result is filled under lock and returned after it is released.
                val nearbyBeacons = HashSet<Beacon>()
                synchronized(lock) {
                        // The search radius is the accuracy plus the larger of maxAccuracy and
                        // accuracy times minAccuracy. With accuracy 20, minAccuracy 3 and
                        // maxAccuracy 100, the minimum is 60 and the radius is 120. With accuracy
                        // 50, the minimum is 150 and the radius is 200.
                        val minimum = locationUpdate.accuracy * getMinAccuracy()
                        val maximum = getMaxAccuracy()
                        val distance = if (maximum > minimum) {
                                maximum
                        } else {
                                minimum
                        }

                        val locationGeometry = Circle(locationUpdate.point, locationUpdate.accuracy + distance)
                        removeExpiredZones(locationUpdate.time)

                        val hitGeometries = beaconGeometries.findIntersecting(locationGeometry)
                        if (hitGeometries != null) {
                                for (g in hitGeometries) {
                                        // This scans every rule rather than using rulesMap. A
                                        // beacon counts when its geometry equals the hit geometry,
                                        // which unlike the fence lookup is ==, not ===. The
                                        // HashSet merges a beacon listed by several rules.
                                        for (r in rules) {
                                                val filters = RuleUtils.getSpatialFilters(r)
                                                for (f in filters) {
                                                        if (f is BeaconFilter) {
                                                                val beacon = f.beacon
                                                                if (beacon.geometry == g) {
                                                                        nearbyBeacons.add(beacon)
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
                return nearbyBeacons
        }

        /*
         * Returns false only when the geometry has rules and none of them is active:
         * each is suppressed, fails its time filters or has a disabled zone.
         */
        override fun accept(geometry: Geometry): Boolean {
                // The fence indices call this during their searches, because the engine is their
                // filter. An inactive geometry can therefore be skipped. A geometry with no rules
                // is accepted.
                val collection = ArrayList<Geometry>()
                collection.add(geometry)

                // Passing checkpoint as false skips each rule's full condition; only the trigger
                // filters below are checked. When one geometry belongs to several zones, only the
                // first bundle in HashMap order decides.
                val bundles = buildFenceTriggers(collection, false)
                var fFenceMatches = true
                if (bundles.size > 0) {

                        // Separate out the rules of the first trigger
                        val triggeredRules: MutableList<Rule> = bundles[0].rules.toMutableList()
                        val it = triggeredRules.iterator()
                        while (it.hasNext()) {

                                // If the rule zone is currently suppressed then remove it
                                var remove = false
                                val rule = it.next()
                                if (zoneExpiryTimes.containsKey(RuleUtils.getZoneId(rule))) {
                                        remove = true
                                }

                                // Now run the ancillary filters for the rule - eg Time of day.
                                val triggers = RuleUtils.getTriggerFilters(rule)
                                // A rule with no trigger filters passes this step, since all is
                                // true on an empty list.
                                if (remove || !triggers.all { it.evaluate(context) }) {
                                        remove = true
                                }

                                // If the rule zone is disabled remove it
                                val zoneId = RuleUtils.getZoneId(rule)
                                if (remove || !isZoneEnabled(zoneId)) {
                                        remove = true
                                }

                                if (remove) {
                                        it.remove();
                                }

                        }

                        // if there are still triggered rules then this geometry has active rules.
                        fFenceMatches = triggeredRules.size > 0
                }
                return fFenceMatches
        }

        /*
         * Groups the rules of the hit fence geometries into one bundle per zone.
         */
        private fun buildFenceTriggers(geometries: Collection<Geometry>, checkpoint: Boolean): ArrayList<RuleBundle> {

                // Rules are keyed by zone id, so several hit fences of one zone merge into one
                // bundle. The bundle is named after whichever fence is processed first.
                val bundles = HashMap<String, RuleBundle>()
                for (g in geometries) {

                        val rules = rulesMap.rulesFor(g)
                        for (r in rules) {

                                val filters = RuleUtils.getSpatialFilters(r)
                                for (f in filters) {

                                        // only the filter whose own fence geometry was hit is bundled
                                        if (f is FenceFilter && f.fence.geometry === g) {
                                                // When checkpoint is true, a rule whose full
                                                // condition fails is left out. The condition reads
                                                // fences, time, bearing and speed through the bound
                                                // providers.
                                                if (checkpoint && !r.condition.evaluate(context)) {
                                                        continue
                                                }

                                                val zoneId = RuleUtils.getZoneId(r)
                                                var rb: RuleBundle? = bundles[zoneId]
                                                if (rb == null) {
                                                        rb = RuleBundle(f.fence.id)
                                                }

                                                // add the spatial filter to the list
                                                rb.addFilter(f)
                                                rb.addRule(r)
                                                rb.addSpatialObject(f.spatialObject)

                                                bundles[zoneId] = rb
                                        }
                                }
                        }
                }
                return ArrayList<RuleBundle>(bundles.values)
        }

        /*
         * Groups the rules matching the beacon readings into one bundle per zone.
         */
        private fun buildBeaconTriggers(beacons: Collection<BeaconSensorReading>): ArrayList<RuleBundle> {

                // Matching needs the reading's beacon to equal the filter's beacon and the rule's
                // condition to pass. Unlike the fence builder, the condition is always evaluated
                // here.
                val zoneTriggers: MutableMap<String, RuleBundle> = HashMap()
                for (bsr in beacons) {
                        val rules = rulesMap.rulesFor(bsr.beacon)
                        for (r in rules) {
                                val filters = RuleUtils.getSpatialFilters(r)
                                for (f in filters) {
                                        if (f is BeaconFilter) {

                                                // work out if the beacon reading matches the rules filter
                                                var match = false
                                                if (f.beacon == bsr.beacon) {
                                                        if (r.condition.evaluate(context)) {
                                                                match = true
                                                        }
                                                }

                                                if (match) {
                                                        val zoneId: String = RuleUtils.getZoneId(r)
                                                        var rb = zoneTriggers[zoneId]
                                                        if (rb == null) {
                                                                // The first matching beacon names the zone's bundle;
                                                                // later beacons of the same zone add to it.
                                                                rb = RuleBundle(f.beacon.id)
                                                        }

                                                        rb.addFilter(f)
                                                        rb.addRule(r)
                                                        rb.addSpatialObject(f.spatialObject)

                                                        zoneTriggers[zoneId] = rb
                                                }
                                        }
                                }
                        }
                }

                return ArrayList(zoneTriggers.values)
        }


        /**
         * A linear scan returning the first ZoneInfo with this id, or null when none has it.
         */
        fun getZoneInfo(id: String): ZoneInfo? {
                return (zoneInfos.firstOrNull { it.zoneId == id })
        }

        /*
         * Binds the runtime criterion providers to the rule filters.
         */
        private fun bindCriteria(condition: Condition) {
                // Recursion goes only into CompositeFilter. A GroupFilter is given the time
                // provider, but its children are not visited here. Filter types not listed get no
                // provider.
                if (condition is CompositeFilter) {
                        for (f in condition.conditions) {
                                bindCriteria(f)
                        }
                } else if (condition is FenceFilter) {
                        condition.setCriterionProvider(CriterionKeys.Fences.name, fenceCriteria)
                } else if (condition is BeaconFilter) {
                        condition.setCriterionProvider(CriterionKeys.Beacons.name, beaconCriteria)
                } else if (condition is GroupFilter) {
                        condition.setCriterionProvider(CriterionKeys.Time.name, timeCriteria)
                } else if (condition is TimeRangeFilter) {
                        condition.setCriterionProvider(CriterionKeys.Time.name, timeCriteria)
                } else if (condition is DateFilter) {
                        condition.setCriterionProvider(CriterionKeys.Time.name, timeCriteria)
                } else if (condition is ThresholdTimeFilter) {
                        condition.setCriterionProvider(CriterionKeys.Time.name, timeCriteria)
                } else if (condition is BearingFilter) {
                        condition.setCriterionProvider(CriterionKeys.Bearing.name, bearingCriteria)
                } else if (condition is SpeedFilter) {
                        condition.setCriterionProvider(CriterionKeys.Speed.name, speedCriteria)
                }
        }

        /**
         * Clears stored events and then, under lock, rebuilds everything from the new set: rules,
         * rulesMap, the three indices, zoneInfos and beaconRulesActive. It also merges the saved
         * expiry times and hands the rules to the checkout engine. The rule objects' conditions
         * may be edited in place when BLE is unavailable.
         */
        fun updateRules(rules: Set<Rule>) {
                val zoneIds: MutableList<String> = arrayListOf()

                // Clear the stored events when the rules are updated
                if (::eventsPersistence.isInitialized) {
                        // The delete runs on IO and is not awaited, so it may finish before or
                        // after the rebuild below.
                        launch(Dispatchers.IO) {
                                eventsPersistence.deleteAll()
                        }
                }
                synchronized(lock) {
                        // Copies the given set, so removing rules does not change the caller's
                        // set, although the rules themselves are shared.
                        this.rules = HashSet(rules)

                        beaconRulesActive = false
                        rulesMap = RulesMap()
                        fencesHigh.clear()
                        fencesLow.clear()
                        beaconGeometries.clear()

                        // Without a context, beacon check-in is assumed to be available.
                        var beaconCheckInEnabled = true
                        if (context != null) {
                                val le = LocationEngine.getInstance(context)
                                beaconCheckInEnabled = le.isBleAvailable
                        }
                        val rulesIt = this.rules.iterator()


                        while (rulesIt.hasNext()) {

                                val rule = rulesIt.next()
                                val condition = rule.condition

                                if (!beaconCheckInEnabled) {
                                        // Without BLE, beacon proximity rules are dropped
                                        if (condition is BeaconFilter) {
                                                // A rule whose whole condition is a beacon filter
                                                // cannot be evaluated without BLE, so it is removed
                                                // from rules.
                                                rulesIt.remove()
                                                continue
                                        }
                                        // A rule that mixes filters keeps its other filters and
                                        // loses its beacon filters.
                                        removeBeaconFilters(condition)
                                }

                                // Bind a criterion provider to each filter where possible.
                                bindCriteria(rule.condition)
                                // The spatial filters are read after any beacon filters are
                                // stripped. Every rule is entered into rulesMap, even when its
                                // zone was already seen.
                                val filters: Set<SpatialFilter> = RuleUtils.getSpatialFilters(rule)
                                indexRuleGeometries(filters, rule)

                                // Index the geometries once per zone id
                                val zoneId: String = RuleUtils.getZoneId(rule)
                                val zoneName: String = RuleUtils.getZoneName(rule)
                                // A geometry enters the indices only through the first rule seen
                                // for each zone id. A later rule of the same zone adds nothing to
                                // fencesHigh, fencesLow or beaconGeometries, although rulesMap
                                // still maps its fences.
                                if (!zoneIds.contains(zoneId)) {
                                        for (f in filters) {
                                                if (f is FenceFilter) {
                                                        val fence = f.fence
                                                        val g = fence.geometry
                                                        // A fence with no accuracy goes into the high index.
                                                        // A fence with any other accuracy value goes into
                                                        // neither index.
                                                        if (fence.accuracy === Fence.Accuracy.High || fence.accuracy == null) {
                                                                fencesHigh.add(g)
                                                        } else if (fence.accuracy === Fence.Accuracy.Low) {
                                                                fencesLow.add(g)
                                                        }

                                                        // Each indexed fence is logged as GeoJSON tagged
                                                        // with its zone id and name.
                                                        val geoJson: String = GeoJsonConverter.toGeoJson(g, zoneId, zoneName)
                                                        SdkLogger.log("SDK_Fence_Info, geometry=$geoJson", context, false, true)
                                                } else if (f is BeaconFilter) {
                                                        if (beaconCheckInEnabled) {
                                                                val beacon = f.beacon
                                                                beaconGeometries.add(beacon.geometry)
                                                        }
                                                }
                                        }
                                        zoneIds.add(zoneId)
                                }
                        }

                        // Zones disabled in storage
                        var disabledZones: List<String?>
                        // Zones disabled in storage are disabled again on each ZoneInfo as it is
                        // rebuilt.
                        if (context != null) {
                                disabledZones = StorageCleaner.getInstance(context).disabledZones
                        } else {
                                disabledZones = ArrayList()
                        }

                        // Iterate all of the rules zones and build the fences that make up the zone
                        zoneInfos.clear()
                        // A rule without a ZoneCheckInOutAction produces no ZoneInfo, so
                        // isZoneEnabled reports its zone as disabled.
                        for (r in this.rules) {
                                val zicoAction = RuleUtils.getZoneCheckInOutAction(r)
                                val zi = if (zicoAction != null) ZoneInfo(
                                        zicoAction.zoneId,
                                        zicoAction.zoneName, zicoAction.isCheckOut
                                ) else null
                                // Only the first rule building an equal ZoneInfo adds its fences
                                // and beacons.
                                if (zi != null && !zoneInfos.contains(zi)) {
                                        val filters = RuleUtils.getSpatialFilters(r)
                                        for (f in filters) {
                                                if (f is FenceFilter) {
                                                        val fi = PublicInfoHelper.getFenceInfo(f.fence)
                                                        zi.addFence(fi)
                                                } else if (f is BeaconFilter) {
                                                        val beacon = f.beacon
                                                        // A beacon with a null or empty macAddress is left
                                                        // out of the zone info and does not set
                                                        // beaconRulesActive.
                                                        if (beacon.macAddress != null && beacon.macAddress.length > 0) {
                                                                val bi = RuleUtils.toBeaconInfo(beacon)
                                                                zi.addBeacon(bi)

                                                                beaconRulesActive = true
                                                        }
                                                }
                                        }

                                        // zicoAction cannot be null here, because zi is built only
                                        // when it is not.
                                        if (disabledZones.contains(zicoAction!!.zoneId)) {
                                                zi.disableZone()
                                        }

                                        zoneInfos.add(zi)
                                }
                        }

                        // Publish the zone infos
                        if (context != null) {
                                ServiceManager.getInstance(context).updateZoneInfoList(zoneInfos)
                        }

                        if (context != null) {
                                // Saved expiry times overwrite matching in-memory entries. Entries
                                // that exist only in memory are kept.
                                val expiryMap = StorageCleaner.getInstance(context).savedExpiryTimes
                                zoneExpiryTimes.putAll(expiryMap)
                        }

                        // The checkout engine is told last, once the indices and zone infos are
                        // complete.
                        checkoutEngine.onRulesUpdated(this.rules)

                        SdkLogger.log("SDK_Ruleset_End, rules=" + this.rules.size + " fencesHigh=" + fencesHigh.size() + " fencesLow=" + fencesLow.size(), context, true, true)
                }
        }

        /**
         * Every fence geometry and beacon of the rule is associated with it. This is the lookup
         * that both bundle builders use.
         */
        private fun indexRuleGeometries(filters: Set<SpatialFilter>, rule: Rule) {
                for (f in filters) {

                        // index fence objects with a reference to the rule
                        if (f is FenceFilter) {
                                val g = f.fence.geometry
                                rulesMap.associate(g, rule)

                                // index beacon objects with a reference to the rule
                        } else if (f is BeaconFilter) {
                                val beacon = f.beacon
                                rulesMap.associate(beacon, rule)
                        }
                }
        }


        /**
         * The in-memory ZoneInfo changes only when the zone is known, and only then is a refresh
         * scheduled. The disabled state is persisted whenever a context exists, known zone or not.
         * A StorageException is only logged.
         */
        fun setZoneDisabled(zoneId: String, disabled: Boolean) {
                val zi = zoneInfos.firstOrNull{ it.zoneId == zoneId }
                if (zi != null) {
                        if (disabled) {
                                zi.disableZone()
                        } else {
                                zi.enableZone()
                        }

                        RefreshScheduler.getInstance(context).scheduleRefresh()
                }

                if (context != null) {
                        try {
                                if (disabled) {
                                        StorageCleaner.getInstance(context).disableZone(zoneId)
                                } else {
                                        StorageCleaner.getInstance(context).enableZone(zoneId)
                                }
                        } catch (ex: StorageException) {
                                Log.e(EvaluationLogTag.tag, "setZoneDisableByApplication(): $ex")
                        }
                }
        }

        /*
         * Return true if the zone has been suppressed or is disabled
         */
        private fun isZoneSuppressed(zoneId: String): Boolean {
                // Called from triggerZones while lock is already held. A zone counts as suppressed
                // while it has any expiry entry, or when it is disabled or unknown.
                synchronized(lock) {
                        var suppressed = false
                        if (zoneExpiryTimes.containsKey(zoneId)) {
                                suppressed = true
                        } else if (!isZoneEnabled(zoneId)) {
                                suppressed = true
                        }
                        return suppressed
                }
        }

        /*
     * Runtime provider of fence objects
     */
        private inner class FenceProvider : CriteriaProvider<Set<Fence>> {
                /**
                 * Returns the engine's current set of hit fences each time it is read.
                 */
                override val value: Set<Fence>
                        get() = fences
        }

        /*
     * Runtime provider of beacon observations
     */
        private inner class BeaconProvider : CriteriaProvider<Set<BeaconSensorReading>> {
                /**
                 * Returns the engine's current set of beacon readings each time it is read.
                 */
                override val value: Set<BeaconSensorReading>
                        get() = beacons
        }

        /*
     * Runtime provider of the last update time
     */
        private inner class TimeProvider : CriteriaProvider<Date> {
                /**
                 * Wraps lastUpdateTime in a Date, so time filters see the time of the update being
                 * evaluated.
                 */
                override val value: Date
                        get() = Date(lastUpdateTime)
        }

        /**
         * Reads the bearing of the latest update each time it is asked.
         */
        private inner class BearingProvider : CriteriaProvider<Double> {
                override val value: Double
                        get() = lastLocationUpdate.bearing.toDouble()
        }

        /**
         * Reads the speed of the latest update each time it is asked.
         */
        private inner class SpeedProvider : CriteriaProvider<Double> {
                override val value: Double
                        get() = lastLocationUpdate.speed.toDouble()
        }


        /**
         * Provides the single engine instance for the process until shutdown clears it.
         */
        companion object {

                /**
                 * Marked volatile so a thread reading it outside the synchronized block sees a
                 * fully published engine.
                 */
                @Volatile
                private var INSTANCE: ZoneEngine? = null

                /**
                 * Uses double-checked locking: a second read inside the monitor stops two threads
                 * from each building an engine. The context from the call that builds the engine
                 * is kept, and later callers' contexts are ignored until shutdown.
                 */
                fun getInstance(context: Context?): ZoneEngine {

                        var instance = INSTANCE
                        if(instance == null) {
                                synchronized(this) {
                                        instance = INSTANCE
                                        if(instance == null){
                                                instance = ZoneEngine(context)
                                                INSTANCE = instance
                                        }
                                }
                        }
                        return instance!!
                }

        }

}
/**
 * The flags are separate bits so they can be combined in checkFlags.
 */
private const val FLAG_LOCATION = 1
/**
 * This bit is set only by the wifi fallback, when the location bit was not set.
 */
private const val FLAG_WIFI = 2
/**
 * Every path through evaluateLocation adds this bit.
 */
private const val FLAG_INDEPENDENT = 4


/**
 * triggerZones multiplies this by 1000L to suppress a check-out zone for 86400000 ms.
 */
private const val ONE_DAY_IN_SECONDS = 86400L
