/*
 * Gson-serialized record of one wifi event: time, connected flag, location fix, numeric type and
 * network identity.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ConnectionEvent {
	@SerializedName("timestamp") long timestamp;
	@SerializedName("is_conn") boolean connected;
	@SerializedName("location") LocationFix location;
	@SerializedName("event_type") int eventType;
	@SerializedName("info") BtDeviceEntry wifiInfo;
}
