/*
 * Tests ServiceManager's initialize, reset, custom metadata limit, crash reporting and two config
 * workers against a BackendServer. The server serves one temp JSON file as both remote config and
 * rules for a random PROJECT. setUp resets the SDK's singletons, initializes WorkManager with an
 * inline executor and stores the server URL as BDGlobalConfigUrl. A test that rewrites the temp
 * file changes what later fetches return.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import au.com.melmeren.model.RemoteConfig;
import au.com.melmeren.point.BDAuthenticationError;
import au.com.melmeren.point.CustomEventMetaDataSetError;
import au.com.melmeren.point.ServiceStatusListener;
import au.com.melmeren.point.background.GlobalConfigRefreshWorker;
import au.com.melmeren.point.background.RemoteConfigWorker;
import au.com.melmeren.point.data.RainbowNotificationsDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubs.BackendServer;

import static au.com.melmeren.point.net.engine.GeoTriggeringServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {
    /**
     * Random per run; unknown-project cases use another random UUID, which the server rejects.
     */
    static final String PROJECT = UUID.randomUUID().toString();

    Context context;
    BackendServer server;
    SharedPreferences prefs;
    Path config;

    /**
     * Nulls one static field by name, so that cache reloads as it would in a new process.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // Must come before WorkManager.initialize, which fails on an already-initialized instance.
        GeoTriggeringServiceTest.reset();
        context = RuntimeEnvironment.getApplication();
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Runnable::run).build());
        config = Files.createTempFile("remoteconfig", ".json");
        // minAccuracy 7 is what the read-back assertion later expects.
        Files.writeString(config, "{\"refreshIntervalSeconds\":3600,\"minAccuracy\":7}");
        // The same file serves as both remote config and rules.
        server = BackendServer.start(0, Set.of(PROJECT), config, config);
        prefs = context.createDeviceProtectedStorageContext().getSharedPreferences("bdprefs", Context.MODE_PRIVATE);
        prefs.edit().putString("BDGlobalConfigUrl", server.url()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initializeStoresTheRemoteConfigOrReportsAnUnknownProject() throws Exception {
        ServiceManager manager = ServiceManager.getInstance(context);
        List<Object> results = new ArrayList<>();
        manager.initialize(PROJECT, error -> results.add(error == null ? "ok" : error));
        await(() -> !results.isEmpty());
        assertEquals("ok", results.get(0));
        assertTrue(manager.isInitialized());
        // Read back from the stored file, as a new process would.
        clear(RemoteConfigStore.class, "cachedConfig");
        clear(RemoteConfigStore.class, "configFile");
        assertEquals(7, RemoteConfigStore.loadConfig(context).getMinAccuracy(), 0);
        // initialize copies the global URL into BDConfigUrl.
        assertEquals(server.url(), prefs.getString("BDConfigUrl", null));

        results.clear();
        manager.initialize(UUID.randomUUID().toString(), error -> results.add(error == null ? "ok" : error));
        await(() -> !results.isEmpty());
        // An unknown project is answered through the callback with a BDAuthenticationError.
        assertTrue(results.get(0) instanceof BDAuthenticationError);
    }

    @Test
    public void resetClearsConfigPreferencesAndDatabase() throws Exception {
        ServiceManager manager = ServiceManager.getInstance(context);
        // Stores a config so there is one for reset to remove.
        RemoteConfigStore.schedule(new RemoteConfig(), context);
        PrefsStore.getInstance(context).setApiKey(PROJECT);
        // Inserted directly so that reset's clearing of the table can be seen.
        RainbowNotificationsDb.getInstance(context).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO device_info (correspondingNotificationId, os, osVersion, deviceType) VALUES (1, 'a', 'b', 'c')");
        List<Object> results = new ArrayList<>();
        manager.resetSdk(error -> results.add(error == null ? "ok" : error));
        await(() -> !results.isEmpty());
        assertEquals("ok", results.get(0));
        assertNull(RemoteConfigStore.loadConfig(context));
        // Every bdprefs entry is removed, BDGlobalConfigUrl included.
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(0, RainbowNotificationsDb.getInstance(context).getOpenHelper().getReadableDatabase()
                .query("SELECT * FROM device_info").getCount());
    }

    /** Collects the errors reported to service status listeners. */
    static ServiceStatusListener errorListener(List<BDError> errors) {
        return new ServiceStatusListener() {
            public void onBlueDotPointServiceStartedSuccess() {}
            public void onBlueDotPointServiceStop() {}
            public void onBlueDotPointServiceError(BDError error) { errors.add(error); }
            public void onRuleUpdate(ArrayList<ZoneInfo> zoneInfos) {}
        };
    }

    @Test
    public void customEventMetaDataKeepsTwentyEntriesAndRejectsTwentyOne() {
        ServiceManager manager = ServiceManager.getInstance(context);
        List<BDError> errors = new ArrayList<>();
        ServiceStatusListener listener = errorListener(errors);
        manager.addServiceStatusListener(listener);
        Map<String, String> twenty = new HashMap<>();
        // Keys k0 to k19 make exactly twenty entries.
        for (int i = 0; i < 20; i++) {
            twenty.put("k" + i, "v");
        }
        manager.setCustomEventMetaData(twenty);
        Map<String, String> more = new HashMap<>(twenty);
        more.put("k20", "v");
        // Twenty-one entries are rejected as a whole: the stored map stays the twenty, and
        // listeners get one CustomEventMetaDataSetError.
        manager.setCustomEventMetaData(more);
        // The listener list is static, so the listener is removed before any assertion can fail
        // and leave it registered.
        manager.removeServiceStatusListener(listener);
        assertEquals(twenty, manager.getCustomEventMetaData());
        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof CustomEventMetaDataSetError);
    }

    @Test
    public void crashIsPostedToTheServerLog() throws Exception {
        // The crash log is posted to the notification URL, here the server.
        PrefsStore.getInstance(context).setNotificationUrl(server.url());
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // init installs a default handler; it is read back and the old one restored, so later
        // uncaught exceptions in the JVM don't go through it, and it is then called directly.
        CrashHandler.init(context, null);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(original);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        await(() -> !server.logs().isEmpty());
        assertTrue(server.logs().get(0).contains("boom"));
    }

    @Test
    public void workersStoreWhatChangedAtTheServer() throws Exception {
        // BDUrl starts as a placeholder that the refresh worker must replace with the server URL
        // plus "rules".
        prefs.edit().putString("BDAPIKey", PROJECT).putString("BDConfigUrl", server.url())
                .putString("BDUrl", "http://old/").commit();
        RemoteConfigStore.schedule(new RemoteConfig(), context);
        // Rewritten after the schedule, so a value of 9 can only come from the worker's fetch.
        Files.writeString(config, "{\"minAccuracy\":9}");
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(RemoteConfigWorker.class).build());
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(GlobalConfigRefreshWorker.class).build());
        await(() -> RemoteConfigStore.loadConfig(context).getMinAccuracy() == 9);
        await(() -> (server.url() + "rules").equals(prefs.getString("BDUrl", null)));
    }

    @Test
    public void refreshWithAnUnknownProjectReportsItAndResets() throws Exception {
        ServiceManager manager = ServiceManager.getInstance(context);
        List<BDError> errors = new ArrayList<>();
        ServiceStatusListener listener = errorListener(errors);
        manager.addServiceStatusListener(listener);
        // The stored key is unknown to the server, so the refresh is rejected, reported as a
        // BDAuthenticationError, and the SDK resets until isInitialized turns false.
        prefs.edit().putString("BDAPIKey", UUID.randomUUID().toString()).commit();
        RemoteConfigStore.schedule(new RemoteConfig(), context);
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(GlobalConfigRefreshWorker.class).build());
        await(() -> !manager.isInitialized());
        manager.removeServiceStatusListener(listener);
        assertTrue(errors.get(0) instanceof BDAuthenticationError);
    }
}
