/*
 * Scans a device IMEI from a camera barcode during onboarding, with manual entry and help as
 * alternatives. BarcodeOrNumberCapturePresenter runs the preview and calls back into
 * onBarcodeResult and the two camera-permission methods. A valid IMEI is stored and handed to
 * syncData, and the view finder then shows a check mark. The scanEnabled flag lets one result
 * through at a time: it is cleared when a result is accepted or the wrong-IMEI dialog opens. It is
 * set again in onResume and by 3000 ms delayed posts after dialogs. Any dialog that is shown
 * pauses the preview, and cancelling a dialog resumes it.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.segment.analytics.Properties

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.BarcodeOrNumberCapturePresenter
import io.moj.mobile.android.motion.ui.shared.ProgressDialogFragment
import io.moj.mobile.android.motion.ui.shared.camera.CameraSourcePreview
import io.moj.mobile.module.utility.android.validation.BarcodeUtils

import java.text.ParseException

import org.koin.android.ext.android.getKoin

import retrofit2.Call
import retrofit2.Response

class OnboardingBarcodeFragment : OnboardingDeviceFragment(), BarcodeOrNumberCapturePresenter.OnBarcodeResultListener,
    BarcodeOrNumberCapturePresenter.OnCameraPermissionListener {

    /**
     * Gate read by onBarcodeResult: when false, incoming barcodes are dropped.
     */
    private var scanEnabled: Boolean = false
    private lateinit var barcodeCapturePresenter: BarcodeOrNumberCapturePresenter
    private lateinit var noPermissionContainer: View
    private lateinit var viewFinderContainer: View
    private lateinit var viewFinder: View
    private lateinit var checkImageView: ImageView

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_onboarding_barcode
    }

    override fun getFragmentTitle(): Int {
        return 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The value returned by the base call is ignored; the inherited root view is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        root.findViewById<View?>(R.id.txt_help)!!.setOnClickListener(this)
        root.findViewById<View>(R.id.enter_manually).setOnClickListener(this)

        val navigationFragment = onboardingActivity.navigationFragment
        // Next is switched off on this screen, and nothing in this class switches it back on.
        navigationFragment?.onNextEnabled(false)

        noPermissionContainer = root.findViewById(R.id.container_no_permission)
        noPermissionContainer.setOnClickListener(this)

        viewFinderContainer = root.findViewById(R.id.container_viewfinder)

        viewFinder = viewFinderContainer.findViewById(R.id.viewfinder)
        checkImageView = viewFinderContainer.findViewById(R.id.img_check)

        val permissionManager = getKoin().get<PermissionManager>()

        // The presenter is created once per view; its lifecycle calls are forwarded from onResume,
        // onPause, onDestroy and the dialog callbacks below.
        barcodeCapturePresenter = BarcodeOrNumberCapturePresenter(
                permissionManager,
                activity as Activity,
                root.findViewById<View>(R.id.preview) as CameraSourcePreview,
                true,
                false,
                BarcodeOrNumberCapturePresenter.BarcodeType.BARCODE_IMEI)

        // Both listeners are registered here, before onResume first starts the presenter.
        barcodeCapturePresenter.setCallBack(this)
        barcodeCapturePresenter.setOnCameraPermissionListener(this)
        return root
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.txt_help -> {
                val props = Properties()
                props["Screen name"] = "OnboardingBarcodeFragment"
                trackEvent(Event.CONTACT_CUSTOMER_CARE_TAPPED, props)
                onboardingActivity.onFindIMEI()
            }
            R.id.enter_manually -> {
                trackEvent(Event.ADD_CAR_SCAN_IMEI_MANUAL_ENTRY_TAPPED)
                onboardingActivity.onManualEntry()
            }
            R.id.container_no_permission -> {
                // The request code is matched in onRequestPermissionsResult, which routes the
                // outcome to the granted or denied handler.
                getKoin().get<PermissionManager>().forceRequest(this@OnboardingBarcodeFragment, REQUEST_CODE_REQUEST_PERMISSIONS, Manifest.permission.CAMERA)
            }
            else -> super.onClick(v)
        }
    }

    override fun onResume() {
        super.onResume()
        barcodeCapturePresenter.onResume()
        // Scanning is re-enabled on every resume, so a pause that left the flag false does not
        // block later scans.
        scanEnabled = true
    }

    override fun onPause() {
        super.onPause()
        barcodeCapturePresenter.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_REQUEST_PERMISSIONS -> {
                // Only the first result is checked, since a single CAMERA permission is requested;
                // an empty array counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    trackEvent(Event.ADD_CAR_CAMERA_ACCESS_YES_TAPPED)
                    onCameraPermissionGranted()
                } else {
                    trackEvent(Event.ADD_CAR_CAMERA_ACCESS_NO_TAPPED)
                    onCameraPermissionDenied()
                }
            }
            else -> {
                // Any other request code is logged and passed to the base class.
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
                return
            }
        }
    }

    /**
     * Hides the no-permission panel. The viewfinder is reset only when neither the progress dialog
     * nor the network-error dialog is found.
     */
    @Synchronized
    override fun onCameraPermissionGranted() {
        noPermissionContainer.visibility = View.GONE
        if (findDialog() == null) {
            resetViewfinder()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        barcodeCapturePresenter.onDestroy()
    }

    override fun getBackTappedEvent(): Event {
        return Event.ADD_CAR_SCAN_IMEI_BACK_TAPPED
    }

    override fun onCameraPermissionDenied() {
        // A denial reported while the fragment is not resumed leaves the panel unchanged.
        if (isResumed) {
            noPermissionContainer.visibility = View.VISIBLE
        }
    }

    override fun onClaimError(call: Call<Mojio>, response: Response<Mojio>?) {
        // Hides the success check mark before the base class handles the claim error.
        checkImageView.visibility = View.GONE
        super.onClaimError(call, response)
    }

    override fun onBarcodeResult(barcode: String) {
        // Only the first result after enabling is handled. The flag drops to false at once, so
        // repeated results are ignored until something re-enables it.
        if (scanEnabled) {
            scanEnabled = false
            try {
                // parseIMEI throws ParseException for a barcode that is not a valid IMEI, in which
                // case syncData and the check mark are skipped.
                imei = BarcodeUtils.parseIMEI(barcode)
                android.util.Log.d(TAG, "Found valid IMEI: $imei")
                syncData(0)
                // View.post runs these view updates on the UI thread.
                root.post {
                    checkImageView.visibility = View.VISIBLE
                    viewFinder.isActivated = true
                }
            } catch (e: ParseException) {
                // showWrongImeiDialog clears the flag again straight away, so scanning stays off
                // until a delayed re-enable runs.
                scanEnabled = true
                trackEvent(Event.ADD_CAR_SCAN_IMEI_ERROR_INVALID_IMEI)
                android.util.Log.e(TAG, "Parsed $barcode barcode not a valid IMEI ", e)
                showWrongImeiDialog()
            }
        }
    }

    private fun showWrongImeiDialog() {
        // Scanning stays off while the dialog is up.
        scanEnabled = false

        val dialog = AlertDialogFragment.newInstance(
            R.string.claim_device_error_checksum,
            getString(R.string.wrong_imei_code_dialog_message),
            getString(R.string.ok), null, true)
        dialog.setOnClickListener(object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // Only the positive button is handled; it allows scans again 3000 ms after
                        // the tap.
                        root.postDelayed({
                            scanEnabled = true
                        }, 3000)
                    }
                }
            }
        })
        dialog.show(parentFragmentManager, TAG_WRONG_ERROR_DIALOG)
    }

    override fun onAlertDialogShown() {
        super.onAlertDialogShown()
        // This 3000 ms re-enable runs on every alert dialog shown, separately from the OK timer.
        // If both run, the flag is simply set true twice.
        root.postDelayed({
            scanEnabled = true
        }, 3000)
    }

    override fun onDialogShown(dialog: DialogFragment) {
        super.onDialogShown(dialog)
        // The camera preview is paused while any dialog is on screen.
        barcodeCapturePresenter.onPause()
    }

    override fun onDialogCanceled() {
        super.onDialogCanceled()
        // Resumes the preview and clears the activated viewfinder, then allows scans again after
        // 3000 ms.
        barcodeCapturePresenter.onResume()
        resetViewfinder()
        root.postDelayed({
            scanEnabled = true
        }, 3000)
    }

    /**
     * Returns the progress dialog if found, otherwise the network-error dialog, or null if neither
     * is found. dialogHelper must be non-null, since it is asserted.
     */
    private fun findDialog(): DialogFragment? {
        var fragment = dialogHelper!!.getDialog(ProgressDialogFragment.TAG)
        if (fragment == null) {
            fragment = dialogHelper!!.getDialog(TAG_NETWORK_ERROR_DIALOG)
        }
        return fragment
    }

    private fun resetViewfinder() {
        // Clears the activated look set after a good scan, then raises the container above its
        // siblings and redraws it.
        viewFinder.isActivated = false
        viewFinderContainer.bringToFront()
        viewFinderContainer.invalidate()
    }

    companion object {
        private val TAG = OnboardingBarcodeFragment::class.java.simpleName
        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0
        /**
         * findDialog looks up this tag; the wrong-IMEI dialog uses a separate tag and is not
         * checked there.
         */
        private const val TAG_NETWORK_ERROR_DIALOG = "TAG_NETWORK_ERROR_DIALOG"
        private const val TAG_WRONG_ERROR_DIALOG = "TAG_WRONG_ERROR_DIALOG"

        fun newInstance(): OnboardingBarcodeFragment {
            return OnboardingBarcodeFragment()
        }
    }
}
