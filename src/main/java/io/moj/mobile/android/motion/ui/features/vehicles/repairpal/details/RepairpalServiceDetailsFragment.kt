/*
 * Shows the details of one Repairpal service quote and drives the call-for-quote button through
 * the CALL_PHONE permission flow. Arguments built by newArguments are unpacked in onCreateView and
 * passed to RepairpalServiceDetailsPresenter, while a BottomViewPresenter routes the right-button
 * tap to onRightButtonClicked. That tap either calls the service's phone number, asks for the
 * permission, or shows an explanation dialog. The permission result and the dialog's result come
 * back in onRequestPermissionsResult and onActivityResult, told apart by the two request codes,
 * and a positive dialog result opens the app's settings screen.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.model.LatLng
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.repairpal.DtcDescription
import io.moj.mobile.android.motion.data.model.repairpal.ServiceDescription
import io.moj.mobile.android.motion.ui.features.vehicles.repairpal.RepairpalBaseFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.mobile.android.motion.util.CustomerSupportUtils
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.os.PermissionUtils

class RepairpalServiceDetailsFragment : RepairpalBaseFragment(), BottomViewPresenter.OnRightButtonClickListener {
    companion object {
        /**
         * Request codes for the runtime permission prompt and the explanation dialog; they must
         * differ so each callback can recognise its own result.
         */
        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0
        private const val REQUEST_CODE_CALL_PERMISSIONS_DISABLED = 1

        private const val TAG_CALL_PERMISSIONS_DISABLED_DIALOG = "TAG_CALL_PERMISSIONS_DISABLED_DIALOG"

        private const val ARG_VEHICLE_LOCATION = "ARG_VEHICLE_LOCATION"
        private const val ARG_DTC_DESCRIPTION = "ARG_DTC_DESCRIPTION"
        private const val ARG_SERVICE_DESCRIPTION = "ARG_SERVICE_DESCRIPTION"
        private const val ARG_VEHICLE_NAME = "ARG_VEHICLE_NAME"

        /**
         * The nullable location and DTC description are stored as null entries and read back as
         * null in onCreateView.
         */
        fun newArguments(
            vehicleLocation: Location?,
            serviceDescription: ServiceDescription,
            dtcDescription: DtcDescription?,
            vehicleName: String
        ): Bundle {
            return Bundle().apply {
                putParcelable(ARG_VEHICLE_LOCATION, vehicleLocation)
                putSerializable(ARG_SERVICE_DESCRIPTION, serviceDescription)
                putSerializable(ARG_DTC_DESCRIPTION, dtcDescription)
                putString(ARG_VEHICLE_NAME, vehicleName)
            }
        }

        fun newInstance(
            vehicleLocation: Location?,
            serviceDescription: ServiceDescription,
            dtcDescription: DtcDescription?,
            vehicleId: String
        ): RepairpalServiceDetailsFragment {
            return RepairpalServiceDetailsFragment().apply {
                arguments = newArguments(
                    vehicleLocation,
                    serviceDescription,
                    dtcDescription,
                    vehicleId
                )
            }
        }
    }

    private var dtcDescription: DtcDescription? = null

    private var serviceDescription: ServiceDescription? = null

    private var vehicleName: String? = null

    private lateinit var detailsPresenter: RepairpalServiceDetailsPresenter

    private lateinit var root: View

    /**
     * Display address of the selected service
     */
    private lateinit var locName: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_repairpal_description, container, false).apply {
        root = this

        arguments?.let {
            // Safe casts turn a missing or mistyped entry into null rather than throwing.
            dtcDescription = it.getSerializable(ARG_DTC_DESCRIPTION) as? DtcDescription
            serviceDescription = it.getSerializable(ARG_SERVICE_DESCRIPTION) as? ServiceDescription

            location = it.getParcelable(ARG_VEHICLE_LOCATION)
            vehicleName = it.string(ARG_VEHICLE_NAME)

            dtcCode = dtcDescription?.code
            // Requires both the service description and its display address to be present; if
            // either is null, the non-null assertion throws here.
            locName = serviceDescription?.displayAddress!!
        }

        detailsPresenter = RepairpalServiceDetailsPresenter(root, childFragmentManager).apply {
            setDtcStateView(dtcDescription)

            // Copies the mutable properties into locals so the null checks below can smart-cast
            // them. The map details are set only when both a service description and a vehicle
            // location exist.
            val serviceDescription = serviceDescription
            val location = location

            if (serviceDescription != null && location != null) {
                setServiceDescription(
                        serviceDescription,
                        LatLng(location.latitude, location.longitude)
                )
            }
        }

        // create BottomViewPresenter. RightButton "CALL FOR QUOTE" implemented.
        BottomViewPresenter.Builder(root.findViewById(R.id.container_bottom_view)).apply {
            // Registers this fragment as the right button's listener, which leads taps to
            // onRightButtonClicked.
            withRightButton(R.string.repairpal_call_for_quote, false, this@RepairpalServiceDetailsFragment)
            build()
        }
    }

    override fun onRightButtonClicked() {
        trackEvent(Event.SERVICE_QUOTE_CALL_FOR_QUOTE_TAPPED)

        // check shouldShowRequestPermissionRationale
        if (ActivityCompat.shouldShowRequestPermissionRationale(repairpalActivity, Manifest.permission.CALL_PHONE)) {
            showPermissionExplanationDialog()
        } else {
            // check if phone has permissions to CALL_PHONE
            if (CustomerSupportUtils.canCall(requireContext())) {
                // A missing phone number skips the call without any message.
                serviceDescription?.phoneNumber?.let { CustomerSupportUtils.callPhone(repairpalActivity, it) }
            } else {
                requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CODE_REQUEST_PERMISSIONS)
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // The call is placed only when the permission is both held and reported as granted in
            // this result; any other outcome leads to the explanation dialog.
            REQUEST_CODE_REQUEST_PERMISSIONS -> if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.CALL_PHONE)
                    && PermissionUtils.isPermissionGranted(grantResults)) {
                serviceDescription?.phoneNumber?.let { CustomerSupportUtils.callPhone(repairpalActivity, it) }
            } else {
                showPermissionExplanationDialog()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun showPermissionExplanationDialog() {
        AlertDialogFragment.newInstance(
                titleResId = R.string.call_permission_disabled_title,
                message = getString(
                        R.string.call_permission_disabled_message,
                        getString(R.string.app_name)
                ),
                positiveText = getString(R.string.call_permission_disabled_go_to_settings),
                negativeText = getString(R.string.cancel),
                cancelable = true
        ).apply {
            // Targets this fragment with REQUEST_CODE_CALL_PERMISSIONS_DISABLED, so the dialog's
            // result can come back to onActivityResult below under that code.
            setTargetFragment(this@RepairpalServiceDetailsFragment, REQUEST_CODE_CALL_PERMISSIONS_DISABLED)
            show(requireFragmentManager(), TAG_CALL_PERMISSIONS_DISABLED_DIALOG)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result from the explanation dialog opens the app's settings page, where the
        // user can grant CALL_PHONE by hand; a cancel leaves the screen as it is.
        if ((REQUEST_CODE_CALL_PERMISSIONS_DISABLED == requestCode) && (resultCode == Activity.RESULT_OK)) {
            startActivity(PermissionUtils.getAppSettingsIntent(context!!))
        }
    }
}
