package io.moj.mobile.android.motion.util.livedata

/**
 * An event that might be consumed. Intended to be used with live data
 * to represent user events that should only be consumed once.
 */
data class ConsumableEvent<T>(
    val content: T
) {
    /**
     * Once set, this never resets, so a second consume call never reaches the consumer.
     */
    private var consumed = false
    /**
     * The flag is set after the consumer runs, so a consumer that throws leaves the event
     * unconsumed.
     */
    fun consume(consumer: (T) -> Unit) {
        if (not(consumed)) {
            consumer.invoke(content)
        }
        consumed = true
    }

    fun not(condition: Boolean): Boolean = !condition
}
