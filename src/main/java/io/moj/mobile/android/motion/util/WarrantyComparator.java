/*
 * Orders warranties in ascending order by their months string, read as an integer.
 */
package io.moj.mobile.android.motion.util;

import io.moj.java.sdk.model.values.Warranty;

import java.util.Comparator;

/**
 * Comparator class for Warranty objects.
 */
public class WarrantyComparator implements Comparator<Warranty> {
	@Override
	public int compare(Warranty lhs, Warranty rhs) {
		// A null warranty, null months or unparsable text all count as 0 months, so "abc" sorts
		// together with "0".
		int leftMonths = 0;
		int rightMonths = 0;
		if (lhs != null && lhs.getMonths() != null) {
			try {
				leftMonths = Integer.parseInt(lhs.getMonths());
			} catch (NumberFormatException e) {}
		}
		if (rhs != null && rhs.getMonths() != null) {
			try {
				rightMonths = Integer.parseInt(rhs.getMonths());
			} catch (NumberFormatException e) {}
		}
		return leftMonths - rightMonths;
	}
}
