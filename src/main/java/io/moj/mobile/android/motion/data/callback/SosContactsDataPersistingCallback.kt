/*
 * Turns an array of SosContact from the API into a DataResponse before handing it on to
 * DataCallback. It can run alone or wrap a LoggingCallback.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.sos.SosContact

class SosContactsDataPersistingCallback : DataCallback<Array<SosContact>, DataResponse<SosContact>> {

    constructor(app: App) : super(app, null, true)

    constructor(app: App, wrapped: LoggingCallback<Array<SosContact>>) : super(app, wrapped, true)

    /**
     * A null array becomes an empty list, so data is never null. For example, null gives data =
     * [], and two contacts give a two-item list.
     */
    override fun onTransform(data: Array<SosContact>?): DataResponse<SosContact> = DataResponse<SosContact>().also {
        it.data = data?.toList() ?: ArrayList()
    }
}
