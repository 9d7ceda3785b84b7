/*
 * Tracks a stream of GPS fixes in a 600-slot ring buffer and derives trip statistics, sharp speed
 * steps, turns, deceleration-to-stop events and windows of raw samples to save. processGpsFix is
 * the entry point for each fix. It clears the per-fix outputs and stores the fix through
 * addSample, which also updates the histograms, the time-weighted speed sums and the high-speed
 * run. It then checks the newest speed step and looks for a heading change. processSample and
 * refreshIfActive build a deceleration candidate and then evaluate it, and the results are read
 * through the cached, last, peak and next getters. checkSaveTrigger, saveRawGps and
 * copyBufferSamples copy recent samples into a separate saved store. Many methods first call
 * resetAll, which clears everything only on the first call after construction or after
 * clearRunState.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds one trip's state as mutable fields that every method below reads and writes without
 * synchronisation. This state is the sample ring, the histograms, the running sums, the open
 * deceleration candidate and the saved-sample store.
 */
public class GpsTracker {

    /**
     * Snapshot fields that updateCache fills from the working metrics (peakCount, searchResult,
     * windowLength, startDuration, endDuration, the slope and the candidate times) when a
     * candidate is accepted for evaluation.
     */
    long cachedSlopeMin;
    int cachedPeakSpeed, cachedMaxSpeedBefore, cachedMaxSpeedAfter, cachedDistance;
    long cachedStopSeconds, cachedSlowSeconds;
    long cachedSpeedA, cachedSpeedB, cachedSpeedC, cachedSpeedD;
    /**
     * The cached group holds the first candidate sample at speed 0 or below, the last group the
     * first at minCount or below, the peak group the candidate's first sample and the next group
     * its last sample. All of their times are shifted by clockOffset.
     */
    double cachedLat, cachedLon, cachedAccuracy;
    long cachedTime;
    float cachedSpeed;
    double lastLat, lastLon, lastAccuracy;
    long lastTime;
    float lastSpeed;
    double peakLat, peakLon, peakAccuracy;
    long peakTime;
    float peakSpeed;
    double nextLat, nextLon, nextAccuracy;
    long nextTime;
    float nextSpeed;
    int peakSpeedInt;
    private EventLog.Sink logSink;
    /**
     * clockOffset, in milliseconds, is added by toLocalTime and by the date formatters.
     */
    double clockOffsetA = 0; double clockOffset = 0;
    int peakCount = 0;
    long startDuration = 0;
    long endDuration = 0;
    int windowLength = 0;
    double averageG = 0; int searchResult = 0; float candidateSpeedSum = 0;
    /**
     * 25 hours in milliseconds. addSample rejects a fix whose fix time or delivery time is more
     * than this past the previous sample.
     */
    long maxSampleGapMs = 25 * 60 * 60 * 1000L; double piValue = Math.PI;
    /**
     * Per-fix outputs of computeSpeedStep and detectHeadingChange. processGpsFix clears most of
     * them before storing each fix, so these getters report an event found on the latest fix.
     */
    long fixTime = 0, lastTs = 0, deliveryTs = 0, deliveryLast = 0, windowStart = 0, windowEnd = 0, windowHold = 0, windowHoldB = 0;
    float maxSpeedA = 0, speedHigh = 0, peakSpeedB = 0; double distanceA = 0, distanceB = 0; float accelStep = 0; int countZ = 0;
    float speedPeak = 0, speedRaw = 0, speedAvg = 0, speedSmooth = 0, speedMin = 0, speedLow = 0;
    double firstPointLat = 0, firstPointLon = 0; float firstPointHeading = 0; long firstPointTs = 0, firstPointDelivery = 0;
    double lastFastLat = 0, lastFastLon = 0; float lastFastHeading = 0; long lastFastTs = 0, lastFastDelivery = 0;
    /**
     * Time-weighted sums kept by addSample: weightedSpeedSum adds speed times hours and
     * distanceTotal adds seconds, so their ratio times 3600 is the mean speed. The two Deducted
     * fields hold the same sums for the current trailing run below bearingThreshold.
     */
    float maxSpeed = 0, weightedSpeedSum = 0, distanceTotal = 0, speedSumDeducted = 0, distanceDeducted = 0;
    long lastSegTsA = 0, lastSegTs = 0;
    float speedAboveSum = 0, speedAboveDist = 0;
    /**
     * State of the current run of samples above the limit passed to addSpeedSample. sampleCountB
     * keeps counting across runs, while sampleCount restarts with each run.
     */
    long sampleCount = 0, sampleCountB = 0; float accumA = 0, accumB = 0;
    /**
     * Starting values of 200 and 0 let the first sample of a run set both the minimum and the
     * maximum.
     */
    float minFilterSpeed = 200, maxFilterSpeed = 0;
    float stopDistance = 0;
    // speed (mph) from which a sample counts as moving
    float bearingThreshold = 12.427f;
    float speedThreshold = 15;
    int statusFlag = 0;
    long firstFixTs = 0, firstFixDelivery = 0; float firstSpeed = 0, firstBearing = 0, firstAccuracy = 0; double firstLat = 0, firstLon = 0; float firstHeading = 0;
    long lastFixTsA = 0, lastFixTsB = 0; float lastSpeedA = 0, lastBearing = 0, lastAccA = 0; double lastLatA = 0, lastLonA = 0; float lastHeadingA = 0;
    float minSpeed = 200, maxSpeedAll = 0; long validCount = 0; float weightedAvgSpeed = 0;
    /**
     * smoothingBuckets is (int) 12.427 + 2 = 14, which covers every integer speed bucket below
     * bearingThreshold (0..12).
     */
    int speedBucketCount = 1000; int smoothingBuckets = (int) bearingThreshold + 2;
    /**
     * The index is the integer speed clamped to 0..999. speedBuckets counts samples and
     * durationBuckets sums the milliseconds spent at that speed.
     */
    long[] speedBuckets = new long[speedBucketCount]; long[] durationBuckets = new long[speedBucketCount];
    /**
     * Milliseconds per speed bucket for the current trailing run below bearingThreshold;
     * finalizeTrip subtracts them from both histograms.
     */
    long[] sampleBucketDuration = new long[smoothingBuckets];
    /**
     * Sample counts per integer accuracy value, clamped to 0..199.
     */
    int accBucketCount = 200; long[] accBuckets = new long[accBucketCount];
    long gapWindowMs = 10 * 1000L;
    /**
     * Saved-sample store that copyBufferSamples appends to. savedTail is the next free slot, and
     * only resetAll moves it back to 0.
     */
    int savedTail = 0; long savedCount = 0, savedDuration = 0; int maxSaved = 3000;
    long[] savedStarts = new long[maxSaved]; long[] savedTs = new long[maxSaved]; float[] savedSpeeds = new float[maxSaved]; float[] savedAccuracies = new float[maxSaved];
    double[] savedLats = new double[maxSaved]; double[] savedLons = new double[maxSaved];
    long saveWindowStart = 0, saveWindowEnd = 0, saveLength = 0, saveDelivery = 0; int saveCount = 0;
    long fixStartTs = 0, lastFixTsC = 0;
    /**
     * Thresholds used by processGpsFix. accuracyFloor and accuracyCeiling are the rise and drop
     * rate limits for computeSpeedStep. speedGate, speedDeltaGate and minGapSpeed are the turn
     * angle, the point spacing and the minimum counted speed for detectHeadingChange.
     */
    float accuracyFloor = 5, accuracyCeiling = 5, speedGate = 60, speedDeltaGate = 50, minGapSpeed = 3f;
    int maxAccuracy = 50; float accuracyLimit = 80;
    long hardBrakeCount = 0, accelCount = 0, turnDetections = 0, turnSegmentCount = 0;
    int sampleWindow = 600; int segmentWindow = 200;
    /**
     * curIdx is the slot of the newest sample and nextWriteIdx the slot after it, where the next
     * sample is written. runState 1 marks that resetAll has already cleared the state.
     */
    int nextWriteIdx = 0, curIdx = 0; int runState = 0, lowSpeedFlag = 0; int gpsState = 0; int hasData = 0; long sampleCounter = 0; int saveEnabled = 0;
    long saveTsLast = 0, saveDurationMs = 0, saveMaxMs = 20 * 1000L; long lastSaveTs = 0, lastMultiSaveTs = 0, lastSavedTs = 0;
    long lastSegStartTs = 0, segStartTs = 0; float speedDropThreshold = 0; int peakIdxA = -1, peakIdxB = -1, peakIdxC = -1;
    /**
     * Parallel ring buffers of sampleWindow (600) slots, one sample per index. After the first
     * accepted fix every slot holds data, so backward scans never read unset slots.
     */
    float[] speeds = new float[sampleWindow]; float[] bearings = new float[sampleWindow]; float[] accuracies = new float[sampleWindow];
    double[] lats = new double[sampleWindow]; double[] lons = new double[sampleWindow]; float[] headings = new float[sampleWindow];
    /**
     * timestamps holds fix times and deliveryTs2 holds delivery times. firstTs and firstDelivery
     * mark the trip's first sample, which the backward scans treat as a place to stop.
     */
    long[] timestamps = new long[sampleWindow]; long firstTs = 0; long[] deliveryTs2 = new long[sampleWindow]; long firstDelivery = 0;
    int turnIdx = 0; long[] turnTs = new long[sampleWindow];
    /**
     * Above-threshold speed segments recorded by recordSegmentBoundary. segRunCount counts the
     * samples of the open segment and is 0 between segments.
     */
    long segmentCount = 0, segRunCount = 0; long[] segStarts = new long[segmentWindow], segEnds = new long[segmentWindow];
    int debugOn = 0;
    int smoothingMode = 0; float smoothingFactor = bearingThreshold;
    /**
     * Timeouts in seconds; the setters mirror them in milliseconds in gapTimeoutMs,
     * segmentTimeoutMs and stopTimeoutMs, which the logic reads.
     */
    int stopTimeoutSec = 5 * 60; int gapTimeoutSec = 8; int segmentTimeoutSec = 30; int searchWindowMs = 3000; int minSegmentMs = 750;
    /**
     * Candidate limits. computeAccelMph uses searchWindowMs, minSegmentMs, minSpeedDrop,
     * maxAccuracyLimit and decelThreshold. processSample, updateCache and updateSegmentState use
     * the rest.
     */
    int minSpeedDrop = 15; int minCandidates = 20; int minPeakSpeed = 25; int maxSampleAgeMs = 3000; int maxAccuracyLimit = 50;
    int decelThreshold = -8; int minTurnSpeed = 9; int minCount = 2; int maxGapCount = 10; int maxPeakCount = 60; int maxTsDelta = 8; int maxStopTsDelta = 10;
    int gapTimeoutMs = 8 * 1000; int segmentTimeoutMs = 30 * 1000; int stopTimeoutMs = 300 * 1000;
    float candidateSpeed = 0;
    long segmentStartMs = 0, segmentEndMs = 0;
    /**
     * The open deceleration candidate. It holds slot indices, fix times (candidateStart and
     * candidateEnd) and delivery times (candidateStartTs and candidateEndTs). candidateDeadline is
     * the end delivery time plus segmentTimeoutMs, and candidateEnd above 0 means a candidate
     * exists.
     */
    int candidateStartIdx = 0, candidateEndIdx = 0;
    long candidateStart = 0, candidateEnd = 0, candidateDeadline = 0, candidateStartTs = 0, candidateEndTs = 0;
    /**
     * Counts significant deceleration steps since the last refreshIfActive. An expired candidate
     * is replaced only while this count stays below maxTurnCount.
     */
    int turnCount = 0; int maxTurnCount = 30;
    private int diagPending = 0;
    /**
     * Scan counts of the loops that hit their sampleWindow guard: slot 0 computeMinSlope, 1
     * distanceToSegment, 2 maxSpeedInWindow, 3 findSpeedIndex and 4 maxSpeedBefore. Each
     * updateCache clears them.
     */
    int[] diagCounts = new int[5];
    int pendingFlag = 0;
    int lastCode = 0;

    /**
     * Adds clockOffset in milliseconds. The result is a double, so callers cast it back to long.
     */
    public double toLocalTime(long utcTs) {
        return utcTs + clockOffset;
    }

    /**
     * Reads 1 after a high-speed run has ended, and 0 again from the next accepted sample.
     */
    public int getDropFlag() { return statusFlag; }

    public long getFixTime() { return fixTime; }
    void setFixTime(long v) { fixTime = v; }
    public long getLastTs() { return lastTs; }
    void setLastTs(long v) { lastTs = v; }
    public float getSpeedPeak() { return speedPeak; }
    void setSpeedPeak(float v) { speedPeak = v; }
    public float getSpeedAvg() { return speedAvg; }
    void setSpeedAvg(float v) { speedAvg = v; }
    public float getSpeedMin() { return speedMin; }
    void setSpeedMin(float v) { speedMin = v; }
    public long getDeliveryTs() { return deliveryTs; }
    void setDeliveryTs(long v) { deliveryTs = v; }
    public long getDeliveryLast() { return deliveryLast; }
    void setDeliveryLast(long v) { deliveryLast = v; }
    public float getSpeedRaw() { return speedRaw; }
    void setSpeedRaw(float v) { speedRaw = v; }
    public float getSpeedSmooth() { return speedSmooth; }
    void setSpeedSmooth(float v) { speedSmooth = v; }
    public float getSpeedLow() { return speedLow; }
    void setSpeedLow(float v) { speedLow = v; }
    public long getWindowStart() { return windowStart; }
    void setWindowStart(long v) { windowStart = v; }
    public long getWindowEnd() { return windowEnd; }
    void setWindowEnd(long v) { windowEnd = v; }
    void setWindowHold(long v) { windowHold = v; }
    void setWindowHoldB(long v) { windowHoldB = v; }
    public float getMaxSpeedA() { return maxSpeedA; }
    void setMaxSpeedA(float v) { maxSpeedA = v; }
    void setPeakSpeedB(float v) { peakSpeedB = v; }
    public double getDistanceA() { return distanceA; }
    void setDistanceA(double v) { distanceA = v; }
    public int getCountZ() { return countZ; }
    void setCountZ(int v) { countZ = v; }
    public double getDistanceB() { return distanceB; }
    void setDistanceB(double v) { distanceB = v; }
    public float getAccelStep() { return accelStep; }
    void setAccelStep(float v) { accelStep = v; }
    public float getSpeedHigh() { return speedHigh; }
    void setSpeedHigh(float v) { speedHigh = v; }
    void setSpeedDropThreshold(float v) { speedDropThreshold = v; }

    public void setAccuracyFloor(float v) { accuracyFloor = v; }
    public void setAccuracyCeiling(float v) { accuracyCeiling = v; }
    public void setAccuracyLimit(float v) { accuracyLimit = v; }

    /**
     * distanceTotal sums seconds of samples with speed in 0..1000, so this returns that duration
     * minus the trailing slow run. When the deduction is not smaller than the total, the full
     * total is returned.
     */
    public long getTravelDistance() {
        return distanceTotal > distanceDeducted ? (long) (distanceTotal - distanceDeducted) : (long) distanceTotal;
    }

    /**
     * Applies the same rule to the speed-times-hours sum: the trailing slow run is removed only
     * when that leaves a positive amount.
     */
    public float getSpeedNet() {
        float net = weightedSpeedSum - speedSumDeducted;
        return weightedSpeedSum > speedSumDeducted ? net : weightedSpeedSum;
    }

    public float getMaxSpeed() { return maxSpeed; }

    /**
     * Time-weighted mean computed as the sum of speed times hours over seconds, times 3600.
     * Example: speed 30 held for 3600 s gives 30 / 3600 * 3600 = 30. Returns 0 when either sum is
     * not positive, and caps the result at 1000.
     */
    public float getAverageSpeedMph() {
        float speed = getSpeedNet();
        float distance = getTravelDistance();
        if (speed <= 0 || distance <= 0) return 0;
        float mph = (speed / distance) * 3600;
        return mph > 1000 ? 1000 : mph;
    }

    /**
     * The same mean, taken only over samples at or above bearingThreshold, including those before
     * the trailing slow run.
     */
    public float getSpeedAboveThreshold() {
        if (speedAboveSum <= 0 || speedAboveDist <= 0) return 0;
        float speed = (speedAboveSum / speedAboveDist) * 3600;
        return speed > 1000 ? 1000 : speed;
    }

    /**
     * Seconds spent below speedThreshold (15), less the trailing slow-run seconds when those are
     * smaller.
     */
    public long getDistanceSlow() {
        return stopDistance > distanceDeducted ? (long) (stopDistance - distanceDeducted) : (long) stopDistance;
    }

    /**
     * Sum of speed times hours over every sample above the addSpeedSample limit, across all runs.
     */
    public float getWeightedSpeed() { return accumB; }
    public long getValidCount() { return validCount; }
    public float getWeightedAvgSpeed() { return weightedAvgSpeed; }
    public float getMinSpeed() { return minSpeed; }
    public float getMaxSpeedAll() { return maxSpeedAll; }
    public long getLastSegTs() { return lastSegTs; }
    public double getLastFastLat() { return lastFastLat; }
    public double getLastFastLon() { return lastFastLon; }
    public float getLastFastHeading() { return lastFastHeading; }
    public long getFirstFixTs() { return firstFixTs; }
    public long getFirstFixDelivery() { return firstFixDelivery; }
    public float getFirstSpeed() { return firstSpeed; }
    public double getFirstLat() { return firstLat; }
    public double getFirstLon() { return firstLon; }
    public float getFirstHeading() { return firstHeading; }
    public long getLastFixTsA() { return lastFixTsA; }
    public long getLastFixTsB() { return lastFixTsB; }
    public float getLastSpeedA() { return lastSpeedA; }
    public double getLastLatA() { return lastLatA; }
    public double getLastLonA() { return lastLonA; }
    public float getLastHeadingA() { return lastHeadingA; }

    /**
     * Inclusive sum of sample counts over a bucket range. The bounds may come in either order and
     * are clamped to 0..999.
     */
    public long sumSpeedBuckets(int minIdx, int maxIdx) {
        int lo = minIdx > maxIdx ? maxIdx : minIdx;
        if (lo < 0) lo = 0;
        if (lo > speedBucketCount - 1) lo = speedBucketCount - 1;
        int hi = minIdx > maxIdx ? minIdx : maxIdx;
        if (hi < 0) hi = 0;
        if (hi > speedBucketCount - 1) hi = speedBucketCount - 1;
        long sum = 0;
        for (int i = lo; i <= hi; i++) sum += speedBuckets[i];
        return sum;
    }

    /**
     * Unlike sumSpeedBuckets, the upper bound is exclusive and the millisecond total is floored to
     * whole seconds. Example: range 10..13 with 1500 ms in bucket 10 and 2600 ms in bucket 11
     * gives 4100 / 1000 = 4.
     */
    public long sumDurationBuckets(int minIdx, int maxIdx) {
        int lo = minIdx > maxIdx ? maxIdx : minIdx;
        if (lo < 0) lo = 0;
        if (lo > speedBucketCount - 1) lo = speedBucketCount - 1;
        int hi = minIdx > maxIdx ? minIdx : maxIdx;
        if (hi < 0) hi = 0;
        if (hi > speedBucketCount - 1) hi = speedBucketCount - 1;
        long sum = 0;
        for (int i = lo; i < hi; i++) sum += durationBuckets[i];
        return sum / 1000;
    }

    public long getTotalSpeedBucket() { return sumSpeedBuckets(0, speedBucketCount - 1); }

    public long sumAccBuckets(int minIdx, int maxIdx) {
        int lo = minIdx > maxIdx ? maxIdx : minIdx;
        if (lo < 0) lo = 0;
        if (lo > accBucketCount - 1) lo = accBucketCount - 1;
        int hi = minIdx > maxIdx ? minIdx : maxIdx;
        if (hi < 0) hi = 0;
        if (hi > accBucketCount - 1) hi = accBucketCount - 1;
        long sum = 0;
        for (int i = lo; i <= hi; i++) sum += accBuckets[i];
        return sum;
    }

    public long getTotalAccBucket() { return sumAccBuckets(0, accBucketCount - 1); }

    /**
     * Count-weighted mean accuracy bucket, truncated. Example: 3 samples in bucket 4 and 1 in
     * bucket 8 give (12 + 8) / 4 = 5. With no samples the weighted sum is 0, and 0 is returned.
     */
    public long getMeanAccBucket() {
        long sum = 0;
        long meanAcc = 0;
        int last = accBucketCount - 1;
        for (int i = 0; i <= last; i++) {
            long bucket = accBuckets[i];
            sum += bucket;
            meanAcc += i * bucket;
        }
        return sum > 0 ? (long) ((float) meanAcc / (float) sum) : meanAcc;
    }

    public void setSmoothingMode(int v) { smoothingMode = v; }
    public void setSmoothingFactor(float v) { smoothingFactor = v; }
    public int getSegmentCount() { return (int) segmentCount; }

    /**
     * The index is checked against the recorded segment count, so slots past segmentCount read as
     * 0.
     */
    public long getSegmentStart(int idx) {
        if (idx >= 0 && idx < segmentCount) return segStarts[idx];
        return 0;
    }

    public long getSegmentEnd(int idx) {
        if (idx >= 0 && idx < segmentCount) return segEnds[idx];
        return 0;
    }

    public void setSpeedGate(float v) { speedGate = v; }
    public void setSpeedDeltaGate(float v) { speedDeltaGate = v; }
    public void setMinGapSpeed(float v) { minGapSpeed = v; }
    public void setMaxAccuracy(int v) { maxAccuracy = v; }
    public void setClockOffsetA(double v) { clockOffsetA = v; }
    public void setClockOffset(double v) { clockOffset = v; }
    public void setSaveEnabled(int v) { saveEnabled = v; }
    public long getLastSaveTs() { return lastSaveTs; }
    public long getLastMultiSaveTs() { return lastMultiSaveTs; }
    public long getSaveWindowStart() { return saveWindowStart; }
    public long getSaveWindowEnd() { return saveWindowEnd; }
    public long getSaveLength() { return saveLength; }
    public long getSaveDelivery() { return saveDelivery; }
    /**
     * Allows the next resetAll call to clear everything again.
     */
    public void clearRunState() { runState = 0; }

    // clears all tracking state once; repeated calls do nothing until clearRunState()
    public void resetAll() {
        // Configuration thresholds and clockOffset are not touched by the reset.
        if (runState == 1) return;
        runState = 1;
        gpsState = 0;
        nextWriteIdx = 0;
        curIdx = 0;
        // With hasData at 0, the next accepted fix takes the first-sample path in addSample and
        // refills every ring slot.
        hasData = 0;
        lastSegStartTs = 0;
        segStartTs = 0;
        speedDropThreshold = 0;
        sampleCounter = 0;
        saveEnabled = 0;
        saveDurationMs = 0;
        saveTsLast = 0;
        lastSaveTs = 0;
        lastMultiSaveTs = 0;
        lastSavedTs = 0;
        saveWindowStart = 0;
        saveWindowEnd = 0;
        saveLength = 0;
        saveDelivery = 0;
        peakIdxA = -1;
        peakIdxB = -1;
        peakIdxC = -1;
        fixStartTs = 0;
        lastFixTsC = 0;
        hardBrakeCount = 0;
        accelCount = 0;
        turnDetections = 0;
        turnSegmentCount = 0;
        for (int i = 0; i < sampleWindow; i++) {
            speeds[i] = 0;
            bearings[i] = 0;
            accuracies[i] = 0;
            lats[i] = 0;
            lons[i] = 0;
            headings[i] = 0;
            timestamps[i] = 0;
            deliveryTs2[i] = 0;
            turnTs[i] = 0;
        }
        segmentCount = 0;
        segRunCount = 0;
        for (int i = 0; i < segmentWindow; i++) {
            segStarts[i] = 0;
            segEnds[i] = 0;
        }
        firstTs = 0;
        firstDelivery = 0;
        turnIdx = 0;
        savedTail = 0;
        savedCount = 0;
        savedDuration = 0;
        saveCount = 0;
        for (int i = 0; i < maxSaved; i++) {
            savedStarts[i] = 0;
            savedTs[i] = 0;
            savedSpeeds[i] = 0;
            savedAccuracies[i] = 0;
            savedLats[i] = 0;
            savedLons[i] = 0;
        }
        fixTime = 0;
        deliveryTs = 0;
        lastTs = 0;
        deliveryLast = 0;
        speedAvg = 0;
        speedMin = 0;
        speedPeak = 0;
        speedRaw = 0;
        speedSmooth = 0;
        speedLow = 0;
        windowStart = 0;
        windowEnd = 0;
        windowHold = 0;
        windowHoldB = 0;
        maxSpeedA = 0;
        peakSpeedB = 0;
        distanceA = 0;
        distanceB = 0;
        accelStep = 0;
        speedHigh = 0;
        countZ = 0;
        firstPointLat = 0;
        firstPointLon = 0;
        firstPointHeading = 0;
        lastFastLat = 0;
        lastFastLon = 0;
        lastFastHeading = 0;
        firstPointTs = 0;
        firstPointDelivery = 0;
        lastFastTs = 0;
        lastFastDelivery = 0;
        maxSpeed = 0;
        weightedSpeedSum = 0;
        distanceTotal = 0;
        speedSumDeducted = 0;
        distanceDeducted = 0;
        lastSegTsA = 0;
        lastSegTs = 0;
        speedAboveSum = 0;
        speedAboveDist = 0;
        for (int i = 0; i < speedBucketCount; i++) {
            speedBuckets[i] = 0;
            durationBuckets[i] = 0;
        }
        for (int i = 0; i < accBucketCount; i++) {
            accBuckets[i] = 0;
        }
        sampleCount = 0;
        sampleCountB = 0;
        stopDistance = 0;
        accumA = 0;
        accumB = 0;
        minFilterSpeed = 200;
        maxFilterSpeed = 0;
        statusFlag = 0;
        firstFixTs = 0;
        firstFixDelivery = 0;
        firstSpeed = 0;
        firstBearing = 0;
        firstAccuracy = 0;
        firstLat = 0;
        firstLon = 0;
        firstHeading = 0;
        lastFixTsA = 0;
        lastFixTsB = 0;
        lastSpeedA = 0;
        lastBearing = 0;
        lastAccA = 0;
        lastLatA = 0;
        lastLonA = 0;
        lastHeadingA = 0;
        minSpeed = 200;
        maxSpeedAll = 0;
        validCount = 0;
        weightedAvgSpeed = 0;
    }

    /**
     * Tracks a run of consecutive samples whose speed exceeds speedLimit; addSample passes
     * accuracyLimit, 80 by default. Each run sample adds speed times hours to accumA and accumB,
     * widens the run's minimum and maximum, and refreshes the last-sample copies; the first sample
     * of a run also fills the first fields. A slower sample ends the run, sets statusFlag to 1 and
     * resets the run counters. The published minimum, maximum, count and sum keep the finished
     * run's values until the next run starts.
     */
    void addSpeedSample(long fixTs, long delivery, float speed, float bearing, float accuracy, double lat, double lon, float heading, float speedLimit, long deltaMs) {
        float dtHours = (deltaMs > 0 ? deltaMs : 0) / 3600000f;
        if (dtHours <= 0) dtHours = 0;
        if (speed > speedLimit) {
            long run = ++sampleCount;
            sampleCountB++;
            // Intervals longer than an hour add nothing. Example: speed 90 over 1000 ms adds 90 *
            // (1 / 3600) = 0.025.
            float dtLimited = (dtHours > 0 && dtHours <= 1) ? dtHours : 0;
            float step = speed * dtLimited;
            float runSum = accumA + step;
            accumA = runSum;
            accumB += step;
            if (speed < minFilterSpeed) minFilterSpeed = speed;
            if (speed > maxFilterSpeed) maxFilterSpeed = speed;
            if (run == 1) {
                firstFixTs = fixTs;
                firstFixDelivery = delivery;
                firstSpeed = speed;
                firstBearing = bearing;
                firstAccuracy = accuracy;
                firstLat = lat;
                firstLon = lon;
                firstHeading = heading;
            }
            lastFixTsA = fixTs;
            lastFixTsB = delivery;
            lastSpeedA = speed;
            lastBearing = bearing;
            lastAccA = accuracy;
            lastLatA = lat;
            lastLonA = lon;
            lastHeadingA = heading;
            minSpeed = minFilterSpeed;
            maxSpeedAll = maxFilterSpeed;
            validCount = run;
            weightedAvgSpeed = runSum;
        } else if (sampleCount > 0) {
            statusFlag = 1;
            sampleCount = 0;
            minFilterSpeed = 200;
            maxFilterSpeed = 0;
            sampleCount = 0;
            accumA = 0;
        }
    }

    /**
     * Builds above-threshold segments from consecutive samples. The first fast sample of a run
     * normally opens a new segment at ts. If it arrives less than 3000 ms after the previous
     * segment's end, it reopens that segment instead, and every fast sample moves the end to ts.
     * The first slow sample closes the open segment by advancing segmentCount, and nothing is
     * recorded once 200 segments are closed.
     */
    void recordSegmentBoundary(long ts, float speed, float threshold) {
        if (segmentCount >= segmentWindow) return;

        if (speed > threshold) {
            segRunCount++;
            int idx = (int) segmentCount;
            if (segRunCount == 1) {
                boolean join = false;
                if (idx > 0) {
                    long lastEnd = segEnds[idx - 1];
                    join = ts > lastEnd && ts - lastEnd < 3000;
                }
                if (join) {
                    if (segmentCount > 0) {
                        segmentCount--;
                        idx = (int) segmentCount;
                        // Any value other than 1 keeps the join check from running again during
                        // this run.
                        segRunCount = 10;
                    }
                } else {
                    segStarts[idx] = ts;
                    segEnds[idx] = ts;
                }
            }
            segEnds[idx] = ts;
        } else if (segRunCount > 0) {
            segRunCount = 0;
            segmentCount++;
        }
    }

    /**
     * Validates one fix and appends it to the ring. It rejects a negative speed, accuracy outside
     * 0..maxAccuracy, a zero latitude or longitude, negative times, a fix time not after the
     * previous one, or a jump over maxSampleGapMs. Above speed 5 it also rejects an exact repeat
     * of the previous sample. Returns 0 on rejection, logged when debugOn is 1, and 1 otherwise,
     * including when an exception is caught.
     */
    int addSample(long fixTs, long delivery, float speed, float bearing, float accuracy, double lat, double lon, float heading) {
        try {
            resetAll();
            int prev = curIdx;
            boolean valid = !(speed < 0);
            if (accuracy < 0 || accuracy > maxAccuracy) valid = false;
            if (lat == 0 || lon == 0) valid = false;
            if (fixTs < 0) valid = false;
            if (delivery < 0) valid = false;
            if (valid && hasData != 0) {
                if (fixTs > timestamps[prev]) {
                    if (fixTs - timestamps[prev] > maxSampleGapMs || delivery - deliveryTs2[prev] > maxSampleGapMs) valid = false;
                } else {
                    valid = false;
                }
            }
            int duplicated = 0;
            if (valid && hasData != 0 && speed > 5 && speeds[prev] == speed && bearings[prev] == bearing && accuracies[prev] == accuracy
                    && lats[prev] == lat && lons[prev] == lon && headings[prev] == heading) {
                valid = false;
                duplicated = 1;
            }
            if (!valid) {
                if (debugOn == 1) formatSampleError(fixTs, delivery, speed, bearing, accuracy, lat, lon, heading, duplicated);
                return 0;
            }
            // An accepted sample clears the flag that is set when a high-speed run ends.
            statusFlag = 0;
            // For the first sample, every ring slot gets a copy so that backward scans see a flat
            // history instead of zeros. It also anchors firstTs, the turn search start and the
            // fast-point fields.
            if (hasData == 0) {
                hasData = 1;
                curIdx = 0;
                nextWriteIdx = 1;
                for (int i = 0; i < sampleWindow; i++) {
                    speeds[i] = speed;
                    bearings[i] = bearing;
                    accuracies[i] = accuracy;
                    lats[i] = lat;
                    lons[i] = lon;
                    headings[i] = heading;
                    timestamps[i] = fixTs;
                    deliveryTs2[i] = delivery;
                }
                firstTs = fixTs;
                firstDelivery = delivery;
                lastSegStartTs = delivery;
                speedDropThreshold = 0;
                peakIdxA = -1;
                peakIdxB = -1;
                peakIdxC = -1;
                segStartTs = fixTs;
                fixStartTs = fixTs;
                lastFixTsC = fixTs;
                hardBrakeCount = 0;
                accelCount = 0;
                turnDetections = 0;
                turnSegmentCount = 0;
                firstPointLon = lon;
                firstPointLat = lat;
                firstPointHeading = heading;
                firstPointTs = fixTs;
                firstPointDelivery = delivery;
                lastFastLon = lon;
                lastFastLat = lat;
                lastFastHeading = heading;
                lastFastTs = fixTs;
                lastFastDelivery = delivery;
                weightedSpeedSum = 0;
                maxSpeed = 0;
                // maxSpeed starts at the first speed only when that speed lies in (0, 1000].
                if (speed >= 0 && speed <= 1000 && speed > 0) maxSpeed = speed;
                distanceTotal = 0;
                speedAboveSum = 0;
                speedAboveDist = 0;
                speedSumDeducted = 0;
                distanceDeducted = 0;
                lastSegTsA = 0;
                lastSegTs = 0;
                int speedBucket = (int) speed;
                if (speedBucket < 0) speedBucket = 0;
                if (speedBucket > speedBucketCount - 1) speedBucket = speedBucketCount - 1;
                speedBuckets[speedBucket]++;
                durationBuckets[speedBucket]++;
                int accBucket = (int) accuracy;
                if (accBucket < 0) accBucket = 0;
                if (accBucket > accBucketCount - 1) accBucket = accBucketCount - 1;
                accBuckets[accBucket]++;
            } else {
                // Writes at nextWriteIdx, then compares against the slot before it, which holds
                // the previous accepted sample.
                int writeIdx = nextWriteIdx;
                speeds[writeIdx] = speed;
                bearings[writeIdx] = bearing;
                accuracies[writeIdx] = accuracy;
                lats[writeIdx] = lat;
                lons[writeIdx] = lon;
                headings[writeIdx] = heading;
                timestamps[writeIdx] = fixTs;
                deliveryTs2[writeIdx] = delivery;
                lastFixTsC = fixTs;
                int prevIdx = writeIdx - 1;
                if (prevIdx < 0) prevIdx += sampleWindow;
                // Positive, because addSample has already rejected fix times that do not increase.
                long deltaMs = timestamps[writeIdx] - timestamps[prevIdx];
                float deltaF = deltaMs;
                float deltaHours = deltaF / 3600000f;
                if (deltaHours <= 0) deltaHours = 0;
                float deltaSec = deltaF / 1000;
                if (deltaSec <= 0) deltaSec = 0;
                // Run tracking receives the raw deltaMs, before the histogram substitution below.
                addSpeedSample(fixTs, delivery, speed, bearing, accuracy, lat, lon, heading, accuracyLimit, deltaMs);
                float segmentThreshold = smoothingFactor;
                // Segments are recorded only when smoothingMode is positive, using smoothingFactor
                // (12.427 by default) as the speed threshold.
                if (smoothingMode > 0) recordSegmentBoundary(fixTs, speed, segmentThreshold);
                int bucket = (int) speed;
                if (bucket < 0) bucket = 0;
                if (bucket >= 1000) bucket = 1000;
                if (bucket > speedBucketCount - 1) bucket = speedBucketCount - 1;
                // An interval outside (0, 1 h) is counted as 1000 ms in the duration histogram.
                if (deltaMs <= 0 || deltaMs >= 3600000) deltaMs = 1000;
                speedBuckets[bucket]++;
                durationBuckets[bucket] += deltaMs;
                int accBucket = (int) accuracy;
                if (accBucket < 0) accBucket = 0;
                if (accBucket > accBucketCount - 1) accBucket = accBucketCount - 1;
                accBuckets[accBucket]++;
                if (speed >= 0 && speed <= 1000 && speed > maxSpeed) maxSpeed = speed;
                // Only speeds within 0..1000 enter the time-weighted sums.
                if (speed >= 0 && speed <= 1000) {
                    weightedSpeedSum += speed * deltaHours;
                    distanceTotal += deltaSec;
                }
                // At or above bearingThreshold the fast point moves here and the trailing-slow
                // deductions restart at zero. Below it, the deductions grow and the slow-run
                // histogram collects this interval.
                if (speed >= bearingThreshold) {
                    lastFastLat = lat;
                    lastFastLon = lon;
                    lastFastHeading = heading;
                    lastFastTs = fixTs;
                    lastFastDelivery = delivery;
                    speedSumDeducted = 0;
                    distanceDeducted = 0;
                    lastSegTsA = fixTs;
                    lastSegTs = delivery;
                    lowSpeedFlag = 1;
                } else {
                    speedSumDeducted += speed * deltaHours;
                    distanceDeducted += deltaSec;
                    // The first slow sample after a fast one clears the slow-run histogram, so it
                    // covers only the latest slow run.
                    if (lowSpeedFlag == 1) {
                        for (int i = 0; i < smoothingBuckets; i++) sampleBucketDuration[i] = 0;
                    }
                    sampleBucketDuration[bucket] += deltaMs;
                    lowSpeedFlag = 0;
                }
                if (speed < speedThreshold) stopDistance += deltaSec;
                if (speed >= bearingThreshold && speed <= 1000) {
                    speedAboveSum += speed * deltaHours;
                    speedAboveDist += deltaSec;
                }
                // Both indices advance together, keeping nextWriteIdx one slot after curIdx modulo
                // 600.
                curIdx++;
                if (curIdx >= sampleWindow) curIdx = 0;
                nextWriteIdx++;
                if (nextWriteIdx >= sampleWindow) nextWriteIdx = 0;
            }
            sampleCounter++;
        } catch (Exception error) {
            error.printStackTrace();
        }
        return 1;
    }

    /**
     * Classifies the step from the previous sample to the newest one. The rate is the speed change
     * per second, used only when the interval is 500..3000 ms and both accuracies are within
     * maxAccuracy. A rate above |accelLimit| returns rate * 0.045607 and stores the sample in the
     * fixTime group. A rate below -|brakeLimit| returns the negative scaled value and stores it in
     * the deliveryTs group. Example: 20 to 30 in 1000 ms with limits of 5 gives rate 10 and
     * returns 0.45607; otherwise 0.
     */
    float computeSpeedStep(float accelLimit, float brakeLimit) {
        try {
            resetAll();
            int idx = curIdx;
            float speed = speeds[idx];
            int prevIdx = idx - 1;
            if (prevIdx < 0) prevIdx += sampleWindow;
            float diff = speed - speeds[prevIdx];
            long delivery = deliveryTs2[idx];
            long ts = timestamps[idx];
            long prevTs = timestamps[prevIdx];
            long dt = 1000;
            float acc = accuracies[idx];
            float accMax = Math.max(acc, accuracies[prevIdx]);
            float dtSec;
            if (ts > prevTs) {
                dt = ts - prevTs;
                dtSec = dt / 1000f;
            } else {
                dtSec = 1;
            }
            float accLimit = maxAccuracy;
            boolean dataOk = dt >= 500 && dt <= 3000 && !(accMax > accLimit);
            if (!dataOk) dtSec = 1;
            float rate = 0, accelG = 0, brakeG = 0;
            if (dataOk) {
                rate = diff / dtSec;
                float upper = Math.abs(accelLimit);
                float lower = Math.abs(brakeLimit) * -1f;
                accelG = rate > upper ? rate * 0.045607f : 0;
                brakeG = rate < lower ? 0.045607f * rate : 0;
            }
            // A positive step increments hardBrakeCount and a negative one increments accelCount.
            if (accelG > 0) {
                hardBrakeCount++;
                setFixTime(delivery);
                setLastTs(ts);
                setSpeedAvg(rate);
                setSpeedPeak(speed);
                setSpeedMin(acc);
                return accelG;
            }
            if (brakeG < 0) {
                accelCount++;
                setDeliveryTs(delivery);
                setDeliveryLast(ts);
                setSpeedSmooth(rate);
                setSpeedRaw(speed);
                setSpeedLow(acc);
                return brakeG;
            }
            return 0;
        } catch (Exception error) {
            error.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the newest sample's delivery time when its step rate lies in minRate..maxRate, with
     * the same interval and accuracy checks as computeSpeedStep. If requirePositiveSpeed is 1, the
     * speed must also be above 0. Otherwise, and for the trip's first sample or an exception, it
     * returns 0. Example: 40 to 30 in 1000 ms gives -10, which lies inside -30..-8.
     */
    long findSpeedChangeTs(float maxRate, float minRate, int requirePositiveSpeed) {
        float speed;
        float diff;
        long dt;
        float accMax;
        float dtSec;
        int accLimit;
        long delivery;
        try {
            resetAll();
            int idx = curIdx;
            speed = speeds[idx];
            int prevIdx = idx - 1;
            if (prevIdx < 0) prevIdx += sampleWindow;
            diff = speed - speeds[prevIdx];
            delivery = deliveryTs2[idx];
            long ts = timestamps[idx];
            // The first sample has no real predecessor, because its ring neighbour holds a copy of
            // it.
            if (ts == firstTs) return 0L;
            long prevTs = timestamps[prevIdx];
            dt = 1000;
            accMax = Math.max(accuracies[idx], accuracies[prevIdx]);
            if (ts > prevTs) {
                dt = ts - prevTs;
                dtSec = dt / 1000f;
            } else {
                dtSec = 1;
            }
            accLimit = maxAccuracy;
        } catch (Exception error) {
            error.printStackTrace();
            return 0;
        }
        boolean dataOk = dt >= 500 && dt <= 3000 && !(accMax > accLimit);
        if (!dataOk) dtSec = 1;
        if (dataOk) {
            float rate = diff / dtSec;
            if (rate >= minRate && rate <= maxRate && (requirePositiveSpeed != 1 || speed > 0)) return delivery;
        }
        return 0;
    }

    /**
     * Confirms a sustained speed change. The newest step must first have a rate in -30..maxRate.
     * The scan then walks back pair by pair, with step 0 being the newest pair again, and counts
     * pairs whose rate lies in minRate..maxRate and whose speeds lie in 0..150. When the count
     * reaches requiredSteps, it returns the newest delivery time. It returns 0 on a pair gap over
     * 3000 ms, on reaching the first sample, on a pair at least maxSpanMs older than the newest
     * fix, or after 600 steps.
     */
    long findBackwardSpeedTs(float maxRate, float minRate, long maxSpanMs, int requiredSteps) {
        try {
            resetAll();
            int step = 0;
            if (findSpeedChangeTs(maxRate, -30, 0) <= 0) {
                if (debugOn == 1) {
                    long currentTs = (long) toLocalTime(deliveryTs2[curIdx]);
                    if (currentTs == 1389554003215L) {
                        logEvent("", "===> Not checking specified TS for Multi since speed change at " + currentTs + " is not above " + maxRate);
                    }
                }
                return 0;
            }
            int idx = curIdx;
            long delivery = deliveryTs2[idx];
            long currentTs = timestamps[idx];
            int matches = 0;
            while (true) {
                if (step >= sampleWindow) return 0;
                int scan = idx - step;
                if (scan < 0) scan += sampleWindow;
                int scanPrev = scan - 1;
                if (scanPrev < 0) scanPrev += sampleWindow;
                long t1 = timestamps[scan];
                long t0 = timestamps[scanPrev];
                if (currentTs <= t0) return 0;
                if (t1 > t0 + 3000) return 0;
                if (currentTs - t0 < 0) return 0;
                if (t1 == firstTs) return 0;
                if (currentTs - t1 >= maxSpanMs) return 0;
                float dtSec = 1;
                float accMax = Math.max(accuracies[scan], accuracies[scanPrev]);
                long dt;
                if (t1 > t0) {
                    dt = t1 - t0;
                    dtSec = dt / 1000f;
                } else {
                    dt = 1000;
                }
                float accLimit = maxAccuracy;
                // Pairs that fail the interval or accuracy check are skipped without ending the
                // scan.
                if (dt >= 500 && dt <= 3000 && !(accMax > accLimit)) {
                    float mphA = speeds[scan];
                    float mphB = speeds[scanPrev];
                    if (!(mphA < 0) && !(mphA > 150) && !(mphB < 0) && !(mphB > 150)) {
                        float mphDelta = (mphA - mphB) / dtSec;
                        if (mphDelta >= minRate && mphDelta <= maxRate && ++matches >= requiredSteps) {
                            if (debugOn == 1 && (long) toLocalTime(deliveryTs2[curIdx]) == 1389554003215L) {
                                logEvent("", "fSpeedMPHMinusI: [" + step + "] " + mphA + " DeltaSpeed_MPHperSec_BetweenCurPrev: " + mphDelta
                                        + " nnTDMinusIMsec: " + (long) toLocalTime(t1) + " nnTDMinusI: " + t1 + " nnDeltaTimeMsec: " + dt
                                        + " nNumCandidatesDuringSearchBackWindow: " + matches);
                            }
                            return delivery;
                        }
                        if (debugOn == 1 && (long) toLocalTime(deliveryTs2[curIdx]) == 1389554003215L) {
                            logEvent("", "fSpeedMPHMinusI: [" + step + "] " + mphA + " DeltaSpeed_MPHperSec_BetweenCurPrev: " + mphDelta
                                    + " nnTDMinusIMsec: " + (long) toLocalTime(t1) + " nnTDMinusI: " + t1 + " nnDeltaTimeMsec: " + dt
                                    + " nNumCandidatesDuringSearchBackWindow: " + matches);
                        }
                    }
                }
                step++;
            }
        } catch (Exception error) {
            error.printStackTrace();
            return 0;
        }
    }

    /**
     * Walks back from idx, adding speed * 0.447 * seconds per interval for speeds above
     * minGapSpeed. It returns the older slot of the pair where the total first exceeds
     * minDistance. Example: speed 50 every 1000 ms with minDistance 50 gives totals 22.35, 44.7
     * and 67.05, so the slot three before idx is returned. It returns -1 on a gap outside
     * 500..3000 ms, a pair at or before minTs, a speed outside 0..150, a total over 500, or after
     * 600 steps.
     */
    int findBackwardIndex(int idx, float minDistance, long minTs) {
        try {
            long currentTs = timestamps[idx];
            int step = 0;
            float distance = 0;
            while (true) {
                if (step >= sampleWindow) return -1;
                int scan = idx - step;
                if (scan < 0) scan += sampleWindow;
                int scanPrev = scan - 1;
                if (scanPrev < 0) scanPrev += sampleWindow;
                long currentScanTs = timestamps[scan];
                long prevScanTs = timestamps[scanPrev];
                if (currentTs <= prevScanTs) return -1;
                if (currentScanTs > prevScanTs + 3000) return -1;
                if (prevScanTs <= minTs) return -1;
                long dt = 1000;
                float dtSec = 1;
                if (currentScanTs > prevScanTs) {
                    dt = currentScanTs - prevScanTs;
                    dtSec = dt / 1000f;
                }
                if (dt < 500 || dt > 3000) return -1;
                float speed = speeds[scan];
                if (speed < 0 || speed > 150) return -1;
                // mph to m/s over the sample interval
                if (speed > minGapSpeed) distance += speed * 0.447f * dtSec;
                if (distance < 0 || distance > 500 || scanPrev < 0 || scanPrev > sampleWindow - 1) break;
                if (distance > minDistance) return scanPrev;
                step++;
            }
            return -1;
        } catch (Exception error) {
            error.printStackTrace();
        }
        return -1;
    }

    /**
     * Looks for a turn at a point about segmentDistance back along the path. midA lies that far
     * before the newest sample and midB that far before midA, both after segStartTs. The angle
     * between the lat/lon vectors midB→midA and midA→newest is compared with minAngle. On a hit
     * the three slots are kept and segStartTs moves to midA, so the next turn must use later
     * points. midA's sample is published through the window and speed setters. Returns midA, or
     * -1.
     */
    int detectHeadingChange(float minAngle, float segmentDistance, float minSpeed) {
        try {
            resetAll();
            int end = curIdx;
            long fromTs = segStartTs;
            int midA = findBackwardIndex(end, segmentDistance, fromTs);
            if (midA != -1) {
                int midB = findBackwardIndex(midA, segmentDistance, fromTs);
                if (midB != -1) {
                    double lat1 = lats[midB];
                    double lon1 = lons[midB];
                    double lat2 = lats[midA];
                    double lon2 = lons[midA];
                    double lat3 = lats[end];
                    double lon3 = lons[end];
                    double dx1 = lat2 - lat1;
                    double dy1 = lon2 - lon1;
                    double dx2 = lat3 - lat2;
                    double dy2 = lon3 - lon2;
                    double dot = dx1 * dx2 + dy1 * dy2;
                    double mag1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
                    double mag2 = Math.sqrt(dx2 * dx2 + dy2 * dy2);
                    double angle;
                    if (mag1 != 0 && mag2 != 0) {
                        double cos = dot / (mag1 * mag2);
                        if (cos > 1) cos = 1;
                        // acos gives radians, which are converted to degrees. Example: vectors
                        // (1,0) and (0,1) give a cosine of 0 and an angle of 90.
                        angle = Math.acos(cos < -1 ? -1 : cos) / (float) piValue * 180.0;
                    } else {
                        angle = 0;
                    }
                    if (angle >= minAngle) {
                        peakIdxA = midB;
                        peakIdxB = midA;
                        peakIdxC = end;
                        double cross = (lat2 - lat1) * (lon3 - lon2) - (lon2 - lon1) * (lat3 - lat2);
                        // turn direction: 102 one side, 101 the other, 100 straight
                        setCountZ(cross > 0 ? 102 : cross < 0 ? 101 : 100);
                        lastSegStartTs = deliveryTs2[midA];
                        segStartTs = timestamps[midA];
                        // The turn angle in degrees is published through speedDropThreshold.
                        setSpeedDropThreshold((float) angle);
                        long startDelivery = deliveryTs2[peakIdxB];
                        long endDelivery = deliveryTs2[peakIdxC];
                        long startTs = timestamps[peakIdxB];
                        long endTs = timestamps[peakIdxC];
                        setWindowStart(startDelivery);
                        setWindowEnd(endDelivery);
                        setWindowHold(startTs);
                        setWindowHoldB(endTs);
                        setMaxSpeedA(speeds[peakIdxB]);
                        setPeakSpeedB(accuracies[peakIdxB]);
                        setDistanceA(lats[peakIdxB]);
                        setDistanceB(lons[peakIdxB]);
                        setAccelStep(headings[peakIdxB]);
                        setSpeedHigh(bearings[peakIdxB]);
                        turnDetections++;
                        // turnTs keeps at most 600 turn times, which finalizeTrip uses to trim
                        // turnDetections.
                        if (turnIdx < sampleWindow) {
                            turnTs[turnIdx] = startDelivery;
                            turnIdx++;
                        }
                        return midA;
                    }
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns one field of the newest sample, or of the one before it when previous is non-zero.
     * The first flag equal to 1, in argument order, wins. The delta options subtract the sample
     * before the chosen one, and -999900 means no flag was set.
     */
    float getSampleField(int previous, int wantSpeed, int wantAccuracy, int wantAccuracyDelta, int wantTs, int wantTsDelta, int wantDelivery) {
        try {
            int idx = curIdx;
            if (previous != 0) {
                idx--;
                if (idx < 0) idx += sampleWindow;
            }
            if (wantSpeed == 1) return speeds[idx];
            if (wantAccuracy == 1) return accuracies[idx];
            if (wantAccuracyDelta == 1) {
                int prev = idx - 1;
                if (prev < 0) prev += sampleWindow;
                return accuracies[idx] - accuracies[prev];
            }
            if (wantTs == 1) return timestamps[idx];
            if (wantTsDelta == 1) {
                int prev = idx - 1;
                if (prev < 0) prev += sampleWindow;
                return timestamps[idx] - timestamps[prev];
            }
            if (wantDelivery == 1) return deliveryTs2[idx];
            return -999900;
        } catch (Exception error) {
            error.printStackTrace();
            return -999900;
        }
    }

    public void setGpsState(int v) { gpsState = v; }

    /**
     * Closes the trip at endDelivery. gpsState 1 makes processGpsFix ignore further fixes. Turns
     * at or after endDelivery are taken off turnDetections. Segments are recounted from non-zero
     * starts, so an open segment is included, and those starting before endDelivery are counted
     * and clipped to it. The latest slow run is subtracted from the speed histograms.
     */
    public void finalizeTrip(long endDelivery) {
        setGpsState(1);
        for (int i = 0; i < turnIdx; i++) {
            if (turnTs[i] >= endDelivery && turnDetections > 0) turnDetections--;
        }
        long filled = 0;
        // Counting stops at the first zero start.
        for (int i = 0; i < segStarts.length && segStarts[i] != 0; i++) filled++;
        segmentCount = filled;
        int last = (int) filled - 1;
        // A final segment holding a single sample is stretched to endDelivery.
        if (last >= 0 && segStarts[last] == segEnds[last] && segEnds[last] != 0) {
            segEnds[last] = endDelivery;
        }
        long kept = 0;
        for (int i = 0; i < segmentCount; i++) {
            long start = segStarts[i];
            long end = segEnds[i];
            // Single-point segments are not counted.
            if (start != end) {
                if (start < endDelivery && end <= endDelivery) {
                    kept++;
                } else if (start < endDelivery && end > endDelivery) {
                    kept++;
                    segEnds[i] = endDelivery;
                }
            }
        }
        segmentCount = kept;
        // drop the trailing low-speed phase from the speed histograms
        for (int i = 0; i < smoothingBuckets; i++) {
            // speedBuckets holds counts, so the slow-run milliseconds come off as whole seconds;
            // for example, 4500 ms removes 4.
            speedBuckets[i] = speedBuckets[i] - sampleBucketDuration[i] / 1000;
            durationBuckets[i] -= sampleBucketDuration[i];
        }
    }

    /**
     * Haversine great-circle formula: the central angle between the two points, multiplied by
     * 3958.75 * 1609.
     */
    private double haversineDistance(double lat1, double lon1, double lat2, double lon2) {
        try {
            double dLat = Math.toRadians(lat2 - lat1);
            double dLon = Math.toRadians(lon2 - lon1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 3958.75 * 1609;
        } catch (Exception error) {
            error.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the speed change per second from the previous sample to the newest one. It does so
     * only when that value is at or below decelThreshold (-8 by default), the previous accuracy is
     * within maxAccuracyLimit, the interval lies strictly between minSegmentMs and searchWindowMs,
     * and the previous speed exceeds minSpeedDrop. Example: 40 to 28 in 1000 ms gives -12 * 1000 /
     * 1000 = -12. Otherwise it returns 0.
     */
    private float computeAccelMph() {
        int curIndex = curIdx;
        float curSpeed = speeds[curIndex];
        int prevIndex = curIndex - 1;
        if (prevIndex < 0) prevIndex += sampleWindow;
        float prevSpeed = speeds[prevIndex];
        float speedDelta = curSpeed - prevSpeed;
        long curTs = timestamps[curIndex];
        long prevTs = timestamps[prevIndex];
        // Slot 0 with a zero predecessor time means no earlier sample is present.
        if (curIndex == 0 && prevTs == 0) return 0;
        long deltaTs = curTs - prevTs;
        if (deltaTs == 0) return 0;
        if (accuracies[prevIndex] <= maxAccuracyLimit && deltaTs < searchWindowMs && deltaTs > minSegmentMs && prevSpeed > minSpeedDrop) {
            float accelMph = speedDelta * 1000f / deltaTs;
            if (accelMph <= decelThreshold) return accelMph;
        }
        return 0;
    }

    public long getCurrentTs() { return (long) toLocalTime(timestamps[curIdx]); }
    public long getCurrentDelivery() { return (long) toLocalTime(deliveryTs2[curIdx]); }

    /**
     * Feeds the newest step into the deceleration candidate. A significant step, meaning a
     * non-zero result from computeAccelMph, opens a candidate when none exists. With one open, the
     * step extends it while the previous fix is within gapTimeoutMs of the candidate's start;
     * otherwise it replaces the candidate while turnCount is below maxTurnCount. Nothing happens
     * once the fix time is stopTimeoutMs past the first delivery time if the trip never exceeded
     * minPeakSpeed.
     */
    public void processSample() {
        int currentIdx = curIdx;
        int prevIdx = currentIdx - 1;
        if (prevIdx < 0) prevIdx += sampleWindow;
        long ts = timestamps[currentIdx];
        long tsPrev = timestamps[prevIdx];
        if (ts - firstDelivery >= stopTimeoutMs && maxSpeed < minPeakSpeed) return;
        float step = computeAccelMph();
        boolean significant = step != 0;
        if (hasCandidate() == 1) {
            if (significant) {
                if (tsPrev - candidateStart <= gapTimeoutMs) {
                    extendCandidate(ts, currentIdx, step);
                    turnCount++;
                } else if (turnCount < maxTurnCount) {
                    clearCandidate();
                    setCandidate(tsPrev, ts, prevIdx, currentIdx, step);
                    turnCount++;
                }
            }
        } else if (significant) {
            setCandidate(tsPrev, ts, prevIdx, currentIdx, step);
            turnCount++;
        }
    }

    private void clearDiagnostics() { Arrays.fill(diagCounts, 0); }

    /**
     * Evaluates the open candidate. peakCount is the top speed up to maxSampleAgeMs before the
     * start, startDuration and endDuration are the seconds to the first sample at 0 and at
     * minCount or below, and windowLength is the distance travelled by the deadline. searchResult
     * is the top speed from minTurnSpeed seconds after the start. Without such a sample everything
     * is cleared; otherwise the acceptance checks run, the snapshot is taken, pendingFlag is set,
     * and the working values are cleared when no stop window is held.
     */
    private void updateCache() {
        clearDiagnostics();
        peakCount = (int) maxSpeedBefore(maxSampleAgeMs);
        startDuration = cacheSpeedPoint(0);
        endDuration = cacheNextPoint((float) minCount);
        windowLength = (int) distanceToSegment(candidateDeadline);
        // maxSpeedInWindow returns -1 when no sample lies between that offset and the deadline.
        if ((searchResult = (int) maxSpeedInWindow(minTurnSpeed * 1000, candidateDeadline)) < 0) {
            peakCount = 0;
            startDuration = 0;
            endDuration = 0;
            resetLastState();
            resetCachedState();
            windowLength = 0;
        } else {
            updateSegmentState();
            cachedSlopeMin = computeMinSlope();
            cachedPeakSpeed = peakSpeedInt;
            cachedMaxSpeedBefore = peakCount;
            cachedMaxSpeedAfter = searchResult;
            cachedDistance = windowLength;
            cachedStopSeconds = startDuration;
            cachedSlowSeconds = endDuration;
            cachedSpeedA = (long) toLocalTime(candidateStart);
            cachedSpeedB = (long) toLocalTime(candidateEnd);
            cachedSpeedC = (long) toLocalTime(candidateStartTs);
            cachedSpeedD = (long) toLocalTime(candidateEndTs);
            pendingFlag = 1;
            if (hasSegment() == 0) resetCache();
        }
    }

    /**
     * Returns the steepest drop, as an int speed change per second, over the candidate's steps
     * from its start slot to its end slot. It starts at 0, so rises never count. Example: speeds
     * 30, 20 and 15 at 1000 ms steps give -10 and -5, and the result is -10. A candidate of a
     * single slot returns 0.
     */
    int computeMinSlope() {
        int idx = candidateStartIdx;
        if (idx == candidateEndIdx) return 0;
        int prev = idx;
        int steps = 0;
        int minSlope = 0;
        while (true) {
            // Guards against a walk that never meets the end slot; the step count is kept in
            // diagCounts[0].
            if (steps > sampleWindow) {
                diagCounts[0] = steps;
                return minSlope;
            }
            if (++idx >= sampleWindow) idx = 0;
            float speedDelta = speeds[idx] - speeds[prev];
            int slope = (int) (speedDelta * 1000f / (timestamps[idx] - timestamps[prev]));
            if (minSlope > slope) minSlope = slope;
            int next = idx >= sampleWindow ? 0 : idx;
            steps++;
            if (next == candidateEndIdx) break;
            prev = idx;
            idx = next;
        }
        return minSlope;
    }

    public long getCachedSpeedA() { return cachedSpeedA; }
    public long getCachedSpeedB() { return cachedSpeedB; }
    public long getCachedSpeedC() { return cachedSpeedC; }
    public long getCachedSpeedD() { return cachedSpeedD; }

    /**
     * Finalises an open candidate. It evaluates the candidate with updateCache, drops it, and
     * resets turnCount so that the next deceleration opens a fresh candidate.
     */
    public void refreshIfActive() {
        if (hasCandidate() == 1) {
            updateCache();
            clearCandidate();
            turnCount = 0;
        }
    }

    public long getCachedTime() { return cachedTime; }
    public float getCachedSpeed() { return cachedSpeed; }
    public double getCachedAccuracy() { return cachedAccuracy; }
    public double getCachedLat() { return cachedLat; }
    public double getCachedLon() { return cachedLon; }
    public long getLastTime() { return lastTime; }
    public float getLastSpeed() { return lastSpeed; }
    public double getLastAccuracy() { return lastAccuracy; }
    public double getLastLat() { return lastLat; }
    public double getLastLon() { return lastLon; }
    public long getNextTime() { return nextTime; }
    public double getNextLat() { return nextLat; }
    public double getNextLon() { return nextLon; }
    public double getNextAccuracy() { return nextAccuracy; }
    public float getNextSpeed() { return nextSpeed; }
    public long getPeakTime() { return peakTime; }
    public double getPeakLat() { return peakLat; }
    public double getPeakLon() { return peakLon; }
    public double getPeakAccuracy() { return peakAccuracy; }
    public float getPeakSpeed() { return peakSpeed; }

    /**
     * A stop is accepted when all of these hold: the speed after the window is at most
     * maxGapCount, the distance is at most maxPeakCount, the time to the slow point is
     * 0..maxTsDelta, the time to the full stop is 0..maxStopTsDelta, and the speed before is at
     * least minCandidates. A limit of -1 turns that time check off.
     */
    private void updateSegmentState() {
        if (searchResult <= maxGapCount && windowLength <= maxPeakCount) {
            long slow = endDuration;
            if (slow >= 0 && slow <= maxTsDelta || maxTsDelta == -1) {
                long stop = startDuration;
                if ((stop >= 0 && stop <= maxStopTsDelta || maxStopTsDelta == -1) && peakCount >= minCandidates) {
                    cacheStartPoint();
                    cacheEndPoint();
                    // The stop window spans the candidate's first and last delivery times, floored
                    // at 0. A non-zero end is what hasSegment reports.
                    segmentStartMs = Math.max(0L, candidateStartTs);
                    segmentEndMs = Math.max(0L, candidateEndTs);
                }
            }
        }
    }

    /**
     * Clears the working metrics, the stop window and the four point snapshots. The cached metric
     * fields such as cachedPeakSpeed are kept.
     */
    public void resetCache() {
        peakCount = 0;
        startDuration = 0;
        endDuration = 0;
        windowLength = 0;
        averageG = 0;
        searchResult = 0;
        candidateSpeedSum = 0;
        candidateSpeed = 0;
        segmentStartMs = 0;
        segmentEndMs = 0;
        resetCachedState();
        resetLastState();
        resetPeakState();
        resetNextState();
    }

    /**
     * True once updateSegmentState has accepted a window, until resetCache clears it.
     */
    public int hasSegment() { return segmentEndMs > 0 ? 1 : 0; }
    /**
     * With msec equal to 1 the value is shifted by clockOffset; otherwise the raw delivery time is
     * returned.
     */
    public long getStopStartTs(int msec) { return msec == 1 ? (long) toLocalTime(segmentStartMs) : segmentStartMs; }
    public long getStopEndTs(int msec) { return msec == 1 ? (long) toLocalTime(segmentEndMs) : segmentEndMs; }
    /**
     * candidateStart and candidateEnd are fix times, unlike the delivery-based stop window above.
     */
    public long getCandidateStart(int msec) { return msec == 1 ? (long) toLocalTime(candidateStart) : candidateStart; }
    public long getCandidateEnd(int msec) { return msec == 1 ? (long) toLocalTime(candidateEnd) : candidateEnd; }

    /**
     * Walks forward from the candidate's start slot to the last sample delivered at or before
     * untilDelivery, stopping before the write slot. It returns the haversine distance from the
     * start to that sample, or 0 when no candidate is open.
     */
    private double distanceToSegment(long untilDelivery) {
        if (hasCandidate() == 0) return 0;
        int start = candidateStartIdx;
        int idx = start;
        int last = idx;
        int scan = 0;
        while (deliveryTs2[idx] <= untilDelivery && idx != nextWriteIdx) {
            if (scan > sampleWindow) {
                diagCounts[1] = scan;
                break;
            }
            int next = idx + 1;
            if (next >= sampleWindow) next = 0;
            scan++;
            last = idx;
            idx = next;
        }
        return haversineDistance(lats[start], lons[start], lats[last], lons[last]);
    }

    /**
     * Returns the highest speed among samples from the candidate start forward whose fix time is
     * at least offsetMs after candidateStart, up to untilDelivery. It returns -1 when no sample
     * qualifies and 0 when no candidate is open.
     */
    private float maxSpeedInWindow(int offsetMs, long untilDelivery) {
        if (hasCandidate() == 0) return 0;
        long startTs = candidateStart + offsetMs;
        int idx = candidateStartIdx;
        float best = -1;
        int scan = 0;
        while (deliveryTs2[idx] <= untilDelivery && idx != nextWriteIdx) {
            if (scan > sampleWindow) {
                diagCounts[2] = scan;
                break;
            }
            if (timestamps[idx] >= startTs && speeds[idx] > best) best = speeds[idx];
            idx++;
            if (idx >= sampleWindow) idx = 0;
            scan++;
        }
        return best;
    }

    private void resetPeakState() {
        peakLat = 0;
        peakLon = 0;
        peakAccuracy = 0;
        peakTime = 0;
        peakSpeed = 0;
    }

    private void resetNextState() {
        nextLat = 0;
        nextLon = 0;
        nextAccuracy = 0;
        nextTime = 0;
        nextSpeed = 0;
    }

    private void resetCachedState() {
        cachedLat = 0;
        cachedLon = 0;
        cachedAccuracy = 0;
        cachedSpeed = 0;
        cachedTime = 0;
    }

    private void resetLastState() {
        lastLat = 0;
        lastLon = 0;
        lastAccuracy = 0;
        lastSpeed = 0;
        lastTime = 0;
    }

    /**
     * Stores the first candidate sample at or below speedLimit in the cached fields and returns
     * the whole seconds from the candidate start to it. If no sample is found, it clears the
     * fields and returns -1.
     */
    private long cacheSpeedPoint(float speedLimit) {
        int idx = findSpeedIndex(speedLimit);
        if (idx < 0) {
            resetCachedState();
            return -1;
        }
        cachedLat = lats[idx];
        cachedLon = lons[idx];
        cachedAccuracy = accuracies[idx];
        cachedSpeed = speeds[idx];
        cachedTime = (long) toLocalTime(timestamps[idx]);
        return (timestamps[idx] - candidateStart) / 1000;
    }

    /**
     * Same search as cacheSpeedPoint, but it stores the sample in the last fields.
     */
    private long cacheNextPoint(float speedLimit) {
        int idx = findSpeedIndex(speedLimit);
        if (idx < 0) {
            resetLastState();
            return -1;
        }
        lastLat = lats[idx];
        lastLon = lons[idx];
        lastAccuracy = accuracies[idx];
        lastSpeed = speeds[idx];
        lastTime = (long) toLocalTime(timestamps[idx]);
        return (timestamps[idx] - candidateStart) / 1000;
    }

    /**
     * Walks forward from the candidate start while the speed is above speedLimit. It stops at the
     * newest sample or before a sample delivered after candidateDeadline. Returns that slot if its
     * speed is at or below the limit, else -1, and returns 0 when no candidate is open.
     */
    private int findSpeedIndex(float speedLimit) {
        if (hasCandidate() == 0) return 0;
        int idx = candidateStartIdx;
        int scan = 0;
        while (speeds[idx] > speedLimit) {
            if (scan > sampleWindow) {
                diagCounts[3] = scan;
                break;
            }
            int next = (idx + 1) >= sampleWindow ? 0 : idx + 1;
            if (deliveryTs2[next] > candidateDeadline || idx == curIdx) break;
            scan++;
            idx = next;
        }
        if (speeds[idx] > speedLimit) return -1;
        return idx;
    }

    /**
     * Returns the highest speed from the candidate's start slot backward, over samples no older
     * than lookBackMs before candidateStart. The walk also stops where fix times stop decreasing,
     * such as at the wrap or the first-sample copies, and the sample where it stops is still
     * compared. Example: candidateStart 10000 with 3000 ms sets a floor of 7000.
     */
    private float maxSpeedBefore(int lookBackMs) {
        if (hasCandidate() == 0) return 0;
        int idx = candidateStartIdx;
        float best = speeds[idx];
        long startTs = candidateStart - lookBackMs;
        long prevTs = timestamps[idx];
        // A window reaching before time 0 is clamped so that the zero-time check below can end the
        // walk.
        if (startTs < 0) startTs = 0;
        int scan = 0;
        while (true) {
            if (timestamps[idx] < startTs) return best;
            if (scan > sampleWindow) {
                diagCounts[4] = scan;
                return best;
            }
            if (speeds[idx] > best) best = speeds[idx];
            idx--;
            if (idx < 0) idx += sampleWindow;
            if (startTs == 0 && timestamps[idx] == 0 || prevTs <= timestamps[idx]) break;
            prevTs = timestamps[idx];
            scan++;
        }
        if (speeds[idx] > best) best = speeds[idx];
        return best;
    }

    int hasCandidate() { return candidateEnd > 0 ? 1 : 0; }

    public double getCandidateDeadline() { return toLocalTime(candidateDeadline); }

    /**
     * Returns 1 once after setCandidate or extendCandidate has run, then clears the flag.
     */
    public int consumeDiagFlag() { int v = diagPending; diagPending = 0; return v; }

    /**
     * Opens a candidate over one step. startMs and endMs are fix times, the delivery times come
     * from the slots, and the deadline is the end delivery time plus segmentTimeoutMs (30 s by
     * default). peakSpeedInt snapshots the trip's maximum speed, truncated, and the peak and next
     * points are cleared.
     */
    private void setCandidate(long startMs, long endMs, int startIdx, int endIdx, float decel) {
        diagPending = 1;
        peakSpeedInt = (int) maxSpeed;
        resetPeakState();
        resetNextState();
        candidateStartIdx = startIdx;
        candidateEndIdx = endIdx;
        candidateStart = startMs;
        candidateEnd = endMs;
        candidateStartTs = deliveryTs2[startIdx];
        candidateEndTs = deliveryTs2[endIdx];
        candidateSpeed = decel;
        candidateDeadline = candidateEndTs + segmentTimeoutMs;
    }

    /**
     * Moves the end to the new step, keeps the most negative deceleration, and pushes the deadline
     * to segmentTimeoutMs past the new end.
     */
    private void extendCandidate(long endMs, int endIdx, float decel) {
        diagPending = 1;
        candidateEndIdx = endIdx;
        candidateEnd = endMs;
        candidateEndTs = deliveryTs2[endIdx];
        if (decel < candidateSpeed) candidateSpeed = decel;
        candidateDeadline = candidateEndTs + segmentTimeoutMs;
    }

    private void clearCandidate() {
        candidateStartIdx = 0;
        candidateEndIdx = 0;
        candidateStart = 0;
        candidateEnd = 0;
        candidateStartTs = 0;
        candidateEndTs = 0;
        candidateDeadline = 0;
    }

    /**
     * Copies the candidate's first sample into the peak fields, with its time shifted by
     * clockOffset.
     */
    private void cacheStartPoint() {
        if (hasCandidate() != 1) return;
        int idx = candidateStartIdx;
        if (idx >= 0) {
            peakLat = lats[idx];
            peakLon = lons[idx];
            peakAccuracy = accuracies[idx];
            peakSpeed = speeds[idx];
            peakTime = (long) toLocalTime(timestamps[idx]);
        }
    }

    /**
     * Copies the candidate's last sample into the next fields, with its time shifted by
     * clockOffset.
     */
    private void cacheEndPoint() {
        if (hasCandidate() != 1) return;
        int idx = candidateEndIdx;
        if (idx >= 0) {
            nextLat = lats[idx];
            nextLon = lons[idx];
            nextAccuracy = accuracies[idx];
            nextSpeed = speeds[idx];
            nextTime = (long) toLocalTime(timestamps[idx]);
        }
    }

    /**
     * Entry point for each fix. It does nothing after finalizeTrip. It clears the per-fix event
     * outputs and stores the fix; only an accepted fix goes on to the speed-step check and the
     * turn check. Exceptions are printed and swallowed.
     */
    public void processGpsFix(long fixTs, long delivery, float speed, float bearing, float accuracy, double lat, double lon, float heading) {
        try {
            if (gpsState == 1) return;
            setFixTime(0);
            setLastTs(0);
            setSpeedPeak(0);
            setSpeedAvg(0);
            setSpeedMin(0);
            setDeliveryTs(0);
            setDeliveryLast(0);
            setSpeedRaw(0);
            setSpeedSmooth(0);
            setSpeedLow(0);
            setWindowStart(0);
            setWindowEnd(0);
            setWindowHold(0);
            setWindowHoldB(0);
            setMaxSpeedA(0);
            setPeakSpeedB(0);
            setDistanceA(0);
            setDistanceB(0);
            setSpeedDropThreshold(0);
            lastCode = addSample(fixTs, delivery, speed, bearing, accuracy, lat, lon, heading);
            if (lastCode == 1) {
                // accuracyFloor is the limit for rises and accuracyCeiling the limit for drops, 5
                // each by default.
                float speedStep = computeSpeedStep(accuracyFloor, accuracyCeiling);
                if (speedStep != 0) {
                    if (debugOn == 1) {
                        String gVal = String.format("%.3f", speedStep) + " g";
                        String mphsVal = String.format("%.3f", 9.81f * speedStep * 2.237f) + " Mphs";
                        float curSpeed = getSampleField(0, 1, 0, 0, 0, 0, 0);
                        float prevSpeed = getSampleField(-1, 1, 0, 0, 0, 0, 0);
                        String curSpeedStr = String.format("%.1f", curSpeed);
                        String prevSpeedStr = String.format("%.1f", prevSpeed);
                        float curAcc = getSampleField(0, 0, 1, 0, 0, 0, 0);
                        float prevAcc = getSampleField(-1, 0, 1, 0, 0, 0, 0);
                        String curAccStr = String.format("%.1f", curAcc);
                        String prevAccStr = String.format("%.1f", prevAcc);
                        String accDeltaStr = String.format("%.1f", getSampleField(0, 0, 0, 1, 0, 0, 0));
                        String tsDeltaStr = String.format("%.0f", getSampleField(0, 0, 0, 0, 0, 1, 0));
                        long deliveryLocal = (long) toLocalTime(delivery);
                        long fixLocal = (long) toLocalTime(fixTs);
                        String fixTimeStr = formatTimeOffset(fixTs);
                        String deliveryTimeStr = formatTimeOffset(delivery);
                    }
                }
                // Turn check: an angle of at least speedGate degrees over points spaced
                // speedDeltaGate apart.
                int turnIdxLocal = detectHeadingChange(speedGate, speedDeltaGate, minGapSpeed);
                if (turnIdxLocal > 0 && debugOn == 1) {
                    long startDelivery = deliveryTs2[peakIdxB];
                    long endDelivery = deliveryTs2[peakIdxC];
                    long startTs = timestamps[peakIdxB];
                    long endTs = timestamps[peakIdxC];
                    String startDeliveryStr = formatTimeOffset(startDelivery);
                    String startTsStr = formatTimeOffset(startTs);
                    String speedStr = String.format("%.1f", speeds[turnIdxLocal]);
                    String accuracyStr = String.format("%.1f", accuracies[turnIdxLocal]);
                    long startDeliveryLocal = (long) toLocalTime(startDelivery);
                    long startTsLocal = (long) toLocalTime(startTs);
                    double latTurn = lats[turnIdxLocal];
                    double lonTurn = lons[turnIdxLocal];
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Picks a time to save raw samples after a sharp deceleration. A strong single step, with a
     * rate in -30..-8 and speed above 0, is checked first. Otherwise two pairs within 5000 ms with
     * rates in -30..-5 are needed. The chosen delivery time plus 5000 ms is returned, or 0 when
     * nothing fires or the time equals the last one returned. lastSaveTs and lastMultiSaveTs
     * record it in either case.
     */
    public long checkSaveTrigger() {
        long strongTs = findSpeedChangeTs(-8, -30, 1);
        if (strongTs > 0) {
            long saveTs = strongTs + 5000;
            lastSaveTs = saveTs;
            if (debugOn == 1) {
                long localTs = (long) toLocalTime(saveTs);
                String line = localTs + ", Strong";
                logEvent("SaveRD", line + ", " + formatTimeUtc(localTs));
            }
            if (lastSavedTs == saveTs) return 0;
            lastSavedTs = saveTs;
            return saveTs;
        }
        long multiTs = findBackwardSpeedTs(-5, -30, 5000, 2);
        if (multiTs > 0) {
            long saveTs = multiTs + 5000;
            lastMultiSaveTs = saveTs;
            if (debugOn == 1) {
                long localTs = (long) toLocalTime(saveTs);
                String line = localTs + ", Multi";
                logEvent("SaveRD", line + ", " + formatTimeUtc(localTs));
            }
            if (lastSavedTs == saveTs) return 0;
            lastSavedTs = saveTs;
            return saveTs;
        }
        return 0;
    }

    /**
     * Builds a pending save window and flushes it once deliveryNow reaches its end. The first
     * request sets the end to tsToMsec and the length to saveMaxMs (20 s). Later requests move the
     * end, adding at most 10 s per call and 40 s in total. On flush, copyBufferSamples copies that
     * length ending at the end time, the save fields describe the window, and the pending state
     * clears. Returns the copy status, -8 while waiting, -1 when disabled, and -2..-7 otherwise.
     */
    public long saveRawGps(long tsToMsec, long deliveryNow) {
        try {
            if (saveEnabled == 0) return -1;
            long status = 0;
            if (tsToMsec <= 0) {
                if (debugOn == 1) {
                    logEvent("", "!!!Argument Problem (GpsSave)!!! TS_to_new <= 0 TS_to_new: " + tsToMsec);
                }
                return -2;
            }
            // A request more than gapWindowMs + 1 s (11 s) ahead of deliveryNow is refused.
            if (tsToMsec > gapWindowMs + deliveryNow + 1000) {
                if (debugOn == 1) {
                    logEvent("", "!!!Argument Problem (GpsSave)!!! TS_to_new > TSD_now+" + (gapWindowMs + 1000) / 1000 + "sec TS_to_new: " + tsToMsec + " TSD_now: " + deliveryNow + " deltaSec: " + (tsToMsec - deliveryNow) / 1000);
                }
                return -3;
            }
            if (tsToMsec > 30000000L) {
                if (debugOn == 1) {
                    logEvent("", "!!!Argument Problem (GpsSave)!!! TS_to_new > 10h TS_to_new: " + tsToMsec);
                }
                return -4;
            }
            long bufferTs = saveTsLast;
            // Returns -5 when the same end time is requested again while that end is still ahead
            // of deliveryNow.
            if (deliveryNow < bufferTs && tsToMsec == bufferTs) return -5;
            long bufferDuration = saveDurationMs;
            long windowMs = 40000;
            if (bufferDuration == 0 && bufferTs == 0) {
                saveTsLast = tsToMsec;
                saveDurationMs = saveMaxMs;
            } else {
                // Only one of the two pending values is set, so the state is inconsistent and is
                // discarded.
                if (bufferDuration == 0 || bufferTs == 0) {
                    if (debugOn == 1) {
                        logEvent("", "!!!Sync Problem (GpsSave)!!! nnDurationMSecOfGpsRawSaveBuffer: " + saveDurationMs + " TS_toMSecOfGpsRawSaveBuffer: " + saveTsLast + " TSD_now: " + deliveryNow + " TS_to_new: " + tsToMsec);
                    }
                    saveDurationMs = 0;
                    saveTsLast = 0;
                    return -6;
                }
                // Example: a pending end of 100000 with 20000 ms and a new end of 103000 adds
                // 3000, giving 23000 ms.
                long addedMs = tsToMsec - bufferTs;
                if (addedMs <= 0) addedMs = 0;
                if (addedMs >= 10000) addedMs = 10000;
                saveTsLast = tsToMsec;
                saveDurationMs = bufferDuration + addedMs;
                if (saveDurationMs > 40000) saveDurationMs = 40000;
            }
            long endTs = saveTsLast;
            if (deliveryNow >= endTs && endTs > 0) {
                long duration = saveDurationMs;
                // The window cannot reach before time 0: an end earlier than the length becomes
                // the length when it is at most 40 s.
                if (endTs < duration) {
                    if (endTs <= 40000) windowMs = endTs;
                } else {
                    windowMs = duration;
                }
                status = copyBufferSamples(endTs, windowMs);
                saveWindowEnd = saveTsLast;
                saveLength = windowMs;
                saveWindowStart = saveWindowEnd - windowMs;
                saveDelivery = status;
                if (debugOn == 1) {
                    saveCount++;
                    long localTs = (long) toLocalTime(tsToMsec);
                    long bufferMs = saveDurationMs;
                    long startLocal = localTs - bufferMs;
                    String line = startLocal + ", " + localTs + ", " + bufferMs + ", " + status;
                    logEvent("g_p_s_save_rd", line + ", " + formatTimeUtc(startLocal) + ", " + formatTimeUtc(localTs));
                }
                saveDurationMs = 0;
                saveTsLast = 0;
            }
            if (deliveryNow < saveTsLast) return -8;
            return status;
        } catch (Exception error) {
            error.printStackTrace();
            return -7;
        }
    }

    /**
     * Counts recent samples back from the newest one by delivery time, until their gaps add up to
     * maxSpanMs or the count reaches maxSamples. The count is 2 after the first pair. Example:
     * 1000 ms gaps with maxSpanMs 3000 return 3. It returns the current count at the first sample,
     * at an unset slot or after 600 steps. It returns 0 on times that are not increasing, except
     * that three equal delivery times return the count less 2 when it is above 2.
     */
    public long countSamplesBack(long startTs, long maxSpanMs, long maxSamples) {
        try {
            resetAll();
            int idx = curIdx;
            long now = deliveryTs2[idx];
            int step = 0;
            long result = 0;
            long count = 0;
            long span = 0;
            while (true) {
                if (step >= sampleWindow) return count;
                int scan = idx - step;
                if (scan < 0) scan += sampleWindow;
                int scanPrev = scan - 1;
                if (scanPrev < 0) scanPrev += sampleWindow;
                long currentDelivery = deliveryTs2[scan];
                long prevDelivery = deliveryTs2[scanPrev];
                if (now <= prevDelivery) return result;
                long delta = currentDelivery - prevDelivery;
                if (delta < 0) return result;
                if (currentDelivery == 0 || prevDelivery == 0) return count;
                if (currentDelivery == firstDelivery) return count;
                if (currentDelivery == prevDelivery) {
                    scanPrev--;
                    if (scanPrev < 0) scanPrev += sampleWindow;
                    if (prevDelivery == deliveryTs2[scanPrev]) {
                        if (count > 2) {
                            count -= 2;
                            result = count < 0 ? 0 : count;
                        } else {
                            result = count;
                        }
                        return result;
                    }
                }
                if (currentDelivery <= prevDelivery) delta = 0;
                span += delta;
                if (span >= maxSpanMs) return count;
                if (count == 0) count = 1;
                count++;
                if (count >= maxSamples) return count;
                step++;
                result = 0;
            }
        } catch (Exception error) {
            error.printStackTrace();
            return -200;
        }
    }

    /**
     * Appends the newest samples to the saved store in time order, adding their delivery gaps to
     * savedDuration. The count comes from countSamplesBack: up to 50 samples over windowMs, or
     * over tsToMsec capped at 40 s when that is shorter. Returns the count on success, the number
     * copied when the store fills during the copy, 0 when the batch would not fit, and -100..-103
     * for no samples, bad ranges or errors.
     */
    public long copyBufferSamples(long tsToMsec, long windowMs) {
        try {
            resetAll();
            long tail = savedTail;
            long count = countSamplesBack(tsToMsec, tsToMsec < windowMs ? (tsToMsec > 40000 ? 40000 : tsToMsec) : windowMs, 50);
            if (count <= 0) return -100;
            // Example: newest slot 2 and count 5 give a start of -2 + 600 = 598, so slots 598,
            // 599, 0, 1 and 2 are copied.
            long start = curIdx - count + 1;
            if (start < 0) start += sampleWindow;
            if (start >= 0 && start < sampleWindow) {
                if (count > 0 && count < sampleWindow && count < maxSaved) {
                    if (savedTail + count >= maxSaved) return 0;
                    for (int i = 0; i < count; i++) {
                        long saved = savedCount;
                        if (saved + 1 >= maxSaved) return i;
                        int sampleIdx = (int) start + i;
                        if (sampleIdx >= sampleWindow) sampleIdx -= sampleWindow;
                        int insertIdx = (int) tail + i;
                        if (insertIdx >= maxSaved) return i;
                        savedStarts[insertIdx] = deliveryTs2[sampleIdx];
                        savedTs[insertIdx] = timestamps[sampleIdx];
                        savedSpeeds[insertIdx] = speeds[sampleIdx];
                        savedAccuracies[insertIdx] = accuracies[sampleIdx];
                        savedLats[insertIdx] = lats[sampleIdx];
                        savedLons[insertIdx] = lons[sampleIdx];
                        savedTail = insertIdx + 1;
                        if (savedTail >= maxSaved) return i;
                        int prevSampleIdx = sampleIdx - 1;
                        if (prevSampleIdx < 0) prevSampleIdx += sampleWindow;
                        long cur = deliveryTs2[sampleIdx];
                        long prev = deliveryTs2[prevSampleIdx];
                        if (cur > prev) savedDuration += cur - prev;
                        savedCount = saved + 1;
                    }
                    return count;
                }
                return -102;
            }
            return -101;
        } catch (Exception error) {
            error.printStackTrace();
            return -103;
        }
    }

    /**
     * Rounds half up via Math.round on value * 10^digits. Example: 3.14159 with 2 digits gives
     * 314.159, then 314, then 3.14. Digits outside 1..10 return the value unchanged.
     */
    public double roundTo(float value, int digits) {
        double d = value;
        if (digits > 0 && digits <= 10) {
            try {
                double p = Math.pow(10.0D, digits);
                long rounded = Math.round(d * p);
                return (double) rounded / p;
            } catch (Exception error) {
                error.printStackTrace();
                return d;
            }
        } else return d;
    }

    public long getSavedCount() { return savedCount; }
    public long getSavedDuration() { return savedDuration; }

    /**
     * Indexes are checked against the store's capacity, not savedTail, so unfilled slots read as
     * 0.
     */
    public long getSavedTs(int idx) {
        if (idx < 0 || idx >= maxSaved) return 0;
        return savedTs[idx];
    }

    /**
     * Time gap to the previous saved entry; 0 for the first slot.
     */
    public long getSavedDeltaTs(int idx) {
        if (idx < 0 || idx >= maxSaved) return 0;
        if (idx == 0) return 0;
        return savedTs[idx] - savedTs[idx - 1];
    }

    public long getSavedStart(int idx) {
        if (idx < 0 || idx >= maxSaved) return 0;
        return savedStarts[idx];
    }

    public long getSavedStartDelta(int idx) {
        if (idx < 0 || idx >= maxSaved) return 0;
        if (idx == 0) return 0;
        return savedStarts[idx] - savedStarts[idx - 1];
    }

    public double getSavedSpeed(int idx, int digits) {
        if (idx < 0 || idx >= maxSaved) return 0;
        return roundTo(savedSpeeds[idx], digits);
    }

    public int getSavedAccuracy(int idx) {
        if (idx < 0 || idx >= maxSaved) return 0;
        return (int) savedAccuracies[idx];
    }

    public double getSavedLat(int idx, int digits) {
        if (idx < 0 || idx >= maxSaved) return 0;
        return roundTo((float) savedLats[idx], digits);
    }

    public double getSavedLon(int idx, int digits) {
        if (idx < 0 || idx >= maxSaved) return 0;
        return roundTo((float) savedLons[idx], digits);
    }

    void logEvent(String tag, String message) {
        logSink.writeLine(tag, message);
    }

    /**
     * Lists which field checks from addSample failed and logs them under err_gps_data behind a
     * date prefix. It runs before the new sample is stored, so curIdx still points at the previous
     * one. Returns the message, which stays empty when every listed check passes.
     */
    String formatSampleError(long fixTs, long delivery, float speed, float bearing, float accuracy, double lat, double lon, float heading, int duplicated) {
        boolean valid = true;
        String message = "";
        try {
            if (speed < 0) { valid = false; message += " speed=" + speed; }
            if (accuracy < 0 || accuracy > maxAccuracy) { valid = false; message += " accuracy=" + accuracy; }
            if (lat == 0 || lon == 0) { valid = false; message += " LatLon=" + lat + " " + lon; }
            if (fixTs < 0) { valid = false; message += " fixTime=" + fixTs; }
            if (delivery < 0) { valid = false; message += " DeliveryTime=" + delivery; }
            if (duplicated == 1) { valid = false; message += " DuplicatedSample: DeltaTSToPrevSample=" + (fixTs - timestamps[curIdx]) + " PrevTS=" + timestamps[curIdx] + " CurTS=" + fixTs; }
            if (!valid) {
                String date = formatDateTime(fixTs);
                String ts = fixTs + "" + (long) clockOffset;
                message = date + " (" + ts + ")" + message;
                logEvent("err_gps_data", message);
            }
        } catch (Exception error) { message = "Invalid = NA???"; }
        return message;
    }

    /**
     * Shifts the time by clockOffset and formats it in the fixed GMT+2 zone. Returns an empty
     * string for non-positive input.
     */
    public String formatDateTime(long utcTs) {
        String out = "";
        if (utcTs > 0) {
            out = "Inavlid";
            try {
                long local = utcTs + (long) clockOffset;
                Date date = new Date(local);
                SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
                gmt.setTimeZone(TimeZone.getTimeZone("GMT+2"));
                out = gmt.format(date);
            } catch (Exception ignored) {}
        }
        return out;
    }

    public String formatTimeOffset(long utcTs) {
        String out = "";
        if (utcTs > 0) {
            out = "Inavlid";
            try {
                long local = utcTs + (long) clockOffset;
                Date date = new Date(local);
                SimpleDateFormat gmt = new SimpleDateFormat("HH:mm:ss");
                gmt.setTimeZone(TimeZone.getTimeZone("GMT+2"));
                out = gmt.format(date);
            } catch (Exception ignored) {}
        }
        return out;
    }

    /**
     * Same as formatTimeOffset but without the clockOffset shift.
     */
    public String formatTimeUtc(long utcTs) {
        String out = "";
        if (utcTs > 0) {
            out = "Inavlid";
            try {
                Date date = new Date(utcTs);
                SimpleDateFormat gmt = new SimpleDateFormat("HH:mm:ss");
                gmt.setTimeZone(TimeZone.getTimeZone("GMT+2"));
                out = gmt.format(date);
            } catch (Exception ignored) {}
        }
        return out;
    }

    /**
     * Each timeout setter stores the seconds and the millisecond copy that the logic reads.
     */
    public void setStopTimeout(int v) { stopTimeoutSec = v; stopTimeoutMs = v * 1000; }
    public void setGapTimeout(int v) { gapTimeoutSec = v; gapTimeoutMs = v * 1000; }
    public void setSegmentTimeout(int v) { segmentTimeoutSec = v; segmentTimeoutMs = v * 1000; }
    public void setSearchWindow(int v) { searchWindowMs = v; }
    public void setMinSegmentMs(int v) { minSegmentMs = v; }
    public void setMinSpeedDrop(int v) { minSpeedDrop = v; }
    public void setMinCandidates(int v) { minCandidates = v; }
    public void setMinPeakSpeed(int v) { minPeakSpeed = v; }
    public void setMaxSampleAge(int v) { maxSampleAgeMs = v; }
    public void setMaxAccuracyLimit(int v) { maxAccuracyLimit = v; }
    public void setDecelThreshold(int v) { decelThreshold = v; }
    public void setMinTurnSpeed(int v) { minTurnSpeed = v; }
    public void setMinCount(int v) { minCount = v; }
    public void setMaxGapCount(int v) { maxGapCount = v; }
    public void setMaxPeakCount(int v) { maxPeakCount = v; }
    public void setMaxTsDelta(int v) { maxTsDelta = v; }
    public void setMaxStopTsDelta(int v) { maxStopTsDelta = v; }

    public int getCandidateSpeed() { return (int) candidateSpeed; }
    public int getPeakCount() { return peakCount; }
    public int getSearchResult() { return searchResult; }
    public int getWindowLength() { return windowLength; }
    public long getStartDuration() { return startDuration; }
    public long getEndDuration() { return endDuration; }
    public int getMaxSpeedInt() { return (int) maxSpeed; }

}
