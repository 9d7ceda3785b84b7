package io.moj.mobile.android.motion.ui.features.vehicles.glovebox

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Document
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GloveboxJobsTest : VehicleDataRun() {

    private fun RecyclerView.rowText(position: Int, id: Int): String? {
        measure(0, 0); layout(0, 0, 1000, 4000)
        return findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text?.toString()
    }

    @Test
    fun theGloveboxTabListsCategoriesAndACategoryListsItsStoredDocuments() {
        client.gloveboxApi!!.postDocument(Document(assetIds = listOf(vehicle.id), name = "Policy 42", type = "VehicleInsurance")).execute()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<BottomNavigationView>(R.id.layout_tabs)
        waitFor { tabs.menu.findItem(R.id.action_glovebox) }
        tabs.selectedItemId = R.id.action_glovebox

        val categories = waitFor { home.findViewById<RecyclerView>(R.id.recycler)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        assertEquals(home.getString(R.string.glovebox_category_title_insurance), categories.rowText(0, R.id.title))
        categories.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val opened = waitFor { startedFrom(home, GloveBoxActivity::class.java) }
        val glovebox = Robolectric.buildActivity(GloveBoxActivity::class.java, opened).setup().get()
        val documents = waitFor { glovebox.findViewById<RecyclerView>(R.id.list)?.takeIf { it.rowText(0, R.id.title) == "Policy 42" } }
        assertEquals(1, documents.adapter!!.itemCount)
    }

    @Test
    fun aStoredDocumentOpensWithItsDetails() {
        client.gloveboxApi!!.postDocument(Document(assetIds = listOf(vehicle.id), name = "Policy 42", type = "VehicleInsurance", notes = "Renews in May")).execute()
        val glovebox = Robolectric.buildActivity(GloveBoxActivity::class.java,
            GloveBoxActivity.newIntent(app, vehicle.id, "Blue car", io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory.INSURANCE)).setup().get()
        val documents = waitFor { glovebox.findViewById<RecyclerView>(R.id.list)?.takeIf { it.rowText(0, R.id.title) == "Policy 42" } }
        documents.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val details = waitFor { glovebox.findViewById<RecyclerView>(R.id.list_menu)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        details.measure(0, 0); details.layout(0, 0, 1000, 6000)
        val texts = (0 until details.childCount).flatMap { row ->
            listOf(R.id.title, R.id.text, R.id.label).mapNotNull { details.getChildAt(row).findViewById<TextView>(it)?.text?.toString() }
        }
        assertEquals(true, texts.contains("Renews in May"))
    }
}
