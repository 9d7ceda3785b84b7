/*
 * A base reader that forwards each emitted sample to its ReaderListener, with one stop call that
 * notifies the listener and one release call that does not.
 */
package unnamed;

import unnamed.SensorHub.SampleListener;
import android.content.Context;

public abstract class SensorListenerBase extends BaseSensorReader implements
		SampleListener {
	
	protected int delay;
	protected long lastTimestamp;
	
	public SensorListenerBase(Context context, long accTimeMillis, long maxInactiveTime,
                                 int frequency, ReaderListener listener) {
		super(context, accTimeMillis, maxInactiveTime, frequency, listener);
		// 0.76 of the sample period in milliseconds: 50 Hz gives 20 * 0.76 = 15.2, truncated to
		// 15.
		this.delay = (int)(1000f / frequency * 0.76f);
	}

	@Override
	public void stop(){
		super.stop();
		listener.onStop();
	}
	
	public void release(){
		super.stop();
	}

	@Override
	protected void emit(float[] value, long timestamp, long uptime) {
		if(listener == null){
			return;
		}
		listener.onSample(value, timestamp, uptime);
		// Recorded only after the listener has taken the sample.
		lastSampleTime = timestamp;
	}
}
