package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.content.Context
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetColor

/**
 * Vehicle colour of a roadside request. The key is what the request carries and what the
 * screens show; DEFAULT follows the theme like [AssetColor.DEFAULT].
 */
enum class DRAColors(val key: String, private val colorId: Int) {

    /**
     * colorId 0 is never used as a resource here: getColorId returns AssetColor.DEFAULT's colour
     * instead.
     */
    DEFAULT(AssetColor.DEFAULT.key, 0),
    /**
     * fromString matches these keys exactly, so changing one stops stored values from matching.
     */
    BLACK("Black", R.color.dra_black),
    WHITE("White", R.color.dra_white),
    SILVER("Silver", R.color.dra_silver),
    GRAY("Gray", R.color.vehicle_gray),
    RED("Red", R.color.vehicle_red),
    BLUE("Blue", R.color.vehicle_blue),
    GREEN("Green", R.color.vehicle_green),
    YELLOW("Yellow", R.color.vehicle_yellow),
    ORANGE("Orange", R.color.vehicle_orange),
    BROWN("Brown", R.color.vehicle_brown),
    TAN("Tan", R.color.vehicle_tan),
    PURPLE("Purple", R.color.vehicle_purple);

    fun getColorId(context: Context): Int =
        if (this == DEFAULT) AssetColor.DEFAULT.getColorId(context) else colorId

    companion object {
        /** Exact match on the key or the name; anything else gives DEFAULT. */
        fun fromString(value: String?): DRAColors =
            values().firstOrNull { it.key == value || it.name == value } ?: DEFAULT
    }
}
