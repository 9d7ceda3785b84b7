@file:JvmName("SpannableUtilsKt")

package io.moj.mobile.module.utility.android.view

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

/**
 * Bold a section of text and only executing the `SpannableStringBuilder.setSpan()` method if
 * the text IS found.
 *
 * Only the first occurrence of `textToBold` in `text` is bolded. A blank `textToBold`
 * leaves the text unformatted.
 *
 * @param text Text to be formatted
 * @param textToBold Text to bold in overall span
 */
fun makeSectionOfTextBold(text: String, textToBold: String): SpannableStringBuilder {
    val builder = SpannableStringBuilder()

    // Trimming is used only to detect a blank target; the search and span length use the untrimmed
    // textToBold.
    val trimmed = textToBold.trim { it <= ' ' }
    if (trimmed.isNotEmpty()) {
        val startIndex = text.indexOf(textToBold)
        // When indexOf misses, startIndex is -1 and endIndex can still be non-negative, so
        // startIndex is the check that matters. For "Hello Bob" and "Bob", the span is 6..9.
        val endIndex = startIndex + textToBold.length
        if (startIndex >= 0 && endIndex >= 0) {
            if (startIndex >= 0 && endIndex >= 0) {
                builder.append(text)
                builder.setSpan(
                        StyleSpan(Typeface.BOLD),
                        startIndex,
                        endIndex,
                        0)
            }
            return builder
        }
    }

    // Reached for a blank target or when the target is not found; the text is returned without
    // spans.
    return builder.append(text)
}
