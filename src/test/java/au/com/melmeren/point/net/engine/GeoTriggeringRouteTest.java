package au.com.melmeren.point.net.engine;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import au.com.melmeren.point.ServiceStatusListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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
public class GeoTriggeringRouteTest {
    private Application app;
    private BackendServer backend;
    private MockLocationServer locations;
    private final List<Intent> geoBroadcasts = new CopyOnWriteArrayList<>();
    private final List<ArrayList<ZoneInfo>> ruleUpdates = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GeoTriggeringServiceTest.reset();
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        backend = BackendServer.start(0, Set.of(PROJECT), resource("remoteconfig.json"), resource("rules.json"));
        app.createDeviceProtectedStorageContext().getSharedPreferences("bdprefs", Context.MODE_PRIVATE).edit()
                .putString("BDGlobalConfigUrl", backend.url()).putBoolean("BDTestLocationSimulate", true)
                .putString("BDTestLocationServerIP", "127.0.0.1").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                geoBroadcasts.add(intent);
            }
        }, new IntentFilter("io.bluedot.point.GEOTRIGGER"));
    }

    @After
    public void tearDown() {
        backend.stop();
        if (locations != null) {
            locations.stop();
        }
    }

    /** Initializes, starts geo-triggering in the foreground service and streams the route to the test location client. */
    private void startOn(String route) throws Exception {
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
        GeoTriggeringService.builder().notification(notification).start(app, error -> answer[0] = error);
        assertNull(answer[0]);
        Robolectric.buildService(BlueDotPointService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);

        locations = MockLocationServer.start(0, resource(route), 300);
        au.com.melmeren.point.net.engine.testlocationmanager.LocationEngine client =
                au.com.melmeren.point.net.engine.testlocationmanager.LocationEngine.getInstance(app, null);
        Field port = client.getClass().getDeclaredField("port");
        port.setAccessible(true);
        port.setInt(client, locations.port());
        client.startUpdates("gps");
    }

    @Test
    public void theFirstFixDownloadsTheRulesAndListsTheZones() throws Exception {
        startOn("first-fix.csv");
        await(() -> backend.rulesRequests().stream().anyMatch(body -> body.contains("\"point\":[151.1,-33.8]")));
        await(() -> !ruleUpdates.isEmpty());
        assertEquals(Set.of("Cafe", "Park"), names(ruleUpdates.get(ruleUpdates.size() - 1)));
        await(() -> !geoBroadcasts.isEmpty());
        assertEquals(Set.of("Cafe", "Park"), names((List<?>) geoBroadcasts.get(0).getSerializableExtra("zoneInfo")));
    }

    private static Set<String> names(List<?> zones) {
        Set<String> names = new HashSet<>();
        for (Object zone : zones) {
            names.add(((ZoneInfo) zone).getZoneName());
        }
        return names;
    }
}
