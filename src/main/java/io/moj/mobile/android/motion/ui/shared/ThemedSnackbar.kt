/*
 * Creates Material Snackbars and tints them from theme attributes chosen per enum constant. Both
 * make overloads build the snackbar first and then pass it through setTheme, which resolves each
 * attribute against the given view's context.
 */
package io.moj.mobile.android.motion.ui.shared

import android.view.View

import androidx.annotation.AttrRes
import androidx.annotation.StringRes

import com.google.android.material.snackbar.Snackbar

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

/**
 * Both values are attribute ids, not colours; 0 means that part keeps the Snackbar default.
 */
enum class ThemedSnackbar(@AttrRes private val backgroundColor: Int, @AttrRes private val actionTextColor: Int) {

    DEFAULT(0, 0),
    /**
     * PRIMARY recolours only the action text, while DEFAULT leaves the snackbar unchanged.
     */
    PRIMARY(0, R.attr.snackBarActionTextColor);

    fun make(view: View, @StringRes resId: Int, duration: Int): Snackbar {
        val snackbar = Snackbar.make(view, resId, duration)
        return setTheme(view, snackbar)
    }

    fun make(view: View, text: String, duration: Int): Snackbar {
        val snackbar = Snackbar.make(view, text, duration)
        return setTheme(view, snackbar)
    }

    /**
     * Resolving through the anchor view's context means the colour follows that view's theme.
     */
    private fun setTheme(view: View, snackbar: Snackbar): Snackbar {
        if (backgroundColor != 0) {
            snackbar.view.setBackgroundColor(view.context.resolveColorAttr(backgroundColor))
        }
        if (actionTextColor != 0) {
            snackbar.setActionTextColor(view.context.resolveColorAttr(actionTextColor))
        }
        return snackbar
    }
}
