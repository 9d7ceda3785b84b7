/*
 * Holds a start time fixed at construction and a settable duration, serialized by Gson as
 * startTime and duration; toString prints both.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class DistractedDrivingEvent {
	
	@SerializedName("startTime")
	private long startTime;
	
	public long getStartTime() {
		return startTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@SerializedName("duration")
	private long duration;
	
	public DistractedDrivingEvent(long startTime){
		this.startTime = startTime;
	}
	
	@Override
	public String toString() {
		return "DistractedDrivingEvent:  startTime=" + startTime
				+ " duration=" + duration;
	}
	
	

}
