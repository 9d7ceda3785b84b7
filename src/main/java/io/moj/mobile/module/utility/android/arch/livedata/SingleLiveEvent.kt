package io.moj.mobile.module.utility.android.arch.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/** LiveData that hands each new value to one observer once; a re-subscription gets no replay. */
open class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Every wrapper clears the same flag. With several observers, only the first one notified
        // receives the value.
        super.observe(owner, Observer { value ->
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        // The flag is set before dispatch so the wrappers see it during super.setValue.
        pending.set(true)
        super.setValue(value)
    }

    @MainThread
    fun call() {
        // This sends null as a bare event, so observers must accept null.
        value = null
    }
}
