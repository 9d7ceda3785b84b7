package io.moj.mobile.android.motion.ui.settings

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.data.model.sos.SosContact
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.sos.SettingsEditSosFragment
import io.moj.mobile.android.motion.ui.settings.sos.SettingsSosFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The emergency contacts the home screen's SOS card opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsSosTest : SettingsTestSupport() {

    @Test
    fun anEmergencyContactIsListedAndItsNewNameIsSavedOnTheServer() {
        client.sosApi!!.saveSosContact(SosContact().apply { name = "Bob"; phoneNumber = "+16045550111" }).execute()

        val activity = open(SettingsActivity::class.java, SettingsActivity.newSosIntent(app))
        assertTrue(shown(activity) is SettingsSosFragment)
        val list = activity.findViewById<RecyclerView>(R.id.list_sos_contacts)
        waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        tapRow(list, 0, R.id.container_sos)
        assertTrue(shown(activity) is SettingsEditSosFragment)

        val name = activity.findViewById<View>(R.id.container_contact_name)
        waitFor { name.findViewById<TextView>(R.id.txt_subtitle).text.toString().takeIf { it == "Bob" } }
        name.performClick()
        typeInDialog("Bob Lee")
        pressDialog()
        activity.findViewById<View>(R.id.btn_save_contact).performClick()

        waitFor { client.sosApi!!.getSosContacts().execute().body()?.firstOrNull()?.takeIf { it.name == "Bob Lee" } }
    }

    @Test
    fun aContactPickedFromThePhoneIsAddedAsAnEmergencyContact() {
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        val activity = open(SettingsActivity::class.java, SettingsActivity.newSosIntent(app))

        activity.findViewById<View>(R.id.btn_add_contact).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(pick.data, "1")))
        assertTrue(shown(activity) is SettingsEditSosFragment)
        activity.findViewById<View>(R.id.btn_save_contact).performClick()

        val saved = waitFor { client.sosApi!!.getSosContacts().execute().body()?.firstOrNull() }
        assertEquals("Carol Diaz", saved.name)
    }

    /** The phone's contacts, as the contacts app would hand one over. */
    class PhoneContacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf("Carol Diaz", "+16045550122")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
