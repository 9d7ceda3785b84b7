/*
 * Base view model that gives subclasses a coroutine scope on the main context and two observable
 * outputs: a loading state and toast events. Subclasses launch work in viewModelScope, call
 * setLoading and clearLoading around it, and call setToast for messages. The scope is cancelled
 * when the view model is cleared.
 */
package io.moj.mobile.android.motion.ui

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.moj.mobile.module.utility.android.arch.coroutines.CoroutineContextProvider
import io.moj.mobile.module.utility.android.arch.livedata.SingleLiveEvent
import io.moj.mobile.module.utility.android.extension.TAG
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

open class BaseVM : ViewModel() {
    /**
     * Uncaught exceptions from this scope's coroutines are only logged at debug level; the handler
     * does not touch loadingProgress or post a toast.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.d(TAG, "Caught an exception", exception)
    }
    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling its siblings or the scope
     * itself.
     */
    private val viewModelJob = SupervisorJob()
    protected val viewModelScope = CoroutineScope(viewModelJob + CoroutineContextProvider.main + exceptionHandler)

    private val _loadingProgress = MutableLiveData<Progress>()
    val loadingProgress: LiveData<Progress> = _loadingProgress

    private val _toastEvent = SingleLiveEvent<ToastVO>()
    val toastEvent: LiveData<ToastVO> = _toastEvent

    override fun onCleared() {
        viewModelJob.cancel()
    }

    protected fun setLoading(text: String) {
        // postValue can be called from any thread and delivers on the main thread; if several
        // posts arrive before delivery, observers see only the last one.
        _loadingProgress.postValue(Progress.Loading(text))
    }

    protected fun clearLoading() {
        _loadingProgress.postValue(Progress.Nothing)
    }

    protected fun setToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        _toastEvent.postValue(ToastVO(message, duration))
    }
}
