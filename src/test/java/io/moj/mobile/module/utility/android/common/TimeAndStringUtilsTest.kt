package io.moj.mobile.module.utility.android.common

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TimeAndStringUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun minutesAreWrittenAsHoursAndMinutes() {
        assertEquals("2 hrs", TimeUtils.formatMinutes(context, 120))
        assertEquals("1 hr", TimeUtils.formatMinutes(context, 60))
        // Whole hours use the hr form; a remaining 30 switches to the short "h m" form.
        assertEquals("1h 30m", TimeUtils.formatMinutes(context, 90))
        assertEquals("45 min", TimeUtils.formatMinutes(context, 45))
    }

    @Test
    fun serverTimestampWithOffsetIsReadAsUtcMillis() {
        // 10:00 at -05:00 is 15:00 UTC: 15 × 3,600,000 = 54,000,000 ms past that day's UTC
        // midnight.
        assertEquals(1577890800000L, TimeUtils.convertOffsetTimestampToMillis("2020-01-01T10:00:00-0500"))
        // Unparseable text gives 0, not an exception.
        assertEquals(0L, TimeUtils.convertOffsetTimestampToMillis("yesterday"))
    }

    @Test
    fun quotingAndTitleCase() {
        assertEquals("\"abc\"", StringUtils.quote("abc"))
        assertEquals("abc", StringUtils.unquote("\"abc\""))
        assertEquals("Grand Cherokee", StringUtils.toTitleCase("grand cherokee"))
        // Padded, upper-case "null" text counts as empty.
        assertTrue(StringUtils.isStringNullOrEmpty(" NULL "))
        assertFalse(StringUtils.isStringNullOrEmpty("a"))
    }
}
