package io.moj.mobile.android.motion.ui.settings

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceActivity
import io.moj.mobile.android.motion.ui.settings.geofence.GeofenceAddEditFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The safe zones the drawer's "Geofences" opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsGeofenceTest : SettingsTestSupport() {

    @Test
    fun aNewSafeZoneAroundTheVehicleIsNamedAndSaved() {
        val activity = open(GeofenceActivity::class.java, GeofenceActivity.newIntent(app, false))
        activity.findViewById<android.view.View>(R.id.container_right).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is GeofenceAddEditFragment })

        val save = { shadowOf(activity).optionsMenu.findItem(R.id.save).actionView!!.performClick(); idle() }
        save()
        if (ShadowDialog.getLatestDialog() == null) save()
        typeInDialog("Home")
        pressDialog()
        save()

        waitFor { client.rest().geofences.execute().body()!!.data!!.firstOrNull { it.name == "Home" } }
    }
}
