package io.moj.mobile.android.motion.ui.features.vehicles.businessExpensing

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.EditTextDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The business-trip purpose list returns the tapped purpose; a blank custom purpose is refused. */
@RunWith(RobolectricTestRunner::class)
class TripTypeSelectionJobTest {

    class Opener : Fragment() {
        val results = mutableListOf<Triple<Int, Int?, String?>>()
        @Suppress("OVERRIDE_DEPRECATION")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            results += Triple(resultCode, data?.getIntExtra(TripTypeSelectionFragment.RESULT_BUSINESS_TRIP_PURPOSE, -9),
                data?.getStringExtra(TripTypeSelectionFragment.RESULT_BUSINESS_TRIP_PURPOSE_CUSTOM))
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tapPurpose(dialog: TripTypeSelectionFragment, purpose: BusinessTripPurpose) {
        val list = dialog.dialog!!.findViewById<RecyclerView>(R.id.list)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // row 0 is the header
        list.findViewHolderForAdapterPosition(purpose.ordinal + 1)!!.itemView.performClick()
        idle()
    }

    private fun editText(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { editText(g.getChildAt(it)) }.firstOrNull() }

    @Test
    fun tappedPurposeReturnsAndBlankCustomPurposeIsRefused() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get().apply { setTheme(R.style.BrandTheme_Branded) }
        controller.setup()
        val opener = Opener()
        activity.supportFragmentManager.beginTransaction().add(opener, "opener").commitNow()
        fun open() = TripTypeSelectionFragment.build(opener, 5).also { it.show(activity.supportFragmentManager, "trip"); idle() }

        tapPurpose(open(), BusinessTripPurpose.MEETING)
        assertEquals(listOf(Triple(Activity.RESULT_OK, BusinessTripPurpose.MEETING.ordinal, null)), opener.results)

        tapPurpose(open(), BusinessTripPurpose.CUSTOM)
        val prompt = activity.supportFragmentManager.findFragmentByTag(EditTextDialogFragment.TAG) as EditTextDialogFragment
        val ok = (prompt.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        ok.performClick(); idle()
        assertEquals(1, opener.results.size)
        assertEquals(true, prompt.dialog!!.isShowing)

        editText(prompt.dialog!!.window!!.decorView)!!.setText("Trade fair")
        ok.performClick(); idle()
        assertEquals(Triple(Activity.RESULT_OK, BusinessTripPurpose.CUSTOM.ordinal, "Trade fair"), opener.results[1])
    }
}
