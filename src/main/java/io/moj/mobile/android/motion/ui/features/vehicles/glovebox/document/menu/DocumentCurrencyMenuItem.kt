/*
 * Formats numeric text as an amount with two decimals inside a string resource pattern, and
 * returns the raw text when no pattern is set.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.content.Context
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.DocumentMenuItemType

class DocumentCurrencyMenuItem(
    type: DocumentMenuItemType,
    text: String?,
    formatPatternRes: Int? = null,
    additionalArgs: Array<Any>? = null
) : DocumentTextMenuItem(type, text, formatPatternRes, additionalArgs) {

    override fun formattedText(context: Context): String? = text
        ?.takeIf { it.isNotEmpty() }
        ?.let {
            // Null or empty text gives null. Otherwise the text must parse as a Double: "12.5"
            // becomes "12.50" and goes in as the first pattern argument, before any additional
            // arguments.
            formatPatternRes?.let { patternRes ->
                context.getString(patternRes, String.format("%.2f", it.toDouble()), *(additionalArgs ?: emptyArray()))
            } ?: it
        }
}
