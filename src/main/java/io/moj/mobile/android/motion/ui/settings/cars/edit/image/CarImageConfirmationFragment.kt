/*
 * Shows a vehicle image for confirmation: the image URL is passed in through the fragment
 * arguments, and Picasso, taken from the Koin container, loads it into a target wrapping the image
 * view. A click listener is attached to the next button.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.shared.RemoveVehicleImageApiSignatureTarget
import io.moj.mobile.android.motion.util.extension.app

import org.koin.android.ext.android.getKoin

class CarImageConfirmationFragment : BaseFragment(), View.OnClickListener {

    companion object {
        private const val ARG_IMAGE_URL = "IMAGE_URL"
        private const val ARG_IMAGE_HEX = "IMAGE_HEX"
        /**
         * Both values go into the arguments bundle, so the lazy properties below only work when
         * the fragment is built through this factory.
         */
        fun newInstance(imageUrl: String, imageHex: String) =
            CarImageConfirmationFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_IMAGE_URL, imageUrl)
                    putString(ARG_IMAGE_HEX, imageHex)
                }
            }
    }

    /**
     * Throws if the fragment has no arguments; first read when onCreateView starts the image load.
     */
    private val imageUrl by lazy { arguments!!.getString(ARG_IMAGE_URL) }
    private val imageHex by lazy { arguments!!.getString(ARG_IMAGE_HEX) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_car_image_confirmation, container, false)
        val imageView = view.findViewById<ImageView>(R.id.image_vehicle)
        view.findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        // Picasso delivers the loaded image to this target, not straight to imageView, so the
        // target decides what the view shows.
        val target =
            RemoveVehicleImageApiSignatureTarget(
                imageView
            )

        // Picasso is resolved from the Koin container reached through the application of the
        // view's context.
        view.context.app.getKoin().get<Picasso>()
            .load(imageUrl)
            .into(target)
        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

}
