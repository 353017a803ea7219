/*
 * Drives the tempo tracking start and stop paths against a stub backend on a Robolectric
 * application, and checks what the backend receives. Before each test, initialize writes the stub
 * server's URL into the preferences the manager reads and grants location permissions. It also
 * requires the manager's initialize callback to report success. Results arrive either on callbacks
 * or as posted request bodies, so await and awaitPosted idle the main looper between polls to let
 * queued main-thread work run. The stub server is stopped after every test.
 */
package au.com.melmeren.point.net.engine;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import au.com.melmeren.point.BDTempoError;
import au.com.melmeren.point.model.TriggerEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubs.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TempoServiceTest {
    /**
     * The single project id given both to the stub server and to the manager's initialize.
     */
    private static final String PROJECT = "5b7d3c1e-2f4a-4c6b-9d8e-0a1b2c3d4e5f";
    private Application app;
    private BackendServer server;
    private Notification notification;

    @Before
    public void initialize() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GeoTriggeringServiceTest.reset();
        // One temporary file holding an empty JSON object serves as both config files given to the
        // stub server.
        Path config = Files.createTempFile("remote-config", ".json");
        Files.writeString(config, "{}");
        server = BackendServer.start(0, Set.of(PROJECT), config, config);
        WorkManager.initialize(app, new Configuration.Builder().build());
        // commit() writes synchronously, so the stub server's URL is stored under
        // BDGlobalConfigUrl in the device-protected "bdprefs" preferences before initialize runs
        // below.
        app.createDeviceProtectedStorageContext().getSharedPreferences("bdprefs", Context.MODE_PRIVATE)
                .edit().putString("BDGlobalConfigUrl", server.url()).commit();
        // Fine and coarse location are granted before any start in the tests below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        notification = new Notification.Builder(app, "tempo").setSmallIcon(android.R.drawable.ic_dialog_info).build();

        // The callback passes null on success, which name maps to "ok"; any error's class name
        // fails this assertion and with it every test.
        BlockingQueue<String> init = new LinkedBlockingQueue<>();
        ServiceManager.getInstance(app).initialize(PROJECT, error -> init.add(name(error)));
        assertEquals("ok", await(init));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startPostsAnUpdatePerValidFixAndStopPostsTheStopEvent() throws Exception {
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // The start result arrives on the callback, and null there means success.
        TempoService.builder().destinationId("dest-1").notification(notification).start(app, e -> results.add(name(e)));
        assertEquals("ok", await(results));

        // Robolectric only records the start request. The test therefore fetches the intent and
        // checks that its manifest entry has the location foreground service type. It then builds
        // the service and drives it through create and a start command by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION,
                app.getPackageManager().getServiceInfo(started.getComponent(), 0).getForegroundServiceType());
        TempoTrackingService service = Robolectric.buildService(TempoTrackingService.class, started)
                .create().startCommand(0, 1).get();
        // The service must go foreground with the very notification passed to the builder, under
        // the id that foregroundNotificationId reports.
        assertSame(notification, shadowOf(service).getLastForegroundNotification());
        assertEquals(TempoService.foregroundNotificationId(app), shadowOf(service).getLastForegroundNotificationId());
        assertTrue(TempoService.isRunning(app));

        LocationManager locationManager = app.getSystemService(LocationManager.class);
        long now = System.currentTimeMillis();
        // Three fixes 60 s apart in elapsed realtime, with accuracies of 10, 500 and 10 m. Only
        // two updates are awaited, and after stop exactly two are found, so the 500 m fix yields
        // no tempoUpdate post.
        shadowOf(locationManager).simulateLocation(fix(now, 0, 10));
        shadowOf(locationManager).simulateLocation(fix(now, 60_000, 500));
        shadowOf(locationManager).simulateLocation(fix(now, 120_000, 10));
        awaitPosted(body -> body.contains("tempoUpdate"), 2);

        // A second start while tracking runs is refused with TempoAlreadyInProgressError and does
        // not replace dest-1, since every update below still names dest-1.
        TempoService.builder().destinationId("dest-2").notification(notification).start(app, e -> results.add(name(e)));
        assertEquals("TempoAlreadyInProgressError", await(results));

        // stop returns null on success; once tracking has ended, a second stop returns a
        // BDTempoError instead.
        assertEquals(null, TempoService.stop(app));
        // The stop is posted with the stoppedByCustomerApp reason and the first destination.
        List<String> stops = awaitPosted(body -> body.contains("stoppedByCustomerApp"), 1);
        assertTrue(stops.get(0).contains("dest-1"));
        List<String> updates = awaitPosted(body -> body.contains("tempoUpdate"), 2);
        assertEquals(2, updates.size());
        assertTrue(updates.stream().allMatch(body -> body.contains("dest-1")));
        assertFalse(TempoService.isRunning(app));
        assertTrue(TempoService.stop(app) instanceof BDTempoError);
    }

    @Test
    public void startRejectsAMissingNotificationOrDestinationAndAnEmptyDestination() throws Exception {
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // A missing notification or a missing destination gives a plain BDTempoError, while an
        // empty destination id gives TempoInvalidDestinationIdError. None of these cases leaves
        // tracking running.
        TempoService.builder().destinationId("dest-1").start(app, e -> results.add(name(e)));
        assertEquals("BDTempoError", await(results));
        TempoService.builder().notification(notification).start(app, e -> results.add(name(e)));
        assertEquals("BDTempoError", await(results));
        TempoService.builder().destinationId("").notification(notification).start(app, e -> results.add(name(e)));
        assertEquals("TempoInvalidDestinationIdError", await(results));
        assertFalse(TempoService.isRunning(app));
    }

    @Test
    public void deprecatedStartAndStopCallTheTempoStatusListener() throws Exception {
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        ServiceManager manager = ServiceManager.getInstance(app);
        // The older path sets the notification on the manager first; the listener's tempoStarted
        // and tempoStopped must each fire, in that order.
        manager.setForegroundNotification(notification, true);
        manager.startTempoTracking("dest-1", new TempoStatusListener() {
            @Override public void tempoStarted() { calls.add("started"); }
            @Override public void tempoStartError(BDError error) { calls.add(name(error)); }
            @Override public void tempoStopped() { calls.add("stopped"); }
        });
        assertEquals("started", await(calls));
        manager.stopTempo(TriggerEvent.TempoStopEvent.StopReason.STOPPED_BY_APP);
        assertEquals("stopped", await(calls));
    }

    /** Without a notification (none passed, or a sticky restart's null intent) it stops, not foreground. */
    @Test
    public void trackingServiceWithoutANotificationStopsItself() {
        // Built without an intent, then given one start with an intent that carries no
        // notification and one null intent flagged as a retry. A last foreground id of 0 shows it
        // never went foreground for either.
        TempoTrackingService service = Robolectric.buildService(TempoTrackingService.class).create().get();
        service.onStartCommand(new Intent(app, TempoTrackingService.class), 0, 1);
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertEquals(0, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * A fix at a fixed spot whose wall-clock time is start plus after, while its elapsed realtime
     * is after alone, so successive fixes differ by exactly after on both clocks.
     */
    private static Location fix(long start, long after, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-33.86);
        location.setLongitude(151.2);
        location.setAccuracy(accuracy);
        location.setTime(start + after);
        location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(after));
        return location;
    }

    /** The bodies posted so far that match, once at least count of them have arrived. */
    private List<String> awaitPosted(Predicate<String> match, int count) throws InterruptedException {
        // Up to 300 rounds of 100 ms, about 30 s, idling the main looper each round; the failure
        // message carries every posted body and the server's logs.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> posted = server.notifications().stream().filter(match).collect(Collectors.toList());
            if (posted.size() >= count) {
                return posted;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not posted: " + server.notifications() + server.logs());
    }

    private static String await(BlockingQueue<String> queue) throws InterruptedException {
        // Uses the same round count and looper idling as awaitPosted, with the 100 ms wait inside
        // poll, and returns the first result queued.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String result = queue.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no result");
    }

    /**
     * Null means success and becomes "ok"; any error becomes its simple class name, which the
     * tests compare against.
     */
    private static String name(BDError error) {
        return error == null ? "ok" : error.getClass().getSimpleName();
    }
}
