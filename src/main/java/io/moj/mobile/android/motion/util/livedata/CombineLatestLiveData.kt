/*
 * Whenever either of two LiveData sources emits, recomputes the result from that new value and the
 * other source's latest value, which is null until it first emits.
 */
package io.moj.mobile.android.motion.util.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class CombineLatestLiveData<S1, S2, R>(
    private val source1: LiveData<S1>,
    private val source2: LiveData<S2>,
    private val combine: (S1?, S2?) -> R
) : MediatorLiveData<R>() {

    init {
        addSource(source1) { value = combine(it, source2.value) }
        addSource(source2) { value = combine(source1.value, it) }
    }

}
