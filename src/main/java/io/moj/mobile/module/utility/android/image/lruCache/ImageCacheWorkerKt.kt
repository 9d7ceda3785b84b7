/*
 * Names the callback shapes for a loaded and a failed image.
 */
package io.moj.mobile.module.utility.android.image.lruCache

import android.graphics.drawable.BitmapDrawable

typealias OnImageLoaded<T> = (T, BitmapDrawable) -> Unit

/**
 * The failed item may be null, unlike in OnImageLoaded.
 */
typealias OnImageFailed<T> = (T?) -> Unit
