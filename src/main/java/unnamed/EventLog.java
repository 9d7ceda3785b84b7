/*
 * Keeps entries in insertion order in one list that getEntries hands out directly, so callers read
 * or clear it in place.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventLog {

	private List<EventEntry> entries;

	public EventLog() {
		entries = new ArrayList<EventEntry>();
	}

	public void addEntry(EventEntry entry) {
		entries.add(entry);
	}

	public List<EventEntry> getEntries() {
		return entries;
	}
	
	

	/** Where text log lines go. */
	public interface Sink {
		void writeLine(String tag, String message);
	}

	public static class EventEntry {
		@SerializedName("timestamp")
		public long timestamp;
		@SerializedName("datetime")
		public String datetime;
		@SerializedName("eventType")
		public int eventType;

		/**
		 * Sets the raw millisecond timestamp and its formatted datetime together so the two agree.
		 */
		protected void setTimestamp(long ts) {
			timestamp = ts;
			datetime = SdkUtils.formatDateDefault(new Date(ts));
		}
	}
}
