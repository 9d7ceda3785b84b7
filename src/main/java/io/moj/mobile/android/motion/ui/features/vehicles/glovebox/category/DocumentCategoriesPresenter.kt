/*
 * Drives a categories list and a vehicle header inside a supplied view. The init block finds the
 * views and fills the RecyclerView with an adapter built from the enabled categories and the given
 * listener. Setting `vehicle` colours the header from the vehicle's decoration. Setting
 * `vehicleImageUrl` hides the placeholder views and loads the URL into one shared target bound to
 * `carImage`, using the Picasso instance taken from Koin.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.helper.supportsVehicleImageApi
import io.moj.mobile.android.motion.ui.shared.RemoveVehicleImageApiSignatureTarget
import io.moj.mobile.android.motion.util.extension.app
import kotlin.properties.Delegates
import org.koin.android.ext.android.getKoin

@Deprecated(message = "unused")
class DocumentCategoriesPresenter(
    private val view: View,
    listener: DocumentCategoriesAdapter.Listener
) {
    /**
     * Read from the view on every access, so it is already usable inside the init block.
     */
    private val context: Context
        get() = view.context

    private val adapter: DocumentCategoriesAdapter
    private val carImage: ImageView
    private val carBackground: ImageView

    /**
     * Kept in a field so every image load reuses this one target tied to `carImage`.
     */
    private val onVehicleImageLoadedTarget: RemoveVehicleImageApiSignatureTarget

    init {
        val categories = DocumentCategory.enabledCategories(context)
        adapter = DocumentCategoriesAdapter(categories, listener)
        carImage = view.findViewById(R.id.car_image)
        carBackground = view.findViewById(R.id.car_details_prism_background)

        onVehicleImageLoadedTarget = RemoveVehicleImageApiSignatureTarget(carImage)

        view.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified `this` is needed because, inside `apply`, a bare `adapter` would name
            // the RecyclerView's own property.
            adapter = this@DocumentCategoriesPresenter.adapter
        }
    }

    var vehicle: DecoratedVehicle? = null
        set(value) {
            // Stored first because `setVehicleImage` reads `vehicle` back rather than using its
            // argument for the colour.
            field = value
            view.findViewById<ImageView>(R.id.carBackground)
                .setBackgroundColor(vehicle?.decoration!!.color!!.getColorValue(context))

            setVehicleImage(value?.decoration)
        }

    private fun setVehicleImage(decoration: DecoratedVehicle.Decoration?) {
        // When the image API is supported, the prism background is hidden. Otherwise it is shown
        // and filled with the decoration colour.
        if (context.supportsVehicleImageApi()) {
            carBackground.visibility = View.GONE
        } else {
            carBackground.visibility = View.VISIBLE
            carBackground.setBackgroundColor(vehicle?.decoration!!.color!!.getColorValue(carBackground.context))
        }

        view.findViewById<ImageView>(R.id.carPhoto).run {
            // Resource 0 is used when the model or its icon is absent, which leaves the photo view
            // with no image.
            setImageResource(decoration?.model?.onlineIconId ?: 0)
            setBackgroundResource(R.drawable.shape_circle_selected_primary_color)
            // Null when the decoration has no colour, so no tint is applied over the circle
            // background.
            backgroundTintList = vehicle?.decoration?.color?.let {
                ColorStateList.valueOf(it.getColorValue(context))
            }
        }
    }

    /**
     * The observer fires on every assignment, including a repeat of the same URL, and calls the
     * String overload, not the Decoration one.
     */
    var vehicleImageUrl: String? by Delegates.observable(null) { _, _, newValue ->
        setVehicleImage(newValue)
    }

    private fun setVehicleImage(url: String?) {
        // Hides the colour and icon views so that only `carImage` shows the loaded picture.
        carBackground.visibility = View.INVISIBLE
        carImage.visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.carPhoto).visibility = View.INVISIBLE
        view.findViewById<ImageView>(R.id.carBackground).visibility = View.INVISIBLE

        (view.context.app as ComponentCallbacks).getKoin().get<Picasso>()
            .load(url)
            .into(onVehicleImageLoadedTarget)
    }
}
