/*
 * Runs a 30-second countdown measured from a given start time, and cancels the emergency call
 * through the interactor. Each tick publishes the remaining whole seconds. At zero it sets
 * timerFinished. cancelECall runs the interactor on the background dispatcher and switches loading
 * on and off around it. The timer belongs to the view model, so it keeps running while the view is
 * recreated. It is cancelled in onCleared.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.moj.mobile.android.motion.ui.ecall.countdown.interactor.EmergencyInteractor
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CrashCallCountdownViewModel(
    private val interactor: EmergencyInteractor,
    private val backgroundDispatcher: CoroutineDispatcher
) : ViewModel() {
    val INTERVAL = 1000L
    val COUNTDOWN_TIME: Long = 30000

    /**
     * Replaced by startTimer before the timer starts.
     */
    private var serverTime = System.currentTimeMillis()

    val countdown = MutableLiveData<String>()

    val loading = MutableLiveData<Boolean>()

    val timerFinished = MutableLiveData<Boolean>()

    val canceled = MutableLiveData<Boolean>()

    /**
     * Created once and reused. Calling startTimer again restarts the same timer.
     */
    private val timer: CountDownTimer by lazy {
        object : CountDownTimer(COUNTDOWN_TIME, INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                // Remaining seconds are measured from the server time, not from when the timer started
                val secondsToConnection = (System.currentTimeMillis() - serverTime).let {
                    (COUNTDOWN_TIME - it) / INTERVAL
                }
                // Finishes right away once zero or fewer seconds are left, even if CountDownTimer
                // still has time left on its own clock.
                if (secondsToConnection == 0L || secondsToConnection < 0) {
                    timer.cancel()
                    onFinish()
                    return
                }
                countdown.value = "${secondsToConnection}"
            }

            override fun onFinish() {
                countdown.value = "0"
                timerFinished.value = true
            }
        }
    }

    fun startTimer(serverTime: Long) {
        this.serverTime = serverTime
        timer.start()
    }


    fun cancelECall(incidentId: String) {
        viewModelScope.launch(backgroundDispatcher) {
            // postValue is used because this runs on the background dispatcher.
            loading.postValue(true)
            val result = interactor.cancelECall(incidentId)
            withContext(Dispatchers.Main) {
                // Only an aborted call stops the countdown; after an error it runs on and the
                // cancel button shows again.
                if (result is BaseResult.Success) {
                    timer.cancel()
                    canceled.value = true
                }
                loading.postValue(false)
            }
        }
    }

    /**
     * Stops the ticks so that no LiveData updates arrive after the view model is cleared.
     */
    override fun onCleared() {
        timer.cancel()
        super.onCleared()
    }
}
