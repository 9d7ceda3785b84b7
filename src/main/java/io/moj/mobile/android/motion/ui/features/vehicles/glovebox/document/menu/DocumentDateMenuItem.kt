/*
 * Holds an optional date for a document entry, which is shown formatted or as a placeholder.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType
import java.util.Date

data class DocumentDateMenuItem(
    override val type: DocumentMenuItemType,
    val date: Date?
) : DocumentMenuItem(type)
