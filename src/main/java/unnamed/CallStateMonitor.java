/*
 * Records each PHONE_STATE broadcast in the supplied EventLog as a CallStateEvent (eventType 2)
 * holding the raw state string. When asked to, it drops a state equal to the previous one.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;


/**
 * Like PhoneStateMonitor but writes CallStateEvents to a EventLog, with repeat suppression
 * optional.
 */
public class CallStateMonitor {

	public static final String TAG = "ca";
	/**
	 * Starts as an empty string, so the first non-empty state is recorded even when repeats are
	 * ignored.
	 */
	private String lastState = "";
	private EventLog listener;  
	private boolean ignoreRepeats;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// callState may be null; with ignoreRepeats on, the comparison against lastState
			// is null-safe and null is recorded.
			String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			// Without a listener nothing is tracked, and lastState does not advance.
			if (listener != null) {
				if (ignoreRepeats && (lastState == null ? callState == null : lastState.equals(callState))) {
					return;
				}
				lastState = callState;
				listener.addEntry(new CallStateEvent(callState));
			}
		}
	};

	public CallStateMonitor(boolean ignoreRepeats, EventLog listener) {
		this.ignoreRepeats = ignoreRepeats;
		this.listener = listener;
	}

	public void register(Context context) {
		if (receiver != null) {
			context.registerReceiver(receiver, new IntentFilter("android.intent.action.PHONE_STATE"));
		}
	}

	/**
	 * Discards the receiver after unregistering, so a later register call registers nothing.
	 * Unregister failures are only printed.
	 */
	public void unregister(Context context) {
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			receiver = null;
		}

	}

	public static class CallStateEvent extends EventLog.EventEntry {
		@SerializedName("callState")
		public String callState;

		public CallStateEvent(String callState) {
			setTimestamp(System.currentTimeMillis());
			this.eventType = 2;
			this.callState = callState;
		}
	}
	
}
