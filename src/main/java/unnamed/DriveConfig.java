/*
 * Holds drive settings read from JSON through Gson's SerializedName keys. The two flags count as
 * on only when they equal exactly 1, and the two limits fall back to built-in defaults when they
 * are absent or 0.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class DriveConfig {
	private int defaultMinDrvSpeed = 3;
	private int defaultMaxBtCarDur = 10*60; // 10 min
	
	@SerializedName("stats_enabled")
	int statsEnabled;
	
	@SerializedName("use_enabled")
	int useEnabled;
	
	public boolean isStatsEnabled() {
		return statsEnabled == 1;
	}
	
	public boolean isUseEnabled() {
		return useEnabled == 1;
	}
	
	@SerializedName("min_drv_speed_ifcar_bt")
	private int minDrvSpeedIfCarBt;
	
	@SerializedName("max_btcar_dur_sec")
	private int maxBtCarDurSec;
	
	/**
	 * A stored 0 is taken as unset and replaced by the default of 3, which is written back so
	 * later calls return it directly.
	 */
	public int getMinDrvSpeedIfCarBt() {
		if (minDrvSpeedIfCarBt == 0) {
			this.minDrvSpeedIfCarBt = defaultMinDrvSpeed;
		}
		
		return minDrvSpeedIfCarBt;
	}
	
	public int getMaxBtCarDurSec() {
		if (maxBtCarDurSec == 0) {
			this.maxBtCarDurSec = this.defaultMaxBtCarDur;
		}
		return maxBtCarDurSec;
	}
}
