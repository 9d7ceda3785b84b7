/*
 * Turns phone-call, Bluetooth SCO and wired-headset broadcasts into AudioStateEvent snapshots of
 * the AudioManager routing flags, and adds them to the supplied EventLog. Each snapshot carries a
 * trigger code chosen from the broadcast, and all receiver work and registration run under the
 * shared LOCK. When a call goes off-hook or rings, a wakeup alarm is set 7 seconds ahead. If the
 * call has not gone idle when its in_c_a_chk broadcast arrives, a second snapshot is recorded.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.atomic.AtomicBoolean;


public class AudioRouteMonitor {

	public static final Object LOCK = new Object();
	public static final String TAG = "bz";
	/**
	 * Set on off-hook or ringing and cleared on idle; the delayed check reads it.
	 */
	private AtomicBoolean callActive = new AtomicBoolean(false);
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (LOCK) {
				if (intent.getAction() == null) {
					return;
				}
				AudioStateEvent event = null;
				String action = intent.getAction();
				if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
					String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
					if (TextUtils.isEmpty(state)) {
						return;
					}
					// Ringing and off-hook both give trigger 5. Idle only clears the flag and
					// records nothing.
					if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)
							|| state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						event = new AudioStateEvent();
						event.triggerEvent = 5;
						event.captureAudioState(context);
						callActive.set(true);
						scheduleCheck(context);
					} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
						callActive.set(false);
					}
				} else if (action.equals("in_c_a_chk")) {
					if (callActive.get()) {
						event = new AudioStateEvent();
						event.triggerEvent = 9;
						event.captureAudioState(context);
					}
				} else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
					event = new AudioStateEvent();
					// A value of -3 marks a missing extra. It still yields trigger 8 but takes no
					// snapshot, so every routing flag stays 0.
					int stateInt = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -3);
					if (stateInt == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
						event.triggerEvent = 3;
					} else if (stateInt == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
						event.triggerEvent = 4;
					} else {
						event.triggerEvent = 8;
					}
					if (stateInt > -3) {
						event.captureAudioState(context);
					}
				} else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
					event = new AudioStateEvent();
					// Plug state 1 gives trigger 6 with a microphone or 1 without; state 0 gives 7
					// or 2. Any other state leaves the trigger at 0.
					int state = intent.getIntExtra("state", -1);
					int microphone = intent.getIntExtra("microphone", 0);

					if (state == 1) {
						if (microphone == 1) {
							event.triggerEvent = 6;
						} else {
							event.triggerEvent = 1;
						}
					} else if (state == 0) {
						if (microphone == 1) {
							event.triggerEvent = 7;
						} else {
							event.triggerEvent = 2;
						}
					}
					event.captureAudioState(context);
				}
				// Nothing is recorded for an empty state, an idle call, or a check that arrives
				// after the call ended.
				if (listener != null && event != null) {
					listener.addEntry(event);
				}
			}
		}
	};
	private EventLog listener;

	public AudioRouteMonitor(EventLog listener) {
		this.listener = listener;
	}

	/**
	 * The alarm uses elapsed time with wakeup and fires 7000 ms from now. Request code 0 with the
	 * same action means repeated calls match the same PendingIntent.
	 */
	private void scheduleCheck(Context context) {
		PendingIntent intent = PendingIntent.getBroadcast(
				context.getApplicationContext(), 0,
				new Intent("in_c_a_chk"),
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
		SdkUtils.scheduleAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 7000L, intent, context);
	}

	/**
	 * Does nothing once unregister has discarded the receiver, so a monitor cannot be registered
	 * again. The headset action is added only on Lollipop and later, and Android 13 and later
	 * register the receiver as not exported.
	 */
	public void register(Context context) {
		synchronized (LOCK) {
			if (receiver != null) {
				IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					filter.addAction(Intent.ACTION_HEADSET_PLUG);
				}
				filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
				filter.addAction("in_c_a_chk");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					context.registerReceiver(receiver, filter);
				}
			}
		}
	}

	public void unregister(Context context) {
		synchronized (LOCK) {
			if (receiver != null) {
				try {
					context.unregisterReceiver(receiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
				receiver = null;
			}
		}
	}

	public static class AudioStateEvent extends EventLog.EventEntry {

		@SerializedName("isMusicActive")
		public int musicActive;
		@SerializedName("isSpeakerOn")
		public int speakerOn;
		@SerializedName("isMicMute")
		public int micMuted;
		@SerializedName("isWireConn")
		public int wiredConnected;
		@SerializedName("isBtA2dpOn")
		public int btA2dpOn;
		@SerializedName("isBtScoOn")
		public int btScoOn;
		@SerializedName("trigger_event")
		public int triggerEvent;

		/**
		 * Each flag is set to 1 or 0. If no AudioManager is available, all flags stay 0.
		 */
		void captureAudioState(Context context) {
			AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (mgr != null) {
				btA2dpOn = mgr.isBluetoothA2dpOn() ? 1 : 0;
				btScoOn = mgr.isBluetoothScoOn() ? 1 : 0;
				speakerOn = mgr.isSpeakerphoneOn() ? 1 : 0;
				wiredConnected = mgr.isWiredHeadsetOn() ? 1 : 0;
				micMuted = mgr.isMicrophoneMute() ? 1 : 0;
				musicActive = mgr.isMusicActive() ? 1 : 0;
			}
		}

		public AudioStateEvent() {
			setTimestamp(System.currentTimeMillis());
			this.eventType = 1;
		}
	}

}
