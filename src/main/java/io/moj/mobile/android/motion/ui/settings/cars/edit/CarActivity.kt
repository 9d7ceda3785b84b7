/*
 * Hosts the car profile screen for one vehicle, whose id arrives as an intent extra. It branches
 * to a merge screen or an image selection screen. The profile fragment is added once, and later
 * fragments are pushed into the same container. onMergeVehicleSuccess closes the activity with a
 * result telling the caller which vehicle the merge left and that a merge happened.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.supportsVehicleImageApi
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.settings.cars.edit.image.CarImageSelectionActivity
import io.moj.mobile.android.motion.util.setupActionBar

class CarActivity : AuthenticatedActivity() {

    /**
     * Assumes the container already holds a BaseFragment; the cast throws if it is empty or holds
     * another type.
     */
    override fun getFragment(): BaseFragment =
        supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupActionBar(this, true, null)

        val vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // only on first creation avoids stacking duplicates.
        if (savedInstanceState == null) {
            onVehicleEdit(vehicleId)
        }
    }

    private fun onVehicleEdit(vehicleId: String) {
        // The scroll flag is read from the same intent, defaulting to false when absent.
        val fragment = CarProfileFragment.newInstance(vehicleId, intent.getBooleanExtra(ARG_IS_SCROLL_TO_BOTTOM, false))
        addFragment(FRAGMENT_CONTAINER_RES_ID, fragment, false, false)
    }

    fun onVehicleImageEdit(vehicleId: String) {
        // Does nothing when the image API is unsupported.
        if (supportsVehicleImageApi()) {
            startActivity(CarImageSelectionActivity.newIntent(this, vehicleId))
        }
    }

    fun onMergeVehicleSelected(vehicleId: String) {
        val fragment = MergeVehiclesFragment.newInstance(vehicleId)
        // Unlike the initial profile fragment, this passes true for both addFragment flags.
        addFragment(FRAGMENT_CONTAINER_RES_ID, fragment, true, true)
    }

    /**
     * Sets RESULT_OK with both extras, so a caller reading the result can tell a merge from a
     * plain close. vehicleId may be null.
     */
    fun onMergeVehicleSuccess(vehicleId: String?) {
        val data = Intent()
        data.putExtra(RESULT_KEY_VEHICLES_MERGED, true)
        data.putExtra(RESULT_KEY_VEHICLE_ID, vehicleId)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {

        private val EXTRA_VEHICLE_ID = "EXTRA_VEHICLE_ID"
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content

        const val ARG_IS_SCROLL_TO_BOTTOM = "ARG_IS_SCROLL_TO_BOTTOM"
        const val RESULT_KEY_VEHICLES_MERGED = "RESULT_KEY_VEHICLES_MERGED"
        const val RESULT_KEY_VEHICLE_ID = "RESULT_KEY_VEHICLE_ID"

        /**
         * isScrollToBottom defaults to false, so callers opening the normal profile can omit it.
         */
        fun newIntent(context: Context, vehicleId: String, isScrollToBottom: Boolean = false): Intent {
            val intent = Intent(context, CarActivity::class.java)
            intent.putExtra(EXTRA_VEHICLE_ID, vehicleId)
            intent.putExtra(ARG_IS_SCROLL_TO_BOTTOM, isScrollToBottom)
            return intent
        }
    }

}
