package io.moj.mobile.android.motion.util

import android.content.Context
import android.text.Spannable
import android.view.View
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.NoUnderlineURLSpan
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.os.HtmlUtils

/**
 * Helpers that turn HTML text into a Spannable where chosen substrings act as click targets in the
 * theme's link color.
 */
class SpanUtils {
    companion object {
        /**
         * Customizes the appearance of a link within the text with 'linkedText'. Also ensures we
         * process HTML tags and add the necessary Span attributes.
         *
         * @param linkedText substring of 'fullText' which is underlined and/or highlighted in a
         * lighter color
         * @throw IllegalStateException thrown when linked text is not found in full text
         */
        @Throws(IllegalStateException::class)
        fun getLinkableText(
            context: Context,
            fullText: String,
            linkedText: String,
            onClickListener: View.OnClickListener
        ): Spannable {

            // The HTML is parsed before linking, so linkedText has to match the rendered text with
            // tags removed, not the raw markup.
            val spannableString = Spannable.Factory.getInstance().newSpannable(
                HtmlUtils.fromHtml(fullText))

            val linkColor = context.resolveColorAttr(R.attr.textLinkColor)

            if (NoUnderlineURLSpan.link(
                    spannableString,
                    linkedText,
                    false,
                    linkColor,
                    onClickListener
                ) == null
            ) {
                // A null result from link means no span was attached, so a silent unlinked label
                // is turned into an exception instead.
                throw IllegalStateException("Could not link '$linkedText'")
            }

            return spannableString
        }

        @Throws(IllegalStateException::class)
        fun getLinkableText(
            context: Context,
            fullText: String,
            linkedTexts: Array<String>,
            onClickListeners: Array<View.OnClickListener>
        ): Spannable {

            // Same rules as the single-link overload: links are matched against the text after the
            // HTML is parsed.
            val spannableString = Spannable.Factory.getInstance().newSpannable(
                HtmlUtils.fromHtml(fullText))

            val linkColor = context.resolveColorAttr(R.attr.textLinkColor)

            // zip stops at the shorter array, so extra texts or listeners are dropped without an
            // error.
            linkedTexts.zip(onClickListeners).forEach {
                val linkedText = it.first
                if (NoUnderlineURLSpan.link(
                        spannableString,
                        linkedText,
                        false,
                        linkColor,
                        it.second
                    ) == null
                ) {
                    // Fails on the first text that cannot be linked, and any links already
                    // attached are discarded with the spannable.
                    throw IllegalStateException("Could not link '$linkedText'")
                }

            }

            return spannableString
        }
    }
}
