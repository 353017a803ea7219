/*
 * Turns a fired timer alarm into one call on the LocationUpdateManager singleton, chosen by the
 * integer code the alarm carries, and does so only while ServiceSession.sessionStarted is set.
 */
package au.com.melmeren.point.net.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms of the location update manager's timers (the "location_service_code" extra,
 * one of {@link LocationServiceCodes}) and runs the timer's action: the location-resume and GPS-stop
 * timers resume the tracked rate, the starvation check checks for missing fixes. Alarms that fire
 * after geo-triggering stopped are ignored.
 */
public class BluedotLocationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ServiceSession.sessionStarted) {
            return;
        }
        // The application context is handed over, not the receiver's own short-lived one.
        LocationUpdateManager manager = LocationUpdateManager.getInstance(context.getApplicationContext());
        // A missing extra reads as -1 and, like any unknown code, matches no case, so the alarm is
        // dropped.
        switch (intent.getIntExtra("location_service_code", -1)) {
            case LocationServiceCodes.LOCATION_RESUME:
            case LocationServiceCodes.GPS_STOP:
                manager.refreshPoints();
                break;
            case LocationServiceCodes.STARVATION_CHECK:
                manager.syncPoints();
                break;
        }
    }
}
