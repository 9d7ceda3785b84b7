/*
 * Keeps the server-supplied configuration as a ConfigResponse<T> and answers AppSettings queries
 * from it. loadConfig restores the JSON saved in preferences. updateConfig parses newly downloaded
 * JSON, swaps it in, saves it and hands the old and new objects to ConfigChangeApplier. Most
 * getters check hasConfigData and return 0, a flag default or a default-constructed object when
 * nothing is loaded, while some read config.data directly and so need a loaded config first. It
 * also loads and caches a tip vocabulary from a preference stream or a bundled asset.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class ConfigManager<T extends AppConfig> implements AppSettings {

    public static final String TAG = "i";

    /**
     * Set once from SdkUtils.buildBaseUrl; request classes append their endpoint paths to the
     * value getDeviceId returns.
     */
    protected String deviceId;
    /**
     * Null until loadConfig or a successful updateConfig runs; getters without a hasConfigData
     * check depend on it being set.
     */
    protected ConfigResponse<T> config;
    protected Gson gson = new Gson();
    /**
     * Cached by loadVocabulary and kept when a later load finds nothing new.
     */
    private TipProvider.TipSet vocabulary;

    public ConfigManager(final Context context) {
        deviceId = SdkUtils.buildBaseUrl(context);
    }

    /**
     * Only the in-memory token and its expiry are cleared; nothing is written to preferences, and
     * config must already be loaded.
     */
    @Override
    public void clearConfig() {
        config.setAuthToken(null);
        config.setAuthTokenExpired(null);
    }

    /**
     * This getter and the two after it read the compensation section directly, so config and its
     * data must be loaded before they are called.
     */
    @Override
    public long getBatchIntervalSec() {
        return config.data.getCompensation().getBatchIntervalSec();
    }

    @Override
    public float getSensorThreshold(){
        return config.data.getCompensation().getSensorThreshold();
    }

    @Override
    public long getMaxDataAge(){
        return config.data.getCompensation().getMaxDataAge();
    }

    @Override
    public boolean isApiLogEnabled() {
        // Only a value of exactly 1 enables logging, so 2 gives false; the 0 passed here is the
        // fallback.
        long v = config.getLong("api_log", 0);
        if (v == 1) {
            return true;
        }
        return false;
    }

    /**
     * The sensor getters below delegate to getSensorConfig, so they see a default DrivingConfig's
     * values when no data is loaded; each maps to a differently named DrivingConfig getter.
     */
    @Override
    public boolean isLocationEnabled() {
        return getSensorConfig().getPassiveModeSupported() == 1;
    }

    @Override
    public int getSensorRate() {
        return getSensorConfig().getCheckForValidLocationAtLeast();
    }

    @Override
    public int getSensorPriority() {
        return getSensorConfig().getStayInPassiveSamplesCount();
    }

    @Override
    public int getSensorWindow() {
        return getSensorConfig().getCheckPassiveConditionInterval();
    }

    @Override
    public int getSensorBatch() {
        return getSensorConfig().getSwitchToPassiveTime();
    }

    @Override
    public int getSensorSampling() {
        return getSensorConfig().getExSpeedGpsThreshold();
    }

    @Override
    public int getFormatVersion() {
        return 15;
    }

    /**
     * Synchronized on the same monitor as updateConfig and loadConfig, so reading does not
     * interleave with config being replaced. With no data loaded, each call returns a new default
     * DrivingConfig, so changes made to it are not kept.
     */
    @Override
    public synchronized DrivingConfig getSensorConfig() {
        if(hasConfigData()) {
            return config.data.getAlgoParams();
        }
        return new DrivingConfig();
    }

    /**
     * Reads a string from the features map and parses it. A missing key gives a null value, which
     * Integer.parseInt rejects with NumberFormatException, so missing and malformed values both
     * return 0: "50" gives 50 and "50.0" gives 0.
     */
    @Override
    public int getSensorAccFreq() {
        if (hasConfigData() && config.getFeatures() != null) {
            String value = config.getFeatures().get("sensor_acc_freq");
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Float.parseFloat throws NullPointerException for a null value rather than
     * NumberFormatException, which is why this catch also names NPE; a missing acc_threshold key
     * thus returns 0.
     */
    @Override
    public float getAccThreshold() {
        if (hasConfigData() && config.getFeatures() != null) {
            String value = config.getFeatures().get("acc_threshold");
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    @Override
    public float getBrakeThreshold() {
        if (hasConfigData() && config.getFeatures() != null) {
            String value = config.getFeatures().get("brk_threshold");
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    @Override
    public int getBufferLengthSec() {
        if (hasConfigData() && config.getFeatures() != null) {
            String value = config.getFeatures().get("buffer_length_sec");
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Defaults to enabled whenever the setting is absent. An unparsable value keeps flagValue at 1
     * and so also counts as enabled, while any number other than 1, such as 0, disables it.
     */
    @Override
    public boolean isGpsReportEnabled() {
        if (config == null || config.getSettings() == null) {
            return true;
        }
        String value = config.getSettings().get("gps_report_tsd");
        if(value == null){
            return true;
        }
        int flagValue = 1;
        try {
            flagValue =  Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return flagValue == 1;
    }

    /**
     * Same rule as isGpsReportEnabled, but read from config.data.legoFeatures instead of the
     * settings map.
     */
    @Override
    public boolean isHfReportEnabled() {
        if(config == null || config.data == null || config.data.legoFeatures == null) {
            return true;
        }
        String value = config.data.legoFeatures.get("hf_report_tsd");
        if(value == null){
            return true;
        }
        int flagValue = 1;
        try {
            flagValue =  Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return flagValue == 1;
    }
    /**
     * Defaults the other way: absent or unparsable values mean disabled. Unlike the two methods
     * above, it reads config.getSettings() without null checks, so config and its settings must
     * exist.
     */
    @Override
    public boolean isForegroundServiceEnabled() {
        String value = config.getSettings().get("fg_service");
        if(value == null){
            return false;
        }
        int flagValue = 0;
        try {
            flagValue =  Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return flagValue == 1;
    }

    /**
     * Returns the algoParamVersion field of the algorithm parameters, or "0" when no data is
     * loaded.
     */
    @Override
    public String getDeviceLabel() {
        if(hasConfigData()) {
            return config.data.getAlgoParams().algoParamVersion;
        }
        return "0";
    }

    /**
     * getRateV, getRateW and getRateX return the gyro, magnetometer and accelerometer stream
     * frequencies in that order, or 0 with no data.
     */
    @Override
    public int getRateV() {
        if (hasConfigData()) {
            return config.data.getGyroStreamFreq();
        }
        return 0;
    }

    @Override
    public int getRateW() {
        if (hasConfigData()) {
            return config.data.getMagnetStreamFreq();
        }
        return 0;
    }

    @Override
    public int getRateX() {
        if (hasConfigData()) {
            return config.data.getAccStreamFreq();
        }
        return 0;
    }

    /**
     * Needs config to be non-null; -1 is the fallback passed to getLong.
     */
    @Override
    public long getBaroInterval(){
        return config.getLong("baro_interval", -1);
    }

    /**
     * Falls back to a default-constructed DataPolicyConfig when no data is loaded, as the next two
     * getters do for their own types.
     */
    @Override
    public DataPolicyConfig getDataPolicyConfig() {
        if(hasConfigData()) {
            return config.data.getUpload();
        }
        return new DataPolicyConfig();
    }

    @Override
    public WalkingStepConfig getWalkingStepConfig() {
        if (hasConfigData()) {
            return config.data.getWalkingStepConfig();
        }
        return new WalkingStepConfig();
    }

    @Override
    public CrashDetectionConfig getCrashDetectionConfig() {
        if (hasConfigData()) {
            return config.data.getCrashDetection();
        }
        return new CrashDetectionConfig();
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * A null or empty string gives null without calling Gson, which updateConfig then treats as an
     * invalid config.
     */
    protected ConfigResponse<T> parseConfig(String json){
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return deserializeConfig(json);
    }

    /**
     * Null json returns CONFIG_NOT_VALID before the action is looked at, so null json with action
     * 2 is still not valid. Action 2 means no update and 0 means invalid; any other value parses
     * the json. For example, action 1 with configId 7 replaces the config and returns
     * CONFIG_UPDATED, while configId 0 leaves the current one in place.
     */
    @Override
    public synchronized AppSettings.ConfigStatus updateConfig(String json, int configDownloadAction) {
        if(json == null){ return ConfigStatus.CONFIG_NOT_VALID; }
        try {
            if(configDownloadAction == 2){
                return ConfigStatus.CONFIG_NO_UPDATE_NEEDED;
            }
            if(configDownloadAction == 0){
                return ConfigStatus.CONFIG_NOT_VALID;
            }
            ConfigResponse<T> configResponse = parseConfig(json);
            if(configResponse != null && configResponse.configId > 0){
                // Logged before saveConfig runs, so the preferences still hold the previous id and
                // version.
                EventLogger.getInstance().logEvent(EventLogger.EventType.config_request,
                        "cID: " + AppController.getInstance().getComponents().getPrefs().getConfigId() +
                                ", cIDVer: " + AppController.getInstance().getComponents().getPrefs().getConfigVersion()+
                                "; new cID: " + configResponse.configId + ", cIDVer: " + configResponse.configVersion);

                ConfigResponse<T> ex = this.config;
                // config must be swapped in before saveConfig, which reads configId and
                // configVersion from the field; the previous object, possibly null, goes to
                // ConfigChangeApplier afterwards.
                this.config = configResponse;
                saveConfig(json);
                ConfigChangeApplier.apply(ex, configResponse);
                return ConfigStatus.CONFIG_UPDATED;
            } else {
                return ConfigStatus.CONFIG_NOT_VALID;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return ConfigStatus.CONFIG_NOT_VALID;
    }

    protected boolean hasConfigData(){
        return config != null && config.data != null;
    }

    @Override
    public synchronized void loadConfig() {
        String configJson = AppController.getInstance().getComponents().getPrefs().getSavedConfig();
        // With nothing saved, an empty ConfigResponse is used instead of parsing.
        if (TextUtils.isEmpty(configJson)) {
            config = createEmptyConfig();
        } else {
            config = deserializeConfig(configJson);
        }
    }

    /**
     * Stores the id, the version and the exact json string passed to updateConfig, so the next
     * loadConfig parses that same text.
     */
    protected synchronized void saveConfig(String json) {
        AppController.getInstance().getComponents().getPrefs().setConfigId(config.configId);
        AppController.getInstance().getComponents().getPrefs().setConfigVersion(config.configVersion);
        AppController.getInstance().getComponents().getPrefs().setConfigJson(json);
    }

    protected ConfigResponse<T> createEmptyConfig() {
        return new ConfigResponse<T>();
    }

    protected ConfigResponse<T> deserializeConfig(String json) {
        // The anonymous TypeToken subclass carries the generic ConfigResponse type to Gson.
        Type type = new TypeToken<ConfigResponse<T>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public void loadVocabulary(Context context) {
        // Mode 0 skips the preference stream entirely; otherwise any error while opening or
        // parsing it is printed and leaves newVoc null.
        int vocabularyMode = AppController.getInstance().getComponents().getPrefs().getVocabularyMode();
        TipProvider.TipSet newVoc = null;
        if(vocabularyMode != 0) {
            InputStream vocabularyStream = null;
            try {
                Gson gson = new Gson();
                vocabularyStream = AppController.getInstance().getComponents().getPrefs().openVocabularyStream();
                newVoc = vocabularyStream != null ? gson.fromJson(new InputStreamReader(vocabularyStream), TipProvider.TipSet.class) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stream is closed whether or not parsing succeeded, and a failure to close is
            // ignored.
            if (vocabularyStream != null) {
                try {
                    vocabularyStream.close();
                } catch (IOException h) { }
            }
        }
        // A freshly parsed set always replaces the cache. A failed load falls back to the voc.txt
        // asset only when nothing is cached, so an earlier vocabulary survives.
        if(newVoc != null){
            this.vocabulary = newVoc;
        } else if(this.vocabulary == null){
            this.vocabulary = readVocabularyFromAssets(context);
        }
    }

    /**
     * Returns null when opening or reading the asset throws IOException.
     */
    private TipProvider.TipSet readVocabularyFromAssets(Context context) {
        try {
            Gson gson = new Gson();
            AssetManager aMrg = context.getAssets();
            InputStream is = aMrg.open("voc.txt");
            return gson.fromJson(new InputStreamReader(is), TipProvider.TipSet.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public TipProvider.TipSet getVocabulary(Context context){
        // Loads lazily; if loading yields null, the next call tries again.
        if(this.vocabulary == null){
            loadVocabulary(context);
        }
        return this.vocabulary;
    }

    /**
     * getLimitD through getLimitJ read config.data directly, so they need loaded data.
     */
    @Override
    public int getLimitD() {
        return config.data.getSensorAccFreq();
    }

    @Override
    public int getLimitE() {
        return config.data.getSensorGyroFreq();
    }

    @Override
    public int getLimitF() {
        return config.data.getSensorMagnetFreq();
    }

    @Override
    public int getLimitG() {
        return config.data.getExtraBufferMinSize();
    }

    @Override
    public int getLimitH() {
        return config.data.getUhfBufferLen();
    }

    @Override
    public boolean isFlagI() {
        return config.data.isRawData();
    }

    @Override
    public int getLimitJ() {
        return config.data.getGeneralPeriodicIntervalSec();
    }

    /**
     * These section getters return one part of config.data, or a default object of the declared
     * type when nothing is loaded, so the missing-data case never yields null.
     */
    @Override
    public PermissionsConfig getNetworkSettings(){
        if(hasConfigData()){
            return config.data.getResearchMode();
        }
        return new PermissionsConfig();
    }

    @Override
    public PrivacyConfig getLocationSettings(){
        if(hasConfigData()){
            return config.data.getPsm();
        }
        return new PrivacyConfig();
    }

    @Override
    public GpsConfig getUploadSettings(){
        if(hasConfigData()){
            return config.data.getSpeedCheck();
        }
        return new GpsConfig();
    }

    @Override
    public SpeedTripConfig getSyncSettings(){
        if(hasConfigData()){
            return config.data.getFreqLoc();
        }
        return new SpeedTripConfig();
    }

    @Override
    public TripEndConfig getTripEndSettings(){
        if(hasConfigData()){
            return config.data.getTripRecorder();
        }
        return new TripEndConfig();
    }

    @Override
    public ConnectivityTriggers getAlertSettings(){
        if(hasConfigData()){
            return config.data.getConnectivityTriggers();
        }
        return new ConnectivityTriggers();
    }

    @Override
    public SpeedCheckConfig getStorageSettings(){
        if(hasConfigData()){
            return config.data.getMotionActivity();
        }
        return new SpeedCheckConfig();
    }

    @Override
    public TripConfig getTransferSettings(){
        if(hasConfigData()){
            return config.data.getPsmSetting();
        }
        return new TripConfig();
    }


    // ---- settings read by their own names
    private long feature(String name, long fallback) {
        // A null config gives the fallback; otherwise config.getLong decides, with the fallback
        // passed through.
        return config == null ? fallback : config.getLong(name, fallback);
    }

    /** Base URL of the SDK's server (kept as the device id). */
    public String getBaseUrl() { return getDeviceId(); }

    /** The session token: the configuration's, else the one registration gave. */
    public String getAuthToken() {
        // A null token inside a loaded config also falls back to preferences, not only a missing
        // config.
        String token = config == null ? null : config.getAuthToken();
        return token != null ? token : AppController.getInstance().getComponents().getPreferences().getToken();
    }

    public int getAppType() { return LicenseConfig.getInstance().getAppType(); }

    /**
     * The cast narrows the long to int, so values beyond the int range wrap.
     */
    public int getTesting() { return (int) feature("testing", 0); }

    public DriverProfile getDriverProfile() { return hasConfigData() ? config.data.getDriverProfile() : new DriverProfile(); }

    public ConfigStatus applyConfig(String json, int configDownloadAction) { return updateConfig(json, configDownloadAction); }

    public void onRegistrationComplete(Context context) { loadConfig(); }

    public void onTripInfoUploaded(Context context) {
        // Stores the current wall-clock time in milliseconds as the saved timestamp.
        AppController.getInstance().getComponents().getPreferences().setSavedTimestamp(System.currentTimeMillis());
    }

    public CrashDetectionConfig getDetectionConfig() { return getCrashDetectionConfig(); }

    public DrivingConfig getDrivingConfig() { return getSensorConfig(); }

    public PermissionsConfig getFeatureFlags() { return getNetworkSettings(); }

    public TripSegment[] getExtraPermissions() { return getNetworkSettings().getExtraPermissions(); }

    public LogSettings getLogSettings() { return hasConfigData() ? config.data.getLogSettings() : new LogSettings(); }

    public WalkingStepConfig getStepConfig() { return getWalkingStepConfig(); }

    public java.util.ArrayList<NearbyZoneDetector.Zone> getZones() { return getSyncSettings().getZones(); }

    public SpeedTripConfig getNearFreqRadius() { return getSyncSettings(); }

    public TripEndConfig.Seconds getStopDelay() { return getTripEndSettings().getStopDelay(); }

    public TripEndConfig.Seconds getProlongation() { return getTripEndSettings().getProlongation(); }

    public TripEndConfig.VehicleDetection getVehicleDetection() { return getTripEndSettings().getVehicleDetection(); }

    public boolean isPassiveModeEnabled() { return getSensorConfig().getPassiveModeSupported() == 1; }

    public SpeedCheckConfig getTransitionApiConfig() { return getStorageSettings(); }

    public int getBurstIntervalSec() { return (int) feature("burst_interval_sec", 0); }

    public int getAccelSampleRate() { return getLimitD(); }

    public int getGyroSampleRate() { return getLimitE(); }

    /**
     * These compensation getters give 0 when no data is loaded, unlike getBatchIntervalSec and its
     * neighbours.
     */
    public int getCompensationMaxDistance() { return hasConfigData() ? config.data.getCompensation().getMaxDistanceM() : 0; }

    public float getCompensationSpeedFactor() { return hasConfigData() ? config.data.getCompensation().getCfMileage() : 0f; }

    public double getCompensationDurationFactor() { return hasConfigData() ? config.data.getCompensation().getCfTime() : 0; }

    /**
     * With no config, 20 is returned; the manual driving threshold below uses 10 the same way.
     */
    public int getDrivingSpeedThreshold() { return (int) feature("driving_speed_kmh", 20); }

    public int getManualSpeedThreshold() { return (int) feature("manual_driving_speed_kmh", 10); }

    /**
     * The long from feature widens to float here without a cast.
     */
    public float getMinSpeed() { return feature("min_speed", 0); }

    public float getLocationThreshold() { return feature("location_speed_threshold", 0); }

}
