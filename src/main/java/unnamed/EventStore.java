/*
 * Keeps ConnectionEvent objects in a list held by the value object reached through AppController
 * components.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EventStore {

	public enum EventType {
		SP_START,
		SP_STOP,
		WIFI_CONNECTED,
		WIFI_DISCONNECTED;

		public int getEventType() {
			// Codes start at 1: SP_START gives 1 and WIFI_DISCONNECTED gives 4. Reordering the
			// constants changes every code.
			return ordinal() + 1;
		}
	}

	public static void addEvent(ConnectionEvent evt) {
		// Reads the stored list, appends to it, then sets it back on the value object.
		ArrayList<ConnectionEvent> previousEvents = AppController.getInstance().getComponents().getValue().getEventList();
		previousEvents.add(evt);
		AppController.getInstance().getComponents().getValue().setEventList(previousEvents);
	}

	public static void clearAll() {
		AppController.getInstance().getComponents().getValue().setEventList(new ArrayList<ConnectionEvent>());
	}

	public static List<ConnectionEvent> getEvents() {
		return AppController.getInstance().getComponents().getValue().getEventList();
	}
}
