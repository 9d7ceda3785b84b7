/*
 * Stand-in for the vendor client library io.moj.java.sdk (time helpers); written from the app's calls.
 */
package io.moj.java.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** ISO-8601 (UTC) timestamps and .NET-style time spans of the REST API. */
public final class TimeUtils {
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"};

    private TimeUtils() {
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    /** "2020-01-31T10:00:00.000Z" to epoch millis; null when null or not a timestamp. */
    public static Long convertTimestampToMillis(String timestamp) {
        if (timestamp == null || timestamp.isEmpty()) return null;
        for (String pattern : PATTERNS) {
            try {
                return format(pattern).parse(timestamp).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    /** Epoch millis to "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" (UTC); null gives null. */
    public static String convertMillisToTimestamp(Long millis) {
        if (millis == null) return null;
        return format(PATTERNS[0]).format(new Date(millis));
    }

    /** A duration in millis as a time span "d.hh:mm:ss" ("hh:mm:ss" under a day); null gives null. */
    public static String convertMillisToTimespan(Long millis) {
        if (millis == null) return null;
        long seconds = millis / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60);
        return days > 0 ? days + "." + time : time;
    }
}
