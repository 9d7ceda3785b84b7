package io.moj.mobile.module.utility.android.arch.state

/**
 * The result of loading an entity.
 */
sealed class BaseResult<out T> {

    /**
     * Entity has been loaded successfully.
     */
    data class Success<out T>(val data: T) : BaseResult<T>()

    /**
     * Operation returned an error.
     */
    data class Error(val exception: Exception) : BaseResult<Nothing>()
}
