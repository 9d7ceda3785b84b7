package unnamed;

/**
 * The SDK's settings as read from the downloaded configuration (ConfigManager implements it).
 */
public interface AppSettings {

    enum ConfigStatus {
        CONFIG_NOT_VALID, CONFIG_NO_UPDATE_NEEDED, CONFIG_UPDATED
    }

    void clearConfig();

    long getBatchIntervalSec();

    float getSensorThreshold();

    long getMaxDataAge();

    boolean isApiLogEnabled();

    boolean isLocationEnabled();

    int getSensorRate();

    int getSensorPriority();

    int getSensorWindow();

    int getSensorBatch();

    int getSensorSampling();

    int getFormatVersion();

    DrivingConfig getSensorConfig();

    int getSensorAccFreq();

    float getAccThreshold();

    float getBrakeThreshold();

    int getBufferLengthSec();

    boolean isGpsReportEnabled();

    boolean isHfReportEnabled();

    boolean isForegroundServiceEnabled();

    String getDeviceLabel();

    int getRateV();

    int getRateW();

    int getRateX();

    long getBaroInterval();

    DataPolicyConfig getDataPolicyConfig();

    WalkingStepConfig getWalkingStepConfig();

    CrashDetectionConfig getCrashDetectionConfig();

    String getDeviceId();

    ConfigStatus updateConfig(String json, int configDownloadAction);

    void loadConfig();

    int getLimitD();

    int getLimitE();

    int getLimitF();

    int getLimitG();

    int getLimitH();

    boolean isFlagI();

    int getLimitJ();

    PermissionsConfig getNetworkSettings();

    PrivacyConfig getLocationSettings();

    GpsConfig getUploadSettings();

    SpeedTripConfig getSyncSettings();

    TripEndConfig getTripEndSettings();

    ConnectivityTriggers getAlertSettings();

    SpeedCheckConfig getStorageSettings();

    TripConfig getTransferSettings();

    CrashDetectionConfig getDetectionConfig();

    DrivingConfig getDrivingConfig();

    PermissionsConfig getFeatureFlags();

    LogSettings getLogSettings();

    WalkingStepConfig getStepConfig();

    java.util.ArrayList<NearbyZoneDetector.Zone> getZones();

    DriverProfile getDriverProfile();

    void onTripInfoUploaded(android.content.Context context);

    int getAppType();
}
