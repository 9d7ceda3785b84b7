/*
 * Returns the current user by casting the repository's content-provider value to User; a null or
 * non-User value makes the cast throw.
 */
package io.moj.mobile.android.motion.data.interactor.user

import android.content.Context
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.data.repository.user.UserRepository

class UserDefaultInteractor(
    private val context: Context,
    private val userRepository: UserRepository
) : UserInteractor {
      override fun getUser(): User {
        return userRepository.getUser().getContentProviderValue() as User
    }
}
