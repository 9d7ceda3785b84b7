/*
 * Shows the detail screen for a basic notification: a relative date, an optional title and
 * subtitle, and a body that is either a Base64 image or HTML text. The companion's newInstance and
 * newArguments put the title, subtitle and content into the argument bundle, on top of the base
 * fragment's arguments. onCreateView reads them back by the same keys. The body is chosen off the
 * main thread: onCreateView starts BuildImageAsyncTask, and its onPostExecute reaches the
 * fragment's root through a weak reference and makes either the image view or the text view
 * visible, and hides the other. The text path runs the HTML through linkifiedKeepingAnchors, so
 * the markup's own links and plain-text addresses can both be tapped.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.image.decodeBase64Image
import io.moj.mobile.module.utility.android.os.HtmlUtils

import java.lang.ref.WeakReference

class BasicNotificationDetailFragment : BaseAssetNotificationDetailFragment() {
    /**
     * Set in onCreateView and read again by the task's onPostExecute. The task is started only
     * after this assignment, so root is always initialized when the task's result arrives.
     */
    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_notification_detail_text, container, false)
        val context = context
        val bundle = arguments

        // Without a context or arguments nothing is filled in, and the inflated layout is returned
        // with its default text and visibility.
        if (context != null && bundle != null) {
            val date = TimeUtils.getRelativeTimeSpanString(context,
                    bundle.getLong("ARG_ASSET_TIMESTAMP")
            )
            root.findViewById<TextView>(R.id.txt_date).text = date

            // The title view is made visible only for a non-empty title; otherwise it keeps the
            // layout's default visibility.
            if (bundle.string(ARG_NOTIFICATION_TITLE).isNotEmpty()) {
                root.findViewById<TextView>(R.id.txt_title).visibility = View.VISIBLE
                root.findViewById<TextView>(R.id.txt_title).text = bundle.getString(ARG_NOTIFICATION_TITLE)
            }

            val txt = root.findViewById<TextView>(R.id.txt_subtitle)
            val subtitle = bundle.getString(ARG_NOTIFICATION_SUB_TITLE)
            // A null subtitle hides the view; an empty but non-null subtitle still makes it
            // visible, with no text.
            subtitle?.let {
                txt.text = it
                txt.visibility = View.VISIBLE
            } ?: run {
                txt.visibility = View.GONE
            }

            val contentString = bundle.getString(ARG_CONTENT)
            // With no content the task never runs, so neither the image view nor the body view
            // changes from the layout default.
            contentString?.let {
                BuildImageAsyncTask(this@BasicNotificationDetailFragment, it).execute()
            }
        }

        return root
    }

    /**
     * Nothing on this screen depends on the loaded asset or device, so this callback does nothing.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
    }

    // Shows the content as a Base64-decoded image, or as HTML text when it is not an image.
    private class BuildImageAsyncTask(parent: BasicNotificationDetailFragment,
                                      private val inputString: String):
            AsyncTask<Void, Void, Bitmap>(){
        /**
         * Held weakly so the pending task does not keep the fragment alive; if the fragment has
         * been collected, the result is dropped.
         */
        private val parentRef = WeakReference<BasicNotificationDetailFragment>(parent)

        /**
         * Runs off the main thread; a null result means the content is not an image, and the body
         * is shown as HTML instead.
         */
        override fun doInBackground(vararg voids: Void?): Bitmap? {
            return decodeBase64Image(inputString)
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            parentRef.get()?.run {
                bitmap?.let {
                    root.findViewById<ImageView>(R.id.img_content).apply {
                        setImageBitmap(bitmap)
                        visibility = View.VISIBLE
                    }
                    root.findViewById<TextView>(R.id.txt_body).visibility = View.GONE
                } ?: run {
                    root.findViewById<TextView>(R.id.txt_body).apply {
                        // Links inside the rendered HTML, and plain addresses and numbers, are made
                        // clickable.
                        movementMethod = LinkMovementMethod.getInstance()
                        // FROM_HTML_MODE_COMPACT exists only from Android N; older versions go
                        // through HtmlUtils instead.
                        text = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(inputString, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            HtmlUtils.fromHtml(inputString)
                        }).linkifiedKeepingAnchors(Linkify.ALL)
                        visibility = View.VISIBLE
                    }
                    root.findViewById<ImageView>(R.id.img_content).visibility = View.GONE
                }
            }
        }
    }

    companion object {
        private val ARG_NOTIFICATION_TITLE = "ARG_NOTIFICATION_TITLE"
        private val ARG_NOTIFICATION_SUB_TITLE = "ARG_NOTIFICATION_SUB_TITLE"
        private val ARG_CONTENT = "ARG_CONTENT"

        fun newInstance(
            assetId: String,
            screenTitle: String,
            assetName: String,
            timestamp: Long,
            notificationTitle: String,
            notificationSubTitle: String?,
            content: String
        ): BasicNotificationDetailFragment {
            return BasicNotificationDetailFragment().apply {
                arguments = newArguments(
                    assetId, screenTitle, assetName, timestamp,
                    notificationTitle, notificationSubTitle, content
                )
            }
        }

        fun newArguments(assetId: String,
                         screenTitle: String,
                         assetName: String,
                         timestamp: Long,
                         notificationTitle: String,
                         notificationSubTitle: String?,
                         content: String): Bundle {
            return BaseAssetNotificationDetailFragment.newArgument(
                assetId, screenTitle, assetName, timestamp
            ).apply {
                putString(ARG_NOTIFICATION_TITLE, notificationTitle)
                // A null subtitle is stored as null, and onCreateView reads that back to hide the
                // subtitle view.
                putString(ARG_NOTIFICATION_SUB_TITLE, notificationSubTitle)
                putString(ARG_CONTENT, content)
            }
        }
    }
}

/**
 * Links addresses and numbers in plain text as autoLink does, and keeps the HTML's own anchors,
 * which Linkify alone removes.
 */
internal fun CharSequence.linkifiedKeepingAnchors(mask: Int): Spannable = SpannableString(this).apply {
    // Anchor spans and their ranges are saved before Linkify runs. For "see docs" with an anchor
    // on "docs", the span over 4..8 is saved and put back over 4..8 afterwards.
    val anchors = getSpans(0, length, URLSpan::class.java).map { Triple(it, getSpanStart(it), getSpanEnd(it)) }
    Linkify.addLinks(this, mask)
    // EXCLUSIVE_EXCLUSIVE keeps a restored link from growing when text is later inserted at either
    // of its edges.
    anchors.forEach { (span, start, end) -> setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}
