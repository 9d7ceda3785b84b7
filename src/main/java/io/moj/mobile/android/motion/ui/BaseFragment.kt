/*
 * Provides a shared fragment base that links each visible period to an error-dialog helper, a
 * network-state receiver and screen analytics. The helper is created in onCreate. In onResume it
 * is resumed and the receiver is registered with it, and onPause reverses both and reports the
 * screen with the seconds since resume. A new session is detected on resume by comparing the
 * stored session start time with the last one this instance saw. Retry and cancel callbacks from
 * the helper route request codes to syncData, and a flag list shared by all instances lets
 * fragments mark and consume one-off tasks.
 */
package io.moj.mobile.android.motion.ui

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.snackbar.Snackbar
import com.segment.analytics.Properties
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.analytics.Screen
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.event.LocalEvent
import io.moj.mobile.android.motion.receiver.NetworkStateBroadcastReceiver
import io.moj.mobile.android.motion.ui.shared.ErrorDialogHelper
import io.moj.mobile.android.motion.util.announceAccessibilityForToolbar
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.module.utility.android.os.DeviceUtils
import io.moj.mobile.module.utility.android.os.IntentUtils

abstract class BaseFragment : Fragment(), ErrorDialogHelper.Listener {
    companion object {
        /**
         * Lives in the companion, so every BaseFragment instance reads and writes the same list.
         */
        private val flags = mutableListOf<Int>()
        const val FLAG_RUN_SERVICE_SCHEDULE_REQUEST = 0
    }

    /**
     * Null until onCreate assigns it. The show and progress methods use safe calls, while onResume
     * relies on onCreate having run first.
     */
    @Volatile
    var dialogHelper: ErrorDialogHelper? = null
        private set

    var snackbar: Snackbar? = null

    /**
     * True after a resume that saw a different or zero stored session start time, and false after
     * one that saw the same value; subclasses can read it.
     */
    protected var isNewSession = false

    /**
     * Session start time seen at this instance's last resume; 0 means none has been seen yet.
     */
    private var lastSessionStartTime = 0L

    /**
     * Captured on each resume and used in onPause to measure how long the screen was shown.
     */
    private var resumedTimestamp = 0L

    //The reference to the network state receiver class
    private val networkStateReceiver = NetworkStateBroadcastReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogHelper = ErrorDialogHelper(requireContext(), this)
    }

    override fun onResume() {
        super.onResume()
        announceAccessibilityForToolbar()
        resumedTimestamp = LocalTimeUtils.getCurrentLocalTime(requireContext())
        dialogHelper!!.onResume()

        // Registered on every resume and unregistered in onPause, so connectivity events reach the
        // helper only between those two calls.
        networkStateReceiver.register(
            dialogHelper!!,
            requireContext(),
            LocalEvent.INTERNET_AVAILABLE, LocalEvent.INTERNET_UNAVAILABLE
        )

        val sessionStartTime = Preference.SESSION_START_TIME.getLongValue(requireContext())

        // Stored 0 always counts as new, so onNewSession runs on every resume until a start time
        // is stored. Stored 500 after a resume that saw 500 is not new. Stored 500 after 400
        // records 500 and calls onNewSession.
        if (sessionStartTime != 0L && lastSessionStartTime == sessionStartTime) {
            isNewSession = false
        } else {
            lastSessionStartTime = sessionStartTime
            isNewSession = true
            onNewSession()
        }

        // Shown only when a subclass opts in through checkInternetOnResume and the device reports
        // no connection.
        if (checkInternetOnResume() && !DeviceUtils.hasInternetConnection(requireContext())) {
            dialogHelper!!.showNoInternetAvailableSnackbar()
        }
    }

    override fun onPause() {
        super.onPause()

        dialogHelper?.onPause()
        networkStateReceiver.unregister(requireContext())
        // The name is the key plus "-suffix" when a suffix exists. For example, key TripScreen
        // with suffix map gives TripScreen-map.
        context?.let { context ->
            val screenName =
                getScreenKey() + (if (getScreenSuffix() == null) "" else "-${getScreenSuffix()}")
            Screen.track(
                context,
                screenName,
                LocalTimeUtils.getElapsedSeconds(context, resumedTimestamp),
                getScreenProperties()
            )
        }
    }

    /**
     * Override to syn data when a HTTP request needs to be retried
     *
     * Will only be processed if [requestCodes] is not null and contains some elements
     */
    protected open fun syncData(requestCode: Int) {
        // NO-OP
    }

    protected open fun onNewSession() {

    }

    /**
     * Override to show the no internet snackbar on resume when there is no connection.
     */
    protected open fun checkInternetOnResume(): Boolean {
        return false
    }

    /**
     * Override to generate custom events on back button tap.
     */
    open fun onBackPressed(): Boolean {
        // Only tracks the optional event and returns false.
        getBackTappedEvent()?.let { event -> trackEvent(event) }
        return false
    }

    protected open fun getBackTappedEvent(): Event? {
        return null
    }

    /**
     * Each code goes to syncData and the caller's set is then emptied. The no-argument hook runs
     * even when the set was empty.
     */
    override fun onRetryRequest(requestCodes: HashSet<Int>) {
        if (requestCodes.isNotEmpty()) {
            requestCodes.forEach(::syncData)
            requestCodes.clear()
        }

        onRetryRequest()
    }

    /**
     * Drops the pending codes without syncing any of them.
     */
    override fun onCancelRequest(requestCodes: HashSet<Int>) {
        requestCodes.clear()
        onCancelRequest()
    }

    override fun onRetryRequest() {

    }

    override fun onCancelRequest() {

    }

    override fun onNetworkSettings() {
        context?.let { context ->
            context.startActivity(IntentUtils.createNetworkSettingsIntent(context))
        }
    }

    /**
     * Adds at most once, so the list never holds duplicates.
     */
    protected fun setInAppTaskFlag(flag: Int) {
        if (!flags.contains(flag)) {
            flags.add(flag)
        }
    }

    /**
     * Checks and consumes in one step. It returns true only if the flag was set, and the next call
     * returns false until the flag is set again.
     */
    protected fun isInAppFlagForTask(flag: Int): Boolean {
        return flags.remove(flag)
    }

    protected fun startFragmentForResult(
        fragment: Fragment,
        targetFragment: Fragment,
        requestCode: Int
    ) {
        // The container is the parent of this fragment's view. Nothing happens when there is no
        // view or the parent is not a ViewGroup.
        val seedContainer = view?.parent as? ViewGroup
        seedContainer?.let { container ->
            fragment.setTargetFragment(targetFragment, requestCode)

            // The new fragment replaces this one in that container. Its simple class name serves
            // as both tag and back-stack name, and that tag is what restoreTargetFragment looks
            // up.
            parentFragmentManager.beginTransaction()
                .replace(container.id, fragment, fragment::class.java.simpleName)
                .addToBackStack(fragment::class.java.simpleName)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commitAllowingStateLoss()
        }
    }

    protected fun restoreTargetFragment(tag: String, targetFragment: Fragment, requestCode: Int) {
        // Does nothing when no fragment has that tag.
        val fragment = parentFragmentManager.findFragmentByTag(tag)
        fragment?.setTargetFragment(targetFragment, requestCode)
    }

    protected fun setResult(resultCode: Int, data: Intent) {
        // Calls the target's onActivityResult directly with the code given to setTargetFragment;
        // this is a no-op without a target.
        targetFragment?.onActivityResult(targetRequestCode, resultCode, data)
    }

    open fun getScreen(): Screen? {
        return null
    }

    protected open fun getScreenProperties(): Properties? {
        return null
    }

    open fun getScreenSuffix(): String? {
        return null
    }

    /**
     * Track event to Analytics Server
     */
    open fun trackEvent(event: Event?) {
        // Events are dropped silently when the fragment has no context.
        if (context == null) {
            return
        }

        event?.track(requireContext())
    }

    open fun trackEvent(event: Event?, properties: Properties) {
        if (context == null) {
            return
        }

        event?.track(requireContext(), properties)
    }

    protected fun getApp(): App? {
        return context?.applicationContext as? App
    }

    /**
     * Falls back to the class name with "Fragment" replaced by "Screen". For example,
     * TripListFragment gives TripListScreen when getScreen returns null.
     */
    fun getScreenKey(): String {
        return getScreen()?.key
            ?: javaClass.simpleName.replace("Fragment", "Screen")
    }

    protected fun getBaseActivity() = activity as? BaseActivity

    /**
     * Shows the timed out error.
     *
     * Override to perform actions on time out detection
     */
    open fun showTimedOutError(isUserTriggered: Boolean, requestCode: Int) {
        // Each show method below forwards to the helper and does nothing while the helper is null.
        dialogHelper?.showTimedOutError(isUserTriggered, requestCode)
    }

    /**
     * Shows the SSL error with a retry option.
     *
     * Override to perform actions on SSL error detection
     */
    open fun showSslErrorRetryError(isUserTriggered: Boolean, requestCode: Int) {
        dialogHelper?.showSslErrorRetryError(isUserTriggered, requestCode)
    }

    /**
     * Shows the network error.
     *
     * Override to perform actions on network failed detection
     */
    open fun showNetworkError(isUserTriggered: Boolean, requestCode: Int) {
        dialogHelper?.showNetworkError(isUserTriggered, requestCode)
    }

    /**
     * Shows the retry error.
     *
     * Override to perform actions on server errors
     */
    open fun showRetryError(isUserTriggered: Boolean, requestCode: Int) {
        dialogHelper?.showRetryError(isUserTriggered, requestCode)
    }
}
