package io.moj.mobile.android.motion.helper

import android.content.Intent
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.DatePickerDialogFragment
import io.moj.mobile.android.motion.ui.shared.TimePickerDialogFragment
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Date/time range picking: the four chained pickers end in one start and duration. */
@RunWith(RobolectricTestRunner::class)
class DateTimeRangePickerTest {

    /**
     * Results from the picker dialogs come back through this fragment's onActivityResult, which
     * hands them to the helper.
     */
    class Host : Fragment() {
        lateinit var helper: DateTimeRangePickerHelper
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
            helper.onActivityResult(requestCode, resultCode, data)
    }

    @Test
    fun pickingStartDateTimeThenEndDateTimeGivesStartAndDuration() {
        // The theme is set before create(), so it is already in place when the activity builds its
        // views.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).also { it.get().setTheme(R.style.BrandTheme_Branded) }
            .create().start().resume().get()
        val host = Host()
        // commitNow attaches the host before the helper is given it.
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        host.helper = DateTimeRangePickerHelper(activity.supportFragmentManager, host)
        var picked: Pair<Long, Long>? = null
        var cancelled = 0
        host.helper.listener = object : DateTimeRangePickerHelper.OnDateTimeRangeSelectedListener {
            override fun getStartTitleProvider() = null
            override fun getEndTitleProvider() = null
            override fun onDateTimeRangeSelected(startTimestampInMillis: Long, durationInMillis: Long) {
                picked = startTimestampInMillis to durationInMillis
            }
            override fun onStartDateCancelled() { cancelled++ }
        }

        val now = DateTime(2026, 3, 10, 9, 0)
        // Starts from 09:00 on 10 March with a window of 3 × 3,600,000 = 10,800,000 ms for the
        // end.
        host.helper.requestDateTimeRange(now.millis, 3 * 3_600_000L)
        // DatePicker months are zero-based, so 2 here is March and this picks 12 March.
        date("TAG_START_DATE_PICKER").onDateSet(DatePicker(activity), 2026, 2, 12)
        time("TAG_START_TIME_PICKER").onTimeSet(TimePicker(activity), 10, 0)
        date(DateTimeRangePickerHelper.TAG_END_DATE_PICKER).onDateSet(DatePicker(activity), 2026, 2, 12)
        // an end outside the window (start .. start + 3 h) asks again instead of finishing
        time(DateTimeRangePickerHelper.TAG_END_TIME_PICKER).onTimeSet(TimePicker(activity), 15, 0)
        assertEquals(null, picked)
        time(DateTimeRangePickerHelper.TAG_END_TIME_PICKER).onTimeSet(TimePicker(activity), 12, 30)

        // The start is 10:00 on 12 March. The end at 12:30 is 2.5 h later: 2.5 × 3,600,000 =
        // 9,000,000 ms.
        assertEquals(DateTime(2026, 3, 12, 10, 0).millis to 9_000_000L, picked)
        assertEquals(0, cancelled)
    }

    private lateinit var activity: FragmentActivity

    private fun date(tag: String) = shown(tag) as DatePickerDialogFragment

    private fun time(tag: String) = shown(tag) as TimePickerDialogFragment

    private fun shown(tag: String): Fragment {
        // Each picker is shown through a fragment transaction. Idling the main looper lets it run,
        // so the tag can be found.
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentByTag(tag)!!
    }
}
