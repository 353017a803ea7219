/*
 * Drives geo-triggering along recorded location routes. start() initializes, records rule updates
 * and launches the foreground service. stream() then serves a CSV route from a MockLocationServer
 * on the port of the SDK's test location client. The tests await the rule downloads, rule updates,
 * local GEOTRIGGER broadcasts, listener events and server notifications that follow. The
 * Application under test is ListeningApp, which records fence check-ins and check-outs. Lists
 * filled from SDK threads are copy-on-write, so the test thread can read them while they grow.
 */
package au.com.melmeren.point.net.engine;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.point.ApplicationNotificationListener;
import au.com.melmeren.point.ServiceStatusListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.BackendServer;
import stubs.MockLocationServer;

import static au.com.melmeren.point.net.engine.GeoTriggeringServiceTest.PROJECT;
import static au.com.melmeren.point.net.engine.GeoTriggeringServiceTest.await;
import static au.com.melmeren.point.net.engine.GeoTriggeringServiceTest.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GeoTriggeringRouteTest.ListeningApp.class)
public class GeoTriggeringRouteTest {
    /**
     * Records each fence event as "in" or "out" followed by zone name and fence name; beacon
     * callbacks are ignored.
     */
    public static class ListeningApp extends Application implements ApplicationNotificationListener {
        /**
         * Written from SDK threads while the test thread polls it.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        public void onCheckIntoFence(FenceInfo fence, ZoneInfo zone, LocationInfo location,
                                     Map<String, String> customData, boolean isCheckOut) {
            // For zone "Cafe" and fence "Cafe fence" this gives "in Cafe Cafe fence".
            events.add("in " + zone.getZoneName() + " " + fence.getName());
        }

        public void onCheckIntoBeacon(BeaconInfo beacon, ZoneInfo zone, LocationInfo location, Proximity proximity,
                                      Map<String, String> customData, boolean isCheckOut) {
        }

        public void onCheckedOutFromFence(FenceInfo fence, ZoneInfo zone, int dwellTime, Map<String, String> customData) {
            events.add("out " + zone.getZoneName() + " " + fence.getName());
        }

        public void onCheckedOutFromBeacon(BeaconInfo beacon, ZoneInfo zone, int dwellTime, Map<String, String> customData) {
        }
    }

    private Application app;
    private BackendServer backend;
    private MockLocationServer locations;
    /**
     * Every GEOTRIGGER intent broadcast locally, in arrival order.
     */
    private final List<Intent> geoBroadcasts = new CopyOnWriteArrayList<>();
    /**
     * Zone lists passed to onRuleUpdate; the last entry is the newest.
     */
    private final List<ArrayList<ZoneInfo>> ruleUpdates = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = GeoTriggeringServiceTest.backend(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Registered after backend(), which dropped the LocalBroadcastManager singleton, so the
        // receiver sits on the instance the SDK will use.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                geoBroadcasts.add(intent);
            }
        }, new IntentFilter("io.bluedot.point.GEOTRIGGER"));
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test never streamed a route.
        if (locations != null) {
            locations.stop();
        }
        GeoTriggeringServiceTest.quiesce(app);
        backend.stop();
    }

    /** Initializes and starts geo-triggering in the foreground service, as Android would run it. */
    private void start() throws Exception {
        GeoTriggeringServiceTest.initialize(app);
        ServiceManager.getInstance(app).addServiceStatusListener(new ServiceStatusListener() {
            public void onBlueDotPointServiceStartedSuccess() {}
            public void onBlueDotPointServiceStop() {}
            public void onBlueDotPointServiceError(BDError error) {}
            public void onRuleUpdate(ArrayList<ZoneInfo> zoneInfos) {
                ruleUpdates.add(zoneInfos);
            }
        });
        Notification notification = new NotificationCompat.Builder(app, "geo")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        Object[] answer = {"none"};
        // An array slot lets the lambda store the answer; the null check shows start answered
        // success before returning.
        GeoTriggeringService.builder().notification(notification).start(app, error -> answer[0] = error);
        assertNull(answer[0]);
        // Running onStartCommand on the recorded intent is what starts the engine.
        Robolectric.buildService(BlueDotPointService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
    }

    /** Streams the route to the SDK's test location client. */
    private void stream(String route) throws Exception {
        au.com.melmeren.point.net.engine.testlocationmanager.LocationEngine client =
                au.com.melmeren.point.net.engine.testlocationmanager.LocationEngine.getInstance(app,
                        LocationUpdateManager.getInstance(app));
        // Reads the free loopback port that backend() wrote into the client, so the route server
        // listens where the client connects.
        Field port = client.getClass().getDeclaredField("port");
        port.setAccessible(true);
        locations = MockLocationServer.start(port.getInt(client), resource(route), 300);
        // The reader the engine started before the server was up must end before a start connects anew.
        Field reader = client.getClass().getDeclaredField("thread");
        reader.setAccessible(true);
        // IllegalAccessException cannot happen after setAccessible, but the supplier has to catch
        // it.
        await(() -> {
            try {
                return !((Thread) reader.get(client)).isAlive();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // Only once the old reader has ended does this connect to the now-running route server.
        client.startUpdates("gps");
    }

    @Test
    public void theFirstFixDownloadsTheRulesAndListsTheZones() throws Exception {
        start();
        // The fix is outside the page of the rules, so it downloads them even after the start's download has landed.
        stream("first-fix.csv");
        // The request body gives longitude before latitude: a fix at -33.2 latitude, 150.5
        // longitude appears as [150.5,-33.2].
        await(() -> backend.rulesRequests().stream().anyMatch(body -> body.contains("\"point\":[150.5,-33.2]")));
        await(() -> !ruleUpdates.isEmpty());
        // Checks the newest update, since the start's own download may have sent an earlier one.
        assertEquals(Set.of("Cafe", "Park", "Station"), names(ruleUpdates.get(ruleUpdates.size() - 1)));
        await(() -> !geoBroadcasts.isEmpty());
        // The zone list travels as a serializable extra named "zoneInfo".
        assertEquals(Set.of("Cafe", "Park", "Station"), names((List<?>) geoBroadcasts.get(0).getSerializableExtra("zoneInfo")));
    }

    @Test
    public void aRouteChecksIntoAndOutOfTheCheckOutZoneAndNotTheDisabledOne() throws Exception {
        // The session registers the Application, which implements the listener, and it hears the check-ins.
        List<String> events = ((ListeningApp) app).events;
        start();
        await(() -> !ruleUpdates.isEmpty());
        // Set before streaming, so the tracking change holds for the whole route.
        ServiceManager.getInstance(app).updateGeoTriggerTracking("2b000000-0000-4000-8000-00000000000b", true);
        stream("park-then-cafe.csv");

        await(() -> events.size() >= 2);
        // Exactly two events, both for the Cafe fence; the Park part of the route produces none.
        assertEquals(List.of("in Cafe Cafe fence", "out Cafe Cafe fence"), events);
        // Keys of all broadcasts' extras are pooled, so entry and exit may come in separate
        // intents.
        await(() -> extras().containsAll(List.of("zoneEntry", "zoneExit")));
        await(() -> backend.notifications().size() >= 2);
        // Exactly two posts, entry first and exit second.
        assertEquals(2, backend.notifications().size());
        assertTrue(backend.notifications().get(0).contains("\"notificationType\":\"entry\""));
        assertTrue(backend.notifications().get(1).contains("\"notificationType\":\"exit\""));
    }

    @Test
    public void aPushOverTheCurrentPageRequestsTheRulesAgain() throws Exception {
        start();
        await(() -> !ruleUpdates.isEmpty());
        // Taken after the start's download, so the await needs a strictly larger count.
        int downloads = backend.rulesRequests().size();
        // Metadata naming a centre and radius that the test treats as a push over the page of
        // rules already held.
        ServiceManager.getInstance(app).setGlobalMetaData(Map.of("identifier", "io.bluedot",
                "meanLat0", "-33.87", "meanLon0", "151.21", "radius0", "100"));
        await(() -> backend.rulesRequests().size() > downloads);
    }

    @Test
    public void aSessionFileReplacesTheLiveFixes() throws Exception {
        // Written before start, so the SDK finds the session file when it starts.
        File session = new File(Environment.getExternalStorageDirectory(), "bluetest/LocationSession.csv");
        session.getParentFile().mkdirs();
        // One row at latitude -33.1, longitude 150.6, which differs from the streamed first fix.
        Files.writeString(session.toPath(), "time,lat,lon,accuracy,provider\n0,-33.1,150.6,10,gps\n");
        start();
        stream("first-fix.csv");
        // The request carries the session's point [150.6,-33.1], not the stream's [150.5,-33.2].
        await(() -> backend.rulesRequests().stream().anyMatch(body -> body.contains("\"point\":[150.6,-33.1]")));
    }

    /**
     * Pools the extras keys of every broadcast received so far; duplicates are kept.
     */
    private List<String> extras() {
        List<String> extras = new ArrayList<>();
        for (Intent intent : geoBroadcasts) {
            extras.addAll(intent.getExtras().keySet());
        }
        return extras;
    }

    /**
     * Each element is cast to ZoneInfo; duplicate zone names collapse in the set.
     */
    private static Set<String> names(List<?> zones) {
        Set<String> names = new HashSet<>();
        for (Object zone : zones) {
            names.add(((ZoneInfo) zone).getZoneName());
        }
        return names;
    }
}
