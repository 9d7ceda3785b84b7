/*
 * Menu entry for the document's photo, holding an image id and a nullable image Uri, with PHOTO as
 * its type.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.net.Uri

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType

data class DocumentPhotoMenuItem(
    val imageId: String = PHOTO_MENU_ITEM_ID,
    val imageUri: Uri?
) : DocumentMenuItem(DocumentMenuItemType.PHOTO) {

    companion object {
        /**
         * Id used whenever none is given.
         */
        private const val PHOTO_MENU_ITEM_ID = "0"
    }
}
