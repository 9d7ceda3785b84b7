/*
 * Forwards each detected value to a BarcodeCaptureProcessor held through a weak reference, so
 * detections arriving after that processor is collected are dropped. Barcode raw values are passed
 * as they are. Text block values go through filterNonDigits first. Null entries, items with null
 * values, and items that are neither TextBlock nor Barcode are skipped.
 */
package io.moj.mobile.android.motion.util.barcode

import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.text.TextBlock
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.extension.filterNonDigits
import io.moj.mobile.android.motion.ui.shared.BarcodeCaptureProcessor
import java.lang.ref.WeakReference

class ImeiDetectorProcessor<T>(presenter: BarcodeCaptureProcessor) : Detector.Processor<T> {

    /**
     * A WeakReference does not keep the presenter reachable, so this processor does not extend its
     * lifetime.
     */
    private val ref: WeakReference<BarcodeCaptureProcessor> = WeakReference(presenter)

    override fun receiveDetections(detections: Detector.Detections<T>) {
        ref.get()?.let { processor ->
            val detectedItems = detections.detectedItems
            (0 until detectedItems.size()).mapNotNull { index ->
                detectedItems.valueAt(index)
            }.forEach { item ->
                when (item) {
                    is TextBlock -> item.value?.let { barcodeValue ->
                        Log.d(TAG, "Text detected! $barcodeValue")
                        // Unlike barcodes, recognized text is passed through filterNonDigits
                        // before it reaches the presenter.
                        processor.processBarcode(barcodeValue.filterNonDigits())
                    }
                    is Barcode -> item.rawValue?.let { barcodeValue ->
                        Log.d(TAG, "Barcode detected! $barcodeValue")
                        processor.processBarcode(barcodeValue)
                    }
                }
            }
        }
    }

    /**
     * This processor holds no resources of its own, so release does nothing.
     */
    override fun release() = Unit

    companion object {
        private val TAG = ImeiDetectorProcessor::class.java.simpleName
    }
}
