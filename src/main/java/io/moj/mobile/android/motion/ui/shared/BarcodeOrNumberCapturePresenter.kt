/*
 * Runs a camera capture screen that reads IMEI or VIN values and reports only values of the
 * expected length. Construction sizes the preview to the display, asks for camera permission when
 * it is missing, and installs a tap-to-focus listener. onResume checks the camera feature and the
 * permission, then setup builds a detector and a CameraSource and starts it in the preview. The
 * detector's processor is an ImeiDetectorProcessor or a TextDetectorProcessor, chosen by type, and
 * gets this presenter as its BarcodeCaptureProcessor. processBarcode filters by length before
 * calling the result listener, and the host must forward onPause and onDestroy so the preview is
 * stopped and released.
 */
package io.moj.mobile.android.motion.ui.shared

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Rect
import android.hardware.Camera
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.Detector
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.ui.shared.camera.CameraSource
import io.moj.mobile.android.motion.ui.shared.camera.CameraSourcePreview
import io.moj.mobile.android.motion.util.barcode.BarcodeOrTextDetector
import io.moj.mobile.android.motion.util.barcode.ImeiDetectorProcessor
import io.moj.mobile.android.motion.util.barcode.TextDetectorProcessor
import io.moj.mobile.module.utility.android.os.PermissionUtils
import java.io.IOException

@Suppress("DEPRECATION")
class BarcodeOrNumberCapturePresenter(private val permissionManager: PermissionManager,
                                      private val activityContext: Activity,
                                      private val sourcePreview: CameraSourcePreview?,
                                      private val useAutoFocus: Boolean,
                                      private val useFlash: Boolean,
                                      private val type: BarcodeType) : BarcodeCaptureProcessor {

  /**
   * RC_HANDLE_CAMERA_PERM goes with the permission request made from init and
   * REQUEST_CODE_REQUEST_PERMISSIONS with the one made in onResume, so hosts can tell the results
   * apart; RC_HANDLE_GMS is passed to the Play services error dialog.
   */
  companion object {
    private val TAG = BarcodeOrNumberCapturePresenter::class.java.simpleName
    private const val RC_HANDLE_GMS = 9001
    const val RC_HANDLE_CAMERA_PERM = 2
    const val REQUEST_CODE_REQUEST_PERMISSIONS = 0
  }

  /**
   * Null until setup builds it, and set back to null if starting the preview throws; the touch
   * listener and startCameraSource do nothing while it is null.
   */
  private var cameraSource: CameraSource? = null

  private var onBarcodeResultListener: OnBarcodeResultListener? = null
  private var onCameraPermissionListener: OnCameraPermissionListener? = null

  init {
    sourcePreview?.run {
      setPreviewSize(this)
      if (ActivityCompat.checkSelfPermission(activityContext, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        requestCameraPermission()
      }
      // cameraSource is still null during init because it is assigned only in setup, so the touch
      // listener reads it when each touch arrives.
      setOnTouchListener { _, event ->
        // Request focus from the camera
        cameraSource?.let { cameraFocus(event, it, "auto") }
        // Returning false leaves the touch unconsumed, so the view still gets its normal touch
        // handling.
        false
      }
    }
  }

  /**
   * Sets the preview's layout width and height to the full display size in pixels, using the
   * deprecated defaultDisplay metrics; it expects the view to already have layoutParams.
   */
  private fun setPreviewSize(preview: View) {
    val display = activityContext.windowManager.defaultDisplay
    val screenMetrics = DisplayMetrics()
    display.getMetrics(screenMetrics)
    val width = screenMetrics.widthPixels
    val height = screenMetrics.heightPixels
    val params = preview.layoutParams
    params.width = width
    params.height = height
    preview.layoutParams = params
  }

  fun setCallBack(callBack: OnBarcodeResultListener) {
    onBarcodeResultListener = callBack
  }

  fun setOnCameraPermissionListener(onCameraPermissionListener: OnCameraPermissionListener) {
    this.onCameraPermissionListener = onCameraPermissionListener
  }

  private fun requestCameraPermission() {
    Log.w(TAG, "Camera permission is not granted. Requesting permission")

    val permissions = arrayOf(Manifest.permission.CAMERA)

    if (!ActivityCompat.shouldShowRequestPermissionRationale(activityContext, Manifest.permission.CAMERA)) {
      // The result returns to the activity under RC_HANDLE_CAMERA_PERM, not under the code used in
      // onResume.
      ActivityCompat.requestPermissions(activityContext, permissions, BarcodeOrNumberCapturePresenter.RC_HANDLE_CAMERA_PERM)
      return
    }

  }

  /**
   * Each call makes a new detector and camera source, replacing the field, so a repeated onResume
   * rebuilds capture from scratch rather than reusing the old source.
   */
  private fun setup(autoFocusEnabled: Boolean) {

    val barcodeDetector = BarcodeOrTextDetector(activityContext)

    when (type) {
      BarcodeType.BARCODE_IMEI -> {
        barcodeDetector.setProcessor(ImeiDetectorProcessor(this))
      }
      BarcodeType.BARCODE_VIN -> {
        barcodeDetector.setProcessor(TextDetectorProcessor(this))
      }
    }

    setProcessorMode(barcodeDetector, autoFocusEnabled)
    startCameraSource()
  }

  /**
   * The camera source is built even when the detector is not operational; low storage only adds a
   * toast and a log line.
   */
  private fun setProcessorMode(barcodeDetector: Detector<*>, autoFocusEnabled: Boolean) {
    if (!barcodeDetector.isOperational) {
      // isOperational() tells whether the detector's native library is available yet.
      Log.w(TAG, "Detector dependencies are not yet available.")

      // Check for low storage.
      val lowstorageFilter = IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)
      // registerReceiver with a null receiver registers nothing and returns the current sticky
      // ACTION_DEVICE_STORAGE_LOW intent, so a non-null result means storage is low right now.
      val hasLowStorage = activityContext.registerReceiver(null, lowstorageFilter) != null

      if (hasLowStorage) {
        val toastText = R.string.camera_low_storage_error
        Toast.makeText(activityContext, toastText, Toast.LENGTH_LONG).show()
        Log.w(TAG, activityContext.getString(toastText))
      }
    }

    // Builds the camera source for the back-facing camera with a large requested preview size.
    cameraSource = CameraSource.Builder(activityContext.applicationContext, barcodeDetector)
        .setFacing(0)
        .setRequestedPreviewSize(1000000, 1000000)
        .setFocusMode(if (autoFocusEnabled) Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE else null)
        .setFlashMode(if (useFlash) Camera.Parameters.FLASH_MODE_TORCH else null)
        .build()
  }

  /**
   * When Play services are unavailable, the error dialog is shown but the start still goes ahead.
   * sourcePreview must be non-null here. An IOException releases the source and clears the field,
   * so later touches find no camera.
   */
  @Throws(SecurityException::class)
  private fun startCameraSource() {
    // check that the device has play services available.
    val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
        activityContext.applicationContext)
    if (code != ConnectionResult.SUCCESS) {
      val dlg = GoogleApiAvailability.getInstance().getErrorDialog(activityContext, code, RC_HANDLE_GMS)
      dlg?.show()
    }

    cameraSource?.run{
      try {
        sourcePreview!!.start(this)
      } catch (e: IOException) {
        Log.e(TAG, "Unable to start camera source.", e)
        release()
        cameraSource = null
      }

    }

  }

  /**
   * Reads the expected length from the resource id in type on each call. Example with an expected
   * length of 10: "I" plus 10 characters (11 in all) becomes the 10 characters and is reported. An
   * 11-character value with another first character, or any other length, is dropped without
   * notice.
   */
  override fun processBarcode(barcode: String) {
    var processedBarcode = barcode
    val barcodeLength = activityContext.resources.getInteger(type.barcodeLength)

    // Strip a leading 'I' placed in front of a value of the expected length
    if (barcode.length == (barcodeLength + 1) && barcode[0] == 'I') {
      processedBarcode = barcode.substring(1)
    }

    // only validate if length matches expected for this barcode type
    if (processedBarcode.length == barcodeLength) {
      onBarcodeResultListener?.onBarcodeResult(processedBarcode)
    }

  }

  fun onPause() {
    sourcePreview?.stop()
  }

  /**
   * With no camera feature, it reports denied. With the permission missing, it asks
   * permissionManager and reports denied only if that returns false; capture is not started in
   * this branch. Otherwise it reports granted, then builds and starts capture. activityContext
   * must be an AppCompatActivity for the middle branch.
   */
  fun onResume() {
    if (!activityContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      onCameraPermissionListener?.onCameraPermissionDenied()
    } else if (!PermissionUtils.hasPermission(activityContext, Manifest.permission.CAMERA)) {
      val permissionResult = permissionManager.request(activityContext as AppCompatActivity, REQUEST_CODE_REQUEST_PERMISSIONS,
          Manifest.permission.CAMERA)
      if (!permissionResult) {
        onCameraPermissionListener?.onCameraPermissionDenied()
      }
    } else {
      onCameraPermissionListener?.onCameraPermissionGranted()
      setup(useAutoFocus)
      startCameraSource()
    }
  }

  /**
   * Releases the preview only; onPause has already stopped it in the normal lifecycle order.
   */
  fun onDestroy() {
    sourcePreview?.release()
  }

  /**
   * Receives only values whose length equals the type's expected length, with a leading 'I'
   * already stripped when present.
   */
  interface OnBarcodeResultListener {
    fun onBarcodeResult(barcode: String)
  }

  /**
   * Granted fires on each onResume that finds the permission held; denied fires when the camera
   * feature is missing or the permission request returns false.
   */
  interface OnCameraPermissionListener {
    fun onCameraPermissionGranted()
    fun onCameraPermissionDenied()
  }

  /**
   * Turns a touch into a camera focus area. It builds a touchMajor by touchMinor rect around the
   * first pointer and maps it from view pixels to the camera's -1000..1000 area space. It then
   * applies focusMode and the area through the CameraSource's Camera field, found by reflection,
   * and calls autoFocus with a callback that ignores the result.
   */
  internal fun cameraFocus(pEvent: MotionEvent, cameraSource: CameraSource, @Suppress("SameParameterValue")
  focusMode: String) {
    if (sourcePreview != null) {
      val declaredFields = CameraSource::class.java.declaredFields

      val pointerId = pEvent.getPointerId(0)
      val pointerIndex = pEvent.findPointerIndex(pointerId)
      // Get the pointer's current position
      val x = pEvent.getX(pointerIndex)
      val y = pEvent.getY(pointerIndex)

      val touchMajor = pEvent.touchMajor
      val touchMinor = pEvent.touchMinor

      val rect = Rect((x - touchMajor / 2).toInt(), (y - touchMinor / 2).toInt(), (x + touchMajor / 2).toInt(), (y + touchMinor / 2).toInt())

      // The rect will need scaling to correct the touch location regarding to full screen coordinates
      val focusAreaRect = Rect()
      // Integer maths, e.g. on a 1080-pixel-wide preview: left 540 maps to 540*2000/1080-1000 = 0
      // (the centre), 0 maps to -1000 and 1080 maps to 1000.
      focusAreaRect.set(rect.left * 2000 / sourcePreview.width - 1000,
          rect.top * 2000 / sourcePreview.height - 1000,
          rect.right * 2000 / sourcePreview.width - 1000,
          rect.bottom * 2000 / sourcePreview.height - 1000)

      val focusList = ArrayList<Camera.Area>()

      // 1000 is the highest weight Camera.Area accepts.
      val focusArea = Camera.Area(focusAreaRect, 1000)
      focusList.add(focusArea)

      // Only the first declared field of type Camera is used; the loop breaks after it whether the
      // read worked or not, and a null field value changes nothing.
      for (field in declaredFields) {
        if (field.type == Camera::class.java) {
          field.isAccessible = true
          try {
            val camera = field.get(cameraSource) as? Camera

            camera?.run{
              val parameters = parameters
              parameters.focusMode = focusMode
              parameters.focusAreas = focusList
              setParameters(parameters)
              autoFocus { _, _ -> }
            }

          } catch (e: IllegalAccessException) {
            Log.e(TAG, "IllegalAccessException while attempting to re-focus", e)
          }

          break
        }
      }
    }

  }

  /**
   * barcodeLength holds an integer resource id, not the length itself; processBarcode resolves it
   * with getInteger.
   */
  enum class BarcodeType(val barcodeLength: Int) {
    BARCODE_IMEI(R.integer.onboarding_barcode_imei_length),
    BARCODE_VIN(R.integer.onboarding_barcode_vin_length)
  }
}
