/*
 * Describes one phone call for serialization: its type, start time, duration and the set of
 * accessory codes seen. Accessories sit in a TreeSet, so duplicates collapse and getAccessories
 * returns them in ascending order; for example, adding 8, 2 and 8 gives [2, 8]. metadata is
 * transient, so Gson leaves it out.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.TreeSet;

public class PhoneCallEvent {

	private transient String metadata;

	@SerializedName("type")
	private int type;

	@SerializedName("accessoriesList")
	private TreeSet<Integer> accessories;

	@SerializedName("startTime")
	private long startTime;

	@SerializedName("duration")
	private long duration;

	/**
	 * Type starts at 2 until setType changes it, and duration starts at 0.
	 */
	public PhoneCallEvent(long startTimeMs) {
		this.type = 2;
		this.startTime = startTimeMs;
		this.accessories = new TreeSet<>();
	}

	public int[] getAccessories() {
		return toIntArray(accessories);
	}

	private int[] toIntArray(TreeSet<Integer> list) {
		int[] array = new int[list.size()];
		int counter = 0;
		for(Integer i : list){
			array[counter] = i.intValue();
			counter++;
		}
		return array;
	}

	public void addAccessory(int accessory) {
		accessories.add(accessory);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "PhoneCallEvent:  type=" + type + " accessoriesList=" + Arrays.toString(getAccessories())
				+ " startTime=" + startTime + " duration=" + duration;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}
	
}
