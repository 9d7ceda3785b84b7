package com.pririvia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.co.act.ActivityDetectorService;
import com.pririvia.co.de.eng.StepCounterDetectorService;
import com.pririvia.co.re.hf.HfSensorsService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.sdkserver.SdkServer;
import unnamed.ActivityTracker;
import unnamed.AppController;
import unnamed.BreakingData;
import unnamed.DirectionsTask;
import unnamed.EventAggregator;
import unnamed.FileCache;
import unnamed.GpsTracker;
import unnamed.PhoneCallEvent;
import unnamed.ReplayPlayer;
import unnamed.SensorSample;
import unnamed.TimeSeriesIndex;
import unnamed.SensorHub;
import unnamed.TripController;
import unnamed.TripManager;
import unnamed.TripTimeline;
import unnamed.TripTerminateRequest;
import com.pririvia.co.re.trp.TripRecorderService;

/** The SDK's trip-time parts (sensors, walking, activity relay, route, crash simulation) after a refused setup. */
@RunWith(RobolectricTestRunner.class)
public class DrivewaySdkTripJobsTest {

    private final SdkServer server = new SdkServer();
    private Application app;
    private SensorManager sensors;

    @Before
    public void refusedSetup() throws Exception {
        server.start(18089);
        app = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        SdkTestSupport.startHostApp(app);
        assertEquals(SetupResultListener.SetupStatus.KeyfileVerificationFailed, SdkTestSupport.setup("driver42", app));
        Shadows.shadowOf(app).clearStartedServices();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private List<Intent> listen(String action) {
        final List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(action));
        return heard;
    }

    /** The crash simulation plays the crash report the SDK ships: it is sent to the server (which refuses it). */
    @Test
    public void crashSimulationSendsThePackedReport() throws Exception {
        DrivewaySDK.getCrashDetector().simulateCrash();
        SdkTestSupport.waitFor(() -> server.calls().contains("POST crashes"));
        assertTrue(server.calls().contains("POST crashes"));
    }

    /** Accelerometer samples of a kept trip are written to the trip's HF file. */
    @Test
    public void highFrequencySamplesAreWritten() throws Exception {
        AppController.getInstance().getComponents().getConfigManager()
                .applyConfig("{\"configID\":3,\"configVer\":1,\"data\":{\"features\":{\"strm_acc\":\"50\"}}}", 1);
        HfSensorsService.start(app, 1700000000000L);
        ServiceController<HfSensorsService> hf = Robolectric.buildService(HfSensorsService.class,
                Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        SensorHub.getInstance().dispatchAccelerometer(new float[]{0.1f, 0.2f, 9.8f}, 1_000_000_000L);
        SensorHub.getInstance().dispatchAccelerometer(new float[]{0.3f, 0.1f, 9.7f}, 2_000_000_000L);
        HfSensorsService.stop(app, false);
        hf.withIntent(Shadows.shadowOf(app).getNextStartedService()).startCommand(0, 2);
        final FileCache files = AppController.getInstance().getComponents().getFileCache();
        SdkTestSupport.waitFor(() -> files.listFiles(FileCache.ContentType.GEN_CONTENT, new String[]{"hf_"}).length > 0
                && read(files).contains("format_ver"));
        String hfFile = read(files);
        assertTrue(hfFile.contains("\"accelBuffer\""));
        assertTrue(hfFile.contains("_1700000000000\""));
    }

    private static String read(FileCache files) throws Exception {
        String[] names = files.listFiles(FileCache.ContentType.GEN_CONTENT, new String[]{"hf_"});
        return names.length == 0 ? "" : new String(Files.readAllBytes(
                new File(files.getFilePath(FileCache.ContentType.GEN_CONTENT, names[0])).toPath()), "UTF-8");
    }

    /** Ten steps within the step window tell the trip that the driver walks; fewer do not. */
    @Test
    public void stepsWithinTheWindowAnnounceWalking() throws Exception {
        List<Intent> walking = listen("step.count.goal.action.STEP_GOAL_REACHED");
        ServiceController<StepCounterDetectorService> steps = startStepDetector();
        step(1000, 1);
        step(1005, 4);
        ShadowLooper.idleMainLooper();
        assertTrue(walking.isEmpty());
        step(1012, 7);
        ShadowLooper.idleMainLooper();
        assertEquals(1, walking.size());
        StepCounterDetectorService.stopDetector(app);
        steps.withIntent(Shadows.shadowOf(app).getNextStartedService()).startCommand(0, 2);
    }

    /** A step taken before the step window does not count toward walking. */
    @Test
    public void aStepBeforeTheWindowDoesNotCount() throws Exception {
        List<Intent> walking = listen("step.count.goal.action.STEP_GOAL_REACHED");
        ServiceController<StepCounterDetectorService> steps = startStepDetector();
        step(1000, 1);
        step(1001, 30);
        step(1010, 33);
        ShadowLooper.idleMainLooper();
        assertTrue(walking.isEmpty());
        StepCounterDetectorService.stopDetector(app);
        steps.withIntent(Shadows.shadowOf(app).getNextStartedService()).startCommand(0, 2);
    }

    private ServiceController<StepCounterDetectorService> startStepDetector() {
        assertTrue(StepCounterDetectorService.startDetector(app));
        return Robolectric.buildService(StepCounterDetectorService.class,
                Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private void step(int total, int second) {
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER))
                .setValues(new float[]{total}).setTimestamp(second * 1_000_000_000L).build();
        Shadows.shadowOf(sensors).sendSensorEventToListeners(event);
    }

    /** Activity results relayed by the detector service reach the trip's activity tracker. */
    @Test
    public void activityResultsReachTheTrip() throws Exception {
        final ActivityTracker tracker = new ActivityTracker();
        tracker.startTracking();
        Intent result = new Intent(app, ActivityDetectorService.class);
        result.putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_TYPES", new int[]{0});
        result.putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITIONS", new int[]{0});
        result.putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_TIMES", new long[]{5L});
        Robolectric.buildIntentService(ActivityDetectorService.class, result).create().startCommand(0, 1);
        SdkTestSupport.waitFor(() -> !tracker.getActivities().isEmpty());
        tracker.stopTracking();
        assertEquals(1, tracker.getActivities().size());
        assertEquals(0, tracker.getActivities().get(0).type);
    }

    /** With route compensation off in the licence, the route task finds no route. */
    @Test
    public void routeCompensationIsRefusedByTheLicence() throws Exception {
        assertNull(new DirectionsTask().execute().get());
    }

    /** Scoring inputs: a trip's GPS fixes are counted by speed and accuracy, and weighted by time. */
    @Test
    public void gpsFixesAreCountedBySpeedAndAccuracy() {
        BreakingData trip = new BreakingData(0, 0, true);
        for (int i = 0; i < 60; i++) {
            trip.addLocationSample(i * 1000L, i * 1000L, i < 30 ? 20 : 60, 90, 8, 49.0, -123.0 + i * 0.0003, 0);
        }
        GpsTracker gps = trip.getTracker();
        assertEquals(30, gps.sumSpeedBuckets(20, 20));
        assertEquals(30, gps.sumSpeedBuckets(50, 1000));
        assertEquals(60, gps.sumAccBuckets(8, 8));
        assertEquals(60f, gps.getMaxSpeed(), 0);
        assertEquals(59, gps.getTravelDistance());
        assertEquals((29 * 20 + 30 * 60) / 59f, gps.getAverageSpeedMph(), 0.01);
    }

    /** A trip ended through the trip manager is listed with the distance its GPS fixes cover. */
    @Test
    public void endedTripKeepsItsDistance() throws Exception {
        long start = System.currentTimeMillis() - 120000;
        TripManager manager = new TripManager(app);
        manager.startTrip(start, "t1", "driver42", new TripRecorderService.TripConfig());
        BreakingData trip = new BreakingData(start, start, true);
        for (int i = 0; i < 60; i++) {
            double lon = -123.0 + i * 0.0003;
            trip.addLocationSample(i * 1000L, i * 1000L, i < 30 ? 20 : 60, 90, 8, 49.0, lon, 0);
            manager.getDataCollector().addLocation(49.0, lon, 0, start + i * 1000L, start + i * 1000L, i < 30 ? 20 : 60, 90, 8);
        }
        trip.finishCollection();
        manager.onFinished();
        manager.processTrip(trip);
        manager.endTrip(trip, null, 0, () -> { });
        ShadowLooper.idleMainLooper();
        assertEquals(1, DrivewaySDK.getTripList().size());
        double metres = (29 * 20 + 30 * 60) / 3600.0 * 1609.34;
        assertEquals(metres, DrivewaySDK.getTripList().get(0).getDistance(), metres * 0.01);
    }

    /** The termination check sends each recent GPS fix with its time as the fifth element. */
    @Test
    public void terminationCheckSendsEachFixWithItsTime() throws Exception {
        long start = 1700000000000L;
        TripManager manager = new TripManager(app);
        manager.startTrip(start, "t1", "driver42", new TripRecorderService.TripConfig());
        manager.getDataCollector().addLocation(49.0, -123.0, 0, start, start, 20, 90, 8);
        java.lang.reflect.Method buildBody = TripTerminateRequest.class.getDeclaredMethod("buildBody");
        buildBody.setAccessible(true);
        JSONArray fix = new JSONObject((String) buildBody.invoke(new TripTerminateRequest(1L, start,
                manager.getDataCollector().getSpacedLocations()))).getJSONArray("locations").getJSONArray(0);
        assertEquals(49.0, fix.getDouble(0), 0);
        assertEquals(start, fix.getLong(4));
    }

    /** A call the driver makes after a missed call is counted as outgoing, not as incoming. */
    @Test
    public void callAfterAMissedCallIsOutgoing() {
        TripManager manager = new TripManager(app);
        manager.startTrip(System.currentTimeMillis(), "t1", "driver42", new TripRecorderService.TripConfig());
        for (String state : new String[]{"RINGING", "IDLE", "OFFHOOK", "IDLE"}) {
            app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
            ShadowLooper.idleMainLooper();
        }
        manager.onFinished();
        List<PhoneCallEvent> calls = new EventAggregator().buildEvents(manager.getBluetoothMonitor().getEventLog());
        assertEquals(1, calls.size());
        assertEquals(1, calls.get(0).getType());
    }

    /**
     * A simulated trip plays its source as the trip's GPS fixes, generated frames (fake data)
     * or a recorded timeline (real data), and the trip reports its distance while it plays.
     */
    @Test
    public void simulatedTripPlaysItsSource() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ReplayPlayer frames = new ReplayPlayer();
        TimeSeriesIndex recorded = new TimeSeriesIndex("trip1");
        for (int i = 0; i < 4; i++) {
            Location fix = new Location("sim");
            fix.setLatitude(49.0 + i * 0.0003);
            fix.setLongitude(-123.0);
            fix.setSpeed(15);
            frames.addFrame(fix);
            SensorSample sample = new SensorSample();
            sample.type = SensorSample.SampleType.LOCATION;
            sample.offsetMs = 1000 + i * 1000;
            sample.coordinates = new double[]{fix.getLatitude(), fix.getLongitude()};
            sample.speed = 15;
            recorded.add(sample);
        }
        TripController.getInstance().startSimulatedTrip(app, frames);
        assertEquals(0.062f, playTrip(1), 0.005f);
        Shadows.shadowOf(app).clearStartedServices();
        TripController.getInstance().startSimulatedTrip(app, new TripTimeline(recorded, 1000));
        assertEquals(0.062f, playTrip(2), 0.005f);
    }

    /** Runs the trip the simulation started (checking its data mode) and returns the last distance it reported. */
    private float playTrip(int dataMode) throws Exception {
        List<Intent> reports = listen("update_trip_data");
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(dataMode, start.getIntExtra("trp_sim_tp_key", 0));
        ServiceController<TripRecorderService> trip = Robolectric.buildService(TripRecorderService.class, start).create().startCommand(0, 1);
        try {
            for (int i = 0; i < 100 && last(reports) < 0.05f; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(20);
            }
            return last(reports);
        } finally {
            trip.destroy();
            TripController.getInstance().reset();
        }
    }

    private static float last(List<Intent> reports) {
        return reports.isEmpty() ? 0 : reports.get(reports.size() - 1).getFloatExtra("b_k_distance", 0);
    }
}
