package com.pririvia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.pririvia.co.FGLiveService;
import com.pririvia.co.common.DrvGcmNetworkService;
import com.pririvia.co.de.eng.SpeedCheckService;
import com.pririvia.log.ToolsScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubs.sdkserver.SdkServer;
import unnamed.AppController;
import unnamed.AppInfo;
import unnamed.BufferObject;
import unnamed.CrashHandler;
import unnamed.DataWriter;
import unnamed.DeferredCompleteTask;
import unnamed.EventFileUtils;
import unnamed.EventStore;
import unnamed.LocationPoller;
import unnamed.LocationReporter;
import unnamed.FileCache;
import unnamed.FileType;
import unnamed.LogoutTestTask;
import unnamed.SensorDataBuffer;
import unnamed.SpeedLimitSync;
import unnamed.TaskCallback;
import unnamed.TripController;
import unnamed.UploadBuffer;
import unnamed.WifiSyncTask;

/** The SDK's background jobs after the licence server refused the setup. */
@RunWith(RobolectricTestRunner.class)
public class DrivewaySdkBackgroundJobsTest {

    private final SdkServer server = new SdkServer();
    private Application app;

    @Before
    public void refusedSetup() throws Exception {
        server.start(18089);
        app = RuntimeEnvironment.getApplication();
        SdkTestSupport.startHostApp(app);
        assertEquals(SetupResultListener.SetupStatus.KeyfileVerificationFailed, SdkTestSupport.setup("driver42", app));
        Shadows.shadowOf(app).clearStartedServices();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** With trip detection refused by the licence, no speed check (and so no trip) starts. */
    @Test
    public void speedCheckIsRefusedByTheLicence() {
        Bundle extras = new Bundle();
        extras.putSerializable("start_reason", SpeedCheckService.StartReason.GEO);
        TripController.getInstance().startSpeedCheck(SpeedCheckService.StartReason.GEO.toString(), extras, app);
        assertFalse(TripController.getInstance().isSpeedCheckActive());
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    /** A crash confirmation is sent to the server; refused there, the listener hears no update. */
    @Test
    public void crashConfirmationIsRefused() throws Exception {
        final java.util.List<Object> updates = new java.util.ArrayList<>();
        CrashDetector detector = DrivewaySDK.getCrashDetector();
        detector.registerCrashStateListener(new CrashStateListener() {
            @Override public void onCrashStatusUpdated(com.pririvia.sdk.model.crash.CrashDescriptor d) { updates.add(d); }
            @Override public void onCrashDetected(com.pririvia.sdk.model.crash.CrashDescriptor d) { updates.add(d); }
        }, app);
        detector.confirmCrash("c1", true, null);
        SdkTestSupport.waitFor(() -> server.calls().contains("POST crashes/c1"));
        ShadowLooper.idleMainLooper();
        assertTrue(server.calls().contains("POST crashes/c1"));
        assertTrue(updates.isEmpty());
    }

    /** The caller's confirmation listener hears the server's refusal. */
    @Test
    public void crashConfirmationResultReachesTheCaller() throws Exception {
        final java.util.List<com.pririvia.sdk.model.crash.ConfirmStatus> results = new java.util.ArrayList<>();
        DrivewaySDK.getCrashDetector().confirmCrash("c1", true, results::add);
        SdkTestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(java.util.Collections.singletonList(com.pririvia.sdk.model.crash.ConfirmStatus.ERROR), results);
    }

    /** The keep-alive service starts only when the configuration asks for it. */
    @Test
    public void keepAliveServiceFollowsTheConfiguration() {
        FGLiveService.startFromTrigger(FGLiveService.StartTrigger.CONFIG);
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        String off = "{\"configID\":3,\"configVer\":1,\"data\":{\"features\":{\"fg_service\":\"0\"}}}";
        AppController.getInstance().getComponents().getConfigManager().applyConfig(off, 1);
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        AppController.getInstance().getComponents().getConfigManager().applyConfig(off.replace("\"0\"", "\"1\""), 1);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(FGLiveService.class.getName(), started.getComponent().getClassName());
    }

    /** Trip speed limits are asked of the server (which refuses them). */
    @Test
    public void speedLimitsAreRequested() throws Exception {
        SpeedLimitSync.syncLimits("[1700000000000]");
        SdkTestSupport.waitFor(() -> server.calls().contains("POST trips/posted_speed"));
        assertTrue(server.calls().contains("POST trips/posted_speed"));
    }

    /** The transition-API restart re-subscribes outside a trip and fails while a trip starts. */
    @Test
    public void transitionRestartWaitsForNoTrip() throws Exception {
        assertEquals(TaskCallback.Outcome.SUCCESS, run(new DeferredCompleteTask()));
        TripController.getInstance().markStartingTrip();
        try {
            assertEquals(TaskCallback.Outcome.FAILED, run(new DeferredCompleteTask()));
        } finally {
            TripController.getInstance().reset();
        }
    }

    /** Wi-Fi connection events are collected, sent, and kept when the server refuses them. */
    @Test
    public void wifiEventsAreSentAndKeptWhenRefused() throws Exception {
        AppController.getInstance().getComponents().getConfigManager().applyConfig("{\"configID\":3,\"configVer\":1,\"data\":"
                + "{\"trip_detection\":{\"connectivity_triggers\":{\"wifi\":{\"enabled\":true},\"wifi_events\":{\"enabled\":true}}}}}", 1);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(joined).setNetworkId(7);
        Shadows.shadowOf(wifi).setConnectionInfo(joined);
        LocationReporter.reportLocation(EventStore.EventType.WIFI_CONNECTED, null);
        assertEquals(1, LocationReporter.getEvents().size());
        assertEquals(TaskCallback.Outcome.FAILED, run(new WifiSyncTask()));
        assertTrue(server.calls().toString().contains("client/wifi/events"));
        assertEquals(1, LocationReporter.getEvents().size());
    }

    /** A location poll stores the fix it gets and reports back. */
    @Test
    public void locationPollStoresTheFix() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final AtomicBoolean done = new AtomicBoolean();
        LocationPoller.poll(() -> done.set(true));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(49.28);
        fix.setLongitude(-123.12);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).simulateLocation(fix);
        SdkTestSupport.waitFor(done::get);
        assertTrue(done.get());
        assertEquals(49.28, AppController.getInstance().getComponents().getValue().getLastLocation().getLatitude(), 1e-6);
    }

    private TaskCallback.Outcome run(unnamed.WorkTask task) throws Exception {
        final AtomicReference<TaskCallback.Outcome> result = new AtomicReference<>();
        task.execute(app, null, result::set);
        SdkTestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** The periodic network task runs for its two tags only. */
    @Test
    public void gcmTaskRunsForItsTags() {
        DrvGcmNetworkService service = Robolectric.buildService(DrvGcmNetworkService.class).create().get();
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, service.onRunTask(new TaskParams("REPEATING_EXECUTION_TASK")));
        assertEquals(GcmNetworkManager.RESULT_FAILURE, service.onRunTask(new TaskParams("other")));
    }

    /** An app crash is written as a crash file and sent for upload (refused, so kept), and the app's restart is scheduled. */
    @Test
    public void crashIsReportedAndRestartScheduled() throws Exception {
        final AtomicReference<Throwable> passedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
        RuntimeException crash = new RuntimeException("boom");
        try {
            new CrashHandler(app).uncaughtException(Thread.currentThread(), crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        final FileCache files = AppController.getInstance().getComponents().getFileCache();
        SdkTestSupport.waitFor(() -> files.listFiles(FileCache.ContentType.ZIP_CONTENT, new String[]{"crash_"}).length > 0);
        SdkTestSupport.waitFor(() -> server.calls().contains("POST files/upload"));
        assertTrue(server.calls().contains("POST files/upload"));
        assertEquals(1, files.listFiles(FileCache.ContentType.ZIP_CONTENT, new String[]{"crash_"}).length);
        assertEquals(crash, passedOn.get());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(Shadows.shadowOf(am).getNextScheduledAlarm());
    }

    /** The crash file is written before the crash is passed on, as the previous handler may end the process. */
    @Test
    public void crashIsWrittenBeforeItIsPassedOn() {
        final FileCache files = AppController.getInstance().getComponents().getFileCache();
        final AtomicReference<Integer> writtenWhenPassedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> writtenWhenPassedOn.set(
                files.listFiles(FileCache.ContentType.ZIP_CONTENT, new String[]{"crash_"}).length));
        try {
            new CrashHandler(app).uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(Integer.valueOf(1), writtenWhenPassedOn.get());
    }

    /** High-rate samples written in two chunks of one session make one JSON document. */
    @Test
    public void sensorChunksMakeOneJsonDocument() throws Exception {
        final java.util.concurrent.atomic.AtomicInteger written = new java.util.concurrent.atomic.AtomicInteger();
        DataWriter writer = new DataWriter(1700000000000L, written::incrementAndGet);
        SensorDataBuffer samples = new SensorDataBuffer("accel", "accelInG", new SensorDataBuffer.Listener() {
            @Override public void onBufferFull() { }
            @Override public void onStopped() { }
        }, 1, 1);
        samples.onSample(new float[]{0f, 0f, 1f}, 1700000000000L, 100L);
        samples.onSample(new float[]{0f, 0f, 1f}, 1700000001000L, 100L);
        writer.submit(samples);
        SdkTestSupport.waitFor(() -> written.get() == 1);
        writer.submit(samples);
        SdkTestSupport.waitFor(() -> written.get() == 2);
        writer.finish();
        String path = AppController.getInstance().getComponents().getFileCache().getFilePath(FileCache.ContentType.GEN_CONTENT,
                EventFileUtils.buildFileName(FileType.UHF, 1700000000000L));
        JSONObject file = new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), "UTF-8"));
        assertEquals(2, file.getJSONArray("data").length());
    }

    /** A full sensor buffer keeps its unsent samples instead of overwriting them. */
    @Test
    public void fullSensorBufferKeepsUnsentSamples() throws Exception {
        UploadBuffer buffer = new UploadBuffer(2, 1, "accel");
        for (long ts = 1; ts <= 3; ts++) {
            buffer.push(new BufferObject<>(new float[]{0f, 0f, 1f}, ts, 100L));
        }
        java.io.StringWriter out = new java.io.StringWriter();
        buffer.writeTo(new com.google.gson.stream.JsonWriter(out));
        assertEquals("[1,2]", new JSONObject(out.toString()).getJSONArray("TS").toString());
    }

    /** A sensor buffer whose write breaks part-way sends its samples from the first unsent one next time. */
    @Test
    public void sensorBufferResendsFromTheFirstUnsentSample() throws Exception {
        UploadBuffer buffer = new UploadBuffer(3, 1, "accel");
        for (long ts = 1; ts <= 3; ts++) {
            buffer.push(new BufferObject<>(new float[]{0f, 0f, 1f}, ts, 100L));
        }
        java.io.Writer broken = new java.io.Writer() {
            private int written;
            @Override public void write(char[] chars, int off, int len) throws java.io.IOException {
                written += len;
                if (written > 16) {
                    throw new java.io.IOException("stream closed");
                }
            }
            @Override public void flush() { }
            @Override public void close() { }
        };
        try {
            buffer.writeTo(new com.google.gson.stream.JsonWriter(broken));
        } catch (java.io.IOException expected) {
            // broke within the first sample
        }
        java.io.StringWriter out = new java.io.StringWriter();
        buffer.writeTo(new com.google.gson.stream.JsonWriter(out));
        assertEquals("[1,2,3]", new JSONObject(out.toString()).getJSONArray("TS").toString());
    }

    /** The test worker's task logs the driver out, and the tools screen shows worker logs. */
    @Test
    public void logoutTaskDropsTheRegistration() throws Exception {
        assertTrue(AppInfo.hasInstanceId());
        final AtomicReference<TaskCallback.Outcome> result = new AtomicReference<>();
        new LogoutTestTask().execute(app, null, result::set);
        SdkTestSupport.waitFor(() -> !AppInfo.hasInstanceId());
        assertFalse(AppInfo.hasInstanceId());

        ToolsScreen tools = Robolectric.buildActivity(ToolsScreen.class).setup().get();
        Intent log = new Intent("worker_log");
        log.putExtra("message", "TestWorker: SUCCESS");
        LocalBroadcastManager.getInstance(app).sendBroadcast(log);
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) tools.findViewById(com.pririvia.R.id.logs_tools)).getText().toString().contains("TestWorker: SUCCESS"));
    }
}
