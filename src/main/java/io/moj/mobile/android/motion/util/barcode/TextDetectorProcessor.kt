/*
 * Forwards every barcode raw value and text block value, unchanged, to a BarcodeCaptureProcessor
 * held through a weak reference. Once the presenter is collected, detections are ignored. Null
 * entries, null values and items of any other type are skipped.
 */
package io.moj.mobile.android.motion.util.barcode

import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.text.TextBlock
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.ui.shared.BarcodeCaptureProcessor
import java.lang.ref.WeakReference

class TextDetectorProcessor<T>(presenter: BarcodeCaptureProcessor) : Detector.Processor<T> {

    private val ref: WeakReference<BarcodeCaptureProcessor> = WeakReference(presenter)

    override fun receiveDetections(detections: Detector.Detections<T>) {
        ref.get()?.let { processor ->
            val detectedItems = detections.detectedItems
            (0 until detectedItems.size()).forEach {
                // valueAt can return null for a slot, which the next line skips.
                val item = detectedItems.valueAt(it)
                item?.let {
                    when (item) {
                        is TextBlock -> item.value?.let { barcodeValue ->
                            Log.d(TAG, "Text detected! $barcodeValue")
                            // Recognized text is forwarded unfiltered, so non-digit characters
                            // reach the presenter.
                            processor.processBarcode(barcodeValue)
                        }
                        is Barcode -> item.rawValue?.let { barcodeValue ->
                            Log.d(TAG, "Barcode detected! $barcodeValue")
                            processor.processBarcode(barcodeValue)
                        }
                    }
                }
            }
        }
    }

    /**
     * No resources are held, so release does nothing.
     */
    override fun release() = Unit

    companion object {
        private val TAG = TextDetectorProcessor::class.java.simpleName
    }
}
