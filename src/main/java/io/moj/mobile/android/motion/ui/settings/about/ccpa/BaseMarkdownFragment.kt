/*
 * Loads a locale-specific markdown page from a URL into a MarkdownView and checks that it actually
 * rendered text. The URL comes from the string resource returned by getMdLink, formatted with the
 * upper-cased device language. The WebViewClient shows progress while the page loads and, when
 * loading finishes, injects a script that passes the body text to processContent. It also turns
 * load or HTTP errors for that same URL into a snackbar. A non-empty body triggers
 * onWebPageFullyLoaded, the hook that subclasses extend.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import br.tiagohm.markdownview.MarkdownView
import br.tiagohm.markdownview.css.InternalStyleSheet
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.BaseMVVMFragment
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.module.utility.android.extension.getTAG
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.net.HttpURLConnection
import java.util.Locale

abstract class BaseMarkdownFragment : BaseMVVMFragment<CcpaVM>() {

    override val viewModel: CcpaVM by viewModel()


    override fun onResume() {
        // The cast requires every subclass to be hosted by CCPAActivity; any other host makes it
        // throw ClassCastException.
        super.onResume()
        (activity as CCPAActivity).setToolbarTitle(getScreenTitleResId())
    }

    @CallSuper
    override fun executeBindings(viewModel: CcpaVM) {
        super.executeBindings(viewModel)
        viewModel.apply {
            // Only a true value shows the error snackbar; false emissions are ignored.
            onRequestFailure.observe(this@BaseMarkdownFragment, object : Observer<Boolean> {
                override fun onChanged(failed: Boolean) {
                    if (failed) showSnackbarMsg(R.string.privacy_center_ccpa_network_error_msg)
                }
            })
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(getLayoutRes(), container, false)
        root.findViewById<MarkdownView>(R.id.markdownView).apply {
            // this will force to load the text and stop it from caching it
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            // JavaScript must be on for the injected content check in onPageFinished to run.
            settings.javaScriptEnabled = true
            // Starts from the library's default internal style sheet and removes the scroll-up
            // rule before attaching it.
            val markdownStyle = InternalStyleSheet()
            markdownStyle.removeRule(removeScrollUpRuleName)
            addStyleSheet(markdownStyle)
            // Registered before the load starts so the script queued in onPageFinished can reach
            // processContent under the name INTERFACE.
            addJavascriptInterface(CheckWebViewContentJavaScriptInterface(), javaScriptInterfaceName)
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    activity?.getString(R.string.loading)?.let { showProgress(it) }
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Load the JavaScript code that will call the processContent java method
                    view.loadUrl(javaScriptInterfaceUrl)
                    view.removeJavascriptInterface(javaScriptInterfaceName)
                    // Progress started in onPageStarted is dismissed here whether or not the
                    // content check later passes.
                    dismissProgress()
                }

                override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // The failing URL string is parsed so both error callbacks reach onError with
                    // a Uri.
                    val uri = Uri.parse(failingUrl)
                    onError(uri, errorCode, description)
                }

                override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    // HTTP errors are forwarded only on Lollipop and later, where request.url is
                    // read.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        onError(request.url, errorResponse.statusCode, errorResponse.reasonPhrase)
                    }
                }

                private fun onError(url: Uri, statusCode: Int, description: String) {
                    Log.w(getTAG(), "onError($url, $statusCode - $description)")
                    // 401 responses are logged but never shown to the user.
                    if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) return
                    // Rebuilds the loaded URL (for an English locale, the format argument is EN)
                    // and compares paths only, so errors for other resources the page loads
                    // produce no snackbar.
                    val uri = Uri.parse(getString(this@BaseMarkdownFragment.getMdLink(), Locale.getDefault().language.toUpperCase(Locale.getDefault())))
                    if (uri.path == url.path) {
                        showSnackbarMsg(R.string.privacy_center_ccpa_network_error_msg)
                    }
                }
            }
            // The string resource is a format pattern whose argument is the upper-cased language
            // code; a pattern without a placeholder ignores the argument.
            loadMarkdownFromUrl(getString(this@BaseMarkdownFragment.getMdLink(), Locale.getDefault().language.toUpperCase(Locale.getDefault())))
        }
        return root
    }

    @LayoutRes
    abstract fun getLayoutRes(): Int

    @StringRes
    abstract fun getScreenTitleResId(): Int

    @StringRes
    abstract fun getMdLink(): Int

    /**
     * Attaches the snackbar to the activity's content view and does nothing if the fragment has no
     * activity.
     */
    protected fun showSnackbarMsg(@StringRes msgResId: Int) {
        activity?.let {
            ThemedSnackbar.PRIMARY.make(it.findViewById(android.R.id.content), msgResId, 0).show()
        }
    }

    @CallSuper
    open fun onWebPageFullyLoaded() {
        // Extension point for subclasses
    }

    /**
     * Exposed to page script for each created view; null or empty innerText counts as a failed
     * load and shows the network message instead of calling the hook.
     */
    inner class CheckWebViewContentJavaScriptInterface {
        @JavascriptInterface
        fun processContent(webViewContent: String?) {
            if (webViewContent.isNullOrEmpty()) {
                showSnackbarMsg(R.string.dialog_network_message)
            } else {
                onWebPageFullyLoaded()
            }
        }
    }

    companion object {
        const val javaScriptInterfaceName = "INTERFACE"
        /**
         * Loaded as a javascript: URL so the page itself calls processContent with the first body
         * element's innerText.
         */
        const val javaScriptInterfaceUrl =
            "javascript:window.$javaScriptInterfaceName.processContent(document.getElementsByTagName('body')[0].innerText);"
        /**
         * Selector of the rule removed from the default style sheet in onCreateView.
         */
        const val removeScrollUpRuleName = ".scrollup"
    }
}
