/*
 * Base for home-screen fragments. Once the activity exists it starts a geofence loader and
 * receives the result in onGeofenceListLoaded, which does nothing here so subclasses can override
 * it. getHomeActivity gives subclasses the host as a HomeActivity, or null when the host is some
 * other activity.
 */
package io.moj.mobile.android.motion.ui.home

import android.os.Bundle
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.ui.BaseFragment

abstract class HomeBaseFragment: BaseFragment(), GeofencesLoaderCallback.Listener {

    companion object {
        private const val LOADER_ID_GEOFENCES = 1

        private const val REQUEST_CODE_BOTTOM_FRAGMENT = 100
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loaderManager.initLoader(
            LOADER_ID_GEOFENCES,
            Bundle.EMPTY,
            GeofencesLoaderCallback(context!!, this))
    }

    protected fun getHomeActivity(): HomeActivity? {
        return activity as? HomeActivity
    }

    override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
    }

}
