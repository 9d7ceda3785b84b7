package io.moj.mobile.android.motion.ui.shared

import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.Tracker
import com.google.android.gms.vision.barcode.Barcode
import java.lang.ref.WeakReference

/**
 * Factory that hands the raw value of each new barcode to the capture processor. No tracker is
 * created.
 */
class BarcodeTrackerFactory(barcodeCaptureFragment: BarcodeCaptureProcessor) : MultiProcessor.Factory<Barcode> {
  /**
   * A weak reference keeps the detector pipeline from holding the processor alive after its owner
   * is gone.
   */
  private val ref: WeakReference<BarcodeCaptureProcessor> = WeakReference(barcodeCaptureFragment)

  override fun create(barcode: Barcode): Tracker<Barcode>? {
    ref.get()?.run {
      if (barcode.rawValue != null) {
        this.processBarcode(barcode.rawValue)
      }
    }
    // Returning null means no tracker follows the barcode across frames, so a value is delivered
    // only when a new barcode is created.
    return null
  }

}
