/*
 * Gson-mapped wrapper for a list of BtDeviceEntry items stored under static_wifi.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WifiList {

	@SerializedName("static_wifi") private List<BtDeviceEntry> wifiList;

	public void setWifiList(List<BtDeviceEntry> wifiList) {
		this.wifiList = wifiList;
	}

	public List<BtDeviceEntry> getWifiList() {
		return wifiList;
	}

	/**
	 * Returns a non-empty-safe instance: a plain new WifiList holds null until set or
	 * deserialized.
	 */
	public static WifiList createEmpty() {
		WifiList empty = new WifiList();
		empty.setWifiList(new ArrayList<BtDeviceEntry>());

		return empty;
	}
}
