/*
 * Shows one glovebox document image filling the screen. newInstance stores the document Uri in the
 * arguments. onCreateView turns it into an image-retrieval URL for the current client environment
 * and has Picasso load that URL into the layout's image view.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.util.imagesRetrievalApiUrl
import org.koin.android.ext.android.getKoin

class DocumentFullScreenFragment : BaseFragment() {

    companion object {

        fun newInstance(documentUri: Uri) = DocumentFullScreenFragment().also {
            it.arguments = Bundle().apply {
                putParcelable(ARG_DOCUMENT_URI, documentUri)
            }
        }

        private const val ARG_DOCUMENT_URI = "ARG_DOCUMENT_URI"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_full_screen_document, container, false)
        val documentUri = requireArguments().getParcelable<Uri>(DocumentFullScreenFragment.ARG_DOCUMENT_URI)
        with(view.findViewById<ImageView>(R.id.full_screen_document_image_view)) {

            getKoin().get<Picasso>().apply {
                // Cancels any Picasso request still bound to this view before starting a new one,
                // so an earlier load cannot land on top of this one.
                cancelRequest(this@with)

                // Nothing is loaded when the fragment has no context. A null environment makes the
                // URL null, and a null document Uri reaches imagesRetrievalApiUrl as null.
                context?.let { context ->
                    load(getKoin().get<MojioClient>().environment?.imagesRetrievalApiUrl(
                            documentUri?.toString(),
                            context)
                    ).into(this@with)
                }

            }

        }
        return view
    }
}
