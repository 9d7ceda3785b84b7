package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment

/**
 * A map fragment whose touches are shown first to an OnTouchListener (set with
 * setOnTouchListener) before the map handles them; the listener may consume them.
 */
class TouchableGoogleMapFragment : SupportMapFragment() {

    companion object {
        fun newInstance() = TouchableGoogleMapFragment()

        fun newInstance(options: GoogleMapOptions) = TouchableGoogleMapFragment().apply {
            // Borrows the arguments bundle SupportMapFragment.newInstance builds from the options,
            // because that call returns a plain SupportMapFragment, not this subclass.
            arguments = SupportMapFragment.newInstance(options).arguments
        }
    }

    private var onTouchListener: View.OnTouchListener? = null

    fun setOnTouchListener(listener: View.OnTouchListener?) {
        onTouchListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mapView = super.onCreateView(inflater, container, savedInstanceState)
        // The wrapper is the root view, so every touch reaches it before the map view.
        return TouchableWrapper(requireContext()).apply { addView(mapView) }
    }

    private inner class TouchableWrapper(context: Context) : FrameLayout(context) {
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            // True consumes the event and the map never sees it; the listener gets the wrapper as
            // its view.
            if (onTouchListener?.onTouch(this, event) == true) return true
            return super.dispatchTouchEvent(event)
        }
    }
}
