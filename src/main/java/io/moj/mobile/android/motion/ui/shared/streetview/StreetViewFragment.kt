/*
 * Shows an interactive Street View panorama for the location and heading passed in its arguments.
 * onCreateView inflates the layout and finds the panorama view, onViewCreated requests the
 * panorama asynchronously, and onStreetViewPanoramaReady positions it, turns the camera and
 * watches for a location with no imagery. The panorama view must receive the fragment's lifecycle
 * calls, so each override forwards to it, and pressing OK on the error dialog finishes the host
 * activity.
 */
package io.moj.mobile.android.motion.ui.shared.streetview

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.StreetViewPanorama.OnStreetViewPanoramaChangeListener
import com.google.android.gms.maps.StreetViewPanoramaView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.StreetViewPanoramaCamera
import com.google.android.gms.maps.model.StreetViewPanoramaLocation

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment

class StreetViewFragment : BaseFragment(), OnStreetViewPanoramaReadyCallback, DialogInterface.OnClickListener {

    companion object {
        private const val TAG_ERROR_DIALOG = "ERROR_DIALOG"
        private const val EXTRA_LOCATION = "EXTRA_LOCATION"
        private const val EXTRA_HEADING = "EXTRA_HEADING"

        /**
         * Packs the location and heading into the arguments bundle so they survive fragment
         * recreation; onStreetViewPanoramaReady reads them back.
         */
        fun newInstance(location: LatLng, heading: Float): StreetViewFragment {
            val arguments = Bundle()
            arguments.putParcelable(EXTRA_LOCATION, location)
            arguments.putFloat(EXTRA_HEADING, heading)
            val fragment = StreetViewFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Null until onCreateView runs, so every forwarded lifecycle call uses a safe call and does
     * nothing before then.
     */
    private var streetViewPanoramaView: StreetViewPanoramaView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        var view = LayoutInflater.from(context).inflate(R.layout.fragment_street_view, null, false)

        streetViewPanoramaView = view?.findViewById(R.id.panoramaView)
        // The panorama view needs its onCreate before any other call, so it is forwarded here with
        // the fragment's saved state as soon as the view exists.
        streetViewPanoramaView?.onCreate(savedInstanceState)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ready callback arrives later, once the panorama is available; this fragment is the
        // callback.
        streetViewPanoramaView?.getStreetViewPanoramaAsync(this)
    }

    override fun onStreetViewPanoramaReady(streetViewPanorama: StreetViewPanorama?) {
        streetViewPanorama?.setPosition(arguments?.getParcelable<LatLng>(EXTRA_LOCATION))
        // With no arguments the bearing falls back to 0 degrees, and the camera turns to it over a
        // 100 ms animation.
        val streetViewPanoramaCamera = StreetViewPanoramaCamera.Builder()
                .bearing(arguments?.getFloat(EXTRA_HEADING) ?: 0f)
                .build()
        streetViewPanorama?.animateTo(streetViewPanoramaCamera, 100)
        streetViewPanorama?.setOnStreetViewPanoramaChangeListener(object : OnStreetViewPanoramaChangeListener {
            override fun onStreetViewPanoramaChange(location: StreetViewPanoramaLocation?) {
                // A null location means no panorama was found at the requested position, so a
                // non-cancelable error dialog with only an OK button is shown, and its click comes
                // back to onClick.
                if (location == null) {
                    val dialog = AlertDialogFragment.Builder(requireContext())
                            .title(R.string.home_map_street_view_error_title)
                            .cancelable(false)
                            .message(getString(R.string.home_map_street_view_error_message))
                            .positiveButton(R.string.ok)
                            .build()
                    dialog.setOnClickListener(this@StreetViewFragment)
                    dialog.show(parentFragmentManager, TAG_ERROR_DIALOG)
                }
            }
        })
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            // Only the positive button finishes the host activity; any other button value is
            // ignored.
            DialogInterface.BUTTON_POSITIVE -> activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        streetViewPanoramaView?.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        streetViewPanoramaView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        streetViewPanoramaView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        streetViewPanoramaView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        streetViewPanoramaView?.onLowMemory()
    }

    override fun onStart() {
        super.onStart()
        streetViewPanoramaView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        streetViewPanoramaView?.onStop()
    }
}
