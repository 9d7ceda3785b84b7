package com.pririvia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.pririvia.sdk.model.TripData;
import com.pririvia.v3.model.BaseTripData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.sdkserver.SdkServer;
import unnamed.AppController;
import unnamed.AppSettings;
import unnamed.BaseSensorReader;
import unnamed.EventFileUtils;
import unnamed.FileCache;
import unnamed.FileType;
import unnamed.GeoPoint;
import unnamed.GyroscopeProcessor;
import unnamed.SensorDataWriter;
import unnamed.SensorHub;
import unnamed.SetupLogUploadTask;
import unnamed.StatUpdateTask;
import unnamed.SubmissionStore;
import unnamed.TaskCallback;
import unnamed.TripEventHandler;
import unnamed.UploadDecider;

/**
 * The SDK's jobs after a setup that the licence server refused: what still runs, and what the
 * refusal keeps from running.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivewaySdkBehindLicenceGateTest {

    private final SdkServer server = new SdkServer();
    private Context context;

    @Before
    public void refusedSetup() throws Exception {
        server.start(18089);
        context = RuntimeEnvironment.getApplication();
        SdkTestSupport.startHostApp(context);
        assertEquals(SetupResultListener.SetupStatus.KeyfileVerificationFailed, SdkTestSupport.setup("driver42", context));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private TaskCallback.Outcome run(unnamed.WorkTask task) throws Exception {
        final AtomicReference<TaskCallback.Outcome> result = new AtomicReference<>();
        task.execute(context, null, result::set);
        SdkTestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** The refused setup is kept in the setup log, which the setup-log task sends. */
    @Test
    public void refusalIsLoggedAndTheSetupLogIsSent() throws Exception {
        assertTrue(SubmissionStore.getSubmissionsJson(context).contains("KeyfileVerificationFailed"));
        assertEquals(TaskCallback.Outcome.SUCCESS, run(new SetupLogUploadTask()));
        assertTrue(server.calls().contains("POST sdk/setup_log"));
        assertEquals("", SubmissionStore.getSubmissionsJson(context));
    }

    /** The driver was registered under its GUID; the registration calls went to the stand-in. A setup for another driver, on the main thread, switches to it. */
    @Test
    public void driverIsRegisteredThoughTheLicenceIsRefused() throws Exception {
        assertEquals("driver42", DrivewaySDK.getRegisteredGUID());
        assertTrue(server.calls().contains("POST activate"));
        assertTrue(server.calls().contains("POST sdk/test"));
        assertEquals(SetupResultListener.SetupStatus.KeyfileVerificationFailed, SdkTestSupport.setup("driver43", context));
        assertEquals("driver43", DrivewaySDK.getRegisteredGUID());
    }

    /** The score download is refused, so the driver has no scores. */
    @Test
    public void driverScoresAreRefused() throws Exception {
        assertEquals(TaskCallback.Outcome.FAILED, run(new StatUpdateTask()));
        assertTrue(DrivewaySDK.getDriver().getScoreComponents().isEmpty());
    }

    /** A stopped trip is kept in the trip list, but with trip detection refused it is not announced. */
    @Test
    public void stoppedTripIsListedButNotAnnounced() {
        final List<TripData> announced = new ArrayList<>();
        DrivewaySDK.registerTripStateListener(new TripStateListener() {
            @Override public void onTripStarted() { }
            @Override public void onTripStopped(TripData trip, com.pririvia.sdk.model.TripEndReason reason) { announced.add(trip); }
            @Override public void onTripInvalidated() { }
        }, context);
        GeoPoint start = new GeoPoint(49.28, -123.12, 0);
        BaseTripData trip = new BaseTripData(1700000000000L, 1700000600000L, 3.5, start, 0);
        trip.setScores(80, new int[7]);
        ArrayList<GeoPoint> route = new ArrayList<>();
        route.add(start);
        route.add(new GeoPoint(49.29, -123.10, 0));
        trip.setLocations(route);
        trip.setSpeeds(new double[]{30, 32});
        ((TripEventHandler) AppController.getInstance().getComponents().getTripHandler())
                .onTripStopped(new HashMap(), trip, context, 1, 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, DrivewaySDK.getTripList().size());
        assertEquals(1700000000000L, DrivewaySDK.getTripList().get(0).getStartTime());
        assertTrue(announced.isEmpty());
    }

    /** The runtime settings are kept; Wi-Fi-only uploads make the upload rule wait for Wi-Fi. */
    @Test
    public void runtimeSettingsAreKept() {
        SDKRuntimeConfigurator configurator = DrivewaySDK.getConfigurator();
        configurator.disableTripRecording();
        assertFalse(configurator.isTripRecordingEnabled());
        configurator.setUploadDataWifiOnly(true);
        assertTrue(configurator.isUploadDataWifiOnly());
        String name = "trip_info_" + System.currentTimeMillis() + ".zip";
        assertEquals(UploadDecider.UploadDecision.UPLOAD_BY_WIFI_ONLY, UploadDecider.getUploadDecision(name));
        assertEquals(UploadDecider.UploadDecision.SKIP, UploadDecider.getUploadDecision("notes.zip"));
    }

    /** A downloaded configuration replaces the defaults; an unusable one is rejected. */
    @Test
    public void configurationIsApplied() {
        AppSettings settings = AppController.getInstance().getComponents().getSettings();
        assertEquals(10, settings.getStepConfig().getMinSteps());
        String json = "{\"configID\":7,\"configVer\":2,\"data\":{\"WalkingStepConfig\":{\"min_steps\":25}}}";
        assertEquals(AppSettings.ConfigStatus.CONFIG_UPDATED,
                AppController.getInstance().getComponents().getConfigManager().applyConfig(json, 1));
        assertEquals(25, settings.getStepConfig().getMinSteps());
        assertEquals(AppSettings.ConfigStatus.CONFIG_NOT_VALID,
                AppController.getInstance().getComponents().getConfigManager().applyConfig("{\"configID\":0}", 1));
    }

    /** A remote push makes the SDK fetch its commands, which the stand-in refuses. */
    @Test
    public void remotePushFetchesCommands() throws Exception {
        DrivewaySDK.getConfigurator().onRemotePushReceived("cmd", null);
        SdkTestSupport.waitFor(() -> server.calls().contains("GET client/commands"));
        assertTrue(server.calls().contains("GET client/commands"));
        assertNull(AppController.getInstance().getComponents().getPreferences().getTripId());
    }

    /** After a pass-through sample, the next averaged gyroscope sample holds only new samples. */
    @Test
    public void gyroAverageStartsAfterAPassThroughSample() {
        final List<float[]> out = new ArrayList<>();
        GyroscopeProcessor gyro = new GyroscopeProcessor(context, 0, 0, 50, new BaseSensorReader.ReaderListener() {
            @Override public void onSample(float[] values, long elapsed, long sys) { out.add(values); }
            @Override public void onStop() { }
        });
        gyro.onSample(new float[]{1, 1, 1}, 1000, 0, 1000);   // first: passes through
        gyro.onSample(new float[]{9, 9, 9}, 1010, 0, 1010);   // 10 ms: averaged, batch not full
        gyro.onSample(new float[]{1, 1, 1}, 1040, 0, 1040);   // 30 ms: passes through
        gyro.onSample(new float[]{1, 1, 1}, 1050, 0, 1050);   // 10 ms
        gyro.onSample(new float[]{1, 1, 1}, 1055, 0, 1055);   // 5 ms: batch of 15 ms
        assertEquals(3, out.size());
        assertEquals(1f, out.get(2)[0], 0.001f);
        gyro.release();
    }

    /** A final flush that comes while a chunk is written still closes the HF file, once for all sensors. */
    @Test
    public void hfFileIsClosedOnceWhileAChunkIsWritten() throws Exception {
        SensorDataWriter writer = new SensorDataWriter(1700000000000L) {
            @Override
            protected Handler createHandler(String tag) {
                return new Handler(Looper.getMainLooper());
            }
        };
        writer.flush(false);
        writer.flush(true);
        writer.flush(true);
        ShadowLooper.idleMainLooper();
        FileCache files = AppController.getInstance().getComponents().getFileCache();
        String hf = new String(Files.readAllBytes(new File(files.getFilePath(FileCache.ContentType.GEN_CONTENT,
                EventFileUtils.buildFileName(FileType.HF, 1700000000000L))).toPath()), "UTF-8");
        assertTrue(new org.json.JSONObject(hf).has("format_ver"));
        assertEquals(hf.indexOf("format_ver"), hf.lastIndexOf("format_ver"));
    }

    /** Releasing the accelerometer leaves the gyroscope running for its own listener. */
    @Test
    public void releasingOneSensorKeepsTheOthers() throws Exception {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        Shadows.shadowOf(sensors).addSensor(gyro);
        java.lang.reflect.Field cache = unnamed.SensorAvailability.class.getDeclaredField("sensorCache");
        cache.setAccessible(true);
        cache.set(null, null);   // the setup found no sensors and kept that
        final List<float[]> gyroSamples = new ArrayList<>();
        SensorHub.SampleListener accelListener = (values, t, sys, ns) -> { };
        SensorHub.SampleListener gyroListener = (values, t, sys, ns) -> gyroSamples.add(values);
        SensorHub.getInstance().register(Sensor.TYPE_GYROSCOPE, 50, gyroListener);
        SensorHub.getInstance().register(Sensor.TYPE_ACCELEROMETER, 50, accelListener);
        SensorHub.getInstance().unregister(Sensor.TYPE_ACCELEROMETER, accelListener);
        Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
                .setValues(new float[]{0.1f, 0.2f, 0.3f}).setTimestamp(1_000_000_000L).build(), gyro);
        assertEquals(1, gyroSamples.size());
        SensorHub.getInstance().unregister(Sensor.TYPE_GYROSCOPE, gyroListener);
    }
}
