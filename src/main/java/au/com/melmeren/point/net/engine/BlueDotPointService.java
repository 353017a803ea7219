/*
 * Hosts at most one ServiceSession per service instance and keeps a static running flag; later
 * start commands reuse the session and only reset the flag and the restart mode.
 */
package au.com.melmeren.point.net.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service geo-triggering runs in. A start command begins a {@link ServiceSession} (which starts
 * the engine and, when configured, the foreground notification); the "STOP" action stops the
 * service, and destroying it ends the session. With the "background_mode" extra the system restarts
 * the service after killing it.
 */
public class BlueDotPointService extends Service {
    public static final String TAG = "BlueDotPointService";

    /**
     * Whether geo-triggering is meant to run in this service. The SDK clears it before it sends
     * the "STOP" action.
     */
    private static volatile boolean running;

    private ServiceSession session;

    /**
     * Static and volatile, so every caller shares one flag and sees its latest value across
     * threads.
     */
    public static void setRunning(boolean running) {
        BlueDotPointService.running = running;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "STOP".equals(intent.getAction())) {
            running = false;
            stopSelf();
            return START_NOT_STICKY;
        }
        // Only a sticky service is restarted, and the restart comes without an intent.
        boolean backgroundMode = intent == null || intent.getBooleanExtra("background_mode", false);
        running = true;
        // onServiceStart runs once per service instance, however many start commands arrive.
        if (session == null) {
            session = ServiceSession.getInstance(getApplicationContext());
            session.onServiceStart(this);
        }
        // An intent with background_mode true, or a null intent, returns START_STICKY; an intent
        // without the extra returns START_NOT_STICKY.
        return backgroundMode ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (session != null) {
            session.onServiceDestroy(this);
            session = null;
        }
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
