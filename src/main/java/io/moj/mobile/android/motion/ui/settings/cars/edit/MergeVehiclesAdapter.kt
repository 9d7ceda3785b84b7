/*
 * Shows vehicles as single-choice radio rows and tracks the choice by vehicle id rather than by
 * position. Binding checks the row whose id matches the stored id and stores the row's position in
 * a view tag. A tap reads that tag back, stores the row's vehicle id, passes it to the listener,
 * and rebinds every row so only the matching one stays checked. setOnItemSelectedListener must be
 * called before any tap, because the callback dereferences the listener with !!.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.VehicleUtils

class MergeVehiclesAdapter : RecyclerView.Adapter<MergeVehiclesAdapter.ViewHolder>(), CompoundButton.OnCheckedChangeListener {

    /**
     * Starts as an empty list so getItemCount works before setVehicles is called.
     */
    private var vehicles: List<Vehicle>? = ArrayList()
    private var listener: OnItemSelectedListener? = null
    private var selectedVehicleId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_selector_radio, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        holder.itemView.setTag(R.id.tag_index, position)
        val vehicle = vehicles!![position]
        // detach the listener while restoring the checked state so binding doesn't trigger a selection
        holder.radioButton.setOnCheckedChangeListener(null)
        // TextUtils.equals accepts nulls, so a null selected id can still be compared.
        holder.radioButton.isChecked = TextUtils.equals(vehicle.id, selectedVehicleId)
        holder.radioButton.setOnCheckedChangeListener(this)
        // onCheckedChanged reads this tag back to find which vehicle was tapped.
        holder.radioButton.setTag(R.id.tag_index, position)
        holder.titleTextView.text = VehicleUtils.normalizeVehicleName(context, vehicle)
    }

    override fun getItemCount(): Int {
        return vehicles!!.size
    }

    /**
     * Runs on user taps only, because binding detaches this listener first.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val position = buttonView.getTag(R.id.tag_index) as Int
        selectedVehicleId = vehicles!![position].id
        listener!!.onItemSelected(selectedVehicleId)
        // Rebinds all rows so the previously checked row is cleared.
        notifyDataSetChanged()
    }

    fun setVehicles(vehicles: List<Vehicle>?) {
        // A null list is replaced with an empty one, so the !! accesses elsewhere do not throw.
        this.vehicles = vehicles ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * Rebinds the rows so the matching row becomes checked, without notifying the listener.
     */
    fun setSelectedVehicle(vehicleId: String) {
        this.selectedVehicleId = vehicleId
        notifyDataSetChanged()
    }

    fun getVehicles(): List<Vehicle>? {
        return vehicles
    }

    internal fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val radioButton: RadioButton
        internal val titleTextView: TextView

        init {

            radioButton = itemView.findViewById<View>(R.id.radio) as RadioButton
            titleTextView = itemView.findViewById<View>(R.id.txt_title) as TextView
        }
    }

    interface OnItemSelectedListener {

        fun onItemSelected(vehicleId: String?)
    }

    companion object {

        private val TAG = MergeVehiclesAdapter::class.java.simpleName
    }


}
