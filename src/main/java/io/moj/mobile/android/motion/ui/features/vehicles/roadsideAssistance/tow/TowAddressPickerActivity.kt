/*
 * Hosts the tow address picker and returns the chosen address as this activity's result. A caller
 * starts it with the intent from newIntent, which carries the request. onCreate hands that request
 * to a TowAddressPickerFragment. When the fragment reports a selection through onAddressSelected,
 * the activity sets RESULT_OK with the address text and coordinates, then finishes. The caller
 * reads these values back with getAddressFromResult and getLatLngFromResult.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.tow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.google.android.gms.maps.model.LatLng

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.util.setupActionBar

class TowAddressPickerActivity : AuthenticatedActivity(), TowAddressPickerFragment.OnAddressSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setupActionBar(this, true, R.string.allstate_confirm_location_hint)
        // The fragment is added only on first creation. After recreation, the fragment manager
        // restores the existing fragment, so adding it again would stack a second picker.
        if (savedInstanceState == null) {
            // The non-null assertion throws if the activity was started without the request extra,
            // which is why callers should go through newIntent.
            val allstateRequest: AllstateRequest = intent.getParcelableExtra(ARG_ALLSTATE_REQUEST)!!
            addFragment(R.id.container_content, TowAddressPickerFragment.newInstance(allstateRequest), false, false)
        }
    }

    /**
     * The result carries only the address and coordinates. The request and the modification flag
     * are not put into it.
     */
    override fun onAddressSelected(allstateRequest: AllstateRequest, address: String, latLng: LatLng, isModification: Boolean) {
        val intent = Intent().apply {
            putExtra(EXTRA_ADDRESS, address)
            putExtra(EXTRA_LATLNG, latLng)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        private const val ARG_ALLSTATE_REQUEST = "ARG_ALLSTATE_REQUEST"

        /**
         * This is the only place the request extra is written under the key that onCreate reads.
         */
        fun newIntent(context: Context, allstateRequest: AllstateRequest): Intent =
                Intent(context, TowAddressPickerActivity::class.java).apply {
                    putExtra(ARG_ALLSTATE_REQUEST, allstateRequest)
                }

        private const val EXTRA_ADDRESS = "EXTRA_ADDRESS"
        private const val EXTRA_LATLNG = "EXTRA_LATLNG"

        /**
         * Returns null when the result intent is null or lacks the extra. The keys match the ones
         * written in onAddressSelected.
         */
        fun getAddressFromResult(intent: Intent?): String? = intent?.getStringExtra(TowAddressPickerActivity.EXTRA_ADDRESS)
        fun getLatLngFromResult(intent: Intent?): LatLng? = intent?.getParcelableExtra(TowAddressPickerActivity.EXTRA_LATLNG)
    }
}
