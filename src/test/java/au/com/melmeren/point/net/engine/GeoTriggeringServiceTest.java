/*
 * Shared harness for the geo-triggering tests, plus one start test. backend() drops the SDK's
 * static singletons, gives Robolectric a validated network and an inline WorkManager, and starts a
 * BackendServer serving remoteconfig.json and rules.json for PROJECT. It stores the server's URL
 * and test-location settings in the device-protected "bdprefs" preferences. quiesce() ends work
 * after each test, and await() polls while idling the main looper. Other test classes call these
 * statically, so a change here affects all of them.
 */
package au.com.melmeren.point.net.engine;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import au.com.melmeren.point.BDGeoTriggerError;
import au.com.melmeren.point.LocationPermissionNotGrantedError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeoTriggeringServiceTest {
    /**
     * The only project the BackendServer accepts here; initialize uses it.
     */
    static final String PROJECT = "5b3c8b1e-2a4f-4f6e-9d2a-0c1e5f7a9b11";

    private Application app;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = backend(app);
    }

    @After
    public void tearDown() throws Exception {
        quiesce(app);
        backend.stop();
    }

    /** Lets the SDK's running work end, so no thread of this test builds a singleton for the next one. */
    static void quiesce(Application app) throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        // Waits until no work is RUNNING, then cancels everything and blocks on the result, so
        // nothing enqueued reaches the next test.
        await(() -> {
            try {
                return workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.RUNNING)).get().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        workManager.cancelAllWork().getResult().get();
    }

    /**
     * Starts the backend stand-in and points the SDK at it (with the test location client), after
     * dropping the singletons; WorkManager runs on a validated network.
     */
    static BackendServer backend(Application app) throws Exception {
        // Runs first so every singleton is rebuilt against this test's Application and
        // preferences.
        reset();
        initializeWorkOnValidatedNetwork(app);
        // Port 0 lets the server pick a free port; url() reports the one chosen.
        BackendServer backend = BackendServer.start(0, Set.of(PROJECT), resource("remoteconfig.json"),
                resource("rules.json"));
        // commit writes synchronously, so the values are stored before the SDK reads them.
        app.createDeviceProtectedStorageContext().getSharedPreferences("bdprefs", Context.MODE_PRIVATE).edit()
                .putString("BDGlobalConfigUrl", backend.url()).putBoolean("BDTestLocationSimulate", true)
                .putString("BDTestLocationServerIP", "127.0.0.1").commit();
        // The SDK's test location client, aimed at a free loopback port: 6868 may be another run's.
        // Its listener is the location manager, which gives itself when it is built.
        au.com.melmeren.point.net.engine.testlocationmanager.LocationEngine client =
                au.com.melmeren.point.net.engine.testlocationmanager.LocationEngine.getInstance(app, null);
        Field port = client.getClass().getDeclaredField("port");
        port.setAccessible(true);
        // Binding port 0 on loopback yields a free port; the socket closes at the end of the try,
        // so the client can use it.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port.setInt(client, free.getLocalPort());
        }
        return backend;
    }

    /** Gives the app a validated network, which the SDK's work constraints wait for, and initializes WorkManager. */
    static void initializeWorkOnValidatedNetwork(Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        // Both INTERNET and VALIDATED are set on the active network, since the work constraints
        // wait for a validated network.
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        // Runnable::run makes WorkManager's executor run work on the calling thread instead of a
        // pool.
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
    }

    /** Drops the SDK's process singletons, which outlive the Application Robolectric gives each test. */
    static void reset() throws Exception {
        // For each class, every static field whose declared type is exactly that class is nulled;
        // static fields of any other type are left alone and are reset by hand below.
        for (Class<?> type : new Class<?>[]{ServiceManager.class, ServiceSession.class, LocationEngine.class,
                au.com.melmeren.point.net.engine.testlocationmanager.LocationEngine.class, LocationUpdateManager.class,
                ProximityEngine.class, ZoneEngine.class, CheckoutEngine.class, PrefsStore.class, StorageCleaner.class,
                MotionDetector.class, LocationBroadcaster.class, RefreshScheduler.class, VirtualSpeedSensor.class,
                au.com.melmeren.point.data.RainbowNotificationsDb.class,
                androidx.localbroadcastmanager.content.LocalBroadcastManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // WorkManagerImpl holds its instances in these two fields; nulling them lets
        // WorkManager.initialize be called again without failing.
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // RemoteConfigStore caches its file and parsed config statically; clearing both makes the
        // next load go back to storage.
        for (String name : new String[]{"configFile", "cachedConfig"}) {
            Field field = RemoteConfigStore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Static flags outlive the Application, so they are set back to false for the running
        // checks.
        SdkFlags.serviceRunning = false;
        ServiceSession.sessionStarted = false;
        // The listener lists are static finals in use, so they are emptied in place rather than
        // replaced.
        for (String list : new String[]{"serviceStatusListeners", "applicationNotificationListeners"}) {
            Field field = ServiceManager.class.getDeclaredField(list);
            field.setAccessible(true);
            ((java.util.List<?>) field.get(null)).clear();
        }
    }

    /**
     * Resources live under /geo/ on the test classpath; a missing name makes getResource return
     * null and this call fail.
     */
    static Path resource(String name) throws Exception {
        return Paths.get(GeoTriggeringServiceTest.class.getResource("/geo/" + name).toURI());
    }

    /** Idles the main looper until the condition holds, for up to 30 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 s; each round runs posted main-thread work, then
        // sleeps so background threads can advance.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more, so a condition still false after the last round fails the test.
        assertTrue(condition.getAsBoolean());
    }

    static void initialize(Context context) throws InterruptedException {
        AtomicReference<Object> done = new AtomicReference<>();
        // A null error is mapped to "ok" so that null can keep meaning "not answered yet".
        ServiceManager.getInstance(context).initialize(PROJECT, error -> done.set(error == null ? "ok" : error));
        await(() -> done.get() != null);
        assertEquals("ok", done.get());
    }

    private Object start(Notification notification) {
        AtomicReference<Object> answer = new AtomicReference<>("none");
        GeoTriggeringService.builder().notification(notification).start(app, answer::set);
        return answer.get();
    }

    @Test
    public void startAnswersByStateThenTheForegroundServiceStartsTheEngine() throws Exception {
        Notification notification = new NotificationCompat.Builder(app, "geo")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // Before initialize, start answers with a BDGeoTriggerError.
        assertTrue(start(notification) instanceof BDGeoTriggerError);

        initialize(app);
        // Once initialized but without permission, the error turns to
        // LocationPermissionNotGrantedError, so initialization is checked before permission.
        assertTrue(start(notification) instanceof LocationPermissionNotGrantedError);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        assertNull(start(notification));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BlueDotPointService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BlueDotPointService.class, started).create().startCommand(0, 1);
        // Both flags are true as soon as startCommand returns, so no await is needed.
        assertTrue(SdkFlags.serviceRunning);
        assertTrue(GeoTriggeringService.isRunning());
    }
}
