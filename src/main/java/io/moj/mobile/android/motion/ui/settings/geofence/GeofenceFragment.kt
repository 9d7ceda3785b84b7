/*
 * Base for the geofence screens. It gives them the hosting GeofenceActivity and a toolbar title
 * setter, and both do nothing when the host is another activity.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.BaseFragment

abstract class GeofenceFragment : BaseFragment() {

  protected fun getGeofenceActivity(): GeofenceActivity? = activity as? GeofenceActivity

  protected fun setTitle(title: String) {
    (activity as? AuthenticatedActivity)?.setToolbarTitle(title)
  }
}
