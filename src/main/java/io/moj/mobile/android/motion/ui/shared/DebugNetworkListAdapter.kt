/*
 * Shows recorded network request/response entries in a RecyclerView. Rows can be sorted by time,
 * by screen and callback name, or by round-trip time, and timestamps can be shifted to local time.
 * Rows can be hidden by their screen-and-callback name, and each row can be expanded in steps.
 * setData fills originalLogs with every entry and logs with the entries that are not filtered out.
 * Sorts reorder both lists, filters shrink only logs, and clearFilter copies originalLogs back
 * into logs. Expansion state lives in rowVisibility, keyed by entry id, so it follows an entry
 * through reordering and view recycling.
 */
package io.moj.mobile.android.motion.ui.shared

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.NetworkRequestResponse
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import java.util.TimeZone

class DebugNetworkListAdapter(val listener: Listener) : RecyclerView.Adapter<DebugNetworkListAdapter.ViewHolder>() {

    interface Listener {
        /**
         * Receives the combined name of a row whose title was long-pressed. The adapter also
         * removes that name's rows itself.
         */
        fun onLongClick(nameToHide: String)
    }

    /**
     * setData assigns ids counting down from the list size, so three entries get ids 3, 2 and 1 in
     * input order.
     */
    data class DebugNetworkLog(
        val id: Int,
        val data: NetworkRequestResponse
    )

    /**
     * curItem remembers the body pager's page, so reopening a fully expanded row returns to the
     * same page.
     */
    data class RowVisibility(var state: RowState, var curItem: Int? = null)

    enum class RowState {

        COLLAPSED,

        SEMI_EXPANDED,

        FULLY_EXPANDED
    }

    private var sortChrono: Boolean? = null
    private var timezoneOffset = 0

    /**
     * sortChrono starts as null, so the first call sets false and sorts by ascending id, which
     * reverses the input order. The next call sets true and sorts descending. Later calls keep
     * alternating.
     */
    fun sortByTime() = setSortChrono(sortChrono == false)

    /**
     * Each call toggles between no shift and the device's current offset from UTC, including any
     * DST in effect, in milliseconds. Every timestamp is shifted by this amount when bound.
     */
    fun changeTimezone() = setTimezoneOffset(if (timezoneOffset == 0) TimeZone.getDefault().getOffset(System.currentTimeMillis()) else 0)

    /**
     * Sorting originalLogs as well means clearFilter restores entries in the current order rather
     * than the input order.
     */
    private fun setSortChrono(value: Boolean?) {
        sortChrono = value
        if (sortChrono == true) {
            logs = logs.sortedByDescending { it.id }.toMutableList()
            originalLogs = originalLogs.sortedByDescending { it.id }.toMutableList()
        } else {
            logs = logs.sortedBy { it.id }.toMutableList()
            originalLogs = originalLogs.sortedBy { it.id }.toMutableList()
        }
        notifyDataSetChanged()
    }

    private fun setTimezoneOffset(value: Int) {
        timezoneOffset = value
        notifyDataSetChanged()
    }

    private var sortCallbackAsc: Boolean? = null

    fun sortByCallbackName() = setSortCallbackAsc(sortCallbackAsc == false)

    private fun setSortCallbackAsc(value: Boolean?) {
        sortCallbackAsc = value
        if (sortCallbackAsc == true) {
            // sortedBy is stable, so sorting by callback and then by screen makes screen the
            // primary key and callback the tie-breaker. Null names sort first when ascending and
            // last when descending.
            logs = logs.sortedBy { it.data.callbackName }.sortedBy { it.data.screenName }.toMutableList()
            originalLogs = originalLogs.sortedBy { it.data.callbackName }.sortedBy { it.data.screenName }.toMutableList()
        } else {
            // Only the screen order is reversed here. Within one screen, callbacks stay ascending.
            logs = logs.sortedBy { it.data.callbackName }.sortedByDescending { it.data.screenName }.toMutableList()
            originalLogs = originalLogs.sortedBy { it.data.callbackName }.sortedByDescending { it.data.screenName }.toMutableList()
        }
        notifyDataSetChanged()
    }

    private var sortRoundtrip: Boolean? = null

    /**
     * The first call sets false, so the slowest requests come first. Each later call flips the
     * order.
     */
    fun sortByRoundTripTime() = setSortRoundtrip(sortRoundtrip == false)

    private fun setSortRoundtrip(value: Boolean?) {
        sortRoundtrip = value
        if (sortRoundtrip == true) {
            logs = logs.sortedBy { it.data.roundTripTimeInMs }.toMutableList()
            originalLogs = originalLogs.sortedBy { it.data.roundTripTimeInMs }.toMutableList()
        } else {
            logs = logs.sortedByDescending { it.data.roundTripTimeInMs }.toMutableList()
            originalLogs = originalLogs.sortedByDescending { it.data.roundTripTimeInMs }.toMutableList()
        }
        notifyDataSetChanged()
    }

    private var originalLogs = mutableListOf<DebugNetworkLog>()
    private var logs = mutableListOf<DebugNetworkLog>()
    /**
     * Holds one more slot than there are entries because ids start at 1, so index 0 is never used
     * by a row.
     */
    private val rowVisibility = ArrayList<RowVisibility>() // indexed by log id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_debug_network, parent, false))

    override fun getItemCount(): Int = logs.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Visibility is looked up by id, not by position, so an expanded entry stays expanded
        // after sorting or filtering moves it.
        holder.bind(logs[position], rowVisibility[logs[position].id])

        // Codes below 200 are grey and codes of 300 or more are amber. Only 2xx rows alternate by
        // position: a 204 at position 3 gets white_one.
        holder.itemView.setBackgroundColor(when {
            logs[position].data.code < 200 -> holder.itemView.context.resolveColorRes(R.color.cool_grey) // non-200 responses
            logs[position].data.code >= 300 -> holder.itemView.context.resolveColorRes(R.color.amber) // non-200 responses
            position % 2 == 1 -> holder.itemView.context.resolveColorRes(R.color.white_one) // even row
            else -> holder.itemView.context.resolveColorRes(R.color.white_two) // odd row
        })
    }

    /**
     * bind clears the pager adapter, so the current page is saved here before the holder is reused
     * for another entry.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        if (holder.pager.adapter != null)
            rowVisibility[holder.item.id].curItem = holder.pager.currentItem
    }

    /**
     * The names in filteredList are compared with getScreenAndCallbackName's result. Entries
     * without a callback give null there and are never filtered out.
     */
    fun setData(data: List<NetworkRequestResponse>?, filteredList: List<String>) {
        originalLogs.clear()
        logs.clear()
        rowVisibility.clear()
        // This slot and each one added in the loop are identical COLLAPSED states, so inserting at
        // index 0 still yields one slot per id.
        rowVisibility.add(0, RowVisibility(RowState.COLLAPSED))
        data?.forEachIndexed { i, networkRequestResponse ->
            originalLogs.add(DebugNetworkLog(data.size - i, networkRequestResponse))
            logs.add(DebugNetworkLog(data.size - i, networkRequestResponse))
            rowVisibility.add(0, RowVisibility(RowState.COLLAPSED))
        }
        logs = logs.filter {
            !filteredList.contains(getScreenAndCallbackName(it.data.screenName, it.data.callbackName))  // if it's not in the filtered list, then add it
        }.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Applies only to the visible list. Later sorts reorder that filtered list, so hidden rows
     * stay hidden until clearFilter runs.
     */
    fun addFilter(filter: String) {
        logs = logs.filter {
            getScreenAndCallbackName(it.data.screenName, it.data.callbackName) != filter
        }.toMutableList()
        notifyDataSetChanged()
    }

    fun clearFilter() {
        // Also brings back entries that setData's filteredList excluded.
        logs.clear()
        logs.addAll(originalLogs)
        notifyDataSetChanged()
    }

    /**
     * Returns "A\nb" for screen "A" and callback "b", and "b" when the screen is null. It returns
     * null whenever the callback is null, whatever the screen.
     */
    fun getScreenAndCallbackName(screen: String?, callback: String?): String? {
        return callback?.let { if (screen != null) "$screen\n$callback" else callback }
    }

    inner class ViewHolder(val root: View) : RecyclerView.ViewHolder(root), View.OnClickListener {

        private val debugTitle = itemView.findViewById<View>(R.id.txt_debug_title)

        private val rowNumber = itemView.findViewById<TextView>(R.id.txt_debug_row_number)
        private val timestamp = itemView.findViewById<TextView>(R.id.txt_debug_timestamp)

        private val callbackName = itemView.findViewById<TextView>(R.id.txt_debug_callback_name)
        private val request = itemView.findViewById<TextView>(R.id.txt_debug_request)
        private val response = itemView.findViewById<TextView>(R.id.txt_debug_response)

        private val roundTripTime = itemView.findViewById<TextView>(R.id.txt_debug_round_trip_time)

        val pager: WrapContentViewPager = root.findViewById(R.id.pager_debug_body)

        /**
         * Set by bind. The click handlers read it, so they depend on bind having run first.
         */
        lateinit var item: DebugNetworkLog

        init {
            // Returning true consumes the long press, so the plain click listener on the title
            // does not also fire.
            debugTitle.setOnLongClickListener {
                getScreenAndCallbackName(item.data.screenName, item.data.callbackName)?.let {
                    listener.onLongClick(it)
                    addFilter(it)
                }
                true
            }
            debugTitle.setOnClickListener(this)
            request.setOnClickListener(this)
            response.setOnClickListener(this)
        }

        fun bind(item: DebugNetworkLog, visibility: RowVisibility) {
            this.item = item
            rowNumber.text = item.id.toString()
            // timezoneOffset is in milliseconds and is added before formatting. The 'T' separator
            // becomes a line break and a trailing 'Z' is dropped.
            timestamp.text = TimeUtils.convertMillisToTimestamp(item.data.timestamp + timezoneOffset).replace("T", "\n").removeSuffix("Z")
            callbackName.text = getScreenAndCallbackName(item.data.screenName, item.data.callbackName)
            roundTripTime.text = item.data.roundTripTimeInMs.toString()

            // Drops the previous entry's pages. setVisibility attaches a new adapter only when the
            // row is fully expanded.
            pager.adapter = null
            setVisibility(item, visibility.state)
        }

        private fun setVisibility(item: DebugNetworkLog, newState: RowState) {
            // Semi- and fully-expanded rows both show the request and response text.
            if (newState != RowState.COLLAPSED) {
                request.visibility = View.VISIBLE
                request.text = item.data.request
                response.visibility = View.VISIBLE
                response.text = item.data.response

            } else {
                request.visibility = View.GONE
                request.text = null
                response.visibility = View.GONE
                response.text = null
            }

            if (newState == RowState.FULLY_EXPANDED) {
                with(WrappingTextPagerAdapter()) {
                    setData(item.data.body)
                    pager.adapter = this
                    // Reopens the saved page if there is one, otherwise the adapter's
                    // positionOfFirstItem.
                    pager.currentItem = rowVisibility[item.id].curItem ?: (pager.adapter as WrappingTextPagerAdapter).positionOfFirstItem

                    pager.visibility = View.VISIBLE
                    // The layout request is deferred to a later pass so the wrap-content pager
                    // measures again after its new adapter and page are set.
                    pager.post {
                        pager.requestLayout()
                    }
                }
            } else pager.visibility = View.GONE

            // curItem is overwritten only while an adapter is attached. Collapsing a row straight
            // from fully expanded still records the page it was on.
            rowVisibility[item.id].apply {
                state = newState
                if (pager.adapter != null) {
                    curItem = pager.currentItem
                }
            }
        }

        override fun onClick(v: View?) {
            when (v?.id) {

                // A title click opens a collapsed row to semi-expanded and collapses a row in
                // either expanded state.
                debugTitle.id -> {
                    val oldState = rowVisibility[item.id].state
                    val newState = when (oldState) {
                        RowState.COLLAPSED -> RowState.SEMI_EXPANDED
                        else -> RowState.COLLAPSED
                    }
                    setVisibility(item, newState)
                }

                // Request and response are clickable only when visible. A click steps a row from
                // semi-expanded to fully expanded, or from fully expanded back to semi-expanded.
                request.id, response.id -> {
                    val oldState = rowVisibility[item.id].state
                    val newState = when (oldState) {
                        RowState.SEMI_EXPANDED -> RowState.FULLY_EXPANDED
                        else -> RowState.SEMI_EXPANDED
                    }
                    setVisibility(item, newState)
                }

                else -> {
                    val newState = RowState.COLLAPSED
                    setVisibility(item, newState)
                }
            }
        }
    }
}
