package unnamed;

import java.util.Arrays;

/**
 * Ring of samples with start and end times; readIndex and endIndex hold the range found by
 * countInRange for the next copyRange.
 */
public class TimeWindowBuffer {
	
	double leadOffset;
	double timeOffset;
	
	long maxTime;
	int started;

	int writeIndex;
	int readIndex;
	int endIndex;
	int firstSample;
    long lastTimestamp;
    int capacity;
    float[] values;
	long[] timestamps;
	long[] endTimestamps;
	int step;
    
    int[] overflow;
    
    
	public TimeWindowBuffer() {
		this.leadOffset = 0;
		this.timeOffset = 0;
		// 90,000,000 ms; sample times outside 0 to 25 hours are rejected.
		this.maxTime = (long)(1000*60*60*25); //25 h
		
		this.started = 0;
		this.firstSample = 1; 
		this.writeIndex = 0;
		this.lastTimestamp = 0;
		this.capacity = 6000;
		this.values = new float[capacity];
		this.timestamps = new long[capacity];
		this.endTimestamps = new long[capacity];
		this.step = 1; 
		
		this.overflow = new int[2];
	}
	
	public void setLeadOffset(double offset1) {
		this.leadOffset = offset1;
	}
	
	public void setTimeOffset(double offset2) {
		this.timeOffset = offset2;
	}
	
	/**
	 * Capacity grows in steps of 3000 per full 30 seconds, at least 3000; 90 gives 9000. Existing
	 * samples are dropped and the indices are reset.
	 */
	public void resize(int initCapacity) { //determine nr samples needed to buffer data for initCapacity seconds
		int n = Math.max((initCapacity / 30), 1);
		
		this.capacity = 3000 * n;
		this.values = new float[capacity];
		this.timestamps = new long[capacity];
		this.endTimestamps = new long[capacity];
		this.writeIndex = 0;
		this.readIndex = -1;
		this.endIndex = -1;
		this.firstSample = 1;
	}
	
	public void reset() { 
		// Runs only once; addSample calls it on every sample, so later calls do nothing.
		if (this.started == 1) { //already reset
			return; 
		} 
		this.started = 1;
		try {
			
			firstSample = 1;
			this.lastTimestamp = 0;
			writeIndex = 0;
			// The upper bound is exclusive, so the last slot is not cleared.
			Arrays.fill(values, 0, capacity - 1, 0);
			Arrays.fill(timestamps, 0, capacity - 1, 0);
			Arrays.fill(endTimestamps, 0, capacity - 1, 0);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			this.started = 0;
		}
			
	}
	
	private void clearOverflow() {
		overflow[0] = 0;
		overflow[1] = 0;
	}
	
	//returns the number of samples in the time interval spanning timestep ts and te, will also set the first and last index 
	//that corresponds to the time period.
	public int countInRange(long tStart, long tDuration) {
		clearOverflow();
		
		if(tStart < 0)
			tStart = 0;
		long te = tStart + tDuration;
		
		// No samples yet, so there is no range to give.
		if (this.firstSample == 1) {
			this.readIndex = -1;
			this.endIndex = -1;
			return 0;
		}
		int ptr = writeIndex - 1; //latest samples
		if(ptr < 0) {
			ptr = capacity - 1;
		}
	
		//sanity check
		if(tStart > endTimestamps[ptr] || tDuration <= 0) { //outside of buffered timeframe or 0 length window or negative length window etc
			this.readIndex = -1;
			this.endIndex = -1;
			return 0;
		}
		
		int lastIdx = ptr;
		int s = -1; 
		int e = -1; 
		int ctr = 0;
		
		// Walks back from the newest sample by end time, stopping once both bounds are found or
		// the walk is back at writeIndex.
		while ((s == -1 || e == -1) && ptr != writeIndex) {
			if(ctr > (this.capacity)) { //something went wrong
				overflow[0] = ctr;
				break;
			}
			
			if (e == -1) {
				if (endTimestamps[ptr] <= te) {
					e = ptr;
				}
			}
			
			if (s == -1) {
				if(endTimestamps[ptr] <= tStart) {
					// The sample after the first one ending at or before tStart starts the range.
					s = lastIdx; //the index where we found the match is 1 step back
				}
			}
			
			lastIdx = ptr;
			ptr--;
			
			if(ptr < 0) {
				ptr = capacity - 1;
			}
			
			ctr++;
		}
		
		if (s == -1) {
			s = lastIdx; //if we don't have a time stamp that is before ts (e.g request more data than we have in the buffer) we simply return what we have
		}

		if (e == -1) {
			e = writeIndex; //no sample ends at or before te: end at the write position
		}

		this.readIndex = s;
		this.endIndex = e;
		
		if(s == -1 || e == -1 || endTimestamps[s] > te) { //value not found
			this.readIndex = -1;
			this.endIndex = -1;
			return 0;
		}
		
		// Inclusive count; when the range wraps past the array end, capacity is added, e.g. s
		// 5990, e 9, capacity 6000 gives 20.
		int n = e-s + 1;
		if(n<0) { //e has overflowed
			n = n+capacity;
		}
		
		return n;
	}
	
	public int copyRange(long[] ts, long[] tse, float[] val, int bufCapacity) {
		if(ts == null || val == null || ts.length != val.length) {
			readIndex = -1;
			endIndex = -1;
			return 0;
		}
		
	
		// copyRange needs a prior successful countInRange; both indices are reset after every call
		// so each range is copied once.
		if ((readIndex) < 0 || (endIndex) < 0) { //uninitialized or timestamp mismatch
			readIndex = -1;
			endIndex = -1;
			return 0;
		}
		
		int end = (endIndex + 1);
		if (end >= capacity) { //index overflow
			end = 0;
		}
		
		int i = 0;
		int ctr = 0;
		for (int idx=( readIndex); idx!=end;i++) {
			if(ctr > capacity) { //something went wrong
				overflow[1] = ctr;
				break;
			}
			
			// Copying stops at bufCapacity, so the return value may be less than countInRange's
			// result.
			if(i == bufCapacity) { //done
				System.out.println("provided buffer is already full");
				break;
			}
			
			// timeOffset is truncated toward zero before being added to both times.
			ts[i] = timestamps[idx] + (long)timeOffset;
			tse[i] = endTimestamps[idx] + (long)timeOffset;
			val[i] = values[idx];
			idx++;
			if(idx >= capacity) {
				idx = 0;
			}
			
			ctr++;
		}
		
		readIndex = -1;
		endIndex = -1;
		
		return i;
	}
	
	public void addSample(long ts, long te, float value) {
		try {
			this.reset();
			
			//sanity checks
			boolean valid = true;
			boolean tooFar = false;
			
			if (ts < 0 || ts > maxTime) { //timestamp before reset time or nonsense timestamp
				valid = false;
				tooFar = true;
			}
			
			if (te < 0 || te > maxTime) { //timestamp before reset time or nonsense timestamp
				valid = false;
				tooFar = true;
			}
			
			if(tooFar == false) {
				if (this.firstSample == 1) { 
					valid = true;
					writeIndex = 0;       //set start values
					lastTimestamp = ts;
				}
				else if (ts <= lastTimestamp) { //non last timestamp, old data packet
					valid = false;
				}
			}

			if (valid == true) {
				timestamps[writeIndex] = ts;
				endTimestamps[writeIndex] = te; //end time passed separately
				values[writeIndex++] = value;
				// Wraps and overwrites the oldest samples once the ring is full.
				if(writeIndex >= capacity) { //buffer overflow
					writeIndex = 0; //overwrite values in buffer when our time window is used up
				}
				
				lastTimestamp = ts; //sets the start of the last sample
				firstSample = 0;
			}
			else {
				// A rejected sample still moves lastTimestamp, so a later sample must start after
				// it too.
				this.lastTimestamp = ts;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// Cleared even when the sample was rejected or threw, so a rejected first sample
			// leaves countInRange to read from an empty buffer.
			this.firstSample = 0;
		}
	}
	
}
