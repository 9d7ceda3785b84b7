/*
 * Polls AudioManager.isSpeakerphoneOn every 1500 ms on a background HandlerThread and appends a
 * SpeakerStatusEvent (eventType 8) only when the value changes. Because lastSpeakerState starts
 * false, a speaker that is already on produces an entry at the first poll, while one already off
 * produces none.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.google.gson.annotations.SerializedName;

import unnamed.EventLog.EventEntry;

public class SpeakerMonitor  {

	public static final String TAG = "by";

	private Runnable pollRunnable = new Runnable() {

		@Override
		public void run() {
			boolean currentState = audioManager.isSpeakerphoneOn();
			
			if (lastSpeakerState != currentState && listener != null) {
				listener.addEntry(new SpeakerStatusEvent(currentState));
			}
			lastSpeakerState = currentState;
			handler.postDelayed(this, 1500L);
		}
	};
	private Context context;
	private EventLog listener;
	private AudioManager audioManager;
	private boolean lastSpeakerState = false;
	private Handler handler;

	public SpeakerMonitor(Context context, EventLog listener) {
		this.context = context;
		this.listener = listener;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Creates the thread once and reuses it. Removing any pending poll before posting keeps
	 * repeated starts from running two polling loops.
	 */
	public synchronized void start() {
		if(handler == null){
			HandlerThread handlerThread = new HandlerThread("spk", Process.THREAD_PRIORITY_BACKGROUND);
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		stop();
		handler.postDelayed(pollRunnable, 1500L);
	}

	/**
	 * Only cancels the next poll; the thread stays alive for a later start.
	 */
	public synchronized void stop() {
		if(handler != null){
			handler.removeCallbacks(pollRunnable);
		}
	}

	class SpeakerStatusEvent extends EventEntry {

		@SerializedName("speaker_status")
		public boolean speakerOn;

		public SpeakerStatusEvent(boolean speakerOn) {
			setTimestamp(MathUtils.currentTimestamp());
			this.eventType = 8;
			this.speakerOn = speakerOn;
		}
	}
}
