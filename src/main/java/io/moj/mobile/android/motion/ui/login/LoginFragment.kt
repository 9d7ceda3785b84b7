/*
 * Base for login screens that exposes the host activity as a LoginActivity, or null otherwise.
 */
package io.moj.mobile.android.motion.ui.login

import io.moj.mobile.android.motion.ui.BaseFragment

abstract class LoginFragment : BaseFragment() {

    protected val loginActivity: LoginActivity?
        get() = activity as? LoginActivity
}
