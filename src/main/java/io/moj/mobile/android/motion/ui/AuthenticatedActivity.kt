/*
 * Base for screens that need a signed-in user. While resumed, each activity attaches itself to one
 * receiver shared by every instance, which listens for the local session-expired event. When that
 * event arrives, the activity tracks it and shows a non-cancelable dialog. Pressing the dialog's
 * button logs the user out through the App and then opens the splash screen. Registration follows
 * onResume and onPause, so only the resumed activity is wired to the shared receiver.
 */
package io.moj.mobile.android.motion.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.annotation.StringRes

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.event.LocalEvent
import io.moj.mobile.android.motion.event.LocalEventManager
import io.moj.mobile.android.motion.task.LogoutTask
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment

import java.lang.ref.WeakReference

abstract class AuthenticatedActivity : BaseActivity(){

    /**
     * The receiver is registered before super.onResume. An expiry broadcast sent while the
     * activity resumes therefore already reaches this instance.
     */
    override fun onResume() {
        with(SESSION_EXPIRED_RECEIVER) {
            register(this@AuthenticatedActivity, this@AuthenticatedActivity)
        }

        super.onResume()

        // A session-expired dialog restored after recreation keeps no click listener. Re-attaching
        // one here makes its button still log out.
        getFragmentByTag(TAG_DIALOG_SESSION_EXPIRED)?.let { fragment ->

            if (fragment is AlertDialogFragment) {
                fragment.setOnClickListener(SessionExpiredDialogListener(this@AuthenticatedActivity))
            }

        }
    }

    override fun onPause() {
        super.onPause()

        // Detaching in onPause clears the shared receiver's listener. A paused activity's dialog
        // therefore never fires on a broadcast meant for the activity now in front.
        with(SESSION_EXPIRED_RECEIVER) {
            unregister(this@AuthenticatedActivity)
        }
    }


    /**
     * A null resource id clears the title to an empty string instead of leaving the old one.
     */
    fun setToolbarTitle(@StringRes titleResId: Int?) {
        titleResId?.let { resId ->
            setToolbarTitle(getString(resId))
        } ?: setToolbarTitle("")
    }

    fun setToolbarTitle(title: String?) {
        // Setting the activity title as well as the action bar keeps both the same when there is
        // no support action bar.
        this.title = title
        supportActionBar?.title = title
    }

    fun setToolbarSubtitle(subtitle: String?) {
        supportActionBar?.subtitle = subtitle
    }

    fun setTitleAndSubtitle(title: String, subtitle: String) {
        setToolbarTitle(title)
        setToolbarSubtitle(subtitle)
    }

    /**
     * Called on the main thread from the shared receiver while this activity is resumed.
     */
    fun onSessionExpired() {
        Log.d(this::class.java.simpleName,"onSessionExpired()")

        trackEvent(Event.APP_SESSION_EXPIRED)

        // The dialog-tag check and the unregister call both stop repeated expiry broadcasts from
        // stacking a second dialog. After unregistering, later broadcasts reach no one until the
        // next onResume registers again.
        if (!isDialogShown(TAG_DIALOG_SESSION_EXPIRED)) {
            with(SESSION_EXPIRED_RECEIVER) {
                unregister(this@AuthenticatedActivity)
            }

            with(AlertDialogFragment.newInstance(R.string.onboarding_disabled_dialog_title,
                    getString(R.string.error_token_logout), getString(R.string.ok), null, false)) {
                setOnClickListener(SessionExpiredDialogListener(this@AuthenticatedActivity))
                show(supportFragmentManager, TAG_DIALOG_SESSION_EXPIRED)
            }
        }
    }

    /**
     * Holds the activity context only for the length of the click. The logout completion is handed
     * to a weakly held callback.
     */
    private class SessionExpiredDialogListener(private val context: Context) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {

            context.applicationContext.let {
                (it as App).logout(OnLogoutCallback(context))
                return
            }
        }
    }

    private class OnLogoutCallback constructor(context: Context) : LogoutTask.Callback {
        /**
         * Weak so a logout that finishes after the activity is destroyed neither keeps it alive
         * nor starts the splash screen from it.
         */
        private val parentRef: WeakReference<Context>

        init {
            this.parentRef = WeakReference(context)
        }

        override fun onLogout() {
            val context = parentRef.get()
            context?.startActivity(SplashActivityFeatureNavigator(context).newIntent())
        }
    }


    private class SessionExpiredBroadcastReceiver : BroadcastReceiver() {
        /**
         * Null whenever no activity is resumed, so broadcasts then do nothing.
         */
        private var listener: AuthenticatedActivity? = null

        override fun onReceive(context: Context, intent: Intent) {
            listener?.let {
                it.onSessionExpired()
            }
        }

        fun register(listener: AuthenticatedActivity, context: Context) {
            this.listener = listener
            LocalEventManager.register(context,this, LocalEvent.SESSION_EXPIRED)
        }

        fun unregister(context: Context) {
            listener = null
            LocalEventManager.unregister(context,this)
        }
    }

    companion object {
        private val TAG_DIALOG_SESSION_EXPIRED = "TAG_DIALOG_SESSION_EXPIRED"
        /**
         * Single instance in the companion, shared by every AuthenticatedActivity subclass. Its
         * listener always points at the most recently resumed one.
         */
        private val SESSION_EXPIRED_RECEIVER = SessionExpiredBroadcastReceiver()
    }

}
