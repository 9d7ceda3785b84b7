/*
 * Fills a car-details screen with one vehicle's profile data and formats each field for display.
 * Building the object looks up every field view under root and sets its label. After that,
 * setVehicleData must run first: it stores the lateinit vehicle that every loader reads, then
 * calls invalidateColors and each field loader in turn. Read-only rows (date added, make, model,
 * year, engine, horsepower, fuel grade) go through setViewData, which hides a row whose value is
 * empty. Editable fields show either the value or a prompt string in the primary color. The class
 * is abstract and inherits onClick from View.OnClickListener without defining it, so subclasses
 * must supply the click handling.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.values.VinDetails
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.helper.supportsVehicleImageApi
import io.moj.mobile.android.motion.ui.widget.TouchPassthroughScrollView
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.accessibilityEnabled
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.mobile.module.utility.android.extension.visible
import io.moj.mobile.module.utility.android.os.ResourceUtils
import io.moj.mobile.module.utility.android.view.ViewUtils
import java.text.NumberFormat

/**
 * The views are looked up eagerly in property initializers, so root must already be inflated with
 * these ids. Each lookup assigned to a non-null type fails at construction if its id is missing.
 */
abstract class CarDetailsBasePresenter(
        val root: View,
        val unitConversionManager: UnitConversionManager
) : View.OnClickListener {

    /**
     * Set only by setVehicleData. Every loader and invalidateColors dereferences it, so calling
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var vehicle: DecoratedVehicle
    lateinit var mojio: Mojio

    val carDetailsLayout: View = root.findViewById(R.id.car_details_layout)
    val carBackground: ImageView = root.findViewById(R.id.car_details_prism_background)
    /**
     * This is the only lookup typed nullable, so this view alone may be absent from the layout.
     */
    val header: View? = root.findViewById(R.id.header)
    val carImage: ImageView = root.findViewById(R.id.car_details_car_image)
    val carFigure: ImageView = root.findViewById(R.id.car_details_car_figure)
    val camera: ImageView = root.findViewById(R.id.car_details_camera)
    val editIcon: ImageView = root.findViewById(R.id.car_details_edit)

    val nameLayout: TextInputLayout = root.findViewById(R.id.car_detail_name_layout)
    val pinColorLayout: View = root.findViewById(R.id.car_detail_pin_color_layout)
    val dateAddedLayout: LinearLayout = root.findViewById(R.id.car_detail_date_added_layout)

    val makeLayout: LinearLayout = root.findViewById(R.id.car_detail_make_layout)
    val scrollView: TouchPassthroughScrollView = root.findViewById(R.id.scrollview)
    val modelLayout: LinearLayout = root.findViewById(R.id.car_detail_model_layout)
    val yearLayout: LinearLayout = root.findViewById(R.id.car_detail_year_layout)
    val horsepowerLayout: LinearLayout = root.findViewById(R.id.car_detail_horsepower_layout)
    val engineLayout: LinearLayout = root.findViewById(R.id.car_detail_engine_layout)
    val fuelgradeLayout: LinearLayout = root.findViewById(R.id.car_details_fuelgrade_layout)

    val licencePlateLayout: View = root.findViewById(R.id.car_detail_licence_plate_layout)
    val vinLayout: TextInputLayout = root.findViewById(R.id.car_detail_vin_layout)
    val odometerLayout: TextInputLayout = root.findViewById(R.id.car_detail_odometer_layout)

    /**
     * Every row reuses the same child id asset_details_edit. The lookup is therefore scoped to
     * each row layout, because a lookup from root would return the first match for every field.
     */
    val nameEdit: EditText = nameLayout.findViewById(R.id.asset_details_edit)
    val pinColorEdit: EditText = pinColorLayout.findViewById(R.id.asset_details_edit)
    val dateAddedEdit: TextView = dateAddedLayout.findViewById(R.id.asset_details_edit)

    val makeTextView: TextView = makeLayout.findViewById(R.id.asset_details_edit)
    val modelTextView: TextView = modelLayout.findViewById(R.id.asset_details_edit)
    val yearTextView: TextView = yearLayout.findViewById(R.id.asset_details_edit)
    val horsepowerTextView: TextView = horsepowerLayout.findViewById(R.id.asset_details_edit)
    val engineTextView: TextView = engineLayout.findViewById(R.id.asset_details_edit)
    val fuelgradeTextView: TextView = fuelgradeLayout.findViewById(R.id.asset_details_edit)

    val licencePlateEdit: EditText = licencePlateLayout.findViewById(R.id.asset_details_edit)
    val vinEdit: EditText = vinLayout.findViewById(R.id.asset_details_edit)
    val odometerEdit: EditText = odometerLayout.findViewById(R.id.asset_details_edit)

    /**
     * Sets each row's label once. Editable rows label either their TextInputLayout hint or an
     * asset_details_edit_hint child, while read-only rows use an asset_details_hint child.
     */
    init {

        nameLayout.hint = root.context.getString(R.string.car_profile_car_name)

        pinColorLayout
                .findViewById<TextView>(R.id.asset_details_edit_hint)
                .text = root.context.getString(R.string.common_profile_pin_color)

        // The pin color row is visible only when the vehicle_image_enabled boolean resource is
        // false.
        pinColorLayout.visible(!root.context.getBoolean(R.bool.vehicle_image_enabled))

        dateAddedLayout
                .findViewById<TextView>(R.id.asset_details_hint)
                .text = root.context.getString(R.string.common_profile_date_added)
        // Read-only rows become focusable only while accessibility is enabled, so focus-based
        // navigation can reach them in that mode.
        dateAddedLayout.isFocusable = root.context.accessibilityEnabled()

        makeLayout
                .findViewById<TextView>(R.id.asset_details_hint)
                .text = root.context.getString(R.string.common_profile_make)
        makeLayout.isFocusable = root.context.accessibilityEnabled()

        modelLayout
                .findViewById<TextView>(R.id.asset_details_hint)
                .text = root.context.getString(R.string.common_profile_model)
        modelLayout.isFocusable = root.context.accessibilityEnabled()

        yearLayout
                .findViewById<TextView>(R.id.asset_details_hint)
                .text = root.context.getString(R.string.common_profile_year)
        yearLayout.isFocusable = root.context.accessibilityEnabled()

        horsepowerLayout
                .findViewById<TextView>(R.id.asset_details_hint)
                .text = root.context.getString(R.string.common_profile_horsepower)
        horsepowerLayout.isFocusable = root.context.accessibilityEnabled()

        engineLayout
                .findViewById<TextView>(R.id.asset_details_hint)
                .text = root.context.getString(R.string.common_profile_engine)
        engineLayout.isFocusable = root.context.accessibilityEnabled()

        fuelgradeLayout
                .findViewById<TextView>(R.id.asset_details_hint)
                .text = root.context.getString(R.string.common_profile_fuelgrade)
        fuelgradeLayout.isFocusable = root.context.accessibilityEnabled()

        licencePlateLayout
                .findViewById<TextView>(R.id.asset_details_edit_hint)
                .text = root.context.getString(R.string.car_profile_licence_plate)

        vinLayout.hint = root.context.getString(R.string.car_profile_vin)
        odometerLayout.hint = root.context.getString(R.string.car_profile_odometer)
    }

    /**
     * The order matters. The vehicle must be stored before any loader reads it. Passing null to
     * onDetailsLoaded makes it fall back to the VIN details already stored on the vehicle.
     */
    open fun setVehicleData(vehicle: DecoratedVehicle) {
        this.vehicle = vehicle
        invalidateColors()

        onCarNameLoaded()
        onDateAddedLoaded()
        onLicensePlateLoaded()
        onVinLoaded()
        onOdometerLoaded()
        onDetailsLoaded(null)
    }

    internal fun onDateAddedLoaded() {
        // createdOn is formatted with the flags in DATE_FORMAT_WITH_YEAR. A null result becomes
        // "", which makes setViewData hide the row.
        setViewData(Editable.Factory.getInstance()
                .newEditable(DateUtils.formatDateTime(root.context, vehicle.vehicle.createdOn, DATE_FORMAT_WITH_YEAR) ?: "")
                .toString(),
                dateAddedLayout,
                dateAddedEdit)
    }

    /**
     * With a non-null argument, this fills make, model, year and all engine rows from it. With
     * null, only make, model and year are filled, from the vehicle's stored details. In that case
     * the engine, horsepower and fuel grade rows keep whatever state they already had.
     */
    open fun onDetailsLoaded(vinDetails: VinDetails?) {
        if (vinDetails != null) {
            setViewData(vinDetails.make, makeLayout, makeTextView)
            setViewData(vinDetails.model, modelLayout, modelTextView)
            // year goes through toInt() before toString(), so the row shows a whole-number year.
            setViewData(vinDetails.year.toInt().toString(), yearLayout, yearTextView)
        } else {
            vehicle.vehicle.vinDetails?.let { details ->
                setViewData(details.make, makeLayout, makeTextView)
                setViewData(details.model, modelLayout, modelTextView)
                setViewData(
                    details.year.toInt().toString(),
                    yearLayout,
                    yearTextView
                )
            }
        }

        if (vinDetails != null) {
            setViewData(vinDetails.engine?.name, engineLayout, engineTextView)
            setViewData(vinDetails.engine?.maxHp, horsepowerLayout, horsepowerTextView)
            // fuelQuality is preferred. If it is null or empty, fuelType is shown instead. If both
            // are missing, setViewData hides the row.
            setViewData(if (vinDetails.engine?.fuelQuality.isNullOrEmpty()) vinDetails.engine?.fuelType else vinDetails.engine?.fuelQuality,
                    fuelgradeLayout,
                    fuelgradeTextView)
        }


    }

    /**
     * post defers the scroll until after pending layout passes, so fullScroll sees the final
     * content height.
     */
    open fun scrollToBottom(isScrollToBottom: Boolean) {
        if (isScrollToBottom) {
            scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
        }
    }

    /**
     * A null or empty value hides the whole row (GONE, not INVISIBLE), so empty fields take up no
     * space.
     */
    private fun setViewData(data: String?, layout: LinearLayout, view: TextView) {
        if (data.isNullOrEmpty()) {
            layout.visibility = View.GONE
        } else {
            layout.visibility = View.VISIBLE
            view.text = data
        }
    }

    internal fun onLicensePlateLoaded() {
        // The true flag makes a missing plate show the empty-state string in the primary color
        // instead of a dimmed resource text.
        licencePlateEdit.setValue(vehicle.vehicle.licensePlate, R.string.car_profile_license_plate_empty, true)
    }

    internal fun onVinLoaded() {
        vinEdit.setValue(vehicle.vehicle.vin, R.string.car_profile_vin_empty, true)

        // The VIN can be edited by click only when no VIN has been detected. A detected VIN locks
        // the field, disables it and greys its text.
        if (TextUtils.isEmpty(vehicle.vehicle.detectedVIN)) {
            vinEdit.setOnClickListener(this)
        } else {
            vinEdit.setOnClickListener(null)
            vinEdit.isEnabled = false
            vinEdit.isClickable = false
            vinEdit.setTextColor(vinEdit.context.resolveColorRes(R.color.text_medium))
        }
    }

    internal fun onCarNameLoaded() {
        nameEdit.text = Editable.Factory.getInstance()
                .newEditable(VehicleUtils.normalizeVehicleName(nameEdit.context, vehicle.vehicle))
    }

    internal fun onOdometerLoaded() {
        // Stays 0 when the vehicle has no odometer reading.
        var distanceValue = 0

        vehicle.vehicle.odometer?.let {
            // Converts the reading to the current distance unit and rounds it to a whole number,
            // for example 12345.6 becomes 12346.
            distanceValue = Math.round(unitConversionManager.convert(it))
        }

        //If it has not been set in the BZ we want to show the Add odometer string.
        //If it has been set in the BZ or has been set manually we want to display it correctly with correct unit.
        if (!VehicleUtils.hasRealOdometerValue(vehicle.vehicle) && !VehicleUtils.hasOdometerBeenSetByUser(vehicle.vehicle)) {
            // Neither a real reading nor a user-set value exists, so the field shows the
            // empty-state prompt instead of a number.
            odometerEdit.text = Editable.Factory.getInstance()
                    .newEditable(getString(R.string.car_profile_odometer_empty))
            odometerEdit.setTextColor(vinEdit.context.resolveColorAttr(R.attr.colorPrimary))
            return
        }

        // The unit label comes from the conversion manager's current distance unit, so it always
        // matches the converted number above.
        var unit = odometerEdit.context
                .getString(ContentUtils.getLabel(unitConversionManager.distanceUnit))

        // Uses locale-aware grouping, for example 12346 becomes "12,346" in an English locale.
        val distance = NumberFormat.getNumberInstance(ResourceUtils.getLocale(root.context))
                .format(distanceValue)

        odometerEdit.text = Editable.Factory.getInstance()
                .newEditable(odometerEdit.context
                        .getString(R.string.car_profile_odometer_format, distance, unit))

        odometerEdit.setTextColor(vinEdit.context.resolveColorRes(R.color.text_medium))

        // A real reading locks the field. A value the user set manually stays editable.
        if (VehicleUtils.hasRealOdometerValue(vehicle.vehicle)) {
            odometerEdit.isEnabled = false
            odometerEdit.isClickable = false
        }
    }

    /**
     * Throws if the vehicle's decoration or its color is null, because every use below
     * dereferences them with !!.
     */
    internal fun invalidateColors() {
        // With the vehicle image API the background is plain white. Otherwise the background takes
        // the vehicle's pin color.
        if (root.context.supportsVehicleImageApi()) {
            carBackground.setBackgroundColor(
                    ContextCompat.getColor(root.context, android.R.color.white))

        } else {
            carBackground.setBackgroundColor(vehicle.decoration!!.color!!.getColorValue(root.context))
        }
        setVehicleImage(vehicle.decoration)

        // The pin color row shows the color's name as text.
        pinColorEdit.text = Editable.Factory.getInstance()
                .newEditable(getString(vehicle.decoration!!.color!!.getStringResId()))

        // A 20dp circle tinted with the pin color is placed at the start of the row as a swatch.
        val colorDrawable = ContextCompat.getDrawable(
                root.context, R.drawable.shape_circle_solid_black_20dp)!!
        colorDrawable.setTint(vehicle.decoration!!.color!!.getColorValue(root.context))
        pinColorEdit
                .setCompoundDrawablesWithIntrinsicBounds(
                        colorDrawable,
                        null,
                        null,
                        null
                )
        // dp values are converted to pixels and rounded, giving a 15dp gap between the swatch and
        // the text and a 4dp start padding.
        pinColorEdit.compoundDrawablePadding = Math.round(ViewUtils.dpToPx(root.resources, 15)).toInt()
        pinColorEdit.setPadding(Math.round(ViewUtils.dpToPx(root.resources, 4)).toInt(), pinColorEdit.paddingTop, pinColorEdit.paddingRight, pinColorEdit.paddingBottom)
    }

    protected fun getString(@StringRes stringRes: Int): String {
        return root.context.getString(stringRes)
    }

    /**
     * The edit icon appears only when the vehicle image API is supported. Otherwise a generic
     * sedan figure is drawn on a white-tinted circle.
     */
    fun setVehicleImage(decoration: DecoratedVehicle.Decoration?) {
        editIcon.visible(root.context.supportsVehicleImageApi())
        if (!root.context.supportsVehicleImageApi()) {
            carFigure.setImageResource(R.drawable.mk_car_sedan_online)
            carFigure.setBackgroundResource(R.drawable.shape_circle_solid_black_80dp)
            carFigure.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        }
    }

    /**
     * A non-null value is shown in the body text color. A null value shows the hintRes string: in
     * the primary color when setToHint is true, otherwise in the secondary body color.
     */
    private fun EditText.setValue(value: String?, @StringRes hintRes: Int, setToHint: Boolean = false) {
        value?.let {
            setText(it)
            setTextColor(root.context.resolveColorAttr(R.attr.bodyTextOneColor))
        } ?: kotlin.run {
            if (setToHint) {
                setText(Editable.Factory.getInstance().newEditable(getString(hintRes)))
                setTextColor(context.resolveColorAttr(R.attr.colorPrimary))
            } else {
                setText(hintRes)
                setTextColor(root.context.resolveColorAttr(R.attr.bodyTextTwoColor))
            }

        }
    }

    companion object {
        /**
         * Passed as the flags argument to DateUtils.formatDateTime when formatting the date added.
         */
        private var DATE_FORMAT_WITH_YEAR = 20
    }
}
