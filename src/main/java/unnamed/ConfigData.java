/*
 * Holds the configuration tree that Gson fills from a JSON document, matching JSON keys through
 * the @SerializedName values, and offers typed getters over it. String maps such as features and
 * legoFeatures hold loose switches whose values are parsed to int only when asked for. A missing
 * key or a non-numeric value gives 0, or a fixed default. The getters for nested sections put a
 * default object in place of an absent one. Some of them create that default once and keep it,
 * while the algoParams and trip-detection getters build a new one on every call.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Configuration values deserialized with Gson.
 */
public class ConfigData {
	public static final String TAG = "j";

	/**
	 * Reads "strm_gyro" from features. For example "50" gives 50, a missing key gives 0, and
	 * "fast" prints a stack trace and gives 0. The magnet and accelerometer getters below work the
	 * same way on their own keys.
	 */
	public int getGyroStreamFreq() {
		if (features != null && features.containsKey("strm_gyro")) {
			try {
				return Integer.parseInt(features.get("strm_gyro"));
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}			
		}
		return 0;
	}
	
	public int getMagnetStreamFreq() {
		if (features != null && features.containsKey("strm_magnet")) {
			try {
				return Integer.parseInt(features.get("strm_magnet"));
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public int getAccStreamFreq() {
		if (features != null && features.containsKey("strm_acc")) {
			try {
				return Integer.parseInt(features.get("strm_acc"));
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	// Endpoint URLs
	@SerializedName("urls")
	protected HashMap<String, String> urls;
	
	// Stores various feature switches
	@SerializedName("features")
	protected HashMap<String, String> features;
	
	/**
	 * The constructor does not create this map, so it stays null unless the JSON supplies it,
	 * which is why every reader checks it for null first.
	 */
	@SerializedName("LegoFeatures")
	protected HashMap<String, String> legoFeatures;
	
	@SerializedName("algoParams")
	protected DrivingConfig algoParams;

	// System parameters
	@SerializedName("sys_params")
	protected HashMap<String, String> sysParams;

	// Upload options
	@SerializedName("upload")
	protected DataPolicyConfig upload;

	// Walking Step Config Options
	@SerializedName("WalkingStepConfig")
	protected WalkingStepConfig walkingStepConfig;

	// Crash Detection Config Options
	@SerializedName("CrashDetection")
	protected CrashDetectionConfig crashDetection;

	// Research mode options
	@SerializedName("ResearchMode")
	protected PermissionsConfig researchMode;
	// Compensation
	@SerializedName("compensation")
	protected DetectionConfig compensation;

	// PSM options
	@SerializedName("psm")
	protected PrivacyConfig psm;

	// Trip detection
	@SerializedName("trip_detection")
	protected TripDetectionConfig tripDetection;

	@SerializedName("BurstData")
	protected HashMap<String, String> burstData;

	/**
	 * Gson skips transient fields, so these two always start false and are never filled from or
	 * written to the JSON.
	 */
	private transient boolean rawDataEnabled = false;
	private transient boolean loaded = false;
	
	/**
	 * Keeps -1 when the JSON has no "StreamingDataFreqPerHour" key.
	 */
	@SerializedName("StreamingDataFreqPerHour")
	@Deprecated
	private int streamingDataFreqPerHour = -1;
	
	/**
	 * Gson calls this no-argument constructor, so urls, features and sysParams start as empty maps
	 * when their keys are absent from the JSON.
	 */
	public ConfigData() {
		urls = new HashMap<String, String>();
		features = new HashMap<String, String>();		
		sysParams = new HashMap<String, String>();
	}

	/**
	 * When algoParams is null, a new DrivingConfig is built on each call and not stored, so
	 * changes to that returned object are lost.
	 */
	public DrivingConfig getAlgoParams() {
		return algoParams == null ? new DrivingConfig() : algoParams;
	}

	/**
	 * Only a true result is cached. While the flag is false, legoFeatures is checked again on each
	 * call, so a later "raw_data" value of "1" (any case) turns it on, but nothing here turns it
	 * back off.
	 */
	boolean isRawData() {
		if (!rawDataEnabled) {
			if (legoFeatures != null) {
				rawDataEnabled = "1".equalsIgnoreCase(legoFeatures.get("raw_data"));
			}
		}
		return rawDataEnabled;
	}

	/**
	 * The presence check and the parsed value both come from features; a value that is not an
	 * integer throws NumberFormatException and the default is used. Default
	 * is 86400 seconds (60 * 60 * 24).
	 */
	int getGeneralPeriodicIntervalSec() {
		if (features != null && features.containsKey("general_periodic_interval_sec")) {
			try {
				return Integer.parseInt(features.get("general_periodic_interval_sec"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 60 /* minutes */ * 60 /* seconds */ * 24;
	}

	/**
	 * A missing "extraBufferMinSize" key passes null to Integer.parseInt, which throws
	 * NumberFormatException. That prints a stack trace and gives 0, whereas getLegoInt returns 0
	 * quietly for a missing key.
	 */
	int getExtraBufferMinSize() {
		if (legoFeatures != null) {
			try {
				return Integer.parseInt(legoFeatures.get("extraBufferMinSize"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	int getUhfBufferLen() {
		if (legoFeatures != null) {
			try {
				return Integer.parseInt(legoFeatures.get("uhfBufferLen"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * The three sensor frequency getters all go through getLegoInt, so each gives 0 when its key
	 * is absent or not an integer.
	 */
	int getSensorAccFreq() {
		return getLegoInt("sensor_acc_freq");
	}
	
	int getSensorGyroFreq() {
		return getLegoInt("sensor_gyro_freq");
	}
	
	int getSensorMagnetFreq() {
		return getLegoInt("sensor_magnet_freq");
	}

	/**
	 * Parses one legoFeatures value. For example "25" gives 25, a missing key gives 0 without a
	 * stack trace, and "2.5" prints a stack trace and gives 0.
	 */
	private int getLegoInt(String paramKey) {
		if (legoFeatures != null) {
			String value = legoFeatures.get(paramKey);
			if (value == null) {
				return 0;
			}
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	/**
	 * These getters create the section on first access and store it in the field, so later calls
	 * return the same object and changes to it are kept.
	 */
	public DataPolicyConfig getUpload() {
		if (this.upload == null) {
			this.upload = new DataPolicyConfig();
		}
		return this.upload;
	}

	public WalkingStepConfig getWalkingStepConfig() {
		if (this.walkingStepConfig == null) {
			this.walkingStepConfig = new WalkingStepConfig();
		}
		return this.walkingStepConfig;
	}

	public CrashDetectionConfig getCrashDetection() {
		if (this.crashDetection == null) {
			this.crashDetection = new CrashDetectionConfig();
		}
		return this.crashDetection;
	}

	public PermissionsConfig getResearchMode() {
		if (this.researchMode == null) {
			this.researchMode = new PermissionsConfig();
		}
		return this.researchMode;
	}

	public DetectionConfig getCompensation() {
		if (this.compensation == null) {
			this.compensation = new DetectionConfig();
		}
		return this.compensation;
	}

	public PrivacyConfig getPsm() {
		if (this.psm == null) {
			this.psm = new PrivacyConfig();
		}
		return this.psm;
	}

	/**
	 * A missing trip_detection section, or a missing subsection, yields a new default on every
	 * call, so changes made to that returned object are not kept.
	 */
	public GpsConfig getSpeedCheck() {
		return (this.tripDetection == null || this.tripDetection.speedCheck == null ? new GpsConfig() : this.tripDetection.speedCheck);
	}

	public SpeedTripConfig getFreqLoc() {
		return (this.tripDetection == null || this.tripDetection.freqLoc == null ? new SpeedTripConfig() : this.tripDetection.freqLoc);
	}

	public TripEndConfig getTripRecorder() {
		return (this.tripDetection == null || this.tripDetection.tripRecorder == null ? new TripEndConfig() : this.tripDetection.tripRecorder);
	}

	public ConnectivityTriggers getConnectivityTriggers() {
		return (this.tripDetection == null || this.tripDetection.connectivityTriggers == null ? new ConnectivityTriggers() : this.tripDetection.connectivityTriggers);
	}

	public SpeedCheckConfig getMotionActivity() {
		return (this.tripDetection == null || this.tripDetection.motionActivity == null ? new SpeedCheckConfig() : this.tripDetection.motionActivity);
	}

	/**
	 * Goes through getPsm, so a psm section is created if absent before its standby setting is
	 * read.
	 */
	public TripConfig getPsmSetting() {
		return getPsm().getStandby();
	}

	/**
	 * Mirrors the "trip_detection" JSON object. Each subsection can be absent on its own, which is
	 * why the getters above check both this object and the specific field.
	 */
	static class TripDetectionConfig {
		@SerializedName("speed_check")
		GpsConfig speedCheck;

		@SerializedName("freq_loc")
		SpeedTripConfig freqLoc;

		@SerializedName("trip_recorder")
		TripEndConfig tripRecorder;

		@SerializedName("connectivity_triggers")
		ConnectivityTriggers connectivityTriggers;

		@SerializedName("motion_activity")
		SpeedCheckConfig motionActivity;
	}
}
