/*
 * Extension that tints a progress bar's indeterminate drawable with a color read through a theme
 * attribute.
 */
@file:JvmName("ProgressBarUtilsKt")

package io.moj.mobile.module.utility.android.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.TypedValue
import android.widget.ProgressBar

import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/**
 * Tints the indeterminate drawable with the color resource referenced by the given theme attribute.
 */
fun ProgressBar.applyAttributeColor(context: Context,
                                    @AttrRes attrResId: Int) {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attrResId, typedValue, true)
    // The attribute must resolve to a color resource, because its resourceId is what gets looked
    // up.
    val color = ContextCompat.getColor(context, typedValue.resourceId)

    // Mutated before the filter so other drawables sharing its state stay untinted.
    val indeterminateDrawable = this.indeterminateDrawable.mutate()
    indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    this.indeterminateDrawable = indeterminateDrawable
}
