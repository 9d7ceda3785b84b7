/*
 * Debounces text edits: each change to the trimmed text cancels any pending job and schedules
 * afterTextChangedDebounced on the main thread after 500 ms. Subclasses therefore see only input
 * that stayed unchanged for that long.
 */
package io.moj.mobile.android.motion.ui.widget

import android.text.Editable
import android.text.TextWatcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class QueueableTextWatcher : TextWatcher {
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val debounceLength = 500L

    private var debounceJob: Job? = null
    private var lastInput = ""

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        editable?.let {
            val input = it.toString().trim()

            // Edits that only change leading or trailing whitespace leave the trimmed text equal
            // and schedule nothing.
            if (lastInput != input) {
                lastInput = input

                debounceJob?.cancel()
                debounceJob = uiScope.launch {
                    delay(debounceLength)
                    // Skips the call if newer input arrived while waiting.
                    if (lastInput != input) {
                        return@launch
                    }

                    afterTextChangedDebounced(input)
                }
            }
        }
    }

    open fun afterTextChangedDebounced(input: String) {}
}
