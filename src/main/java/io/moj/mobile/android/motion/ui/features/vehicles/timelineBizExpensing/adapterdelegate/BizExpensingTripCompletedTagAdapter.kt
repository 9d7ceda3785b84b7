/*
 * Shows completed-trip timeline items in tag mode inside a RecyclerView, where the user picks one
 * of three trip tags and edits the trip's purpose and notes. The delegate accepts only tag-model
 * items, inflates one layout and passes binding to an inner view holder. On each bind the holder
 * creates a TimelineAdapterVM, observes its error LiveData until recycling removes that observer,
 * and reloads the trip by its result id. Tag taps change the selection on screen and send tags and
 * any edited details through the view model. Loaded trips come back through onTripLoaded, and
 * edits are saved on focus loss, on editor actions and on recycling.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.interactor.trips.TripInteractor
import io.moj.mobile.android.motion.data.interactor.vehicles.TimelineInteractor
import io.moj.mobile.android.motion.data.model.ModelStateError
import io.moj.mobile.android.motion.data.model.timeline.TimelineItemWithTrip
import io.moj.mobile.android.motion.data.model.timeline.TripDetails
import io.moj.mobile.android.motion.ui.features.vehicles.timeline.CarTimelineEventAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.BizExpensingTimelinePagerAdapter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TagsPresenter
import io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.TimelineListItemModel
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.AdapterDelegate
import io.moj.mobile.android.motion.ui.shared.adapterDelegate.ItemModel
import io.moj.mobile.android.motion.util.hasAnyTag
import io.moj.mobile.android.motion.util.hasTag
import io.moj.mobile.android.motion.util.extension.app

import java.lang.ref.WeakReference

import org.koin.android.ext.android.getKoin

class BizExpensingTripCompletedTagAdapter(
        context: Context,
        private val itemClickListener: ItemClickListener,
        internal val tripCompleteClickListener: BizExpensingTimelinePagerAdapter.OnTripViewsClickListener,
        private val onItemStateChangedListener: OnItemStateChangedListener,
        focusChangeListener: OnFocusChangeListener
) : AdapterDelegate(context) {

    /**
     * Only a weak reference is kept, so the focus listener can be collected. If it has been
     * cleared when a holder is created, that holder gets null and focus loss only saves.
     */
    private val focusChangeListenerRef: WeakReference<OnFocusChangeListener> = WeakReference(focusChangeListener)

    /**
     * Position is ignored: an item is handled here only when it is a tag-mode timeline item.
     */
    override fun isForViewType(item: ItemModel, position: Int): Boolean {
        return item is TimelineListItemModel.TimelineItemTagModel
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The layout resource id returned by viewType is also the layout that gets inflated.
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return TripCompletedTagViewHolder(itemView, itemClickListener, focusChangeListenerRef.get())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ItemModel, position: Int) {
        // The cast holds because the host routes only items that passed isForViewType to this
        // delegate.
        val tmiModel = item as TimelineListItemModel.TimelineItemTagModel
        val timelineItem = tmiModel.timelineItem
        (holder as TripCompletedTagViewHolder).bind(timelineItem, true, onItemStateChangedListener)
    }

    /**
     * Saves pending edits before the holder is reused. It then removes the forever-observer added
     * in bind, which would otherwise stay registered on the view model's LiveData.
     */
    override fun onRecycled(holder: RecyclerView.ViewHolder) {
        super.onRecycled(holder)
        val vh = holder as TripCompletedTagViewHolder
        vh.saveTripDetails()
        vh.viewModel?.error?.removeObserver(vh.errorObserver)
    }

    override val viewType: Int get() = R.layout.item_car_timeline_biz_expensing_trip_completed_tag_mode

    /**
     * Inner class, so the holder can reach the outer delegate's trip-click and item-state
     * listeners.
     */
    inner class TripCompletedTagViewHolder(
            itemView: View,
            itemClickListener: ItemClickListener,
            focusChangeListener: OnFocusChangeListener?
    ) :
            TripCompletedViewHolder(itemView, itemClickListener), View.OnClickListener, CarTimelineEventAdapter.OnTimelineClickListener, View.OnFocusChangeListener {

        private val focusChangeListenerRef: WeakReference<OnFocusChangeListener> =
                WeakReference(focusChangeListener)
        private val context: Context = itemView.context
        private val businessTagTextView: TextView = itemView.findViewById(R.id.business_tag)
        private val commuteTagTextView: TextView = itemView.findViewById(R.id.commute_tag)
        private val privateTagTextView: TextView = itemView.findViewById(R.id.private_tag)
        internal val purposeEditText: TextView = itemView.findViewById(R.id.purpose_edit_text)
        internal val addNotesEditText: TextView = itemView.findViewById(R.id.add_notes_edit_text)
        /**
         * Replaced with a new instance on every bind and null before the first bind.
         */
        var viewModel: TimelineAdapterVM? = null
        val handler: Handler = Handler(Looper.getMainLooper())
        /**
         * The same observer instance is used for every bind, so removeObserver in onRecycled
         * matches the one that was registered.
         */
        val errorObserver: Observer<ModelStateError> = Observer { t ->
            t?.let { tripCompleteClickListener.showError(it) }
        }


        /**
         * Called with false while a trip load or tag update is in flight. renderTagView turns the
         * tags back on when the trip arrives.
         */
        fun enableTags(enable: Boolean) {
            businessTagTextView.isEnabled = enable
            privateTagTextView.isEnabled = enable
            commuteTagTextView.isEnabled = enable
        }

        /**
         * Only focus loss matters: the outer listener is told first, then the edits are saved.
         */
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (!hasFocus) {
                focusChangeListenerRef.get()?.onEditTextFocusLost()
                saveTripDetails()
            }

        }

        /**
         * Each tag view is selected and bold only when the trip carries its tag. Without a trip,
         * all three are shown unselected in the normal typeface.
         */
        private fun renderTags() {
            val trip = timelineItem?.trip
            businessTagTextView.isSelected =
                    trip != null && trip.hasTag("business")

            businessTagTextView.setTypeface(if (trip != null && trip.hasTag("business")) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            })

            val trip1 = timelineItem?.trip
            commuteTagTextView.isSelected =
                    trip1 != null && trip1.hasTag("commute")
            commuteTagTextView.setTypeface(if (trip1 != null && trip1.hasTag("commute")) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            })

            val trip2 = timelineItem?.trip
            privateTagTextView.isSelected =
                    trip2 != null && trip2.hasTag("personal")
            privateTagTextView.setTypeface(if (trip2 != null && trip2.hasTag(TagsPresenter.Tags.PRIVATE.tagName)) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            })
        }

        /**
         * Purpose and notes can be edited only after the trip has at least one of the
         * TagsPresenter tags.
         */
        private fun renderTagView() {
            enableTags(true)
            renderTags()
            if (timelineItem?.trip != null && timelineItem!!.trip!!.hasAnyTag(TagsPresenter.Tags.values().map { it.tagName })) {
                renderModeIcons(true)
                purposeEditText.isEnabled = true
                addNotesEditText.isEnabled = true
            } else {
                renderModeIcons(false)
                purposeEditText.isEnabled = false
                addNotesEditText.isEnabled = false
            }

        }

        override fun bind(
                timelineItem: TimelineItemWithTrip,
                hideDate: Boolean,
                listener: OnItemStateChangedListener
        ) {
            super.bind(timelineItem, hideDate, listener)
            val vehicleId = timelineItem.vehicleId
            // vehicleId is force-unwrapped, so an item without a vehicle id throws here. Both
            // interactors come from the application's Koin container.
            viewModel = TimelineAdapterVM(vehicleId!!, context.app.getKoin().get<TimelineInteractor>(), context.app.getKoin().get<TripInteractor>())


            // observeForever is not tied to a lifecycle, which is why onRecycled must remove this
            // observer.
            viewModel?.error?.observeForever(errorObserver)

            // Draws the tags from whatever trip the item already holds, before any reload
            // finishes.
            renderTags()
            if (timelineItem.result != null) {
                if (timelineItem.result!!.id != null) {
                    // Tags stay disabled until the getTrip callback reaches renderTagView.
                    enableTags(false)
                    viewModel?.getTrip(timelineItem.result!!.id!!) { trip ->
                        onTripLoaded(trip)
                    }
                }
            }
            // The holder itself handles tag clicks and focus changes. Editor actions save the
            // details and report the action as consumed.
            businessTagTextView.setOnClickListener(this)
            commuteTagTextView.setOnClickListener(this)
            privateTagTextView.setOnClickListener(this)
            purposeEditText.onFocusChangeListener = this
            purposeEditText.setOnEditorActionListener { _, _, _ ->
                saveTripDetails()
                true
            }
            addNotesEditText.onFocusChangeListener = this
            addNotesEditText.setOnEditorActionListener { _, _, _ ->
                saveTripDetails()
                true
            }
        }

        private fun onTripLoaded(trip: Trip?) {
            // Drops stale responses: the holder may be rebound to another item before the callback
            // runs. Two null ids count as a match.
            if (timelineItem?.result?.id != trip?.id) return
            timelineItem?.trip = trip
            // Copies the server's tags into the result, so a later onClick filters against current
            // tags.
            timelineItem?.result?.tags = trip?.tags?.toMutableList()
            renderTagView()
            renderTripDetails()
            onItemStateChangedListener.tripLoaded(trip)
        }

        private fun renderTripDetails() {
            // A missing purpose or missing notes shows as empty text.
            purposeEditText.text = (timelineItem?.trip?.properties?.details?.purpose
                    ?: "")
            addNotesEditText.text = (timelineItem?.trip?.properties?.details?.notes ?: "")
        }

        /**
         * Compares the field text with the stored values. A stored null never equals the field's
         * string: with notes null and the field empty, "" == null is false, so the details count
         * as changed.
         */
        private fun isDetailsNotChanged(): Boolean {
            return purposeEditText.text.toString() == timelineItem?.trip?.properties?.details?.purpose
                    && addNotesEditText.text.toString() == timelineItem?.trip?.properties?.details?.notes
        }

        /**
         * Returns early when nothing changed or no trip is loaded. The new values are written into
         * the trip first, so an immediate second call sees no change and sends nothing. A missing
         * vehicle id or trip id is sent as "".
         */
        internal fun saveTripDetails() {
            if (isDetailsNotChanged()) return
            if (timelineItem?.trip == null) return
            timelineItem?.trip?.properties?.details?.purpose = purposeEditText.text.toString()
            timelineItem?.trip?.properties?.details?.notes = addNotesEditText.text.toString()
            val data = TripDetails(timelineItem?.trip?.vehicleId ?: "", purposeEditText.text.toString(), addNotesEditText.text.toString())
            viewModel?.updateTripDetails(timelineItem?.trip?.id ?: "", data)
            tripCompleteClickListener.onTripDetailsChanged()
        }

        /**
         * Tags are disabled until the update's callback reloads the trip.
         */
        override fun onClick(v: View) {
            enableTags(false)
            // Tapping a selected tag deselects it. The other two tags are cleared below, so at
            // most one stays selected.
            v.isSelected = !v.isSelected
            val typeface = if (v.isSelected) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
            // The second value is true when the trip does not carry the clicked tag yet
            val (tag, isNewTag) = when (v.id) {
                R.id.business_tag -> {
                    commuteTagTextView.isSelected = false
                    privateTagTextView.isSelected = false
                    businessTagTextView.typeface = typeface
                    privateTagTextView.typeface = Typeface.DEFAULT
                    commuteTagTextView.typeface = Typeface.DEFAULT
                    Pair(
                            "business",
                            timelineItem?.trip?.hasTag(TagsPresenter.Tags.BUSINESS.tagName) == false
                    )
                }
                R.id.commute_tag -> {
                    businessTagTextView.isSelected = false
                    privateTagTextView.isSelected = false
                    businessTagTextView.typeface = Typeface.DEFAULT
                    privateTagTextView.typeface = Typeface.DEFAULT
                    commuteTagTextView.typeface = typeface

                    Pair(
                            "commute",
                            timelineItem?.trip?.hasTag(TagsPresenter.Tags.COMMUTE.tagName) == false)
                }
                R.id.private_tag -> {
                    businessTagTextView.isSelected = false
                    commuteTagTextView.isSelected = false
                    businessTagTextView.typeface = Typeface.DEFAULT
                    privateTagTextView.typeface = typeface
                    commuteTagTextView.typeface = Typeface.DEFAULT
                    Pair(
                            "personal",
                            timelineItem?.trip?.hasTag(TagsPresenter.Tags.PRIVATE.tagName) == false
                    )
                }
                else -> {
                    // Clicks on views other than the three tags go to the superclass handler, and
                    // no tag update is sent.
                    super.onClick(v)
                    return
                }
            }
            // Mode icons are shown only when the tapped tag is being added.
            renderModeIcons(isNewTag)
            // When isNewTag is true, the clicked tag is filtered out of the current tags;
            // otherwise all of them are kept. For example, with result tags ["business"] and a tap
            // on commute that the trip lacks, tags stays ["business"] and tagToSet is "commute".
            var tags = timelineItem?.result?.tags?.filter {
                !isNewTag || it != tag
            }
            // When the result has no tags, an empty list is sent.
            if (tags == null) {
                tags = arrayListOf<String>()
            }
            // A tag the trip already carries is not sent as the tag to set.
            val tagToSet = if (isNewTag) tag else null
            // Details go with the tag request only when the fields differ from the stored values.
            // They are also written into the trip, so a later save does not send them again.
            val data = if (isDetailsNotChanged()) {
                null
            } else {
                timelineItem?.trip?.properties?.details?.purpose = purposeEditText.text.toString()
                timelineItem?.trip?.properties?.details?.notes = addNotesEditText.text.toString()
                TripDetails(timelineItem?.trip?.vehicleId ?: "",
                        purposeEditText.text.toString(),
                        addNotesEditText.text.toString())
            }
            // The local trip and result tags become just the tapped tag before the request.
            // onTripLoaded later replaces them with the trip returned from the update.
            timelineItem?.trip?.tags = arrayOf(tag)
            timelineItem?.result?.tags = arrayListOf(tag)
            timelineItem?.trip?.let {
                // The update is sent, and the tag click reported, only when the trip has an id.
                if (it.id != null) {
                    viewModel?.updateTripTags(it.id!!, timelineItem?.vehicleId
                            ?: "", tags, tagToSet, data) { trip ->
                        onTripLoaded(trip)
                    }
                    tripCompleteClickListener.onTripTagClicked()
                }
            }

        }

    }
}
