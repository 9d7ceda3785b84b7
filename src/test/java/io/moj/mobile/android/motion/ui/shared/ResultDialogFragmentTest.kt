package io.moj.mobile.android.motion.ui.shared

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import io.moj.mobile.android.motion.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dialogs' contract: a button's result reaches the fragment that opened the dialog; a cancel reports RESULT_CANCELED. */
@RunWith(RobolectricTestRunner::class)
class ResultDialogFragmentTest {

    /**
     * Keeps each result as (request code, result code) in arrival order.
     */
    class Opener : Fragment() {
        val results = mutableListOf<Pair<Int, Int>>()
        @Suppress("OVERRIDE_DEPRECATION")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            results += requestCode to resultCode
        }
    }

    @Test
    fun buttonResultReachesTheOpenerAndCancelReportsCanceled() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup, so the AppCompat dialog finds the app's theme attributes.
        val activity = controller.get().apply { setTheme(R.style.BrandTheme_Branded) }
        controller.setup()
        val opener = Opener()
        // commitNow attaches the opener before it becomes the dialog's target.
        activity.supportFragmentManager.beginTransaction().add(opener, "opener").commitNow()
        fun ask() = AlertDialogFragment.Builder(activity).message("Sign out?").positiveButton("Yes")
            .negativeButton("No").target(opener, 7).build()
            .also { it.show(activity.supportFragmentManager, "dialog") }

        (ask().dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The result is delivered by a posted task, so the looper runs before the second dialog is
        // opened.
        shadowOf(Looper.getMainLooper()).idle()
        ask().dialog!!.cancel()
        shadowOf(Looper.getMainLooper()).idle()

        // The positive button reports its button constant BUTTON_POSITIVE (-1, equal to
        // RESULT_OK). A cancel reports RESULT_CANCELED (0).
        assertEquals(listOf(7 to DialogInterface.BUTTON_POSITIVE, 7 to Activity.RESULT_CANCELED), opener.results)
    }
}
