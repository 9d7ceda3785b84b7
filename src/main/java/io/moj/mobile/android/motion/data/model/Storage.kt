/*
 * Adapts a Mojio SDK StorageEntry into a MojioObject whose id is the entry key.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.values.StorageEntry

class Storage : StorageEntry, MojioObject {

    /**
     * Assigning Id through this setter also sets key, so the two stay equal.
     */
    private var Id: String? = null
        private set(Id) {
            field = Id
            key = Id
        }

    override fun getId(): String? {
        return Id
    }

    constructor() : super() {}

    /**
     * The value may be null, and the key doubles as the id.
     */
    constructor(key: String, value: String?) {
        this.Id = key
        this.key = key
        this.value = value
    }

    constructor(entry: StorageEntry) : this(entry.key, entry.value) {}

    override fun toString(): String {
        return "Storage{" +
                "Id='" + Id + '\''.toString() +
                '}'.toString() +
                " " + super.toString()
    }
}
