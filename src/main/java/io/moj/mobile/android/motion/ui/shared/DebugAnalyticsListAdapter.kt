package io.moj.mobile.android.motion.ui.shared

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AnalyticEvent
import io.moj.mobile.module.utility.android.extension.resolveColorRes

/**
 * This [RecyclerView.Adapter] class is responsible to render the debug analytics data
 */
class DebugAnalyticsListAdapter : RecyclerView.Adapter<DebugAnalyticsListAdapter.ViewHolder>() {

    /**
     * List of all displayed [AnalyticEvent]
     */
    var analyticEvents = listOf<AnalyticEvent>()
        set(value) {
            field = value
            // Any assignment redraws the whole list because no per-item change is computed.
            notifyDataSetChanged()
        }

    /**
     * Creates the [ViewHolder] of this adapter
     *
     * @param parent the Parent [ViewGroup] of the [ViewHolder]
     * @param viewType the View type to be used in the implementation
     * @return A new instance of [ViewHolder]
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_debug_analytics, parent, false)
        return ViewHolder(view)
    }

    /**
     * Get the list size of this [RecyclerView]
     *
     * @return A number representing the size of the list
     */
    override fun getItemCount() = analyticEvents.size

    /**
     * Binds the [AnalyticEvent] data to the [ViewHolder] and set the background colour according
     * to the status of the event analytics.
     *
     * @param holder The [RecyclerView] [ViewHolder] to be bonded
     * @param position The [ViewHolder] position in the list to be bonded
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(analyticEvents[position])
        with(holder.itemView) {
            val colorRes =
                if (analyticEvents[position].timeElapsed == null) {
                    // No elapsed time - Show in colour green
                    context.resolveColorRes(R.color.light_green)
                } else if (position % 2 == 1) {
                    // odd index - Alternate row colour white one
                    context.resolveColorRes(R.color.white_one)
                } else {
                    // even index - Alternate row colour white two
                    context.resolveColorRes(R.color.white_two)
                }

            setBackgroundColor(colorRes)
            // Numbers count down from the item count, so position 0 shows the highest number and
            // the last row shows 1.
            holder.rowNumber.text = (itemCount - position).toString()
        }
    }

    /**
     * Inner [ViewHolder] class responsible to handle the data binding of this [DebugAnalyticsListAdapter]
     *
     * @param root the item [View] of the [RecyclerView]
     */
    inner class ViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val rowNumber: TextView = itemView.findViewById(R.id.txt_debug_row_number)

        private val timestamp: TextView = itemView.findViewById(R.id.txt_debug_timestamp)

        private val analyticsKey: TextView = itemView.findViewById(R.id.txt_debug_analytics_key)

        private val timeElapsed: TextView = itemView.findViewById(R.id.txt_debug_time_elapsed)

        /**
         * Binds the list of [analyticEvents] to the [ViewHolder]
         *
         * @param item The [AnalyticEvent] item to be binded
         */
        fun bind(item: AnalyticEvent) {
            timestamp.text = TimeUtils.convertMillisToTimestamp(item.timestamp)
                .replace("T", "\n").removeSuffix("Z")
            // Properties are added after a blank line only when present, otherwise an empty string
            // fills the format slot.
            val properties = if (!item.properties.isNullOrEmpty()) "\n\n${item.properties}" else ""
            analyticsKey.text =
                root.context.getString(R.string.analytics_info, item.analytics, properties)
            // A null elapsed time leaves the field empty.
            timeElapsed.text = item.timeElapsed?.toString()
        }
    }
}
