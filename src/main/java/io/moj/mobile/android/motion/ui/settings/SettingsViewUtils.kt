/*
 * Fills a settings row layout that holds a title text, an optional subtitle text and an icon
 * image. Each overload fills a different mix of title, subtitle, icon tint, highlight and enabled
 * state. The icon overloads set and tint the image first and then delegate title work to a simpler
 * overload, so every path writes to the same view ids.
 */
package io.moj.mobile.android.motion.ui.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

object SettingsViewUtils {

    /**
     * A resource id of 0 leaves that text as the layout defines it. The subtitle view is returned
     * either way, so a caller can fill it in later, for example with a value that is only known at
     * runtime.
     */
    fun initSetting(container: View, titleResId: Int, subtitleResId: Int): TextView {
        if (titleResId != 0) {
            (container.findViewById<View>(R.id.txt_title) as TextView).setText(titleResId)
        }
        val txtSubtitle = container.findViewById<TextView>(R.id.txt_subtitle)
        if (subtitleResId != 0) {
            txtSubtitle.setText(subtitleResId)
        }
        return txtSubtitle
    }

    fun initSetting(container: View, titleResId: Int, subtitleResId: Int, iconResId: Int, @ColorInt iconColor: Int): TextView {
        val img = container.findViewById<ImageView>(R.id.img_setting_item_icon)
        img.setImageResource(iconResId)
        img.setColorFilter(iconColor)
        return initSetting(container, titleResId, subtitleResId)
    }

    /**
     * Passes 0 as the subtitle, so any subtitle already in the layout is left untouched.
     */
    fun initSetting(container: View, titleResId: Int, iconResId: Int, @ColorInt iconColor: Int) {
        val img = container.findViewById<ImageView>(R.id.img_setting_item_icon)
        img.setImageResource(iconResId)
        img.setColorFilter(iconColor)
        initSetting(container, titleResId, 0)
    }

    /**
     * A null title keeps the title text that is already there; the icon is still set and tinted.
     */
    fun initSetting(container: View, titleString: String?, iconResId: Int, @ColorInt iconColor: Int) {
        val img = container.findViewById<ImageView>(R.id.img_setting_item_icon)
        img.setImageResource(iconResId)
        img.setColorFilter(iconColor)
        titleString?.let {
            (container.findViewById<View>(R.id.txt_title) as TextView).text = it
        }
    }

    /**
     * A drawable id of 0 leaves the row without an icon; a highlighted row shows its title in the
     * accent colour.
     */
    @JvmName("initSettingHighlighted")
    fun initSetting(container: View, title: String, drawableResourceId: Int, drawableMode: Int, isHighLighted: Boolean) {
        // Both branches set a colour, so a row set up again as not highlighted loses the accent.
        // The icon lookup is null-safe, so rows without an icon view only get the title.
        val txtTitle = container.findViewById<TextView>(R.id.txt_title)
        txtTitle.text = title
        txtTitle.setTextColor(txtTitle.context.resolveColorAttr(if (isHighLighted) R.attr.accentOneColor else R.attr.bodyTextOneColor))
        container.findViewById<ImageView>(R.id.img_setting_item_icon)?.let {
            if (drawableResourceId != 0) it.setImageResource(drawableResourceId) else it.setImageDrawable(null)
        }
    }

    fun initSetting(container: View, titleString: String?, iconResId: Int, @ColorInt iconColor: Int, isSettingEnabled: Boolean) {
        initSetting(container, titleString, iconResId, iconColor)
        container.isClickable = isSettingEnabled
        container.isEnabled = isSettingEnabled

        // A disabled row gets the secondary text colour. An enabled row keeps whatever title
        // colour it already had.
        if (!isSettingEnabled) {
            val txtTitle = container.findViewById<View>(R.id.txt_title) as TextView
            txtTitle.setTextColor(txtTitle.context.resolveColorAttr(R.attr.bodyTextTwoColor))
        }
    }
}
