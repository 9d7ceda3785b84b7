/*
 * Shows a debug list of recorded network request/response records, where tapping a header sorts
 * the list or switches the timezone and long presses hide entries by name. onViewCreated starts a
 * loader whose callbacks deliver the list to onDataLoaded. That method hands the list to the
 * adapter along with the stored filter of hidden names. Hiding a name through the adapter's long
 * click writes to the hide preference and turns the filter banner amber, while long-pressing the
 * banner clears both the stored list and the adapter's filter. The views and adapter are assigned
 * in onCreateView and must exist before any loader result or click arrives.
 */
package io.moj.mobile.android.motion.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.NetworkRequestResponse
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.shared.DebugNetworkListAdapter
import io.moj.mobile.module.utility.android.extension.resolveColorId

class DebugNetworkFragment : BaseFragment(),
    DebugNetworkLoaderCallbacks.Listener,
    DebugNetworkListAdapter.Listener, View.OnClickListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var tvDebugFilter: TextView
    private lateinit var tvRowNumber: TextView
    private lateinit var tvTimestamp: TextView
    private lateinit var tvCallbackName: TextView
    private lateinit var tvRoundTripTime: TextView
    private lateinit var adapter: DebugNetworkListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_debug_network_list, container, false)

        recyclerView = view.findViewById(R.id.recycler_debug_network)
        adapter = DebugNetworkListAdapter(this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(view.context)

        tvDebugFilter = view.findViewById(R.id.txt_debug_filter)
        // The banner starts grey when no hidden names are stored and amber otherwise.
        setDebugFilterTextView(
            Preference.getListWithPrefix(context, Preference.HIDE_SELECTED_DEBUG_INFO.key).isEmpty()
        )
        // Clears the stored list, the banner state and the adapter filter together so they stay in
        // step, and returning true consumes the long press.
        tvDebugFilter.setOnLongClickListener {
            Preference.clearListWithPrefix(context, Preference.HIDE_SELECTED_DEBUG_INFO.key)
            setDebugFilterTextView(true)
            adapter.clearFilter()
            return@setOnLongClickListener true
        }

        tvRowNumber = view.findViewById(R.id.txt_debug_row_number_header)
        tvRowNumber.setOnClickListener(this)

        tvTimestamp = view.findViewById(R.id.txt_debug_timestamp_header)
        tvTimestamp.setOnClickListener(this)

        tvCallbackName = view.findViewById(R.id.txt_debug_callback_name_header)
        tvCallbackName.setOnClickListener(this)

        tvRoundTripTime = view.findViewById(R.id.txt_debug_round_trip_time_header)
        tvRoundTripTime.setOnClickListener(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With a null context no loader is started, so the list stays empty.
        context?.let { ctx ->
            LoaderManager.getInstance(this).initLoader(
                LOADER_ID_DEBUG_NETWORK,
                Bundle.EMPTY,
                DebugNetworkLoaderCallbacks(ctx, this)
            )
        }
    }

    // DebugNetworkLoaderCallbacks.Listener
    override fun onDataLoaded(data: List<NetworkRequestResponse>?) {
        // Only the text after the last dot of each stored value is used as a name to filter, so a
        // stored "a.b.getUser" becomes "getUser", and a value with no dot is kept whole.
        adapter.setData(
            data,
            Preference.getListWithPrefix(
                context,
                Preference.HIDE_SELECTED_DEBUG_INFO.key
            ).map { it.substringAfterLast(".") }
        )
    }

    // DebugNetworkListAdapter.Listener
    override fun onLongClick(nameToHide: String) {
        context?.let {
            // Passes index 0 and the name to the hide preference, then shows the banner in its
            // non-empty state, and does nothing if the fragment has no context.
            Preference.HIDE_SELECTED_DEBUG_INFO.setValue(it, 0, nameToHide)
            setDebugFilterTextView(false)
        }
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        // Matches the tapped view's id against the four header views, and any other id or a null
        // view does nothing.
        when {
            viewId == tvRowNumber.id -> {
                adapter.sortByTime()
            }
            viewId == tvTimestamp.id -> {
                adapter.changeTimezone()
            }
            viewId == tvCallbackName.id -> {
                adapter.sortByCallbackName()
            }
            viewId == tvRoundTripTime.id -> {
                adapter.sortByRoundTripTime()
            }
        }
    }

    /**
     * Picks the banner text and colour: grey with the hide hint when the filter is empty, amber
     * with the clear hint otherwise; requireContext throws if the fragment is detached.
     */
    private fun setDebugFilterTextView(isFilterEmpty: Boolean) {
        if (isFilterEmpty) {
            tvDebugFilter.text = getString(R.string.debug_long_press_to_hide)
            tvDebugFilter.setBackgroundColor(requireContext().resolveColorId(R.color.cool_grey))
        } else {
            tvDebugFilter.text = getString(R.string.debug_long_press_clear_filter)
            tvDebugFilter.setBackgroundColor(requireContext().resolveColorId(R.color.amber))
        }
    }

    companion object {
        /**
         * Only needs to be unique among the loaders of this fragment's LoaderManager.
         */
        private const val LOADER_ID_DEBUG_NETWORK: Int = 1

        fun newInstance(): DebugNetworkFragment = DebugNetworkFragment()
    }
}
