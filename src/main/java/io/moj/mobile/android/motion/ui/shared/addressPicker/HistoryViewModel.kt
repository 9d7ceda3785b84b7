/*
 * Keeps a bounded, most-recent-first search history that is stored as JSON in a preference. Unless
 * relaxedInit is set, init loads the stored history once. After that, toHistory inserts or
 * promotes an entry, publishes the deque through LiveData and writes it back. The repository's
 * preference decides which element type Gson decodes. Instances come from create, which scopes
 * them to the host activity.
 */
package io.moj.mobile.android.motion.ui.shared.addressPicker

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.data.model.PlaceWrapper
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.module.utility.android.extension.TAG
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.Deque
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

class HistoryViewModel(
    private val weakActivity: WeakReference<SearchHistoryRepository>,
    private val gson: Gson,
    relaxedInit: Boolean = false
) : ViewModel() {

    val recentHistoryDeque = MutableLiveData<Deque<HistorySearchable>>()

    /**
     * The bound is the repository's capacity, or 5 if the repository reference is already cleared.
     * This one instance is mutated and republished throughout.
     */
    private var deque = LinkedBlockingDeque<HistorySearchable>(
        weakActivity.get()?.capacity ?: DEFAULT_QUEUE_CAPACITY
    )

    init {
        if (!relaxedInit) {
            viewModelScope.launch {
                // take(capacity) keeps the list within the deque's bound, because addAll on a full
                // LinkedBlockingDeque throws. A cleared repository yields null, which leaves the
                // history empty.
                val historyList = weakActivity.get()?.run {
                    appCompatActivity.getHistoryByPref(
                        searchHistoryStoringPreference
                    ).take(capacity)
                }

                deque.run {
                    clear()
                    if (historyList != null) {
                        addAll(historyList)
                    }
                }.also {
                    recentHistoryDeque.value = deque
                }
            }
        }
    }

    private fun Context.getHistoryByPref(pref: Preference): LinkedBlockingDeque<HistorySearchable> {
        // A missing stored value and a parse that yields null both fall back to an empty deque.
        return pref.getValue(this)?.let {
            parseHistory(
                it,
                detectTypeToken(pref)
            )
        } ?: LinkedBlockingDeque()
    }

    private fun Context.saveHistory(history: LinkedBlockingDeque<HistorySearchable>, pref: Preference) =
        pref.setValue(
            this,
            Gson().toJson(history)
        )

    /**
     * Chooses the element class Gson builds; any preference other than the two named here decodes
     * as places.
     */
    private fun detectTypeToken(pref: Preference) =
        when (pref) {
            Preference.GEOFENCE_SEARCH_HISTORY -> SEARCH_HISTORY_PLACES_TYPE_TOKEN
            Preference.GAS_STATIONS_HISTORY -> SEARCH_HISTORY_STATIONS_TYPE_TOKEN
            else -> SEARCH_HISTORY_PLACES_TYPE_TOKEN
        }


    fun parseHistory(historyString: String, tokenType: Type): LinkedBlockingDeque<HistorySearchable>? {
        return try {
            val history: LinkedBlockingDeque<HistorySearchable> =  gson.fromJson(historyString, tokenType)
            history
        } catch (e: Exception) {
            // Only JSON errors are turned into an empty history; any other exception propagates to
            // the caller.
            when (e) {
                is JsonParseException, is JsonSyntaxException -> {
                    Log.d(TAG, "caught exception while deserialization history", e)
                    LinkedBlockingDeque()
                }
                else -> throw e
            }
        }
    }

    // Puts the address at the front; when the deque is full the oldest entry is dropped
    fun toHistory(address: HistorySearchable) {
        // With capacity 5 and [A,B,C,D,E], adding C gives [C,A,B,D,E]. Adding F fails offerFirst,
        // so E is dropped and the result is [F,A,B,C,D].
        when {
            deque.contains(address) -> moveToTop(address)
            !deque.offerFirst(address) -> {
                deque.removeLast()
                deque.addFirst(address)
            }
            else -> {
            }
        }

        // setValue must run on the main thread, and it notifies observers even though the deque
        // instance is unchanged.
        recentHistoryDeque.value = deque

        // Saving is skipped once the repository has been collected; the whole current deque is
        // written, not only the new entry.
        viewModelScope.launch {
            weakActivity.get()?.run {
                appCompatActivity.saveHistory(
                    deque,
                    searchHistoryStoringPreference
                )
            }
        }

    }


    /**
     * Does nothing when the address is absent, so the size never grows here.
     */
    fun moveToTop(address: HistorySearchable) {
        if (deque.removeFirstOccurrence(address)) {
            deque.addFirst(address)
        }
    }


    class ViewModelFactory(
        private val weakActivity: WeakReference<SearchHistoryRepository>,
        private val gson: Gson
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a HistoryViewModel that loads its history in init.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return HistoryViewModel(weakActivity, gson) as T
        }
    }

    companion object {

        const val DEFAULT_QUEUE_CAPACITY = 5
        val SEARCH_HISTORY_PLACES_TYPE_TOKEN: Type =
            object : TypeToken<LinkedBlockingDeque<PlaceWrapper>>() {}.type
        val SEARCH_HISTORY_STATIONS_TYPE_TOKEN: Type =
            object : TypeToken<LinkedBlockingDeque<HistoryGasStation>>() {}.type

        /**
         * The provider keeps one instance per activity, so the factory is only used when none
         * exists yet. Gson is taken from Koin.
         */
        fun create(activity: SearchHistoryRepository): HistoryViewModel {
            return ViewModelProviders.of(
                activity.appCompatActivity as FragmentActivity,
                ViewModelFactory(
                    WeakReference(activity),
                    activity.appCompatActivity.get<Gson>()
                )
            ).get(HistoryViewModel::class.java)
        }
    }
}
