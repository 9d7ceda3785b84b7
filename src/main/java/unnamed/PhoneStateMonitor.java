/*
 * Listens for PHONE_STATE broadcasts while a trip runs. It appends a PhoneStateEvent (eventType 2)
 * to the shared EventLog whenever the call state differs from the last one recorded. Off-hook and
 * ringing broadcasts fire sendBurstBroadcast before the duplicate check, so they fire it even when
 * the state repeats. start also seeds an off-hook entry marked answered if audio is already in
 * call mode.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;

import unnamed.EventLog.EventEntry;

public class PhoneStateMonitor {

	public static final String TAG = "bs";
	private String lastState = "";
	private EventLog listener;  

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(callState)
					|| TelephonyManager.EXTRA_STATE_RINGING.equals(callState)) {
				// outgoing + incoming states + ongoing
				SdkUtils.sendBurstBroadcast();
			}
			if (listener != null) {
				if (lastState == null ? callState == null : lastState.equals(callState)) {
					return;
				}
				lastState = callState;
				listener.addEntry(new PhoneStateEvent(callState));
			}
		}

	};

	private Context context;

	public PhoneStateMonitor(Context context, EventLog listener) {
		this.context = context;
		this.listener = listener;
	}

	public void start() {
		if (stateReceiver != null) {
			context.registerReceiver(stateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
		}
		// The seeded entry does not update lastState, so the next off-hook broadcast adds a second
		// off-hook entry. EventAggregator treats that entry as the same call because one is
		// already open.
		if (isInCall(context)) {
			PhoneStateEvent event = new PhoneStateEvent(TelephonyManager.EXTRA_STATE_OFFHOOK);
			event.markAnswered();
			listener.addEntry(event);
		}
	}

	/**
	 * Unregister errors are ignored and the receiver is discarded, so a later start registers
	 * nothing.
	 */
	public void stop() {
		if (stateReceiver != null) {
			try {
				context.unregisterReceiver(stateReceiver);
			} catch (Exception e) {
			}
			stateReceiver = null;
		}
	}

	private boolean isInCall(Context context) {
		AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (manager.getMode() == AudioManager.MODE_IN_CALL) {
			SdkUtils.sendBurstBroadcast();
			return true;
		}
		return false;
	}

	public class PhoneStateEvent extends EventEntry {
		@SerializedName("callState")
		public String callState;
		public boolean answered;

		public PhoneStateEvent(String callState) {
			setTimestamp(MathUtils.currentTimestamp());
			this.eventType = 2;
			this.callState = callState;
		}

		public void markAnswered() {
			answered = true;
		}
	}

}
