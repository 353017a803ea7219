/*
 * Coordinates the SDK's service work: authenticating with an API key, fetching and storing a
 * remote config, then starting and stopping geo triggering and Tempo tracking. initialize
 * authenticates, fetches the config, stores it and schedules a weekly refresh. isInitialized only
 * checks for that stored config, and every start, stop and reset depends on it. startGeoTriggering
 * picks a plain service, a foreground service or periodic WorkManager work from the API level and
 * the stored notification. The service reports back through local broadcasts, which
 * handleServiceBroadcast passes to the listener lists. State shared across calls lives in static
 * listener lists, the static serviceIntent and SdkFlags.serviceRunning, which the stop paths read.
 */
package au.com.melmeren.point.net.engine;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import au.com.melmeren.model.RemoteConfig;
import au.com.melmeren.point.ApplicationNotificationListener;
import au.com.melmeren.point.BDAuthenticationError;
import au.com.melmeren.point.BDGeoTriggerError;
import au.com.melmeren.point.BDRemoteConfigError;
import au.com.melmeren.point.BDTempoError;
import au.com.melmeren.point.BluedotHelper;
import au.com.melmeren.point.CustomEventMetaDataSetError;
import au.com.melmeren.point.LocationPermissionNotGrantedError;
import au.com.melmeren.point.LocationServiceNotEnabledError;
import au.com.melmeren.point.ServiceStatusListener;
import au.com.melmeren.point.TempoInvalidDestinationIdError;
import au.com.melmeren.point.ViewStateObserver;
import au.com.melmeren.point.api.NotificationApi;
import au.com.melmeren.point.api.NotificationApiFactory;
import au.com.melmeren.point.background.GlobalConfigRefreshWorker;
import au.com.melmeren.point.model.TriggerEvent;

import com.jakewharton.threetenabp.AndroidThreeTen;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * Process-wide singleton that starts and stops geo triggering and Tempo, keeps the synced zones
 * and fans service events out to listeners and broadcasts.
 */
public final class ServiceManager {

    /**
     * Copy-on-write lists let the loops below run on a snapshot, so a listener may add or remove
     * listeners from inside its callback without disturbing the loop.
     */
    private static final CopyOnWriteArrayList<ServiceStatusListener> serviceStatusListeners = new CopyOnWriteArrayList<>();
    /**
     * Other classes read this list through getApplicationNotificationListeners, and clearState
     * empties it when geo triggering ends.
     */
    private static final CopyOnWriteArrayList<ApplicationNotificationListener> applicationNotificationListeners = new CopyOnWriteArrayList<>();
    /**
     * Static, so a STOP can reuse the intent built by an earlier start.
     */
    private static Intent serviceIntent;
    /**
     * Set once by getInstance and never reset in this class, so every caller shares this one
     * object for the life of the process.
     */
    private static ServiceManager instance;

    /**
     * Holds the application context, or null if the first getInstance call passed null.
     */
    private Context context;
    /**
     * Built once in the constructor and reused by setBootReceiverEnabled and clearState to switch
     * the same receiver on or off.
     */
    private ComponentName bootReceiverComponent;
    /**
     * Kept only in memory; saveServiceClass persists a class separately through PrefsStore.
     */
    private Class serviceClass;
    /**
     * Replaced by updateZoneInfoList and clearState. updateGeoTriggerTracking treats a non-empty
     * list as a sign that zones have been synced.
     */
    private ArrayList<ZoneInfo> zoneInfoList = new ArrayList<>();
    /**
     * Created lazily by getViewState and dropped by stopService, so each run of geo triggering
     * gets a fresh observer.
     */
    private ViewStateObserver viewStateObserver;
    /**
     * Defaults to true, so a startGeoTriggering call with no earlier choice enables the boot
     * receiver.
     */
    private boolean bootReceiverEnabled = true;

    /**
     * Both IDs start at 10001, the same value the deprecated start paths pass in.
     */
    private int geoNotificationId = 10001;
    /**
     * Overwritten by startTempo just before the Tempo service is started, so
     * getTempoNotificationId returns the ID of the latest start.
     */
    private int tempoNotificationId = 10001;
    /**
     * Set by stopGeoTriggering, read when clearState posts notifyGeoTriggeringResult, and cleared
     * by finishReset.
     */
    private GeoTriggeringStatusListener geoTriggeringListener;
    /**
     * Set only by startTempoTracking. stopTempo and notifyTempoError are the only readers, and
     * both skip it when it is null.
     */
    private TempoStatusListener tempoStatusListener;

    /**
     * Built lazily in startTempo and reused afterwards. Whether it is null is all that
     * isTempoRunning checks.
     */
    private TempoTracker tempoManager;
    /**
     * Non-null while the idle-mode receiver is registered. Both the register and unregister
     * methods use that to decide what to do.
     */
    private BroadcastReceiver idleReceiver;
    /**
     * Null until setCustomEventMetaData accepts a map of at most 20 entries.
     */
    private Map<String, String> customEventMetaData;
    /**
     * Assigned once in the constructor path. The null check in registerServiceReceiver keeps it
     * from being registered twice.
     */
    private BroadcastReceiver serviceStatusReceiver;

    /**
     * Non-null while an authentication is in flight. Each AuthenticationListener callback sets it
     * back to null, and a new initialize or a stop cancels it.
     */
    private AuthenticationManager initializer;

    /**
     * Set only through setForegroundNotification. startGeoTriggering sets it to true when it
     * starts a foreground service.
     */
    private boolean foreground;
    /**
     * Stays -1 until setRequestCode is called.
     */
    private int requestCode = -1;
    /**
     * Whether this is null decides the path on API 26+: a foreground service when a notification
     * is present, WorkManager work when it is not.
     */
    private Notification notification;

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static ServiceManager getInstance(Context context) {
        // If the very first call passes null, an instance with no context is built and kept. Later
        // calls with a real context do not repair it.
        if (instance == null) {
            instance = new ServiceManager(context);
        }
        return instance;
    }

    /**
     * With a null context every context-based field stays null, and later calls that use the
     * context will fail.
     */
    private ServiceManager(Context context) {
        if (context != null) {
            // Holding the application context keeps the singleton from retaining an activity or
            // service.
            this.context = context.getApplicationContext();
            // Points at BluedotBootReceiver in this app's package, so enabling or disabling it
            // affects only this receiver.
            bootReceiverComponent = new ComponentName(this.context, BluedotBootReceiver.class);
            // Initializes the ThreeTen time-zone data before any date and time code in the SDK
            // needs it.
            AndroidThreeTen.init(context);
            // Registering here means service status broadcasts are handled for the whole life of
            // the process, even before any start is requested.
            registerServiceReceiver();
            // Receives whichever default handler is installed at this moment.
            CrashHandler.init(context, Thread.getDefaultUncaughtExceptionHandler());
        }
    }

    /**
     * Get the version of the Blue Dot SDK
     */
    public String getVersion() { return PointServiceConstants.CURRENT_VERSION.toString(); }

    /**
     * Get notification ID used for geo triggering
     */
    int getGeoNotificationId() {
        return geoNotificationId;
    }

    /**
     * Get notification ID used for tempo tracking
     */
    int getTempoNotificationId() {
        return tempoNotificationId;
    }

    /**
     * Get a state of the application
     */
    ViewState getViewState () {
        // Created on first call only; the initial flag reflects whether a foreground notification
        // was set at that moment, and later changes to the notification do not reach it.
        if(viewStateObserver == null) {
            Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
            viewStateObserver = new ViewStateObserver(notification != null, lifecycle);
            // The lifecycle takes observers on the main thread only; Tempo and trigger notifications ask from other threads.
            new Handler(Looper.getMainLooper()).post(() -> lifecycle.addObserver(viewStateObserver));
        }
        // Right after creation the observer may not yet be attached, because the add runs later on
        // the main thread. It reports its own initial state until then.
        return viewStateObserver.getViewState();
    }

    /**
     * Returns ArrayList of all zones that the application was synchronized with.
     */
    public ArrayList<ZoneInfo> getZoneInfoList() {
        // Returns the current list object itself. A later updateZoneInfoList or clearState swaps
        // in a different list rather than changing this one.
        return zoneInfoList;
    }

    /**
     * This method is called to check if service is initialized
     *
     * @return true when service is initialized, false otherwise
     */
    public boolean isInitialized(){
        // Initialization is judged only by a stored remote config, so a config saved by an earlier
        // process also counts.
        return (RemoteConfigStore.loadConfig(context) != null);
    }

    /**
     * This method is called to verify if service is running in foreground always
     *
     * @return true if service is running in foreground always, false otherwise
     */
    boolean isForeground() {
        return foreground;
    }

    /**
     * This method is called to verify if tempo tracking is running
     *
     * @return true if tempo tracking is running, false otherwise
     */
    boolean isTempoRunning(){
        // Only checks whether a tracker has been built. stopTempoTracking calls stopTracking but
        // leaves the field set, so this keeps returning true afterwards.
        return  tempoManager != null;
    }

    /**
     * Disables the boot receiver, clears {@link #applicationNotificationListeners} and {@link #zoneInfoList}
     * and reports the result to a pending geo triggering stop listener
     */
    void clearState() {
        // A null context means the constructor received null. The component change is then
        // skipped, but the lists below are still reset.
        if (context != null) {
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            context.getPackageManager().setComponentEnabledSetting(bootReceiverComponent,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }

        // instance refers to this same object, because the constructor is private and only
        // getInstance creates one.
        if (instance != null)
        {
            if(applicationNotificationListeners != null)
                applicationNotificationListeners.clear();
            // Replaced rather than cleared, so a list previously handed out by getZoneInfoList
            // keeps its old contents.
            instance.zoneInfoList = new ArrayList<>();
        }

        if(geoTriggeringListener != null) {
            // Posted to the main looper, so the stop listener runs on the main thread after
            // clearState has returned.
            new Handler(Looper.getMainLooper()).post(this::notifyGeoTriggeringResult);
        }
    }

    /**
     * This methods stops the geo triggering service
     */
    void stopService() {
        // A stop supersedes any authentication still in progress.
        if (initializer != null) {
            initializer.cancel();
            // Cleared so the next initialize or stop does not cancel an authentication that has
            // already been cancelled.
            initializer = null;
        }
        // The flag is shared SDK state. Turning it off before sending STOP makes this block run at
        // most once per run of the service.
        if (SdkFlags.serviceRunning) {
            SdkFlags.serviceRunning = false;
            // serviceIntent is static and set only by startGeoTriggering or an earlier stop, so it
            // is null when neither has run in this process.
            if (serviceIntent == null) {
                serviceIntent = new Intent(context.getApplicationContext(), BlueDotPointService.class);
            }
            // Marks the service class as not running before the STOP action reaches it.
            BlueDotPointService.setRunning(false);
            // The STOP action is delivered to the running service through startService.
            serviceIntent.setAction("STOP");
            context.startService(serviceIntent);
            // Uses the same unique name as the periodic work, and REPLACE drops whatever is queued
            // under it, so this one-time stop request takes its place.
            startOneTimeGeoWork();
        }
        if(viewStateObserver != null) {
            Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
            // The removal runs on the calling thread, unlike the add in getViewState, which is
            // posted to the main thread.
            lifecycle.removeObserver(viewStateObserver);
            // The next getViewState registers a new observer.
            viewStateObserver = null;
        }
    }

    /**
     * This method stops the ongoing tempo event
     */
    BDError stopTempo(TriggerEvent.TempoStopEvent.StopReason stopReason){
        // The checks for an initialized SDK and an existing tracker all happen in
        // stopTempoTracking. This method only adds the listener notice.
        BDError error = stopTempoTracking(stopReason);
        // Only a stop that took place is reported as one; a refused stop returns its error.
        if (error == null && tempoStatusListener != null) {
            tempoStatusListener.tempoStopped();
        }
        return error;
    }

    /**
     * This method returns the list of {@link ApplicationNotificationListener}s
     */
    CopyOnWriteArrayList<ApplicationNotificationListener> getApplicationNotificationListeners() {
        // Returns the live list, so callers iterate over or change the same list this class fans
        // out to.
        return applicationNotificationListeners;
    }

    /**
     * This method returns the service class set by {@link #setServiceClass(Class)}
     */
    public Class getServiceClass(){
        return serviceClass;
    }

    /**
     * This method returns the request code set by {@link #setRequestCode(int)}
     */
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * @return the installation ID, generated and stored on first use
     */
    String getInstallationId() {
        // The ID is read from StorageCleaner's storage and written back there the first time, so
        // later calls in this process return the same value.
        StorageCleaner storage = StorageCleaner.getInstance(context);
        String installationId = storage.getInstallationId();
        if (installationId == null) {
            // Generated only when none is stored. startTempo later parses this value with
            // UUID.fromString.
            installationId = new InstallationIdGenerator().getID();
            storage.setInstallationId(installationId);
        }
        return installationId;
    }

    /**
     * @return custom event meta data saved by client
     */
    Map<String, String> getCustomEventMetaData() {
        // Returns the map as stored, or null if setCustomEventMetaData has never accepted one.
        return customEventMetaData;
    }

    /**
     * This method returns the foreground service notification
     */
    Notification getNotification() { return notification; }

    /**
     * Attach the supplied listener to be notified
     *
     * Calling this method with a listener already added will have no effect
     *
     * @param listener must be non-null
     */
    public void addServiceStatusListener(ServiceStatusListener listener) {
        if (listener != null) {
            // The contains check keeps a listener from being called twice for one event.
            if (!serviceStatusListeners.contains(listener)) {
                serviceStatusListeners.add(listener);
            }
        }
    }

    /**
     * Removes our reference to the listener
     */
    public void removeServiceStatusListener(ServiceStatusListener listener) {
        // Removing a listener that is not in the list, or null, leaves the list unchanged.
        serviceStatusListeners.remove(listener);
    }

    /**
     * Set request code returned by {@link #getRequestCode()}
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Attach the supplied listener to be notified of an application notification received
     *
     * Calling this method with a listener already added will have no effect
     *
     * @param listener must be non-null
     */
    public void addApplicationNotificationListener(ApplicationNotificationListener listener) {
        if (listener != null) {
            if (!applicationNotificationListeners.contains(listener)) {
                applicationNotificationListeners.add(listener);
            }
        }
    }

    /**
     * Removes our reference to the listener
     */
    public void removeApplicationNotificationListener(ApplicationNotificationListener listener) {
        // A null listener is ignored rather than passed to remove.
        if (listener != null) {
            applicationNotificationListeners.remove(listener);
        }
    }

    /**
     * This methods sets the service class returned by {@link #getServiceClass()}
     */
    public void setServiceClass(Class zClass){
        serviceClass = zClass;
    }

    /**
     * The listeners are called before the broadcast is sent, both on the caller's thread.
     */
    void updateZoneInfoList(ArrayList<ZoneInfo> zoneInfoList) {
        // Stores the caller's list itself; later changes to that list show up here.
        this.zoneInfoList = zoneInfoList;

        for (ServiceStatusListener listener : serviceStatusListeners) {
            listener.onRuleUpdate(zoneInfoList);
        }

        // Zone updates, entries and exits share one action; receivers tell them apart by which
        // extra is present.
        Intent bdRuleIntent = new Intent("io.bluedot.point.GEOTRIGGER");
        // An ArrayList matches the Serializable overload of putExtra, so the list is serialized
        // into the intent under the zoneInfo key.
        bdRuleIntent.putExtra("zoneInfo", zoneInfoList);
        broadcastIntent(bdRuleIntent);
    }

    /**
     * Each entry gets its own intent and broadcast. Receivers read the event under the zoneEntry
     * key.
     */
    void broadcastZoneEntry(ZoneEntryEvent zoneEntry){
        Intent bdRuleIntent = new Intent("io.bluedot.point.GEOTRIGGER");
        bdRuleIntent.putExtra("zoneEntry", zoneEntry);
        broadcastIntent(bdRuleIntent);
    }

    /**
     * Works like broadcastZoneEntry, but puts the event under the zoneExit key.
     */
    void broadcastZoneExit(ZoneExitEvent zoneExit){
        Intent bdRuleIntent = new Intent("io.bluedot.point.GEOTRIGGER");
        bdRuleIntent.putExtra("zoneExit", zoneExit);
        broadcastIntent(bdRuleIntent);
    }

    public void saveServiceClass(Class zClass){
        // Persists the class through PrefsStore, unlike setServiceClass, which only keeps it in
        // memory.
        PrefsStore.Companion.getInstance(context).registerService(zClass);
    }

    public void updateGeoTriggerTracking(String zoneId, boolean disabled) {
        // Does nothing unless the service flag shows geo triggering is running. The change is
        // dropped, not queued for later.
        if (SdkFlags.serviceRunning) {
            // Nothing is changed until at least one zone has been synced.
            if (zoneInfoList.size() > 0) {
                ZoneEngine engine = ZoneEngine.Companion.getInstance(context);
                // The zone engine keeps the disabled state, and this class records nothing about
                // it.
                engine.setZoneDisabled(zoneId, disabled);
            }
        }
    }

    private void registerIdleReceiver() {
        // The idle-mode action and isDeviceIdleMode exist only from API 23; the null check keeps a
        // second registration from happening.
        if(Build.VERSION.SDK_INT >= 23 && idleReceiver == null) {
            // The receiver's only effect is a log line. It changes no SDK state.
            idleReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(action)) {
                        // Stays "Unknown" when the power service cannot be obtained, so the log
                        // still records that the mode changed.
                        String idleMode = "Unknown";

                        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        if (manager != null) {
                            // For example, entering Doze logs "Idle mode changed, in idle mode:
                            // true".
                            idleMode = String.valueOf(manager.isDeviceIdleMode());
                        }

                        String message = "Idle mode changed, in idle mode: " + idleMode;
                        SdkLogger.log(message, context, true, true);
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
            // Registered on the application context and stays active until unregisterIdleReceiver
            // runs after a service stop.
            context.registerReceiver(idleReceiver, intentFilter);
        }
    }

    private void registerServiceReceiver() {
        // Called only from the constructor, and the null check keeps a repeated call from
        // registering a second receiver.
        if(serviceStatusReceiver == null) {
            IntentFilter filter = new IntentFilter();
            // These three actions are the status messages the service sends, and
            // handleServiceBroadcast tells them apart by action.
            filter.addAction("bluedot_point_service_stopped");
            filter.addAction("bluedot_point_service_started_successful");
            filter.addAction("bluedot_point_service_error");

            serviceStatusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Status broadcasts are handled one at a time under the listener list's
                    // monitor.
                    synchronized (serviceStatusListeners) {
                        handleServiceBroadcast(intent);
                    }
                }
            };
            // Registered with LocalBroadcastManager, so only broadcasts sent inside this process
            // reach it.
            LocalBroadcastManager.getInstance(context).registerReceiver(serviceStatusReceiver, filter);
        }
    }

    /**
     * Used only when geo triggering must run on API 26+ without a notification for a foreground
     * service.
     */
    private void startPeriodicGeoWork()  {
        // 15 minutes is the shortest interval WorkManager allows for periodic work.
        PeriodicWorkRequest work = new PeriodicWorkRequest.Builder(GeoTriggeringWorker.class,
                            15, TimeUnit.MINUTES).build();
        // KEEP leaves an already scheduled job untouched, so repeated starts do not reset its
        // timer.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("GEOTRIGGERING_WORK",
                    ExistingPeriodicWorkPolicy.KEEP, work);
    }

    private void startOneTimeGeoWork() {
        // The input carries stopGeoTriggering set to true, so the worker can tell a stop request
        // from a periodic run.
        Data inputData = new Data.Builder().putBoolean("stopGeoTriggering",true).build();
        OneTimeWorkRequest work =  new OneTimeWorkRequest.Builder(GeoTriggeringWorker.class)
                    .setInputData(inputData)
                    .build();
        // Shares the GEOTRIGGERING_WORK name with startPeriodicGeoWork, so REPLACE cancels the
        // periodic job in favour of this request.
        WorkManager.getInstance(context).enqueueUniqueWork("GEOTRIGGERING_WORK",
                ExistingWorkPolicy.REPLACE, work);
    }

    /**
     * LocalBroadcastManager delivers on the main looper, so this runs on the main thread, inside
     * the receiver's synchronized block.
     */
    private void handleServiceBroadcast(Intent intent) {
        String action = intent.getAction();
        if ("bluedot_point_service_started_successful".equals(action)) {
            for (ServiceStatusListener listener : serviceStatusListeners) {
                listener.onBlueDotPointServiceStartedSuccess();
            }
            // The idle receiver is registered only after the service confirms a start, and it is
            // unregistered on the matching stop broadcast.
            registerIdleReceiver();
        }
        else if ("bluedot_point_service_error".equals(action)) {
            // A missing extra gives null. Notification is then skipped, and the instanceof test
            // below is false as well.
            BDError error = intent.getParcelableExtra("bluedot_error");
            if (error != null)
            {
                notifyServiceError(error);
            }
            // An authentication error is reported to listeners first and then triggers a full
            // reset, whose outcome is only logged.
            if(error instanceof BDAuthenticationError) {
                SdkLogger.log("Resetting SDK due to " + error.getReason(), context, true, true);
                resetSdk(resetError -> logResetResult(resetError));
            }
        }
        else if ("bluedot_point_service_stopped".equals(action)) {
            // Listeners hear the stop before the list is emptied, so each one gets this final
            // callback.
            for (ServiceStatusListener listener : serviceStatusListeners) {
                listener.onBlueDotPointServiceStop();
            }
            // All status listeners are dropped on stop; they must be added again for the next
            // start.
            serviceStatusListeners.clear();
            unregisterIdleReceiver();
        }
    }

    /**
     * Logs the error, tells every status listener, then broadcasts it under the service action
     * with the same error object.
     */
    private void notifyServiceError(BDError error) {
        logError(error);
        for (ServiceStatusListener listener : serviceStatusListeners) {
            listener.onBlueDotPointServiceError(error);
        }

        Intent geoTriggerIntent = new Intent("io.bluedot.point.SERVICE");
        geoTriggerIntent.putExtra("serviceError", error);
        broadcastIntent(geoTriggerIntent);
    }

    /**
     * Only the single listener stored by startTempoTracking is told. The
     * TempoServiceStatusListener given to startTempo is not.
     */
    private void notifyTempoError(BDError error) {
        logError(error);
        if (tempoStatusListener != null) {
            tempoStatusListener.tempoStartError(error);
        }

         // Sent under its own Tempo action with the tempoError key, so receivers can separate it
         // from geo trigger errors.
         Intent tempoIntent = new Intent("io.bluedot.point.TEMPO");
         tempoIntent.putExtra("tempoError", error);
         broadcastIntent(tempoIntent);
    }

    /**
     * Always reports success. clearState posts this only when a stop listener is stored, so the
     * field is non-null when it runs.
     */
    private void notifyGeoTriggeringResult() {
        geoTriggeringListener.onGeoTriggeringResult(null);
    }

    private void unregisterIdleReceiver() {
        // A null context means nothing could have been registered, and unregisterReceiver would
        // fail without one.
        if (context == null) {
            return;
        }

        if(Build.VERSION.SDK_INT >= 23 && idleReceiver != null) {
                try {
                    // The field is cleared only after a successful unregister. If it fails, the
                    // field stays set, and registerIdleReceiver will not register a second
                    // receiver.
                    context.unregisterReceiver(idleReceiver);
                    idleReceiver = null;
                }
                catch (Exception e)
                {
                    // The exception is only logged. The stop broadcast handling goes on as normal.
                    String msg = "Error unregistering idleStatusReceiver: " + e.getMessage();
                    SdkLogger.log(msg, context, true, true);
                }
            }
    }

    /**
     * Only stores the values. Nothing is shown or started here; startGeoTriggering,
     * startTempoTracking and getViewState read the stored notification later.
     */
    public void setForegroundNotification(Notification notification, boolean alwaysOnForeground) {
        this.notification = notification;
        this.foreground = alwaysOnForeground;
    }

    /**
     * Combines initialize and startGeoTriggering, reporting both outcomes through the one
     * ServiceStatusListener.
     */
    public void startService(String apiKey, final ServiceStatusListener listener, boolean enableBootReceiver, String config) {

        PrefsStore prefsStore = PrefsStore.Companion.getInstance(context);
        // Only a non-null config overwrites the stored global config URL. A null leaves the
        // earlier value in place.
        if (config != null) {
            prefsStore.setGlobalConfigUrl(config);
        }
        // Added without the duplicate check used by addServiceStatusListener.
        serviceStatusListeners.add(listener);

        // The geo start runs only from the initialize callback, so it always follows
        // authentication and the config fetch.
        initialize(apiKey, error -> handleForegroundStart(listener, enableBootReceiver, error));
    }

    private void handleForegroundStart(ServiceStatusListener listener, boolean enableBootReceiver, BDError error) {
        // On failure the boot receiver choice is not applied and geo triggering is not started.
        // The listener gets the initialize error directly.
        if(error != null) {
            listener.onBlueDotPointServiceError(error);
        } else {
            setBootReceiverEnabled(enableBootReceiver);
            // Uses the fixed ID 10001 and whatever notification was set earlier; with no
            // notification on API 26+ geo triggering runs as periodic work.
            startGeoTriggering(10001, notification, result -> notifyServiceStartResult(listener,result));
        }
    }

    /**
     * Turns the geo start result into the two ServiceStatusListener callbacks. Null means success,
     * and anything else goes to onBlueDotPointServiceError.
     */
    private static void notifyServiceStartResult(ServiceStatusListener listener, BDError error) {
        if (error == null) {
            listener.onBlueDotPointServiceStartedSuccess();
        } else {
            listener.onBlueDotPointServiceError(error);
        }
    }

    public void initialize(String apiKey, final InitializationResultListener listener) {

        // A newer call supersedes any authentication still running.
        if (initializer != null) {
            initializer.cancel();
        }
        final PrefsStore prefs = PrefsStore.Companion.getInstance(context);
        // Stored before authenticating because onSuccess reads the key back from the preferences.
        prefs.setApiKey(apiKey);

        // Each callback first sets initializer back to null, which marks that no authentication is
        // in flight.
        AuthenticationListener authenticationListener = new AuthenticationListener() {
            @Override
            public void onSuccess() {
                initializer = null;
                final URL configUrl = prefs.getConfigUrl();
                final String key = prefs.getApiKey();
                // A successful authentication with no stored config URL still ends initialization
                // with an authentication error, and no config is fetched.
                if(configUrl == null) {
                    BDAuthenticationError error = new BDAuthenticationError("Config URL is empty");
                    listener.onInitializationFinished(error);
                } else {
                    // UUID.fromString throws IllegalArgumentException if the stored API key is not
                    // in UUID form.
                    RemoteConfigFetcher.INSTANCE
                            .fetchRemoteConfigAsync(configUrl, UUID.fromString(key), (config, error)
                                    -> onRemoteConfig(listener, config, error));
                }
            }

            // Errors from the config fetch are passed on unchanged. In that case nothing is stored
            // and no refresh is scheduled.
            private Unit onRemoteConfig(InitializationResultListener listener, RemoteConfig config, BDRemoteConfigError error) {
                if(error != null) {
                    listener.onInitializationFinished(error);
                    // Returning null satisfies the Kotlin callback's Unit return type from Java.
                    return null;
                }
                // A fetch with neither config nor error still succeeds, using a default config.
                if(config == null) {
                    config = new RemoteConfig();
                }
                // Hands the config to RemoteConfigStore. isInitialized reads it back through
                // loadConfig, so after this step the SDK counts as initialized.
                RemoteConfigStore.schedule(config, context);
                // The config is refreshed every 7 days; the first run is delayed 7 days because a
                // config was just fetched, and KEEP preserves an existing schedule across
                // re-initialization.
                PeriodicWorkRequest work =
                        new PeriodicWorkRequest.Builder(GlobalConfigRefreshWorker.class,
                            7, TimeUnit.DAYS)
                             .setInitialDelay(7, TimeUnit.DAYS)
                             .setConstraints(BluedotHelper.getWorkConstraints())
                                .build();
                WorkManager.getInstance(context)
                        .enqueueUniquePeriodicWork("GLOBAL_CONFIG_WORK",
                                ExistingPeriodicWorkPolicy.KEEP, work);
                // The caller hears success only after the config is stored and the weekly refresh
                // is queued.
                listener.onInitializationFinished(null);
                SdkLogger.log("Initialised with " + config.toString(),context, true, true);
                return null;
            }

            @Override
            public void onFailure(BDAuthenticationError error) {
                // Failure and error are handled the same way: both end initialization with the
                // authentication error they receive.
                initializer = null;
                listener.onInitializationFinished(error);
            }

            @Override
            public void onError(BDAuthenticationError error) {
                initializer = null;
                listener.onInitializationFinished(error);
            }
        };

        // A new manager is created for every call, so a cancelled one is never reused.
        initializer = new AuthenticationManager();
        initializer.authenticate(apiKey, authenticationListener, context);
    }

    private void logError(BDError error) {
        // For example, reason "timeout" with isFatal false logs "Error: timeout", then "isFatal:
        // false" on the next line.
        String msg = "Error: " + error.getReason() + "\nisFatal: " + error.isFatal();
        SdkLogger.log(msg, context, true, true);
    }

    public boolean saveSetting(String title){
        // Returns the boolean result of StorageCleaner's save.
        return StorageCleaner.getInstance(context).saveSetting(title);
    }

    public void setCustomEventMetaData(Map<String, String> customEventMetaData) {
        // More than 20 entries are rejected through the service error path and the previous
        // metadata stays in place; exactly 20 is accepted. A null map fails on size().
        if(customEventMetaData.size() > 20) {
            this.notifyServiceError(new CustomEventMetaDataSetError());
        }else {
            // The map is stored by reference, so later changes the caller makes to it show up here
            // without a size check.
            this.customEventMetaData = customEventMetaData;
        }
    }

    void startGeoTriggering(int notificationId, Notification notification,
                            final GeoTriggeringStatusListener listener) {
        // The ID is recorded even when the start is refused below.
        geoNotificationId = notificationId;
        // The same check runs before every start, stop and reset, so a stored config from an
        // earlier process also allows a start.
        if (!isInitialized()) {
            listener.onGeoTriggeringResult(new BDGeoTriggerError("Bluedot service not initialized"));

        } else {
            // Permission is checked on every start, so a permission withdrawn after an earlier
            // start is caught here.
            LocationPermission permission = BluedotHelper.getLocationPermission(context);
            // RESTRICTED is reported as location services being off; DENIED as a missing
            // permission.
            if (permission == LocationPermission.RESTRICTED) {
                listener.onGeoTriggeringResult(new LocationServiceNotEnabledError(false));
            } else if (permission == LocationPermission.DENIED) {
                listener.onGeoTriggeringResult(new LocationPermissionNotGrantedError());
            } else {
                // Reapplies the last boot receiver choice so the component state matches it.
                setBootReceiverEnabled(bootReceiverEnabled);
                // From API 26 a background app may not start a plain background service, so the
                // service is started in the foreground only when a notification exists; otherwise
                // periodic work takes over.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // The background_mode extra passes the boot receiver choice on to the service.
                    serviceIntent = new Intent(context, BlueDotPointService.class);
                    serviceIntent.putExtra("background_mode", bootReceiverEnabled);
                    context.startService(serviceIntent);
                } else if(notification != null) {
                    // Stores the notification and sets foreground to true, so a later
                    // stopGeoTriggering takes the service STOP branch instead of the work branch.
                    setForegroundNotification(notification, true);
                    serviceIntent = new Intent(context, BlueDotPointService.class);
                    serviceIntent.putExtra("background_mode", bootReceiverEnabled);
                    context.startForegroundService(serviceIntent);
                } else {
                        // No service is started on this path, and SdkFlags.serviceRunning is not
                        // set here.
                        startPeriodicGeoWork();
                }
                // Success means the start was requested; the service confirms later through the
                // status broadcast.
                listener.onGeoTriggeringResult(null);
            }
        }
    }

    void stopGeoTriggering(GeoTriggeringStatusListener listener) {
        // When the SDK is not initialized, a stop reports an authentication error, whereas
        // startGeoTriggering reports a geo trigger error for the same case.
        if(!isInitialized()){
            BDAuthenticationError error = new BDAuthenticationError("Bluedot service is not initialized");
            listener.onGeoTriggeringResult(error);
        } else if (!SdkFlags.serviceRunning) {
            listener.onGeoTriggeringResult(new BDGeoTriggerError("Geo trigger is not running"));
        } else {
            // Kept so clearState can report the outcome once the service has actually stopped.
            this.geoTriggeringListener = listener;
            // Mirrors the start branches: without a notification on API 26+ geo triggering ran as
            // work, so it is stopped by work and answered at once.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notification == null) {
                startOneTimeGeoWork();
                // This branch answers at once. The service branch answers later, when clearState
                // posts notifyGeoTriggeringResult.
                listener.onGeoTriggeringResult(null);
            }
            else{
                if (serviceIntent == null) {
                    serviceIntent = new Intent(context.getApplicationContext(), BlueDotPointService.class);
                }
                // Unlike stopService, this path leaves SdkFlags.serviceRunning unchanged.
                BlueDotPointService.setRunning(false);
                serviceIntent.setAction("STOP");
                context.startService(serviceIntent);
            }

        }

    }

    private void setBootReceiverEnabled(boolean enable) {
        // Remembered so the next startGeoTriggering can apply it again and pass it to the service
        // as background_mode.
        bootReceiverEnabled = enable;
        // DONT_KILL_APP keeps the running process alive while the receiver is toggled.
        int flag = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        context.getPackageManager().setComponentEnabledSetting(bootReceiverComponent,
                flag,
                PackageManager.DONT_KILL_APP);
    }

    void startTempo(String destinationId, int notificationId, Notification notification, final TempoServiceStatusListener listener) {
        // The checks run in order: initialized SDK, location permission, then a non-empty
        // destination ID. Only the first failure is reported.
        if (!isInitialized()) {
            listener.onTempoResult(new BDAuthenticationError("Bluedot Service is not initialized"));
        } else {
            LocationPermission permission = BluedotHelper.getLocationPermission(context);
            if(permission == LocationPermission.RESTRICTED) {
                listener.onTempoResult(new LocationServiceNotEnabledError(false));
            } else if (permission == LocationPermission.DENIED) {
                listener.onTempoResult(new LocationPermissionNotGrantedError());
            } else if (destinationId.isEmpty()) {
                listener.onTempoResult(new TempoInvalidDestinationIdError());
            } else {
                Intent i = new Intent(context, TempoTrackingService.class);
                // The notification goes to the service inside the intent, so the service can show
                // it when it comes to the foreground.
                i.putExtra("Notification", notification);
                // Stored before the service starts, so getTempoNotificationId already returns the
                // new ID when the service asks for it.
                tempoNotificationId = notificationId;
                // API 26+ requires a foreground start, which the service must follow by showing
                // the passed notification.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    context.startForegroundService(i);
                else
                    context.startService(i);

                // One tracker is reused for later starts; its API key, URL and retry settings are
                // read only when it is first built.
                if (tempoManager == null) {
                    TempoLocationTracker locationTracker = new TempoLocationTracker(context);
                    PrefsStore prefs = PrefsStore.getInstance(context);
                    String notificationUrl = prefs.getNotificationUrl();
                    String apiKey = prefs.getApiKey();

                    // A missing key or URL is passed to handleMissingValue, and the method returns
                    // before startTracking. tempoManager stays null, so the next start tries to
                    // build it again.
                    if (apiKey == null) {
                        BluedotHelper.handleMissingValue("ApiKey", context);
                        return;
                    }

                    if (notificationUrl == null) {
                        BluedotHelper.handleMissingValue("Notification Url", context);
                        return;
                    }

                    // The notification API is bound to the URL read at build time. Later URL
                    // changes do not reach a tracker that already exists.
                    NotificationApi notificationApi = NotificationApiFactory.Companion.create(notificationUrl);
                    // The installation ID must be in UUID form or fromString throws.
                    UUID installationId = UUID.fromString(getInstallationId());
                    NotificationDispatcher logger = new NotificationDispatcher(context);
                    ContextStateSource source = new ContextStateSource(context);
                    // Non-fatal errors go to the Tempo listener and Tempo broadcast; fatal ones go
                    // through the service error path.
                    ErrorCallback errorCallback = new ErrorCallback() {
                        @Override
                        public void onError(BDError error) {
                            notifyTempoError(error);
                        }

                        @Override
                        public void onFatalError(BDError error) {
                            notifyServiceError(error);
                        }
                    };

                    // Not null here, because isInitialized already found a stored config.
                    RemoteConfig config = RemoteConfigStore.loadConfig(context);
                    // Retry interval and expiration come from the Tempo section of the stored
                    // config and are fixed for this tracker's lifetime.
                    long retryInterval = config.getTempoConfig().getRetryInterval();
                    long retryExpiration = config.getTempoConfig().getRetryExpiration();
                    tempoManager = new TempoTracker(locationTracker, installationId,
                      apiKey, source, notificationApi, logger,
                            errorCallback, retryInterval, retryExpiration);
                }
                // The listener goes to the tracker, so the success or error for a start that
                // passed the checks comes from startTracking.
                tempoManager.startTracking(destinationId, listener);
            }
        }
    }

    void setTempoManager(TempoTracker tempoManager) {
        // Replaces the tracker directly and skips the build in startTempo. A null here makes
        // isTempoRunning false.
        this.tempoManager = tempoManager;
    }

    BDError stopTempoTracking(TriggerEvent.TempoStopEvent.StopReason stopReason){
        if (!isInitialized()) {
            return new BDAuthenticationError("Bluedot Service is not initialized");
        } else {
            // No tracker means Tempo was never started in this process, and that is reported as an
            // error rather than ignored.
            if (tempoManager == null) {
                return new BDTempoError("Error while stopping Tempo, it is not running");
            } else {
                // The stop reason goes on to the tracker unchanged. For example, resetSdk passes
                // SDK_LOGOUT.
                tempoManager.stopTracking(stopReason);
                return null;
            }
        }
    }

    public void startTempoTracking(String destinationId, final TempoStatusListener statusListener) {
        // The deprecated path depends on a notification having been set beforehand.
        if (notification == null) {
            statusListener.tempoStartError(new BDTempoError("To use deprecated startTempoTracking foreground Notification " +
                    "should provided using ServiceManager.setForegroundServiceNotification" +
                    "(Notification notification, boolean targetAllAPIs)"));
            return;
        }
        // Adapts the single-callback Tempo result to the two callbacks of the TempoStatusListener.
        TempoServiceStatusListener listener = error -> notifyTempoStartResult(statusListener, error);
        // Stored before the start so stopTempo and notifyTempoError can reach this listener later.
        this.tempoStatusListener = statusListener;
        // Always uses the fixed notification ID 10001.
        startTempo(destinationId, 10001, notification, listener);
    }

    private static void notifyTempoStartResult(TempoStatusListener listener, BDError error) {
        if (error == null) {
            listener.tempoStarted();
        } else {
            listener.tempoStartError(error);
        }
    }

    public void resetSdk(final ResetResultReceiver receiver) {
        // A reset needs a stored config. Without one, the receiver gets an error and nothing is
        // cancelled.
        if (!isInitialized()) {
            receiver.onResetFinished(new BDAuthenticationError("Bluedot Service is not initialized"));
        } else {
            // The config refresh is cancelled first so it cannot run during or after the reset.
            WorkManager.getInstance(context).cancelUniqueWork("GLOBAL_CONFIG_WORK");
            if (tempoManager != null) {
                // The stop result is ignored, so the reset goes on whether or not Tempo stopped
                // cleanly.
                stopTempoTracking(TriggerEvent.TempoStopEvent.StopReason.SDK_LOGOUT);
            }

            // With geo triggering stopped the reset runs immediately; otherwise it waits for the
            // stop result.
            if (!GeoTriggeringService.isRunning()) {
                // This checks GeoTriggeringService.isRunning, whereas stopGeoTriggering checks
                // SdkFlags.serviceRunning. If the two differ, the stop answers with an error and
                // finishReset still resets.
                new ResetCoordinator().reset(context, receiver);
            } else {
                // The stop listener becomes geoTriggeringListener, so the reset waits for
                // clearState or for the immediate answer on the work path.
                stopGeoTriggering(error -> finishReset(receiver,error));
            }
        }
    }

    private void finishReset(ResetResultReceiver receiver, BDError error) {
        // Runs even when the stop reported an error; that error is not passed on.
        new ResetCoordinator().reset(context, receiver);
        // Cleared so a later clearState does not report to this listener again.
        geoTriggeringListener = null;
    }

    private void logResetResult(BDError error) {
        if (error != null) {
            // The messages are only logged, because the automatic reset after an authentication
            // error has no caller to report to.
            String msg = "Error during error reset " + error.getReason();
            SdkLogger.log(msg, context, true, true);
        } else {
            SdkLogger.log("Successfully reset due to error", context, true, true);
        }
    }

    /** Sends the intent through the LocalBroadcastManager and explicitly to every matching
     * broadcast receiver declared in this application's package.
     *
     * @param intent is the Intent holding and action and extra of the event to be broadcast
     */
    private void broadcastIntent(Intent intent) {
        // Reaches receivers registered in this process through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        /** sending an explicit copy of the intent to each matching receiver of this package */
        PackageManager packageManager = context.getPackageManager();
        // From API 26 implicit broadcasts do not reach manifest-declared receivers, so each
        // matching receiver in this package gets an explicit copy, and receivers of other packages
        // get nothing.
        final List<ResolveInfo> matches = packageManager.queryBroadcastReceivers(intent, 0);
        // Only receivers whose package matches this app's package name are targeted.
        String packageName = context.getPackageName();

        for(ResolveInfo resolveInfo: matches){
            if(packageName.equals(resolveInfo.activityInfo.packageName)) {
                // A copy keeps the shared intent free of a component for the next iteration.
                Intent targetedIntent = new Intent(intent);
                // The component is named from the receiver's own application package and class
                // name, making the broadcast explicit.
                targetedIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name));
                // Sent with the app context's sendBroadcast, so each matching manifest receiver
                // gets the event on API 26+ too.
                context.sendBroadcast(targetedIntent);
            }
        }
    }

    public void setGlobalMetaData(Map<String, String> syncData){
        // Ignored when the service flag is off. The map is not kept for a later start.
        if (SdkFlags.serviceRunning) {
            ProximityEngine.getInstance(context).handleSyncRequest(syncData);
        }
    }

    /**
     * This method is called to show the notification on notification bar
     *
     * @param smallIconResourceId is the resource id of small icon
     * @param title is the title of our notification
     * @param text is the body of our notification
     * @param pendingIntent is the intent to launch when user interact with notification
     */
    @Deprecated
    public void showNotification(int smallIconResourceId, String title,
                                String text, PendingIntent pendingIntent, boolean alwaysOnForeground) {

        // -1 selects a built-in platform icon.
        int id = smallIconResourceId == -1 ? android.R.drawable.ic_notification_overlay : smallIconResourceId;
        // Every argument except the icon ID is used as given, so title and text are not checked
        // for null here.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setSmallIcon(id);
        // Texts under 50 characters show as one line; longer ones use BigTextStyle so the full
        // text appears when expanded, with no collapsed content text set.
        if(text.length() < 50){
            // For example, a 49-character text stays as the content text, while a 50-character
            // text goes into BigTextStyle instead.
            builder.setContentText(text);
        }else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(text);
            builder.setStyle(bigTextStyle);
        }
        // With no pending intent, tapping the notification opens nothing.
        if(pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        // The notification is only stored; it is shown when a foreground service is started with
        // it.
        setForegroundNotification(builder.build(), alwaysOnForeground);
    }
}
