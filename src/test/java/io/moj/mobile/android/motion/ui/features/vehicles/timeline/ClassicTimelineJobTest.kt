package io.moj.mobile.android.motion.ui.features.vehicles.timeline

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.ShadowBrandResources
import io.moj.mobile.android.motion.ui.saveScreen
import io.moj.mobile.android.motion.ui.shared.TwoOptionBottomSheetFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowBrandResources::class])
class ClassicTimelineJobTest : VehicleDataRun() {

    @After
    fun brandAsBuilt() = ShadowBrandResources.booleans.clear()

    private fun RecyclerView.rows() = apply { measure(0, 0); layout(0, 0, 1000, 6000) }.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /** The trip is listed; a date range applied offers its export, e-mailed as CSV. */
    @Test
    fun theClassicTimelineListsATripAndEmailsTheFilteredRangeAsCsv() {
        // a brand without business expensing: home's timeline tab is the classic timeline
        ShadowBrandResources.booleans[R.bool.timeline_business_expensing_enabled] = false
        val now = System.currentTimeMillis()
        // an hour ago, or the day's start if that is later: the filter's range begins on the day the vehicle was made, today
        val start = maxOf(now - 3_600_000, DateTime(now).withTimeAtStartOfDay().millis)
        setup("trips", """{"IMEI":"$IMEI","StartTimestamp":$start,"EndTimestamp":${(start + now) / 2},"Tags":["business"]}""")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<BottomNavigationView>(R.id.layout_tabs)
        waitFor { tabs.menu.findItem(R.id.action_timeline) }
        tabs.selectedItemId = R.id.action_timeline
        val row = waitFor { home.findViewById<RecyclerView>(R.id.recycler_view)?.rows()?.firstOrNull { it.findViewById<TextView>(R.id.from_place) != null } }
        // the trip was reported without a start address: the row says so
        assertEquals(home.getString(R.string.unknown_location), row.findViewById<TextView>(R.id.from_place).text.toString())
        // the trip the server holds tagged business has its box ticked
        assertTrue(row.findViewById<CheckBox>(R.id.markAsBusinessCheckBox).isChecked)
        val timeline = home.supportFragmentManager.fragments.filterIsInstance<CarTimelineFragment>().single().requireView()
        assertEquals("Timeline", timeline.findViewById<TextView>(R.id.txt_subtitle).text.toString())

        home.findViewById<View>(R.id.btn_filter).performClick()
        waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val export = waitFor { home.findViewById<View>(R.id.btn_export_result).takeIf { it.isShown && it.isEnabled } }
        home.saveScreen("classic-timeline")
        export.performClick()
        val sheet = waitFor { home.supportFragmentManager.fragments.filterIsInstance<TwoOptionBottomSheetFragment>().firstOrNull()?.dialog }
        sheet.findViewById<View>(R.id.btn_option_one).performClick()

        val outbox = waitFor {
            OkHttpClient().newCall(Request.Builder().url("$base/setup/outbox").build()).execute().use { it.body()!!.string() }
                .takeIf { it.contains("trip-export") }
        }
        assertTrue(outbox, outbox.contains("\"trips\":1") && outbox.contains("\"format\":\"csv\""))
    }
}
