package io.moj.mobile.android.motion.ui.features.vehicles.tires

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseMVVMFragment
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

/**
 * The car seen from above: tapping a quarter of the image opens the camera for that tire, the
 * photo is uploaded for a tread scan and the tire's status shows under the car. "Shop tires"
 * appears once all four have a result.
 */
class TireScanFragment : BaseMVVMFragment<TireScanVM>() {

    override val viewModel: TireScanVM by viewModel()

    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_tire_scan, container, false)
        // Areas are in percent of the image: left/right halves, front on top.
        root.findViewById<ClickableAreaImageView>(R.id.img_tire_car).apply {
            // The four rectangles are the image's quadrants and do not overlap. The lower halves
            // map to the inner rear tires.
            addAreaEffect(Rect(0, 0, 50, 50), Runnable { openCamera(TireLocation.LEFT_FRONT) })
            addAreaEffect(Rect(50, 0, 100, 50), Runnable { openCamera(TireLocation.RIGHT_FRONT) })
            addAreaEffect(Rect(0, 50, 50, 100), Runnable { openCamera(TireLocation.LEFT_REAR_INNER) })
            addAreaEffect(Rect(50, 50, 100, 100), Runnable { openCamera(TireLocation.RIGHT_REAR_INNER) })
        }
        root.findViewById<View>(R.id.btn_shop_tires).setOnClickListener {
            // Only spaces are replaced, and each with "+". For example, a query of " winter tires
            // " becomes "winter+tires". No other characters are encoded.
            val url = getString(R.string.google_search_url) + getString(R.string.tire_scan_shop_tires_query).trim().replace(" ", "+")
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        return root
    }

    override fun executeBindings(viewModel: TireScanVM) {
        super.executeBindings(viewModel)
        bindStatus(viewModel.lfTireStatus, R.id.txt_tire_left_front)
        bindStatus(viewModel.rfTireStatus, R.id.txt_tire_right_front)
        bindStatus(viewModel.lrTireStatus, R.id.txt_tire_left_rear)
        bindStatus(viewModel.rrTireStatus, R.id.txt_tire_right_rear)
        // The value is a View visibility constant applied as is.
        viewModel.shopTiresButtonVisibility.observe(viewLifecycleOwner) {
            root.findViewById<View>(R.id.btn_shop_tires).visibility = it
        }
    }

    private fun bindStatus(status: MutableLiveData<TireIconStatus>, textViewId: Int) {
        val textView = root.findViewById<TextView>(textViewId)
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed and
        // cannot touch a stale TextView.
        status.observe(viewLifecycleOwner) { textView.setText(statusText(it)) }
    }

    private fun statusText(status: TireIconStatus): Int = when (status) {
        TireIconStatus.PROCESSING -> R.string.tire_scan_status_processing
        TireIconStatus.COMPLETED -> R.string.tire_scan_status_completed
        TireIconStatus.LOW_HEALTH -> R.string.tire_scan_status_low_health
        TireIconStatus.FAILED_SYSTEM -> R.string.tire_scan_status_failed_system
        TireIconStatus.FAILED_NO_TIRE -> R.string.tire_scan_status_failed_no_tire
        TireIconStatus.UNKNOWN -> R.string.tire_scan_status_unknown
    }

    private fun openCamera(tireLocation: TireLocation) {
        // The request code carries the tire: 100 + ordinal, giving 100 to 103. RIGHT_FRONT, for
        // example, uses 101.
        startActivityForResult(TirePhotoActivity.newIntent(requireContext(), tireLocation), REQUEST_CODE_PHOTO + tireLocation.ordinal)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Codes outside 100..103 give null here and go to super unchanged.
        val tireLocation = TireLocation.values().getOrNull(requestCode - REQUEST_CODE_PHOTO)
        val uri = TirePhotoActivity.getUriFromResultIntent(data)
        // A cancelled photo, an unknown code or a result without a file path is passed on and
        // nothing is uploaded.
        if (tireLocation == null || resultCode != Activity.RESULT_OK || uri?.path == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        val file = File(uri.path!!)
        // The upload is a multipart field named "image" with the file sent as JPEG.
        val part = MultipartBody.Part.createFormData("image", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file))
        viewModel.onTirePhotoReady(part, tireLocation)
    }

    companion object {
        /**
         * Codes REQUEST_CODE_PHOTO through REQUEST_CODE_PHOTO + 3 are taken; other requests of
         * this fragment must avoid that range.
         */
        private const val REQUEST_CODE_PHOTO = 100

        fun newInstance() = TireScanFragment()
    }
}
