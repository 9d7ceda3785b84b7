/*
 * Lays out vehicle notification details as a date, an optional title, an HTML body with links and
 * one button whose label the subclass provides. onCreateView fills these from arguments made by
 * newArguments. The inherited asset loading later stores the asset's vehicle for subclasses to
 * use. Subclasses can add views to containerBottomView and set the button's behavior.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.module.utility.android.common.TimeUtils
import io.moj.mobile.module.utility.android.extension.string
import io.moj.mobile.module.utility.android.os.HtmlUtils

abstract class BaseVehicleNotificationDetailFragment : BaseAssetNotificationDetailFragment() {

    // region members
    protected lateinit var root: View
    protected lateinit var containerBottomView: ViewGroup
    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    lateinit var btnNotification: Button

    protected var vehicle: Vehicle? = null
        protected set
    protected var decoratedVehicle: DecoratedVehicle? = null
        protected set
    // endregion

    abstract val buttonText: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_notification_detail_text_button, container,
                false)
        containerBottomView = root.findViewById(R.id.container_bottom_view)

        context?.let { context ->
            arguments?.let { args ->
                root.findViewById<TextView>(R.id.txt_date).text = TimeUtils.getRelativeTimeSpanString(context, args.getLong(ARG_ASSET_TIMESTAMP))

                // The title view is made visible only when a non-empty notification title was
                // passed.
                if (args.string(ARG_NOTIFICATION_TITLE).isNotEmpty()) {
                    root.findViewById<TextView>(R.id.txt_title).apply {
                        visibility = View.VISIBLE
                        text = args.string(ARG_NOTIFICATION_TITLE)
                    }
                }

                // Shows no body when the content key is absent. Otherwise the HTML is parsed,
                // plain text links and phone numbers are turned into links while keeping existing
                // anchors, and LinkMovementMethod makes them tappable.
                args.getString(ARG_CONTENT)?.let { content ->
                    root.findViewById<TextView>(R.id.txt_body).apply {
                        movementMethod = LinkMovementMethod.getInstance()
                        text = HtmlUtils.fromHtml(content).linkifiedKeepingAnchors(Linkify.ALL or Linkify.PHONE_NUMBERS)
                    }
                }
            }
        }

        btnNotification = root.findViewById(R.id.btn_notification)
        // buttonText must be a string resource id, because getString resolves it here.
        btnNotification.text = getString(buttonText)
        return root
    }

    /**
     * Stores both the decorated vehicle and its plain vehicle. A null asset or vehicle resets both
     * to null.
     */
    override fun onAssetLoaded(asset: Asset?, device: Device?) {
        decoratedVehicle = asset?.vehicle
        vehicle = asset?.vehicle?.vehicle
    }

    companion object {

        private const val ARG_NOTIFICATION_TITLE = "ARG_NOTIFICATION_TITLE"
        private const val ARG_CONTENT = "ARG_CONTENT"

        /**
         * Builds the base bundle, then adds the notification title and the HTML content read in
         * onCreateView.
         */
        fun newArguments(assetId: String, screenTitle: String, assetName: String, timestamp: Long, notificationTitle: String, content: String): Bundle =
            newArgument(assetId, screenTitle, assetName, timestamp).apply {
                putString(ARG_NOTIFICATION_TITLE, notificationTitle)
                putString(ARG_CONTENT, content)
            }
    }

}
