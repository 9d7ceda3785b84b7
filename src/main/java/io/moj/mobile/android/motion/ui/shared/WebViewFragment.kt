/*
 * Shows one web page whose URL and JavaScript flag come from the arguments built by newArguments.
 * onCreateView inflates the layout and installs a WebViewClient that hides the progress bar when a
 * page finishes, sends .pdf links to an outside viewer and routes load and HTTP errors into
 * onError. It then sets up the WebView and loads the URL. onError compares the failing path with
 * the argument URL's path before showing the network error dialog. Retrying shows the bar and
 * reloads the same URL, while cancelling finishes the host activity.
 */
package io.moj.mobile.android.motion.ui.shared

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.module.utility.android.view.applyAttributeColor

class WebViewFragment: BaseFragment() {

    /**
     * Both views are nullable and set only in onCreateView; the WebViewClient and onRetryRequest
     * reach them through these fields.
     */
    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null

    companion object {
        private val TAG = WebViewFragment::class.java.simpleName
        private const val ARG_URL = "ARG_URL"
        private const val ARG_JS_ENABLED = "ARG_JS_ENABLED"

        /**
         * newInstance delegates to newArguments, so both ways of building the fragment store the
         * same two keys, and JavaScript stays off unless jsEnabled is true.
         */
        fun newInstance(url: String, jsEnabled: Boolean = false) : WebViewFragment {
            return WebViewFragment().apply {
                arguments = newArguments(url, jsEnabled)
            }
        }

        fun newArguments(url: String, jsEnabled: Boolean = false) : Bundle {
            return Bundle().apply {
                putString(ARG_URL, url)
                putBoolean(ARG_JS_ENABLED, jsEnabled)
            }
        }
    }

    /**
     * requireArguments throws when the fragment has no arguments, so every caller here depends on
     * newInstance or newArguments having been used.
     */
    private fun getUrl(): String? {
        return requireArguments().getString(ARG_URL)
    }

    /**
     * getBoolean yields false when the key is absent, so a missing flag leaves JavaScript
     * disabled.
     */
    private fun getJavaScriptEnabled(): Boolean? {
        return requireArguments().getBoolean(ARG_JS_ENABLED)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentView = inflater.inflate(R.layout.fragment_web_view, container, false)

        progressBar = fragmentView.findViewById(R.id.progress)
        progressBar?.applyAttributeColor(fragmentView.context, R.attr.accentOneColor)

        webView = fragmentView.findViewById(R.id.web_view)
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Log.v(TAG, "onPageFinished($url)")
                // This runs for every finished page, failed loads included, and only
                // onRetryRequest makes the bar visible again.
                progressBar!!.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                val uri = Uri.parse(failingUrl)
                onError(uri, errorCode, description)
            }

            @TargetApi(23)
            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onError(request.url, errorResponse.statusCode, errorResponse.reasonPhrase)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                request?.let {
                    // A link ending in ".pdf" is handed to an external viewer instead of the
                    // WebView.
                    if (request.url.toString().endsWith(".pdf")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Log.e(TAG, "No activity to view ${request.url}")
                        }
                        // Returning true keeps the WebView from loading the link itself, even when
                        // no app can open it and only a log line results.
                        return true
                    }
                }
                // Links that are not PDFs go to the default handling, which lets the WebView load
                // them in place.
                return super.shouldOverrideUrlLoading(view, request)
            }

            private fun onError(url: Uri, statusCode: Int, description: String) {
                Log.e(TAG, "onError($url, $statusCode - $description)")
                // Show the network error dialog for errors other than 401/404, only when they concern the main page url
                if (statusCode != 401 && statusCode != 404 && Uri.parse(getUrl()).path == url.path) {
                    dialogHelper!!.showNetworkError(true)
                }
            }
        }
        webView?.setLayerType(View.LAYER_TYPE_NONE, null)

        val settings: WebSettings? = webView?.settings
        settings?.javaScriptEnabled = getJavaScriptEnabled() ?: false
        // With LOAD_NO_CACHE, every load, retries included, fetches from the network instead of
        // the cache.
        settings?.cacheMode = WebSettings.LOAD_NO_CACHE

        // Only the licence page named in the resources gets text autosizing, a wide viewport and a
        // 100 percent initial scale; other URLs keep the default settings.
        if (getUrl() == context?.resources?.getString(R.string.about_license_url)) {
            settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            settings?.useWideViewPort = true
            webView?.setInitialScale(100)
        }

        webView?.loadUrl(getUrl())

        return fragmentView
    }

    /**
     * This reloads the argument URL, not the page the user last navigated to.
     */
    override fun onRetryRequest() {
        progressBar?.visibility = View.VISIBLE
        webView?.loadUrl(getUrl())
    }

    /**
     * Cancelling closes the whole host activity, not just this fragment.
     */
    override fun onCancelRequest() {
        super.onCancelRequest()
        requireActivity().finish()
    }

}
