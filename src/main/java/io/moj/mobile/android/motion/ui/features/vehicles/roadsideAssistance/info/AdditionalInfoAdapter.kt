/*
 * Builds a fixed list of header, field and divider rows from an optional roadside request and
 * shows them in a RecyclerView, so the user can tap a field to fill or change it. initItems fills
 * itemsList, and getItemViewType maps each row to its layout ID. onCreateViewHolder inflates that
 * layout and picks the holder, and onBindViewHolder hands the row to it. ContentHolder shows the
 * field value or a placeholder and routes taps to the ClickListener by title ID. isNotFulfilled
 * reports whether any field is still null, so the caller can hold back its next step.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest

/**
 * context supplies placeholder strings, enableDescriptionEditing decides whether the make, model
 * and year rows take taps, and itemClickListener receives taps on field rows.
 */
class AdditionalInfoAdapter(
    private val context: Context,
    private val allstateRequest: AllstateRequest?,
    private val enableDescriptionEditing: Boolean,
    private val itemClickListener: ClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View types are the layout resource IDs themselves, so one value serves as both type and
         * layout and onCreateViewHolder can inflate viewType directly.
         */
        private val VIEW_TYPE_HEADER = R.layout.item_info_header
        private val VIEW_TYPE_ITEM = R.layout.item_info_title_value
        private val VIEW_TYPE_SEPARATOR = R.layout.item_nav_divider

        val TAG: String = AdditionalInfoAdapter::class.java.simpleName
    }

    /**
     * Rows in display order. getItemCount, getItemViewType and onBindViewHolder all index into
     * this list, so changes to it must be followed by a notify call on the adapter.
     */
    private val itemsList = ArrayList<Item>()

    /**
     * Filled at construction so the adapter has rows before it is attached to the list.
     */
    init {
        initItems()
    }

    /**
     * Rebuilds eight rows from allstateRequest: a contacts header, phone, a divider, a car header,
     * then make, model, year and color. Any value set on an earlier ContentItem is dropped,
     * because the new items read the request again.
     */
    fun initItems() {
        with(itemsList) {
            // Clearing first keeps repeated calls from appending a second copy of the rows.
            clear()

            add(
                Item.HeaderItem(R.string.roadside_assistance_additional_info_contacts_details)
            )
            // A null request or a null field leaves value null, which shows the placeholder and
            // counts as unfilled in isNotFulfilled.
            add(Item.ContentItem(R.string.roadside_assistance_additional_info_mobile_title, allstateRequest?.phone))

            itemsList.add(Item.SeparatorItem())

            add(Item.HeaderItem(R.string.settings_car_header_car_details))
            add(Item.ContentItem(R.string.roadside_assistance_additional_info_mobile_car_make_title, allstateRequest?.make))
            add(Item.ContentItem(R.string.roadside_assistance_additional_info_mobile_car_model_title, allstateRequest?.model))
            // Year becomes text, so 2015 becomes "2015". Because of the safe call, a null year
            // stays null rather than turning into the text "null".
            add(Item.ContentItem(R.string.year, allstateRequest?.year?.toString()))
            add(Item.ContentItem(R.string.color, allstateRequest?.color?.key))
        }
    }

    /**
     * viewType is a layout ID from getItemViewType. It is inflated without attaching so
     * RecyclerView can add the view itself, and the same ID then picks the holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater? = LayoutInflater.from(parent.context)
        var holder: RecyclerView.ViewHolder? = null

        inflater?.let {
            val view = it.inflate(viewType, parent, false)

            view?.let {
                when (viewType) {
                    VIEW_TYPE_HEADER -> {
                        holder = HeaderHolder(it)
                    }
                    VIEW_TYPE_ITEM -> {
                        holder = ContentHolder(it)
                    }
                    VIEW_TYPE_SEPARATOR -> {
                        holder = SeparatorHolder(it)
                    }
                }
            }
        }

        return holder!!
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    /**
     * Separator rows need no binding, so only header and content holders receive their item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderHolder) {
            holder.onBind(itemsList[position])
        } else if (holder is ContentHolder) {
            holder.onBind(itemsList[position])
        }
    }

    /**
     * The when is exhaustive over the sealed Item class, so a new Item subclass will not compile
     * here until it is given a view type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = itemsList[position]
        return when (item) {
            is Item.HeaderItem -> {
                VIEW_TYPE_HEADER
            }
            is Item.ContentItem -> {
                VIEW_TYPE_ITEM
            }
            is Item.SeparatorItem -> {
                VIEW_TYPE_SEPARATOR
            }
        }
    }

    /**
     * Returns true as soon as any field row has a null value; for example, a request with no model
     * makes it true. Headers and separators are ignored.
     */
    fun isNotFulfilled(): Boolean {
        for (item in itemsList.filterIsInstance<Item.ContentItem>()) {
            if (item.value == null) {
                return true
            }
        }

        return false
    }

    /**
     * Headers only need the title text, which InfoItemHolder.onBind sets.
     */
    class HeaderHolder(view: View) : InfoItemHolder(view)

    /**
     * Inner so it can reach the adapter's context, listener and editing flag.
     */
    inner class ContentHolder(view: View) : InfoItemHolder(view), View.OnClickListener {

        private val TYPE_PHONE_PLACEHOLDER = R.string.roadside_assistance_additional_info_mobile_car_make_placeholder
        private val TYPE_MAKE_PLACEHOLDER = R.string.roadside_assistance_additional_info_mobile_car_make_placeholder
        private val TYPE_MODEL_PLACEHOLDER = R.string.roadside_assistance_additional_info_mobile_car_model_placeholder
        private val TYPE_YEAR_PLACEHOLDER = R.string.roadside_assistance_additional_info_mobile_car_year_hint
        private val TYPE_COLOR_PLACEHOLDER = R.string.roadside_assistance_additional_info_mobile_car_color_hint

        /**
         * Set in onBind before the click listener is attached, so onClick and getPlaceholder see
         * the row currently bound.
         */
        private lateinit var item: Item.ContentItem
        private val valueTextView = view.findViewById<TextView>(R.id.item_value)

        /**
         * Dispatches by title ID and passes adapterPosition, so the listener can update that row
         * and have it redrawn.
         */
        override fun onClick(v: View) {
            when (item.titleResId) {
                R.string.roadside_assistance_additional_info_mobile_title -> {
                    itemClickListener.onPhoneItemClicked(item, adapterPosition)
                }
                R.string.roadside_assistance_additional_info_mobile_car_make_title -> {
                    itemClickListener.onMakeItemClicked(item, adapterPosition)
                }
                R.string.roadside_assistance_additional_info_mobile_car_model_title -> {
                    itemClickListener.onModelItemClicked(item, adapterPosition)
                }
                R.string.year -> {
                    itemClickListener.onYearItemClicked(item, adapterPosition)
                }
                R.string.color -> {
                    itemClickListener.onColorItemClicked(item, adapterPosition)
                }
            }
        }

        override fun onBind(item: Item) {
            super.onBind(item)

            // Only content rows reach this holder, because getItemViewType gives them this layout,
            // so the cast matches.
            this.item = item as Item.ContentItem

            itemView.setOnClickListener(this)
            // A missing value disables the title, letting it be drawn in its disabled state while
            // the placeholder shows as the value.
            titleTextView.isEnabled = item.value != null
            valueTextView.text = item.value ?: getPlaceholder()

            when (item.titleResId) {
                R.string.roadside_assistance_additional_info_mobile_title -> {
                    // For example, phone 555 gives the title text followed by "5 5 5 ". With no
                    // phone, nothing is set here.
                    item.value?.let { phone ->
                        // Spaces out the characters so screen readers read the number one digit at a time
                        view.contentDescription = view.context.getString(item.titleResId) +
                                phone.replace(".".toRegex(), "$0 ")
                    }
                }
            }

            // Runs after setOnClickListener, because setting a listener makes the view clickable
            // again. Make, model and year then take taps only when editing is enabled, while
            // phone, color and any other title stay clickable.
            itemView.isClickable = when (item.titleResId) {
                R.string.roadside_assistance_additional_info_mobile_car_make_title -> enableDescriptionEditing
                R.string.roadside_assistance_additional_info_mobile_car_model_title -> enableDescriptionEditing
                R.string.year -> enableDescriptionEditing
                else -> true
            }
        }

        /**
         * Picks the hint string for the bound row's title and reads it through the adapter's
         * context.
         */
        private fun getPlaceholder(): String {
            val placeholderResId = when (item.titleResId) {
                R.string.roadside_assistance_additional_info_mobile_title -> {
                    TYPE_PHONE_PLACEHOLDER
                }
                R.string.roadside_assistance_additional_info_mobile_car_make_title -> {
                    TYPE_MAKE_PLACEHOLDER
                }
                R.string.roadside_assistance_additional_info_mobile_car_model_title -> {
                    TYPE_MODEL_PLACEHOLDER
                }
                R.string.year -> {
                    TYPE_YEAR_PLACEHOLDER
                }
                R.string.color -> {
                    TYPE_COLOR_PLACEHOLDER
                }
                else -> {
                    0
                }
            }

            return context.getString(placeholderResId)
        }

    }

    class SeparatorHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Base class for rows that carry a title. The view is kept as a property so ContentHolder can
     * set its content description.
     */
    abstract class InfoItemHolder(val view: View) : RecyclerView.ViewHolder(view) {

        companion object {
            const val TYPE_PHONE: Int = R.string.roadside_assistance_additional_info_mobile_title
            const val TYPE_MAKE: Int = R.string.roadside_assistance_additional_info_mobile_car_make_title
            const val TYPE_MODEL: Int = R.string.roadside_assistance_additional_info_mobile_car_model_title
            const val TYPE_YEAR: Int = R.string.year
            const val TYPE_COLOR: Int = R.string.color
        }

        val titleTextView = view.findViewById<TextView>(R.id.item_title)

        /**
         * A null title, as on a separator item, leaves the text untouched.
         */
        open fun onBind(item: Item) {
            item.titleResId?.let {
                titleTextView.setText(it)
            }
        }
    }

    /**
     * titleResId doubles as a row's identity: ContentHolder matches on it to choose the
     * placeholder, the click callback and whether the row is clickable.
     */
    sealed class Item(val titleResId: Int? = null) {
        class HeaderItem(headerResId: Int?) : Item(headerResId)
        /**
         * value is mutable, so a listener given the item can change what is shown before the row
         * is rebound.
         */
        class ContentItem(itemTitle: Int? = 0, initial: String?) : Item(itemTitle) {
            var value: String? = initial
        }
        class SeparatorItem : Item()
    }

    /**
     * Receives the tapped field item and its adapter position, with one callback per field title.
     */
    interface ClickListener {
        fun onPhoneItemClicked(item: Item.ContentItem, position: Int)
        fun onMakeItemClicked(item: Item.ContentItem, position: Int)
        fun onModelItemClicked(item: Item.ContentItem, position: Int)
        fun onYearItemClicked(item: Item.ContentItem, position: Int)
        fun onColorItemClicked(item: Item.ContentItem, position: Int)
    }

}
