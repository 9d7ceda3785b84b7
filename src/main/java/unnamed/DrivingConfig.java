/*
 * Holds the driving-analysis settings that Gson maps from JSON, fills them with built-in defaults,
 * and turns their string values into typed numbers on demand. The constructor fills every section
 * with default strings. A loaded document then replaces whole fields or maps, so a nested map it
 * leaves out comes back null rather than holding defaults. Getters read one map by key through
 * four private parsers that return 0, an empty array or a given fallback for missing or unparsable
 * text, so no getter throws NumberFormatException. Crash-detection getters go through
 * getCrashDetection, which puts the defaults back when that map is null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Every value is stored as a String, even numbers, and is parsed again on each getter call, so a
 * change to a map shows up in the next read. Only the crash-detection and distracted-driving
 * getters guard against a missing map; the others dereference their section directly.
 */
public class DrivingConfig {
   public static final String TAG = "g";
   @SerializedName(value = "algoParamVersion")
   public String algoParamVersion = "0";
   @SerializedName(value = "sensorRates")
   private Map<String, String> sensorRates;
   @SerializedName(value = "severityThresholds")
   private Map<String, String[]> severityThresholds;
   @SerializedName(value = "coreModulesInit")
   private CoreModulesConfig coreModulesInit;
   @SerializedName(value = "minScores")
   private Map<String, String> minScores;
   @SerializedName(value = "scoring")
   private ScoringConfig scoring;

   /**
    * Replaces the crash-detection map with a fresh map of default strings, discarding any loaded
    * entries; that is why getCrashDetection calls it only when the map is null. Each default here
    * matches the fallback passed by the matching getter, so a missing key and a rebuilt map give
    * the same number.
    */
   private void initCrashDetectionDefaults() {
      this.coreModulesInit.crashDetection = new HashMap();
      this.coreModulesInit.crashDetection.put("post_decel_decision_window_len_sec", "30");
      this.coreModulesInit.crashDetection.put("almost_full_stop_mph", "2");
      this.coreModulesInit.crashDetection.put("trip_max_speed_bypass_duration_sec", "300");
      this.coreModulesInit.crashDetection.put("max_speed_low_thresh_for_car_mph", "25");
      this.coreModulesInit.crashDetection.put("min_decel_last_speed_before_mph", "20");
      // The leading minus is accepted by Integer.parseInt, so getCrashSpeedDiffThresh returns -8.
      this.coreModulesInit.crashDetection.put("crash_speed_diff_thresh_mph", "-8");
      this.coreModulesInit.crashDetection.put("crash_min_speed_before_mph", "15");
      this.coreModulesInit.crashDetection.put("gps_min_accuracy_m", "50");
      this.coreModulesInit.crashDetection.put("gps_min_decel_delta_t_msec", "750");
      this.coreModulesInit.crashDetection.put("gps_max_decel_delta_t_msec", "3000");
      this.coreModulesInit.crashDetection.put("decel_group_max_dur_sec", "8");
      this.coreModulesInit.crashDetection.put("crash_offset_for_max_speed_after_sec", "9");
      this.coreModulesInit.crashDetection.put("decel_acc_lookback_msec", "8000");
      this.coreModulesInit.crashDetection.put("decel_acc_lookforward_msec", "2000");
      this.coreModulesInit.crashDetection.put("impact_detector_max_gap_msec", "30");
      this.coreModulesInit.crashDetection.put("impact_iceberg_mag_thresh_g", "3");
      this.coreModulesInit.crashDetection.put("min_impact_duration_msec", "35");
      this.coreModulesInit.crashDetection.put("max_impact_duration_msec", "300");
      // Written with a decimal point; it is read with the float parser, so "5.0" gives 5.0f.
      this.coreModulesInit.crashDetection.put("min_impact_acc_mag_max_g", "5.0");
      this.coreModulesInit.crashDetection.put("pre_decel_acc_mag_min_high_thresh_g", "1.0");
      this.coreModulesInit.crashDetection.put("decel_post_decel_speed_in_window_thresh_mph", "10");
      this.coreModulesInit.crashDetection.put("decel_dist_to_end_of_window_thresh_meters", "60");
      this.coreModulesInit.crashDetection.put("decel_time_to_near_full_stop_thresh_sec", "8");
      this.coreModulesInit.crashDetection.put("decel_time_to_full_stop_thresh_sec", "10");
      // A fractional value, read with the float parser as 3.5f.
      this.coreModulesInit.crashDetection.put("impact_agg_decel_min_meters_per_s", "3.5");
      // Read with the int parser, so a loaded "40.5" would fail to parse and fall back to 40.
      this.coreModulesInit.crashDetection.put("impact_agg_decel_max_meters_per_s", "40");
      this.coreModulesInit.crashDetection.put("gps_last_speed_before_lookback_msec", "3000");
      this.coreModulesInit.crashDetection.put("imu_log_lookback_sec", "40");
      this.coreModulesInit.crashDetection.put("imu_log_duration_sec", "60");
      this.coreModulesInit.crashDetection.put("baro_log_lookback_sec", "40");
      this.coreModulesInit.crashDetection.put("baro_log_duration_sec", "60");
      this.coreModulesInit.crashDetection.put("crash_acc_freq", "50");
      this.coreModulesInit.crashDetection.put("crash_gyro_freq", "15");
      this.coreModulesInit.crashDetection.put("crash_baro_freq", "5");
      // isReportTsd compares the parsed number with 1, so this default makes it return true.
      this.coreModulesInit.crashDetection.put("report_tsd", "1");
   }

   /**
    * Builds the full default configuration. The order matters: coreModulesInit must exist before
    * its maps are assigned and before initCrashDetectionDefaults runs, because that method writes
    * into coreModulesInit.
    */
   public DrivingConfig() {
      this.algoParamVersion = "1";
      // The numbers passed to HashMap are only initial capacity hints; the gps map is created with
      // 7 and still grows to hold all twelve entries.
      this.sensorRates = new HashMap(2);
      this.sensorRates.put("Accel", "30");
      this.sensorRates.put("Gyro", "30");
      this.severityThresholds = new HashMap(4);
      this.severityThresholds.put("Accel", new String[]{"0.2", "0.4", "0.45"});
      this.severityThresholds.put("Brake", new String[]{"0.2", "0.4", "0.45"});
      this.severityThresholds.put("Corner", new String[]{"0.2", "0.4", "0.45"});
      this.severityThresholds.put("ExSpeed", new String[]{"75", "85", "90"});
      this.coreModulesInit = new DrivingConfig.CoreModulesConfig();
      this.coreModulesInit.gps = new HashMap(7);
      // Although several keys start with "f", every getter on this map parses with
      // Integer.parseInt, so these values must be whole numbers; a loaded "80.5" would read as 0.
      this.coreModulesInit.gps.put("fExSpdGpsTreshInMphs", "80");
      this.coreModulesInit.gps.put("fAccCandGpsTresh", "5");
      // Negative text is accepted by the int parser, so getBrkCandidateGpsThreshold returns -5 by
      // default.
      this.coreModulesInit.gps.put("fBrkCandGpsTresh", "-5");
      this.coreModulesInit.gps.put("fMinAngle", "60");
      this.coreModulesInit.gps.put("fLegDistanceM", "50");
      this.coreModulesInit.gps.put("nMaxValidGPSAccuracy", "50");
      this.coreModulesInit.gps.put("nMinSpeedForLegDistCalcMPH", "3");
      // Read as an int; "1" gives getPassiveModeSupported a result of 1, and an absent or
      // unparsable value gives 0.
      this.coreModulesInit.gps.put("isPassiveModeSupported", "1");
      this.coreModulesInit.gps.put("stayInPassiveConditionSamplesCount", "4");
      this.coreModulesInit.gps.put("checkPassiveConditionTimeInterval", "6");
      this.coreModulesInit.gps.put("checkForValidLocationAtLeast", "2");
      this.coreModulesInit.gps.put("checkSwitchToPassiveTime", "180");
      this.coreModulesInit.gyro = new HashMap(3);
      // The gyro getters parse these with Integer.parseInt, so getMinAngleDeg returns 70 by
      // default.
      this.coreModulesInit.gyro.put("fMinAngleDeg", "70");
      this.coreModulesInit.gyro.put("fMaxnAngleDeg", "120");
      this.coreModulesInit.gyro.put("nnDeltaAngleDurMsec", "2000");
      this.coreModulesInit.accel = new HashMap(3);
      // Unlike the gps entries, these are parsed as floats, so the decimal "0.25" reads as 0.25f.
      this.coreModulesInit.accel.put("fAccTreshInG", "0.25");
      this.coreModulesInit.accel.put("fBrkTreshInG", "0.25");
      // Parsed as an int, so getMinTimeBetweenEvents returns 5000 by default.
      this.coreModulesInit.accel.put("nnMinTimeBetweenEventsMsec", "5000");
      this.coreModulesInit.distractedDriving = new HashMap(2);
      // Only two keys are set here; the spd_int_* keys read by the speed-interval getters are
      // absent, so those return 0 unless a loaded map supplies them.
      this.coreModulesInit.distractedDriving.put("nnExtentionMSec", "30000");
      this.coreModulesInit.distractedDriving.put("fTreshOfCos", "0.08");
      this.initCrashDetectionDefaults();
      this.minScores = new HashMap();
      this.minScores.put("Aceel", "0");
      this.minScores.put("Brake", "0");
      this.minScores.put("Corner", "0");
      this.minScores.put("ExSpeed", "0");
      this.minScores.put("LowSpeed", "0");
      this.scoring = new DrivingConfig.ScoringConfig();
      // With these defaults each weight group adds up to 1.0: highway 0.2+0.1+0.0+0.7+0 = 1.0,
      // city 0.4+0.5+0.1+0+0 = 1.0, and gas 0.2+0+0+0.3+0.5 = 1.0.
      this.scoring.weights = new HashMap(15);
      this.scoring.weights.put("accScoreSafetyWeightHighway", "0.2");
      this.scoring.weights.put("brkScoreSafetyWeightHighway", "0.1");
      this.scoring.weights.put("crnScoreSafetyWeightHighway", "0.0");
      this.scoring.weights.put("exSpeedScoreSafetyWeightHighway", "0.7");
      this.scoring.weights.put("lowSpeedScoreSafetyWeightHighway", "0");
      this.scoring.weights.put("accScoreSafetyWeightCity", "0.4");
      this.scoring.weights.put("brkScoreSafetyWeightCity", "0.5");
      this.scoring.weights.put("crnScoreSafetyWeightCity", "0.1");
      this.scoring.weights.put("exSpeedScoreSafetyWeightCity", "0");
      this.scoring.weights.put("lowSpeedScoreSafetyWeightCity", "0");
      this.scoring.weights.put("accScoreGasWeight", "0.2");
      this.scoring.weights.put("brkScoreGasWeight", "0");
      this.scoring.weights.put("crnScoreGasWeight", "0");
      this.scoring.weights.put("exSpeedScoreGasWeight", "0.3");
      this.scoring.weights.put("lowSpeedScoreGasWeight", "0.5");
      this.scoring.weights.put("phoneCallScoreWeight", "0.2");
      this.scoring.weights.put("distractedDrivingScoreWeight", "0.3");
      // Parsed as a float, so getRelativeRiskFactorForCall returns 2.0f.
      this.scoring.weights.put("relativeRiskFactorForCall", "2");
      // Each entry is one comma-separated string that parseFloatArray turns into a float array on
      // every call.
      this.scoring.scoreFunctions = new HashMap(10);
      // Each table here starts with a run of one repeated value and ends at 0.000; the entries are
      // taken positionally, so order must be kept when editing.
      this.scoring.scoreFunctions.put("accScoreHiwayTable", "180.171,180.171,180.171,180.171,180.171,180.171,180.171,180.171,180.171,180.171,180.171,180.171,180.171,180.171,9.009,8.922,8.835,8.748,8.662,8.575,8.488,8.401,8.315,8.228,8.168,8.108,8.048,7.988,7.928,7.867,7.807,7.747,7.687,7.627,7.560,7.494,7.427,7.360,7.294,7.227,7.160,7.093,7.027,6.941,6.855,6.769,6.683,6.598,6.512,6.426,6.306,6.186,6.066,5.946,5.826,5.675,5.525,5.375,5.225,5.025,4.825,4.624,4.424,4.224,4.024,3.724,3.423,3.123,2.823,2.522,2.222,1.622,1.441,1.261,1.171,1.081,0.991,0.901,0.811,0.721,0.631,0.541,0.480,0.420,0.360,0.324,0.288,0.252,0.216,0.180,0.162,0.144,0.126,0.108,0.090,0.072,0.054,0.036,0.018,0.000");
      this.scoring.scoreFunctions.put("brkScoreHiwayTable", "225.250,225.250,225.250,225.250,225.250,225.250,225.250,225.250,225.250,225.250,225.250,225.250,225.250,225.250,10.887,10.812,10.737,10.662,10.587,10.512,10.437,10.362,10.286,10.203,10.120,10.036,9.953,9.869,9.786,9.702,9.619,9.536,9.452,9.369,9.285,9.202,9.118,9.035,8.952,8.868,8.785,8.678,8.570,8.463,8.356,8.248,8.141,8.034,7.846,7.659,7.471,7.283,7.133,6.983,6.833,6.682,6.532,6.282,6.032,5.781,5.406,5.031,4.655,4.280,3.904,3.529,3.154,2.778,2.027,1.802,1.577,1.352,1.239,1.126,1.014,0.901,0.826,0.751,0.676,0.601,0.526,0.451,0.394,0.338,0.282,0.225,0.209,0.193,0.177,0.161,0.145,0.129,0.113,0.097,0.080,0.064,0.048,0.032,0.016,0.000");
      this.scoring.scoreFunctions.put("crnScoreHiwayTable", "1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,90.883,83.006,82.456,81.905,81.354,80.803,80.252,79.702,79.151,78.600,78.049,77.498,76.948,76.274,75.601,74.928,74.255,73.581,72.908,72.235,71.562,70.889,70.215,69.542,68.869,68.196,67.523,66.849,66.176,65.503,64.830,63.618,62.406,61.194,59.983,58.771,57.256,55.742,54.227,52.712,51.197,49.683,48.168,46.653,43.624,40.594,38.575,36.555,34.536,31.506,28.477,25.447,22.418,19.388,16.359,14.541,12.724,10.906,10.300,9.694,9.088,8.179,7.271,6.362,5.453,4.999,4.544,4.090,3.635,3.272,2.908,2.545,2.181,1.818,0.909,0.000");
      this.scoring.scoreFunctions.put("exSpeedScoreHiwayTable", "300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,5.142,5.053,4.964,4.875,4.786,4.697,4.662,4.628,4.594,4.560,4.525,4.491,4.457,4.422,4.388,4.354,4.320,4.285,4.251,4.217,4.183,4.148,4.114,4.080,4.045,4.011,3.968,3.925,3.883,3.840,3.797,3.754,3.711,3.668,3.583,3.497,3.411,3.325,3.257,3.188,3.120,3.051,2.983,2.868,2.754,2.640,2.468,2.297,2.183,2.068,1.954,1.783,1.611,1.440,1.268,0.926,0.874,0.823,0.720,0.617,0.566,0.514,0.463,0.411,0.377,0.343,0.309,0.274,0.240,0.206,0.185,0.165,0.144,0.123,0.103,0.086,0.069,0.051,0.034,0.017,0.000");
      this.scoring.scoreFunctions.put("lowSpeedScoreHiwayTable", "2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,2056.490,102.825,101.042,99.260,97.478,95.695,93.913,93.228,92.542,91.857,91.171,90.486,89.800,89.115,88.429,87.744,87.058,86.373,85.687,85.002,84.316,83.631,82.945,82.260,81.574,80.889,80.203,79.346,78.489,77.632,76.776,75.919,75.062,74.205,73.348,71.634,69.921,68.207,66.493,65.122,63.751,62.380,61.009,59.638,57.353,55.068,52.783,49.356,45.928,43.643,41.358,39.073,35.646,32.218,28.791,25.363,18.508,17.480,16.452,14.395,12.339,11.311,10.282,9.254,8.226,7.540,6.855,6.169,5.484,4.798,4.113,3.702,3.290,2.879,2.468,2.056,1.714,1.371,1.028,0.685,0.343,0.000");
      this.scoring.scoreFunctions.put("accScoreCityTable", "200.190,200.190,200.190,200.190,200.190,200.190,200.190,200.190,200.190,12.757,12.034,11.311,10.732,10.299,10.009,9.913,9.817,9.720,9.624,9.528,9.431,9.335,9.238,9.142,9.075,9.009,8.942,8.875,8.808,8.742,8.675,8.608,8.541,8.475,8.401,8.326,8.252,8.178,8.104,8.030,7.956,7.882,7.807,7.712,7.617,7.521,7.426,7.331,7.235,7.140,7.007,6.873,6.740,6.606,6.473,6.306,6.139,5.972,5.805,5.583,5.361,5.138,4.916,4.693,4.471,4.137,3.804,3.470,3.136,2.803,2.469,1.802,1.602,1.401,1.301,1.201,1.101,1.001,0.901,0.801,0.701,0.601,0.534,0.467,0.400,0.360,0.320,0.280,0.240,0.200,0.180,0.160,0.140,0.120,0.100,0.080,0.060,0.040,0.020,0.000");
      this.scoring.scoreFunctions.put("brkScoreCityTable", "250.278,250.278,250.278,250.278,250.278,250.278,250.278,250.278,250.278,12.514,12.430,12.347,12.264,12.180,12.097,12.013,11.930,11.847,11.763,11.680,11.596,11.513,11.429,11.337,11.244,11.151,11.059,10.966,10.873,10.781,10.688,10.595,10.502,10.410,10.317,10.224,10.132,10.039,9.946,9.854,9.761,9.642,9.522,9.403,9.284,9.165,9.046,8.927,8.718,8.509,8.301,8.092,7.925,7.759,7.592,7.425,7.258,6.980,6.702,6.424,6.007,5.590,5.172,4.755,4.338,3.921,3.504,3.087,2.253,2.002,1.752,1.502,1.377,1.251,1.126,1.001,0.918,0.834,0.751,0.667,0.584,0.501,0.438,0.375,0.313,0.250,0.232,0.215,0.197,0.179,0.161,0.143,0.125,0.107,0.089,0.072,0.054,0.036,0.018,0.000");
      this.scoring.scoreFunctions.put("crnScoreCityTable", "1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,1817.658,96.700,95.638,94.300,93.000,91.130,90.883,83.006,82.456,81.905,81.354,80.803,80.252,79.702,79.151,78.600,78.049,77.498,76.948,76.274,75.601,74.928,74.255,73.581,72.908,72.235,71.562,70.889,70.215,69.542,68.869,68.196,67.523,66.849,66.176,65.503,64.830,63.618,62.406,61.194,59.983,58.771,57.256,55.742,54.227,52.712,51.197,49.683,48.168,46.653,43.624,40.594,38.575,36.555,34.536,31.506,28.477,25.447,22.418,19.388,16.359,14.541,12.724,10.906,10.300,9.694,9.088,8.179,7.271,6.362,5.453,4.999,4.544,4.090,3.635,3.272,2.908,2.545,2.181,1.818,0.909,0.000");
      this.scoring.scoreFunctions.put("exSpeedScoreCityTable", "300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,300.000,6.346,6.061,5.793,5.544,5.321,5.142,5.053,4.964,4.875,4.786,4.697,4.662,4.628,4.594,4.560,4.525,4.491,4.457,4.422,4.388,4.354,4.320,4.285,4.251,4.217,4.183,4.148,4.114,4.080,4.045,4.011,3.968,3.925,3.883,3.840,3.797,3.754,3.711,3.668,3.583,3.497,3.411,3.325,3.257,3.188,3.120,3.051,2.983,2.868,2.754,2.640,2.468,2.297,2.183,2.068,1.954,1.783,1.611,1.440,1.268,0.926,0.874,0.823,0.720,0.617,0.566,0.514,0.463,0.411,0.377,0.343,0.309,0.274,0.240,0.206,0.185,0.165,0.144,0.123,0.103,0.086,0.069,0.051,0.034,0.017,0.000");
      this.scoring.scoreFunctions.put("lowSpeedScoreCityTable", "2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,2089.314,104.466,102.655,100.844,99.033,97.223,95.412,94.716,94.019,93.323,92.626,91.930,91.233,90.537,89.840,89.144,88.448,87.751,87.055,86.358,85.662,84.965,84.269,83.573,82.876,82.180,81.483,80.613,79.742,78.872,78.001,77.130,76.260,75.389,74.519,72.778,71.037,69.296,67.554,66.162,64.769,63.376,61.983,60.590,58.269,55.947,53.626,50.144,46.661,44.340,42.018,39.697,36.215,32.733,29.250,25.768,18.804,17.759,16.715,14.625,12.536,11.491,10.447,9.402,8.357,7.661,6.964,6.268,5.572,4.875,4.179,3.761,3.343,2.925,2.507,2.089,1.741,1.393,1.045,0.696,0.348,0.000");
      // Some entries follow a comma and a space; Float.parseFloat ignores surrounding whitespace,
      // so " 0.577" still parses as 0.577 instead of falling to 0.
      this.scoring.scoreFunctions.put("phoneCallTable", "1.000,1.000,1.000,1.000,1.000,1.000,1.000,1.000,1.000,1.000,1.000,1.000,1.000,1.000,1.000,0.600,0.595,0.591,0.586,0.582, 0.577,0.572,0.568,0.563,0.558,0.554,0.549,0.545,0.540,0.535, 0.531,0.526,0.522,0.517,0.512,0.508,0.503,0.498,0.494,0.489, 0.485,0.480,0.475,0.471,0.466,0.462,0.457,0.452,0.448,0.443, 0.438,0.434,0.429,0.425,0.420,0.415,0.411,0.406,0.402,0.397, 0.392,0.388,0.383,0.378,0.374,0.369,0.365,0.360,0.355,0.351, 0.346,0.342,0.337,0.332,0.328,0.323,0.318,0.314,0.309,0.305, 0.300,0.288,0.276,0.263,0.251,0.239,0.227,0.214,0.202,0.190, 0.178,0.166,0.153,0.141,0.129,0.117,0.104,0.092,0.080,0.040, 0.000");
      // Same spacing as phoneCallTable, handled the same way by Float.parseFloat.
      this.scoring.scoreFunctions.put("phoneUseTable", "1.000,1.000,1.000,1.000,1.000,1.000,1.000,1.000,1.000,1.000, 1.000,1.000,1.000,1.000,1.000,0.500,0.495,0.491,0.486,0.482, 0.477,0.472,0.468,0.463,0.458,0.454,0.449,0.445,0.440,0.435, 0.431,0.426,0.422,0.417,0.412,0.408,0.403,0.398,0.394,0.389, 0.385,0.380,0.375,0.371,0.366,0.362,0.357,0.352,0.348,0.343, 0.338,0.334,0.329,0.325,0.320,0.315,0.311,0.306,0.302,0.297, 0.292,0.288,0.283,0.278,0.274,0.269,0.265,0.260,0.255,0.251, 0.246,0.242,0.237,0.232,0.228,0.223,0.218,0.214,0.209,0.205, 0.200,0.192,0.183,0.175,0.167,0.158,0.150,0.142,0.133,0.125, 0.117,0.108,0.100,0.092,0.083,0.075,0.067,0.058,0.050,0.025, 0.000");
   }

   /**
    * Returns 1 with the defaults; like every gps getter, it needs a non-null gps map, and an
    * absent or non-integer value gives 0.
    */
   public int getPassiveModeSupported() {
      return this.parseInt(this.coreModulesInit.gps, "isPassiveModeSupported");
   }

   public int getCheckForValidLocationAtLeast() {
      return this.parseInt(this.coreModulesInit.gps, "checkForValidLocationAtLeast");
   }

   public int getStayInPassiveSamplesCount() {
      return this.parseInt(this.coreModulesInit.gps, "stayInPassiveConditionSamplesCount");
   }

   public int getCheckPassiveConditionInterval() {
      return this.parseInt(this.coreModulesInit.gps, "checkPassiveConditionTimeInterval");
   }

   public int getSwitchToPassiveTime() {
      return this.parseInt(this.coreModulesInit.gps, "checkSwitchToPassiveTime");
   }

   /**
    * Parsed as an int despite the "f" prefix; 80 by default.
    */
   public int getExSpeedGpsThreshold() {
      return this.parseInt(this.coreModulesInit.gps, "fExSpdGpsTreshInMphs");
   }

   public int getAccCandidateGpsThreshold() {
      return this.parseInt(this.coreModulesInit.gps, "fAccCandGpsTresh");
   }

   /**
    * Returns -5 by default; an absent key gives 0, which is indistinguishable from a configured
    * zero.
    */
   public int getBrkCandidateGpsThreshold() {
      return this.parseInt(this.coreModulesInit.gps, "fBrkCandGpsTresh");
   }

   public int getMinAngle() {
      return this.parseInt(this.coreModulesInit.gps, "fMinAngle");
   }

   /**
    * 50 by default, read from the gps map.
    */
   public int getLegDistance() {
      return this.parseInt(this.coreModulesInit.gps, "fLegDistanceM");
   }

   public int getMaxValidGpsAccuracy() {
      return this.parseInt(this.coreModulesInit.gps, "nMaxValidGPSAccuracy");
   }

   public int getMinSpeedForLegDistCalc() {
      return this.parseInt(this.coreModulesInit.gps, "nMinSpeedForLegDistCalcMPH");
   }

   public int getMinAngleDeg() {
      return this.parseInt(this.coreModulesInit.gyro, "fMinAngleDeg");
   }

   /**
    * Looks up the key exactly as spelled, "fMaxnAngleDeg"; a loaded map using any other spelling
    * makes this return 0.
    */
   public int getMaxAngleDeg() {
      return this.parseInt(this.coreModulesInit.gyro, "fMaxnAngleDeg");
   }

   public int getDeltaAngleDuration() {
      return this.parseInt(this.coreModulesInit.gyro, "nnDeltaAngleDurMsec");
   }

   /**
    * Three outcomes: map null or key absent gives 0.08F, valid text gives its value, and present
    * but unparsable text gives 0.0F from parseFloat, not 0.08F. Example: "abc" reads as 0.0F.
    */
   public float getTreshOfCos() {
      return this.coreModulesInit.distractedDriving != null && this.coreModulesInit.distractedDriving.containsKey("fTreshOfCos") ? this.parseFloat(this.coreModulesInit.distractedDriving, "fTreshOfCos") : 0.08F;
   }

   /**
    * Same pattern as getTreshOfCos: an absent map or key gives 30000, while present but
    * non-integer text such as "30000.0" gives 0.
    */
   public int getExtensionMsec() {
      return this.coreModulesInit.distractedDriving != null && this.coreModulesInit.distractedDriving.containsKey("nnExtentionMSec") ? this.parseInt(this.coreModulesInit.distractedDriving, "nnExtentionMSec") : 30000;
   }

   /**
    * Minimum speed interval length in seconds; 0 when not configured.
    */
   public int getSpeedIntervalMinLen() {
      // The containsKey check is redundant with parseInt's own 0 fallback for a missing key, but
      // the null check on the map is what keeps this from throwing when the section is missing.
      if (coreModulesInit.distractedDriving != null
            && coreModulesInit.distractedDriving.containsKey("spd_int_min_len_sec"))
         return parseInt(coreModulesInit.distractedDriving, "spd_int_min_len_sec");
      return 0;
   }

   /**
    * Speed interval reduction in seconds; 0 when not configured.
    */
   public int getSpeedIntervalReduction() {
      // Returns 0 with the constructor defaults, since this key is not among them.
      if (coreModulesInit.distractedDriving != null
            && coreModulesInit.distractedDriving.containsKey("spd_int_reduct_sec"))
         return parseInt(coreModulesInit.distractedDriving, "spd_int_reduct_sec");
      return 0;
   }

   /**
    * Requires a non-null accel map; "0.25" gives 0.25f, and an absent key gives 0.0f.
    */
   public float getAccThresholdG() {
      return this.parseFloat(this.coreModulesInit.accel, "fAccTreshInG");
   }

   public float getBrkThresholdG() {
      return this.parseFloat(this.coreModulesInit.accel, "fBrkTreshInG");
   }

   /**
    * An int lookup, so a loaded "5000.5" would read as 0 rather than 5000.
    */
   public int getMinTimeBetweenEvents() {
      return this.parseInt(this.coreModulesInit.accel, "nnMinTimeBetweenEventsMsec");
   }

   /**
    * Scoring getters need non-null scoring and weights objects; an absent weight reads as 0.0f
    * rather than failing.
    */
   public float getRelativeRiskFactorForCall() {
      return this.parseFloat(this.scoring.weights, "relativeRiskFactorForCall");
   }

   public float getPhoneCallScoreWeight() {
      return this.parseFloat(this.scoring.weights, "phoneCallScoreWeight");
   }

   public float getDistractedDrivingScoreWeight() {
      return this.parseFloat(this.scoring.weights, "distractedDrivingScoreWeight");
   }

   /**
    * One of five highway safety weights whose defaults sum to 1.0 with the other four.
    */
   public float getAccScoreSafetyWeightHighway() {
      return this.parseFloat(this.scoring.weights, "accScoreSafetyWeightHighway");
   }

   public float getBrkScoreSafetyWeightHighway() {
      return this.parseFloat(this.scoring.weights, "brkScoreSafetyWeightHighway");
   }

   public float getCrnScoreSafetyWeightHighway() {
      return this.parseFloat(this.scoring.weights, "crnScoreSafetyWeightHighway");
   }

   public float getExSpeedScoreSafetyWeightHighway() {
      return this.parseFloat(this.scoring.weights, "exSpeedScoreSafetyWeightHighway");
   }

   public float getLowSpeedScoreSafetyWeightHighway() {
      return this.parseFloat(this.scoring.weights, "lowSpeedScoreSafetyWeightHighway");
   }

   /**
    * One of five city safety weights; 0.4f by default.
    */
   public float getAccScoreSafetyWeightCity() {
      return this.parseFloat(this.scoring.weights, "accScoreSafetyWeightCity");
   }

   public float getBrkScoreSafetyWeightCity() {
      return this.parseFloat(this.scoring.weights, "brkScoreSafetyWeightCity");
   }

   public float getCrnScoreSafetyWeightCity() {
      return this.parseFloat(this.scoring.weights, "crnScoreSafetyWeightCity");
   }

   public float getExSpeedScoreSafetyWeightCity() {
      return this.parseFloat(this.scoring.weights, "exSpeedScoreSafetyWeightCity");
   }

   public float getLowSpeedScoreSafetyWeightCity() {
      return this.parseFloat(this.scoring.weights, "lowSpeedScoreSafetyWeightCity");
   }

   /**
    * One of five gas weights; 0.2f by default.
    */
   public float getAccScoreGasWeight() {
      return this.parseFloat(this.scoring.weights, "accScoreGasWeight");
   }

   public float getBrkScoreGasWeight() {
      return this.parseFloat(this.scoring.weights, "brkScoreGasWeight");
   }

   public float getCrnScoreGasWeight() {
      return this.parseFloat(this.scoring.weights, "crnScoreGasWeight");
   }

   public float getExSpeedScoreGasWeight() {
      return this.parseFloat(this.scoring.weights, "exSpeedScoreGasWeight");
   }

   public float getLowSpeedScoreGasWeight() {
      return this.parseFloat(this.scoring.weights, "lowSpeedScoreGasWeight");
   }

   /**
    * Each table getter parses anew and returns a new array per call, so callers may change the
    * result without affecting the config. A missing key gives a zero-length array, so callers that
    * index into it must check the length.
    */
   public float[] getAccScoreHiwayTable() {
      return this.parseFloatArray(this.scoring.scoreFunctions, "accScoreHiwayTable");
   }

   public float[] getBrkScoreHiwayTable() {
      return this.parseFloatArray(this.scoring.scoreFunctions, "brkScoreHiwayTable");
   }

   public float[] getCrnScoreHiwayTable() {
      return this.parseFloatArray(this.scoring.scoreFunctions, "crnScoreHiwayTable");
   }

   public float[] getExSpeedScoreHiwayTable() {
      return this.parseFloatArray(this.scoring.scoreFunctions, "exSpeedScoreHiwayTable");
   }

   public float[] getLowSpeedScoreHiwayTable() {
      return this.parseFloatArray(this.scoring.scoreFunctions, "lowSpeedScoreHiwayTable");
   }

   /**
    * Table entries are positional; a value that fails to parse becomes 0.0f in its slot rather
    * than shifting the rest.
    */
   public float[] getPhoneCallTable() {
      return this.parseFloatArray(this.scoring.scoreFunctions, "phoneCallTable");
   }

   public float[] getPhoneUseTable() {
      return this.parseFloatArray(this.scoring.scoreFunctions, "phoneUseTable");
   }

   /**
    * City tables are read the same way as the highway ones.
    */
   public float[] getAccScoreCityTable() {
      return this.parseFloatArray(this.scoring.scoreFunctions, "accScoreCityTable");
   }

   public float[] getBrkScoreCityTable() {
      return this.parseFloatArray(this.scoring.scoreFunctions, "brkScoreCityTable");
   }

   public float[] getCrnScoreCityTable() {
      return this.parseFloatArray(this.scoring.scoreFunctions, "crnScoreCityTable");
   }

   public float[] getExSpeedScoreCityTable() {
      return this.parseFloatArray(this.scoring.scoreFunctions, "exSpeedScoreCityTable");
   }

   public float[] getLowSpeedScoreCityTable() {
      return this.parseFloatArray(this.scoring.scoreFunctions, "lowSpeedScoreCityTable");
   }

   /**
    * Crash getters read through getCrashDetection, so they work even when a loaded config left
    * that section out. Example: a loaded map holding only crash_acc_freq "100" makes
    * getCrashAccFreq return 100 and every other crash getter return its fallback.
    */
   public int getPostDecelDecisionWindowLen() {
      return this.parseIntOrDefault(this.getCrashDetection(), "post_decel_decision_window_len_sec", 30);
   }

   public int getAlmostFullStopMph() {
      return this.parseIntOrDefault(this.getCrashDetection(), "almost_full_stop_mph", 2);
   }

   public int getTripMaxSpeedBypassDuration() {
      return this.parseIntOrDefault(this.getCrashDetection(), "trip_max_speed_bypass_duration_sec", 300);
   }

   public int getMaxSpeedLowThreshForCar() {
      return this.parseIntOrDefault(this.getCrashDetection(), "max_speed_low_thresh_for_car_mph", 25);
   }

   public int getMinDecelLastSpeedBefore() {
      return this.parseIntOrDefault(this.getCrashDetection(), "min_decel_last_speed_before_mph", 20);
   }

   public int getCrashSpeedDiffThresh() {
      // The fallback is negative, matching the default string "-8".
      return this.parseIntOrDefault(this.getCrashDetection(), "crash_speed_diff_thresh_mph", -8);
   }

   public int getCrashMinSpeedBefore() {
      return this.parseIntOrDefault(this.getCrashDetection(), "crash_min_speed_before_mph", 15);
   }

   public int getGpsMinAccuracy() {
      return this.parseIntOrDefault(this.getCrashDetection(), "gps_min_accuracy_m", 50);
   }

   public int getGpsMinDecelDeltaT() {
      return this.parseIntOrDefault(this.getCrashDetection(), "gps_min_decel_delta_t_msec", 750);
   }

   public int getGpsMaxDecelDeltaT() {
      return this.parseIntOrDefault(this.getCrashDetection(), "gps_max_decel_delta_t_msec", 3000);
   }

   public int getDecelGroupMaxDuration() {
      return this.parseIntOrDefault(this.getCrashDetection(), "decel_group_max_dur_sec", 8);
   }

   public int getCrashOffsetForMaxSpeedAfter() {
      return this.parseIntOrDefault(this.getCrashDetection(), "crash_offset_for_max_speed_after_sec", 9);
   }

   public int getDecelAccLookback() {
      return this.parseIntOrDefault(this.getCrashDetection(), "decel_acc_lookback_msec", 8000);
   }

   public int getDecelAccLookforward() {
      return this.parseIntOrDefault(this.getCrashDetection(), "decel_acc_lookforward_msec", 2000);
   }

   public int getImpactDetectorMaxGap() {
      return this.parseIntOrDefault(this.getCrashDetection(), "impact_detector_max_gap_msec", 30);
   }

   /**
    * Parsed as a float, so the default text "3" gives 3.0f.
    */
   public float getImpactIcebergMagThresh() {
      return this.parseFloatOrDefault(this.getCrashDetection(), "impact_iceberg_mag_thresh_g", 3.0f);
   }

   public int getMinImpactDuration() {
      return this.parseIntOrDefault(this.getCrashDetection(), "min_impact_duration_msec", 35);
   }

   public int getMaxImpactDuration() {
      return this.parseIntOrDefault(this.getCrashDetection(), "max_impact_duration_msec", 300);
   }

   public float getMinImpactAccMagMax() {
      return this.parseFloatOrDefault(this.getCrashDetection(), "min_impact_acc_mag_max_g", 5.0f);
   }

   public float getPreDecelAccMagMinHighThresh() {
      return this.parseFloatOrDefault(this.getCrashDetection(), "pre_decel_acc_mag_min_high_thresh_g", 1.0f);
   }

   public int getDecelPostDecelSpeedThresh() {
      return this.parseIntOrDefault(this.getCrashDetection(), "decel_post_decel_speed_in_window_thresh_mph", 10);
   }

   public int getDecelDistToWindowEndThresh() {
      return this.parseIntOrDefault(this.getCrashDetection(), "decel_dist_to_end_of_window_thresh_meters", 60);
   }

   public int getDecelTimeToNearFullStopThresh() {
      return this.parseIntOrDefault(this.getCrashDetection(), "decel_time_to_near_full_stop_thresh_sec", 8);
   }

   public int getDecelTimeToFullStopThresh() {
      return this.parseIntOrDefault(this.getCrashDetection(), "decel_time_to_full_stop_thresh_sec", 10);
   }

   public float getImpactAggDecelMin() {
      return this.parseFloatOrDefault(this.getCrashDetection(), "impact_agg_decel_min_meters_per_s", 3.5f);
   }

   /**
    * Unlike getImpactAggDecelMin this uses the int parser, so only whole-number text is read;
    * anything else gives 40.
    */
   public int getImpactAggDecelMax() {
      return this.parseIntOrDefault(this.getCrashDetection(), "impact_agg_decel_max_meters_per_s", 40);
   }

   public int getGpsLastSpeedBeforeLookback() {
      return this.parseIntOrDefault(this.getCrashDetection(), "gps_last_speed_before_lookback_msec", 3000);
   }

   public int getImuLogLookback() {
      // Both the default string and the fallback are 40.
      return this.parseIntOrDefault(this.getCrashDetection(), "imu_log_lookback_sec", 40);
   }

   public int getImuLogDuration() {
      return this.parseIntOrDefault(this.getCrashDetection(), "imu_log_duration_sec", 60);
   }

   public int getBaroLogLookback() {
      return this.parseIntOrDefault(this.getCrashDetection(), "baro_log_lookback_sec", 40);
   }

   public int getBaroLogDuration() {
      return this.parseIntOrDefault(this.getCrashDetection(), "baro_log_duration_sec", 60);
   }

   /**
    * With the defaults the three crash log rates are 50, 15 and 5.
    */
   public int getCrashAccFreq() {
      return this.parseIntOrDefault(this.getCrashDetection(), "crash_acc_freq", 50);
   }

   public int getCrashGyroFreq() {
      return this.parseIntOrDefault(this.getCrashDetection(), "crash_gyro_freq", 15);
   }

   public int getCrashBaroFreq() {
      return this.parseIntOrDefault(this.getCrashDetection(), "crash_baro_freq", 5);
   }

   /**
    * Only a parsed value of exactly 1 is true, so "0" or "2" give false; an absent or unparsable
    * value falls back to 1 and gives true.
    */
   public boolean isReportTsd() {
      return this.parseIntOrDefault(this.getCrashDetection(), "report_tsd", 1) == 1;
   }

   // Restores the defaults when the loaded config has no crash detection section.
   private java.util.Map<String, String> getCrashDetection() {
      // Only null triggers the reset; an empty loaded map stays as it is, and every crash getter
      // then uses its fallback. The reset writes into the shared coreModulesInit, so after the
      // first such call the defaults stay in place for all later reads.
      if (this.coreModulesInit.crashDetection == null) {
         this.initCrashDetectionDefaults();
      }
      return this.coreModulesInit.crashDetection;
   }

   // Unparsable entries are left as 0.
   public float[] parseFloatArray(java.util.Map<String, String> map, String key) {
      // The map itself must be non-null; only a missing key is handled.
      String value = map.get(key);
      if (value != null) {
         // String.split drops trailing empty strings, so "1,2," gives [1.0, 2.0]. An empty value
         // gives one empty element, so the result is [0.0], and "1,,3" gives [1.0, 0.0, 3.0].
         String[] parts = value.split(",");
         float[] result = new float[parts.length];

         for(int i = 0; i < parts.length; ++i) {
            try {
               // On failure the slot keeps Java's default 0.0f, so the array length always equals
               // the number of split parts.
               result[i] = Float.parseFloat(parts[i]);
            } catch (NumberFormatException e) {
            }
         }

         return result;
      } else {
         // An absent key gives an empty array, never null.
         return new float[0];
      }
   }

   /**
    * Integer.parseInt does not trim whitespace or accept a decimal point, so " 5" and "5.0" both
    * give 0.
    */
   private int parseInt(java.util.Map<String, String> map, String key) {
      String value = map.get(key);
      if (value != null) {
         try {
            return Integer.parseInt(value);
         } catch (NumberFormatException e) {
         }
      }

      // Reached both when the key is absent and when parsing failed, so callers cannot tell these
      // cases apart.
      return 0;
   }

   /**
    * Same parsing as parseInt, but the caller chooses the fallback for a missing or unparsable
    * value, e.g. ("abc", 30) gives 30.
    */
   private int parseIntOrDefault(java.util.Map<String, String> map, String key, int defaultValue) {
      String value = map.get(key);
      if (value != null) {
         try {
            return Integer.parseInt(value);
         } catch (NumberFormatException e) {
         }
      }

      return defaultValue;
   }

   /**
    * Float.parseFloat trims surrounding whitespace and accepts forms such as "1e3", so " 0.25"
    * gives 0.25f; other failures give 0.0F.
    */
   private float parseFloat(java.util.Map<String, String> map, String key) {
      String value = map.get(key);
      if (value != null) {
         try {
            return Float.parseFloat(value);
         } catch (NumberFormatException e) {
         }
      }

      return 0.0F;
   }

   /**
    * Float counterpart of parseIntOrDefault; an absent key or text such as "x" gives defaultValue.
    */
   private float parseFloatOrDefault(java.util.Map<String, String> map, String key, float defaultValue) {
      String value = map.get(key);
      if (value != null) {
         try {
            return Float.parseFloat(value);
         } catch (NumberFormatException e) {
         }
      }

      return defaultValue;
   }

   /**
    * The JSON keys ("GPS", "Gyro", "Accel", "DistractedDriving", "CrashDetection") differ from the
    * field names. The class has no constructor of its own, so when Gson builds it, any map the
    * JSON leaves out stays null.
    */
   public static class CoreModulesConfig {
      @SerializedName(value = "GPS")
      private Map<String, String> gps;
      @SerializedName(value = "Gyro")
      private Map<String, String> gyro;
      @SerializedName(value = "Accel")
      private Map<String, String> accel;
      @SerializedName(value = "DistractedDriving")
      private Map<String, String> distractedDriving;
      @SerializedName(value = "CrashDetection")
      private Map<String, String> crashDetection;
   }

   /**
    * Both maps are looked up without null checks, so a loaded config that has scoring must carry
    * both weights and scoreFunctions for the scoring getters to work.
    */
   public static class ScoringConfig {
      @SerializedName(value = "weights")
      private Map<String, String> weights;
      @SerializedName(value = "scoreFunctions")
      private Map<String, String> scoreFunctions;
   }
}
