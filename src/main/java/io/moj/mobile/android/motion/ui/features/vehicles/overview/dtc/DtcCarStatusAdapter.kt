/*
 * Feeds a RecyclerView with diagnostic trouble codes in two sections, active first and ignored
 * second, each led by a header row that exists only while its section has codes. setItems splits
 * incoming codes by their ignored flag, prunes pending entries in updatingDtcs and redraws
 * everything. The private position helpers turn a flat adapter position into a header or a list
 * index. Row holders report row taps and ignore-menu picks through OnItemClickListener by adapter
 * position, and any code present in updatingDtcs shows a spinner instead of its overflow button
 * until its entry is removed.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.dtc

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.values.DiagnosticCode
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.validation.SanityUtils
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Layout example with 2 active and 1 ignored code: the count is 3 + 2 = 5, where position 0 is the
 * active header, 1–2 are active codes, 3 is the ignored header and 4 is the ignored code.
 */
@SuppressLint("NotifyDataSetChanged")
class DtcCarStatusAdapter(
    private var clickListener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns one of these two values, and onCreateViewHolder inflates the
     * matching holder.
     */
    private var VIEW_TYPE_HEADER = 0
    private val VIEW_TYPE_ITEM = 1

    /**
     * Filled only by setItems; a code goes to ignoredDtcs only when SanityUtils.isTrue confirms
     * its ignored flag, and every other code lands here.
     */
    private val activeDtcs = ArrayList<DiagnosticCode>(0)
    private val ignoredDtcs = ArrayList<DiagnosticCode>(0)
    /**
     * Keyed by code string; a key's presence alone marks the row as pending, so it shows the
     * spinner, while its value is only compared against the code's ignored flag in setItems.
     */
    val updatingDtcs = HashMap<String, Boolean>()

    fun setItems(dtcs: ArrayList<DiagnosticCode>) {
        activeDtcs.clear()
        ignoredDtcs.clear()

        for (dtc in dtcs) {
            when (SanityUtils.isTrue(dtc.ignored)) {
                true -> ignoredDtcs.add(dtc)
                else -> activeDtcs.add(dtc)
            }
        }
        // Looping over a copy lets entries be removed from updatingDtcs inside the loop without a
        // ConcurrentModificationException.
        val updatingDtcsCopy = HashMap(updatingDtcs)
        for (key in updatingDtcsCopy.keys) {
            for (dtc in dtcs) {
                if (dtc.code == key) {
                    // An entry is dropped once its stored flag differs from the code's new ignored
                    // flag, e.g. stored true and the code arrives with ignored false; a code
                    // absent from dtcs keeps its entry.
                    if (SanityUtils.isTrue(updatingDtcs[key]) != SanityUtils.isTrue(dtc.ignored) &&
                        updatingDtcs.containsKey(key)
                    ) {
                        updatingDtcs.remove(key)
                    }
                }
            }
        }
        // A full redraw is used because the section sizes, and so every header position, may have
        // changed.
        notifyDataSetChanged()
    }

    /**
     * Positions are adapter positions that count header rows, so receivers should resolve them
     * with getDtcItem.
     */
    interface OnItemClickListener {
        fun onItemClicked(position: Int)
        fun onIgnoreDtcClicked(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false))
        } else {
            DtcItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dtc, parent, false), clickListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.bodyTextOneColor, typedValue, true)
        if (isHeader(position)) {
            (holder as HeaderViewHolder).titleTextView.text = when (isInActiveSection(position)) {
                true -> context.getString(R.string.car_status_issues_active)
                else -> context.getString(R.string.car_status_issues_ignored)
            }
        } else {
            val dtcHolder = holder as DtcItemHolder
            // Not null here, because header positions took the other branch.
            val dtc = getDtcItem(position)!!
            // bind runs afterwards and may hide the overflow button again for tire or oil codes,
            // overriding VISIBLE set here.
            if (!updatingDtcs.containsKey(dtc.code)) {
                dtcHolder.overflowButtonVisibility = View.VISIBLE
                dtcHolder.spinner.visibility = View.GONE
            } else {
                dtcHolder.overflowButtonVisibility = View.GONE
                dtcHolder.spinner.visibility = View.VISIBLE
            }
            dtcHolder.bind(dtc)
        }
    }

    override fun getItemCount(): Int {
        return getActiveDtcSectionCount() + getIgnoredDtcSectionCount()
    }

    /**
     * With 2 active and 1 ignored code, position 2 gives activeDtcs[1] and position 4 gives
     * ignoredDtcs[4 - 3 - 1] = ignoredDtcs[0]; header positions give null.
     */
    fun getDtcItem(position: Int): DiagnosticCode? {
        return when (isHeader(position)) {
            true -> null
            else -> when (isInActiveSection(position)) {
                true -> activeDtcs[position - 1]
                else -> ignoredDtcs[position - getActiveDtcSectionCount() - 1]
            }
        }
    }

    /**
     * Removes the pending marker so the row shows its overflow button again instead of the
     * spinner.
     */
    fun clearUpdatingStatus(code: String?) {
        updatingDtcs.remove(code)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (isHeader(position)) {
            true -> VIEW_TYPE_HEADER
            else -> VIEW_TYPE_ITEM
        }
    }

    private fun isHeader(position: Int): Boolean {
        val activeSize = getActiveDtcSectionCount()
        val ignoredSize = getIgnoredDtcSectionCount()
        // With no active codes the active count is 0, so the ignored header falls at position 0;
        // with 2 active codes it falls at position 3.
        return activeSize > 0 && position == 0 || ignoredSize > 0 && activeSize == position
    }

    private fun isInActiveSection(position: Int): Boolean {
        val activeSize = getActiveDtcSectionCount()
        // Also true for the active header at position 0, which is why callers check isHeader
        // first.
        return activeSize > 0 && position < activeSize
    }

    /**
     * The count includes the header row, and an empty section counts 0, so its header disappears.
     */
    private fun getActiveDtcSectionCount(): Int {
        val activeSize = activeDtcs.size
        return when {
            activeSize > 0 -> activeSize + 1
            else -> 0
        }
    }

    private fun getIgnoredDtcSectionCount(): Int {
        val ignoredSize = ignoredDtcs.size
        return when {
            ignoredSize > 0 -> ignoredSize + 1
            else -> 0
        }
    }

    class HeaderViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val titleTextView: TextView = root.findViewById<View>(R.id.txt_header) as TextView
    }

    open class DtcItemHolder(itemView: View, private val clickListener: OnItemClickListener?) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private lateinit var dtc: DiagnosticCode
        val container: View = itemView.findViewById(R.id.container_item)
        val severityIconImageView: ImageView = itemView.findViewById(R.id.severity_icon)
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
        val dateTextView: TextView = itemView.findViewById(R.id.txt_date)
        private val overflowButton: ImageView = itemView.findViewById(R.id.btn_overflow)
        val spinner: View = itemView.findViewById(R.id.img_spinner)
        val descriptionTextView: TextView = itemView.findViewById(R.id.txt_description)

        var overflowButtonVisibility: Int
            get() = overflowButton.visibility
            set(value) {
                overflowButton.visibility = value
            }

        /**
         * Parses the timestamp with Joda's DateTime.parse, converts it to a Date and formats it
         * through ContentUtils; yields an empty string when the timestamp or the formatted result
         * is null.
         */
        private fun getDateText(dtc: DiagnosticCode?): String {
            return if (dtc?.timestamp != null) {
                val dateTime = DateTime.parse(dtc.timestamp)
                val date = Date(dateTime.millis)
                val dateStr = ContentUtils.formatLocalizedDate(date)
                if (dateStr != null) {
                    return dateStr
                }
                ""
            } else {
                ""
            }
        }
        private fun getIconResId(): Int {
            return R.drawable.ic_error_black_24dp
        }
        private fun getTitleText(dtc: DiagnosticCode): String{
            return dtc.code
        }
        /**
         * Returns a theme attribute rather than a color, which bind resolves with
         * resolveColorAttr; a null or unlisted severity falls to statusOneColor.
         */
        fun getIconColorResId(dtc: DiagnosticCode): Int {
            return when (dtc.severity) {
                RiskSeverity.MEDIUM -> R.attr.statusTwoColor
                RiskSeverity.HIGH, RiskSeverity.CRITICAL -> R.attr.statusThreeColor
                RiskSeverity.LOW, RiskSeverity.UNKNOWN -> R.attr.statusFourColor
                else -> R.attr.statusOneColor
            }
        }

        private fun getDescriptionText(dtc: DiagnosticCode?): String {
            return dtc?.description ?: ""
        }

        /**
         * Stores the code so onClick can label the menu, and registers this holder on both the row
         * and the overflow button, which onClick tells apart by view identity.
         */
        fun bind(dtc: DiagnosticCode) {
            val context = itemView.context
            this.dtc = dtc
            severityIconImageView.setImageResource(getIconResId())
            severityIconImageView.imageTintList = ColorStateList.valueOf(context.resolveColorAttr(getIconColorResId(dtc)))

            titleTextView.text = getTitleText(dtc)

            dateTextView.text = getDateText(dtc)

            itemView.setOnClickListener(this)
            overflowButton.setOnClickListener(this);


            descriptionTextView.text = getDescriptionText(dtc)

            // Tire pressure and oil issues cannot be ignored, so their overflow menu is hidden
            val titleText: String = dtc.code
            // Matching is a substring test of the code against localized strings, so it depends on
            // the device language.
            if (titleText.contains(context.getString(R.string.vehicle_dtc_tire_pressure_low)) ||
                titleText.contains(context.getString(R.string.vehicle_dtc_tire_pressure_very_low)) ||
                titleText.contains(context.getString(R.string.vehicle_dtc_tire_pressure_issue)) ||
                titleText.contains(context.getString(R.string.vehicle_timeline_type_oil_level)) ||
                titleText.contains(context.getString(R.string.vehicle_timeline_type_oil_temperature)) ||
                titleText.contains(context.getString(R.string.vehicle_timeline_type_oil_pressure))
            ) {
                overflowButtonVisibility = View.GONE
            }
        }

        /**
         * adapterPosition is read at click time, so it reflects the current layout, and it can be
         * RecyclerView.NO_POSITION while the row is being removed.
         */
        override fun onClick(v: View) {
            if (v === overflowButton) {
                val context = v.context
                val popupMenu = PopupMenu(context, v)
                popupMenu.inflate(R.menu.menu_dtc_ignore)
                // Any item in the popup menu reports onIgnoreDtcClicked; the same callback serves
                // both ignore and unignore.
                popupMenu.setOnMenuItemClickListener {
                    this.clickListener?.onIgnoreDtcClicked(adapterPosition)
                    true
                }
                // The single menu item reads as ignore by default and switches to unignore when
                // the bound code is already ignored.
                var title = context.getString(R.string.car_status_issues_dtc_ignore)
                if (SanityUtils.isTrue(dtc.ignored)) {
                    title = context.getString(R.string.car_status_issues_dtc_unignore)
                }
                popupMenu.getMenu().findItem(R.id.item_dtc_ignore).setTitle(title)
                (MenuPopupHelper(
                    context,
                    popupMenu.getMenu() as MenuBuilder,
                    v
                )).show()
            } else {
                clickListener?.onItemClicked(adapterPosition)
            }
        }
    }

    companion object {
        private const val DATE_FORMAT = "MM/dd/yyyy"
        private val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
    }
}
