/*
 * Runs a camera barcode scanner for VINs and passes the first VIN that parses to VinScanActivity.
 * onCreateView wires the views and a BarcodeOrNumberCapturePresenter, which reports barcodes and
 * camera permission changes back to this fragment. The presenter follows the fragment's resume,
 * pause and destroy calls. The scanEnabled flag lets only one barcode be handled at a time: it
 * opens on resume, closes while a barcode is parsed, and reopens only when parsing yields no VIN.
 * Without camera permission a container is shown, and tapping it asks for the permission again.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.ui.BaseMenuFragment
import io.moj.mobile.android.motion.ui.shared.BarcodeOrNumberCapturePresenter
import io.moj.mobile.android.motion.ui.shared.ProgressDialogFragment
import io.moj.mobile.android.motion.ui.shared.camera.CameraSourcePreview
import io.moj.mobile.module.utility.android.validation.BarcodeUtils

import java.text.ParseException
import java.util.ArrayList

import org.koin.android.ext.android.get

class VinScanFragment : BaseMenuFragment(),
    BarcodeOrNumberCapturePresenter.OnBarcodeResultListener,
    BarcodeOrNumberCapturePresenter.OnCameraPermissionListener {

    private lateinit var viewFinder: View

    private lateinit var checkImageView: ImageView

    private var barcodeCapturePresenter: BarcodeOrNumberCapturePresenter? = null

    private lateinit var noPermissionContainer: View
    private lateinit var viewFinderContainer: View

    private var vin: String? = null
    /**
     * Gate for onBarcodeResult. It starts closed and opens in onResume, so barcodes reported
     * before the fragment is first resumed are ignored.
     */
    private var scanEnabled = false

    override fun getFragmentLayout() = R.layout.fragment_vin_scan

    override fun getFragmentOptionMenuLayout() = 0

    override fun getFragmentTitle() = R.string.camera_scan_vin_title

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return true
    }

    override fun getMenuClickItems(): MutableList<Int> {
        return ArrayList<Int>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        noPermissionContainer = root.findViewById<View>(R.id.container_no_permission)
        // The container's click comes to onClick, which asks for the camera permission.
        noPermissionContainer.setOnClickListener(this)
        viewFinderContainer = root.findViewById(R.id.container_viewfinder)
        viewFinder = viewFinderContainer.findViewById(R.id.viewfinder)
        checkImageView = viewFinderContainer.findViewById(R.id.img_check)

        val permissionManager = get<PermissionManager>()

        // One presenter is built per created view, and this fragment receives both its barcode
        // callback and its permission callbacks.
        barcodeCapturePresenter = BarcodeOrNumberCapturePresenter(permissionManager, activity as Activity,
                root.findViewById<View>(R.id.preview) as CameraSourcePreview, true, false,
                BarcodeOrNumberCapturePresenter.BarcodeType.BARCODE_VIN)
        barcodeCapturePresenter?.setCallBack(this)
        barcodeCapturePresenter?.setOnCameraPermissionListener(this)

        return root
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.container_no_permission -> {
                val permissionManager = get<PermissionManager>()
                // The answer arrives in onRequestPermissionsResult under
                // REQUEST_CODE_REQUEST_PERMISSIONS.
                permissionManager.forceRequest(this, REQUEST_CODE_REQUEST_PERMISSIONS,
                        android.Manifest.permission.CAMERA)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        barcodeCapturePresenter?.onResume()

        // The gate reopens on every resume, so a barcode that was being handled when the fragment
        // paused cannot leave scanning closed.
        scanEnabled = true
    }

    override fun onPause() {
        super.onPause()

        barcodeCapturePresenter?.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            // Only the first grant result is read because only the camera permission is requested.
            // An empty array, as when the request is interrupted, counts as a denial.
            REQUEST_CODE_REQUEST_PERMISSIONS -> if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCameraPermissionGranted()
            } else {
                onCameraPermissionDenied()
            }
            else -> {
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }

    }

    @Synchronized
    override fun onCameraPermissionGranted() {
        noPermissionContainer.visibility = View.GONE

        // The viewfinder is reset only when neither a progress dialog nor a network-error dialog
        // is registered; see the dialog property.
        if (dialog == null) {
            resetViewfinder()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        barcodeCapturePresenter?.onDestroy()
    }

    override fun onCameraPermissionDenied() {
        // The panel is shown only while resumed, so a denial reported while paused changes nothing
        // on screen.
        if (isResumed) {
            noPermissionContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Example: if two barcodes arrive in quick succession, the first closes scanEnabled and the
     * second is dropped. A ParseException or a null VIN reopens the gate so the camera can try the
     * next barcode.
     */
    override fun onBarcodeResult(barcode: String) {
        if (scanEnabled) {
            scanEnabled = false

            try {
                vin = BarcodeUtils.parseVIN(barcode)
                android.util.Log.d(TAG, "Found valid VIN: $vin")

                val vin = this.vin
                if (vin != null) {
                    // View.post runs the check mark and the activated viewfinder on the main
                    // thread, whichever thread reported the barcode. The activity is told at once
                    // and finishes with the result.
                    root.post {
                        checkImageView.visibility = View.VISIBLE
                        viewFinder.isActivated = true
                    }
                    (activity as VinScanActivity).onVinScanResult(vin)

                } else {
                    scanEnabled = true
                }
            } catch (e: ParseException) {
                android.util.Log.e(TAG, "Parsed $barcode barcode not a valid IMEI ", e)
                scanEnabled = true
            }

        }
    }

    /**
     * Looks for a progress dialog first and falls back to the network-error dialog. It returns
     * null when dialogHelper holds neither.
     */
    private val dialog: DialogFragment?
        get() {
            val progressDialog = dialogHelper!!.getDialog(ProgressDialogFragment.TAG)
            if (progressDialog != null) {
                return progressDialog
            }

            return dialogHelper!!.getDialog(TAG_NETWORK_ERROR_DIALOG)
        }

    /**
     * Clears the success state, raises the viewfinder container above its siblings and redraws it.
     */
    private fun resetViewfinder() {
        viewFinder.isActivated = false
        viewFinderContainer.bringToFront()
        viewFinderContainer.invalidate()
    }

    companion object {

        private val TAG = VinScanFragment::class.java.simpleName

        private const val TAG_NETWORK_ERROR_DIALOG = "TAG_NETWORK_ERROR_DIALOG"

        private const val REQUEST_CODE_REQUEST_PERMISSIONS = 0

        fun newInstance(): VinScanFragment {
            return VinScanFragment()
        }
    }

}
