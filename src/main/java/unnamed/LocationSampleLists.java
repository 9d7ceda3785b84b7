/*
 * Keeps five fixed-capacity lists of location samples. Each list is a set of parallel primitive
 * arrays: the same index across a list's arrays forms one sample, and a count field marks how many
 * slots are live. The add methods append at the count position and drop the sample once the list
 * is full. The getters read by index, with bounds checked against the live count, and the find
 * methods give a position by time. A mode flag lets fill run once until clearMode resets it. Lists
 * A to D share one field layout; list E has stamp, altitude, bias and scale in place of bearing
 * and weight.
 */
package unnamed;

public class LocationSampleLists {
    /**
     * Number of live samples in list A, so valid indexes run from 0 to count - 1. Every A getter
     * and findA use it as the upper bound, and countB to countE play the same role for their own
     * lists.
     */
    int count = 0;

    int countB = 0;

    int countC = 0;

    int countD = 0;

    int countE = 0;

    /**
     * Zero until fill runs, then 1. While it is 1, fill returns at once, and only clearMode sets
     * it back to 0.
     */
    int mode = 0;

    /**
     * Each capacity must stay no larger than the length of its list's arrays, because the add
     * guards compare counts against these fields and then write at the count index. If capacityA
     * were raised to 201, the 201st addA would throw ArrayIndexOutOfBoundsException.
     */
    int capacityA = 200;

    int capacityB = 200;

    int capacityD = 1000;

    int capacityE = 1000;

    int capacityC = 250;

    /**
     * The eight A arrays hold one sample per index and are written together by addA. Keeping their
     * lengths equal to capacityA keeps every A getter and addA in range.
     */
    long[] timeA = new long[200];

    float[] speedA = new float[200];

    float[] accuracyA = new float[200];

    double[] latA = new double[200];

    double[] lonA = new double[200];

    float[] bearingA = new float[200];

    int[] flagsA = new int[200];

    float[] weightA = new float[200];

    long[] timeB = new long[200];

    float[] speedB = new float[200];

    float[] accuracyB = new float[200];

    double[] latB = new double[200];

    double[] lonB = new double[200];

    float[] bearingB = new float[200];

    int[] flagsB = new int[200];

    float[] weightB = new float[200];

    long[] timeD = new long[1000];

    float[] speedD = new float[1000];

    float[] accuracyD = new float[1000];

    double[] latD = new double[1000];

    double[] lonD = new double[1000];

    float[] bearingD = new float[1000];

    int[] flagsD = new int[1000];

    float[] weightD = new float[1000];

    long[] timeC = new long[250];

    float[] speedC = new float[250];

    float[] accuracyC = new float[250];

    double[] latC = new double[250];

    double[] lonC = new double[250];

    float[] bearingC = new float[250];

    int[] flagsC = new int[250];

    float[] weightC = new float[250];

    long[] timeE = new long[1000];

    float[] speedE = new float[1000];

    float[] accuracyE = new float[1000];

    int[] flagsE = new int[1000];

    /**
     * List E stores a long stamp plus altitude, bias and scale doubles in place of bearing and
     * weight. addE writes all ten E arrays at the same index.
     */
    long[] stampE = new long[1000];

    double[] latE = new double[1000];

    double[] lonE = new double[1000];

    double[] altE = new double[1000];

    double[] biasE = new double[1000];

    double[] scaleE = new double[1000];

    /**
     * Returns 0L both for a stored zero and for any index outside 0..count-1, so a caller cannot
     * tell a missing sample from a zero time. With count 3, getTimeA(3) and getTimeA(-1) both give
     * 0L; the other getters follow the same rule with their own zero value.
     */
    public long getTimeA(int index) {
        return (index < 0 || index >= count) ? 0L : timeA[index];
    }

    public long getTimeB(int index) {
        return (index < 0 || index >= countB) ? 0L : timeB[index];
    }

    public long getTimeC(int index) {
        return (index < 0 || index >= countC) ? 0L : timeC[index];
    }

    public long getTimeD(int index) {
        return (index < 0 || index >= countD) ? 0L : timeD[index];
    }

    public float getSpeedA(int index) {
        return (index < 0 || index >= count) ? 0.0f : speedA[index];
    }

    public float getSpeedB(int index) {
        return (index < 0 || index >= countB) ? 0.0f : speedB[index];
    }

    public float getSpeedD(int index) {
        return (index < 0 || index >= countD) ? 0.0f : speedD[index];
    }

    public float getSpeedC(int index) {
        return (index < 0 || index >= countC) ? 0.0f : speedC[index];
    }

    /**
     * Reads the same array with the same bound as getSpeedA, so the two always return equal
     * values.
     */
    public float getSpeedAAlt(int index) {
        return (index < 0 || index >= count) ? 0.0f : speedA[index];
    }

    public float getAccuracyA(int index) {
        return (index < 0 || index >= count) ? 0.0f : accuracyA[index];
    }

    public float getAccuracyC(int index) {
        return (index < 0 || index >= countC) ? 0.0f : accuracyC[index];
    }

    public float getAccuracyD(int index) {
        return (index < 0 || index >= countD) ? 0.0f : accuracyD[index];
    }

    public float getAccuracyB(int index) {
        return (index < 0 || index >= countB) ? 0.0f : accuracyB[index];
    }

    public double getLatB(int index) {
        return (index < 0 || index >= countB) ? 0.0d : latB[index];
    }

    public double getLatA(int index) {
        return (index < 0 || index >= count) ? 0.0d : latA[index];
    }

    public double getLatD(int index) {
        return (index < 0 || index >= countD) ? 0.0d : latD[index];
    }

    public double getLatC(int index) {
        return (index < 0 || index >= countC) ? 0.0d : latC[index];
    }

    public double getLonC(int index) {
        return (index < 0 || index >= countC) ? 0.0d : lonC[index];
    }

    public double getLonA(int index) {
        return (index < 0 || index >= count) ? 0.0d : lonA[index];
    }

    public double getLonB(int index) {
        return (index < 0 || index >= countB) ? 0.0d : lonB[index];
    }

    public double getLonD(int index) {
        return (index < 0 || index >= countD) ? 0.0d : lonD[index];
    }

    /**
     * The bearing arrays hold floats; these getters widen the stored value to double and return
     * 0.0d for an out-of-range index.
     */
    public double getBearingA(int index) {
        return (index < 0 || index >= count) ? 0.0d : bearingA[index];
    }

    public double getBearingB(int index) {
        return (index < 0 || index >= countB) ? 0.0d : bearingB[index];
    }

    public double getBearingD(int index) {
        return (index < 0 || index >= countD) ? 0.0d : bearingD[index];
    }

    public double getBearingC(int index) {
        return (index < 0 || index >= countC) ? 0.0d : bearingC[index];
    }

    public int getFlagsA(int index) {
        return (index < 0 || index >= count) ? 0 : flagsA[index];
    }

    public int getFlagsB(int index) {
        return (index < 0 || index >= countB) ? 0 : flagsB[index];
    }

    public int getFlagsD(int index) {
        return (index < 0 || index >= countD) ? 0 : flagsD[index];
    }

    public int getFlagsC(int index) {
        return (index < 0 || index >= countC) ? 0 : flagsC[index];
    }

    public float getWeightA(int index) {
        return (index < 0 || index >= count) ? 0.0f : weightA[index];
    }

    public float getWeightB(int index) {
        return (index < 0 || index >= countB) ? 0.0f : weightB[index];
    }

    public float getWeightD(int index) {
        return (index < 0 || index >= countD) ? 0.0f : weightD[index];
    }

    public float getWeightC(int index) {
        return (index < 0 || index >= countC) ? 0.0f : weightC[index];
    }

    /**
     * Appends at index count and then increments it, so samples keep insertion order. When count
     * already equals capacityA the call does nothing and gives no signal that the sample was
     * dropped; the 201st call leaves count at 200 and every array unchanged.
     */
    public void addA(long time, float speed, float accuracy, double lat, double lon, float bearing, int flags, float weight) {
        if (count < capacityA) {
            timeA[count] = time;
            speedA[count] = speed;
            accuracyA[count] = accuracy;
            latA[count] = lat;
            lonA[count] = lon;
            bearingA[count] = bearing;
            flagsA[count] = flags;
            weightA[count] = weight;
            count++;
        }
    }

    public void addB(long time, float speed, float accuracy, double lat, double lon, float bearing, int flags, float weight) {
        if (countB < capacityB) {
            timeB[countB] = time;
            speedB[countB] = speed;
            accuracyB[countB] = accuracy;
            latB[countB] = lat;
            lonB[countB] = lon;
            bearingB[countB] = bearing;
            flagsB[countB] = flags;
            weightB[countB] = weight;
            countB++;
        }
    }

    public void addC(long time, float speed, float accuracy, double lat, double lon, float bearing, int flags, float weight) {
        if (countC < capacityC) {
            timeC[countC] = time;
            speedC[countC] = speed;
            accuracyC[countC] = accuracy;
            latC[countC] = lat;
            lonC[countC] = lon;
            bearingC[countC] = bearing;
            flagsC[countC] = flags;
            weightC[countC] = weight;
            countC++;
        }
    }

    public void addD(long time, float speed, float accuracy, double lat, double lon, float bearing, int flags, float weight) {
        if (countD < capacityE) {
            timeD[countD] = time;
            speedD[countD] = speed;
            accuracyD[countD] = accuracy;
            latD[countD] = lat;
            lonD[countD] = lon;
            bearingD[countD] = bearing;
            flagsD[countD] = flags;
            weightD[countD] = weight;
            countD++;
        }
    }

    public long getTimeE(int index) {
        return (index < 0 || index >= countE) ? 0L : timeE[index];
    }

    public float getSpeedE(int index) {
        return (index < 0 || index >= countE) ? 0.0f : speedE[index];
    }

    public float getAccuracyE(int index) {
        return (index < 0 || index >= countE) ? 0.0f : accuracyE[index];
    }

    public int getFlagE(int index) {
        return (index < 0 || index >= countE) ? 0 : flagsE[index];
    }

    public long getStampE(int index) {
        return (index < 0 || index >= countE) ? 0L : stampE[index];
    }

    public double getLatE(int index) {
        return (index < 0 || index >= countE) ? 0.0d : latE[index];
    }

    public double getLonE(int index) {
        return (index < 0 || index >= countE) ? 0.0d : lonE[index];
    }

    public double getBiasE(int index) {
        return (index < 0 || index >= countE) ? 0.0d : biasE[index];
    }

    public double getScaleE(int index) {
        return (index < 0 || index >= countE) ? 0.0d : scaleE[index];
    }

    public double getAltE(int index) {
        return (index < 0 || index >= countE) ? 0.0d : altE[index];
    }

    /**
     * Follows the same append-or-drop rule as addA across list E's ten arrays. Each argument is
     * stored in the array of the same kind at index countE.
     */
    public void addE(long time, float speed, float accuracy, int flags, long stamp, double lat, double lon, double alt, double bias, double scale) {
        if (countE < capacityD) {
            timeE[countE] = time;
            speedE[countE] = speed;
            accuracyE[countE] = accuracy;
            flagsE[countE] = flags;
            stampE[countE] = stamp;
            latE[countE] = lat;
            lonE[countE] = lon;
            altE[countE] = alt;
            biasE[countE] = bias;
            scaleE[countE] = scale;
            countE++;
        }
    }

    /**
     * Scans from the start and returns the first index whose time is strictly greater than the
     * argument, or count if there is none. The result is an insertion point only when timeA is
     * non-decreasing, and addA does not enforce that. With times 10, 20, 20, 30, findA(20) returns
     * 3, findA(40) returns 4, and an empty list returns 0. Cost grows linearly with count.
     */
    public int findA(long time) {
        for (int i = 0; i < count; i++) {
            if (timeA[i] > time) {
                return i;
            }
        }
        return count;
    }

    public int findB(long time) {
        for (int i = 0; i < countB; i++) {
            if (timeB[i] > time) {
                return i;
            }
        }
        return countB;
    }

    public int findC(long time) {
        for (int i = 0; i < countD; i++) {
            if (timeD[i] > time) {
                return i;
            }
        }
        return countD;
    }

    public int findD(long time) {
        for (int i = 0; i < countC; i++) {
            if (timeC[i] > time) {
                return i;
            }
        }
        return countC;
    }

    /**
     * Same strictly-greater linear scan as findA, over timeE and bounded by countE.
     */
    public int findE(long time) {
        for (int i = 0; i < countE; i++) {
            if (timeE[i] > time) {
                return i;
            }
        }
        return countE;
    }

    /**
     * Re-arms fill by clearing the mode guard; it does not touch any list or count.
     */
    public void clearMode() {
        mode = 0;
    }

    /**
     * Runs once until clearMode is called. mode is set before the loops, so later calls return
     * immediately. It writes zeros at each list's current count position, when that list is not
     * full, and does not change any count.
     */
    public void fill() {
        if (mode == 1) {
            return;
        }
        mode = 1;
        // A full list fails the count test before the first pass, so nothing is written past the
        // end of its arrays.
        for (int i = 0; i < capacityA && count < capacityA; i++) {
            timeA[count] = 0L;
            speedA[count] = 0.0f;
            accuracyA[count] = 0.0f;
            latA[count] = 0.0d;
            lonA[count] = 0.0d;
            bearingA[count] = 0.0f;
            flagsA[count] = 0;
            weightA[count] = 0.0f;
        }
        for (int i = 0; i < capacityA && countB < capacityB; i++) {
            timeB[countB] = 0L;
            speedB[countB] = 0.0f;
            accuracyB[countB] = 0.0f;
            latB[countB] = 0.0d;
            lonB[countB] = 0.0d;
            bearingB[countB] = 0.0f;
            flagsB[countB] = 0;
            weightB[countB] = 0.0f;
        }
        for (int i = 0; i < capacityA && countD < capacityE; i++) {
            timeD[countD] = 0L;
            speedD[countD] = 0.0f;
            accuracyD[countD] = 0.0f;
            latD[countD] = 0.0d;
            lonD[countD] = 0.0d;
            bearingD[countD] = 0.0f;
            flagsD[countD] = 0;
            weightD[countD] = 0.0f;
        }
        for (int i = 0; i < capacityA && countC < capacityC; i++) {
            timeC[countC] = 0L;
            speedC[countC] = 0.0f;
            accuracyC[countC] = 0.0f;
            latC[countC] = 0.0d;
            lonC[countC] = 0.0d;
            bearingC[countC] = 0.0f;
            flagsC[countC] = 0;
            weightC[countC] = 0.0f;
        }
        // Zeroes nine of list E's arrays at index countE; altE at that slot keeps its value.
        for (int i = 0; i < capacityA && countE < capacityD; i++) {
            timeE[countE] = 0L;
            speedE[countE] = 0.0f;
            accuracyE[countE] = 0.0f;
            flagsE[countE] = 0;
            stampE[countE] = 0L;
            latE[countE] = 0.0d;
            lonE[countE] = 0.0d;
            biasE[countE] = 0.0d;
            scaleE[countE] = 0.0d;
        }
    }
}
