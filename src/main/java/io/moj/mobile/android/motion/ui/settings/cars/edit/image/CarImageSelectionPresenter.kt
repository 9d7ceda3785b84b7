/*
 * Drives the color-picker layout passed in as root. It finds the image, the color label, the
 * Continue button and the color list, shows the list as a four-column vertical grid, and listens
 * to the button. The host calls displayColors first and then displayCurrentColor, which selects
 * the vehicle's stored color or a default one. The adapter reports picks through onColorSelected,
 * which updates the label and loads the item's image. Continue hands the adapter's selected item
 * to the listener.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit.image

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.vehicles.VehicleSimpleDescription
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.ui.shared.RemoveVehicleImageApiSignatureTarget
import io.moj.mobile.android.motion.util.extension.app
import org.koin.android.ext.android.get

class CarImageSelectionPresenter(val root: View, private val listener: Listener) : CarImageSelectionAdapter.Listener,
    View.OnClickListener {

    interface Listener {
        fun onContinueClick(selectedColor: VehicleSimpleDescription)
    }

    private val imageVehicle: ImageView = root.findViewById(R.id.image_vehicle)
    private val vehicleColor: TextView = root.findViewById(R.id.txt_vehicle_color)
    private val btnContinue: Button = root.findViewById(R.id.btn_next)
    private val colorList: RecyclerView = root.findViewById(R.id.list_colors)
    private val colorAdapter = CarImageSelectionAdapter(this)
    /**
     * This single target wraps imageVehicle and is held in a field, so every load reuses it and it
     * stays referenced while Picasso loads into it.
     */
    private val onVehicleImageLoadedTarget = RemoveVehicleImageApiSignatureTarget(imageVehicle)

    init {
        colorList.adapter = colorAdapter
        colorList.layoutManager = GridLayoutManager(root.context, 4, GridLayoutManager.VERTICAL, false)
        btnContinue.setOnClickListener(this)
    }

    fun displayColors(colors: List<VehicleSimpleDescription>) {
        colorAdapter.items = colors
    }

    fun displayCurrentColor(vehicleId: String) {
        // This matches an item whose rgb equals the hex of the stored vehicle image. indexOfFirst
        // gives -1 when nothing matches.
        val selectedIndex = VehiclesStorage.getVehicle(vehicleId)?.vehicleImage.let { image ->
            colorAdapter.items.indexOfFirst { it.rgb == image?.getHex() }
        }
        if (selectedIndex >= 0) {
            colorAdapter.applySelection(selectedIndex)
            colorList.scrollToPosition(selectedIndex)
        } else {
            // When there is no stored match, a default is chosen instead.
            displayDefaultColor(colorAdapter.items)
        }
    }

    private fun displayDefaultColor(items: List<VehicleSimpleDescription>) {
        // if nothing has been selected, use a white color or fall back to the first one
        val selectedIndex = items.indexOfFirst { it.color?.toLowerCase()?.contains("white") == true }.let {
            // Color names are compared in lowercase. For example, [Black, Pearl White, Red] gives
            // 1, [Black, Red] gives 0, and an empty list gives -1, so nothing is selected.
            when {
                it >= 0 -> it
                items.isEmpty() -> -1
                else -> 0
            }
        }
        if (selectedIndex >= 0) {
            colorAdapter.applySelection(selectedIndex)
            colorList.scrollToPosition(selectedIndex)
        }
    }

    override fun onColorSelected(position: Int, item: VehicleSimpleDescription) {
        vehicleColor.text = item.oemColor
        // The image goes into the shared target rather than straight into imageVehicle.
        root.context.app.get<Picasso>().load(item.url).into(onVehicleImageLoadedTarget)
    }

    override fun onClick(view: View?) {
        when (view) {
            // If no item is selected, pressing Continue does nothing.
            btnContinue -> colorAdapter.selectedItem?.also { listener.onContinueClick(it) }
        }
    }

}
