/*
 * Turns any Exception thrown by the block into BaseResult.Error; a normal return becomes
 * BaseResult.Success.
 */
@file:JvmName("BaseResultKt")

package io.moj.mobile.android.motion.util

import io.moj.mobile.module.utility.android.arch.state.BaseResult

/**
 * Runs [function] safely, returning a [BaseResult] type
 */
inline fun <T : Any> executeSafely(function: () -> T): BaseResult<T> = try {
        BaseResult.Success(function())
    } catch (exception: Exception) {
        // Only Exception is caught, so Throwables such as OutOfMemoryError still propagate.
        BaseResult.Error(exception)
    }
