/*
 * Shows decorated vehicles in a RecyclerView with a checkbox per row, tracking the selection as a
 * set of vehicle ids kept apart from the displayed list. Selection changes from row taps,
 * setSelectedVehicles or the select-all toggle update that set, refresh the rows as needed and
 * notify the listener. Binding reads the set to check each row and colours the car icon grey when
 * the vehicle's state counts as offline.
 */
package io.moj.mobile.android.motion.ui.shared

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState
import io.moj.mobile.android.motion.util.VehicleUtils

class CarPickerAdapter : RecyclerView.Adapter<CarPickerAdapter.ViewHolder>() {

    private val vehicles = mutableListOf<DecoratedVehicle>()
    /**
     * Keyed by vehicle id rather than position, so replacing the list with setVehicles keeps
     * existing selections, including ids no longer shown.
     */
    private val selectedVehicles = HashSet<String>()
    private var listener: OnCarCheckListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_selector_check, parent, false)
                    .let {
                        ViewHolder(it)
                    }.also {
                        // Clips the image to its outline so the icon follows the shape of its
                        // background.
                        it.image.clipToOutline = true
                    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.context.let { context ->
            val vehicle = vehicles[position]
            holder.titleTextView.text = VehicleUtils.normalizeVehicleName(context, vehicle.vehicle)
            holder.checkbox.isChecked = selectedVehicles.contains(vehicle.vehicle.id)
            holder.image.let { imageView ->
                val vehicleState = VehicleState.fromVehicle(context, vehicle.vehicle)
                val isVehicleOffline = VehicleUtils.isOfflineState(vehicleState)
                // The decoration, its color and its model are force-unwrapped, so every bound
                // vehicle must carry all three or binding throws.
                val carColor = vehicle.decoration!!.color!!.getColorId(context)

                imageView.setImageResource(vehicle.decoration!!.model!!.onlineIconId)
                (holder.image.background as GradientDrawable).setColor(ContextCompat.getColor(context,
                        if (isVehicleOffline) R.color.warm_grey else carColor))
            }
        }
    }

    override fun getItemCount(): Int = vehicles.size

    fun setVehicles(newVehicles: List<DecoratedVehicle>) {
        vehicles.clear()
        vehicles.addAll(newVehicles)
        notifyDataSetChanged()
    }

    /**
     * The listener is told true whenever any id is passed, even ids that match no listed vehicle.
     */
    fun setSelectedVehicles(vehiclesIds: List<String>) {
        selectedVehicles.clear()
        selectedVehicles.addAll(vehiclesIds)

        notifyDataSetChanged()
        listener?.onCarChecked(vehiclesIds.isNotEmpty())
    }

    fun setOnCarCheckListener(listener: OnCarCheckListener) {
        this.listener = listener
    }

    /**
     * Acts as select-all or clear-all: with no selection, every listed vehicle is selected. With
     * any selection, even one of three, all are cleared.
     */
    fun checkUncheckVehicles() {
        if (selectedVehicles.isEmpty()) fillSelectedVehicles() else clearSelectedVehicle()
        notifyDataSetChanged()
    }

    private fun clearSelectedVehicle() {
        selectedVehicles.clear()
        listener?.onCarChecked(false)
    }

    private fun fillSelectedVehicles() {
        vehicles.forEach { selectedVehicles.add(it.vehicle.id) }
        listener?.onCarChecked(true)
    }

    /**
     * Returns the backing set itself, so callers see later selection changes.
     */
    fun getSelectedVehicles(): Set<String> = selectedVehicles

    /**
     * Inner class so click handling can reach the adapter's list, selection set and listener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val checkbox: CheckBox
        val titleTextView: TextView
        val image: ImageView

        init {
            checkbox = itemView.findViewById(R.id.checkbox)
            titleTextView = itemView.findViewById(R.id.txt_title)
            image = itemView.findViewById(R.id.img_car)

            itemView.setOnClickListener(this)
            // Row and checkbox share one handler, so a tap on either toggles the same selection.
            checkbox.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // getOrNull ignores clicks whose position is no longer valid, such as a -1 position
            // during a data refresh.
            vehicles.getOrNull(adapterPosition)?.vehicle?.id?.let {
                // update Model if v is checkbox or parent view
                checkbox.isChecked = if (selectedVehicles.contains(it)) {
                    selectedVehicles.remove(it)
                    false
                } else {
                    selectedVehicles.add(it)
                    true
                }

                // Reports only this row's new state, unlike setSelectedVehicles, which reports
                // whether any id is selected.
                listener?.onCarChecked(checkbox.isChecked)
            }
        }
    }

    interface OnCarCheckListener {
        fun onCarChecked(isChecked: Boolean)
    }
}
