package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Ring buffer for gyroscope samples with a rotation-rate moving window,
 * peak detection over time ranges, event recording and copying of
 * segments into an output buffer.
 */
public class GyroBuffer {
	
	double bias = 0.0;
    double timeOffset = 0.0;
    long maxValidTimestampMs = 90000000L;
    double pi = 3.141592653589793;
    float minPeakDegrees = 70f;
    float maxPeakDegrees = 150f;
    long windowSizeMs = 2000;
    float lastPeak = 0f;
    long lastPeakTime = 0;
    long sampleDurationSum = 0; // running sum of sample durations, capped at 20000 ms
    long accumulatedDuration = 0; // accumulated duration within current window
    long windowCount = 0; // number of samples currently in the active window
    float gyroX = 0;
    float gyroY = 0;
    float gyroZ = 0;
    long lastIndex = 0; // index of the last sample added to the window
    long windowStartIndex = 0; // index of the first sample in the active window
    long prevTimestamp = 0;
    float smoothedRate = 0f; // smoothed sampling frequency (samples/sec)
    public long getPeakEventCount() { return peakEventCount; }
    public long getFirstEventCount() { return firstEventCount; }
    public long getSecondEventCount() { return secondEventCount; }

    long peakEventCount = 0;
    long firstEventCount = 0;
    long secondEventCount = 0;
    
    // Simple ring buffer for samples
	int bufferCapacity = 18000;
	int sampleLimit = 18000;
	int writeIndex = 0;
	int ringHead = 0; // index of most recent written sample
    int started = 0;
    int paused = 0;

    int initState = 0;
    long totalSamples = 0;
    int enabled = 0; // 0=false,1=true
    long pendingStartTs = 0;
    long pendingDuration = 0; // msec
    long defaultDuration = 20000; 
    long brkEventTs = 0; // marker for break event in gyro save flow

    public long getBrkEventTs() { return brkEventTs; }
    float[] gyroXBuf = new float[18000];
    float[] gyroYBuf = new float[18000];
    float[] gyroZBuf = new float[18000];
    long[] sampleTsBuf = new long[18000];

    long startTs = 0;
    long[] sampleDurBuf = new long[18000];
    float[] angleRateBuf = new float[18000];

    long[] eventTsBuf1 = new long[18000];
    int eventLen1 = 0;
    long[] eventTsBuf2 = new long[18000];
    int eventLen2 = 0;

    long[] eventTsBuf3 = new long[18000];
    int eventLen3 = 0;

    // How far tsToNew may lie ahead of tsdNow in copySegment (msec)
    long maxFutureMs = 10000; // 10s

    // Copied segment outputs
    int copiedSegmentsSize = 0;
    long copiedIndex = 0;
    long copiedSpan = 0;
    int copiedSegmentsCapacity = 50000;
    long[] copiedTs = new long[copiedSegmentsCapacity];
    float[] copiedX = new float[copiedSegmentsCapacity];
    float[] copiedY = new float[copiedSegmentsCapacity];
    float[] copiedZ = new float[copiedSegmentsCapacity];
    
    // Save-window diagnostics
    long saveStartTs = 0;
    long saveEndTs = 0;
    long saveSampleCount = 0;
    long saveResultCount = 0;
    public long getSaveStartTs() { return saveStartTs; }
    public long getSaveEndTs() { return saveEndTs; }
    public long getSaveSampleCount() { return saveSampleCount; }
    public long getSaveResultCount() { return saveResultCount; }
    int saveCount = 0;
    int debugLogging = 0;
    
    public void setBias(double o){this.bias = o;}
    public void setTimeOffset(double o){this.timeOffset = o;}
	
    public double adjustTime(long ts){
            return ts + timeOffset;
        }
    
    public String formatTimeAdjusted(long ts) {
        String s;

        if (ts > 0){
            s = "Inavlid";
            try {
                long t =  ts + (long)timeOffset;
                Date date = new Date(t);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                TimeZone timeZone = TimeZone.getTimeZone("GMT+2");
                format.setTimeZone(timeZone);
                s = format.format(date);
            }catch (Exception e) {
            }

        }else{
          s = "";
        }
       
        return s;
    }
        
    public String formatTime(long ts) {
            String s;

            if (ts > 0) {
                s = "Inavlid";
                try {
                    Date date = new Date(ts );
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                    TimeZone timeZone = TimeZone.getTimeZone("GMT+2");
                    format.setTimeZone(timeZone);
                    s = format.format(date);
                }catch (Exception e) {
                }

            } else {
                s = "";
            }

            return s;
        }
    
    public String formatDateTime(long ts) {
        String s;

        if (ts > 0){
            s = "Inavlid";
            try {
                long t =  ts + (long)timeOffset;
                Date date = new Date(t);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
                TimeZone timeZone = TimeZone.getTimeZone("GMT+2");
                format.setTimeZone(timeZone);
                s = format.format(date);
            }catch (Exception e) {
            }

        }else{
          s = "";
        }
       
        return s;
    }

    /**
     * Set minimum peak threshold in degrees per second
     */
    public void setMinPeakDegrees(float value) {
        this.minPeakDegrees = value;
    }  
   
    /**
     * Set maximum peak threshold in degrees per second  
     */
    public void setMaxPeakDegrees(float value) {
        this.maxPeakDegrees = value;
    }
    
    float getMinPeakDegrees() {
        return this.minPeakDegrees;
    }  
    
    float getMaxPeakDegrees() {
        return this.maxPeakDegrees;
    }
    
    public long getLastPeakTime(){ return this.lastPeakTime;}

    public void setWindowSizeMs(long value) {
        this.windowSizeMs = value;
    }

    public long getWindowSizeMs() {
        return this.windowSizeMs;
    }
    
    float getLastPeak() {
        return lastPeak;
    }

    public void stop() {
        started = 0;
    }

    /**
     * Reset the ring buffer, counters and copied arrays and disable saving.
     * Does nothing while already started; call stop() first to allow a new reset.
     */
    public void reset() {
        if (started == 1){ 
        	return;
        }
        
        started = 1;
        paused = 0;
        enabled = 0;
        pendingStartTs = 0;
        pendingDuration = 0;
        brkEventTs = 0;
        eventLen1 = 0;
        eventLen2 = 0;
        initState = 0; // 0=uninitialized, 1=initialized
        lastPeak = 0f;
        lastPeakTime = 0;
        sampleDurationSum = 0;
        accumulatedDuration = 0;
        windowCount = 0;
        gyroX = 0f;
        gyroY = 0f;
        gyroZ = 0f;
        lastIndex = 0;
        windowStartIndex = 0;
        prevTimestamp = 0;
        smoothedRate = 0f;
        saveStartTs = 0;
        saveEndTs = 0;
        saveSampleCount = 0;
        saveResultCount = 0;
        // reset counters
        peakEventCount = 0;
        firstEventCount = 0;
        secondEventCount = 0;
        for (int idx = 0; idx < bufferCapacity; idx++) {
	        	  gyroXBuf[idx] = 0f;
	        	  gyroYBuf[idx] = 0f;
	        	  gyroZBuf[idx] = 0f;
	        	  sampleTsBuf[idx] = 0L;
	        	  eventTsBuf1[idx] = 0L;
	        	  eventTsBuf2[idx] = 0L;
	        	  eventTsBuf3[idx] = 0L;
	        	  sampleDurBuf[idx] = 0L;
	        	  angleRateBuf[idx] = 0f;
        }
        startTs = 0;
        ringHead = 0;
        writeIndex = 0;
        
        eventLen3 = 0;
        // Clear copied arrays without allocating a new one
      	copiedSegmentsSize = 0;
      	copiedIndex = 0; // number of added entries in copiedTs/X/Y/Z
        copiedSpan = 0;
        saveCount = 0;
	        for (int i = 0; i < copiedSegmentsCapacity; i++) {
	        	copiedTs[i] = 0;
	        	copiedX[i] = 0f;
	        	copiedY[i] = 0f;
	        	copiedZ[i] = 0f;
	        }
        }
    
    public void setEnabled(int value) {
        enabled = value;
    }

    /**
     * Add a gyro sample to the ring buffer and update the rolling window stats.
     * Returns 1 if processed, 0 if the timestamp is out of range.
     */
    int addSample(long timestamp, float x, float y, float z) {
    	try {
    		// reset() runs on every call but only acts while started is 0; after the first call it
    		// returns at once, so samples are never cleared mid-stream unless stop() was called
    		// first.
    		this.reset();
            // A timestamp counts as valid from 0 through 90000000 ms inclusive; a rejected sample
            // never advances the ring or totalSamples.
            int isVal = (timestamp >= 0L && timestamp <= maxValidTimestampMs) ? 1 : 0;
            if (!(isVal == 1)) {
                // Only further record if debug is enabled
                if (debugLogging == 1) { 
                    String message = formatSample(timestamp, x, y, z);
                    log("invalid Gyro sample", " " + message);
                }
                return 0;
            }
    	    // The first valid sample only seeds state: all slots get its timestamp and a 30 ms
    	    // duration so backward scans find a consistent history, and its x, y and z are not
    	    // stored.
    	    if (initState == 0) {
              initState = 1;
              ringHead = 0;
              // Slot 0 is left holding the seed timestamp; real samples start at slot 1, while
              // ringHead stays 0 and so lags writeIndex by one.
              writeIndex = 1;
              sampleDurationSum = 0;
              lastIndex = 0;
              windowStartIndex = 0;
              // Starting value matches the default 30 ms duration, since 1000 / 30 is about 33.33
              // Hz.
              smoothedRate = 33.3333f;
              int init = 0;
              prevTimestamp = timestamp;
              for (int idx = 0; idx < bufferCapacity; idx++) {
                  sampleTsBuf[init] = timestamp;
                  sampleDurBuf[init] = 30; // small non-zero dur to avoid dividing by zero
                  init = init + 1;
                  
              }
              startTs = timestamp;
                 
              } else {
            	  gyroXBuf[writeIndex] = x;
            	  gyroYBuf[writeIndex] = y;
            	  gyroZBuf[writeIndex] = z;
            	  sampleTsBuf[writeIndex] = timestamp;
                    // duration since previous timestamp
                    long nDur = (int)(timestamp - prevTimestamp);
                    prevTimestamp = timestamp;
                    long durVal = 30; // default
                // Gaps of 0, negative or above 200 ms are replaced by 30 ms, which keeps 1000 /
                // durVal finite and bounds each window contribution.
                if (nDur > 0 && nDur <= 200 ) {
                    durVal = nDur;
                } else if (debugLogging == 1) {
                        log("err_gyro_data", "!!!!GYRO!!!!! nDur > 200 || nDur <= 0 => Problematic Duration: " 
                                + nDur + " => SetDur(30)");
                }
	        sampleDurBuf[writeIndex] = durVal;
         
	         // Update smoothed sampling rate (frequency) via EMA
	         float inst = (float) (1000.0 / (float) durVal); // approx Hz from duration
	         // Exponential average with weight 0.1 on the new value; for example 33.33 followed by
	         // a 20 ms sample (50 Hz) gives 33.33 * 0.9 + 5 = 35.0.
	         smoothedRate = smoothedRate * 0.9f + (1.0f - 0.9f) * inst;
                     
                   // update duration sum and enforce 20000 ms cap
                  sampleDurationSum = sampleDurationSum + durVal;
                  if (sampleDurationSum > 20000L) {
                      sampleDurationSum = 20000L;
                  }
                   // update rolling 2000 ms window buffer and accumulate duration until reaching >= 2000 ms
                   if (accumulatedDuration < 2000) {
                       // record start index if window empty
                       if (accumulatedDuration == 0) {
                           windowStartIndex = writeIndex;
                       }
                       // accumulate weighted sums by sample duration (use per-sample duration)
                       gyroX = gyroX + x * durVal;
                       gyroY = gyroY + y * durVal;
                       gyroZ = gyroZ + z * durVal;
                       accumulatedDuration = accumulatedDuration + durVal;
                       windowCount = windowCount + 1;
                       lastIndex = writeIndex;
                   }

                   // maintain only the last 2000 ms window: window size is determined by duration
                   if (accumulatedDuration >= 2000L) {
                       // while window duration >= 2000ms and we have samples, drop oldest
                       while (accumulatedDuration >= 2000L && windowCount > 0) {
                           int idx = (int)windowStartIndex;
                           int dur = (int)(sampleDurBuf[idx]);
                           gyroX = gyroX - gyroXBuf[idx] * dur;
                           gyroY = gyroY - gyroYBuf[idx] * dur;
                           gyroZ = gyroZ - gyroZBuf[idx] * dur;
                           accumulatedDuration = accumulatedDuration - dur;
                           windowCount = windowCount - 1;
                           windowStartIndex = windowStartIndex + 1;
                           // windowStartIndex wraps with the ring so the trim follows samples
                           // across the end of the arrays.
                           if (windowStartIndex > bufferCapacity-1) { 
                        	   windowStartIndex = 0;
                        }
                    }
                }

                     // Compute normalized gyro vector and rotation rate in degrees/sec
                     float meanX = gyroX / 1000f;
                     float meanY = gyroY / 1000f;
                     float meanZ = gyroZ / 1000f;
                     float mag = (float)Math.sqrt(meanX * meanX + meanY * meanY + meanZ * meanZ);
                     // Radians to degrees; pi is the field set to Math.PI's value.
                     float rate = mag / (float) pi * 180.0f;
                     angleRateBuf[writeIndex] = rate;
                  
                     // advance head/index with wrap-around
                     if (ringHead + 1 >= bufferCapacity) { ringHead = 0;} else {ringHead = ringHead + 1;}
                     if (writeIndex + 1 >= bufferCapacity) { writeIndex = 0;} else {writeIndex = writeIndex + 1;}
             } 
             totalSamples = totalSamples + 1;
    	} catch (Exception e) {
    		   e.printStackTrace();
    	}
    	return 1;
    }


    /**
     * Returns the index of the highest rotation rate within windowMs before the
     * last sample at or before atMs, or -1 if none is found.
     */
    int findPeakIndex(long atMs, long windowMs) {
        // Non-positive anchors and windows outside 1..10000 ms give -1 without scanning.
        if (atMs <= 0) return -1;
        if (!(windowMs > 0 && windowMs <= 10000)) return -1;
        
        try {
             // ringHead - 1 is the slot last written, wrapped to the end of the ring when ringHead
             // is 0.
             int head = ringHead-1;
                if (head < 0) { head = head + bufferCapacity;}
                long headTime = sampleTsBuf[head];
                             
                int anchor = head;
                int forward = -1;
                // When the newest sample is already at or before atMs, the head itself is the
                // anchor.
                if (headTime > atMs) {
                    // request is older than head; search backward for anchor
                    int step = head;
                    while (true) {
                        step = step - 1;
                        if (step < 0) {
                            step = step + bufferCapacity;
                        }
                        long t = sampleTsBuf[step];
                        if (t <= atMs) {
                            anchor = step;
                            break;
                        }
                        // A full backward lap reaching ringHead without a timestamp at or before
                        // atMs means the time is older than the buffer holds.
                        if (step == ringHead) {
                            anchor = -1;
                            break;
                        }
                    }
                }
                if (anchor == -1) {
                    forward = -1;
                } else {
                    int peakIdx = -1;
                    float maxVal = 0f;
                    long acc = 0L;
                  
                    // scan backward from the anchor for the window length in milliseconds
                    anchor = anchor + 1;
                    if (anchor >= bufferCapacity) { anchor = anchor - bufferCapacity; }
                    int step = anchor;
                    while (true) {
                        // The window is summed from stored sample durations, not timestamps, so it
                        // covers at least windowMs of samples counted back from the anchor.
                        if (acc >= windowMs) {
                            forward = peakIdx;
                            break;
                        }
                        step = step - 1;
                        if (step < 0) {
                            step = step + bufferCapacity;
                        }
                        // Coming back to the start means the whole ring was scanned without
                        // covering windowMs.
                        if (step == anchor) {
                            forward = -1;
                            break;
                        }
                        float rr = angleRateBuf[step];
                        // Only rates strictly above 0 become a peak, so an all-zero window returns
                        // -1 even when fully covered.
                        if (maxVal < rr) {
                            peakIdx = step;
                            maxVal = rr;
                        }
                        long dur = sampleDurBuf[step];
                        acc = acc + dur;
                        
                        if(acc >= windowMs) {
                        	forward = peakIdx;
                        	break;
                        }
                    }
                }
                return forward;
              
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
    }

    
    /**
     * Finds the index of the highest rotation-rate peak between `from` and `to`,
     * starting at the last sample at or before `to` and scanning backward until
     * the timestamp is at or before `from`. Returns -1 if the range is invalid,
     * a rate reaches maxDeg, or the peak stays below minDeg.
     */
    int findQualifiedPeak(long from, long to, long anchorWindowMs, float minDeg, float maxDeg) {
        // Rejects empty or reversed ranges, zero endpoints and ranges wider than 300 s.
        if(from >= to) return -1;
      	if (from == 0 || to == 0) return -1;
      	if (from + 300 * 1000 < to) return -1;
        
      	try {
              // Initialize index of head/newest slot
              int curr = ringHead-1;
              if (curr < 0) { curr = curr + bufferCapacity; }
              // Locate anchor: latest index with timestamp <= to
              long headTime = sampleTsBuf[curr];
              int anchor = curr;

              if(headTime > to) {
               while(true) {
               	anchor = anchor - 1;
               	if(anchor < 0) { anchor = anchor + bufferCapacity;}
                   if(sampleTsBuf[anchor] <= to) {
                       break;
                    }
               	// A full lap without a timestamp at or before `to` means the range lies before the
               	// buffer's history.
               	if(anchor == ringHead) {
                       return -1;
               	}
                }
              }
            long ts = sampleTsBuf[anchor];
            // The anchor sample itself must not be before `from`, otherwise the range holds no
            // samples.
            if(ts < from){
                return -1;
        	}
        	int peakIndex = -1;
            float maxVal = 0f;
            int scan = anchor;
		    // walk backward in time until timestamp <= from
            while(ts > from) {
                scan = scan - 1;
                if(scan < 0) {scan = scan + bufferCapacity; }
        		ts = sampleTsBuf[scan];
        		if(scan == anchor){
                    return -1;
                }
				 float cur = angleRateBuf[scan];
				 // Any rate at or above maxDeg disqualifies the whole range instead of being
				 // skipped.
				 if(cur >= maxDeg) {
                     return -1;
                 }
				 if(maxVal < cur) { peakIndex = scan; maxVal = cur;} 
            }
				// A peak below minDeg is not counted; the two calls here have no effect because
				// their results are discarded.
				if(maxVal < minDeg){
                    if(peakIndex != -1){
	                   formatTime(ts);
		               adjustTime(ts);
                    }
                    return -1;
                }
                // Count only actual peak detections
                peakEventCount = peakEventCount + 1;
		        lastPeak = maxVal;
		        lastPeakTime = sampleTsBuf[peakIndex];
		        int evlen = eventLen3;
                if(evlen < eventTsBuf3.length) { 
                    eventTsBuf3[evlen] = lastPeakTime;
                    evlen = evlen + 1;
                    eventLen3 = evlen ;
                }
                return peakIndex;
      	} catch (Exception e) { e.printStackTrace(); return -1; }
    }
        

    /**
     * Pausing stops addSampleIfActive from adding samples.
     */
    public void setPaused(int v) {paused = v; }

    /**
     * Decrements the event counters for every recorded event at or after thresholdTs.
     */
    public void removeExpiredEvents(long thresholdTs) {
                    // Each recorded event at or after thresholdTs decrements its counter once,
                    // floored at 0; the stored timestamps and lengths are left as they are, so
                    // repeated calls decrement again.
                    for (int k = 0; k < eventLen1; k++) {
                    	if (eventTsBuf1[k] >= thresholdTs) {
                            if (firstEventCount > 0) firstEventCount = firstEventCount -1;
                        }
                    }
                    for (int k = 0; k < eventLen2; k++) {
                    	if (eventTsBuf2[k] >= thresholdTs) {
                            if (secondEventCount > 0) secondEventCount = secondEventCount -1;
                        }
                    }
                    for (int k = 0; k < eventLen3; k++) {
                    	if (eventTsBuf3[k] >= thresholdTs) {
                            if (peakEventCount > 0) peakEventCount = peakEventCount -1;
                        }
                    }
    }

    /**
     * Add a sample only if not paused.
     */
    public void addSampleIfActive(long timestamp, float x, float y, float z) {
    	try {
        // Paused samples are dropped entirely; they leave no gap marker, so the next sample's
        // duration spans the pause and falls back to 30 ms if above 200 ms.
        if (paused == 1) { return; } // pause only disables add to buffer
        addSample(timestamp, x, y, z);
		} catch (Exception e) {
		e.printStackTrace();
		}
    }

    /**
     * Returns the qualified peak rate between the two timestamps, or 0 if none.
     */
         public float getPeakRate(long anchorMs, long overrideWindowMs) {
           if (overrideWindowMs != 0 && anchorMs != 0) {
            try {
               // The arguments go to findQualifiedPeak as the range from anchorMs to
               // overrideWindowMs, so the second value acts as the range end.
               int peakIdx = findQualifiedPeak(anchorMs, overrideWindowMs, getWindowSizeMs(), getMinPeakDegrees(), getMaxPeakDegrees());

              if (peakIdx != -1) {
             	   long peakAt = sampleTsBuf[peakIdx];
                     lastPeakTime = sampleTsBuf[peakIdx];
            	   // Return the shared lastPeak value that was set in findQualifiedPeak
            	   float lastPeak = getLastPeak();
            	   
                 if (debugLogging == 1) {
                     adjustTime(peakAt);
                     String statusAt = formatTime(peakAt);
                     String fmt1 = String.format("%.1f", lastPeak);
                 }
                 return lastPeak;
              }
            } catch (Exception e) { e.printStackTrace(); }
           }
       return 0f;
   }
	
	/**
	 * Captures the rate at the given timestamp; rates up to 10 deg/s are
	 * recorded as an event of the given category.
	 */
	public float recordEvent(long eventTimestamp, long windowMsOverride, int category) {
	    float degreesAtTs = 0f;
	    if (eventTimestamp <= 0) { return degreesAtTs; }
	    // Windows of 10000 ms or more are rejected here, which is stricter than findPeakIndex's
	    // inclusive 10000 limit.
	    if (windowMsOverride < 0 || windowMsOverride >= 10000) { return degreesAtTs; }
	    try {
	        int peakIdx = findPeakIndex(eventTimestamp, windowMsOverride);
	        if (peakIdx != -1) {
	            degreesAtTs = angleRateBuf[peakIdx];
	            long ts = sampleTsBuf[peakIdx];
	            // Only windows whose maximum rate stays at or below 10 deg/s count as an event;
	            // the rate is returned either way.
	            if (degreesAtTs <= 10) {
	                
	                // Any category other than 1 is counted in the second counter.
	                if (category == 1) {
	                    firstEventCount = firstEventCount + 1;
	                    int len = eventLen1;
	                    if (eventTsBuf1.length > len) {
	                        eventTsBuf1[len] = ts;
	                        eventLen1 = eventLen1 + 1;
	                    }
	                } else {
	                    secondEventCount = secondEventCount + 1;
	                    int len = eventLen2;
	                    if (eventLen2 < eventTsBuf2.length) {
	                    	 eventTsBuf2[len] = ts;
		                     eventLen2 = eventLen2 + 1;
	                    }
	                }
	            }
	        }
	    } catch (Exception e) { e.printStackTrace(); }
	    return degreesAtTs;
	}

	/**
	 * Set break event timestamp marker.
	 * Adds 5 seconds tolerance before save finalizes.
	 */
	public long markEvent(long breakTs) {
	    if (breakTs <= 0) { return 0L; }
	    // The stored marker is 5 s after the given time; for example 60000 becomes 65000.
	    long withTol = breakTs + 5000L;
	    brkEventTs = withTol;
	    if (debugLogging == 1) {
	    	long codeTime =  (long)adjustTime(withTol);
	        String msg = codeTime + ", " + "BrkEvent";
	        msg +=  ", " + formatTime(codeTime);
	        log("SaveRD", msg);
	    }
	    return withTol;
	}

	/**
	 * Copy a stable time segment into output buffer via copyRingToBuffer.
     * Returns the copied sample count if saved, 0, or a negative error code.
	 */
	public long copySegment(long tsToNew, long tsdNow) {
	    try {
	        // Saving only works while enabled
	        if (enabled == 0) { return -1L; }
	        long res = 0L;
	        if (tsToNew <= 0) {
	            if (debugLogging == 1) { String message = "!!!Argument Problem (GyroSave)!!! TS_to_new <= 0 TS_to_new: " + tsToNew; log("", message); }
	            return -2L;
	        }
	        // The new end may lie at most maxFutureMs plus 1 s (11 s by default) ahead of tsdNow.
	        if (tsToNew > tsdNow + maxFutureMs + 1000L) {
	            if (debugLogging == 1) {
	                long delta = tsToNew - tsdNow; String m = "";
	                m += "!!!Argument Problem (GyroSave)!!! TS_to_new > TSD_now+" + ((maxFutureMs + 1000L) / 1000L) + "sec";
	                m += " TS_to_new: " + tsToNew; m += " TSD_now: " + tsdNow; m += " deltaSec: " + (delta / 1000L);
	                log("", m);
	            }
	            return -3L;
	        }
	        if (tsToNew > 30000000L) {
	            if (debugLogging == 1) { String message = ""; message += "!!!Argument Problem (GyroSave)!!! TS_to_new > 10h"; message += " TS_to_new: " + tsToNew; log("", message); }
	            return -4L;
	        }
	        // Repeating a still-pending end time before tsdNow reaches it is rejected without
	        // changing state.
	        if (tsdNow < pendingStartTs && tsToNew == pendingStartTs) { return -5L; }
	        // pendingStartTs and pendingDuration must be both zero or both set; a mix resets both
	        // and returns -6.
	        if (pendingDuration == 0 && pendingStartTs == 0) {
	            pendingStartTs = tsToNew; pendingDuration = defaultDuration;
	        } else if (pendingDuration == 0 || pendingStartTs == 0) {
	            if (debugLogging == 1) { String message = ""; message += "!!!Sync Problem (GyroSave)!!! nnDurationMSecOfGyroRawSaveBuffer: " + pendingDuration; message += " TS_toMSecOfGyroRawSaveBuffer: " + pendingStartTs; message += " TSD_now: " + tsdNow; message += " TS_to_new: " + tsToNew; log("", message); }
	            pendingDuration = 0; pendingStartTs = 0; return -6L;
	        } else {
	            // Each call extends the pending span by the step to the new end, clamped to
	            // 0..10000 ms, with the total capped at 40000 ms.
	            long dur = tsToNew - pendingStartTs; if (dur <= 0) dur = 0; if (dur >= 2 * 5 * 1000L) dur = 2 * 5 * 1000L;
	            pendingStartTs = tsToNew; pendingDuration = pendingDuration + dur; if (pendingDuration > 2 * 20 * 1000L) pendingDuration = 2 * 20 * 1000L;
	        }

	        // The segment is copied only once tsdNow has reached the pending end, after which both
	        // pending values are cleared.
	        if (tsdNow >= pendingStartTs && pendingStartTs > 0) {
	            // Length is the pending duration, but at most the end timestamp itself (capped at
	            // 40000) so the start never goes below 0.
	            long len = pendingStartTs < pendingDuration ? (pendingStartTs > 2 * 20 * 1000L ? 2 * 20 * 1000L : pendingStartTs) : pendingDuration;
	            String captured = "";
	            long segSpan = copyRingToBuffer(pendingStartTs, len);
	            res = segSpan;
	            saveEndTs = pendingStartTs;
	            saveStartTs = pendingStartTs - len;
	            saveSampleCount = len;
	            saveResultCount = res;
	            if (debugLogging == 1) { saveCount++; }
	            if (debugLogging == 1) {
	                long tAdj = (long)adjustTime(tsToNew);
	                captured = ( tAdj - pendingDuration) + ", " + tAdj + ", " + pendingDuration + ", " + segSpan;
	                captured += ", " + formatTime(tAdj - pendingDuration);
	                log("g_y_r_o_save_rd", captured + ", " + formatTime(tAdj));
	            }
	            pendingDuration = 0; pendingStartTs = 0;
	        }

	        // A still-pending end ahead of tsdNow returns -8, telling the caller the save is
	        // deferred.
	        if (tsdNow < pendingStartTs) { return -8L; }
	        return res;
	    } catch (Exception e) {
	        e.printStackTrace(); return -7L;
	    }
	}
	/**
	 * Counts samples backward from the ring head until durationMs is covered,
	 * the sample limit is reached or the timestamps become inconsistent.
	 * Returns the sample count, 0 if invalid, or -200 on error.
	 */
	public long computeStableSpan(long endTs, long durationMs, long stopAtMs) {
	    try {
	        this.reset();
	        int head = ringHead;
	        long headTime = sampleTsBuf[head];
	     
	        long out = 0;
	        long acc = 0L;
	        // Walks back from ringHead, which is the next slot to be written rather than the
	        // newest sample, comparing each slot with its predecessor.
	        for (int i = 0; i < bufferCapacity; i++) {
	            int q = head - i; if (q < 0) { q = q + bufferCapacity; }
	            int prevq = q - 1; if (prevq < 0) { prevq = prevq + bufferCapacity; }
	            long pTime = sampleTsBuf[q];
	            long nnTime = sampleTsBuf[prevq];
	            // A predecessor at or after the head's time means the scan has wrapped into older
	            // or reused data.
	            if (headTime <= nnTime) { return 0L; }
	            long dTs = pTime - nnTime; if (dTs < 0) return 0L;
	            // Zero timestamps mark never-written slots and the seed timestamp marks the
	            // initial fill, so both end the span.
	            if (pTime == 0 || nnTime == 0) { return (out > 0) ? out : 0L; }
	            if (pTime == startTs) { return (out > 0) ? out : 0L; }
	            if (pTime == nnTime) {
	                int prevprev = prevq - 1; if (prevprev < 0) { prevprev = prevprev + bufferCapacity; }
	                // Three equal timestamps in a row are treated as stale data; the count drops
	                // by 2 when above 2.
	                if (nnTime == sampleTsBuf[prevprev]) { if (out > 2) { out = out - 2; } return out; }
	            }
	            if (pTime <= nnTime) { dTs = 0L; }
	            acc = acc + dTs;
	            if (acc >= durationMs) { return (out > 0) ? out : 0L; }
	            // The first counted step contributes two samples, one for each end of the first
	            // interval.
	            if (out == 0) { out = 1; }
	            out = out + 1;
	            // stopAtMs limits the sample count, not a time.
	            if (out >= stopAtMs) { return (out > 0) ? out : 0L; }
	        }
	        return (out > 0) ? out : 0L;
	    } catch (Exception e) {
	        e.printStackTrace(); return -200L;
	    }
	}


	/**
	 * Copies the stable samples ending at the ring head into the copied* arrays.
	 * Returns the number of samples copied, 0, or a negative error code.
	 */
	public long copyRingToBuffer(long endTsToNew, long nominalDuration) {
	    try {
	        this.reset();
	        // new entries are appended after the ones already copied
	        int curr = copiedSegmentsSize;
	        // Same length rule as copySegment: the duration, but at most the end timestamp capped
	        // at 40000.
	        long use = endTsToNew < nominalDuration ? (endTsToNew > 2 * 20 * 1000L ? 2 * 20 * 1000L : endTsToNew) : nominalDuration;
	        // At most 2000 samples are taken per copy.
	        long pre = computeStableSpan(endTsToNew, use, 2000L);
	        if (pre <= 0) { return -100L; }
	        // The start slot lies pre - 1 slots before ringHead, wrapped into the ring.
	        long startSt = ringHead - pre + 1; if (startSt < 0) { startSt = startSt + bufferCapacity; }
	        if (!(startSt >= 0 && startSt < bufferCapacity)) { return -101L; }
	        if (!(!(pre <= 0 || pre >= bufferCapacity || pre >= copiedSegmentsCapacity))) {
	            return -102L;
	        }
	        // A segment that would not fit entirely is skipped and 0 returned, so copied output
	        // never holds partial segments from this check.
	        if (copiedSegmentsSize + pre >= copiedSegmentsCapacity) { return 0; }
	        for (int i = 0; i < pre; i++) {
	            // Stops one entry before capacity, returning how many samples were written in this
	            // call.
	            if (copiedIndex + 1 >= copiedSegmentsCapacity) { return i; }
	            int s = (int)startSt + i; if (s >= bufferCapacity) { s = s - bufferCapacity; }
	            int d = curr + i; if (d >= copiedSegmentsCapacity) { return i; }
	            copiedTs[d] = sampleTsBuf[s];
	            copiedX[d] = gyroXBuf[s]; copiedY[d] = gyroYBuf[s]; copiedZ[d] = gyroZBuf[s];
	            copiedSegmentsSize = d + 1;
	            if (copiedSegmentsSize >= copiedSegmentsCapacity) return i;
	            int prevs = s - 1; if (prevs < 0) prevs = prevs + bufferCapacity;
	            long sTs = sampleTsBuf[s]; long nTs = sampleTsBuf[prevs];
	            // Only forward gaps add to copiedSpan; the first sample's gap is measured to the
	            // ring slot before it, not to the last copied entry.
	            if (sTs > nTs) { copiedSpan = copiedSpan + (sTs - nTs); }
	            copiedIndex = copiedIndex + 1;
	        }
	        return pre;
	    } catch (Exception e) {
	        e.printStackTrace(); return -103L;
	    }
	}

	/**
	 * Values with decimals outside 1..10 are returned unrounded.
	 */
	public double roundTo(float v, int decimals) {
	    double x = (double) v;
	    if (decimals <= 0 || decimals > 10) { return x; }
	    try {
	        double factor = Math.pow(10, (double) decimals);
			long rounded = Math.round(x * factor);
	        return (double) rounded / factor;
	    } catch (Exception e) {
	        e.printStackTrace(); return x;
	    }
	}

	public long getCopiedIndex() { return copiedIndex; }
	public long getCopiedSpan() { return copiedSpan; }
	public long getCopiedTs(int idx) { return (idx < 0 || idx >= copiedSegmentsCapacity) ? 0L : copiedTs[idx]; }
	/**
	 * Delta to the previous copied entry, 0 for index 0; across segment boundaries it spans the
	 * gap between segments.
	 */
	public long getCopiedDelta(int idx) { if (idx < 0 || idx >= copiedSegmentsCapacity) return 0L; if (idx == 0) return 0L; return copiedTs[idx] - copiedTs[idx - 1]; }
	public double getCopiedX(int idx, int decimals) { if (idx < 0 || idx >= copiedSegmentsCapacity) return 0f; return roundTo(copiedX[idx], decimals); }
	public double getCopiedY(int idx, int decimals) { if (idx < 0 || idx >= copiedSegmentsCapacity) return 0f; return roundTo(copiedY[idx], decimals); }
	public double getCopiedZ(int idx, int decimals) { if (idx < 0 || idx >= copiedSegmentsCapacity) return 0f; return roundTo(copiedZ[idx], decimals); }

    /**
     * Describes a sample with a negative timestamp; other samples give an empty string.
     */
    String formatSample(long ts, float x, float y, float z){
            String s="";
            try{
            	String tsString = "";
            	// Only negative timestamps produce text; all others return an empty string.
            	int isTs = (ts < 0L) ? 0 : 1;
            	if (!(isTs == 1)) {
                	tsString = " Time="+ts;
                }
           
                if (isTs == 0){    
                        // ts and the offset are concatenated as text, not added.
                        s += formatDateTime(ts)+ " (" + ts + (long)timeOffset + ")";
                        s += tsString +  "x: "+x+"y: "+y+"z: "+z; 
                    }   
            } catch(Exception e){
                s ="Invalid = NA???";
            }
            return s;
        }

    /**
     * Log helper (no-op).
     */
    void log(String tag, String message) {
    }
}
