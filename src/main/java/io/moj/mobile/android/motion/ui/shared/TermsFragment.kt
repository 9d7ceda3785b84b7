/*
 * Shows a terms page in a WebView with accept and decline buttons, where accept stays disabled
 * until the user scrolls near the bottom, the terms were already accepted, or a subclass enables
 * it by default. onCreateView reads the URL, subtitle and accepted flag from a Bundle built by
 * newArguments, starts the refresh spinner and loads the page. LocalWebViewClient stops the
 * spinner when loading finishes and reports errors on the terms page itself. Button clicks go to
 * the hosting TermsActivity unless a subclass hook claims them, and subclasses change layout,
 * title, labels, colour and button visibility through the open methods.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.DialogInterface
import android.graphics.Color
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
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.ui.widget.ObservableWebView
import io.moj.mobile.android.motion.util.setupActionBar
import io.moj.mobile.module.utility.android.extension.resolveColorId
import io.moj.mobile.module.utility.android.view.SwipeRefreshLayoutUtils

import java.lang.ref.WeakReference

abstract class TermsFragment : BaseFragment(),
        View.OnClickListener,
        DialogInterface.OnClickListener {

    @LayoutRes
    open fun getLayoutResId() = R.layout.fragment_terms_of_service

    @StringRes
    open fun getSubtitleResId(): Int = 0

    @StringRes
    open fun getTitleResId() = R.string.tos_title

    /**
     * View references are filled in onCreateView and stay null until then; later code dereferences
     * refreshLayout and termsWebView with !!, so it must only run once the view exists.
     */
    private var refreshLayout: SwipeRefreshLayout? = null
    private var termsWebView: ObservableWebView? = null
    private var acceptTextView: TextView? = null

    private var tosAccepted = false
    private var urlArg: String? = null

    @StringRes
    private val acceptStringId = R.string.tos_accept

    @StringRes
    private val declineStringId = R.string.tos_decline

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(getLayoutResId(), container, false)
        val toolbar: Toolbar = root.findViewById(R.id.toolbar)
        toolbar.setupActionBar(activity as AppCompatActivity, false, getTitleResId())
        toolbar.subtitle = arguments?.getString(ARG_SUBTITLE, "")

        refreshLayout = root.findViewById(R.id.refresh_layout)
        val declineTextView: TextView? = root.findViewById(R.id.btn_decline)
        acceptTextView = root.findViewById(R.id.btn_accept)

        // Accept starts disabled, and its click listener is only attached in enableAcceptButton,
        // so until then tapping it does nothing.
        acceptTextView?.isEnabled = false

        // requireArguments throws when the fragment has no arguments; the two-argument
        // newArguments omits this flag, so it reads false.
        tosAccepted = requireArguments().getBoolean(ARG_TOS_ACCEPTED)
        if (tosAccepted || isAcceptEnabledByDefault()) {
            enableAcceptButton()
        }

        urlArg = arguments?.getString(ARG_URL)

        // The safe cast gives null when the view is not an ObservableWebView, and then the block
        // below is skipped and no page loads.
        termsWebView = root.findViewById<View>(R.id.webview) as? ObservableWebView

        termsWebView?.run {
            // urlArg!! throws if ARG_URL was never put into the arguments.
            val localWebViewClient = LocalWebViewClient(this@TermsFragment, urlArg!!)
            webViewClient = localWebViewClient
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            loadUrl(urlArg)

            // Fires on every scroll, so enableAcceptButton may run many times; repeating it just
            // sets the same listener, state and colour again.
            this.setOnScrollChangedCallback(object :
                    ObservableWebView.OnScrollChangedCallback {
                override fun onScroll(l: Int, t: Int) {
                    if (isScrolledToBottom(t)) {
                        enableAcceptButton()
                    }
                }
            })

            settings.apply {
                javaScriptEnabled = true
                cacheMode = WebSettings.LOAD_NO_CACHE
                allowContentAccess = true
                allowFileAccess = true
                databaseEnabled = true
                domStorageEnabled = true
            }
        }

        declineTextView?.setOnClickListener(this)

        // The spinner shown here is cleared by onPageLoaded once LocalWebViewClient reports the
        // page finished.
        refreshLayout?.let {
            SwipeRefreshLayoutUtils.startRefreshing(it)
        }
        declineTextView?.setText(getDeclineStringId())
        acceptTextView?.setText(getAcceptStringId())

        if (!showAcceptAndDecline()) {
            root.findViewById<View>(R.id.container_accept_and_decline)?.run {
                visibility = View.GONE
            }
        }

        return root
    }

    @StringRes
    protected open fun getAcceptStringId(): Int {
        return acceptStringId
    }

    @StringRes
    protected open fun getDeclineStringId(): Int {
        return declineStringId
    }

    @ColorInt
    protected open fun getAcceptButtonColor(): Int {
        // Falls back to Color.WHITE when the fragment is detached and context is null.
        return context?.resolveColorId(R.color.white_one) ?: Color.WHITE
    }

    /**
     * When the matching showAlert hook returns true, this method only tracks the event and does
     * not call the activity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_accept -> {
                trackEvent(Event.LOGIN_TERMS_OF_SERVICE_ACCEPT_TAPPED)
                if (!showAlertOnAccept()) {
                    getTermsActivity()?.onTermsAccepted()
                }
            }
            R.id.btn_decline -> {
                trackEvent(Event.LOGIN_TERMS_OF_SERVICE_DECLINE_TAPPED)
                if(!showAlertOnDecline()) {
                    getTermsActivity()?.onTermsDeclined()
                }
            }
        }
    }

    /**
     * Null when the host is not a TermsActivity, which turns the accept and decline callbacks into
     * no-ops.
     */
    private fun getTermsActivity(): TermsActivity? = activity as? TermsActivity

    private fun onPageLoaded() {
        refreshLayout!!.isRefreshing = false
    }

    /**
     * Only REQUEST_CODE_SYNC (0) reloads; the spinner is shown again and cleared by the next
     * onPageFinished.
     */
    protected override fun syncData(requestCode: Int) {
        if (requestCode == REQUEST_CODE_SYNC) {
            refreshLayout!!.isRefreshing = true
            termsWebView!!.loadUrl(urlArg)
        }
    }

    open fun showAcceptAndDecline(): Boolean {
        return true
    }

    open fun showAlertOnDecline(): Boolean {
        return false
    }

    open fun showAlertOnAccept(): Boolean {
        return false
    }

    /**
     * Declines for any dialog button, since which is not checked.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        getTermsActivity()?.onTermsDeclined()
    }

    // The page counts as read once the visible bottom reaches 90% of the scaled content height.
    open fun isScrolledToBottom(top: Int): Boolean {
        // Example: contentHeight 1000 at scale 2.0 gives 2000, so the threshold is 1800; with a
        // view height of 800, top 1000 gives 1800 and passes, top 999 does not.
        val contentHeight = Math.floor((termsWebView!!.contentHeight * termsWebView!!.scale).toDouble()).toInt()
        return top + termsWebView!!.height >= contentHeight * 0.9f
    }

    private fun enableAcceptButton() {
        acceptTextView?.run {
            setOnClickListener(this@TermsFragment)
            isEnabled = true
            setTextColor(getAcceptButtonColor())
        }
    }

    /**
     * The subtitle argument wins unless it is null or empty and getSubtitleResId is nonzero; e.g.
     * ARG_SUBTITLE "" with a subtitle resource uses the resource text.
     */
    open fun onToolbarSetup(root: View, backEnabled: Boolean = false) {
        val toolbar: Toolbar = root.findViewById(R.id.toolbar)

        val subtitle = arguments?.getString(ARG_SUBTITLE).run {
            if(getSubtitleResId() != 0 && (this == null || this.isEmpty())) {
                getText(getSubtitleResId())
            } else {
                this
            }
        }

        toolbar.setupActionBar(activity as AppCompatActivity, backEnabled = backEnabled, title = getText(getTitleResId()),
                subtitle = subtitle)
    }

    /**
     * Finishing the activity closes the whole terms screen instead of leaving it without data.
     */
    override fun onCancelRequest() {
        super.onCancelRequest()
        requireActivity().finish()
    }

    /**
     * Holds the fragment through a WeakReference, so callbacks that arrive after the fragment is
     * gone do nothing.
     */
    private class LocalWebViewClient(
        parent: TermsFragment,
        private val page: String
    ) : WebViewClient() {

        private val parentRef = WeakReference(parent)

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            val parent = parentRef.get()
            parent?.onPageLoaded()
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            onError(Uri.parse(failingUrl), errorCode, description)
        }

        override fun onReceivedHttpError(view: WebView, req: WebResourceRequest, resp: WebResourceResponse) {
            super.onReceivedHttpError(view, req, resp)
            // WebResourceRequest.url and reasonPhrase need API 21, so on older versions HTTP
            // errors pass through super only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                onError(req.url, resp.statusCode, resp.reasonPhrase)
            }
        }

        /**
         * The error dialog appears only while the fragment is resumed and the failing path equals
         * the terms page path; e.g. page "/terms" failing on "/terms" shows it, while a failing
         * "/logo.png" is only logged. dialogHelper!! throws if it is null.
         */
        private fun onError(url: Uri, statusCode: Int, description: String) {
            Log.e(TAG, "onError($url, $statusCode - $description)")
            val parent = parentRef.get()
            if (parent != null && parent.isResumed) {
                val pageUri = Uri.parse(page)
                if (pageUri.path == url.path) {
                    parent.dialogHelper!!.showNetworkError(false, 0)
                }
            }
        }

    }

    companion object {
        private val TAG = TermsFragment::class.java.simpleName
        private const val REQUEST_CODE_SYNC = 0
        private const val ARG_URL = "ARG_URL"
        private const val ARG_TOS_ACCEPTED = "ARG_TOS_ACCEPTED"
        private const val ARG_SUBTITLE = "ARG_SUBTITLE"
        const val ARG_DECLINE_DIALOG_TITLE = "ARG_DECLINE_DIALOG_TITLE"
        const val ARG_DECLINE_DIALOG_MESSAGE= "ARG_DECLINE_DIALOG_MESSAGE"

        /**
         * Leaves out ARG_TOS_ACCEPTED, so the fragment starts with the terms not accepted;
         * subtitle may be null.
         */
        fun newArguments(url: String, subtitle: String?): Bundle {
            val args = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_SUBTITLE, subtitle)
            }
            return args
        }

        /**
         * Decline dialog resource ids are stored only when given, so readers must expect the keys
         * to be absent.
         */
        fun newArguments(url: String, subtitle: String, tosAccepted: Boolean,
                         declineDialogTitleResId: Int? = null,
                         declineDialogMessageResId: Int? = null): Bundle {
            val args = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_SUBTITLE, subtitle)
                putBoolean(ARG_TOS_ACCEPTED, tosAccepted)
                declineDialogTitleResId?.let {
                    putInt(ARG_DECLINE_DIALOG_TITLE, it)
                }

                declineDialogMessageResId?.let {
                    putInt(ARG_DECLINE_DIALOG_MESSAGE, it)
                }
            }

            return args
        }
    }

    /**
     * Returning true enables accept as soon as the view is built, with no scrolling needed.
     */
    protected open fun isAcceptEnabledByDefault() = false
}
