package io.moj.mobile.module.utility.android.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.R
import io.moj.mobile.module.utility.android.extension.TAG

/**
 * Class of utility methods to convert basic `Toolbar` instances into ones with
 * back/close/menu buttons.
 */
object ToolbarUtils {

    /**
     * Tint the Toolbar's back arrow/nav icon with a default black arrow to the color
     * resolved from the specified theme attribute.
     *
     * @param toolbar    Toolbar reference
     * @param tintResId attribute id of tint color
     * @return Toolbar with back navigation implemented
     */
    fun setupBackNavigation(toolbar: Toolbar,
                            @AttrRes tintResId: Int): Toolbar {
        // The black icon is only a base, since the tint replaces its color.
        return setupNavigation(toolbar, R.drawable.ic_arrow_back_black_24dp, tintResId)
    }

    fun setupCloseNavigation(toolbar: Toolbar,
                             @AttrRes tintResId: Int): Toolbar {
        return setupNavigation(toolbar, R.drawable.ic_close_black_24dp, tintResId)
    }

    fun setupMenuNavigation(toolbar: Toolbar,
                            @AttrRes tintResId: Int): Toolbar {
        return setupNavigation(toolbar, R.drawable.ic_menu_black_24dp, tintResId)
    }

    /**
     * Main convenience method to set a Toolbar's icons.
     */
    private fun setupNavigation(toolbar: Toolbar,
                                @DrawableRes navigationIcon: Int,
                                @AttrRes tintColorAttr: Int): Toolbar {
        val context = toolbar.context
        toolbar.navigationIcon = tintDrawable(context,
                navigationIcon, tintColorAttr)

        return toolbar
    }

    /**
     * mutate() keeps the tint off other users of the same cached icon. The !! throws if the
     * drawable id cannot be loaded.
     */
    private fun tintDrawable(context: Context,
                             @DrawableRes unTintedDrawableId: Int,
                             @AttrRes tintColorAttr: Int): Drawable {
        val unTintedDrawable = ContextCompat.getDrawable(context, unTintedDrawableId)!!
        val tintedDrawable = unTintedDrawable.mutate()
        DrawableCompat.setTint(tintedDrawable,
                calculateTint(context, tintColorAttr))
        return tintedDrawable
    }

    private fun calculateTint(context: Context, @AttrRes attributeResourceId: Int): Int {
        val outValue = TypedValue()
        // data holds a color only when the attribute resolves directly to a color value. A
        // reference to a color state list yields a resource id instead, and that id would be used
        // as the tint.
        context.theme.resolveAttribute(attributeResourceId, outValue, true)
        return outValue.data
    }

    /**
     * Set up appearance of Toolbars.
     *
     * @param activity caller
     * @param toolbar  title bar to be set up / set and displayed
     * @param backEnabled whether to display the "Back" button or not
     * @param titleResId String resource ID of the title, 0 for no title
     * @return the set action bar instance
     */
    fun setupActionBar(activity: AppCompatActivity,
                       toolbar: Toolbar,
                       backEnabled: Boolean,
                       @StringRes titleResId: Int): ActionBar? {
        // A title id of 0 means no title: title becomes null instead of calling getString(0).
        return setupActionBar(activity, toolbar, backEnabled,
                if (titleResId == 0) null else activity.getString(titleResId), null)
    }

    /**
     * Overloaded counterpart that takes in `title` in `CharSequence` type.
     */
    fun setupActionBar(activity: AppCompatActivity,
                       toolbar: Toolbar,
                       backEnabled: Boolean,
                       title: CharSequence?,
                       subtitle: CharSequence? = null): ActionBar? {
        // setSupportActionBar must come first; supportActionBar reads the toolbar installed here.
        activity.setSupportActionBar(toolbar)

        // This can be null, in which case the title, subtitle and back settings are skipped, but
        // scrolling setup is still tried.
        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(backEnabled)
            actionBar.title = title
            actionBar.subtitle = subtitle
        }

        // The title view may not exist yet if no title was set; when it is missing, scrolling is
        // simply skipped.
        val currentToolbarTitle = getToolbarTitleTextView(toolbar)
        if (currentToolbarTitle != null) {
            turnOnToolbarTextViewAutoScrolling(currentToolbarTitle)
        }
        return actionBar
    }

    /**
     * [Toolbar] does not expose any interfaces/means to hook on its
     * internal [TextView]s via traditional means.
     * Doing this instead to allow long titles to be scrolled.
     *
     * @param toolbar toolbar
     * @return the `TextView` for the Toolbar's title, NULL if not found
     */
    private fun getToolbarTitleTextView(toolbar: Toolbar): TextView? {
        var titleTextView: TextView? = null
        try {
            // Reflection on a private field by name means a rename in the Toolbar class makes this
            // return null, and the failure is only logged.
            val titleField = toolbar.javaClass.getDeclaredField("mTitleTextView")
            titleField.isAccessible = true
            titleTextView = titleField.get(toolbar) as TextView
        } catch (e: Exception) {
            // Any failure, including a failed cast, is swallowed and leads to null.
            Log.d(TAG, "Unable to get TextView for toolbar: " + e)
        }

        return titleTextView
    }

    /**
     * Constrain the Activity title to a single line and setting marquee endings.
     * For the specified `TextView`, it sets the fully composed title to always scroll using a
     * [TextUtils.TruncateAt.MARQUEE] `ellipsize`, repeat indefinitely, and to be the only
     * line on the `Toolbar`.
     */
    private fun turnOnToolbarTextViewAutoScrolling(titleTextView: TextView) {
        titleTextView.isSingleLine = true
        titleTextView.ellipsize = TextUtils.TruncateAt.MARQUEE
        // A repeat limit of -1 makes the marquee repeat indefinitely.
        titleTextView.marqueeRepeatLimit = -1
        titleTextView.setHorizontallyScrolling(true)
        // A marquee only animates while the view is selected.
        titleTextView.isSelected = true
    }
}
