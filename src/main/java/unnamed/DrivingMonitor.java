/*
 * Wires one EventLog into the headset, Bluetooth, phone-state and speaker monitors, so all their
 * entries share a single ordered timeline. start writes a type 7 marker before starting the
 * monitors, and stop writes a type 6 marker before stopping them. Entries accumulate across trips
 * until clearEvents empties the list.
 */
package unnamed;

import android.content.Context;

import unnamed.EventLog.EventEntry;

public class DrivingMonitor {

	private Context context;
	private EventLog eventLog;
	private BluetoothMonitor bluetoothMonitor;
	private HeadsetMonitor headsetMonitor;
	private PhoneStateMonitor phoneMonitor;
	private SpeakerMonitor speakerMonitor;
	

	public EventLog getEventLog() {
		return eventLog;
	}

	public DrivingMonitor(Context context) {
		this.context = context;
		eventLog = new EventLog();
		headsetMonitor = new HeadsetMonitor(context, eventLog);
		bluetoothMonitor = new BluetoothMonitor(context, eventLog);
		phoneMonitor = new PhoneStateMonitor(context, eventLog);
		speakerMonitor = new SpeakerMonitor(context, eventLog);
	}

	public void start() {
		eventLog.addEntry(new StartTripEvent());
		bluetoothMonitor.start();
		headsetMonitor.start();
		phoneMonitor.start();
		speakerMonitor.start();
	}

	public void stop() {
		eventLog.addEntry(new EndTripEvent());
		bluetoothMonitor.stop();
		headsetMonitor.stop();
		phoneMonitor.stop();
		speakerMonitor.stop();
	}
	
	/**
	 * Clears the live list returned by getEntries, so anything holding that list sees it emptied.
	 */
	public void clearEvents(){
		if(eventLog != null && eventLog.getEntries() != null){
			eventLog.getEntries().clear();
		}
	}

	class StartTripEvent extends EventEntry {

		public StartTripEvent() {
			setTimestamp(MathUtils.currentTimestamp());
			this.eventType = 7;
		}
	}
	
	class EndTripEvent extends EventEntry {

		public EndTripEvent() {
			setTimestamp(MathUtils.currentTimestamp());
			this.eventType = 6;
		}
	}

}
