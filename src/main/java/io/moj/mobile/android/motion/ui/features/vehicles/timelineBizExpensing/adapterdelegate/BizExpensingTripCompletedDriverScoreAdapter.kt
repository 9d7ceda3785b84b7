/*
 * Renders a completed-trip timeline card that shows a driver score gauge. The delegate claims
 * driver-score models, inflates the layout whose resource id also serves as its view type, and
 * binds through the inner holder. The holder lets its superclass bind the shared trip fields
 * first. It then either draws the score, scaled by 100, into the DecoView gauge and number text,
 * or shows a not-available message with an empty gauge.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hookedonplay.decoviewlib.DecoView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TimelineListItemModel
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.AdapterDelegate
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel
import io.moj.mobile.android.motion.ui.widget.GaugeView

class BizExpensingTripCompletedDriverScoreAdapter(
        context: Context,
        private val itemClickListener: ItemClickListener,
        private val onItemStateChangedListener: OnItemStateChangedListener
) : AdapterDelegate(context) {

    /**
     * Matches by model type alone, and the position is ignored.
     */
    override fun isForViewType(item: ItemModel, position: Int): Boolean =
            item is TimelineListItemModel.TimelineItemDriverScoreModel

    /**
     * The layout resource id doubles as the view type, and onCreateViewHolder inflates that same
     * id.
     */
    override val viewType: Int get() =
            R.layout.item_car_timeline_biz_expensing_trip_completed_driver_score_mode


    /**
     * Inflates without attaching to the parent, because RecyclerView attaches item views itself,
     * and passes the delegate's click listener to the new holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            LayoutInflater.from(parent.context).inflate(viewType, parent, false).run {
                TripCompletedDriverScoreViewHolder(this@run, itemClickListener)
            }

    /**
     * Both casts depend on isForViewType having matched this item and on the holder having come
     * from onCreateViewHolder. The date is always hidden because hideDate is passed as true.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ItemModel, position: Int) =
            (item as TimelineListItemModel.TimelineItemDriverScoreModel).timelineItem.run {

                (viewHolder as TripCompletedDriverScoreViewHolder)
                        .bind(this, true, onItemStateChangedListener)
            }

    inner class TripCompletedDriverScoreViewHolder(itemView: View, itemClickListener: ItemClickListener) : TripCompletedViewHolder(itemView, itemClickListener) {

        /**
         * These lookups accept a missing view in the layout and are then skipped by the safe
         * calls, except the gauge, which is declared non-null.
         */
        private val cardClickableAreaContainer: View? = itemView.findViewById(R.id.card_clickable_area_container)
        private val thisTripScoreView: DecoView = itemView.findViewById(R.id.thisTripScoreView)
        private val thisTripScoreTextView: TextView? = itemView.findViewById(R.id.thisTripScore)
        private val thisTripScoreTextTextView: TextView? = itemView.findViewById(R.id.thisTripScoreText)

        private val thisTripScoreLayout: RelativeLayout? = itemView.findViewById(R.id.thisTripScoreLayout)

        init {
            // Taps reach this holder only through the clickable area container, and only when the
            // layout has one.
            cardClickableAreaContainer?.setOnClickListener(this)
        }

        override fun bind(timelineItem: TimelineItemWithTrip, hideDate: Boolean, listener: OnItemStateChangedListener) {

            // The shared trip fields are bound by the superclass before the score views are set
            // up.
            super.bind(timelineItem, hideDate, listener)
            when {
                // Both branches reset the gauge and both texts, so a recycled holder never shows
                // the previous trip's score.
                timelineItem.driverScore != null -> setupDriverScoreViews(timelineItem, thisTripScoreView)
                else -> setupNoDriverScoreViews(thisTripScoreView)
            }
        }

        override fun onItemClicked(timelineItem: TimelineItem) {
            itemClickListener.onItemClicked(timelineItem)
        }

        private fun setupNoDriverScoreViews(decoView: DecoView) {

            thisTripScoreTextView?.visibility = View.GONE
            thisTripScoreTextTextView?.apply {
                text = itemView.context
                        .getString(R.string.trip_driver_score_not_available)

                setTextColor(ContextCompat
                        .getColor(this@BizExpensingTripCompletedDriverScoreAdapter.context,
                                R.color.no_driver_score))

                // The size is set explicitly because the score branch applies 11.5, and a recycled
                // view would otherwise keep whichever size was last set.
                textSize = 15.3f
            }

            decoView.run {
                // Removes any series drawn by an earlier bind before the empty gauge is set up.
                deleteAll()
                GaugeView.setupGaugeViewNoDriverScore(itemView.resources, this)
            }
        }

        private fun setupDriverScoreViews(timelineItem: TimelineItem, decoView: DecoView) {
            thisTripScoreTextView?.visibility = View.VISIBLE

            thisTripScoreTextTextView?.apply {
                text = itemView.context
                        .getString(R.string.trip_details_this_trip)

                textSize = 11.5f
            }

            // The score is multiplied by 100 and then truncated, so a driverScore of 0.876 becomes
            // 87.6 and displays as 87. This path runs only when bind has seen a non-null
            // driverScore.
            thisTripScoreTextView?.text = (timelineItem.driverScore?.times(100))!!.toInt().toString()

            decoView.run {
                deleteAll()
                // The same scaled integer sets the gauge fill, and the third argument is passed as
                // null.
                GaugeView.setupGaugeView(this, (timelineItem.driverScore?.times(100))!!.toInt(), null)
            }
        }

    }
}
