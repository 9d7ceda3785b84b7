/*
 * Property delegate for the add/edit screen state. After every assignment, even of an equal value,
 * it passes the new state to the fragment's invalidate.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class StateGeofenceScreenObservable(
  initialValue: GeofenceAddEditFragment.StateGeofenceScreen,
  private val fragment: GeofenceAddEditFragment
) : ObservableProperty<GeofenceAddEditFragment.StateGeofenceScreen>(initialValue) {

  override fun afterChange(property: KProperty<*>, oldValue: GeofenceAddEditFragment.StateGeofenceScreen, newValue: GeofenceAddEditFragment.StateGeofenceScreen) =
    fragment.invalidate(newValue)
}
