/*
 * Contract for synchronously obtaining the current user, typed as non-null.
 */
package io.moj.mobile.android.motion.data.interactor.user

import io.moj.java.sdk.model.User

interface UserInteractor {

    fun getUser(): User
}
