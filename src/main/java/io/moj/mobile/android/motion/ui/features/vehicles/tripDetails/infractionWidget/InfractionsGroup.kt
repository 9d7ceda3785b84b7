/*
 * Holds four infraction views and makes them act as a toggle group in which at most one is
 * selected. Each click flips the tapped view and, when that view becomes selected, clears the
 * other three. After every click the group reports the first selected view as an InfractionType,
 * or calls the unselected listener when none is selected. The owner fills in values through the
 * setters and registers the two callbacks. The callbacks fire only from clicks, never from
 * unSelectedAll() or the setters.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.infractionWidget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.getBoolean
import kotlinx.android.synthetic.main.view_scoring_infractions.view.*

class InfractionsGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    // Without this callback, clicks still update the views, but
    // triggerCallbackForSelectedInfraction returns early, so the unselected listener never fires
    // either.
    private var onInfractionsSelected: ((InfractionType) -> Unit)? = null
    // Reached only after a click that leaves nothing selected, and only when the selected listener
    // is also set.
    private var onInfractionsUnSelected: ((InfractionsGroup) -> Unit)? = null

    init {
        inflate(context, R.layout.view_scoring_infractions, this)

        // These are preview values for the layout editor; the selection made here is cleared by
        // unSelectedAll() at the end of init.
        if (isInEditMode) {
            setRapidAccellsValue(3)
            setMinOverSpeedLimitValue("12.4")
            setHarshBrakesValue(2)
            setCorneringValue(1)
            ivRapidAccels.isSelected = true
        }

        ivRapidAccels.setIconAndDescription(R.drawable.ic_rapid_accel, R.string.trip_details_rapid_accels)
        ivMinOverSpeedLimit.setIconAndDescription(
            R.drawable.ic_spd_over_time,
            R.string.trip_min_over_speed_limit
        )
        ivHarshBrakes.setIconAndDescription(R.drawable.ic_harsh_brakes, R.string.trip_harsh_brakes)
        ivCornering.setIconAndDescription(R.drawable.ic_cornering, R.string.trip_details_cornering)

        // setSelected reads these colours on each call, so a view takes the new colours only at
        // its next selection change; unSelectedAll() below repaints all four views.
        ivRapidAccels.setColors(R.color.infraction_color, R.color.greyish_brown)
        ivMinOverSpeedLimit.setColors(R.color.infraction_color, R.color.greyish_brown)
        ivHarshBrakes.setColors(R.color.infraction_color, R.color.greyish_brown)
        ivCornering.setColors(R.color.infraction_color, R.color.greyish_brown)

        // All four views share this listener, and onClick tells them apart by view id.
        ivRapidAccels.setOnClickListener(this)
        ivMinOverSpeedLimit.setOnClickListener(this)
        ivHarshBrakes.setOnClickListener(this)
        ivCornering.setOnClickListener(this)

        // A hidden view keeps its click listener and can still take values; the group only stops
        // showing it.
        ivMinOverSpeedLimit.visibility =
            if (context.getBoolean(R.bool.trip_overview_harsh_event_speeding_supported)) View.VISIBLE else View.GONE

        ivCornering.visibility =
            if (context.getBoolean(R.bool.trip_overview_harsh_event_cornering_supported)) View.VISIBLE else View.GONE


        // Starts with nothing selected and paints every view in its unselected colour; no callback
        // fires here.
        unSelectedAll()
    }

    override fun onClick(view: View) {

        // Clicking a selected view deselects it and leaves the others alone. Clicking an
        // unselected view selects it and clears the rest, so tapping cornering while rapid accels
        // is on leaves only cornering selected.
        when (view.id) {
            R.id.ivRapidAccels -> {
                if (ivRapidAccels.isSelected) {
                    ivRapidAccels.isSelected = false
                } else {
                    ivRapidAccels.isSelected = true
                    unSelectedOthers(ivRapidAccels)
                }
            }
            R.id.ivMinOverSpeedLimit -> {
                if (ivMinOverSpeedLimit.isSelected) {
                    ivMinOverSpeedLimit.isSelected = false
                } else {
                    ivMinOverSpeedLimit.isSelected = true
                    unSelectedOthers(ivMinOverSpeedLimit)
                }
            }
            R.id.ivHarshBrakes -> {
                if (ivHarshBrakes.isSelected) {
                    ivHarshBrakes.isSelected = false
                } else {
                    ivHarshBrakes.isSelected = true
                    unSelectedOthers(ivHarshBrakes)
                }
            }
            R.id.ivCornering -> {
                if (ivCornering.isSelected) {
                    ivCornering.isSelected = false
                } else {
                    ivCornering.isSelected = true
                    unSelectedOthers(ivCornering)
                }
            }
        }

        // This runs after deselecting clicks too, which is how a deselecting click reaches the
        // unselected listener.
        triggerCallbackForSelectedInfraction()
    }

    private fun triggerCallbackForSelectedInfraction() {

        if (onInfractionsSelected == null)
            return

        var success = true

        // Checks the views in a fixed order and reports the first one that is selected; because
        // clicks keep at most one selected, this is the view just chosen.
        when {
            ivRapidAccels.isSelected -> onInfractionsSelected?.invoke(InfractionType.RapidAccels)
            ivMinOverSpeedLimit.isSelected -> onInfractionsSelected?.invoke(InfractionType.MinOverSpeedLimit)
            ivHarshBrakes.isSelected -> onInfractionsSelected?.invoke(InfractionType.HarshBrakes)
            ivCornering.isSelected -> onInfractionsSelected?.invoke(InfractionType.Cornering)
            else -> {
                // Reaching this branch means no view is selected.
                success = false
            }
        }

        // nothing selected any more
        if (!success) {
            onInfractionsUnSelected?.invoke(this)
        }
    }

    fun setOnInfractionsSelectedListener(callback: (InfractionType) -> Unit) {
        this.onInfractionsSelected = callback
    }

    fun setOnInfractionsUnSelectedListener(callback: (InfractionsGroup) -> Unit) {
        this.onInfractionsUnSelected = callback
    }

    // The filter compares views by reference, so the given view must be one of these four children
    // for it to stay selected.
    private fun unSelectedOthers(containerToIgnore: View) {

        val views = arrayOf(ivRapidAccels, ivMinOverSpeedLimit, ivHarshBrakes, ivCornering)

        for (view in views.filter { it != containerToIgnore }) {
            view.isSelected = false
        }
    }

    // Clears every view without calling either listener, so the owner must update its own state.
    fun unSelectedAll() {

        val views = arrayOf(ivRapidAccels, ivMinOverSpeedLimit, ivHarshBrakes, ivCornering)

        for (view in views) {
            view.isSelected = false
        }
    }

    // Shows the count as decimal text, so 3 appears as "3"; the value setters leave selection and
    // callbacks untouched.
    fun setRapidAccellsValue(rapidAccels: Int) {
        ivRapidAccels.setValue(rapidAccels.toString())
    }

    // Takes text so the caller controls the formatting, as with "12.4" in the editor preview.
    fun setMinOverSpeedLimitValue(minOverSpeedLimit: String) {
        ivMinOverSpeedLimit.setValue(minOverSpeedLimit)
    }

    // Replaces the description that init set for the speeding view.
    fun setMinOverSpeedLimitDescription(@StringRes minOverSpeedLimitDescription: Int) {
        ivMinOverSpeedLimit.setDescription(minOverSpeedLimitDescription)
    }

    fun setHarshBrakesValue(harshBrakes: Int) {
        ivHarshBrakes.setValue(harshBrakes.toString())
    }

    fun setCorneringValue(cornering: Int) {
        ivCornering.setValue(cornering.toString())
    }


}
