/*
 * Opens links and runs two background network checks for the UI. The launch calls build a VIEW
 * intent from a URL or a string resource. The titled variant may open WebViewActivity instead,
 * when a boolean resource says so. If no activity can handle the intent, a short toast is shown.
 * getUrlFromXml downloads an XML document on an AsyncTask, takes the text of the first url element
 * and hands it to a callback on the main thread. checkUrlReachable connects to a URL off the main
 * thread and enables or disables a TextView depending on whether the response is HTTP 200.
 */
package io.moj.mobile.android.motion.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.WebViewActivity
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.xml.sax.InputSource
import org.xml.sax.SAXException

object UrlUtils {

    /**
     * Receives the URL found by getUrlFromXml. It is called on the main thread, and only when a
     * non-null URL was found and the receiver has not been collected.
     */
    interface OnUrlRetrievedCallback {
        fun onUrlRetrieved(url: String)
    }

    interface OnUrlReachableCallback {
        fun onUrlReached(isReachable: Boolean)
    }

    fun launch(context: Context, @StringRes urlResId: Int) {
        launch(context, context.getString(urlResId))
    }

    fun launch(context: Context, url: String) {
        try {
            context.startActivity(intent(url))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.error_intent_not_handled, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Chooses between the in-app web view and an external viewer from the
     * webview_open_links_internally flag. The event is handed to WebViewActivity as its exit event
     * and is not used on the external path.
     */
    fun launch(
        context: Context,
        @StringRes urlResId: Int,
        @StringRes titleResId: Int,
        event: Event
    ) {
        try {
            if (context.resources.getBoolean(R.bool.webview_open_links_internally)) {
                context.startActivity(
                    WebViewActivity.newIntent(
                        context,
                        context.getString(urlResId),
                        context.getString(titleResId),
                        null,
                        exitEvent = event
                    )
                )
            } else {
                // The resource-id overload catches its own ActivityNotFoundException, so the outer
                // catch only sees failures from starting WebViewActivity.
                launch(context, urlResId)
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.error_intent_not_handled, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * The task holds the TextView weakly, so a view destroyed before the check ends is not kept
     * alive; it is simply not updated.
     */
    fun checkUrlReachable(url: String, textView: TextView) {
        CheckUrlReachable(url, textView).execute()
    }

    fun intent(url: String): Intent =
        Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }

    fun getUrlFromXml(parent: OnUrlRetrievedCallback, xmlUrl: String) {
        GetUrlFromXmlAsyncTask(parent, xmlUrl).execute()
    }

    /**
     * Keeps the caller only through a weak reference, so a finished screen is not retained during
     * the download; the result is dropped if the caller has been collected.
     */
    private class GetUrlFromXmlAsyncTask(
        parent: OnUrlRetrievedCallback,
        private val xmlUrl: String
    ) : AsyncTask<Void, Void, String?>() {

        private val parentRef = WeakReference(parent)

        override fun doInBackground(vararg params: Void): String? {
            var urlStr: String? = null
            try {
                val url = URL(xmlUrl)
                val dbf = DocumentBuilderFactory.newInstance()
                // Keep external entities from being resolved where the parser supports it
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false)
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                } catch (e: ParserConfigurationException) {
                }
                val db = dbf.newDocumentBuilder()
                // The network stream is parsed directly. Any configuration, network or parse
                // failure ends in the catches below and leaves the result null.
                val doc = db.parse(InputSource(url.openStream()))
                doc.documentElement.normalize()
                val urlElements = doc.getElementsByTagName("url")

                if (urlElements.length > 0) {
                    val urlNode = urlElements.item(0)
                    // Only the value of the element's first child is used; an empty url element
                    // has no child and leaves the result null.
                    val urlText = urlNode.firstChild?.nodeValue
                    if (urlText != null) {
                        urlStr = urlText
                    }
                }
            } catch (e: ParserConfigurationException) {
            } catch (e: IOException) {
            } catch (e: SAXException) {
            }
            return urlStr
        }

        override fun onPostExecute(url: String?) {
            val callback = parentRef.get()
            if (url != null && callback != null) {
                callback.onUrlRetrieved(url)
            }
        }
    }

    private class CheckUrlReachable(private val stringUrl: String, callback: TextView) :
        AsyncTask<String, Void, Boolean>() {

        private val callbackRef: TextView? by weak(callback)

        override fun doInBackground(vararg params: String): Boolean? {
            val connection = URL(stringUrl).openConnection() as HttpURLConnection
            try {
                // The 3000 ms limit bounds only the connect step. Any IOException is logged and
                // reported as unreachable.
                connection.connectTimeout = 3000
                connection.connect()
                // Only a 200 status counts as reachable; every other code gives false.
                return connection.responseCode == HttpURLConnection.HTTP_OK
            } catch (e: IOException) {
                Log.d(CheckUrlReachable::class.java.simpleName, e.toString())
            } finally {
                // Runs on both the return path and the error path, so the connection is released
                // before the result is delivered.
                connection.disconnect()
            }
            return false
        }

        override fun onPostExecute(isReachable: Boolean) {
            // The ?. skips the update when the weakly held view is gone.
            callbackRef?.isEnabled = isReachable
        }
    }
}
