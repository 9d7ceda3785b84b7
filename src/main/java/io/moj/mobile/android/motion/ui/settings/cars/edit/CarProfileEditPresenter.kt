/*
 * Connects the car-profile edit views to a Listener that does the actual editing. Most fields
 * cannot take touch focus, so a tap opens a dialog instead of the keyboard. onClick then finds
 * which view was tapped and calls the matching Listener method with the vehicle's current value.
 * The init block sets up these views after the base presenter's constructor has run.
 * setVehicleImage shows either a loaded photo or a drawn car figure, depending on whether the
 * context supports the vehicle image API.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.squareup.picasso.Picasso

import io.moj.java.sdk.model.values.Odometer
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.helper.supportsVehicleImageApi
import io.moj.mobile.android.motion.ui.shared.RemoveVehicleImageApiSignatureTarget
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.accessibilityEnabled
import io.moj.mobile.android.motion.util.extension.getApp

import org.koin.android.ext.android.get

class CarProfileEditPresenter(
    root: View,
    val listener: Listener,
    unitConversionManager: UnitConversionManager
) : CarDetailsBasePresenter(root, unitConversionManager), View.OnClickListener {

    /**
     * The host screen carries out each edit through these callbacks; the presenter only chooses
     * which one to call and what current value to pass.
     */
    interface Listener {
        fun editImage()
        fun updateVehicleStorage(decoratedVehicle: DecoratedVehicle)
        fun showEditCarNameDialog(name: String)
        fun showSetLicencePlateDialog(licence: String)
        fun showPinColorsList(selectedColor: AssetColor?)
        fun showEditVinDialog(vin: String)
        fun showEditOdometerDialog(odometer: Odometer?)
        fun showPhotoOptions(requestCode: Int)
    }

    /**
     * The Picasso target for photo loads into carImage is kept in a field because Picasso holds
     * targets weakly and could otherwise lose one mid-load.
     */
    private val onVehicleImageLoadedTarget = RemoveVehicleImageApiSignatureTarget(carImage)

    init {
        nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no-op
            }

            // The hint changes only on a transition. A blank name while the normal label shows
            // turns it into the required-name warning with error styling. Non-blank text while the
            // warning shows restores the label. Comparing with the current hint stops every
            // keystroke from restyling it.
            override fun afterTextChanged(s: Editable?) {
                if (s!!.isBlank() && nameLayout.hint == root.context.getString(R.string.car_profile_car_name)) {
                    nameLayout.hint = root.context.getString(R.string.car_profile_must_enter_name)
                    nameLayout.setHintTextAppearance(R.style.AppTheme_TextInputLayout_Hint_Error)
                } else if (s.isNotBlank() && nameLayout.hint == root.context.getString(R.string.car_profile_must_enter_name)) {
                    nameLayout.hint = root.context.getString(R.string.car_profile_car_name)
                    nameLayout.setHintTextAppearance(R.style.AppTheme_TextInputLayout_HintDark)
                }
            }
        })

        nameEdit.setOnEditorActionListener(CarEditActionListener(root.context, nameEdit, carDetailsLayout))

        editIcon.setOnClickListener(this)
        camera.setOnClickListener(this)
        // With touch focus off, a tap runs the click listener instead of raising the keyboard, so
        // edits go through the Listener's dialogs; pin colour, licence plate and odometer are set
        // up the same way below.
        nameEdit.isFocusableInTouchMode = false
        nameEdit.setOnClickListener(this)
        pinColorEdit.isFocusableInTouchMode = false
        pinColorEdit.setOnClickListener(this)
        // Date added is display-only: it is disabled, not clickable and has no listener.
        dateAddedEdit.isEnabled = false
        dateAddedEdit.isClickable = false
        licencePlateEdit.isFocusableInTouchMode = false
        licencePlateEdit.setOnClickListener(this)
        vinEdit.isFocusableInTouchMode = false
        odometerEdit.isFocusableInTouchMode = false
        odometerEdit.setOnClickListener(this)

        // The header may be absent, hence the safe call; when present it opens the image editor
        // just like editIcon.
        header?.setOnClickListener(this)
    }

    /**
     * Null names, plates and VINs are passed to the dialogs as empty strings.
     */
    override fun onClick(view: View) {
        when (view) {
            header, editIcon -> listener.editImage()
            camera -> Toast.makeText(view.context, "to be implemented", Toast.LENGTH_SHORT).show()
            nameEdit -> listener.showEditCarNameDialog(vehicle.vehicle.name.orEmpty())
            // This asserts that decoration is non-null, so the tap throws for a vehicle that has
            // no decoration.
            pinColorEdit -> listener.showPinColorsList(vehicle.decoration!!.color)
            licencePlateEdit -> listener.showSetLicencePlateDialog(vehicle.vehicle.licensePlate.orEmpty())
            vinEdit -> {
                // The VIN dialog opens only when no VIN was detected; if detectedVIN has text, the
                // tap does nothing.
                if (TextUtils.isEmpty(vehicle.vehicle.detectedVIN)) {
                    listener.showEditVinDialog(vehicle.vehicle.vin.orEmpty())
                }
            }
            // The odometer is passed only when the user set it; otherwise the dialog gets null and
            // starts without a reading.
            odometerEdit -> listener.showEditOdometerDialog(
                vehicle.vehicle.odometer?.takeIf { VehicleUtils.hasOdometerBeenSetByUser(vehicle.vehicle) }
            )
        }
    }

    /**
     * With image API support, the photo and edit icon are shown and the figure and background
     * hidden; INVISIBLE keeps their layout space. A null url sets a placeholder drawable instead
     * of starting a load. Without support, the edit icon and photo are hidden. Whichever image is
     * shown can take focus only when accessibility is enabled.
     */
    fun setVehicleImage(url: String?, decoration: DecoratedVehicle.Decoration?) {
        if (root.context.supportsVehicleImageApi()) {
            editIcon.visibility = View.VISIBLE
            carImage.visibility = View.VISIBLE
            carImage.isFocusable = root.context.accessibilityEnabled()
            carBackground.visibility = View.INVISIBLE
            carFigure.visibility = View.INVISIBLE
            if (url != null) {
                root.context.getApp().get<Picasso>().load(url).into(onVehicleImageLoadedTarget)
            } else {
                carImage.setImageResource(R.drawable.img_no_car_image_dashboard)
            }
        } else {
            editIcon.visibility = View.INVISIBLE
            carImage.visibility = View.INVISIBLE
            carFigure.visibility = View.VISIBLE
            carFigure.isFocusable = root.context.accessibilityEnabled()
            carBackground.visibility = View.VISIBLE
        }
    }
}
