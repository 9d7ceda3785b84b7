package io.moj.mobile.module.utility.android.view

import android.content.Context
import android.util.TypedValue

import androidx.annotation.AttrRes

/**
 * Static utility methods for a Context theme.
 */
object ThemeUtils {
    /**
     * Simple method to obtain a [TypedValue] instance via
     * [Resources.Theme.resolveAttribute] invocation with `true` as the last parameter.
     *
     * @param attrId current theme attribute
     * @return the resolved value instance
     */
    fun getTypedValue(context: Context,
                      @AttrRes attrId: Int): TypedValue {
        val typed = TypedValue()
        // resolveRefs true follows references to the final value; if the attribute is not in the
        // theme, the TypedValue stays empty.
        context.theme.resolveAttribute(attrId, typed, true)

        return typed
    }
}
