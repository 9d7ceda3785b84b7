/*
 * Gathers one snapshot from a GpsTracker and a MotionEventDetector into plain fields and arrays
 * that the getters expose. load copies the tracker's first stop window into rangeStart and
 * rangeEnd, copies its peak, next, cached and last fixes into the detail fields, and then resets
 * the tracker cache. send later hands that window to the detector as a query window, once, and
 * clears it. process copies the detector's event header and per-event arrays, may raise the
 * changed flag, and in every path clears the detector's query and events afterwards. takeChanged
 * reads and lowers that flag.
 */
package unnamed;

import java.util.Arrays;

public class MotionFrame {

    int pointCount;
    int hasDetail;
    long timestamp;
    long duration;
    long startTime;
    long endTime;
    long durationLow;
    long durationHigh;
    long timeLow;
    long timeHigh;
    double valueA;
    double valueB;
    double valueC;
    long countLong;
    float level;
    double scaleA;
    double scaleB;
    double scaleC;
    long total;
    float weight;
    double meanA;
    double meanB;
    double meanC;
    long spanA;
    float ratio;
    double offsetA;
    double offsetB;
    double offsetC;
    long serial;
    float bias;
    long rangeStart = 0L;
    long rangeEnd = 0L;
    int changed = 0;
    int forceFlag = 0;
    int hasTracks = 0;
    int trackCount;
    /**
     * readTracks reallocates the track arrays to the detector's event count. Unlike the per-event
     * arrays, they are not capped by maxHistory and are not cleared by reset.
     */
    float[] trackLevels;
    int[] trackIndexes;
    int[] trackFlags;
    long[] trackStarts;
    long[] trackEnds;
    float[] trackWeights;
    int sampleCount = 0;
    float confidence;
    /**
     * The six per-event arrays share one index and hold at most MotionEventDetector.maxHistory
     * entries. readHeader fills them and clearAll zeroes them.
     */
    float[] xValues = new float[MotionEventDetector.maxHistory];
    int[] yValues = new int[MotionEventDetector.maxHistory];
    int[] flags = new int[MotionEventDetector.maxHistory];
    long[] timeValues = new long[MotionEventDetector.maxHistory];
    long[] durations = new long[MotionEventDetector.maxHistory];
    float[] pressures = new float[MotionEventDetector.maxHistory];
    int pointIndex;
    int pointTotal;
    int flagA;
    int flagB;
    int flagC;
    int flagD;

    /**
     * A window counts as present only when its end is positive; rangeStart is not checked, so a
     * window with end 0 is treated as absent.
     */
    private int hasRange() {
        return rangeEnd > 0L ? 1 : 0;
    }

    /**
     * resetCache runs last, after setRange and readDetail have taken their values from the
     * tracker.
     */
    public void load(GpsTracker gpsTracker) {
        setRange(gpsTracker.getStopStartTs(0), gpsTracker.getStopEndTs(0));
        readDetail(gpsTracker);
        gpsTracker.resetCache();
    }
    /**
     * When load has stored a window, passes it to the detector, clears it and returns 1, so a
     * second call returns 0 until load runs again. With no window held it returns 0 without
     * touching the detector.
     */
    public int send(MotionEventDetector detector) {
        if (hasRange() > 0) {
            detector.setQueryWindow(rangeStart, rangeEnd);
            clearRange();
            return 1;
        }
        return 0;
    }
    /**
     * A forceFlag of 1 overrides the mode argument. On the mode-1 path the header and, when
     * hasTracks is 1, the tracks are kept and changed becomes 1. On the other path the header and
     * tracks are read only when hasTracks is 1, and reset then zeroes the header and detail fields
     * while the new track arrays remain. Any exception is printed and leaves the frame reset, the
     * window cleared, and the detector's query and events cleared.
     */
    public void process(int mode, MotionEventDetector detector) {
        try {
            if ((forceFlag == 1 ? 1 : mode) == 1) {
                readHeader(detector);
                if (hasTracks == 1) {
                    readTracks(detector);
                }
                changed = 1;
            } else {
                if (hasTracks == 1) {
                    readHeader(detector);
                    readTracks(detector);
                }
                reset();
            }
            detector.clearQuery();
            detector.clearEvents();
        } catch (Exception ex) {
            ex.printStackTrace();
            reset();
            clearRange();
            detector.clearQuery();
            detector.clearEvents();
        }
    }

    /**
     * Read-and-clear: the first call after a mode-1 process returns 1, and a second call returns
     * 0.
     */
    public int takeChanged() {
        int changed = this.changed;
        this.changed = 0;
        return changed;
    }

    public void reset() {
        changed = 0;
        clearAll();
    }

    /**
     * Leaves rangeStart, rangeEnd, forceFlag, hasTracks and the track arrays unchanged; clearRange
     * handles the window separately.
     */
    private void clearAll() {
        pointIndex = 0;
        pointTotal = 0;
        flagA = 0;
        flagB = 0;
        flagC = 0;
        flagD = 0;
        pointCount = 0;
        hasDetail = 0;
        timestamp = 0L;
        duration = 0L;
        startTime = 0L;
        endTime = 0L;
        durationLow = 0L;
        durationHigh = 0L;
        timeLow = 0L;
        timeHigh = 0L;
        sampleCount = 0;
        confidence = 0.0F;
        Arrays.fill(xValues, 0.0F);
        Arrays.fill(yValues, 0);
        Arrays.fill(flags, 0);
        Arrays.fill(timeValues, 0L);
        Arrays.fill(durations, 0L);
        Arrays.fill(pressures, 0.0F);
        resetDetailC();
        resetDetailD();
        resetDetailB();
        resetDetailA();
    }

    void setRange(long start, long end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    private void clearRange() {
        rangeStart = 0L;
        rangeEnd = 0L;
    }

    /**
     * sampleCount keeps the detector's full event count even when it exceeds maxHistory, while the
     * loop copies at most maxHistory entries. getSampleCount can therefore exceed the readable
     * entries, and the getters return 0 from index maxHistory on. Slots past a smaller new count
     * keep their earlier values until clearAll runs.
     */
    void readHeader(MotionEventDetector detector) {
        confidence = detector.getMinMagnitude();
        timestamp = detector.getWindowEnd();
        duration = detector.getWindowStart();
        endTime = detector.getEventEndMs();
        startTime = detector.getPeakTimeMs();
        sampleCount = detector.getEventCount();

        for (int index = 0; index < sampleCount && index < MotionEventDetector.maxHistory; index++) {
            xValues[index] = detector.getEventMagnitude(index);
            yValues[index] = detector.isEventValid(index);
            flags[index] = detector.getEventDuration(index);
            timeValues[index] = detector.getEventEndMs(index);
            durations[index] = detector.getEventStartMs(index);
            pressures[index] = detector.getEventScore(index);
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDurationLow() {
        return durationLow;
    }

    public long getDurationHigh() {
        return durationHigh;
    }

    public long getTimeLow() {
        return timeLow;
    }

    public long getTimeHigh() {
        return timeHigh;
    }

    /**
     * Allocates fresh arrays sized to the event count on every call and copies every event; a
     * count of 0 gives empty arrays.
     */
    void readTracks(MotionEventDetector detector) {
        int count = detector.getEventCount();
        trackCount = count;
        trackLevels = new float[count];
        trackIndexes = new int[count];
        trackFlags = new int[count];
        trackStarts = new long[count];
        trackEnds = new long[count];
        trackWeights = new float[count];
        for (int index = 0; index < trackCount; index++) {
            trackLevels[index] = detector.getEventMagnitude(index);
            trackIndexes[index] = detector.isEventValid(index);
            trackFlags[index] = detector.getEventDuration(index);
            trackStarts[index] = detector.getEventEndMs(index);
            trackEnds[index] = detector.getEventStartMs(index);
            trackWeights[index] = detector.getEventScore(index);
        }
    }

    /**
     * The casts narrow the long values from getEndDuration and getStartDuration to int, keeping
     * only their low 32 bits. hasDetail is set to 1 after every field has been copied.
     */
    private void readDetail(GpsTracker gpsTracker) {
        meanA = gpsTracker.getPeakLat();
        meanB = gpsTracker.getPeakLon();
        meanC = gpsTracker.getPeakAccuracy();
        ratio = gpsTracker.getPeakSpeed();
        spanA = gpsTracker.getPeakTime();
        offsetA = gpsTracker.getNextLat();
        offsetB = gpsTracker.getNextLon();
        offsetC = gpsTracker.getNextAccuracy();
        serial = gpsTracker.getNextTime();
        bias = gpsTracker.getNextSpeed();
        valueA = gpsTracker.getCachedLat();
        valueB = gpsTracker.getCachedLon();
        valueC = gpsTracker.getCachedAccuracy();
        level = gpsTracker.getCachedSpeed();
        countLong = gpsTracker.getCachedTime();
        scaleA = gpsTracker.getLastLat();
        scaleB = gpsTracker.getLastLon();
        scaleC = gpsTracker.getLastAccuracy();
        weight = gpsTracker.getLastSpeed();
        total = gpsTracker.getLastTime();
        pointIndex = (int) gpsTracker.getEndDuration();
        pointTotal = (int) gpsTracker.getStartDuration();
        flagA = gpsTracker.getPeakCount();
        flagB = gpsTracker.getMaxSpeedInt();
        flagC = gpsTracker.getSearchResult();
        flagD = gpsTracker.getWindowLength();
        pointCount = gpsTracker.getCandidateSpeed();
        durationLow = gpsTracker.getCachedSpeedA();
        durationHigh = gpsTracker.getCachedSpeedB();
        timeLow = gpsTracker.getCachedSpeedC();
        timeHigh = gpsTracker.getCachedSpeedD();
        hasDetail = 1;
    }

    private void resetDetailA() {
        meanA = 0.0;
        meanB = 0.0;
        meanC = 0.0;
        spanA = 0L;
        ratio = 0.0F;
    }

    private void resetDetailB() {
        offsetA = 0.0;
        offsetB = 0.0;
        offsetC = 0.0;
        serial = 0L;
        bias = 0.0F;
    }

    private void resetDetailC() {
        valueA = 0.0;
        valueB = 0.0;
        valueC = 0.0;
        level = 0.0F;
        countLong = 0L;
    }

    private void resetDetailD() {
        scaleA = 0.0;
        scaleB = 0.0;
        scaleC = 0.0;
        weight = 0.0F;
        total = 0L;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public float getConfidence() {
        return confidence;
    }

    /**
     * Only the upper bound is checked: an index at or past maxHistory gives 0, while a negative
     * index throws ArrayIndexOutOfBoundsException.
     */
    public float getX(int index) {
        if (index >= MotionEventDetector.maxHistory) {
            return 0.0F;
        }
        return xValues[index];
    }

    public int getFlagsA(int index) {
        if (index >= MotionEventDetector.maxHistory) {
            return 0;
        }
        return yValues[index];
    }

    public int getFlagsB(int index) {
        if (index >= MotionEventDetector.maxHistory) {
            return 0;
        }
        return flags[index];
    }

    /**
     * getTimeA returns timeValues, which readHeader fills from getEventEndMs; getTimeB returns
     * durations, which it fills from getEventStartMs.
     */
    public long getTimeA(int index) {
        if (index >= MotionEventDetector.maxHistory) {
            return 0L;
        }
        return timeValues[index];
    }

    public long getTimeB(int index) {
        if (index >= MotionEventDetector.maxHistory) {
            return 0L;
        }
        return durations[index];
    }

    public float getPressure(int index) {
        if (index >= MotionEventDetector.maxHistory) {
            return 0.0F;
        }
        return pressures[index];
    }

    public int getPointIndex() {
        return pointIndex;
    }

    /**
     * Returns pointTotal, which readDetail fills from getStartDuration, not the pointCount field.
     */
    public int getPointCount() {
        return pointTotal;
    }

    public int getFlagA() {
        return flagA;
    }

    public int getFlagB() {
        return flagB;
    }

    public int getFlagC() {
        return flagC;
    }

    public int getFlagD() {
        return flagD;
    }

    /**
     * Returns pointCount, which readDetail fills from getCandidateSpeed.
     */
    public int getFlagE() {
        return pointCount;
    }

    public int getDetailFlag() {
        return hasDetail;
    }

    public long getStamp() {
        return timestamp;
    }

    public long getStampEnd() {
        return duration;
    }

    public double getValueA() {
        return valueA;
    }

    public double getValueB() {
        return valueB;
    }

    public double getValueC() {
        return valueC;
    }

    public long getCountLong() {
        return countLong;
    }

    public float getLevel() {
        return level;
    }

    public double getScaleA() {
        return scaleA;
    }

    public double getScaleB() {
        return scaleB;
    }

    public double getScaleC() {
        return scaleC;
    }

    public long getTotal() {
        return total;
    }

    public float getWeight() {
        return weight;
    }

    public double getMeanA() {
        return meanA;
    }

    public double getMeanB() {
        return meanB;
    }

    public double getMeanC() {
        return meanC;
    }

    public long getSpanA() {
        return spanA;
    }

    public float getRatio() {
        return ratio;
    }

    public double getOffsetA() {
        return offsetA;
    }

    public double getOffsetB() {
        return offsetB;
    }

    public double getOffsetC() {
        return offsetC;
    }

    public long getSerial() {
        return serial;
    }

    public float getBias() {
        return bias;
    }

    public static String getVersionCore() {
        return "1.2.8";
    }

    public static String getVersionA() {
        return "1.0.4";
    }

    public static String getVersionB() {
        return "1.0.6";
    }
}
