/*
 * Shows notification sounds as radio rows and keeps track of one selected sound. The sound list is
 * fixed at construction and depends on which setting is passed in. A row tap or a radio check
 * stores the sound and reports it to the listener. populateSelectedSound stores a sound without
 * reporting it. Each path then rebinds every row, so only the selected sound's button is checked.
 */
package io.moj.mobile.android.motion.ui.settings.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.settings.notifications.vehicle.SettingsVehicleNotification
import io.moj.mobile.android.motion.ui.shared.NotificationSound

class SettingsNotificationSoundsAdapter(setting: SettingsNotification, private var listener: OnItemSelectedListener) : RecyclerView.Adapter<SettingsNotificationSoundsAdapter.ViewHolder>(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * The list keeps NotificationSound.values() order, and adapter positions index straight into
     * it.
     */
    private val notificationSounds = ArrayList<NotificationSound>()
    /**
     * While this is null, no row is checked.
     */
    private var selectedSound: NotificationSound? = null

    init {
        // Only the trip-complete setting leaves out WARNING_BELL and ALARM_PULSE, so it shows two
        // fewer rows than the full enum.
        if (setting == SettingsVehicleNotification.TRIP_COMPLETE) {
            NotificationSound.values().forEach {
                if (it != NotificationSound.WARNING_BELL && it != NotificationSound.ALARM_PULSE) notificationSounds.add(it)
            }
        } else {
            notificationSounds.addAll(NotificationSound.values())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_selector_radio, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row's tag holds its position, which onClick uses to map the view back to a list
        // index.
        holder.itemView.setTag(R.id.tag_index, position)
        holder.itemView.setOnClickListener(this)

        val sound = notificationSounds[position]
        // The listener is detached before isChecked is set, so rebinding a recycled holder does
        // not fire onCheckedChanged and report a false selection.
        holder.radioButton.setOnCheckedChangeListener(null)
        holder.radioButton.isChecked = sound === selectedSound
        holder.radioButton.setOnCheckedChangeListener(this)
        // The radio button's tag holds the sound itself, under the same key that holds the row's
        // Int index.
        holder.radioButton.setTag(R.id.tag_index, sound)
        holder.titleTextView.setText(sound.nameResId)
    }

    override fun getItemCount(): Int {
        return notificationSounds.size
    }

    /**
     * A user tap on a RadioButton only ever checks it, so the tapped sound becomes the selection.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val sound = buttonView.getTag(R.id.tag_index) as NotificationSound
        selectedSound = sound
        listener.onItemSelected(sound)
        // Rebinding every row clears the check on the previously selected row.
        this.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        val position = v.getTag(R.id.tag_index)

        // A view whose tag is missing or not an Int is ignored.
        if (position is Int) {
            val sound = notificationSounds[position]
            selectedSound = sound
            // A row tap records the selection and refreshes the list so the radio buttons match it.
            listener.onItemSelected(sound)
            notifyDataSetChanged()
        }
    }

    /**
     * Unlike a tap, this does not call the listener.
     */
    fun populateSelectedSound(sound: NotificationSound) {
        selectedSound = sound
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(R.id.radio)
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(sound: NotificationSound)
    }
}
