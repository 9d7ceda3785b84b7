/*
 * Exposes the main, IO and default coroutine dispatchers as CoroutineContext values through
 * companion properties read on each access.
 */
package io.moj.mobile.module.utility.android.arch.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class CoroutineContextProvider {
    companion object {
        val main: CoroutineContext
            get() = Dispatchers.Main

        val io: CoroutineContext
            get() = Dispatchers.IO

        val default: CoroutineContext
            get() = Dispatchers.Default
    }
}
