/*
 * A two-branch outcome type with callback helpers. wrapResult turns a block that may throw into
 * Success or Failure(GeneralError).
 */
package io.moj.mobile.android.motion.migration.domain.model

sealed class Result<out SuccessType, out FailureType> {
    data class Success<R>(val value: R) : Result<R, Nothing>()
    data class Failure<L>(val value: L) : Result<Nothing, L>()

    fun isSuccess() = this is Success
    fun isFailure() = this is Failure

    /**
     * Exactly one callback runs, chosen by branch, and nothing is returned, so fold serves side
     * effects only.
     */
    fun fold(
        onSuccess: (SuccessType) -> Unit,
        onFailure: (FailureType) -> Unit
    ) {
        when (this) {
            is Failure -> onFailure(value)
            is Success -> onSuccess(value)
        }
    }

    fun success(onSuccess: (SuccessType) -> Unit) =
        fold(onSuccess) {}

    fun failure(onFailure: (FailureType) -> Unit) =
        fold({}, onFailure)

    fun <L> newFailure(value: L): Failure<L> = Failure(value)

    fun <R> newSuccess(value: R): Success<R> = Success(value)

    companion object {
        fun <T> success(from: T): Result<T, Error> = Success(from)

        // The type parameter named Error shadows the Error class here, so any value type can serve
        // as the failure.
        fun <T, Error> failure(from: Error): Result<T, Error> = Failure(from)
    }
}

/**
 * Only Exception is caught, so Throwables such as OutOfMemoryError still propagate out of the
 * block.
 */
inline fun <T> wrapResult(block: () -> T): Result<T, Error> = try {
    Result.success(block())
} catch (e: Exception) {
    Result.failure(Error.GeneralError(e))
}
