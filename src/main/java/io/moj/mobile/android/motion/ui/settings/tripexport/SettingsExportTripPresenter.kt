/*
 * Binds a trip-export settings screen and forwards each tap to a single Listener. The screen has a
 * full-history switch, start and end date rows, a cars row, a units row, and CSV and PDF send
 * rows. The caller pushes state in through setStartDate, setEndDate, setAssetList and setUnit. The
 * presenter keeps the timestamps and the unit so it can hand them back on later taps. Turning the
 * switch on greys the date rows, ignores taps on them and sends both range bounds as 0.
 */
package io.moj.mobile.android.motion.ui.settings.tripexport

import android.text.format.DateUtils
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.MeasurementUnit
import io.moj.mobile.android.motion.util.AssetDeviceUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.module.utility.android.common.TimeUtils

class SettingsExportTripPresenter(private val root: View) : CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private val historySwitch: SwitchCompat
    private val startDateTitleTextView: TextView
    private val endDateTitleTextView: TextView
    private val startDateTextView: TextView
    private val endDateTextView: TextView
    private val carsTextView: TextView
    private val carsContainer: View
    private val unitsTextView: TextView
    /**
     * Last values given to setStartDate and setEndDate. They stay 0 until set, and they are handed
     * back to the listener on date and send taps.
     */
    private var startDateTimestamp: Long = 0
    private var endDateTimestamp: Long = 0
    /**
     * Unit from setUnit, passed unchanged to the units and send callbacks; it may be null.
     */
    private var unit: MeasurementUnit? = null
    /**
     * Until setListener is called this is null, so onClick drops every tap, while onCheckedChanged
     * still greys or restores the date rows.
     */
    private var listener: Listener? = null

    init {
        (root.findViewById<View>(R.id.container_export_header).findViewById<View>(R.id.txt_title) as TextView).setText(
                R.string.settings_export_header_range)
        (root.findViewById<View>(R.id.container_format_header).findViewById<View>(R.id.txt_title) as TextView).setText(
                R.string.settings_export_header_format)

        val historyContainer = root.findViewById<View>(R.id.container_history)
        (historyContainer.findViewById<View>(R.id.txt_title) as TextView).setText(
                R.string.settings_export_full_history)
        // The row itself takes no clicks; only its switch reacts, through onCheckedChanged.
        historyContainer.isClickable = false
        historySwitch = historyContainer.findViewById<View>(R.id.switch_value) as SwitchCompat
        historySwitch.setOnCheckedChangeListener(this)

        val startDateContainer = root.findViewById<View>(R.id.container_start_date)
        startDateContainer.setOnClickListener(this)
        startDateTitleTextView = startDateContainer.findViewById<View>(R.id.txt_title) as TextView
        startDateTitleTextView.setText(R.string.settings_export_start_date)
        startDateTextView = startDateContainer.findViewById<View>(R.id.txt_subtitle) as TextView

        val endDateContainer = root.findViewById<View>(R.id.container_end_date)
        endDateContainer.setOnClickListener(this)
        endDateTitleTextView = endDateContainer.findViewById<View>(R.id.txt_title) as TextView
        endDateTitleTextView.setText(R.string.settings_export_end_date)
        endDateTextView = endDateContainer.findViewById<View>(R.id.txt_subtitle) as TextView

        carsContainer = root.findViewById(R.id.container_cars)
        carsContainer.setOnClickListener(this)
        (carsContainer.findViewById<View>(R.id.txt_title) as TextView).setText(R.string.settings_export_cars)
        carsTextView = carsContainer.findViewById<View>(R.id.txt_subtitle) as TextView

        val unitsContainer = root.findViewById<View>(R.id.container_units)
        unitsContainer.setOnClickListener(this)
        (unitsContainer.findViewById<View>(R.id.txt_title) as TextView).setText(R.string.settings_export_units)
        unitsTextView = unitsContainer.findViewById<View>(R.id.txt_subtitle) as TextView

        // Resolves the theme's accent attribute to a color resource id and then to a color int,
        // which tints both email icons below.
        val typedValue = TypedValue()
        root.context.theme.resolveAttribute(R.attr.accentOneColor, typedValue, true)
        val accentColor = ContextCompat.getColor(root.context, typedValue.resourceId)

        val csvContainer = root.findViewById<View>(R.id.container_csv)
        csvContainer.setOnClickListener(this)
        initSetting(csvContainer, R.string.settings_export_send_csv, R.drawable.ic_email_black_24dp, accentColor)

        val pdfContainer = root.findViewById<View>(R.id.container_pdf)
        pdfContainer.setOnClickListener(this)
        initSetting(pdfContainer, R.string.settings_export_send_pdf, R.drawable.ic_email_black_24dp, accentColor)
    }

    override fun onClick(v: View) {
        // Taps made before a listener is set are dropped, not queued.
        val listener = this.listener ?: return
        when (v.id) {
            // Date pickers are only requested while full history is off; otherwise taps on the
            // date rows do nothing.
            R.id.container_start_date -> if (!historySwitch.isChecked) {
                listener.onStartDateClicked(startDateTimestamp)
            }
            R.id.container_end_date -> if (!historySwitch.isChecked) {
                listener.onEndDateClicked(endDateTimestamp)
            }
            R.id.container_cars -> listener.onCarsClicked()
            R.id.container_units -> listener.onUnitsClicked(unit)
            // One branch serves both send rows; after the bounds are worked out, v.id picks the
            // CSV or PDF callback.
            R.id.container_csv, R.id.container_pdf -> listener.run {
                // With full history on, both bounds are sent as 0. Otherwise the start is the
                // chosen start date and the end is the chosen end date.
                var startDateTimestamp = 0L
                if (!historySwitch.isChecked) {
                    startDateTimestamp = this@SettingsExportTripPresenter.startDateTimestamp
                }
                var endDateTimestamp = 0L
                if (!historySwitch.isChecked) {
                    endDateTimestamp = this@SettingsExportTripPresenter.endDateTimestamp
                }
                if (v.id == R.id.container_csv) {
                    onSendAsCsvClicked(startDateTimestamp, endDateTimestamp, unit)
                } else {
                    onSendAsPdfClicked(startDateTimestamp, endDateTimestamp, unit)
                }
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Each view's current text color is saved in its tag before greying, and the else branch
        // reads it back from there.
        if (isChecked) {
            setTextViewColor(startDateTitleTextView, R.color.pinkish_grey)
            setTextViewColor(endDateTitleTextView, R.color.pinkish_grey)
            setTextViewColor(startDateTextView, R.color.pinkish_grey)
            setTextViewColor(endDateTextView, R.color.pinkish_grey)
        } else {
            restoreTextViewColor(startDateTitleTextView)
            restoreTextViewColor(endDateTitleTextView)
            restoreTextViewColor(startDateTextView)
            restoreTextViewColor(endDateTextView)
        }
        // Runs after the colors change and is skipped when no listener is set.
        listener?.onFullHistoryToggled(isChecked)
    }

    fun setStartDate(timestamp: Long) {
        startDateTimestamp = timestamp
        setSubTitleText(startDateTextView, formatDateTimestamp(timestamp))
    }

    fun setEndDate(timestamp: Long) {
        endDateTimestamp = timestamp
        setSubTitleText(endDateTextView, formatDateTimestamp(timestamp))
    }

    private fun formatDateTimestamp(timestamp: Long): String? {
        // A timestamp on the device's current day shows the localized today string instead of a
        // formatted date.
        return if (DateUtils.isToday(timestamp)) {
            root.context.getString(R.string.today)
        } else {
            TimeUtils.formatServerTimestampMedium(root.context, timestamp)
        }
    }

    fun setAssetList(assets: List<Asset>?, vehicleIds: List<String>?) {
        // The cars row is shown only with a non-null id list and at least two assets. Example with
        // 3 assets: one id shows that vehicle's name, three ids show the all-cars string, and two
        // ids show the names built by AssetDeviceUtils.
        if (assets == null || vehicleIds == null || assets.size <= 1) {
            carsContainer.visibility = View.GONE
        } else {
            if (vehicleIds.size == 1) {
                // Takes the first asset whose vehicle id is in the list. If none matches, the
                // subtitle keeps whatever it showed before.
                for (vehicle in assets.map { asset: Asset -> asset.vehicle?.vehicle }) {
                    if (vehicleIds.contains(vehicle?.id)) {
                        setSubTitleText(carsTextView, VehicleUtils.normalizeVehicleName(root.context, vehicle))
                        break
                    }
                }
            } else if (assets.size == vehicleIds.size) {
                setSubTitleText(carsTextView, R.string.settings_export_all_cars)
            } else {
                setSubTitleText(carsTextView, AssetDeviceUtils.getFormattedAssetNameString(root.context, vehicleIds, assets))
            }
            carsContainer.visibility = View.VISIBLE
        }
    }

    fun setUnit(measurementUnit: MeasurementUnit?) {
        unit = measurementUnit
        // A null unit maps to resource id 0, which hides the subtitle through the Int overload.
        setSubTitleText(unitsTextView, unit?.resId ?: 0)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private fun initSetting(container: View, titleResId: Int, iconResId: Int, iconColorInt: Int) {
        (container.findViewById<View>(R.id.img_setting_item_icon) as ImageView).apply {
            setImageResource(iconResId)
            setColorFilter(iconColorInt)
        }
        (container.findViewById<View>(R.id.txt_title) as TextView).setText(titleResId)
    }

    /**
     * 0 means no string resource, so the subtitle is hidden rather than set.
     */
    private fun setSubTitleText(textView: TextView, titleStringResId: Int) {
        if (titleStringResId == 0) {
            textView.visibility = View.GONE
        } else {
            textView.setText(titleStringResId)
            textView.visibility = View.VISIBLE
        }
    }

    private fun setSubTitleText(textView: TextView, title: String?) {
        // A null title hides the subtitle instead of showing empty text.
        if (title == null) {
            textView.visibility = View.GONE
        } else {
            textView.text = title
            textView.visibility = View.VISIBLE
        }
    }

    private fun setTextViewColor(textView: TextView, colorResource: Int) {
        // The tag is overwritten on each call, so it holds the color from just before the latest
        // greying.
        textView.tag = textView.currentTextColor
        textView.setTextColor(ContextCompat.getColor(textView.context, colorResource))
    }

    private fun restoreTextViewColor(textView: TextView) {
        val oldColor = textView.tag
        // Does nothing when no color int was stored in the tag.
        if (oldColor is Int) {
            textView.setTextColor(oldColor)
        }
    }

    /**
     * Callbacks for every tap this presenter forwards. The timestamps are the last ones set, or 0
     * on the send callbacks while full history is on.
     */
    interface Listener {
        fun onFullHistoryToggled(fullHistory: Boolean)
        fun onStartDateClicked(timestamp: Long)
        fun onEndDateClicked(timestamp: Long)
        fun onCarsClicked()
        fun onUnitsClicked(selected: MeasurementUnit?)
        fun onSendAsCsvClicked(startDateTimestamp: Long, endDateTimestamp: Long, unit: MeasurementUnit?)
        fun onSendAsPdfClicked(startDateTimestamp: Long, endDateTimestamp: Long, unit: MeasurementUnit?)
    }
}
