package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.java.sdk.model.values.DeviceConfiguration
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event

/**
 * View adapter used for displaying a list of available disturbance sensitivities.
 */
class SettingsNotificationDisturbanceSensitivityAdapter : RecyclerView.Adapter<SettingsNotificationDisturbanceSensitivityAdapter.ViewHolder>(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Listener for events triggered when updates are made to the sensitivity settings.
     */
    interface OnItemSelectedListener {
        /**
         * Called when a radio button is selected for a disturbance sensitivity threshold.
         */
        fun onSensitivityItemSelected(sensitivity: DeviceConfiguration.DisturbanceThreshold)
    }

    /**
     * Provides access to data bound to a View that represents a disturbance sensitivity item in the list.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(R.id.radio)
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)

    }

    private lateinit var context: Context
    private var listener: OnItemSelectedListener? = null
    private var selectedSensitivity: DeviceConfiguration.DisturbanceThreshold? = null

    /**
     * Called by [RecyclerView] when it needs a new [ViewHolder] of the given `viewType` to represent an
     * item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_selector_radio, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setTag(R.id.tag_index, position)
        holder.itemView.setOnClickListener(this)

        // configure radio button
        holder.radioButton.setOnCheckedChangeListener(null)
        // The listener is detached before setting isChecked, so rebinding a row doesn't fire
        // onCheckedChanged, which would call notifyDataSetChanged in the middle of a bind.
        holder.radioButton.isChecked = DeviceConfiguration.DisturbanceThreshold.values()[position] === selectedSensitivity
        holder.radioButton.setOnCheckedChangeListener(this)
        // The radio button's tag holds the enum value, while the item view's tag holds the Int
        // position. onCheckedChanged and onClick depend on these two types.
        holder.radioButton.setTag(R.id.tag_index, DeviceConfiguration.DisturbanceThreshold.values()[position])

        // THRESHOLD_NAMES must have an entry for every enum value, or the non-null assertion
        // throws while binding.
        holder.titleTextView.setText(THRESHOLD_NAMES[DeviceConfiguration.DisturbanceThreshold.values()[position]]!!)
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     */
    override fun getItemCount(): Int {
        // There is one row per enum value, in declaration order. Row position N maps to
        // values()[N].
        return DeviceConfiguration.DisturbanceThreshold.values().size
    }

    /**
     * Fires when the radio button is checked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // update the stored checked state
        val tag = buttonView.getTag(R.id.tag_index) as DeviceConfiguration.DisturbanceThreshold
        // This runs on both checking and unchecking. Any button whose checked state changes by
        // user action becomes the selection.
        selectedSensitivity = tag
        // The listener must be set before the user interacts, or this throws.
        listener!!.onSensitivityItemSelected(tag)
        // A full rebind unchecks every other row, which gives single-choice radio behaviour across
        // the list.
        notifyDataSetChanged()
    }

    override fun onClick(v: View) {

        val tag = v.getTag(R.id.tag_index)
        if (tag is Int) {
            // The Int tag is the bound position and indexes straight into the enum values.
            selectedSensitivity = DeviceConfiguration.DisturbanceThreshold.values()[tag]
            listener!!.onSensitivityItemSelected(selectedSensitivity!!)
            notifyDataSetChanged()
            // Only HIGH and LOW taps are tracked. MEDIUM, which is the presenter's default, logs
            // no event.
            when (selectedSensitivity) {
                // context is set in onCreateViewHolder, so it is always initialised by the time a
                // bound row can be clicked.
                DeviceConfiguration.DisturbanceThreshold.HIGH -> Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_HIGH_SENSITIVITY_TAPPED.track(context)
                DeviceConfiguration.DisturbanceThreshold.LOW -> Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_LOW_SENSITIVITY_TAPPED.track(context)
                else -> {}
            }
        }
    }

    /**
     * Populates the adapter with the given sensitivity.
     */
    fun populateSelectedSensitivity(sensitivity: DeviceConfiguration.DisturbanceThreshold?) {
        // This updates the displayed state only and doesn't notify the listener.
        selectedSensitivity = sensitivity
        notifyDataSetChanged()
    }

    /**
     * Sets the listener for when an item in the list is selected.
     */
    internal fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    companion object {
        private val TAG = SettingsNotificationDisturbanceSensitivityAdapter::class.java.simpleName

        /**
         * Mapping of threshold values from the SDK enumerated values to user facing names.
         */
        private val THRESHOLD_NAMES = SettingsNotificationDisturbanceSensitivityThreshold()
    }
}
