package io.moj.mobile.android.motion.ui.shared

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseFragment

/**
 * Opens ARG_URL in a WebView by POSTing ARG_POST_DATA (form-encoded) to it; Back walks the
 * WebView's history before leaving the screen.
 */
class WebViewPostFragment : BaseFragment() {

    companion object {
        private const val ARG_URL = "ARG_URL"
        private const val ARG_POST_DATA = "ARG_POST_DATA"

        /**
         * A null url or post data is sent as an empty string.
         */
        fun newInstance(url: String?, postData: String?) = WebViewPostFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_POST_DATA, postData)
            }
        }
    }

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_web_view, container, false)
        val progressBar = root.findViewById<ProgressBar>(R.id.progress)
        webView = root.findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Hidden after the first page finishes and never shown again for later
                    // navigation inside the WebView.
                    progressBar.visibility = View.GONE
                }
            }
            val url = requireArguments().getString(ARG_URL) ?: ""
            // The post data is sent as its UTF-8 bytes, as the form body of the request.
            postUrl(url, (requireArguments().getString(ARG_POST_DATA) ?: "").toByteArray(Charsets.UTF_8))
        }
        return root
    }

    /**
     * True when the tap was used to go back inside the WebView; otherwise the base fragment
     * decides.
     */
    override fun onBackPressed(): Boolean {
        webView?.let {
            if (it.canGoBack()) {
                it.goBack()
                return true
            }
        }
        return super.onBackPressed()
    }
}
