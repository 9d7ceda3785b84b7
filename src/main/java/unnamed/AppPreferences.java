package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pririvia.co.de.eng.lcdb.DrvAppDataBase;
import com.pririvia.v3.model.BaseTripData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The SDK's stored state: one shared-preferences file ("kk") for values, one ("kk_trips") for the
 * saved trips, the file store and the Room database.
 */
public abstract class AppPreferences {

    /** Typed access to one shared-preferences file. */
    public static class Store {
        private final SharedPreferences sp;

        Store(SharedPreferences sp) {
            this.sp = sp;
        }

        public boolean getBoolean(String key, boolean def) { return sp.getBoolean(key, def); }
        public void putBoolean(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }
        public String getString(String key) { return sp.getString(key, null); }
        public void putString(String key, String value) { sp.edit().putString(key, value).apply(); }
        public int getInt(String key, int def) { return sp.getInt(key, def); }
        public void putInt(String key, int value) { sp.edit().putInt(key, value).apply(); }
        public long getLong(String key, long def) { return sp.getLong(key, def); }
        public void putLong(String key, long value) { sp.edit().putLong(key, value).apply(); }
        public void remove(String key) { sp.edit().remove(key).apply(); }
        public void clear() { sp.edit().clear().commit(); }
        Map<String, ?> getAll() { return sp.getAll(); }
    }

    protected final Context context;
    protected final Store prefs;
    protected final Store trips;
    protected final Gson gson = new Gson();
    private final FileCache fileCache;
    private DrvAppDataBase database;

    public AppPreferences(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = new Store(this.context.getSharedPreferences("kk", Context.MODE_PRIVATE));
        trips = new Store(this.context.getSharedPreferences("kk_trips", Context.MODE_PRIVATE));
        fileCache = new FileCache(this.context);
    }

    public abstract ScoreData getProxyKey();

    public abstract void saveProxyKey(ScoreData keyData);

    private <T> T getJson(String key, Type type) {
        String s = prefs.getString(key);
        return s == null ? null : gson.<T>fromJson(s, type);
    }

    private void putJson(String key, Object value) {
        if (value == null) {
            prefs.remove(key);
        } else {
            prefs.putString(key, gson.toJson(value));
        }
    }

    // ---- files and database
    public FileCache getFileCache() { return fileCache; }

    public synchronized DrvAppDataBase getDatabase() {
        if (database == null) {
            database = Room.databaseBuilder(context, DrvAppDataBase.class, "drv_app.db").build();
        }
        return database;
    }

    public PingEventDao getPingEventDao() { return getDatabase().pingEventDao(); }
    public PingLocEventDao getPingLocEventDao() { return getDatabase().pingLocEventDao(); }
    public FileMetaDataDao getFileMetaDataDao() { return getDatabase().fileMetaDataDao(); }
    public String getSessionId() { return fileCache.getSessionId(); }
    public String[] listFiles(FileCache.ContentType type, String[] filters) { return fileCache.listFiles(type, filters); }
    public String resolvePath(FileCache.ContentType type, String name) { return fileCache.resolvePath(type, name); }
    public void writeText(FileCache.ContentType type, String name, String text, boolean append) { fileCache.writeText(type, name, text, append); }
    public boolean exists(FileCache.ContentType type, String name, boolean nonEmpty) { return fileCache.exists(type, name, nonEmpty); }
    public boolean deleteFile(FileCache.ContentType type, String name) { return fileCache.deleteFile(type, name); }

    public void clearPrefs() { prefs.clear(); trips.clear(); }
    public void clearFiles() { fileCache.clearAll(); }
    /** Run as the SDK's other database work is, off the main thread, where Room refuses it. */
    public void clearDatabaseTables() { TaskExecutor.getInstance().execute(() -> getDatabase().clearAllTables()); }

    // ---- registration and identity
    public String getAppIncId() { return prefs.getString("ap_inc_id"); }
    public void setAppIncId(String id) { prefs.putString("ap_inc_id", id); }
    public String getAppInstanceId() { return getAppIncId(); }
    public int getInstanceId() { return prefs.getInt("iid", 0); }
    public void setInstanceId(int iid) { prefs.putInt("iid", iid); }
    public int getIid() { return getInstanceId(); }
    public String getDriveGuid() { return prefs.getString("drv_guid"); }
    public String getDriverGuid() { return getDriveGuid(); }
    public void setDriverGuid(String guid) { prefs.putString("drv_guid", guid); }
    public String getUserId() { return getDriveGuid(); }
    public String getId() { return getDriveGuid(); }
    public String getDeviceKey() { return getDriveGuid(); }
    public String getCarrierId() { return prefs.getString("cid"); }
    public void setCid(String cid) { prefs.putString("cid", cid); }
    public void setCid(int cid) { prefs.putString("cid", String.valueOf(cid)); }
    public String getToken() { return prefs.getString("tkn"); }
    public void setToken(String token) { prefs.putString("tkn", token); }
    public String getJwtAuthToken() { return getToken(); }
    public void setRegistrationTime(long t) { prefs.putLong("reg_t", t); }
    public void setPingSucceeded(boolean ok) { prefs.putBoolean("ping_ok", ok); }
    public String getDeviceId() { return prefs.getString("dev_id"); }
    public void setDeviceId(String id) { prefs.putString("dev_id", id); }
    public void setUnits(int units) { prefs.putInt("units", units); }
    public boolean isResetDataStorage() { return prefs.getBoolean("rst_ds", false); }
    public void setResetDataStorage(boolean b) { prefs.putBoolean("rst_ds", b); }

    // ---- configuration
    public String getSavedConfig() { return prefs.getString("cfg_json"); }
    public void setConfigJson(String json) { prefs.putString("cfg_json", json); }
    public int getConfigId() { return prefs.getInt("cfg_id", 0); }
    public void setConfigId(int id) { prefs.putInt("cfg_id", id); }
    public int getConfigVersion() { return prefs.getInt("cfg_ver", 0); }
    public int getConfigVer() { return getConfigVersion(); }
    public void setConfigVersion(int v) { prefs.putInt("cfg_ver", v); }
    public String getConfGroup() { return prefs.getString("cfg_grp"); }
    public Integer getConfigGroup() {
        String g = getConfGroup();
        return g == null ? null : Integer.valueOf(g);
    }
    public int getCrashSpeedDiffThresh() { return prefs.getInt("cr_sp_diff", 0); }
    public int getVocabularyMode() { return prefs.getInt("voc_mode", 0); }

    /** The tips vocabulary: stored text if any, else the asset voc.txt, else null. */
    public InputStream openVocabularyStream() throws IOException {
        String voc = prefs.getString("voc_json");
        if (voc != null) {
            return new ByteArrayInputStream(voc.getBytes(Charset.forName("UTF-8")));
        }
        String path = SdkUtils.findAssetPath(context, "", "voc.txt");
        return path == null ? null : context.getAssets().open(path);
    }

    // ---- app version state
    public boolean isFreshInstall() { return !prefs.getBoolean("fresh_done", false); }
    public void setFreshInstallHandled() { prefs.putBoolean("fresh_done", true); }
    public void setLaunchedBefore(boolean b) { prefs.putBoolean("launched", b); }
    public String getSavedAppVersion() { return prefs.getString("sv_app_ver"); }
    public void setSavedAppVersion(String v) { prefs.putString("sv_app_ver", v); }
    public String getSavedVersionName() { return prefs.getString("sv_ver_name"); }
    public void setSavedVersionName(String v) { prefs.putString("sv_ver_name", v); }
    public int getSavedAppBuild() { return prefs.getInt("sv_app_build", 0); }
    public void setSavedAppBuild(int b) { prefs.putInt("sv_app_build", b); }
    public void setSavedTimestamp(long t) { prefs.putLong("sv_ts", t); }
    public void setSavedTripCount(int c) { prefs.putInt("sv_trip_cnt", c); }
    /** Saved GPS provider state: 1 on, 0 off, -1 not saved yet. */
    public int getUploadSettings() { return prefs.getInt("gps_prov", -1); }
    /** Saved network provider state: 1 on, 0 off, -1 not saved yet. */
    public int getLocationSettings() { return prefs.getInt("net_prov", -1); }
    public void setGpsProviderEnabled(boolean b) { prefs.putInt("gps_prov", b ? 1 : 0); }
    public void setNetworkProviderEnabled(boolean b) { prefs.putInt("net_prov", b ? 1 : 0); }
    public int getAlertSettings() { return prefs.getInt("alert_set", 0); }

    // ---- scores
    public ScoreData getScoreData() { return getProxyKey(); }
    public ScoreData getStoredScoreData() { return getProxyKey(); }
    public void saveScoreData(ScoreData d) { saveProxyKey(d); }
    public void setScoreData(ScoreData d) { saveProxyKey(d); }

    // ---- trips
    public void saveTrip(BaseTripData trip, boolean notify) {
        trips.putString(String.valueOf(trip.getStartTime()), gson.toJson(trip));
    }

    public void save(BaseTripData trip, boolean notify) { saveTrip(trip, notify); }

    public <T extends BaseTripData> T load(long startTime, Class<T> cls) {
        String s = trips.getString(String.valueOf(startTime));
        return s == null ? null : gson.fromJson(s, cls);
    }

    /** All saved trips, newest first. */
    public <T extends BaseTripData> List<T> getAllTrips(Class<T> cls) {
        List<T> list = new ArrayList<>();
        for (Object v : trips.getAll().values()) {
            list.add(gson.fromJson((String) v, cls));
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return Long.compare(b.getStartTime(), a.getStartTime());
            }
        });
        return list;
    }

    public <T extends BaseTripData> List<T> getAll(Class<T> cls) { return getAllTrips(cls); }

    /** Trip type the last automatically detected trip was given (0 when none). */
    public int getAutoDetectedTripType(boolean automatic) { return prefs.getInt(automatic ? "auto_tt" : "man_tt", 0); }

    /** Notes the last trip whose summary was written. */
    public void onTripProcessed(long tripTimestamp) { prefs.putLong("last_proc_trip", tripTimestamp); }
    public String getTripStartTimestamp() { return prefs.getString("trp_st_ts"); }
    public void setTripStartTime(long ts) { prefs.putString("trp_st_ts", ts > 0 ? String.valueOf(ts) : null); }
    public String getTripId() { return prefs.getString("trp_id"); }
    public void setTripId(String id) { prefs.putString("trp_id", id); }
    public boolean isTripActive() { return prefs.getBoolean("trp_act", false); }
    public void setTripActive(boolean b) { prefs.putBoolean("trp_act", b); }
    public void resetTripState() { setTripActive(false); setTripStartTime(0); setTripId(null); }
    public GeoPoint getLastLocation() { return getJson("last_loc", GeoPoint.class); }
    public void setLastLocation(GeoPoint p) { putJson("last_loc", p); }
    public GeoPoint getLastKnownPoint() { return getLastLocation(); }
    public TripUpdates getTripUpdates() {
        TripUpdates u = getJson("trp_upd", TripUpdates.class);
        return u == null ? new TripUpdates() : u;
    }
    public void setTripUpdates(TripUpdates u) { putJson("trp_upd", u); }
    public TripUpdates getPendingTripUpdates() { return getJson("trp_upd", TripUpdates.class); }
    public void setPendingTripUpdates(TripUpdates u) { putJson("trp_upd", u); }
    public int getSdNoIcon(int def) { return prefs.getInt("sd_no_icon", def); }
    public void setSdNoIcon(int icon) { prefs.putInt("sd_no_icon", icon); }
    /** Stores the display state; true when it changed. */
    public boolean updateDisplayState(boolean on) {
        boolean old = prefs.getBoolean("disp_on", true);
        prefs.putBoolean("disp_on", on);
        return old != on;
    }
    public long getMinImpactAccMagMax() { return prefs.getLong("sens_ts", 0); }
    public String getSpeedLimitsPayload() { return prefs.getString("spl_payload"); }

    // ---- bluetooth and wifi
    /** The Bluetooth device last seen connecting or disconnecting (an empty, invalid one before any). */
    public BluetoothDeviceInfo getBtDevice() {
        BluetoothDeviceInfo d = getJson("bt_dev", BluetoothDeviceInfo.class);
        return d != null ? d : new BluetoothDeviceInfo(0, null, null, null, false, false);
    }
    public void setBtDevice(BluetoothDeviceInfo device) { putJson("bt_dev", device); }
    public BluetoothDeviceInfo getBluetoothDevice() { return getBtDevice(); }
    public BluetoothDeviceInfo getDeviceInfo() { return getBtDevice(); }
    public TripDeviceLog getDeviceLog() { return getJson("bt_log", TripDeviceLog.class); }
    public void setDeviceLog(TripDeviceLog log) { putJson("bt_log", log); }
    public BtDeviceLists getBtDeviceList() {
        BtDeviceLists l = getJson("bt_lists", BtDeviceLists.class);
        return l == null ? new BtDeviceLists() : l;
    }
    public WifiList getSavedDevices() {
        WifiList l = getJson("wifi_list", WifiList.class);
        return l == null ? new WifiList() : l;
    }
    public void setWifiList(WifiList list) { putJson("wifi_list", list); }
    public ArrayList<ConnectionEvent> getEventList() {
        ArrayList<ConnectionEvent> list = getJson("conn_events", new TypeToken<ArrayList<ConnectionEvent>>() { }.getType());
        return list == null ? new ArrayList<ConnectionEvent>() : list;
    }
    public void setEventList(ArrayList<ConnectionEvent> list) { putJson("conn_events", list); }
    public long getLastWifiSync() { return prefs.getLong("wifi_sync", 0); }
    public void setLastWifiSync(long t) { prefs.putLong("wifi_sync", t); }
    /** Whether the SDK may run in the background (the host app pauses and resumes it). */
    public boolean isBtPolicyEnabled() { return isSdkBackgroundEnabled(); }
    public boolean isSensorFusionEnabled() { return prefs.getBoolean("sens_fusion", false); }

    // ---- geofences
    public List<GeofenceRegion> getGeofences() {
        List<GeofenceRegion> l = getJson("geo_list", new TypeToken<ArrayList<GeofenceRegion>>() { }.getType());
        return l == null ? new ArrayList<GeofenceRegion>() : l;
    }
    public List<GeofenceRegion> getGeofenceRegions() { return getGeofences(); }
    public void addGeofence(GeofenceRegion region) {
        List<GeofenceRegion> l = getGeofences();
        l.remove(region);
        l.add(region);
        putJson("geo_list", l);
    }
    public void removeGeofenceIds(List<String> ids) {
        List<GeofenceRegion> l = getGeofences();
        List<GeofenceRegion> keep = new ArrayList<>();
        for (GeofenceRegion r : l) {
            if (!ids.contains(r.getId())) {
                keep.add(r);
            }
        }
        putJson("geo_list", keep);
    }
    public int getGeoRadius() { return prefs.getInt("geo_rad", 150); }
    public int getGeoMode() { return prefs.getInt("geo_mode", 0); }
    public boolean isGeoEnabled() { return prefs.getBoolean("geo_flag", false); }
    public void setGeoFlag(boolean b) { prefs.putBoolean("geo_flag", b); }
    public void setGeoDone(boolean b) { prefs.putBoolean("geo_done", b); }
    public void setGeoError(boolean b) { prefs.putBoolean("geo_err", b); }
    public void setGeoResetTime(long t) { prefs.putLong("geo_rst", t); }
    public int getGeoPendingCount() { return prefs.getInt("geo_pend", 0); }
    public void setGeoPendingCount(int c) { prefs.putInt("geo_pend", c); }
    public void setNetworkLocAvailable(boolean b) { prefs.putBoolean("net_loc", b); }

    // ---- polling and background
    public boolean isPollingRequested() { return prefs.getBoolean("poll_req", false); }
    public void resetPolling() { prefs.putBoolean("poll_req", false); }
    public void setWaitingForCurPolling(boolean b) { prefs.putBoolean("poll_req", b); }
    public boolean isLocationDisableRequested() { return prefs.getBoolean("loc_dis_req", false); }
    public void setLocationEnabled(boolean b) { prefs.putBoolean("loc_en", b); }
    public void setApiLogEnabled(boolean b) { prefs.putBoolean("api_log", b); }
    public boolean isFinalLocUpdateEnabled() { return prefs.getBoolean("fin_loc_upd", false); }
    public boolean isRegCurUponBootEnabled() { return prefs.getBoolean("reg_cur_boot", false); }
    public void setLastPollTime(long t) { prefs.putLong("poll_t", t); }
    public boolean isSdkBackgroundEnabled() { return prefs.getBoolean("bg_en", true); }
    public void setSdkBackgroundEnabled(boolean b) { prefs.putBoolean("bg_en", b); }
    public boolean isBgAutoEnabled() { return isSdkBackgroundEnabled(); }
    public void setLocAfterCreate(boolean b) { prefs.putBoolean("loc_after_cr", b); }

    // ---- settings set by the host app
    public boolean isCrashDetectState() { return prefs.getBoolean("crash_det", true); }
    public void setCrashDetectState(boolean b) { prefs.putBoolean("crash_det", b); }
    public boolean isCrashReportEnabled() { return isCrashDetectState(); }
    public boolean isWfUploadOnline() { return prefs.getBoolean("wf_upl", false); }
    public void setWfUploadOnline(boolean b) { prefs.putBoolean("wf_upl", b); }
    public int getDataState() { return prefs.getInt("data_state", -1); }
    public void setMdaPref(boolean mobileDataOn) { prefs.putInt("data_state", mobileDataOn ? 1 : 0); }

    // ---- timestamps
    public long getLastPeriodicStatusTime() { return prefs.getLong("per_st_t", 0); }
    public void setLastPeriodicStatusTime(long t) { prefs.putLong("per_st_t", t); }
    public void setLastPingTime(long t) { prefs.putLong("ping_t", t); }
    public void setSmAlarmTime(long t) { prefs.putLong("sm_alarm_t", t); }
    public void setSmCheckTime(long t) { prefs.putLong("sm_check_t", t); }
    public void setStandbyResetStartTime(long t) { prefs.putLong("sb_rst_t", t); }
}
