/*
 * Schedules a refresh of a holder's contextual cards on the main thread and writes a new list back
 * only when it differs from the current one. Calling the instance queues this runnable. run then
 * reads the holder's context and data, has the current asset generate cards, and compares them
 * element by element with a snapshot of the current list. The holder is read through the weak
 * delegate and may be null, in which case nothing happens.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.os.Handler
import android.os.Looper
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard
import io.moj.mobile.android.motion.util.weak

class ContextualCardRefresher(cardsHolder: ContextualCardsHolder) : Runnable {

    companion object {
        // Properties -------------------------------------------------------------------------------------------------
        private const val CONTEXTUAL_CARDS_REFRESH_DELAY = 0L
    }

    private val cardsHolder: ContextualCardsHolder? by weak(cardsHolder)
    private val handler = Handler(Looper.getMainLooper())

    // Public Methods ---------------------------------------------------------------------------------------------------

    override fun run() {
        cardsHolder?.let { cards ->
            updatedCards(cards)?.let { cardsHolder?.cardList = it }
        }
    }

    operator fun invoke() {
        // Dropping any pending post first makes several calls made before the looper runs collapse
        // into a single refresh.
        handler.removeCallbacks(this)
        handler.postDelayed(this, CONTEXTUAL_CARDS_REFRESH_DELAY)
    }

    // Private Methods --------------------------------------------------------------------------------------------------
    private fun updatedCards(holder: ContextualCardsHolder): List<ContextualCard>? {
        return holder.ctx?.let { ctx ->
            val currentCards = holder.cardList.toTypedArray()
            val updatedCards = holder.data?.run {
                currentAsset.first?.generateContextualCards(
                    ctx,
                    currentAsset.second,
                    trips,
                    gasStations,
                    geofences,
                    allstateData,
                    sosContacts
                )
            }
            // Without generated cards, compare against a placeholder so the current list is never matched
            val updatedCardsArray: Array<out Any> = updatedCards?.toTypedArray() ?: arrayOf(ContextualCard)

            // Equal contents give null, so run skips the assignment: for example, current [A, B]
            // and generated [A, B] leave cardList untouched, while [B, A] replaces it.
            updatedCards.takeUnless { currentCards.contentDeepEquals(updatedCardsArray) }
        }
    }
}
