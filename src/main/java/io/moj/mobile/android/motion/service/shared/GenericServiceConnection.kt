/*
 * Tracks the binder of a bound service so its service object is available while connected, and
 * null before connecting or after disconnecting, logging each change under the given tag.
 */
package io.moj.mobile.android.motion.service.shared

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import io.moj.java.sdk.logging.Log

class GenericServiceConnection<T>(private val TAG: String) : ServiceConnection {

    private var binder: GenericBinder<T>? = null
    val service: T? get() = binder?.service

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Log.v(TAG, "${javaClass.simpleName} connected to ${name?.shortClassName}")
        // A null binder stays null; a binder that is not a GenericBinder throws ClassCastException
        // here.
        binder = service as GenericBinder<T>?
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Log.v(TAG, "${javaClass.simpleName} disconnected from ${name?.shortClassName}")
        // After this, service returns null until the next onServiceConnected.
        binder = null
    }
}
