package io.moj.mobile.android.motion.util

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Stores a property value as a weak reference. The underlying `WeakReference` automatically
 * handles nullability.
 */
class WeakProperty<T : Any>(private var value: WeakReference<T>) : ReadWriteProperty<Any?, T?> {
    override operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return value.get()
    }

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        this.value = WeakReference(value)
    }
}
