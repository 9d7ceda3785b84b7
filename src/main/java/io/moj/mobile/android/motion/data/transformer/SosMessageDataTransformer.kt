/*
 * Stamps each SosMessage with one fixed id, mutating and returning the same object.
 */
package io.moj.mobile.android.motion.data.transformer

import io.moj.mobile.android.motion.data.model.sos.SosMessage

class SosMessageDataTransformer : DataMassager<SosMessage>() {

    override fun transform(input: SosMessage): SosMessage {
        return input.apply { setId("SINGLETON_ID") }
    }
}
