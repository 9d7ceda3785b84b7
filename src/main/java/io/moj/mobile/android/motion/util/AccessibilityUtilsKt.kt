@file:JvmName("AccessibilityUtilsKt")

package io.moj.mobile.android.motion.util

import android.app.Activity
import android.content.Context
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import io.intercom.android.R
import io.moj.mobile.module.utility.android.extension.setSubtitle
import io.moj.mobile.module.utility.android.extension.setTitleSupport
import io.moj.mobile.module.utility.android.view.ToolbarUtils

/**
 * An extension method for menu items to set up an accessible navigation bar item on the
 * correct view.
 */
fun MenuItem.setUpAccessibilityText(@StringRes text: Int) {
	// Unlike the String overload, this reads actionView without a null check, so the item must
	// already have an action view.
	setUpAccessibilityText(actionView.context.getString(text))
}

/**
 * An extension method for menu items to set up an accessible navigation bar item on the
 * correct view.
 */
fun MenuItem.setUpAccessibilityText(text: String) {
	actionView?.contentDescription = text
	MenuItemCompat.setContentDescription(this, text)
}

/**
 * Sets the title and subtitle of the fragment's toolbar and announces them for accessibility.
 **/
fun Fragment.setTitleAndSubtitleForAccessibility(
	title: CharSequence?,
	subtitle: CharSequence? = null,
	select: Boolean = false,
) {
	this.setTitleSupport(title)
	this.setSubtitle(subtitle)

	// With select, the activity title stays unchanged and the toolbar is announced through a focus
	// event instead.
	if(!select){
		activity?.title = title
	}

	activity?.announceAccessibilityForToolbar(select)
}

/**
 * Sets the title of the fragment's toolbar and announces it for accessibility.
 **/
fun Fragment.setTitleSupportForAccessibility(
	title: CharSequence?,
	select: Boolean = false,
) {
	this.setTitleSupport(title)

	if(!select){
		activity?.title = title
	}

	activity?.announceAccessibilityForToolbar(select)
}

/**
 * Sets the subtitle of the fragment's toolbar and announces it for accessibility.
 **/
fun Fragment.setSubtitleForAccessibility(
	title: CharSequence?,
	select: Boolean = false,
) {
	this.setSubtitle(title)

	if(!select){
		// The activity title stays the toolbar's title; the subtitle is not written to it.
		activity?.title = (activity as? AppCompatActivity)?.supportActionBar?.title ?: activity?.title
	}

	activity?.announceAccessibilityForToolbar(select)
}

/**
 * Announces the toolbar inside the fragment's view for accessibility.
 **/
fun Fragment.announceAccessibilityForToolbar(select: Boolean = false) {
	this.view?.announceAccessibilityForToolbar(select)
}

/**
 * Announces the toolbar inside the activity's window for accessibility.
 **/
fun Activity.announceAccessibilityForToolbar(select: Boolean = false) {
	// Searches the whole window, so the first view with the toolbar id is used even when several
	// fragments each have one.
	window.decorView?.rootView?.announceAccessibilityForToolbar(select)
}

/**
 * Looks up the toolbar below this view and either announces its combined title and subtitle
 * or only sets them as its content description.
 */
fun View.announceAccessibilityForToolbar(select: Boolean = false) {
	// The lookup uses the id from the io.intercom.android R class, and a view with that id that is
	// not a Toolbar is ignored.
	findViewById<View>(R.id.toolbar)?.let {
		if (it is Toolbar) {
			val textToPronounce = combineTitleAndSubtitle(it.title, it.subtitle)

			if (select) {
				it.selectAndAnnounceAccessibilityMessage(textToPronounce)
			} else {
				// Without select, the toolbar is kept out of accessibility focus, but its
				// description still holds the combined text.
				it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
				it.contentDescription = textToPronounce
			}
		}
	}
}

/**
 * Combines title and subtitle into a single string for the toolbar's content description.
 *
 * @param title The title to be applied to the toolbar.
 * @param subtitle The subtitle to be applied after the title.
 * @return A combined string of title and subtitle.
 */
fun combineTitleAndSubtitle(title: CharSequence?, subtitle: CharSequence?): String {
	// Missing parts become empty and trim drops the joining space, so ("Trips", null) gives
	// "Trips" and (null, null) gives "".
	return "${title ?: ""} ${subtitle ?: ""}".trim()
}

/**
 * Sets the text as content description, makes the view important for accessibility and
 * sends a focus event for it.
 */
fun View.selectAndAnnounceAccessibilityMessage(textToPronounce: String) {
	contentDescription = textToPronounce
	importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
	// TYPE_VIEW_FOCUSED is sent after the description is set, so the new text is what gets
	// announced.
	sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
}

/**
 * A convenience method to set the navigation icon on a toolbar to be a back button.
 */
fun Toolbar.setupBackNavigationForAccessibility(@ColorInt tintResId: Int, @StringRes navigationContentDescription: Int = io.moj.mobile.android.motion.R.string.back) {
	ToolbarUtils.setupBackNavigation(this, tintResId)
	this.navigationContentDescription = this.context.getString(navigationContentDescription)
}

/**
 * A convenience method to set the navigation icon on a toolbar to be a close button.
 */
fun Toolbar.setupCloseNavigationForAccessibility(@ColorInt tintResId: Int, @StringRes navigationContentDescription: Int = io.moj.mobile.android.motion.R.string.close) {
	ToolbarUtils.setupCloseNavigation(this, tintResId)
	this.navigationContentDescription = this.context.getString(navigationContentDescription)
}

/**
 * A convenience method to set the navigation icon on a toolbar to be a menu button.
 */
fun Toolbar.setupMenuNavigationForAccessibility(@ColorInt tintResId: Int, @StringRes navigationContentDescription: Int = io.moj.mobile.android.motion.R.string.accessibility_menu) {
	ToolbarUtils.setupMenuNavigation(this, tintResId)
	this.navigationContentDescription = this.context.getString(navigationContentDescription)
}

/**
 * A convenience method for setup of the action bar
 *
 * @param activity The activity holding the action bar to be created
 * @param backEnabled Whether or not back navigation is used
 * @param title The title to be used for the activity and the action bar
 * @param subtitle An optional subtitle to be included
 * @return An instance of ActionBar or null if one was not created
 */
fun Toolbar.setupActionBar(
	activity: AppCompatActivity,
	backEnabled: Boolean,
	title: CharSequence?,
	subtitle: CharSequence? = null
): ActionBar? {
	if (backEnabled) {
		// Only this overload also makes the toolbar important for accessibility when back is
		// enabled.
		importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
		this.navigationContentDescription = context.getString(io.moj.mobile.android.motion.R.string.back)
	}

	activity.title = title

	return ToolbarUtils.setupActionBar(activity, this, backEnabled, title, subtitle)
}

/**
 * A convenience method for setup of the action bar
 *
 * @param activity The activity holding the action bar to be created
 * @param backEnabled Whether or not back navigation is used
 * @param titleResId The title resource to be used for the activity and the action bar
 * @return An instance of ActionBar or null if one was not created
 */
fun Toolbar.setupActionBar(
	activity: AppCompatActivity,
	backEnabled: Boolean,
	@StringRes titleResId: Int
): ActionBar? {
	if (backEnabled) {
		this.navigationContentDescription = context.getString(io.moj.mobile.android.motion.R.string.back)
	}

	// A resource id of 0 clears the activity title instead of failing the getString lookup.
	activity.title = if (titleResId == 0) null else activity.getString(titleResId)

	return ToolbarUtils.setupActionBar(activity, this, backEnabled, titleResId)
}

/**
 * Checks whether accessibility and touch exploration are both enabled.
 *
 * @return True if accessibility mode is enabled and false if otherwise
 */
fun Context.accessibilityEnabled(): Boolean {
	val accessibilityManager =
		getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

	// Needs both flags, so accessibility services without touch exploration count as disabled.
	return accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
}
