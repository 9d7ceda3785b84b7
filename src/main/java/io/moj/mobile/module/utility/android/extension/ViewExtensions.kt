package io.moj.mobile.module.utility.android.extension

import android.view.View

/** VISIBLE when [visible], else GONE. */
fun View.visible(visible: Boolean) {
    // GONE, not INVISIBLE, so the hidden view takes no space in layout.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shows the scroll indicator at the top edge while the content is scrolled down. */
fun View.enableTopScrollIndicators() {
    // Scroll indicators exist only from API 23. Older versions show none.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
        setScrollIndicators(View.SCROLL_INDICATOR_TOP, View.SCROLL_INDICATOR_TOP or View.SCROLL_INDICATOR_BOTTOM)
    }
}
