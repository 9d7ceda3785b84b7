package io.moj.mobile.android.motion.util;

import android.content.Context;

import io.moj.java.sdk.model.enums.DistanceUnit;
import io.moj.java.sdk.model.values.Distance;
import io.moj.java.sdk.model.values.Warranty;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.R;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

public class WarrantyUtils {

	/**
	 * Format warranty for display on-screen
	 *
	 * @param context context used for string resources
	 * @param warranty warranty
	 * @return Formatted warranty
	 */
	public static String getWarrantyTitle(Context context, Warranty warranty) {
		if (warranty == null) return null;

		String formattedWarranty;
		String months = warranty.getMonths();
		String parsedWarrantyString = parseDistanceIntervalString(context,
				warranty.getKm());
		// Months is shown as given, unparsed, while the distance is converted and rounded.
		if (months != null && parsedWarrantyString != null) {
			formattedWarranty = context.getString(
					R.string.car_status_interval_months_or_distance, months,
					parsedWarrantyString);
		} else if (months != null) {
			formattedWarranty = context
					.getString(R.string.car_status_interval_months_only,
							months);
		} else if (parsedWarrantyString != null) {
			formattedWarranty = context
					.getString(R.string.car_status_interval_distance_only,
							parsedWarrantyString);
		} else {
			// Null when neither months nor distance is present, so callers must handle a missing
			// title.
			return null;
		}
		return formattedWarranty;
	}

	/**
	 * Sort a list of warranties by months
	 *
	 * @param warranties Warranty list/
	 */
	public static void sort(List<Warranty> warranties) {
		// Sorts in place in ascending month order; the list must be mutable.
		Collections.sort(warranties, new WarrantyComparator());
	}

	/**
	 * Parse a Double representing kilometers.
	 * @param context context used for unit conversion and string resources
	 * @param kilometers distance in kilometers
	 * @return the formatted distance in the user's unit, or null if kilometers is null
	 */
	private static String parseDistanceIntervalString(final Context context,
													  final Double kilometers) {
		if (kilometers == null) return null;
		
		// Convert kilometers to our unit of choice
		Distance distanceInKilometers = new Distance();
		distanceInKilometers.setDistanceUnit(DistanceUnit.KILOMETERS);
		distanceInKilometers.setValue(kilometers.floatValue());
		// Converted to the user's chosen unit, e.g. 100000 km becomes roughly 62137 when the unit
		// is miles.
		final float value = ((App) context.getApplicationContext())
				.getUnitConversionManager().convert(distanceInKilometers);
		
		final DistanceUnit distanceUnit = ((App) context.getApplicationContext())
				.getUnitConversionManager().getDistanceUnit();

		// Rounded to a whole number and grouped by the device locale, e.g. 62137 becomes "62,137"
		// in English.
		final String distance = NumberFormat.getNumberInstance(
				context.getResources().getConfiguration().locale).format(
				Math.round(value));
		return context.getString(
				R.string.car_status_interval_value_unit,
				distance,
				context.getString(ContentUtils.INSTANCE.getLabel(distanceUnit)));
	}
}
