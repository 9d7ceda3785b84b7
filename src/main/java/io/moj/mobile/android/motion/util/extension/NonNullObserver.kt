/*
 * Observer that passes each non-null value to body and throws IllegalArgumentException when the
 * LiveData emits null.
 */
package io.moj.mobile.android.motion.util.extension

import androidx.lifecycle.Observer

internal class NonNullObserver<T>(val body: (T) -> Unit) : Observer<T> {
	override fun onChanged(data: T?) {
		data?.run(body) ?: throw IllegalArgumentException("Required value was null.")
	}
}
