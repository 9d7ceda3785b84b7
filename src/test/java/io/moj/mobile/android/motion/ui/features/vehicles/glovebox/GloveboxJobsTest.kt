package io.moj.mobile.android.motion.ui.features.vehicles.glovebox

import android.accounts.AbstractAccountAuthenticator
import android.accounts.AccountManager
import android.app.Activity
import android.graphics.Color
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.moj.mobile.android.motion.AppStartTest
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.model.Document
import io.moj.mobile.android.motion.service.auth.MojioAccountAuthenticatorService
import io.moj.mobile.android.motion.ui.features.vehicles.VehicleDataRun
import io.moj.mobile.android.motion.ui.home.HomeActivity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.authentication.GloveBoxAuthenticationActivity
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategoriesModalFragment
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.colourBeside
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategoriesFragment
import io.moj.mobile.android.motion.ui.saveScreen
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class GloveboxJobsTest : VehicleDataRun() {

    private fun RecyclerView.rowText(position: Int, id: Int): String? {
        measure(0, 0); layout(0, 0, 1000, 4000)
        return findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text?.toString()
    }

    /** The glovebox asks first for the PIN texted to the account's phone; a wrong one is refused. The opener gets the result. */
    private fun passPin(opener: Activity, wrongFirst: Boolean = false) {
        val started = waitFor { shadowOf(opener).nextStartedActivityForResult }
        assertEquals(GloveBoxAuthenticationActivity::class.java.name, started.intent.component!!.className)
        val auth = Robolectric.buildActivity(GloveBoxAuthenticationActivity::class.java, started.intent).setup().get()
        val pin = waitFor { JSONArray(OkHttpClient().newCall(Request.Builder().url("$base/setup/outbox?kind=pin").build()).execute().use { it.body()!!.string() })
            .takeIf { it.length() > 0 }?.let { it.getJSONObject(it.length() - 1).getString("data") } }
        val field = auth.findViewById<EditText>(R.id.pin)
        if (wrongFirst) {
            field.setText(if (pin == "1111") "2222" else "1111")
            shadowOf(auth).clickMenuItem(R.id.verify)
            val error = waitFor { auth.findViewById<TextView>(R.id.error).takeIf { it.isShown } }
            auth.saveScreen("glovebox_pin_wrong")
            assertEquals(auth.getString(R.string.glovebox_two_factor_error), error.text.toString())
        }
        field.setText(pin)
        shadowOf(auth).clickMenuItem(R.id.verify)
        waitFor { if (auth.isFinishing) true else null }
        // the code checked, the app drops its token; the system's account authenticator gets a new one, as on a device
        val accounts = AccountManager.get(app)
        val account = accounts.getAccountsByType(app.getString(R.string.app_authenticator_type)).single()
        waitFor { if (accounts.peekAuthToken(account, account.type) == null) true else null }
        val service = Robolectric.buildService(MojioAccountAuthenticatorService::class.java).create().get()
        (MojioAccountAuthenticatorService::class.java.getDeclaredField("authenticator").apply { isAccessible = true }.get(service) as AbstractAccountAuthenticator)
            .getAuthToken(null, account, account.type, null)
        shadowOf(opener).receiveResult(started.intent, shadowOf(auth).resultCode, null)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theGloveboxTabListsCategoriesAndACategoryListsItsStoredDocuments() {
        client.gloveboxApi!!.postDocument(Document(assetIds = listOf(vehicle.id), name = "Policy 42", type = "VehicleInsurance")).execute()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<BottomNavigationView>(R.id.layout_tabs)
        // the tab asks the PIN once the vehicle has loaded
        waitFor { tabs.selectedItemId = R.id.action_glovebox; shadowOf(home).peekNextStartedActivityForResult() }
        passPin(home)

        val categories = waitFor { home.findViewById<RecyclerView>(R.id.recycler)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        assertEquals(home.getString(R.string.glovebox_category_title_insurance), categories.rowText(0, R.id.title))
        val subtitle = home.supportFragmentManager.fragments.filterIsInstance<DocumentCategoriesFragment>().single().requireView().findViewById<TextView>(R.id.txt_subtitle)
        assertNotEquals(Color.BLACK, home.colourBeside(subtitle, "glovebox_tab"))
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

    /** A document's added date is when the server stored it, also on a phone whose zone is not UTC. */
    @Test
    fun aDocumentsAddedDateIsWhenTheServerStoredItOutsideUtc() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/Vancouver"))
        try {
            AppStartTest.pointAtStandIn(app, base, server.wsPort())
            val glovebox = KoinContextHandler.get().get<MojioClient>().gloveboxApi!!
            val before = System.currentTimeMillis()
            glovebox.postDocument(Document(assetIds = listOf(vehicle.id), name = "Policy 42", type = "VehicleInsurance")).execute()
            val added = glovebox.getDocuments(listOf("VehicleInsurance")).execute().body()!!.data!!.single().createdOn!!.time
            assertTrue(added in before - 1000..System.currentTimeMillis())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /** A document opened on its own, with no vehicle name passed (as from a service item), shows; back closes it, also after a rotation. */
    @Test
    fun aDocumentOpenedOnItsOwnShowsAndBackClosesIt() {
        val id = client.gloveboxApi!!.postDocument(Document(assetIds = listOf(vehicle.id), name = "Policy 42", type = "VehicleInsurance")).execute().body()!!.id!!
        val controller = Robolectric.buildActivity(GloveBoxActivity::class.java,
            GloveBoxActivity.newIntentForShowDocument(app, vehicle.id, id, DocumentCategory.INSURANCE)).setup()
        waitFor { controller.get().findViewById<RecyclerView>(R.id.list_menu)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        controller.recreate()
        controller.get().onBackPressed()
        assertTrue(controller.get().isFinishing)
    }

    /** A paper added from a category's list without a photo is stored for this vehicle. */
    @Test
    fun aNewDocumentIsSavedForTheVehicle() {
        val glovebox = Robolectric.buildActivity(GloveBoxActivity::class.java,
            GloveBoxActivity.newIntent(app, vehicle.id, "Blue car", DocumentCategory.INSURANCE)).setup().get()
        waitFor { glovebox.findViewById<View>(R.id.fab_add_document) }.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_option_three) }.performClick()
        val menu = waitFor { glovebox.findViewById<RecyclerView>(R.id.list_menu)?.takeIf { (it.adapter?.itemCount ?: 0) > 2 } }
        menu.measure(0, 0); menu.layout(0, 0, 1000, 6000)
        listOf(1 to "Acme", 2 to "P-42").forEach { (row, text) ->
            menu.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.glovebox_details_edit).text = text
        }
        shadowOf(glovebox).clickMenuItem(R.id.save)
        val saved = waitFor { client.gloveboxApi!!.getDocuments(listOf("VehicleInsurance")).execute().body()!!.data!!.singleOrNull() }
        assertEquals(listOf(vehicle.id), saved.assetIds)
    }

    /** A notification's glovebox asks the PIN, then shows the categories over it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNotificationOpensTheCategoryPickerAfterThePin() {
        val detail = Robolectric.buildActivity(NotificationDetailActivity::class.java, NotificationDetailActivity.newIntentForNewCar(
            app, vehicle.id, "New vehicle", "Blue car", 1000L, "A new vehicle", "Blue car was added", isNotification = false)).setup().get()
        detail.showGlovebox(vehicle)
        passPin(detail, wrongFirst = true)

        val categories = waitFor { detail.findViewById<RecyclerView>(R.id.recycler)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        assertTrue(detail.supportFragmentManager.findFragmentById(R.id.container_content) is DocumentCategoriesModalFragment)
        detail.saveScreen("glovebox_modal")
        assertEquals(detail.getString(R.string.glovebox_category_title_insurance), categories.rowText(0, R.id.title))
        categories.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val opened = waitFor { startedFrom(detail, GloveBoxActivity::class.java) }
        assertEquals(vehicle.id, opened.getStringExtra("EXTRA_ASSET_ID"))
    }

    /** Documents are picked by a long press and taps, and deleted on the server once the user confirms. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun selectedDocumentsAreDeletedOnceConfirmed() {
        listOf("Policy 42", "Policy 43").forEach {
            client.gloveboxApi!!.postDocument(Document(assetIds = listOf(vehicle.id), name = it, type = "VehicleInsurance")).execute()
        }
        fun stored() = client.gloveboxApi!!.getDocuments(listOf("VehicleInsurance")).execute().body()!!.data!!.map { it.name }
        val glovebox = Robolectric.buildActivity(GloveBoxActivity::class.java,
            GloveBoxActivity.newIntent(app, vehicle.id, "Blue car", DocumentCategory.INSURANCE)).setup().get()
        val documents = waitFor { glovebox.findViewById<RecyclerView>(R.id.list)?.takeIf { it.adapter?.itemCount == 2 && it.rowText(1, R.id.title) != null } }

        documents.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        waitFor { documents.takeIf { it.rowText(1, R.id.title) != null } }
        documents.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        glovebox.saveScreen("glovebox_documents_selected")
        val delete = waitFor { glovebox.window.decorView.findViewById<View>(R.id.btn_delete) }

        // backing out of the confirmation keeps the documents
        delete.performClick()
        press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, stored().size)

        delete.performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        waitFor { stored().takeIf { it.isEmpty() } }
    }

    private fun press(which: Int) {
        waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }.getButton(which).performClick()
        waitFor { true }
    }
}
