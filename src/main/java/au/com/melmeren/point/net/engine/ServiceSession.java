/*
 * Tracks one SDK session shared by the service and app lifecycle hooks. Creating the singleton
 * starts the location engine and sets sessionStarted. onServiceStart and onAppStart register
 * application listeners and log the session start, and the service path also enters the
 * foreground. onServiceDestroy and onAppStop end the session: the engine stops, retries are
 * cancelled, the log is cleared and the instance is dropped, so the next getInstance creates a new
 * session and starts the engine again.
 */
package au.com.melmeren.point.net.engine;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import au.com.melmeren.point.ApplicationNotificationListener;
import au.com.melmeren.point.BluedotHelper;
import au.com.melmeren.point.ServiceStatusListener;
import au.com.melmeren.point.background.WorkManagerRetryScheduler;

final class ServiceSession {

    private static ServiceSession instance;

    private Context context;

    private final LocationEngine locationEngine;

    /**
     * These static flags outlive the instance. foregroundStarted records the foreground flag read
     * at service start, and stopForegroundService acts only while it is true.
     */
    static boolean sessionStarted = false;
    static boolean foreground = false;
    private static boolean foregroundStarted = false;

    private ServiceSession(Context context) {
        sessionStarted = true;
        this.context = context.getApplicationContext();
        locationEngine = LocationEngine.getInstance(context);
        locationEngine.start();
        SdkLogger.log("BlueDot service created.", context, true, true);
    }

    public static void setForeground(boolean foreground) {
        ServiceSession.foreground = foreground;
    }

    /**
     * The application context is used as a listener only if it implements that interface;
     * otherwise null is passed to ServiceManager. In the log, true means that listener is missing.
     */
    private void registerListeners(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        ApplicationNotificationListener applicationNotificationListener = null;
        if (this.context instanceof ApplicationNotificationListener) {
            applicationNotificationListener = (ApplicationNotificationListener) this.context;
        }
        ServiceStatusListener serviceStatusListener = null;
        if (this.context instanceof ServiceStatusListener) {
            serviceStatusListener = (ServiceStatusListener) this.context;
        }

        SdkLogger.log("-- IN SERVICE " +
                "ApplicationNotificationListener: " + (applicationNotificationListener == null) + " " +
                "ServiceStatusListener: " + (serviceStatusListener == null), this.context, true, true);
        ServiceManager.getInstance(this.context).addApplicationNotificationListener(applicationNotificationListener);
        ServiceManager.getInstance(this.context).addServiceStatusListener(serviceStatusListener);
    }

    void onServiceStart(Service service) {
        registerListeners(service.getApplication());
        startForegroundIfNeeded(service);
        logSessionBegin();
    }

    void onServiceDestroy(Service service) {
        registerListeners(service.getApplication());
        stopForegroundService(service);
        endSession();
    }

    public static ServiceSession getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceSession(context);
        }
        return instance;
    }

    void onAppStart() {
        registerListeners(context);
        logSessionBegin();
    }

    void onAppStop() {
        registerListeners(context);
        endSession();
    }

    private void logSessionBegin() {
        SdkLogger.log("SDK_Session_Begin", context, true, true);
        SdkLogger.log("SDK_Device_Battery_Level_Begin," + BluedotHelper.getBatteryLevel(context), context, true, true);
    }

    private void stopForegroundService(Service service) {
        if(!foregroundStarted) {
            return;
        }

        service.stopForeground(true);
        foregroundStarted = false;
    }

    /**
     * After this, instance is null, so any later getInstance builds a new session whose
     * constructor starts the engine again.
     */
    private void endSession() {
        SdkLogger.log("SDK_Device_Battery_Level_End," + BluedotHelper.getBatteryLevel(context), context, true, true);
        SdkLogger.log("SDK_Session_End", context, true, true);
        if (locationEngine != null) {
            locationEngine.stopEngine();
        }
        new WorkManagerRetryScheduler(context).cancelRetry();
        SdkLogger.clear();
        sessionStarted = false;
        instance = null;
    }

    /**
     * The flag is set from ServiceManager on every Android version, but startForeground is called
     * only on Android O and later and only when a notification is available.
     */
    private void startForegroundIfNeeded(Service service) {
        foregroundStarted = ServiceManager.getInstance(context).isForeground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && foregroundStarted) {
            Notification notification = ServiceManager.getInstance(context).getNotification();
            if (notification != null) {
                service.startForeground(ServiceManager.getInstance(context).getGeoNotificationId(), notification);
            }
        }
    }
}
