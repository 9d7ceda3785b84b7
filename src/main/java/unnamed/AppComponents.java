package unnamed;

/**
 * The SDK's components, made at setup and handed out by AppController.getComponents(): the trip
 * event handler, the configuration, the preferences and the file store. Each getter names the
 * role a caller uses the component in.
 */
public class AppComponents {

    private final TripEventHandler tripHandler;
    private final AppConfigManager config;
    private final TripPreferences preferences;
    private final FileCache fileCache;
    private final AppLifecycle lifecycle;

    public AppComponents(TripEventHandler tripHandler, AppConfigManager config, TripPreferences preferences) {
        this.tripHandler = tripHandler;
        this.config = config;
        this.preferences = preferences;
        this.fileCache = preferences.getFileCache();
        this.lifecycle = new AppLifecycle(tripHandler);
    }

    // trip event handler
    public TripEventHandler getTripHandler() { return tripHandler; }
    public TripEventHandler getEventHandler() { return tripHandler; }
    public TripEventHandler getTripService() { return tripHandler; }
    public TripEventHandler getSource() { return tripHandler; }
    public TripEventHandler getNotificationProvider() { return tripHandler; }
    public TripEventHandler getPromptManager() { return tripHandler; }
    public TripEventHandler getTripDataManager() { return tripHandler; }
    public AppLifecycle getLifecycle() { return lifecycle; }

    // configuration
    public AppConfigManager getConfig() { return config; }
    public AppConfigManager getConfigManager() { return config; }
    public AppSettings getSettings() { return config; }
    public AppConfigManager getServerConfig() { return config; }
    public AppConfigManager getSession() { return config; }
    public AppConfigManager getAppSettings() { return config; }
    public AppConfigManager getAppInfo() { return config; }
    public AppConfigManager getBuildInfo() { return config; }
    public AppConfigManager getAlgoParams() { return config; }
    public AppConfigManager getPermissionConfig() { return config; }
    public AppConfigManager getTripConfig() { return config; }
    public AppConfigManager getProfileSource() { return config; }

    // preferences
    public TripPreferences getPreferences() { return preferences; }
    public TripPreferences getValue() { return preferences; }
    public TripPreferences getPrefs() { return preferences; }
    public TripPreferences getDataStore() { return preferences; }
    public TripPreferences getAppPreferences() { return preferences; }
    public TripPreferences getUserPreferences() { return preferences; }
    public TripPreferences getDeviceState() { return preferences; }
    public TripPreferences getTripState() { return preferences; }
    public TripPreferences getTripStorage() { return preferences; }
    public TripPreferences getDriverProfile() { return preferences; }
    public TripPreferences getUserProfile() { return preferences; }
    public TripPreferences getUserStore() { return preferences; }
    public TripPreferences getProfile() { return preferences; }
    public TripPreferences getDriveConfig() { return preferences; }

    // files
    public FileCache getStorage() { return fileCache; }
    public FileCache getFileCache() { return fileCache; }
}
