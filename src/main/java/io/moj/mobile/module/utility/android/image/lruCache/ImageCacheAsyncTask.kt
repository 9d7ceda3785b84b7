package io.moj.mobile.module.utility.android.image.lruCache

import android.os.Handler
import android.os.Looper
import io.moj.java.sdk.logging.Log
import java.util.ArrayDeque
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A small AsyncTask: [doInBackground] runs on an executor, [onPostExecute] (or [onCancelled] after
 * [cancel]) on the main thread.
 */
abstract class ImageCacheAsyncTask<Params, Progress, Result> {

    private val cancelled = AtomicBoolean(false)
    private val started = AtomicBoolean(false)

    val isCancelled: Boolean
        get() = cancelled.get()

    protected abstract fun doInBackground(vararg params: Params): Result?

    protected open fun onPreExecute() {}

    protected open fun onPostExecute(result: Result?) {}

    /** Called instead of [onPostExecute] when the task was cancelled and gave a result. */
    protected open fun onCancelled(result: Result) {
        onCancelled()
    }

    /** Called instead of [onPostExecute] when the task was cancelled. */
    protected open fun onCancelled() {}

    /**
     * Returns true only on the first call. It does not stop doInBackground, which must check
     * isCancelled itself.
     */
    fun cancel(): Boolean = !cancelled.getAndSet(true)

    fun executeOnExecutor(executor: Executor, vararg params: Params): ImageCacheAsyncTask<Params, Progress, Result> {
        // A task runs once. A second call throws IllegalStateException.
        check(started.compareAndSet(false, true)) { "The task has already been executed" }
        // Runs on the caller's thread, before the work is queued.
        onPreExecute()
        executor.execute {
            val result = try {
                doInBackground(*params)
            } catch (e: RuntimeException) {
                // reported as a task that gave no result
                Log.w(TAG, "Background work failed", e)
                // Only RuntimeException becomes a null result. Errors escape on the executor
                // thread, and no callback follows.
                null
            }
            // Cancellation is checked on the main thread, so a cancel made after the work but
            // before this post still counts.
            MAIN.post { finish(result) }
        }
        return this
    }

    private fun finish(result: Result?) {
        if (isCancelled) {
            // A null result goes straight to the no-argument onCancelled.
            if (result != null) onCancelled(result) else onCancelled()
        } else {
            onPostExecute(result)
        }
    }

    /** Runs tasks one after another on a shared pool. */
    private class SerialExecutor(private val pool: Executor) : Executor {
        private val tasks = ArrayDeque<Runnable>()
        private var active: Runnable? = null

        @Synchronized
        override fun execute(command: Runnable) {
            // The wrapper starts the next task even if this one throws.
            tasks.offer(Runnable {
                try {
                    command.run()
                } finally {
                    scheduleNext()
                }
            })
            // Only when idle. Otherwise the running task's finally block starts the next one.
            if (active == null) scheduleNext()
        }

        @Synchronized
        private fun scheduleNext() {
            active = tasks.poll()
            active?.let { pool.execute(it) }
        }
    }

    companion object {
        private const val TAG = "ImageCacheAsyncTask"
        private val MAIN = Handler(Looper.getMainLooper())
        /**
         * The cached pool adds threads as needed, so parallel tasks are not capped here.
         */
        val THREAD_POOL_EXECUTOR: Executor = Executors.newCachedThreadPool()
        val SERIAL_EXECUTOR: Executor = SerialExecutor(THREAD_POOL_EXECUTOR)
    }
}
