/*
 * Replays an EventLog in order and turns its phone-state entries into PhoneCallEvent records
 * tagged with the accessories in use. Every entry passes through all five handlers, and each
 * handler acts only on its own eventType: 2 phone state, 5 Bluetooth, 1 wired headset, 8
 * speakerphone and 6 trip end. Each handler casts the entry to the matching monitor event class.
 * Accessory flags are kept in fields and applied both when a call goes off-hook and when an
 * accessory appears during a call.
 */
package unnamed;

import android.bluetooth.BluetoothClass;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

import unnamed.BluetoothMonitor.BluetoothEvent;
import unnamed.EventLog.EventEntry;
import unnamed.HeadsetMonitor.HeadsetEvent;
import unnamed.PhoneStateMonitor.PhoneStateEvent;
import unnamed.SpeakerMonitor.SpeakerStatusEvent;

public class EventAggregator {

	private boolean scoConnected; // bluetooth sco profile connected;

	private boolean a2dpConnected; // bluetooth a2dp profile connected

	private boolean wiredHeadset; // is wired earphones connected

	private boolean speakerphoneOn; // is speakerphone on

	private boolean ringing; // is phone ringing

	private boolean awaitingCall;

	private boolean handheld; // handheld utilization detected

	/**
	 * Non-null only from off-hook until idle; accessory updates made during a call are attached to
	 * it.
	 */
	private PhoneCallEvent currentCall; //active call event

	public EventAggregator() {
		scoConnected = false;
		a2dpConnected = false;
		wiredHeadset = false;
		speakerphoneOn = false;
		ringing = false;
		awaitingCall = true;
		handheld = false;
		currentCall = null;
	}

	/**
	 * Resets only currentCall; accessory flags carry over from a previous call unless a type 6
	 * entry reset them.
	 */
	public ArrayList<PhoneCallEvent> buildEvents(EventLog eventLog) {
		ArrayList<PhoneCallEvent> events = new ArrayList<PhoneCallEvent>();

		currentCall = null;

		for (EventEntry ev : eventLog.getEntries()) {

			// update call events
			updateCallEvents(ev, events);

			// update bluetooth state
			updateSensorState(ev);

			// update headset state
			updateHeadsetState(ev);

			// update speakerphone state
			updateBluetoothState(ev);

			// on trip end - reset state
			resetState(ev);
		}

		return events;
	}

	/**
	 * Example: RINGING at 1000, OFFHOOK at 2000 and IDLE at 62000 give one call of type 0,
	 * starting at 2000 with duration 60000. Without prior ringing, the type is 2 if the entry was
	 * marked answered, and 1 otherwise. A repeated OFFHOOK during a call creates nothing new and
	 * only re-adds accessories.
	 */
	private void updateCallEvents(EventEntry ev, ArrayList<PhoneCallEvent> events) {
		if (ev.eventType == 2) {
			PhoneCallEvent callEvent = null;
			if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(((PhoneStateEvent) ev).callState)) {
				if (currentCall == null) {
					callEvent = new PhoneCallEvent(ev.timestamp);
					callEvent.setMetadata(((PhoneStateEvent) ev).callState);
					events.add(callEvent);
					this.currentCall = callEvent;

					if (ringing) {
						callEvent.setType(0);
					} else if (((PhoneStateEvent) ev).answered) {
						callEvent.setType(2);
					} else {
						callEvent.setType(1);
					}
				}
				// Accessory codes: 8 for Bluetooth A2DP or SCO, 4 for a wired headset, 2 for
				// speakerphone, 16 for handheld use.
				if (a2dpConnected) {
					currentCall.addAccessory(8);
				}
				if (wiredHeadset) {
					currentCall.addAccessory(4);
				}
				if (scoConnected) {
					currentCall.addAccessory(8);
				}
				if (speakerphoneOn) {
					currentCall.addAccessory(2);
				}
				if (handheld) {
					currentCall.addAccessory(16);
				}
				ringing = false;
				awaitingCall = false;
			}
			if (TelephonyManager.EXTRA_STATE_IDLE.equals(((PhoneStateEvent) ev).callState)) {
				if (currentCall != null) {
					currentCall.setDuration(ev.timestamp - currentCall.getStartTime());
				}
				currentCall = null;
				ringing = false;
			}
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(((PhoneStateEvent) ev).callState)) {
				ringing = true;
				awaitingCall = false;
			}
		}
	}

	/**
	 * Handles speakerphone entries (type 8). Turning on sets the flag and tags any current call
	 * with 2; turning off only clears the flag.
	 */
	private void updateBluetoothState(EventEntry ev) {
		if (ev.eventType == 8) {
			// if speakerphone is On, set the member property to true
			if (((SpeakerStatusEvent) ev).speakerOn) {
				speakerphoneOn = true;
				if (currentCall != null) {
					currentCall.addAccessory(2);
				}
			} else {
				speakerphoneOn = false;
			}
		}
	}

	private void updateHeadsetState(EventEntry ev) {
		if (ev.eventType == 1) {
			if (((HeadsetEvent) ev).triggerEvent == 1) {
				// if headset is attached, update state member
				wiredHeadset = true;
				if (currentCall != null) {
					currentCall.addAccessory(4);
				}
			}

			if (((HeadsetEvent) ev).triggerEvent == 2) {
				wiredHeadset = false;
			}
		}
	}

	/**
	 * A Bluetooth trigger 2 from a device that is neither car audio, hands-free, headphones nor a
	 * wearable headset counts as handheld use, accessory 16. The flag stays set until a trip-end
	 * entry.
	 */
	private void updateSensorState(EventEntry ev) {
		if (ev.eventType == 5) {
			boolean a2dp = updateA2dpState((BluetoothEvent) ev);
			boolean sco = updateScoState((BluetoothEvent) ev);
			if (!a2dp && !sco && ((BluetoothEvent) ev).triggerId == 2) {
				handheld = true;

				if (currentCall != null) {
					currentCall.addAccessory(16);
				}
			}
		}
	}

	/**
	 * Car audio and hands-free classes count as SCO: trigger 2 connects and trigger 0 disconnects,
	 * while other triggers leave the flag unchanged.
	 */
	private boolean updateScoState(BluetoothEvent ev) {
		boolean bluetooth = ev.deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO
				|| ev.deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE;
		if (ev.triggerId == 2 && bluetooth) {
			scoConnected = true;
			if (currentCall != null) {
				currentCall.addAccessory(8);
			}
		}
		if (ev.triggerId == 0 && bluetooth) {
			scoConnected = false;
		}
		return bluetooth;
	}

	/**
	 * Headphones and wearable headsets count as A2DP, using the same trigger rules as SCO.
	 */
	private boolean updateA2dpState(BluetoothEvent ev) {
		boolean bluetooth = ev.deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES
				|| ev.deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET;
		if (ev.triggerId == 2 && bluetooth) {
			a2dpConnected = true;
			if (currentCall != null) {
				currentCall.addAccessory(8);
			}
		}
		if (ev.triggerId == 0 && bluetooth) {
			a2dpConnected = false;

		}
		return bluetooth;
	}

	/**
	 * Trip end sets the open call's duration and clears every accessory flag. currentCall itself
	 * stays set, so a later idle entry recomputes that duration.
	 */
	private void resetState(EventEntry ev) {
		if (ev.eventType == 6) {
			if (currentCall != null) {
				currentCall.setDuration(ev.timestamp - currentCall.getStartTime());
			}
			scoConnected = false; // bluetooth sco profile connected;
			a2dpConnected = false; // bluetooth a2dp profile connected
			wiredHeadset = false; // is wired earphones connected
			speakerphoneOn = false; // is speakerphone on
			ringing = false; // is phone ringing
			awaitingCall = true;
			handheld = false; // handheld utilization detected
		}
	}
}
