/*
 * A process-wide singleton that runs the trip lifecycle: an optional speed check phase, then a
 * recorded trip. The state moves from idle to startingSpeedCheck, then isCheckingSpeed, then
 * startingTrip, then inTrip, and back to idle. The public start and stop methods check
 * preconditions and then launch a service or send a local broadcast. The services call back
 * markCheckingSpeed, endSpeedCheck, onTripStarted and onTripStopped to move the state along. Most
 * reads and writes of state, trip id and type happen under a private lock, so a check such as
 * isTripActive and the transition it guards cannot interleave with another locked caller.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.co.de.eng.SpeedCheckService;
import com.pririvia.co.re.trp.TripRecorderService;

import java.util.List;

public class TripController  {

    public static final String TAG = "ds";

    /**
     * Receives the outcome of a start. onTripStarted calls it at most once and then clears it.
     */
    static interface TripStartListener {
        void onStarted(boolean result, TripBlockReason reason);
    }

    interface TripStopListener {
        void onStopped(String reason);
    }

    public static enum TripType2{
        AUTOMATIC(0x00),
        MANUAL(0x01),
        IDLE(0x02);

        private final int value;

        private TripType2(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    /**
     * The value is raised by one before it goes to the recorder; for example, REAL_DATA_SIM (1) is
     * sent as 2.
     */
    public static enum SimMode{
        FAKE_DATA_SIM(0x00),
        REAL_DATA_SIM(0x01),
        NONE(0x02);

        private final int value;

        private SimMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static TripController instance = null;

    /**
     * startingSpeedCheck and isCheckingSpeed count as an active speed check; startingTrip and
     * inTrip count as an active trip.
     */
    enum TripState { startingSpeedCheck, isCheckingSpeed, startingTrip, inTrip, idle }

    private TripState state;

    private TripStartListener startListener;
    private TripStopListener stopListener;

    private String tripId;
    private TripType2 tripType;

    private final Object lock = new Object();

    private TripController() {
        state = TripState.idle;
        tripType = TripType2.IDLE;
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance. The
     * constructor is private, so this instance is the only one.
     */
    public static synchronized TripController getInstance() {
        if (instance == null) {
            instance = new TripController();
        }
        return instance;
    }

    /**
     * Runs without the lock and leaves the trip id and trip type unchanged.
     */
    public void reset() {
        state = TripState.idle;
    }

    /**
     * Checks run in order, and the first one that fails ends the call. The order is: SDK not ready
     * or background mode off; airplane mode; trip or speed check already active (returns without a
     * stop reason); permissions missing; trip service not ready; battery low (which also sets the
     * waiting flag). If every check passes, the check starts only when the license enables speed
     * detection; otherwise the state is left as it was.
     */
    public void startSpeedCheck(String action, Bundle extras, Context context) {
        synchronized (lock) {
            if (!SdkUtils.isSdkReady() || !AppController.getInstance().getComponents().getAppPreferences().isBgAutoEnabled()) {
                SpeedCheck.stop(SpeedCheck.StopReason.BG_DISABLED, null);
                return;
            }

            if (NetworkUtils.isAirplaneModeOn(context)) {
                SpeedCheck.stop(SpeedCheck.StopReason.AIRPLANE, null);
                return;
            }

            if (isTripActive()) {
                return;
            }

            if (isSpeedCheckActive()) {
                return;
            }

            if (!PermissionManager.hasRequiredPermissions(context)) {
                SpeedCheck.stop(SpeedCheck.StopReason.NO_PERMISSION, null);
                return;
            }

            if (!AppController.getInstance().getComponents().getTripService().isReady(context)) {
                SpeedCheck.stop(SpeedCheck.StopReason.SUSPENDED, null);
                return;
            }

            if (!SdkUtils.isBatteryLevelOk(context)) {
                AppController.getInstance().getComponents().getAppPreferences().setWaitingForCurPolling(true);
                SpeedCheck.stop(SpeedCheck.StopReason.LOW_BATTERY, null);
                return;
            }

            if (LicenseConfig.getInstance().isDetectSpeed()) {
                // The state is set before the launch, so another call arriving during the launch
                // sees isSpeedCheckActive and returns.
                state = TripState.startingSpeedCheck;
                Intent intent = new Intent(context, SpeedCheckService.class);
                intent.setAction(action);

                if (extras != null) {
                    intent.putExtras(extras);
                }
                ConnectivityTriggers alertingConfig = AppController.getInstance().getComponents().getConfigManager().getAlertSettings();
                ConnectivityTriggers.DetectionConfig detectionConfig = alertingConfig.getDetectionConfig();
                // With API detection on, the launch first goes through the Bluetooth scan;
                // otherwise the service starts directly.
                if(detectionConfig.isUseApi()){
                    startSpeedCheckService (intent, context);
                }else{
                    SpeedCheckService.startSpeedCheck(intent, context);
                }
            }
            return;
        }
    }

    // Looks for a connected car Bluetooth device and, if one is found, marks the start reason as BT_CAR.
    private static void startSpeedCheckService(final Intent intent, Context context){
        // A null action, or one already equal to BT_CAR, starts the service at once without
        // scanning.
        if(intent.getAction()==null || intent.getAction().equals(SpeedCheckService.StartReason.BT_CAR.toString()) ){
            SpeedCheckService.startSpeedCheck(intent, context);
            return;
        }

        // The scan reports through a listener, so the service is started from onDevicesFound
        // rather than at this point in startSpeedCheckService.
        BtDeviceScanner.findDevices(new BtDeviceScanner.DeviceListListener() {
            @Override
            public void onDevicesFound(List<BluetoothDevice> devices) {
                BtDeviceLists lists = AppController.getInstance().getComponents().getAppPreferences().getBtDeviceList();
                for(BluetoothDevice device: devices){
                    // The first found device that is on the saved car list rewrites the intent's
                    // action and extras, and the loop stops there. If none match, the intent is
                    // sent as it was.
                    if(lists.getCarBt()!=null&&device!=null&& lists.getCarBt().contains(BtDevice.fromDevice(device))) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("start_reason", SpeedCheckService.StartReason.BT_CAR);
                        bundle.putBoolean("car_bt_connected", true);
                        intent.putExtras(bundle);
                        intent.setAction("car_bt_connected");
                        break;
                    }
                }
                SpeedCheckService.startSpeedCheck(intent, context);
            }

        });

    }

    /**
     * The broadcast is sent only when a speed check is active. The state itself is not changed
     * here.
     */
    public void stopSpeedCheck(Context context) {
        synchronized (lock) {
            if (isSpeedCheckActive()) {
                Intent intent = new Intent("u_m_s_s_d");
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "stop spch manual");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            return;
        }
    }

    public void startTrip(Context context, boolean userManual, boolean startedByTransition) {
        startTripWithId(context, userManual, null, startedByTransition);
    }

    /**
     * The wake lock is taken and the state is set to startingTrip before the service launches, so
     * a concurrent start sees an active trip and returns. previousTripId is added to the intent
     * only when it is not null.
     */
    public void startTripWithId(Context context, boolean userManual, String previousTripId, boolean startedByTransition) {
        synchronized (lock) {
            if (getInstance().isTripActive()) {
                return; // startTrip call was cancelled due to another trip being active
            }

            WakeLockManager.getInstance().acquireLock(context, TripRecorderService.class.getCanonicalName());

            getInstance().markStartingTrip();

            Intent intent = new Intent(context, TripRecorderService.class);
            intent.putExtra("u_m_std", userManual);
            if (previousTripId != null) {
                intent.putExtra("pv_trp_id", previousTripId);
            }
            intent.putExtra("st_by_tran", startedByTransition);
            TripRecorderService.launchService(context, intent);
        }
    }

    /** Starts a trip that plays the source's frames as its GPS fixes (FAKE_DATA_SIM). */
    public void startSimulatedTrip(Context context, ReplayPlayer source) {
        PlaybackManager.getInstance(context).setFakeSource(source);
        startSimulatedTrip(context, SimMode.FAKE_DATA_SIM);
    }

    /** Starts a trip that plays the timeline's samples in place of the sensors (REAL_DATA_SIM). */
    public void startSimulatedTrip(Context context, TripTimeline timeline) {
        PlaybackManager.getInstance(context).setTimeline(timeline);
        startSimulatedTrip(context, SimMode.REAL_DATA_SIM);
    }

    /**
     * Follows the same sequence as startTripWithId, but always marks the trip as user-started and
     * sends no previous trip id or transition flag.
     */
    private void startSimulatedTrip(Context context, SimMode mode) {
        synchronized (lock) {
            if (isTripActive()) {
                return;
            }
            WakeLockManager.getInstance().acquireLock(context, TripRecorderService.class.getCanonicalName());
            markStartingTrip();
            Intent intent = new Intent(context, TripRecorderService.class);
            intent.putExtra("u_m_std", true);
            // the recorder reads 1 as fake data, 2 as real data
            intent.putExtra("trp_sim_tp_key", mode.getValue() + 1);
            TripRecorderService.launchService(context, intent);
        }
    }

    /**
     * save is passed to the recorder in the broadcast. Nothing is sent unless a trip is starting
     * or running.
     */
    public void stopTrip(final Context context, boolean save) {
        synchronized (lock) {
            if (isTripActive()) {
                Intent intent = new Intent("stop_driving_manual");
                intent.putExtra("u_m_std", true);
                intent.putExtra("extra_stop_driving_manual_save", save);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    public void markStartingTrip() {
        synchronized (lock) {
            state = TripState.startingTrip;
        }
    }

    private void clearTripId() {
        synchronized (lock) {
            tripId = null;
        }
    }

    public synchronized String getTripId() {
        synchronized (lock) {
            return tripId;
        }
    }

    public void onTripStarted(boolean manual, boolean result, TripBlockReason reason, String id) {
        synchronized (lock) {
            // A failed start returns the state to idle. The trip id and type are still set from
            // the arguments, even when result is false.
            state = result ? TripState.inTrip : TripState.idle;
            tripId = id;
            tripType = manual ? TripType2.MANUAL: TripType2.AUTOMATIC;
            if (startListener != null) {
                startListener.onStarted(result, reason);
                startListener = null;
            }
            // A blocked start is announced to the host app's trip state listener.
            if (!result && reason != null) {
                Intent error = new Intent("com.pririvia.sdk.TRIP_ERROR");
                error.putExtra("com.pririvia.sdk.TRIP_ERROR", reason);
                LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(error);
            }
        }
    }

    /**
     * clearTripId takes the lock again while it is already held; Java monitors are reentrant, so
     * this does not block.
     */
    public void onTripStopped(String reason) {
        synchronized (lock) {
            state = TripState.idle;
            tripType = TripType2.IDLE;
            if (stopListener != null) {
                stopListener.onStopped(reason);
                stopListener = null;
            }
            clearTripId();
        }
    }

    public void markCheckingSpeed() {
        synchronized (lock) {
            // Any trip id left over from an earlier trip is cleared when the speed check begins.
            clearTripId();
            state = TripState.isCheckingSpeed;
        }
    }

    public void endSpeedCheck() {
        synchronized (lock) {
            // If a trip started during the check, the state is left as it is, so the trip is not
            // reset to idle.
            if (!isTripActive()) {
                state = TripState.idle;
            }
        }
    }

    public boolean isSpeedCheckActive() {
        synchronized (lock) {
            return state == TripState.startingSpeedCheck || state == TripState.isCheckingSpeed;
        }
    }

    public TripType2 getTripType() {
        synchronized (lock) {
            return tripType;
        }
    }

    public boolean isTripActive() {
        synchronized (lock) {
            return state == TripState.startingTrip || state == TripState.inTrip;
        }
    }

    /**
     * Synchronizes on the object's own monitor rather than on lock.
     */
    public synchronized void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private long timestamp;
}
