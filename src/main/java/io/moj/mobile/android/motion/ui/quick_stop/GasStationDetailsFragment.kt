/*
 * Shows the details of one gas station and lets the user call its phone number, working through
 * the CALL_PHONE permission flow when needed. onCreate reads the GasStation from the arguments,
 * and onCreateView binds it through a GasStationPresenter that reports back to this fragment as
 * its Listener. A call request goes one of three ways: it shows the explanation dialog, places the
 * call, or requests the permission. The permission result arrives in onRequestPermissionsResult,
 * and the dialog's result arrives in onActivityResult. The toolbar title comes from the station
 * and is set again on every resume.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.helper.ApptentiveEvent
import io.moj.mobile.android.motion.helper.ApptentiveManager
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.addressPicker.HistoryViewModel
import io.moj.mobile.android.motion.util.CustomerSupportUtils
import io.moj.mobile.android.motion.util.setupActionBar
import io.moj.mobile.module.utility.android.os.PermissionUtils

import org.koin.android.ext.android.getKoin

class GasStationDetailsFragment : BaseFragment(), GasStationPresenter.Listener {
    private lateinit var presenter: GasStationPresenter
    private lateinit var gasStation: GasStation
    private lateinit var historyViewModel: HistoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs every time onCreate runs, so a fragment that is re-created engages the event
        // again.
        getKoin().get<ApptentiveManager>()
            .engage(ApptentiveEvent.GAS_STATION_DIRECTION_TAPPED)
        arguments?.let {
            // The !! throws if the bundle has no station. If there are no arguments at all,
            // gasStation stays uninitialized and the first read in onCreateView throws instead.
            gasStation = it.getParcelable(ARG_GAS_STATION)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(fragmentLayout, container, false)
        // This fragment is passed as the Listener, so a call request from the presenter lands in
        // callPhone.
        presenter = GasStationPresenter(view, childFragmentManager, this)
        presenter.setGasStationDescription(gasStation)
        // makeToolbar reads gasStation, so it can only run after onCreate has set it.
        makeToolbar()

        setupAccessibilityReadingOrder(view)

        return view
    }

    // Screen readers go: address, second address line, distance, phone.
    private fun setupAccessibilityReadingOrder(view: View?) {
        val addressView = view?.findViewById<TextView>(R.id.txt_address)
        val directionsView = view?.findViewById<TextView>(R.id.txt_address2)
        val otherOptionsView = view?.findViewById<TextView>(R.id.txt_distance)
        val phoneView = view?.findViewById<TextView>(R.id.txt_phone)

        // Each delegate chains its view after the previous one, which forms the reading order one
        // link at a time.
        directionsView?.let {
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfoCompat?) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // Traversal order is set while the node info is being built, so it is applied
                    // again each time an accessibility service queries the view.
                    info?.setTraversalAfter(addressView)
                }
            })
        }

        otherOptionsView?.let {
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfoCompat?) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info?.setTraversalAfter(directionsView)
                }
            })
        }

        phoneView?.let {
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfoCompat?) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info?.setTraversalAfter(otherOptionsView)
                }
            })
        }
    }

    private fun makeToolbar() {
        (activity as GasStationsActivityV2).run {
            findViewById<Toolbar>(R.id.toolbar).setupActionBar(this, true, gasStation.stationName)
        }
    }

    override fun callPhone() {
        // The platform reports true only after an earlier denial, so in that case the user gets
        // the explanation dialog instead of a second request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), android.Manifest.permission.CALL_PHONE)) {
            showPermissionExplanationDialog()
        } else {
            if (CustomerSupportUtils.canCall(requireContext())) {
                // A station with a null phone makes this a no-op.
                gasStation.phone?.let {
                    CustomerSupportUtils.callPhone(requireActivity(), it)
                }
            } else {
                // The answer comes back through onRequestPermissionsResult.
                requestPermissions(arrayOf(android.Manifest.permission.CALL_PHONE), REQUEST_CODE_REQUEST_PERMISSIONS)
            }
        }
    }

    private fun showPermissionExplanationDialog(): AlertDialogFragment {
        val dialog = AlertDialogFragment.newInstance(
            R.string.call_permission_disabled_title,
            getString(R.string.call_permission_disabled_message,
                getString(R.string.app_name)),
            getString(R.string.call_permission_disabled_go_to_settings),
            null,
            getString(R.string.cancel),
            true
        )
        // The target fragment and request code route the dialog's button result back into
        // onActivityResult.
        dialog.setTargetFragment(this@GasStationDetailsFragment, REQUEST_CODE_CALL_PERMISSIONS_DISABLED)
        dialog.show(parentFragmentManager, TAG_CALL_PERMISSIONS_DISABLED_DIALOG)

        return dialog
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The call needs both the live permission check and the grant array to agree. Any other
        // outcome falls back to the explanation dialog.
        if (PermissionUtils.hasPermission(requireContext(), android.Manifest.permission.CALL_PHONE)
            && PermissionUtils.isPermissionGranted(grantResults)) {
            gasStation.phone?.let {
                CustomerSupportUtils.callPhone(requireContext(), it)
            }
        } else {
            showPermissionExplanationDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the explanation dialog opens the app's settings screen. Every
        // other result is ignored.
        if (requestCode == REQUEST_CODE_CALL_PERMISSIONS_DISABLED && resultCode == Activity.RESULT_OK) {
            context?.startActivity(PermissionUtils.getAppSettingsIntent(requireContext()))
        }
    }

    override fun onResume() {
        super.onResume()
        // The title is set again whenever the fragment returns to the foreground.
        makeToolbar()
    }

    val fragmentLayout: Int
        get() = R.layout.fragment_quick_stop

    companion object {
        val TAG: String = GasStationDetailsFragment::class.java.simpleName
        /**
         * These two codes keep the permission request and the dialog result apart.
         */
        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0
        private const val REQUEST_CODE_CALL_PERMISSIONS_DISABLED = 1
        private const val TAG_CALL_PERMISSIONS_DISABLED_DIALOG = "TAG_CALL_PERMISSIONS_DISABLED_DIALOG"

        private const val ARG_GAS_STATION = "ARG_GAS_STATION"
        private const val ARG_VEHICLE_LOCATION = "ARG_VEHICLE_LOCATION"
        private const val ARG_DISPLAYED_PRICE_BY_FILTER = "ARG_DISPLAYED_PRICE_BY_FILTER"

        fun newArguments(vehicleLocation: Location?, gasStation: GasStation, displayedPrice: String) =
            Bundle().apply {
                putParcelable(ARG_VEHICLE_LOCATION, vehicleLocation)
                putParcelable(ARG_GAS_STATION, gasStation)
                putString(ARG_DISPLAYED_PRICE_BY_FILTER, displayedPrice)
            }

        /**
         * The data goes into arguments, so the platform can restore it when it re-creates the
         * fragment.
         */
        fun newInstance(vehicleLocation: Location?, gasStation: GasStation, displayedPrice: String) =
            GasStationDetailsFragment().apply {
                arguments = newArguments(vehicleLocation, gasStation, displayedPrice)
            }
    }
}
