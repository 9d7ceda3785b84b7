/*
 * Shortcuts for observing LiveData with NonNullObserver or EventObserver. The Fragment versions
 * bind to viewLifecycleOwner, so observation follows the fragment's view lifecycle rather than the
 * fragment's own.
 */
package io.moj.mobile.android.motion.util.extension

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import io.moj.mobile.android.motion.util.livedata.ConsumableEvent

/**
 * body accepts T?, but NonNullObserver throws before calling it when the value is null.
 */
fun <T, L : LiveData<T>> LifecycleOwner.observe(liveData: L, body: (T?) -> Unit) =
	liveData.observe(this, NonNullObserver(body))

fun <T, L : LiveData<ConsumableEvent<out T>>> LifecycleOwner.observeEvents(liveData: L, body: (T) -> Unit) =
	liveData.observe(this, EventObserver { body(it) })

fun <T, L : LiveData<T>> Fragment.observe(liveData: L, body: (T?) -> Unit) =
	liveData.observe(viewLifecycleOwner, NonNullObserver(body))

fun <T, L : LiveData<ConsumableEvent<out T>>> Fragment.observeEvents(liveData: L, body: (T) -> Unit) =
	liveData.observe(viewLifecycleOwner, EventObserver { body(it) })
