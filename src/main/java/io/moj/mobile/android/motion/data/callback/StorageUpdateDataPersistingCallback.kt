/*
 * Wraps a string result into a Storage under a fixed key, with an optional LoggingCallback.
 * @JvmOverloads gives Java callers a constructor without it.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.Storage

class StorageUpdateDataPersistingCallback @JvmOverloads constructor(
    app: App,
    private val key: String,
    wrapped: LoggingCallback<String>? = null
) : DataCallback<String, Storage>(app, wrapped) {

    override fun onTransform(data: String): Storage? = Storage(key, data)
}
