/*
 * Adapts a LiveData observer so each emitted ConsumableEvent hands its content to the callback
 * through consume.
 */
package io.moj.mobile.android.motion.util.extension

import androidx.lifecycle.Observer

import io.moj.mobile.android.motion.util.livedata.ConsumableEvent

class EventObserver<T>(private val onEventUnconsumedContent: (T) -> Unit) : Observer<ConsumableEvent<out T>> {
	override fun onChanged(event: ConsumableEvent<out T>) {
		event.consume(onEventUnconsumedContent)
	}
}
