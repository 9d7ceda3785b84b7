/*
 * Holds any service object in a Binder so a bound client can read it directly.
 */
package io.moj.mobile.android.motion.service.shared

import android.os.Binder

class GenericBinder<T>(val service: T) : Binder()
