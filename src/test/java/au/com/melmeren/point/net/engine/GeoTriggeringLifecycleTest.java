/*
 * Exercises the start and stop lifecycle of geo-triggering under Robolectric. Each test first
 * initializes, then starts through the builder with or without a notification, and drives the
 * foreground service by hand with a service controller. It then stops and checks the running
 * flags, WorkManager's unique work and the boot receiver's enabled setting. setUp gets a fresh
 * server and SDK from GeoTriggeringServiceTest.backend and grants both location permissions;
 * tearDown lets running work end before the server stops. Order matters: initialize must answer
 * before start, and each started-service intent is popped from the shadow queue in the order it
 * was sent.
 */
package au.com.melmeren.point.net.engine;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import au.com.melmeren.point.BDGeoTriggerError;
import au.com.melmeren.point.ServiceStatusListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.BackendServer;

import static au.com.melmeren.point.net.engine.GeoTriggeringServiceTest.await;
import static au.com.melmeren.point.net.engine.GeoTriggeringServiceTest.initialize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeoTriggeringLifecycleTest {
    private Application app;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // backend(app) drops the SDK singletons and re-initializes WorkManager, so it has to run
        // before anything here touches ServiceManager.
        backend = GeoTriggeringServiceTest.backend(app);
        // Granted up front so start passes its permission check; one test later revokes fine
        // location by itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        // Work still running is let finish while the server still answers, and only then is the
        // server stopped.
        GeoTriggeringServiceTest.quiesce(app);
        backend.stop();
    }

    /**
     * Returns what the start callback passed before start returned: null for success, an error
     * object, or "none" if no answer came synchronously.
     */
    private Object start(Notification notification) {
        // The "none" sentinel tells "not answered" apart from a null success answer.
        AtomicReference<Object> answer = new AtomicReference<>("none");
        GeoTriggeringService.GeoTriggerBuilder builder = GeoTriggeringService.builder();
        if (notification != null) {
            builder.notification(notification);
        }
        builder.start(app, answer::set);
        return answer.get();
    }

    /**
     * Hands back the reference, not its value, because with a foreground service the answer only
     * comes once the service is destroyed.
     */
    private AtomicReference<Object> stop() {
        AtomicReference<Object> answer = new AtomicReference<>("none");
        GeoTriggeringService.stop(app, answer::set);
        return answer;
    }

    private Notification notification() {
        return new NotificationCompat.Builder(app, "geo").setSmallIcon(android.R.drawable.ic_dialog_info).build();
    }

    /**
     * Tests expect ENABLED after a foreground start and DISABLED after a stop.
     */
    private int bootReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BluedotBootReceiver.class));
    }

    @Test
    public void withoutANotificationThePeriodicWorkerRunsTheEngineAndStopEndsIt() throws Exception {
        initialize(app);
        // Stop before any start answers at once with a BDGeoTriggerError.
        assertTrue(stop().get() instanceof BDGeoTriggerError);

        // With no notification the builder call is skipped, and start schedules periodic unique
        // work named "GEOTRIGGERING_WORK" instead of starting the service.
        assertNull(start(null));
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("GEOTRIGGERING_WORK").get();
        // Periodicity info is present only for periodic work, so this proves the periodic path was
        // taken.
        assertNotNull(work.get(0).getPeriodicityInfo());
        // The inline executor runs the worker, so both flags turn true without any service
        // controller.
        await(() -> SdkFlags.serviceRunning && GeoTriggeringService.isRunning());

        // On the worker path stop answers synchronously, so get() is already null.
        assertNull(stop().get());
        await(() -> !GeoTriggeringService.isRunning() && !SdkFlags.serviceRunning);
    }

    @Test
    public void stopEndsTheForegroundServiceThenAnswersAndDisablesTheBootReceiver() throws Exception {
        initialize(app);
        assertNull(start(notification()));
        // Robolectric only records startService; the test builds the service from the recorded
        // intent and calls onStartCommand itself.
        ServiceController<BlueDotPointService> service =
                Robolectric.buildService(BlueDotPointService.class, shadowOf(app).getNextStartedService()).create();
        service.startCommand(0, 1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        // Here stop sends a STOP intent to the service instead of answering, so the reference
        // still holds "none".
        AtomicReference<Object> answer = stop();
        Intent stopIntent = shadowOf(app).getNextStartedService();
        assertEquals("STOP", stopIntent.getAction());
        // startId 2 follows the first command's 1.
        service.withIntent(stopIntent).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // The answer arrives only after destroy, hence the await.
        await(() -> answer.get() == null);
        assertTrue(!GeoTriggeringService.isRunning() && !SdkFlags.serviceRunning);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
    }

    /** The permission is gone when the service starts: it stops, and the view state still follows the app after. */
    @Test
    public void aStartWithoutThePermissionStopsAndTheViewStateStillFollowsTheApp() throws Exception {
        initialize(app);
        assertNull(start(notification()));
        // The first read and idle let whatever getViewState posts to the main thread run before
        // the permission is revoked.
        ServiceManager manager = ServiceManager.getInstance(app);
        manager.getViewState();
        shadowOf(Looper.getMainLooper()).idle();

        // Revoked after start already accepted, so the missing permission is met only inside the
        // service.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(BlueDotPointService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        // The service stops itself, so the flag falls back to false.
        await(() -> !SdkFlags.serviceRunning);

        manager.getViewState();
        shadowOf(Looper.getMainLooper()).idle();
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Moving the process lifecycle to started and then stopped must leave the view state at
        // BACKGROUND, showing the manager still follows it after the failed start.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertEquals(ViewState.BACKGROUND, manager.getViewState());
    }

    @Test
    public void theBootBroadcastRestartsGeoTriggeringAfterAReboot() throws Exception {
        initialize(app);
        assertNull(start(notification()));
        Robolectric.buildService(BlueDotPointService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        // A reboot: the process and its work are gone, the settings and files stay.
        GeoTriggeringServiceTest.reset();
        // reset nulled WorkManager's instances, so it must be initialized again; the empty query
        // shows that only the boot receiver can restart the work.
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("GEOTRIGGERING_WORK").get().isEmpty());

        // The boot receiver is still enabled from the foreground start, so this broadcast reaches
        // it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        await(() -> SdkFlags.serviceRunning && GeoTriggeringService.isRunning());
        assertNull(stop().get());
        // Disabling may happen after stop answers, so it is awaited.
        await(() -> bootReceiverState() == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    @Test
    public void theDeprecatedStartInitializesAgainstTheGivenUrlAndStarts() throws Exception {
        // The stored global URL differs from the server's, so success proves startService used the
        // URL given as its last argument.
        app.createDeviceProtectedStorageContext().getSharedPreferences("bdprefs", Context.MODE_PRIVATE).edit()
                .putString("BDGlobalConfigUrl", "http://127.0.0.1:9/").commit();
        AtomicReference<Object> started = new AtomicReference<>();
        ServiceManager serviceManager = ServiceManager.getInstance(app);
        // The notification is set first; the test then expects the start to go to the foreground
        // service.
        serviceManager.showNotification(-1, "Geo-triggering", "on", null, true);
        serviceManager.startService(GeoTriggeringServiceTest.PROJECT, new ServiceStatusListener() {
            public void onBlueDotPointServiceStartedSuccess() {
                // compareAndSet keeps only the first answer, success or error.
                started.compareAndSet(null, "started");
            }
            public void onBlueDotPointServiceStop() {}
            public void onBlueDotPointServiceError(BDError error) {
                started.compareAndSet(null, error);
            }
            public void onRuleUpdate(ArrayList<ZoneInfo> zoneInfos) {}
        }, true, backend.url());
        await(() -> started.get() != null);
        assertEquals("started", started.get());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BlueDotPointService.class.getName(), service.getComponent().getClassName());
    }
}
