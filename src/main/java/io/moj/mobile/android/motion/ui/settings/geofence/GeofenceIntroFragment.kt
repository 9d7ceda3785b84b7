package io.moj.mobile.android.motion.ui.settings.geofence

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.GeofencesLoaderCallback
import io.moj.mobile.android.motion.data.model.Geofence
import io.moj.mobile.android.motion.ui.shared.BottomViewPresenter
import io.moj.mobile.module.utility.android.extension.isNullOrEmpty

/**
 * Show the Geofence Intro screen
 * from this screen we can go to the add geofence screen or to the list screen
 * based on the following behaviour:
 * > If user already has at least one geofence, go to the list screen
 * > The create button opens the add geofence screen
 */
class GeofenceIntroFragment : GeofenceFragment(),
  BottomViewPresenter.OnRightButtonClickListener,
  GeofencesLoaderCallback.Listener {

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_geofence_intro, container, false)
    setTitle(getString(R.string.geofence_title))
    val descriptionTextView = view.findViewById<TextView>(R.id.txt_description)
    descriptionTextView.setText(R.string.geofence_description_normal)

    val bottomView = view.findViewById<View>(R.id.container_bottom_view)
    BottomViewPresenter.Builder(bottomView)
      .withRightButton(R.string.geofence_intro_create_button, false, this)
      .build()
    return view
  }

  /**
   * Create a new geofence
   */
  override fun onRightButtonClicked() {
    getGeofenceActivity()?.onAddGeofence()
  }

  /**
   * Loading starts here and may finish after the intro is shown, so the screen can switch to the
   * list once data arrives.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Check if we have geofences, if we have any, we have to go to list screen
    loaderManager.initLoader(
      LOADER_GEOFENCE,
      Bundle.EMPTY,
      GeofencesLoaderCallback(context!!, this)
    )
  }

  /**
   * Null and empty lists both keep the intro; any geofence replaces it with the list screen.
   */
  override fun onGeofenceListLoaded(geofenceList: List<Geofence>?) {
    //If geofence list is loaded and is not null or empty...
    if (!geofenceList.isNullOrEmpty()) {
      // Go to geofence list screen
      getGeofenceActivity()?.launchGeofenceList()
    }
  }

  companion object {

    /**
     * Id is local to this fragment's loader manager, so it only has to be unique within this
     * fragment.
     */
    private const val LOADER_GEOFENCE = 0

    fun newInstance(): GeofenceIntroFragment = GeofenceIntroFragment()
  }
}
