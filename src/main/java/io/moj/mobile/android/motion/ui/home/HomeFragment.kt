package io.moj.mobile.android.motion.ui.home

import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Scales to zero over 100 ms instead of changing visibility, so the button keeps its layout space.
 */
internal fun FloatingActionButton.hideFab() {
    animate()
        ?.scaleX(0F)
        ?.scaleY(0F)
        ?.setDuration(100L)
        ?.start()
}

/**
 * Reverses hideFab by scaling back to full size.
 */
internal fun FloatingActionButton.showFab() {
    animate()
        ?.scaleX(1F)
        ?.scaleY(1F)
        ?.setDuration(100L)
        ?.start()
}
