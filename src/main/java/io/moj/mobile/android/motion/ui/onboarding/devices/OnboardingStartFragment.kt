/*
 * Shows the first add-device onboarding screen, where the user either enters device details by
 * hand or scans a barcode. Manual entry is handed straight to the hosting onboarding activity.
 * Scanning first ensures camera permission. If it is missing, PermissionManager requests it with
 * RC_REQUEST_PERMISSIONS, and the answer arrives in onRequestPermissionsResult. A grant there
 * re-runs openBarcodeScannerWithPermissions, which now passes its check and opens the scanner,
 * while a denial is only tracked.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.module.utility.android.os.PermissionUtils
import org.koin.android.ext.android.get

class OnboardingStartFragment : OnboardingDeviceFragment()
{

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // If the base class returns no view, no listeners are attached and the next button is left
        // as it was.
        if (view != null)
        {
            view.findViewById<View>(R.id.scan).setOnClickListener(this)
            view.findViewById<View>(R.id.enter_manually).setOnClickListener(this)
            // The next button is disabled, so this screen advances only through its scan and
            // manual-entry buttons.
            onboardingActivity.navigationFragment?.onNextEnabled(false)
        }
        return view
    }

    override fun onClick(v: View)
    {
        // The base handler runs for every click before this fragment checks its own two ids.
        super.onClick(v)
        when (v.id)
        {
            R.id.enter_manually ->
            {
                trackEvent(Event.ADD_CAR_MANUAL_ENTRY_TAPPED)
                onboardingActivity.onManualEntry()
            }

            R.id.scan ->
            {
                trackEvent(Event.ADD_CAR_SCAN_TAPPED)
                openBarcodeScannerWithPermissions()
            }
        }
    }

    override fun getFragmentTitle(): Int
        = 0

    override fun getFragmentLayout(): Int
        = R.layout.fragment_onboarding_start

    override fun getBackTappedEvent(): Event
        = Event.ADD_CAR_START_BACK_TAPPED

    private fun openBarcodeScannerWithPermissions()
    {
        // activity!! throws if the fragment is detached when scanning is requested.
        if (!PermissionUtils.hasCameraPermission(activity!!))
        {
            get<PermissionManager>().forceRequest(
                this@OnboardingStartFragment,
                RC_REQUEST_PERMISSIONS,
                Manifest.permission.CAMERA
            )
        }
        else
        {
            onboardingActivity.onShowBarcodeScanner()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    )
    {
        when (requestCode)
        {
            RC_REQUEST_PERMISSIONS ->
            {
                if (PermissionUtils.isPermissionGranted(grantResults))
                {
                    trackEvent(Event.ADD_CAR_CAMERA_ACCESS_YES_TAPPED)
                    // Re-entering the same method re-checks the permission instead of opening the
                    // scanner directly.
                    openBarcodeScannerWithPermissions()
                }
                else
                {
                    trackEvent(Event.ADD_CAR_CAMERA_ACCESS_NO_TAPPED)
                }
            }
            else ->
            {
                // Results for other request codes are logged and passed on to the base class
                // unchanged.
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    companion object
    {
        private val TAG = OnboardingStartFragment::class.java.simpleName
        // Identifies the camera request when its result returns to onRequestPermissionsResult.
        private const val RC_REQUEST_PERMISSIONS = 0
        fun newInstance() = OnboardingStartFragment()
    }
}
