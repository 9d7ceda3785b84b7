/*
 * Runs a CODE_128 barcode detector and a text recognizer on the same frame and merges both results
 * into one SparseArray, so a single camera source can feed either kind of item to one processor.
 * Barcode entries keep their own keys. Text block keys are shifted above the largest barcode key.
 * The inner detectors are only called through their synchronous detect, so their attached
 * processors do nothing.
 */
package io.moj.mobile.android.motion.util.barcode

import android.content.Context
import android.util.SparseArray
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.android.gms.vision.text.TextBlock
import com.google.android.gms.vision.text.TextRecognizer

class BarcodeOrTextDetector(context: Context) : Detector<Any>() {

    private val barcodeRecognizer: Detector<Barcode>
    private val textRecognizer: Detector<TextBlock>

    init {
        barcodeRecognizer = BarcodeDetector.Builder(context)
            .setBarcodeFormats(Barcode.CODE_128)
            .build()
        // Detections are read from the return value of detect, so the barcode detector's processor
        // discards anything pushed to it.
        barcodeRecognizer.setProcessor(BlankProcessor())

        textRecognizer = TextRecognizer.Builder(context).build()
        textRecognizer.setProcessor(BlankProcessor())
    }

    override fun detect(frame: Frame): SparseArray<Any> {
        val result = SparseArray<Any>()
        // Each call runs both detectors on the same frame, so the two results describe the same
        // image.
        val barcodeResult = barcodeRecognizer.detect(frame)
        val textResult = textRecognizer.detect(frame)

        // Text block keys are shifted past the last barcode key, so a barcode and a text block
        // with the same detector id are both kept; barcodes come first for each frame.
        barcodeResult?.let { barcodes ->
            (0 until barcodes.size()).forEach { index ->
                val key = barcodes.keyAt(index)
                result.append(key, barcodes.get(key))
            }
        }

        // For example, barcode keys 0 and 3 give an offset of 4, so text keys 0 and 2 become 4 and
        // 6; with no barcodes the offset is 0 and text keys are unchanged.
        textResult?.let { textBlocks ->
            val offset = if (result.size() == 0) 0 else result.keyAt(result.size() - 1) + 1
            (0 until textBlocks.size()).forEach { index ->
                val key = textBlocks.keyAt(index)
                result.append(offset + key, textBlocks.get(key))
            }
        }

        return result
    }

    /**
     * A processor that ignores detections and holds nothing to release.
     */
    private class BlankProcessor<T> : Detector.Processor<T> {
        override fun release() = Unit
        override fun receiveDetections(detections: Detector.Detections<T>) = Unit
    }
}
