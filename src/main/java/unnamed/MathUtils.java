package unnamed;

import android.os.SystemClock;

import java.util.LinkedList;

public class MathUtils {

	/**
	 * Scans indices from start up to end, exclusive. Because max starts at 0, an all-negative
	 * range returns 0.
	 */
	public static double maxInRange(LinkedList<Double> list, int start, int end) {
		double max = 0;
		for (int i = start; i < end; i++) {
			max = (list.get(i) > max) ? list.get(i) : max;
		}

		return max;
	}

	/**
	 * Takes the largest level, never below 1, and maps 1, 2, 4 and 8/16 to 1 through 4. Any other
	 * maximum, such as 3 or 32, gives 1.
	 */
	public static int resolveRateLevel(int[] levels) {
		int maxLevel = 1;
		for (int level : levels) {
			maxLevel = (level > maxLevel) ? level : maxLevel;
		}

		switch (maxLevel) {
			case 1: return 1;
			case 2: return 2;
			case 4: return 3;
			case 8:
			case 16: return 4;
			default: return 1;
		}
	}

	/**
	 * Expects ascending values and finds the index closest to target. Ties go right: for [10, 20]
	 * and target 15, the distances are equal, lo becomes 1, and 1 is returned.
	 */
	public static int binarySearchNearest(LinkedList<Long> arr, long target) {
		int hi = arr.size() - 1;

		if (hi < 0) {
			throw new IllegalArgumentException("The array cannot be empty");
		}

		int lo = 0;
		while (lo < hi) {
			final int mid = (lo + hi) / 2;
			if (Math.abs(arr.get(mid) - target) < Math.abs(arr.get(mid + 1) - target)) {
				hi = mid;
			} else {
				lo = mid + 1;
			}
		}

		return hi;
	}

	/**
	 * Starts at 1 and adds each recognized flag, counting duplicates again: {2, 2} gives 5 and {4,
	 * 16} gives 21. Other values add nothing.
	 */
	public static int sumBitFlags(int[] flags) {
		int result = Integer.parseInt("00000001", 2);
		for (int flag : flags) {
			switch (flag) {
				case 2: result += Integer.parseInt("00000010", 2); break;
				case 4: result += Integer.parseInt("00000100", 2); break;
				case 8: result += Integer.parseInt("00001000", 2); break;
				case 16: result += Integer.parseInt("00010000", 2); break;
			}
		}

		return result;
	}

	public static float[] cloneFloats(float[] values) {
		float[] copy = new float[values.length];
		System.arraycopy(values, 0, copy, 0, values.length);

		return copy;
	}

	/**
	 * Divides nanoseconds by 1,000,000 to get milliseconds, then adds the TimeReference wall
	 * offset.
	 */
	public static long nanosToTimestamp(long nanos) {
		return (nanos / 1000000) + getTimeOffset();
	}

	public static long currentTimestamp() {
		return getTimeOffset() + SystemClock.elapsedRealtime();
	}

	/**
	 * Applies the decoded time delta to lastAdjusted, then adds the offset. For example, decoded
	 * 1500, lastDecoded 1000 and lastAdjusted 200 give offset + 700.
	 */
	public static long offsetTimestamp(long decodedTimestamp, long lastDecoded, long lastAdjusted) {
		return getTimeOffset() + ((decodedTimestamp - lastDecoded) + lastAdjusted);
	}

	public static long getTimeOffset() {
		return TimeReference.getInstance().getWallOffset();
	}

	public static float toGForce(float accMs) {
		// Divides by standard gravity, so 9.80665 m/s² is 1 g.
		return accMs / 9.80665f;
	}

	public static float mpsToMph(float mps) {
		return mps * 2.23694f;
	}

	public static float mpsToKmh(float mps) {
		return mps * 3.6f;
	}
}
