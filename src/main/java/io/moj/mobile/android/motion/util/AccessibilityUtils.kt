package io.moj.mobile.android.motion.util

object AccessibilityUtils {
	/**
	 * Combine multiple strings to build a content description for an Accessible resource.
	 * Null strings are skipped, line breaks inside a string become spaces and the strings
	 * are joined with new lines.
	 */
	fun processStringsForContentDescription(vararg str: String?): String {
		// Example: ("Speed", null, "60\nkm/h") gives "Speed\n60 km/h", and no arguments give an
		// empty string.
		return str.filterNotNull().map { it.replace("\n", " ") }.joinToString(separator = "\n")
	}
}
