/*
 * Links each vehicle color key to a color resource, a faded inactive color resource and a label
 * string, and showInSelector marks which entries are offered for picking. The first four entries
 * are false and all the rest are true. DEFAULT is the exception to the fixed resources: its color
 * and inactive color are read from theme attributes. Callers must therefore pass a Context whose
 * theme defines those attributes. fromString turns a stored key back into an entry.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import androidx.core.content.ContextCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ThemeUtils

/**
 * The key is the string stored on a vehicle and matched exactly by fromString; colorId and
 * inactiveColorId are resource ids, not color values.
 */
enum class AssetColor(val key: String, private val colorId: Int, private val inactiveColorId: Int, private val stringResId: Int, val showInSelector: Boolean) {

    RUST("Rust", R.color.vehicle_rust, R.color.vehicle_rust_faded, R.string.vehicle_color_rust, false),
    CYAN("Cyan", R.color.vehicle_cyan, R.color.vehicle_cyan_faded, R.string.vehicle_color_cyan, false),
    NAVY("Navy", R.color.vehicle_navy, R.color.vehicle_navy_faded, R.string.vehicle_color_navy, false),
    GRAPHITE("Graphite", R.color.vehicle_graphite, R.color.vehicle_graphite_faded, R.string.vehicle_color_graphite, false),
    DEFAULT("Default", R.color.vehicle_default, R.color.vehicle_default_faded, R.string.vehicle_color_default, true),
    RED("Red", R.color.vehicle_red, R.color.vehicle_red_faded, R.string.vehicle_color_red, true),
    ORANGE("Orange", R.color.vehicle_orange, R.color.vehicle_orange_faded, R.string.vehicle_color_orange, true),
    YELLOW("Yellow", R.color.vehicle_yellow, R.color.vehicle_yellow_faded, R.string.vehicle_color_yellow, true),
    GREEN("Green", R.color.vehicle_green, R.color.vehicle_green_faded, R.string.vehicle_color_green, true),
    LIGHT_BLUE("Light blue", R.color.vehicle_light_blue, R.color.vehicle_light_blue_faded, R.string.vehicle_color_light_blue, true),
    BLUE("Blue", R.color.vehicle_blue, R.color.vehicle_blue_faded, R.string.vehicle_color_blue, true),
    DARK_BLUE("Dark blue", R.color.vehicle_dark_blue, R.color.vehicle_dark_blue_faded, R.string.vehicle_color_dark_blue, true),
    PURPLE("Purple", R.color.vehicle_purple, R.color.vehicle_purple_faded, R.string.vehicle_color_purple, true),
    TAN("Tan", R.color.vehicle_tan, R.color.vehicle_tan_faded, R.string.vehicle_color_tan, true),
    BROWN("Brown", R.color.vehicle_brown, R.color.vehicle_brown_faded, R.string.vehicle_color_brown, true),
    GRAY("Gray", R.color.vehicle_gray, R.color.vehicle_gray_faded, R.string.vehicle_color_gray, true);

    /**
     * For DEFAULT this returns the resource id the vehicleDefaultColor theme attribute points to,
     * so the result can differ between themes.
     */
    fun getColorId(context: Context): Int {
        if (this == DEFAULT) {
            val typedValue = ThemeUtils.getTypedValue(context, R.attr.vehicleDefaultColor)
            return typedValue.resourceId
        } else {
            return colorId
        }
    }

    /**
     * This returns a resolved color int rather than a resource id. For DEFAULT it takes the
     * attribute's resolved data directly instead of looking up a resource.
     */
    fun getColorValue(context: Context): Int {
        return if (this == DEFAULT) {
            val typedValue = ThemeUtils.getTypedValue(context, R.attr.vehicleDefaultColor)
            typedValue.data
        } else {
            ContextCompat.getColor(context, colorId)
        }
    }

    /**
     * DEFAULT reads a separate theme attribute, defaultInactiveAssetColor, not a faded form of
     * vehicleDefaultColor.
     */
    fun getInactiveColorId(context: Context): Int {
        if (this == DEFAULT) {
            val typedValue = ThemeUtils.getTypedValue(context, R.attr.defaultInactiveAssetColor)
            return typedValue.resourceId
        } else {
            return inactiveColorId
        }
    }

    fun getStringResId(): Int {
        return stringResId
    }

    companion object {
        /**
         * A linear, case-sensitive scan of every entry: "Light blue" gives LIGHT_BLUE, but "light
         * blue", an unknown key or null gives DEFAULT.
         */
        fun fromString(key: String?): AssetColor {
            for (color in values()) {
                if (color.key == key) {
                    return color
                }
            }
            return DEFAULT
        }
    }
}
