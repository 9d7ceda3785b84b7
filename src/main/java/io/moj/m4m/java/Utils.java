package io.moj.m4m.java;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by the message builders.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Formats epoch seconds as an ISO 8601 UTC time, e.g. 0 gives "1970-01-01T00:00:00Z".
     */
    public static String getFormattedTime(long timeInSeconds) {
        // A new format per call, since SimpleDateFormat isn't thread-safe; Locale.US keeps ASCII
        // digits on any device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeInSeconds * 1000L));
    }

    /**
     * A carrier name is correct when it holds more than white space.
     */
    public static boolean isCarrierNameCorrect(String carrierName) {
        // Null, empty and blank names such as "  " are rejected.
        return carrierName != null && !carrierName.trim().isEmpty();
    }
}
