/*
 * Common activity base that applies a theme, measures screen visibility for analytics, and routes
 * Back and Up presses. The theme comes from getThemeRes and is set before the superclass creates
 * views. onResume stamps the local time and onPause reports the elapsed seconds under screenKey,
 * unless a BaseFragment owns tracking. Back presses go first to getFragment and reach the default
 * handling only if that fragment does not handle them. It also exposes fragment-manager helpers
 * and the top display-cutout inset in dp.
 */
package io.moj.mobile.android.motion.ui

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.analytics.Screen
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.module.utility.android.extension.resolveColorId

import kotlin.math.roundToInt

open class BaseActivity : AppCompatActivity() {
    private var active: Boolean = false
    private var resumedTimestamp: Long = 0

    @StyleRes
    protected open fun getThemeRes(): Int? = R.style.BrandTheme_Branded //Preferred default theme

    var cutoutTopPadding = 0 // dp

    override fun onCreate(savedInstanceState: Bundle?) {

        // setTheme must run before super.onCreate so the views inflated afterwards use this theme.
        getThemeRes()?.let {
            setTheme(it)
        }

        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        active = true

        // Start of the visible interval that onPause turns into seconds.
        resumedTimestamp = LocalTimeUtils.getCurrentLocalTime(baseContext)

        findViewById<View>(android.R.id.content)?.setBackgroundColor(resolveColorId(android.R.color.black))
    }

    override fun onAttachedToWindow() {
        var topPadding = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            with(window.decorView.rootWindowInsets.displayCutout) {
                topPadding = this?.safeInsetTop ?: 0
            }
        }
        // Converts the cutout inset from pixels to dp. Example: 96 px at density 3.0 gives 32 dp.
        // It stays 0 below Android P or when the display has no cutout.
        cutoutTopPadding = (topPadding.toFloat() / resources.displayMetrics.density).roundToInt()
    }

    override fun onPause() {
        super.onPause()

        active = false

        // When a BaseFragment is present, no screen time is reported here, so the same interval is
        // not counted twice.
        if (getFragment() == null) {
            val screenKey = screenKey
            val visibleTimeSec = LocalTimeUtils.getElapsedSeconds(baseContext, resumedTimestamp)
            Screen.track(baseContext, screenKey, visibleTimeSec)
        }
    }

    override fun onBackPressed() {
        val fragment = getFragment()
        // A fragment returning true has fully handled Back. The back-tapped event is then not
        // tracked and the activity stays put.
        if (fragment == null || !fragment.onBackPressed()) {
            val event = backTappedEvent
            event?.track(baseContext)
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                // The toolbar Up arrow follows exactly the same path as the system Back button.
                android.R.id.home -> {
                    onBackPressed()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }


    val screenKey: String
        get() = getScreen()?.key ?: javaClass.simpleName.replace("Activity", "Screen")

    protected open val backTappedEvent: Event?
        get() = null

    open fun getScreen(): Screen? = null

    open fun getFragment(): BaseFragment? = null

    protected open fun trackEvent(event: Event?): Unit? {
        return event?.track(baseContext)
    }

    protected fun addFragment(@IdRes containerRes: Int, fragment: Fragment,
                              addToBackStack: Boolean, animate: Boolean) {

        // The fragment's simple class name is both the tag and the back-stack entry name. A later
        // fragment of the same class therefore shares that tag.
        val listName = fragment::class.java.simpleName

        supportFragmentManager.beginTransaction()
                .replace(containerRes, fragment, listName).let { transaction ->

                    if (addToBackStack) {
                        transaction.addToBackStack(listName)
                    }

                    if (animate) {
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    }

                    // commitAllowingStateLoss lets the replace go through even after state was
                    // saved. The change may then be lost if the activity is recreated.
                    transaction.commitAllowingStateLoss()
                }
    }

    protected fun getFragmentByTag(tag: String): Fragment? =
            supportFragmentManager.findFragmentByTag(tag)


    protected fun isDialogShown(tag: String): Boolean {
        // True as long as any fragment, not only a dialog, is registered under the tag.
        return supportFragmentManager.findFragmentByTag(tag) != null
    }

    protected fun isActive(): Boolean {
        return active
    }

    protected val app: App
        get() = applicationContext as App
}
