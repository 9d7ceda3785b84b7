/*
 * Converts SDK StorageEntry objects into Storage key/value models, one at a time or as a list. The
 * Any? overrides cast every input to StorageEntry, so any other type throws a ClassCastException.
 */
package io.moj.mobile.android.motion.data.transformer

import io.moj.java.sdk.model.values.StorageEntry
import io.moj.mobile.android.motion.data.model.Storage

class StorageDataTransformer : DataTransformer<Any?, Any?> {

    override fun transform(input: Any?): Any? {
        return transform(input as StorageEntry)
    }

    override fun transform(input: List<Any?>): List<Any?> {
        val result = mutableListOf<Storage>()
        for (item in input) {
            result.add(transform(item as StorageEntry))
        }

        return result
    }

    fun transform(input: StorageEntry): Storage {
        return Storage(input.key, input.value)
    }
}
