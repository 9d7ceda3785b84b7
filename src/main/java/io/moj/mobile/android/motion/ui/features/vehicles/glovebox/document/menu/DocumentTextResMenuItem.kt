/*
 * Menu entry whose text comes from an optional string resource id.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType

data class DocumentTextResMenuItem(
    override val type: DocumentMenuItemType,
    val textResId: Int?
) : DocumentMenuItem(type)
