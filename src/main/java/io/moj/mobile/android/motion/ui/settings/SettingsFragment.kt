/*
 * Base class for settings screens that keeps the toolbar title and subtitle in step with the
 * fragment. The subtitle is saved into the instance state and restored from it, and both are
 * applied again on every resume whenever a title resource is set. A nested runnable can dismiss
 * the progress dialog later without keeping the fragment alive.
 */
package io.moj.mobile.android.motion.ui.settings

import android.os.Bundle
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.util.setSubtitleForAccessibility
import io.moj.mobile.android.motion.util.setTitleAndSubtitleForAccessibility
import io.moj.mobile.android.motion.util.setTitleSupportForAccessibility
import java.lang.ref.WeakReference

abstract class SettingsFragment : BaseFragment() {

    private var storedTitle: String? = null
    /**
     * Reading resolves titleResId and gives null when it is 0. Assigning a value sends the text to
     * the accessibility title helper.
     */
    protected var title: String?
        get() = if (titleResId != 0) getString(titleResId) else null
        set(title) {
            storedTitle = title
            setTitleSupportForAccessibility(title, true)
        }

    abstract val titleResId: Int

    protected var subtitle: String? = null
        set(value) {
            field = value
            setSubtitleForAccessibility(value, true)
        }

    /**
     * Casts the host activity, so it throws when the fragment is detached or hosted by any other
     * activity.
     */
    protected val settingsActivity: SettingsActivity
        get() {
            return activity as SettingsActivity
        }

    override fun onResume() {
        super.onResume()
        if (title != null) {
            setTitleAndSubtitleForAccessibility(title, subtitle, true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_SUBTITLE, subtitle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            subtitle = savedInstanceState.getString(EXTRA_SUBTITLE)
        }
    }

    /**
     * Holds the fragment only weakly, so a delayed post does not keep it in memory. If the
     * fragment has already been collected, run does nothing.
     */
    class DismissProgressRunnable(parent: SettingsFragment) : Runnable {

        private val parentRef: WeakReference<SettingsFragment>

        init {
            parentRef = WeakReference(parent)
        }

        override fun run() {
            val parent = parentRef.get()
            parent?.dialogHelper?.dismissProgress()
        }
    }

    companion object {

        private const val EXTRA_SUBTITLE = "EXTRA_SUBTITLE"
    }
}
