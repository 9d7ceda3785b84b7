/*
 * Base of the sealed menu row types; type identifies a row in updateItem.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType

sealed class DocumentMenuItem(open val type: DocumentMenuItemType)
