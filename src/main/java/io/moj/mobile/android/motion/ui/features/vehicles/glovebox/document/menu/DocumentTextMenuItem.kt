/*
 * Menu entry whose text can be changed and is shown either as it is or through a string format
 * resource.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.content.Context

import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType

open class DocumentTextMenuItem(
    override val type: DocumentMenuItemType,
    text: String?,
    val formatPatternRes: Int? = null,
    val additionalArgs: Array<Any>? = null
) : DocumentMenuItem(type) {

    var text = text

    /**
     * Null or empty text yields null; otherwise the text becomes the first format argument,
     * followed by any additionalArgs.
     */
    open fun formattedText(context: Context): String? {
        val text = text
            .takeIf { !it.isNullOrEmpty() }

        return text?.let { value ->
            formatPatternRes
                ?.let { context.getString(it, value, *(additionalArgs.orEmpty())) }
                ?: value
        }
    }
}
