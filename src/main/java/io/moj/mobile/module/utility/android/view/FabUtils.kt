package io.moj.mobile.module.utility.android.view

import android.content.res.ColorStateList
import android.graphics.PorterDuff

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton

object FabUtils {

    /**
     * A null FAB or context is a silent no-op; activated is set before the color lookup so
     * drawableState already reflects the new state.
     */
    fun setActivated(fab: FloatingActionButton?, activated: Boolean, selectorId: Int) {
        if (fab == null || fab.context == null)
            return
        fab.isActivated = activated
        if (fab.drawable != null) {
            // Resolve the selector for the current state and apply it as a static color filter
            val colorStateList = ContextCompat.getColorStateList(fab.context,
                    selectorId)!!
            // The default color is the fallback when no selector entry matches the current
            // drawable state.
            val defaultColor = colorStateList.defaultColor
            val colorInt = colorStateList.getColorForState(fab.drawableState,
                    defaultColor)

            val drawable = fab.drawable
            // mutate() keeps the filter off the drawable state shared with other users of the same
            // resource; SRC_IN recolors only the opaque pixels.
            drawable.mutate().setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Sets the backgroundTint list of the given FAB to the color resource
     * matching the `activated` state.
     */
    fun setBackgroundPreMarshMallow(fab: FloatingActionButton,
                                    activated: Boolean,
                                    @ColorRes activeColor: Int,
                                    @ColorRes inactiveColor: Int) {
        // The tint is a single color for every state, so it must be reapplied whenever activated
        // changes.
        val color = ContextCompat.getColor(fab.context,
                if (activated) activeColor else inactiveColor)

        fab.backgroundTintList = ColorStateList.valueOf(color)
    }
}
