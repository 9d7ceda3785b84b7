package io.moj.mobile.android.motion.ui.shared

/**
 * Interface for processing results of barcode capture processors.
 */
interface BarcodeCaptureProcessor {
    /**
     * Receives each captured barcode as its raw text value.
     */
    fun processBarcode(barcode: String)
}
