package io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.infractionWidget

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import io.moj.mobile.android.motion.R
import kotlinx.android.synthetic.main.view_scoring_infraction.view.*

/*
Shows an icon, a value and a description for one infraction.
The owner sets the icon and description with setIconAndDescription().
By default the selected state is red and the unselected state is greyish brown; call
-> setColors(@ColorRes selectedStateColor: Int, @ColorRes unSelectedStateColor: Int) to change them.
 */
class InfractionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @ColorRes
    private var selectedStateColor: Int = R.color.red
    @ColorRes
    private var unSelectedStateColor: Int = R.color.greyish_brown

    init {
        inflate(context, R.layout.view_scoring_infraction, this)

        // Sample content for the layout preview only; at run time the owner supplies icon, value
        // and description.
        if (isInEditMode) {
            ivInfractionIcon.setImageResource(R.drawable.ic_rapid_accel)
            tvInfractionValue.text = 5.toString()
            tvInfractionDescription.setText(R.string.driver_scoring_rapid_accelerations)
        }
    }

    // Colors are applied only here, so a setColors() call shows up on the next setSelected(), not
    // at once.
    override fun setSelected(isSel: Boolean) {
        super.setSelected(isSel)

        val colorToSet = if (isSel) selectedStateColor else unSelectedStateColor
        // Resolving against the theme lets a color resource differ per theme.
        val infractionColor = ResourcesCompat.getColor(resources, colorToSet, context.theme)
        ivInfractionIcon.setColorFilter(infractionColor)
        tvInfractionValue.setTextColor(infractionColor)
        tvInfractionDescription.setTextColor(infractionColor)
    }

    // Icon and description are set together because each infraction needs both; the value is set
    // separately with setValue().
    fun setIconAndDescription(@DrawableRes infractionIcon: Int, @StringRes infractionDescription: Int) {
        ivInfractionIcon.setImageResource(infractionIcon)
        tvInfractionDescription.setText(infractionDescription)
    }

    fun setValue(value: String) {
        tvInfractionValue.text = value
    }

    fun setDescription(@StringRes infractionDescription: Int) {
        tvInfractionDescription.setText(infractionDescription)
    }

    /**
     * Sets the colors of selected & unselected for both icon & text value & text description
     */
    fun setColors(@ColorRes selectedStateColor: Int, @ColorRes unSelectedStateColor: Int) {
        this.selectedStateColor = selectedStateColor
        this.unSelectedStateColor = unSelectedStateColor
    }
}
