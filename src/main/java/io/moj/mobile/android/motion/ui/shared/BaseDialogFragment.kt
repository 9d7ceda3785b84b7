/*
 * Times each visible span of a dialog fragment and reports it as a screen view. onResume stores
 * the local time, and onPause tracks the screen key with that elapsed time in seconds, adding
 * "-suffix" when getScreenSuffix is non-null. show logs instead of throwing when the state is
 * already saved. Subclasses shape the tracked name by overriding getScreen, getScreenKey or
 * getScreenSuffix.
 */
package io.moj.mobile.android.motion.ui.shared

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.analytics.Screen
import io.moj.mobile.android.motion.util.LocalTimeUtils

abstract class BaseDialogFragment: DialogFragment() {

  companion object {
    private val TAG = BaseDialogFragment::class.java.simpleName
  }

  private var resumedTimestamp: Long? = null
  private var screen: Screen? = null

  override fun onResume() {
    super.onResume()
    resumedTimestamp = LocalTimeUtils.getCurrentLocalTime(context!!)

    Log.v(this::class.java.simpleName, "onResume()")
  }

  override fun onPause() {
    super.onPause()

    Log.v(this::class.java.simpleName, "onPause()")

    context?.let {
      val suffix = getScreenSuffix()
      Screen.track(it, getScreenKey() + if (suffix == null) "" else "-${suffix}", LocalTimeUtils.getElapsedSeconds(it, resumedTimestamp))
    }
  }

  override fun show(manager: FragmentManager, tag: String?) {
    try {
      super.show(manager, tag)
      // Runs the pending transaction now, so the dialog is added before show returns and a
      // late-state failure is caught here.
      manager.executePendingTransactions()
    } catch (ex: IllegalStateException) {
      Log.e(TAG, "Attempting to show dialog after onSaveInstanceState() called.", ex)
    }
  }

  protected val app: App
    get() = context!!.applicationContext as App

  /**
   * Tracks an analytics event in the context of the parent activity.
   *
   * @param event The event to track. If it is `null` then it is ignored.
   */
  protected open fun trackEvent(event: Event?) {
    if (context == null || event == null) {
      return
    }
    event.track(context!!)
  }

  open fun getScreen(): Screen? {
    return screen
  }

  open fun getScreenKey(): String {
    // Example: with no Screen, a class named RenameFragment is tracked as "Rename".
    return getScreen()?.key ?: this::class.java.simpleName.removeSuffix(suffix = "Fragment")
  }

  open fun getScreenSuffix(): String? {
    return null
  }
}
