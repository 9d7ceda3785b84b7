/*
 * Provides a link span drawn without underline and optionally recolored, which runs a click
 * listener instead of opening its placeholder URL. link() finds text in a Spannable and attaches
 * one such span.
 */
package io.moj.mobile.android.motion.ui.shared

import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import io.moj.java.sdk.logging.Log

class NoUnderlineURLSpan private constructor(
        private val clickListener: View.OnClickListener?,
        private val color: Int
) : URLSpan("#") {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false

        // A color of -1 means the link color set by URLSpan is kept.
        if (color != -1) {
            ds.color = color
        }
    }

    override fun onClick(widget: View) {
        // Falls back to URLSpan's handling of "#" only when no listener was given.
        clickListener?.onClick(widget) ?: super.onClick(widget)
    }

    companion object {

        private val TAG = NoUnderlineURLSpan::class.java.simpleName

        @JvmOverloads
        fun link(
                span: Spannable,
                linkedText: String,
                ignoreCase: Boolean,
                color: Int = -1,
                clickListener: View.OnClickListener
        ): NoUnderlineURLSpan? {
            // Scans once, counting consecutive matched characters in j and resetting the count to
            // zero on a mismatch. For example, "see help" with "help" completes at i=7 with j=4,
            // so the span covers positions 4 up to 8. Only the first match is linked, and an empty
            // span logs an error and returns null.
            val max = span.length - 1
            var j = 0
            for (i in 0..max) {
                if (span[i].equals(linkedText[j], ignoreCase)) {
                    if (++j == linkedText.length) {
                        val s = NoUnderlineURLSpan(clickListener, color)
                        span.setSpan(s, i + 1 - j, i + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                        return s
                    }
                } else {
                    j = 0
                }
            }

            Log.e(TAG, "Could not find any instances of '$linkedText' to link")
            return null
        }
    }
}
