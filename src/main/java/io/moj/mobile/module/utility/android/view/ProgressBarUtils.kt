/*
 * Tints a progress bar's indeterminate drawable with a color filter in SRC_ATOP mode, either in
 * place on a given bar or on a default drawable taken from a new bar built from a Context.
 */
package io.moj.mobile.module.utility.android.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ProgressBar

import androidx.annotation.ColorInt

object ProgressBarUtils {

    fun applyTint(progressBar: ProgressBar,
                  @ColorInt color: Int) {
        // Mutate first so the filter does not spread to other drawables sharing the same state.
        val indeterminateDrawable = progressBar.indeterminateDrawable.mutate()
        progressBar.indeterminateDrawable = getDrawableForTint(indeterminateDrawable, color)
    }

    fun getDrawableForTint(drawable: Drawable,
                           @ColorInt color: Int): Drawable {
        // The filter is applied to the given drawable, and that same instance is returned.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        return drawable
    }

    fun getDrawableForTint(context: Context,
                           @ColorInt color: Int): Drawable {
        val indeterminateDrawable = ProgressBar(context).indeterminateDrawable

        return getDrawableForTint(indeterminateDrawable, color)
    }
}
