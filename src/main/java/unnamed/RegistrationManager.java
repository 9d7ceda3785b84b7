/*
 * Runs device registration as a chain of three requests: registration, then configuration, then
 * ping, each started from the previous request's success callback. An inProgress flag, checked
 * under a static lock, rejects overlapping register calls until the chain ends, and releaseLock
 * runs on each terminal path. The caller receives result codes: 100 after registration, 101 after
 * the ping, 201 when busy or when registration fails, and 202 when configuration fails. Failures
 * undo stored registration data through the registration request's notifyListener.
 */
package unnamed;

import unnamed.AppSettings.ConfigStatus;
import android.content.Context;

public class RegistrationManager {
    /**
     * LOCK is static while inProgress belongs to each instance, so checks are serialized across
     * all managers but each manager keeps its own flag.
     */
    private static final Object LOCK = new Object();
    private boolean inProgress;
    private RegistrationListener listener;

    private String deviceId;
    private DeviceInfo2 deviceInfo;

    private DeviceReportRequest registrationRequest;
    private ConfigRequest configRequest;
    private PingRequest pingRequest;

    /**
     * The check and set of inProgress happen together under the lock. A busy call reports 201 to
     * the new listener and leaves the running registration's listener and fields untouched.
     */
    public void register(String deviceId, RegistrationListener listener, Context context) {
        synchronized (LOCK) {
            if (inProgress) {
                listener.onResult(201, "registration in progress");
                return;
            } else {
                inProgress = true;
            }
        }

        this.listener = listener;
        this.deviceId = deviceId;

        deviceInfo = new DeviceInfo2(context);
        sendRegistration(deviceId);
    }

    private void sendRegistration(String deviceId) {
        // The registration time is stored before the request is sent, and the rollback in
        // notifyListener resets it to 0.
        AppController.getInstance().getComponents().getPreferences().setRegistrationTime(System.currentTimeMillis());
        String auth = LicenseConfig.getInstance().getLicenseHash();
        String packageName = AppController.getInstance().getContext().getPackageName();

        // The request is kept in a field because the later failure callbacks, including the config
        // failure, call its notifyListener to roll back.
        registrationRequest = new DeviceRegisterRequest(deviceId, auth, packageName,
                "1",
                deviceInfo, new BaseRequest2.ResponseHandler() {
            @Override
            public boolean handleResponse(ApiResponse response) {
                // The response is cast to ActivateResponse. A null IID means failure and nothing
                // is stored. Otherwise the IID is parsed with Integer.parseInt, which throws
                // NumberFormatException for non-numeric text, and stored together with the driver
                // GUID, cid and token.
                ActivateResponse resp = (ActivateResponse) response;
                String result = resp.getIid();
                boolean isSucessful = result != null;
                if (isSucessful) {
                    int iid = Integer.parseInt(result);
                    AppController.getInstance().getComponents().getPreferences().setInstanceId(iid);

                    String devGuid = resp.getDriverGuid();
                    AppController.getInstance().getComponents().getPreferences().setDriverGuid(devGuid);

                    int cid = resp.getCid();
                    AppController.getInstance().getComponents().getPreferences().setCid(cid);

                    String token = resp.getToken();
                    AppController.getInstance().getComponents().getPreferences().setToken(token);
                    return true;
                }
                return false;
            }

            @Override
            public void notifyListener() {
                // Rollback: an instance ID of 0 makes AppInfo.hasInstanceId return false, and the
                // driver GUID, cid and registration time are cleared too.
                AppController.getInstance().getComponents().getPreferences().setInstanceId(0);
                AppController.getInstance().getComponents().getPreferences().setDriverGuid(null);
                AppController.getInstance().getComponents().getPreferences().setCid((String) null);
                AppController.getInstance().getComponents().getPreferences().setRegistrationTime(0L);
            }
        });
        registrationRequest.send(new BaseRequest2.CompletionListener() {
            @Override
            public void onSuccess() {
                // Reports 100 before the config request starts, so the listener sees this code
                // while inProgress is still set.
                notifyListener(100, null);
                requestConfig();
            }

            @Override
            public void onFailure(BaseRequest2.ErrorType result) {
                // Rolls back the stored data, clears the flag, then reports 201, so a listener
                // that retries from onResult can start a new registration.
                registrationRequest.notifyListener();
                releaseLock();
                notifyListener(201, null);
            }
        });
    }

    private void requestConfig() {
        configRequest = new ConfigRequest(deviceInfo, new BaseRequest2.ResponseHandler() {
            @Override
            public boolean handleResponse(ApiResponse response) {
                // The response is cast to ClientConfigResponse and applied through ConfigManager.
                // Any status other than CONFIG_NOT_VALID counts as success, and both outcomes are
                // logged with the stored config ID and version.
                ClientConfigResponse configResponse = (ClientConfigResponse) response;
                String data = configResponse.describeState();
                ConfigStatus configStatus = AppController.getInstance().getComponents().getConfigManager().applyConfig(data, configResponse.getStatus());

                boolean success = configStatus != ConfigStatus.CONFIG_NOT_VALID;
                if (success) {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.config_request,
                            "cID: " + AppController.getInstance().getComponents().getPreferences().getConfigId() + ", cIDVer: " + AppController.getInstance().getComponents().getPreferences().getConfigVersion() + " response:" + configResponse.describeState());
                } else {
                    EventLogger.getInstance().logEvent(EventLogger.EventType.config_request,
                            "cID: " + AppController.getInstance().getComponents().getPreferences().getConfigId() + ", cIDVer: " + AppController.getInstance().getComponents().getPreferences().getConfigVersion() + "; not valid");
                }
                return success;
            }

            @Override
            public void notifyListener() {
            }
        });
        // On success the ping starts first, then periodic work scheduling, geofence handling and
        // the app-settings completion hook run. The flag is released by the ping callbacks, not
        // here.
        configRequest.send(new BaseRequest2.CompletionListener() {
            @Override
            public void onSuccess() {
                sendPing();

                WorkScheduler.schedulePeriodicExecution(false, true);
                GeofenceManager.handleRegEndUponBoot(AppController.getInstance().getContext());

                AppController.getInstance().getComponents().getAppSettings().onRegistrationComplete(AppController.getInstance().getContext());
            }

            @Override
            public void onFailure(BaseRequest2.ErrorType result) {
                // A failed config also rolls back the registration data; the config request's own
                // handler has an empty notifyListener.
                registrationRequest.notifyListener();
                configRequest.notifyListener();
                releaseLock();
                notifyListener(202, null);
            }
        });
    }

    /**
     * The ping result only sets the pingSucceeded preference. Both outcomes report 101 and then
     * release the flag, so a retry made inside onResult here still sees the flag set and gets 201.
     */
    private void sendPing() {
        pingRequest = new PingRequest(deviceInfo, null);
        pingRequest.send(new BaseRequest2.CompletionListener() {
            @Override
            public void onSuccess() {
                AppController.getInstance().getComponents().getPreferences().setPingSucceeded(true);
                notifyListener(101, null);
                releaseLock();
            }

            @Override
            public void onFailure(BaseRequest2.ErrorType result) {
                AppController.getInstance().getComponents().getPreferences().setPingSucceeded(false);
                notifyListener(101, null);
                releaseLock();
            }
        });
    }

    /**
     * Nothing is reported when no listener was given.
     */
    private void notifyListener(int result, String details) {
        if(listener != null) {
            listener.onResult(result, details);

        }
    }

    private void releaseLock() {
        synchronized (LOCK) {
            inProgress = false;
        }
    }

    public interface RegistrationListener  {
         void onResult(int result, String message);
    }
}
