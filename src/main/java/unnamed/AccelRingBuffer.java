package unnamed;

/**
 * Ring buffer of three-axis samples with start and end timestamps; writeIndex is the next slot to
 * write and, once the ring has wrapped, also the oldest sample.
 */
public class AccelRingBuffer {
	double clockSkew = 0, timeOffset = 0; // for clock synchronisation
	long maxTimestamp = 30 * 1000 * 3000; // samples with a larger time or endTime are rejected
    int[] errorCounts; // values from the most recent actions
    int rangeStart, rangeEnd; // current range found by findRange
	int resetting = 0, empty = 1, capacity = 9000;
	int writeIndex = 0;
	long lastTimestamp = 0;
    float[][] axisSamples = new float[3][capacity]; // x,y,z acc samples
	long[] sampleTimes = new long[capacity]; // start timestamp of each sample
	long[] endTimes = new long[capacity]; // end timestamp of each sample
	public AccelRingBuffer() {
		errorCounts = new int[2]; // values from the most recent actions
	}
	public void setClockSkew(double k){ clockSkew = k; }
	public void setTimeOffset(double k){ timeOffset = k; }
	/**
	 * Runs only while resetting is 0; the flag stays 1 after a normal finish, so every later call
	 * returns at once and the buffers are cleared only the first time.
	 */
	public void reset() {
		if( resetting ==1) return;
		resetting = 1;
		try {
			empty = 1;
			lastTimestamp = 0;
			writeIndex = 0;
			int i = 0;
			for( i=0 ; i<3 ; i++) // erase sample buffers
				java.util.Arrays.fill(axisSamples[i], 0, capacity-1, 0);
			java.util.Arrays.fill(sampleTimes, 0, capacity-1, 0);
			java.util.Arrays.fill(endTimes, 0, capacity-1, 0);
		} catch (Exception e) { e.printStackTrace( ); resetting = 0; }
	}	
    private void clearErrorCounts() { java.util.Arrays.fill(errorCounts, 0); }
	// finds the ring indices of the samples whose end time lies in the requested range
	// returns the number of samples, 0 if there are none
	public int findRange(long startTime, long length) {
		clearErrorCounts();
		if( startTime < 0) startTime = 0;
		long endTime = startTime + length;
		if( empty == 1) {
			clearRange();
			return 0;
		}
		int nError=0, endIndex=-1, startIndex=-1;
		int i=writeIndex - 1;
		// check if data is available for the requested time
		if( i < 0) i = capacity - 1;
		// The newest sample is at writeIndex-1; if even its end time is before startTime, nothing
		// in the ring can match.
		if( startTime> endTimes[i] || length <=0) {
			clearRange();
			return 0;	
		}
		i=writeIndex - 1;
		if( i < 0) i = capacity - 1;
		int previousI = i;
		// Stops when both ends are found or the walk reaches writeIndex, so the slot at writeIndex
		// itself is never examined.
		while( (endIndex == -1 || startIndex == -1) && i != writeIndex ) { // traverse back in time, writeIndex is the oldest sample
			if( nError > capacity) { // test for ring buffer integrity
				errorCounts[0] = nError;
				break;
			}
			if( endIndex == -1 && endTimes[i] <= endTime) endIndex = i; // endTimes are progressively older
			// startIndex is the sample just newer than the first one ending at or before
			// startTime; when the newest sample already matches, previousI still equals i and that
			// sample is taken.
			if( startIndex == -1 && endTimes[i] <= startTime) startIndex = previousI; // sample following the one at or before startTime
			previousI = i;
			i -=1 ; if( i < 0) i = capacity - 1; nError++;
		}
		if( startIndex !=-1) previousI = startIndex;
		if( endIndex ==-1) endIndex = writeIndex;
		rangeStart = previousI; rangeEnd = endIndex;
		// Count of samples from previousI forward to endIndex, allowing for wrap; for example
		// previousI 8990, endIndex 5 and capacity 9000 give 5-8990+1+9000 = 16.
		int dt = endIndex - previousI + 1; if( dt <0) dt +=capacity;
		if( rangeStart == -1 || rangeEnd == -1 || endTimes[rangeStart] > endTime) {
			clearRange();			
			return 0;
		}
		return dt;			
	} // findRange
	// writes the samples of the range found by findRange to the output buffers,
	// at most allocatedSize samples; the range is cleared afterwards
	// out: errorCounts[1] > 0 if the ring walk exceeded the capacity
	// time stamps are shifted by timeOffset
	// returns the number of samples written
    public int readSamples(long[] allReadTimes, long[] allReadEndTimes, float[][] allSamples, int allocatedSize) {
    	// set total allTimes count to 0
    	int totalRead = 0;
    	int nError = 0, i = -10;
		if( allReadTimes == null || allSamples == null ||
			rangeStart < 0 || rangeEnd < 0 || allReadTimes.length != allSamples.length) {
			clearRange();
			return totalRead;
		}
		// Walking stops one slot past rangeEnd, so rangeEnd itself is included; past the last slot
		// it wraps to 0.
		int stopIndex = rangeEnd + 1; if( stopIndex >= capacity) stopIndex = 0;
		for( i=rangeStart ; i!= stopIndex ; ) {
			if( nError > capacity) {
				errorCounts[1] = nError;
				break;
			}
			if( totalRead == allocatedSize) { // no more room in the output buffers
				System.out.println("provided buffer is already full");
				break; // more data available but caller must split up the requests
			}
			// timeOffset is cast to long, so a fractional offset is truncated; clockSkew is never
			// applied.
			allReadTimes[totalRead] = sampleTimes[i] + (long) timeOffset;
			allReadEndTimes[totalRead] = endTimes[i] + (long) timeOffset;
			for( int k=0 ; k<3 ; k++)
				allSamples[totalRead][k] = axisSamples[k][i];
			totalRead++;
			i++; if( i >= capacity) i = 0;
			nError++;
		}
		clearRange();
    	return totalRead;
	} // readSamples
    private void clearRange() { rangeStart = rangeEnd =-1; }
	// expect plausible up-to-date data
	public void addSample( long time, long endTime, float[] samples) {
		try {
			// Clears the buffers only on the first call after construction, because reset then
			// leaves resetting at 1.
			reset(); // clears buffers once
			boolean valid = true;
			
			// reject timestamps outside the accepted range
			if( time < 0 || time > maxTimestamp || endTime < 0 || endTime > maxTimestamp) valid = false;
			else if( empty ==1) {
				writeIndex = 0;
				lastTimestamp = time; 
			} else if( time <= lastTimestamp) {
				valid = false;
			}
			if( valid) {
				sampleTimes[writeIndex] = time;
				endTimes[writeIndex] = endTime;
				for( int k=0 ; k<3 ; k++)
					axisSamples[k][writeIndex] = samples[k];
				writeIndex += 1; // in ring
				if( writeIndex >= capacity) writeIndex = 0;
				lastTimestamp = time;
				empty = 0;
			} else {
				// A rejected sample still moves lastTimestamp, so the next sample only has to be
				// newer than this rejected time.
				lastTimestamp = time;					
			}			
		} catch (Exception e) { e.printStackTrace( ); empty = 0; }
		finally { empty = 0; }
	} // addSample		
} // Class
