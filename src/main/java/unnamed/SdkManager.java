/*
 * Runs the SDK lifecycle. The constructor initialises the license config and, in SDK mode, starts
 * AppController with a trip event handler, a config manager and trip preferences. setup handles
 * one driver setup at a time using instanceLock and the switchingDriver flag. Requests that arrive
 * during a setup are queued in pendingRequests and drained by processPendingRequests when a
 * ResultHandler finishes. startSetup feeds status codes from driver registration, or two fixed
 * codes when already registered, plus the license check into that ResultHandler, which decides the
 * outcome. The class also relays trip broadcasts to a TripStateListener, builds the Driver from
 * stored score data, and answers device state queries.
 */
package unnamed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririvia.sdk.CrashDetector;
import com.pririvia.sdk.SDKRuntimeConfigurator;
import com.pririvia.sdk.SetupResultListener;
import com.pririvia.sdk.TripStateListener;
import com.pririvia.sdk.model.AggregatedScoreComponent;
import com.pririvia.sdk.model.AggregatedScoreComponentType;
import com.pririvia.sdk.model.DeviceInfo;
import com.pririvia.sdk.model.Driver;
import com.pririvia.sdk.model.TripData;
import com.pririvia.sdk.model.TripEndReason;
import com.pririvia.v3.model.BaseTripData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkManager {
    public static final String TAG = "kf";

    private Driver driver;
    /**
     * Raised by startSetup and lowered only during a driver switch. While it is set, a repeated
     * setup with the same GUID reports success without running again.
     */
    private static AtomicBoolean setupInProgress = new AtomicBoolean(false);

    /**
     * Created together with the instance in getInstance, so it stays null until the first
     * getInstance call.
     */
    private static List<PendingSetup> pendingRequests;

    private final static Object tripLock = new Object();
    /**
     * True from the start of a setup until processPendingRequests finds nothing left to run. While
     * true, setup queues new requests instead of starting them.
     */
    private static final AtomicBoolean switchingDriver = new AtomicBoolean(false);

    private BroadcastReceiver tripReceiver = null;
    private BroadcastReceiver stateReceiver = null;
    private BroadcastReceiver pendingReceiver = null;

    private static SdkManager instance;
    private final static Object instanceLock = new Object();
    /**
     * Records whether the latest setup began on the main thread; it is only written to the debug
     * log.
     */
    private static boolean setupOnMainThread;

    /**
     * Main constructor
     */
    SdkManager(Context context) {
        // LicenseConfig must be initialised before isSdkMode is queried on the next line.
        LicenseConfig.init(context);

        if (LicenseConfig.getInstance().isSdkMode()) {
            TripPreferences preferences = new TripPreferences(context);
            AppComponents handlers = new AppComponents(new TripEventHandler(), new AppConfigManager(context), preferences);
            AppController.start(context, handlers);
        }
    }

    /**
     * verifyDriverGuid - checks that the string is alphanumeric and that the license is valid
     *
     * @param driverGuid - driver GUID
     * @return false - only if verification is definitely failed, true - otherwise
     */
    public static boolean verifyDriverGuid(String driverGuid, Context context, SetupResultListener listener) {

        // TextUtils.isEmpty also covers null. The pattern accepts 1 to 32 ASCII letters or digits,
        // so "abc123" passes, while "abc-123" or a 33-character string fails.
        if (TextUtils.isEmpty(driverGuid) || !driverGuid.matches("[a-zA-Z0-9]{1,32}")) {
            if (listener != null) {
                listener.onResult(false, SetupResultListener.SetupStatus.DriverGuidVerificationFailed);
            }
            return false;
        } else if (!LicenseConfig.isLicenseValid(context)) {
            if (listener != null) {
                listener.onResult(false, SetupResultListener.SetupStatus.KeyfileOpenFailed);
            }
            return false;
        }

        return true;
    }

    /**
     * Perform all setup operations - register driver, check license, sync states
     *
     * @param carrierEou   - driver's GUID
     * @param initListener - SetupResultListener to be notified of the process result
     */
    private void startSetup(String carrierEou, Context context, SetupResultListener initListener) {
        // Outside SDK mode no handler is created and no status codes are produced.
        if (LicenseConfig.getInstance().isSdkMode()) {
            ensureDriverGuid();

            // thread variables
            setupInProgress.set(true);
            setupOnMainThread = Looper.myLooper() == Looper.getMainLooper();

            WorkScheduler.scheduleStatsUpdate(true);

            // Codes sent through send() are posted to the main looper, while direct
            // onReceiveResult calls, as in the else branch and in BackgroundLoader, run on the
            // calling thread.
            ResultHandler handler = new ResultHandler(new Handler(context.getMainLooper()), initListener, carrierEou);

            // register driver
            if (!AppInfo.hasInstanceId()) {
                AppInfo.init(context.getApplicationContext());
                final Context appContext = context;
                RegistrationManager registrar = new RegistrationManager();
                registrar.register(carrierEou,
                        new RegistrationManager.RegistrationListener() {
                            @Override
                            public void onResult(int statusCode, String configUrl) {

                                Bundle b = null;
                                if (!TextUtils.isEmpty(configUrl)) {
                                    b = new Bundle();
                                    b.putString("sdsc", configUrl);
                                }

                                handler.send(statusCode, b);

                            }
                        }, appContext);
            } else {
                AppController.startApp();
                EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "tid: " + SdkManager.setupOnMainThread);

                // Codes 100 and 101 go in directly, so together with the license status the
                // handler collects the three codes it waits for.
                handler.onReceiveResult(100, null);
                handler.onReceiveResult(101, null);
            }

            // check if the license is valid - the result handler will be informed of the license status
            BackgroundLoader.requestStatus(false, handler);

            // update permission statuses
            PermissionManager.updatePermissions(context);
            // broadcast the mobile data state
            syncDataState(context);

        } else {
            // Only the progress flag is raised on this path.
            setupInProgress.set(true);
        }
    }

    /**
     * Internal method to make sure that an app instance id is stored
     */
    private void ensureDriverGuid() {
        // A random id is created only when none is stored. A driver switch in setup restores the
        // previous id after wiping preferences, so the id persists across drivers.
        if (AppController.getInstance().getComponents().getPreferences().getAppIncId() == null) {
            AppController.getInstance().getComponents().getPreferences().setAppIncId(SdkUtils.generateRandomApId());
        }
    }

    /**
     * Returns the instance of SdkManager, creating it on first call
     *
     * @return instance of SdkManager
     */
    public static SdkManager getInstance(Context context) {
        // The pending queue and the lifecycle tracker are created only once, together with the
        // instance. The tracker is registered only when the given context is the Application
        // itself.
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new SdkManager(context);
                pendingRequests = Collections.synchronizedList(new LinkedList<PendingSetup>());

                if (context instanceof Application) {
                    ((Application) context).registerActivityLifecycleCallbacks(new ForegroundStateTracker());
                }
            }
            return instance;
        }
    }

    /**
     * Sets up SDK for current driver
     *
     * @param guid    - driver GUID
     */
    public void setup(String guid, Context context, SetupResultListener listener) {
        // Runs under instanceLock, so the checks and the decision to start, queue or reject cannot
        // interleave with processPendingRequests.
        synchronized (instanceLock) {
            if (switchingDriver.get()) {
                // Requests that arrive during a setup are answered later, when the running setup
                // finishes and the queue is drained.
                pendingRequests.add(new PendingSetup(context, listener, guid));

            } else {
                // if there is no app instance id - create one
                if (AppController.getInstance().getComponents().getPreferences().getAppIncId() == null) {
                    // A newly created app id clears any pending reset request, because there is no
                    // older data to wipe.
                    ensureDriverGuid();
                    AppController.getInstance().getComponents().getPreferences().setResetDataStorage(false);

                } else if (AppController.getInstance().getComponents().getPreferences().isResetDataStorage()) {
                    // A requested storage reset is applied once and the flag is then cleared, so
                    // it does not run again on the next setup.
                    AppController.getInstance().getComponents().getPreferences().clearPrefs();
                    AppController.getInstance().getComponents().getPreferences().setResetDataStorage(false);
                }

                // Without an instance id there is no registered driver to compare against, so
                // setup starts directly.
                if (!AppInfo.hasInstanceId()) {
                    switchingDriver.set(true);
                    instance.startSetup(guid, context, listener);

                } else {
                    // check if the stored driver GUID matches the requested one
                    if (AppController.getInstance().getComponents().getPreferences().getDriveGuid().equals(guid)) {
                        // The same driver that already has a setup in progress gets immediate
                        // success and the flag is released, because nothing new was started.
                        if (!setupInProgress.get()) { // start setup if not yet started
                            switchingDriver.set(true);
                            instance.startSetup(guid, context, listener);

                        } else { // setup already started, report success
                            if (listener != null) {
                                listener.onResult(true, SetupResultListener.SetupStatus.NoError);
                            }
                            switchingDriver.set(false);
                        }

                    } else { // GUIDs don't match, check if we can switch the driver and do all cleanups if we can
                        // A driver cannot be switched while a trip or speed check is active; the
                        // failure is logged and reported, and the flag is released.
                        if (TripController.getInstance().isTripActive() || TripController.getInstance().isSpeedCheckActive()) {
                            logSetupFailure(guid, SetupResultListener.SetupStatus.UnableToSwitchDriver);
                            if (listener != null) {
                                listener.onResult(false, SetupResultListener.SetupStatus.UnableToSwitchDriver);
                            }
                            switchingDriver.set(false);

                        } else { // Driver switch happens here
                            // Lowered so the new driver is not treated as already set up.
                            setupInProgress.set(false);

                            // The app instance id is saved before the wipe and written back
                            // afterwards, so only driver data is cleared.
                            String previousAppIncId = AppController.getInstance().getComponents().getPreferences().getAppIncId();
                            AppController.getInstance().getComponents().getPreferences().clearPrefs();
                            AppController.getInstance().getComponents().getPreferences().clearFiles();
                            AppController.getInstance().getComponents().getPreferences().clearDatabaseTables();
                            AppController.getInstance().getComponents().getEventHandler().reset();
                            AppController.getInstance().getComponents().getPreferences().setAppIncId(previousAppIncId);

                            // Dropping the cached Driver makes getDriver build a fresh one without
                            // the previous driver's personal fields.
                            driver = null;

                            switchingDriver.set(true);
                            instance.startSetup(guid, context, listener);

                        }
                    }
                }
            }
        }
    }

    /**
     * Submits the GUID, the current time in milliseconds and the status name through
     * SubmissionStore.
     */
    private static void logSetupFailure(String driverGuid, SetupResultListener.SetupStatus error) {
        long currentTimestamp = System.currentTimeMillis();
        SubmissionStore.submit(driverGuid, currentTimestamp, error.toString(), AppController.getInstance().getContext());
    }

    /**
     * Called when a setup finishes. With an empty queue it releases switchingDriver. Otherwise it
     * either answers every queued request at once or starts setup for the oldest one.
     */
    private static void processPendingRequests() {
        synchronized (instanceLock) {
            if (pendingRequests != null && !pendingRequests.isEmpty()) {
                // The list is a synchronizedList, and iterating it needs the list's own lock held,
                // which this block provides.
                synchronized (pendingRequests) {
                    if (AppInfo.hasInstanceId()) {

                        // report success for matching GUIDs and failure for the others
                        for (PendingSetup pending : pendingRequests) {
                            if (AppController.getInstance().getComponents().getPreferences().getDriveGuid().equals(pending.guid)) {
                                if (pending.listener != null) {
                                    pending.listener.onResult(true, SetupResultListener.SetupStatus.NoError);
                                }
                            } else { // different driver GUID - switching is not possible
                                logSetupFailure(pending.guid, SetupResultListener.SetupStatus.UnableToSwitchDriver);
                                if (pending.listener != null) {
                                    pending.listener.onResult(false, SetupResultListener.SetupStatus.UnableToSwitchDriver);
                                }
                            }
                        }
                        pendingRequests.clear();
                        switchingDriver.set(false);

                    } else { // perform setup for the oldest pending request
                        // switchingDriver stays true, so new calls keep queuing. When this setup
                        // finishes, its handler calls this method again for the rest of the queue.
                        PendingSetup first = pendingRequests.remove(0);
                        instance.startSetup(first.guid, first.context, first.listener);
                    }
                }
            } else {
                switchingDriver.set(false);
            }
        }
    }

    public List<TripData> getTrips() {
        // Stored trips are converted one by one, in stored order, into the public TripData type.
        List<BaseTripData> saved = AppController.getInstance().getComponents().getPreferences().getAllTrips(BaseTripData.class);
        ArrayList<TripData> list = new ArrayList<>(saved.size());
        for (BaseTripData t : saved) {
            list.add(t.toTripData());
        }
        return list;
    }

    /**
     * Returns the current driver with the aggregated score components
     */
    public Driver getDriver() {
        ScoreData scoreData = AppController.getInstance().getComponents().getPreferences().getScoreData();
        ArrayList<AggregatedScoreComponent> scoreComponents = new ArrayList<>();
        // Components are built only when score data exists with a positive modification date;
        // otherwise the list stays empty.
        if (scoreData != null && scoreData.modificationDate > 0) {
            for (int i = 0; i < scoreData.scores.length; i++) {
                ScoreData.ScoreEntry s = scoreData.scores[i];
                // Titles are compared ignoring case, and each title maps to one component type. An
                // entry whose title matches none of them is skipped.
                if (s.title.equalsIgnoreCase("driving")) {
                    scoreComponents.add(new AggregatedScoreComponent(s.ownScore, s.group,
                            AggregatedScoreComponentType.SCORE_COMPONENT_TYPE_DRIVING));
                }
                if (s.title.equalsIgnoreCase("acceleration")) {
                    scoreComponents.add(new AggregatedScoreComponent(s.ownScore, s.group,
                            AggregatedScoreComponentType.SCORE_COMPONENT_TYPE_ACCELERATION));
                }
                if (s.title.equalsIgnoreCase("brake")) {
                    scoreComponents.add(new AggregatedScoreComponent(s.ownScore, s.group,
                            AggregatedScoreComponentType.SCORE_COMPONENT_TYPE_BRAKING));
                }
                if (s.title.equalsIgnoreCase("corner")) {
                    scoreComponents.add(new AggregatedScoreComponent(s.ownScore, s.group,
                            AggregatedScoreComponentType.SCORE_COMPONENT_TYPE_CORNERING));
                }
                if (s.title.equalsIgnoreCase("speeding")) {
                    scoreComponents.add(new AggregatedScoreComponent(s.ownScore, s.group,
                            AggregatedScoreComponentType.SCORE_COMPONENT_TYPE_HIGH_SPEED));
                }
                if (s.title.equalsIgnoreCase("distracted")) {
                    scoreComponents.add(new AggregatedScoreComponent(s.ownScore, s.group,
                            AggregatedScoreComponentType.SCORE_COMPONENT_TYPE_DISTRACTED_DRIVING));
                }
            }
        }
        // An existing driver is replaced only when new components exist, and the new one copies
        // over the age, phone, names and gender. With no components the cached driver is returned
        // unchanged.
        if (driver == null) {
            driver = new Driver(scoreComponents);
        } else if (!scoreComponents.isEmpty()) {
            Driver d1 = new Driver(scoreComponents);
            d1.setAge(this.driver.getAge());
            d1.setContactPhone(this.driver.getContactPhone());
            d1.setFirstName(this.driver.getFirstName());
            d1.setGender(this.driver.getGender());
            d1.setLastName(this.driver.getLastName());
            this.driver = d1;
        }
        return driver;
    }

    /**
     * Sets listener for trip state events
     */
    public void setTripStateListener(final TripStateListener listener, Context context) {
        synchronized (tripLock) {
            // A null listener leaves any existing receiver registered.
            if (listener == null) {
                return;
            }

            // Any earlier receiver is removed first, so only one trip receiver is active at a
            // time.
            if (tripReceiver != null) {
                unregisterTripReceiver(context);
            }

            // The receiver captures this listener, so a new listener requires a new receiver.
            tripReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.pririvia.sdk.TRIP_STOPPED")) {
                        TripData summary = intent.getParcelableExtra("extra.TRIP_INFO");
                        TripEndReason detail = (TripEndReason) intent.getSerializableExtra("extra.TRIP_INFO_DETAIL");
                        notifyTripStopped(listener, summary, detail);
                    } else if (intent.getAction().equals("com.pririvia.sdk.TRIP_INVALIDATED")) {
                        notifyTripInvalidated(listener);
                    } else if (intent.getAction().equals("com.pririvia.sdk.TRIP_STARTED")) {
                        notifyTripStarted(listener);
                    } else if (intent.getAction().equals("com.pririvia.sdk.TRIP_ERROR")) {
                        // The error reason is read from an extra whose key is the action name
                        // itself.
                        TripBlockReason state = (TripBlockReason) intent.getSerializableExtra("com.pririvia.sdk.TRIP_ERROR");
                        notifyTripError(listener, state);
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter("com.pririvia.sdk.TRIP_STOPPED");
            intentFilter.addAction("com.pririvia.sdk.TRIP_STARTED");
            intentFilter.addAction("com.pririvia.sdk.TRIP_INVALIDATED");
            intentFilter.addAction("com.pririvia.sdk.TRIP_ERROR");

            LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver, intentFilter);
        }
    }

    public synchronized void unregisterTripReceiver(Context context) {
        // The lock is reentrant, so setTripStateListener can call this while already holding it.
        synchronized (tripLock) {
            if (tripReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(tripReceiver);
                tripReceiver = null;
            }
        }
    }

    public boolean isTracking() {
        return TripController.getInstance().isTripActive();
    }

    public String getDriverGuid() {
        return AppController.getInstance().getComponents().getPreferences().getDriveGuid();
    }

    public static boolean isSetupInProgress() {
        return setupInProgress.get();
    }

    private void notifyTripError(TripStateListener listener, TripBlockReason state) {

    }

    private void notifyTripStopped(TripStateListener listener, TripData summary, TripEndReason detail) {
        if (listener == null) {
            return;
        }
        listener.onTripStopped(summary, detail);
    }

    public SDKRuntimeConfigurator getRuntimeConfigurator() {
        return SDKRuntimeConfigurator.getInstance();
    }

    public CrashDetector getCrashDetector() {
        return CrashDetector.getInstance();
    }

    public String getStoredGuid() {
        return AppController.getInstance().getComponents().getPreferences().getAppIncId();
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    private void notifyTripStarted(TripStateListener listener) {
        if (listener == null) {
            return;
        }

        listener.onTripStarted();
    }

    private void notifyTripInvalidated(TripStateListener listener) {
        if (listener == null) {
            return;
        }

        listener.onTripInvalidated();
    }

    public boolean isWifiOn() {
        return NetworkUtils.isWifiEnabled(AppController.getInstance().getContext());
    }

    public boolean isMobileDataOn() {
        return NetworkUtils.isMobileDataEnabled(AppController.getInstance().getContext());
    }

    public boolean isLocationOn() {
        return NetworkUtils.isLocationEnabled(AppController.getInstance().getContext());
    }

    public boolean isPowerSaveModeOn() {
        return SdkUtils.isPowerSaveModeOn(AppController.getInstance().getContext());
    }

    public boolean isBluetoothOn() {
        return SdkUtils.isBluetoothEnabled();
    }

    /**
     * Checks if the data state has been changed and broadcasts the new state
     */
    private void syncDataState(Context context) {
        // Compares the current mobile data state with the stored state, and broadcasts DATA_STATE
        // with extra.STATE 1 or 0 only when they differ. EnvironmentStateMonitor turns that
        // broadcast into a listener call.
        Intent iDataState = null;
        if (NetworkUtils.isMobileDataEnabled(context)) {
            if (AppController.getInstance().getComponents().getPreferences().getDataState() != 1) { // check if we need to send a notification
                EventLogger.getInstance().logEvent(EventLogger.EventType.app_enable_data);
                iDataState = new Intent("com.pririvia.sdk.DATA_STATE");
                iDataState.putExtra("extra.STATE", 1);
            }
            // With data on, the trip service is activated on every call, not only when the state
            // changes.
            AppController.getInstance().getComponents().getTripService().setActive(true, context);
            AppController.getInstance().getComponents().getPreferences().setMdaPref(true);

        } else {
            if (AppController.getInstance().getComponents().getPreferences().getDataState() == 1) { // check if we need to send a notification
                EventLogger.getInstance().logEvent(EventLogger.EventType.app_disable_data);
                iDataState = new Intent("com.pririvia.sdk.DATA_STATE");
                iDataState.putExtra("extra.STATE", 0);
                // With data off, the trip service is deactivated only when the stored state was 1.
                AppController.getInstance().getComponents().getTripService().setActive(false, context);
            }
            AppController.getInstance().getComponents().getPreferences().setMdaPref(false);
        }
        if (iDataState != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(iDataState);
        }
    }

    // Class for handling setup result callbacks
    public static class ResultHandler extends ResultReceiver {

        /**
         * Collects the codes of one setup attempt; finishSetup clears it.
         */
        private ArrayList<Integer> resultCodes = new ArrayList<>();

        private SetupResultListener listener;
        private String driverGuid;

        public ResultHandler(Handler handler, SetupResultListener listener, String driverGuid) {
            super(handler);
            this.listener = listener;
            this.driverGuid = driverGuid;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            resultCodes.add(resultCode);

            if (resultCodes.contains(-1)) {
                logSetupFailure(driverGuid, SetupResultListener.SetupStatus.KeyfileOpenFailed);
                finishSetup(false, SetupResultListener.SetupStatus.KeyfileOpenFailed);

            } else if (resultCodes.size() == 3) { // wait for all 3 result codes, if no failure occurred before

                if (resultCodes.contains(202)) {
                    logSetupFailure(driverGuid, SetupResultListener.SetupStatus.DriverGuidRegistrationFailed);
                    finishSetup(false, SetupResultListener.SetupStatus.DriverGuidRegistrationFailed);

                } else if (!resultCodes.contains(1)) {
                    logSetupFailure(driverGuid, SetupResultListener.SetupStatus.KeyfileVerificationFailed);
                    finishSetup(false, SetupResultListener.SetupStatus.KeyfileVerificationFailed);

                } else { // everything is fine at this point
                    // The app is started only once every code has passed, before the listener
                    // hears of success.
                    AppController.startApp();
                    EventLogger.getInstance().logEvent(EventLogger.EventType.debug, "tid: " + setupOnMainThread);
                    finishSetup(true, SetupResultListener.SetupStatus.NoError);
                }

            } else if (resultCodes.size() == 2 && resultCodes.contains(201)) {
                // A 201 is decided as soon as two codes have arrived, without waiting for a third.
                logSetupFailure(driverGuid, SetupResultListener.SetupStatus.DriverGuidRegistrationFailed);
                finishSetup(false, SetupResultListener.SetupStatus.DriverGuidRegistrationFailed);
            }
        }

        /**
         * The result is delivered before the queue is drained, so this attempt's listener is
         * answered before any queued listener.
         */
        private void finishSetup(boolean success, SetupResultListener.SetupStatus error) {
            deliverResult(listener, success, error);

            // Clean result codes and process pending requests
            resultCodes.clear();
            SdkManager.processPendingRequests();
        }

        private void deliverResult(SetupResultListener listener, boolean success, SetupResultListener.SetupStatus error) {
            if (listener == null) { // no listener - nothing to deliver
                return;
            }

            // Even a successful setup is reported as UnableToSwitchDriver when isSwitchBlocked
            // returns true for this GUID.
            if (success) { // on success, check if switching driver is allowed
                if (isSwitchBlocked(driverGuid)) {
                    logSetupFailure(driverGuid, SetupResultListener.SetupStatus.UnableToSwitchDriver);
                    listener.onResult(false, SetupResultListener.SetupStatus.UnableToSwitchDriver);
                } else {
                    listener.onResult(success, error);
                }
            } else {
                listener.onResult(success, error);
            }

        }

        private boolean isSwitchBlocked(String driverGuid2) {
            return false;
        }
    }

    // Class for keeping pending setup requests
    static class PendingSetup {
        /**
         * Holds the setup arguments as they were given, until processPendingRequests answers or
         * runs the request.
         */
        Context context;
        SetupResultListener listener;
        String guid;

        private PendingSetup(Context context, SetupResultListener listener, String guid) {
            super();
            this.context = context;
            this.listener = listener;
            this.guid = guid;
        }
    }
}
