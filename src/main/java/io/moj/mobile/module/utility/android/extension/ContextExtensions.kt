package io.moj.mobile.module.utility.android.extension

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The colour a theme attribute points at. */
@ColorInt
fun Context.resolveColorAttr(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    // A resource reference is read through ContextCompat. A colour given inline sits in data
    // instead.
    return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
}

/** The colour resource a theme attribute points at. */
@ColorRes
fun Context.resolveColorAttrToRes(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    // This is 0 when the attribute holds an inline colour rather than a resource.
    return value.resourceId
}

/** The colour of a colour resource. */
@ColorInt
fun Context.resolveColorRes(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/** The colour of a colour resource (same as [resolveColorRes]). */
@ColorInt
fun Context.resolveColorId(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/** Hides the soft keyboard from the focused view (or the window). */
fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    // If no view has focus, the decor view's token is used. With neither, nothing is hidden.
    val token = (currentFocus ?: window?.decorView)?.windowToken ?: return
    imm.hideSoftInputFromWindow(token, 0)
}
