/*
 * Builds a ConnectionEvent from the current wifi network and an optional Location, then appends it
 * to EventStore. This happens only when the wifi-events alert setting is enabled and the device is
 * associated with a wifi network. Clearing and reading events are forwarded to EventStore.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import java.util.List;

public class LocationReporter {

	public static void reportLocation(EventStore.EventType eventType, Location location) {
		if (AppController.getInstance().getComponents().getConfig().getAlertSettings().getWifiEvents().isEnabled()) {
			Context context = AppController.getInstance().getContext();
			if (NetworkUtils.isWifiAssociated(context)) {
				ConnectionEvent evt = new ConnectionEvent();
				evt.timestamp = System.currentTimeMillis();
				evt.eventType = eventType.getEventType();
				// Always true here, since events are only built while wifi is associated.
				evt.connected = true;

				LocationFix fix = new LocationFix();
				// With a null location the fix keeps its defaults but is still attached.
				if (location != null) {
					fix.setTimestamp(location.getTime());
					// Speed goes from m/s to mph before rounding, so 10 m/s becomes 22.3694 first.
					fix.setSpeedMph(SdkUtils.roundToDecimals(MathUtils.mpsToMph(location.getSpeed()), 1));
					fix.setAccuracyM((int) location.getAccuracy());
					fix.setLatLong(location.getLatitude(), location.getLongitude());
				}

				evt.location = fix;

				String ssid = NetworkUtils.getWifiSsid(context);
				String bssid = NetworkUtils.getWifiBssid(context);
				String mac = NetworkUtils.getWifiMacAddress(context);
				evt.wifiInfo = new BtDeviceEntry(ssid, bssid, mac);
				EventStore.addEvent(evt);
			}
		}
	}

	public static void clearEvents() {
		EventStore.clearAll();
	}

	public static List<ConnectionEvent> getEvents() {
		return EventStore.getEvents();
	}
}
