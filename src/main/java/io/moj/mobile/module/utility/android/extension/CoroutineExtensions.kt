package io.moj.mobile.module.utility.android.extension

import io.moj.java.sdk.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Log tag for failures caught by launchSilent.
 */
private const val COROUTINE_TAG = "launchSilent"

/** Launches [block]; a failure is logged instead of reaching the scope's handler. */
fun CoroutineScope.launchSilent(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context + CoroutineExceptionHandler { _, e -> Log.w(COROUTINE_TAG, "Coroutine failed", e) }) {
    // The handler is not given cancellation, so a cancelled block is not logged.
    block()
}
