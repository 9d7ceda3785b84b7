package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that reports each change of its scroll position to a callback.
 */
class ObservableWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    interface OnScrollChangedCallback {
        fun onScroll(l: Int, t: Int)
    }

    /**
     * One callback at a time; null stops the reports.
     */
    private var onScrollChangedCallback: OnScrollChangedCallback? = null

    fun setOnScrollChangedCallback(callback: OnScrollChangedCallback?) {
        onScrollChangedCallback = callback
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The WebView handles the scroll first; the callback gets only the new position, not the
        // old one.
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedCallback?.onScroll(l, t)
    }
}
