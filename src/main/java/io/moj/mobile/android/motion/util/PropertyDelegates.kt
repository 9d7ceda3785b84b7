/*
 * Creates a WeakProperty holding the optional value only through a WeakReference.
 */
package io.moj.mobile.android.motion.util

import java.lang.ref.WeakReference

fun <T : Any> weak(value: T? = null): WeakProperty<T> {
    return WeakProperty<T>(WeakReference<T>(value))
}
