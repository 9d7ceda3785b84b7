package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Keeps a ring of x, y and z samples and detects events, meaning runs of samples whose magnitude
 * is above minPeakG, inside a query window measured against endTimes.
 */
public class MotionEventDetector {
	static int maxEvents = 1000, maxHistory=1000;
	// for clock synchronisation
	double clockSkew = 0, timeOffset = 0; 
	// maxTimestamp = largest accepted step from the previous sample,
	// checked separately for sample.time and sample.endTime
	long windowStart, windowEnd, maxTimestamp = 30 * 1000 * 3000;
	int resetting = 0, empty = 1, capacity = 3600 * 5;
	int writeIndex = 0;
	long lastTimestamp = 0, lastAuxTime = 0;
	float[] xValues = new float[capacity];
    float[] yValues = new float[capacity];
    float[] zValues = new float[capacity];
    long[] timestamps = new long[capacity];
    long[] endTimes = new long[capacity];
	// query window boundaries
	long queryStart = 0, queryLength = 0;
	int eventStart=0, eventEnd= 0;
	long minTimeRef=0, peakTime=0;
	// history of closed events, recorded while logEnabled is 1
	int logEnabled=1, historyCount=0;
	long[] historyStart=new long[maxHistory], historyEnd=new long[maxHistory];
	long[] historyPeak=new long[maxHistory];
	double[] historyMagnitude = new double[maxHistory];
	int[] historyCounts=new int[maxHistory];
	double[] historyScore = new double[maxHistory];
	float minMagnitude = 100*1000, minPeakG=3, displayedMagnitude;
	long maxGapMs=30; // a longer gap between samples closes the open event
	int minDuration=35, maxDuration=300, // event duration window in ms
		windowBeforeMs=8000, windowAfterMs=2000; // margins around the event in ms
	float maxRms=1, minPeakStrength=5,
		minPeakMagnitude=3.5f, maxPeakMagnitude=40;
	int sampleIntervalMs=10; 
	// store per-event results from evaluateWindow()
	int eventCount=0;
	long eventDurations[]=new long[maxEvents], eventStartTimes[]=new long[maxEvents], eventEndTimes[]=new long[maxEvents];
	double eventMagnitudes[]=new double[maxEvents], eventScores[]=new double[maxEvents];
	int eventSampleCounts[]=new int[maxEvents];
	// results of findPeak
	long peakTimeMs = -1, eventEndMs = -1;
	// event currently being accumulated
	long openEventStart=-1, openEventLast=0;
	double openEventEnergy=0.0;
	int openEventSamples=0, lastAccepted=0;
	double openEventMaxMagnitude=0;
    int[] errorCounts=new int[3]; // values from the most recent actions
    int readStart, readEnd; // current range found by locateRange
	public MotionEventDetector() {	}
    public void reset() { clearBuffers(); }
	// clock synchronisation
	public void setClockSkew(double k){ clockSkew = k; }
	public void setTimeOffset(double k){ timeOffset = k; }
	public double adjustTime( long t) { return t + timeOffset; }
	// string function
	public String formatDateTime(long time) {
    	String timeFormat = "Inavlid";
		if( time > 0) {
		    try {
		    	Date date = new Date(time + (long)timeOffset);
			    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
			    dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+2"));
			    timeFormat = dateTimeFormat.format(date);
	    	} catch (Exception e) {}
		} else timeFormat = "";
	    return timeFormat;
	}
	public String formatTime(long time) {
    	String timeFormat = "Inavlid";
		if( time > 0) {
		    try {
		    	Date date = new Date(time);
			    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm:ss");
			    dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+2"));
			    timeFormat = dateTimeFormat.format(date);
	    	} catch (Exception e) {}
		} else timeFormat = "";
	    return timeFormat;
	}
	// detection thresholds
	public void setWindowBeforeMs( int ms) { windowBeforeMs = ms; }
	public void setWindowAfterMs( int ms) { windowAfterMs = ms; }
	public void setMaxGapMs( long ms) { maxGapMs = ms; }
	public void setMinPeakG( float g) { minPeakG= g; }
	public void setMinDuration( int ms) { minDuration = ms; }
	public void setMaxDuration( int ms) { maxDuration = ms; }
	public void setMaxRms( float g) { maxRms = g; }
	public void setMinPeakStrength( float g) { minPeakStrength = g; }
	public void setMinPeakMagnitude( float g) { minPeakMagnitude = g; }
	public void setMaxPeakMagnitude( float g) { maxPeakMagnitude = g; }
	/**
	 * The argument acts as a sample rate: 100 keeps the default 18000 slots and a 10 ms interval,
	 * 50 gives 9000 slots and 20 ms. Existing samples are lost and writeIndex and empty are
	 * reset.
	 */
	public void setCapacity( int seconds) {
		if( seconds <= 0) seconds = 100;
		capacity = (int) (seconds/100.0f * (5*3600));
		sampleIntervalMs = 1000/seconds;
		xValues = new float[capacity];
	    yValues = new float[capacity];
	    zValues = new float[capacity];
	    timestamps = new long[capacity];
	    endTimes = new long[capacity]; 
	    writeIndex = 0; empty = 1;
	}
	public void stop() { resetting = 0; }
	/**
	 * Same one-shot guard as reset: resetting stays 1 until stop() sets it back to 0, so addSample
	 * clears only once per stop().
	 */
	public void clearBuffers() {
		if( resetting ==1) return;
		resetting = 1;
		try {
			empty = 1;
			lastTimestamp = 0;
			lastAuxTime = 0;
			writeIndex = 0;
			historyCount = 0;
			java.util.Arrays.fill(xValues, 0, capacity, 0);
			java.util.Arrays.fill(yValues, 0, capacity, 0);
			java.util.Arrays.fill(zValues, 0, capacity, 0);
			java.util.Arrays.fill(timestamps, 0, capacity, 0);
			java.util.Arrays.fill(endTimes, 0, capacity, 0);
			java.util.Arrays.fill(historyStart, 0);
			java.util.Arrays.fill(historyPeak, 0);
			java.util.Arrays.fill(historyMagnitude, 0);
			java.util.Arrays.fill(historyScore, 0);
			java.util.Arrays.fill(historyCounts, 0);
			java.util.Arrays.fill(historyEnd, 0);
			java.util.Arrays.fill(eventDurations, 0);
			java.util.Arrays.fill(eventStartTimes, 0);
			java.util.Arrays.fill(eventEndTimes, 0);
			java.util.Arrays.fill(eventMagnitudes, 0);
			java.util.Arrays.fill(eventSampleCounts, 0);
			java.util.Arrays.fill(eventScores, 0);
		} catch (Exception e) { e.printStackTrace( ); resetting = 0; }
	}
    private void clearErrorCounts() { java.util.Arrays.fill(errorCounts, 0); }
    // returns 1 if a qualifying event is found in the query window
    public int detect() {
    	clearErrorCounts();
    	if( isQueryValid() ==1) {
    		evaluateWindow();
    		return(hasQualifyingEvent());
    	}
    	return 0;
    }
    // relative time window used by the next detection
    void setQueryWindow(long start, long length) {
    	queryStart = start;
    	queryLength = length;
		eventStart=0;
		eventEnd= 0;
		minTimeRef=0;
		peakTime=-1;
    }
    public void clearQuery() {
    	queryStart = queryLength = 0;
		eventStart=0;
		eventEnd= 0;
		minTimeRef=0;
		peakTime=-1;
    }
	/* query needs a start >= 0 and a length > 0 */
	private int isQueryValid() {
    	if( queryStart >= 0 && queryLength > 0) return 1;
    	return 0;
	} // isQueryValid
    // access run results
    public long getWindowEnd() { return windowEnd; }
    public long getEventEndMs() { return eventEndMs; }
    public long getPeakTimeMs() { return peakTimeMs; }
    public long getWindowStart() {  return windowStart; }
	// walk the ring backward to find the peak time, which defines the window,
	// then map the window boundaries to ring indices
	private void findPeak() {
		// The walk uses endTimes: peakTime becomes the timestamp of the newest sample with 0 <
		// endTime <= queryLength, and startTime is the oldest timestamp going back from there
		// whose endTime is still >= queryStart.
		if( isQueryValid() ==0) return;
		int i=writeIndex - 1, nError = 0;
		peakTime= -1;
		long startTime=-1, candidateTime=-1;
		if( i < 0) i += capacity;
		peakTime= -1;
		// Also ends after capacity+1 steps, so peakTime or startTime can stay -1 when nothing
		// matches.
		while( !((peakTime >=0) && (startTime >=0))
			&& nError <= capacity) { // traverse back in time, writeIndex is the oldest sample
			// first sighting of peak
			if( peakTime< 0 && endTimes[i] >0 && endTimes[i] <= queryLength) {
				peakTime=timestamps[i];
				candidateTime=timestamps[i];
			}
			if( candidateTime >=0) { // step back until the end time leaves the query
				if( endTimes[i] ==0 || endTimes[i] < queryStart) startTime=candidateTime;
				else candidateTime=timestamps[i];
			}
			i -=1 ; if( i < 0) i = capacity - 1; nError++;
		}
		peakTimeMs = (long) adjustTime(peakTime);
		eventEndMs = (long) adjustTime(startTime);
		// add margins around the event, even if no peak was found
		minTimeRef=startTime-windowBeforeMs;
		long windowEndTime = peakTime+windowAfterMs;
		windowStart = (long) adjustTime(minTimeRef);
		windowEnd = (long) adjustTime(windowEndTime);
		// map start and end times to ring indices, kept unchanged if not found
		int startI=-1, endI=-1;
		i=writeIndex - 1; nError = 0;
		if( i < 0) i = capacity - 1;
		while( true) { // find both ends
			if( endI ==-1 && timestamps[i] > 0 && timestamps[i] <= windowEndTime) { // first match
				endI = i;
				startI = endI;
				eventEnd = endI;
			}
			if( startI >=0 ) { // mark
				// A slot holding timestamp 0 is treated as never written: the start moves back one
				// index, clamped at 0, and the search ends.
				if( timestamps[i] == 0) { startI -= 1; if( startI < 0) startI=0; eventStart = startI; break; }
				else if( timestamps[i] < minTimeRef) {
					eventStart = startI; // earliest sample inside the window has been found
					break;
				} else
					startI = i;
			}
			i -=1 ; if( i < 0) i = capacity - 1;
			nError++; if( nError > capacity) break; // error, could get past buffer head
		}
	} // findPeak
	private void evaluateWindow() { // fill event arrays and minMagnitude
		if( isQueryValid() !=1) return;
		findPeak(); // fill window start and end
		// eventStart and eventEnd both being 0 also covers a genuine single-sample range at index
		// 0, which is then skipped.
		if( eventStart == 0 && eventEnd== 0) return; // no range yet
	    int i =eventStart, nError=0;
		long prevTimeMs = timestamps[i];
		double minPeakM = 1000 * 1000; // lowest magnitude in the window
		// walk one past eventEnd
		int rangeEndIndex = eventEnd + 1; if( rangeEndIndex >= capacity) rangeEndIndex = 0;
		while (i !=  rangeEndIndex) {
            if( nError >  capacity) { errorCounts[0] = nError;
            	break;
            }
	        double m = magnitudeAt(i);
	        minPeakM = Math.min(minPeakM, m);
	        long time = timestamps[i];
	        long dt = time - prevTimeMs;
	        if(dt > maxGapMs) { // a gap ends the open event
	            if( isEventOpen()==1) closeEvent();
	            // After a gap, or at the first sample where dt is 0, the sample is given one
	            // nominal interval rather than the real time difference.
	            dt = sampleIntervalMs;
	        }
	        // minPeakG is compared with the vector magnitude in g; a sample at or below it ends
	        // any open event.
	        if( m > minPeakG) {
		        if( isEventOpen()==0) openEvent( time);
				accumulateEnergy(time, dt, m);
	        }
	        else if( isEventOpen()==1 ) {
	        	closeEvent();
	        }
	        i +=1 ; if( i >= capacity) i = 0; nError++;
	        prevTimeMs = time;
		}
		if( isEventOpen()==1) closeEvent();
		// The lowest magnitude across the whole window; hasQualifyingEvent and isEventValid need
		// it to be <= maxRms, so any event counts only if the window also has a quiet sample.
		minMagnitude = displayedMagnitude = (float) minPeakM;
	} // evaluateWindow
	// return 1 if any stored event passes all thresholds
	private int hasQualifyingEvent() {
		for( int k = 0 ; k<eventCount ; k++) {
			// eventMagnitudes holds accumulated energy and eventScores the maximum magnitude, as
			// storeEvent fills them, so the magnitude limits apply to energy and minPeakStrength
			// applies to the peak.
			if( minMagnitude <= maxRms
				&& eventScores[k] >= minPeakStrength
				&& eventDurations[k] >= minDuration && eventDurations[k] <= maxDuration
				&&	eventMagnitudes[k] >= minPeakMagnitude
					&& eventMagnitudes[k] <= maxPeakMagnitude
				&& eventStartTimes[k] >= minTimeRef && eventStartTimes[k] <= peakTime
			) return 1;
		}
		return 0;
	} // hasQualifyingEvent
    private void accumulateEnergy(long time, long dt, double m) {
        if(openEventStart < 0) return;
        // Energy is (m-1)*10*dt/1000, counting only the part above 1 g; for example m=3 for 10 ms
        // adds 0.2.
        double dtSeconds = Math.max(0.0, m - 1.0) * 10 * dt / 1000.0;
        openEventMaxMagnitude = Math.max(openEventMaxMagnitude, m);
        openEventEnergy += dtSeconds;
        openEventLast = time;
        openEventSamples++;
    }        
    private void closeEvent() {
        if( openEventStart < 0) return;
	    long closeEnd = openEventLast; 
	    // One sample interval is added so that a single-sample event still has a nonzero duration:
	    // one sample at 10 ms gives 10.
	    long duration = closeEnd - openEventStart + sampleIntervalMs; // add 1 sample duration
	    storeEvent( duration, openEventStart, openEventLast,
	    	openEventEnergy, openEventSamples, openEventMaxMagnitude);
	    if( logEnabled ==1)
	    	storeHistory( duration, openEventStart, openEventLast,
	    		openEventEnergy, openEventSamples, openEventMaxMagnitude);
	        resetOpenEvent();
    }
    private void storeEvent(long duration, long startT, long endT, double energy, int sampleCount, double maxMagnitude) {
        // Events past maxEvents are dropped without notice; eventCount is reset only by
        // clearEvents or clearBuffers, so results from earlier detect calls build up.
        if(eventCount < maxEvents) {
            eventDurations[eventCount]=duration;
            eventStartTimes[eventCount]=startT;
            eventEndTimes[eventCount]=endT;
            eventMagnitudes[eventCount]=energy;
            eventSampleCounts[eventCount]=sampleCount;
            eventScores[eventCount++]=maxMagnitude;
        }
    } // storeEvent
    private void storeHistory(long duration, long startT, long endT, double energy, int sampleCount, double maxMagnitude) {
        if(historyCount < maxHistory) {
            // The history arrays are filled one slot later than their names suggest: historyStart
            // gets the duration, historyEnd the start time and historyPeak the end time.
            historyStart[historyCount]=duration;
            historyEnd[historyCount]=startT;
            historyPeak[historyCount]=endT;
            historyMagnitude[historyCount]=energy;
            historyCounts[historyCount]=sampleCount;
            historyScore[historyCount++]=maxMagnitude;
        }
    } // storeHistory
    private void openEvent( long time ) {
        // openEventLast begins at 0 and is set only by accumulateEnergy, which always runs right
        // after openEvent.
        openEventStart=time; openEventLast=0;
        openEventEnergy=0.0; openEventSamples=0;
        openEventMaxMagnitude=0;
    }
    private void resetOpenEvent() {
        openEventStart=-1; openEventLast=0;
        openEventEnergy=0.0; openEventSamples=0;
        openEventMaxMagnitude=0;
    }
    private int isEventOpen() { return openEventStart >= 0 ? 1 : 0; }
	private double magnitudeAt(int position) {
    	float x = xValues[position], y = yValues[position], z = zValues[position]; 
        return Math.sqrt(x * x + y * y + z * z);
	}
	public void clearEvents() {
		eventCount = 0;
        java.util.Arrays.fill(eventDurations, 0);
        java.util.Arrays.fill(eventStartTimes, 0);
        java.util.Arrays.fill(eventEndTimes, 0);
        java.util.Arrays.fill(eventMagnitudes, 0);
        java.util.Arrays.fill(eventSampleCounts, 0);
        java.util.Arrays.fill(eventScores, 0);
	}
	// finds the ring indices of the samples whose end time lies in the requested range
	// returns the number of samples, 0 if there are none
	public int locateRange(long startTime, long length) {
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
		if( startTime> endTimes[i] || length <=0) {
			clearRange();
			return 0;	
		}
		i=writeIndex - 1;
		if( i < 0) i = capacity - 1;
		int previousI = i;
		while( (endIndex == -1 || startIndex == -1) && i != writeIndex ) { // traverse back in time, writeIndex is oldest data now
			if( endIndex == -1 && endTimes[i] <= endTime) endIndex = i; // endTimes are progressively older
			if( startIndex == -1 && endTimes[i] <= startTime) startIndex = previousI; // sample following the one at or before startTime
			if( nError > capacity) { // test for ring buffer integrity
				errorCounts[1] = nError;
				break;
			}
			previousI = i;
			i -=1 ; if( i < 0) i = capacity - 1; nError++;
		}
		if( startIndex !=-1) previousI = startIndex;
		if( endIndex ==-1) endIndex = writeIndex;
		readStart = previousI; readEnd = endIndex;
		int dt = endIndex - previousI + 1; if( dt <0) dt +=capacity;
		if( readStart == -1 || readEnd == -1 || endTimes[readStart] > endTime) {
			clearRange();			
			return 0;
		}
		return dt;			
	} // locateRange
	// writes the samples of the range found by locateRange to the output buffers,
	// at most n samples; the range is cleared afterwards
	// out: errorCounts[2] > 0 if the ring walk exceeded the capacity
	// time stamps are shifted by timeOffset
	// returns the number of samples written
    public int readRange(long[] allReadTimes, long[] allReadEndTimes
    	, float[] xOut, float[] yOut, float[] zOut, int n) {
    	int count = 0, nError = 0, i = -10;
		if( allReadTimes == null || xOut == null
			|| readStart < 0 || readEnd < 0) {
			clearRange();
	        return count;
		}
		int stopIndex = readEnd + 1; if( stopIndex >= capacity) stopIndex = 0;
		for( i=readStart ; i != stopIndex ; ) {
			if( count == n) // no more room in the output buffers
				break;
			if( nError > capacity) {
				errorCounts[2] = nError;
				break;
			}
			allReadTimes[count] = timestamps[i] + (long) timeOffset;
			allReadEndTimes[count] = endTimes[i] + (long) timeOffset;
			xOut[count] = xValues[i]; yOut[count] = yValues[i];
			zOut[count] = zValues[i];
			count++;
			i++; if( i >= capacity) i = 0;
			nError++;
		}
		clearRange();
    	return count;
	}
    private void clearRange() { readStart = readEnd =-1; }
	/*	timestamps must remain monotonic since they are used for data lookup
		samples with a negative time, a time not after the previous one or
		a step larger than maxTimestamp are rejected
	*/
	public void addSample( long time, long endTime, float x, float y, float z) {
		try {
			clearBuffers(); // clears buffers once
			boolean valid = true;
			if( time < 0 || endTime < 0) valid = false;
			else if( empty ==1) {
				writeIndex = 0;
				lastTimestamp = time; 
				lastAuxTime = endTime;
			} else if( time <= lastTimestamp) {
				valid = false;
			} else if( (time - lastTimestamp) > maxTimestamp || (endTime - lastAuxTime) > maxTimestamp) {
				valid = false;
			}
			lastAccepted = valid? 1 : 0;
			if( valid) {
				timestamps[writeIndex] = time;
				endTimes[writeIndex] = endTime;
				xValues[writeIndex] = x;
				yValues[writeIndex] = y;
				zValues[writeIndex] = z;
				writeIndex += 1; // in ring
				if( writeIndex >= capacity) writeIndex = 0;
				lastTimestamp = time;
				lastAuxTime = endTime;
				empty = 0;
			} else {
				// Rejected samples do not move lastTimestamp, so a single far-future sample cannot
				// block the ones after it.
				if( logEnabled ==1) // debug
					validateSample(time, x,y,z);
			}			
		} catch (Exception e) { e.printStackTrace( ); }
	} // addSample
	public String validateSample(long time, float x, float y, float z) {
		String error = "";
		try {
			boolean hasError = false;
			if( time < 0) { error +=" timestamp out of range: "+ formatTime(time) + " ("+ time +")"; hasError = true; }
			if( (x < -10.0f) || (y < -10.0f) || (z < -10.0f)) { error +=" g values out of range: "+ x +" "+ y +" "+z; hasError = true; }
			if( (x > 10.0f) || (y > 10.0f) || (z > 10.0f)) { error +=" g values out of range: "+ x +" "+ y +" "+z; hasError = true; }
			if( hasError) {
				// String concatenation puts time and the truncated offset side by side as text; it
				// does not add them.
				error = formatDateTime(time) + " ("+ time + (long)timeOffset +")" + error +
					"x: "+ x + "y: "+ y + "z: "+ z;
				logError( "invalid Acc sample", error);
			}
		} catch (Exception e) { error = "Invalid = NA???"; }
		return error;
	}
    void logError(String title, String error) { }
	public float getMinMagnitude() { return minMagnitude; };
	public int getEventCount() { return eventCount; }
	public float getEventMagnitude(int k) { return (float)eventMagnitudes[k]; }
	public int getEventDuration(int k) { return (int) eventDurations[k]; }
	public float getEventScore(int k) { return (float) eventScores[k]; }
	public long getEventStartMs(int k) { return (long) adjustTime(eventStartTimes[k]); }
	public long getEventEndMs(int k) { return (long) adjustTime(eventEndTimes[k]); }
	public int isEventValid(int k) {
		return ( minMagnitude <= maxRms
				&& eventScores[k] >= minPeakStrength
				&& eventDurations[k] >= minDuration && eventDurations[k] <= maxDuration
				&&	eventMagnitudes[k] >= minPeakMagnitude
					&& eventMagnitudes[k] <= maxPeakMagnitude
				&& eventStartTimes[k] >= minTimeRef && eventStartTimes[k] <= peakTime
			)? 1:0;
	}
}
