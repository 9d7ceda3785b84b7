package io.moj.mobile.android.motion.ui.features.vehicles.glovebox

import android.net.Uri
import io.moj.mobile.android.motion.data.model.Document
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory

/**
 * This interface defines event callback methods on the Glovebox Activity.
 *
 *
 * Every callback has an empty default implementation, so implementers only override the ones
 * they need.
 */
interface GloveBoxNavigation {

    /**
     * Each screen is keyed by the asset id plus category, so list, display and edit stay scoped to
     * one vehicle.
     */
    fun onShowDocumentListScreen(assetId: String, assetName: String, documentCategory: DocumentCategory) {}

    fun onShowDocumentDisplayScreen(assetId: String, assetName: String, documentId: String,
                                    documentCategory: DocumentCategory) {}

    fun onShowDocumentEditScreen(assetId: String, documentId: String, documentCategory: DocumentCategory) {}

    fun onShowCameraScreen(documentCategory: DocumentCategory) {}

    /**
     * photoUri may be null, so the create screen must cope with having no captured photo.
     */
    fun onShowDocumentCreateScreen(photoUri: Uri?, assetId: String, documentCategory: DocumentCategory) {}

    /**
     * Body may be null when the created document is not returned; implementers must check before
     * use.
     */
    fun onDocumentCreated(body: Document?) {}

    fun onFullDocument(uri: Uri) {}
}
