/*
 * Gives the history view model its host activity, its storage preference and its deque capacity,
 * which defaults to five.
 */
package io.moj.mobile.android.motion.ui.shared.addressPicker

import androidx.appcompat.app.AppCompatActivity
import io.moj.mobile.android.motion.data.preferences.Preference

interface SearchHistoryRepository {
    val capacity get() = HistoryViewModel.DEFAULT_QUEUE_CAPACITY
    val searchHistoryStoringPreference: Preference
    val appCompatActivity: AppCompatActivity
}
