/*
 * Sets the measurement-unit preference only when none is stored yet, so a user's choice is never
 * overwritten. A default configured in app resources takes priority. If that default names no
 * known unit, the device locale's country decides instead.
 */
@file:JvmName("MeasurementUnitKt")

package io.moj.mobile.android.motion.data.model

import android.content.Context

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.os.ResourceUtils

import java.util.Locale

fun Context.initDefaultMeasurementUnit() {
	if (!Preference.MEASUREMENT_UNIT.isSet(this)) {
		// The resource must be exactly "METRIC" or "IMPERIAL_US". Any other value makes fromKey
		// return null and falls through to the locale check.
		MeasurementUnit.fromKey(getString(R.string.app_default_measurement_unit))
				?.also {
					val key = it.key
					Preference.MEASUREMENT_UNIT.setValue(this, key)
				}
				?: run {
					// Detect US users and set measurement units accordingly
					val country = ResourceUtils.getLocale(this).country
					// Only the US maps to imperial. For example, a locale country of "CA" or "GB"
					// gets METRIC.
					if (country == Locale.US.country) {
						Log.i(MeasurementUnit.Companion.TAG, "Detected country $country, setting default units to Imperial US")
						Preference.MEASUREMENT_UNIT.setValue(this, MeasurementUnit.IMPERIAL_US.key)
					} else {
						Log.i(MeasurementUnit.Companion.TAG, "Detected country $country, setting default units to Metric")
						Preference.MEASUREMENT_UNIT.setValue(this, MeasurementUnit.METRIC.key)
					}
				}
	}
}
