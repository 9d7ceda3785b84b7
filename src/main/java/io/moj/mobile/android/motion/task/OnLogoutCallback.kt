/*
 * Reacts to logout by opening the splash screen with back-stack-clearing flags, but only while the
 * fragment is alive and has a context.
 */
package io.moj.mobile.android.motion.task

import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.featureNavigation.SplashActivityFeatureNavigator
import io.moj.mobile.module.utility.android.os.IntentUtils
import java.lang.ref.WeakReference

class OnLogoutCallback internal constructor(parent: BaseFragment) : LogoutTask.Callback {
    /**
     * The weak reference keeps a pending logout from retaining the fragment.
     */
    private val parentRef: WeakReference<BaseFragment>

    init {
        parentRef = WeakReference(parent)
    }

    override fun onLogout() {
        val parent = parentRef.get()
        if (parent != null && parent.context != null) {
            SplashActivityFeatureNavigator(parent.context!!).newIntent()?.let {
                val intent = IntentUtils.addClearBackstackFlags(it)
                parent.startActivity(intent)
            }
        }
    }
}
