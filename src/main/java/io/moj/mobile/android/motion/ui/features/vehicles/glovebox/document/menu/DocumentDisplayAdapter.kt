/*
 * Lists a document's menu items using three row layouts: a photo row, a title row and plain label
 * rows. getItemViewType picks a layout from each item's class and position and returns the layout
 * resource id itself, which onCreateViewHolder inflates and pairs with a holder. Holders read
 * their item from the shared items list by adapterPosition, both when binding and when clicked.
 * The category given at construction chooses the photo decoration and the title icon, and photo
 * taps go to the optional listener.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.root
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.displayIconRes
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.displayPlaceholder
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.getDisplayTitle
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.android.motion.util.imagesRetrievalApiUrl
import org.koin.android.ext.android.getKoin
import java.text.SimpleDateFormat
import java.util.Locale

class DocumentDisplayAdapter(private val documentCategory: DocumentCategory) : DocumentMenuAdapter() {

    /**
     * Receives taps on photo rows; while it is null, taps are ignored.
     */
    var listener: OnPhotoClickListener? = null

    /**
     * Created on first use and then reused, with the default locale as it stands at that moment.
     */
    private val dateFormat by lazy { SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault()) }

    override fun getItemViewType(position: Int): Int {
        // Only the first non-photo item becomes the title row. With items [photo, text, date],
        // position 1 is the title row and position 2 is a plain text row.
        return when (items[position]) {
            is DocumentTextMenuItem, is DocumentTextResMenuItem, is DocumentDateMenuItem -> {
                // The first non-photo item is shown as the title row
                if (position == items.indexOfFirst { it !is DocumentPhotoMenuItem }) ITEM_TYPE_TITLE_TEXT
                else ITEM_TYPE_TEXT
            }
            is DocumentPhotoMenuItem -> ITEM_TYPE_PHOTO
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // The view type is a layout resource id, so it is inflated directly; any other value
        // reaches the error branch.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            ITEM_TYPE_TITLE_TEXT -> TitleTextViewHolder(view)
            ITEM_TYPE_TEXT -> TextViewHolder(view)
            ITEM_TYPE_PHOTO -> PhotoViewHolder(view)
            else -> error("Invalid view type")
        }
    }

    private inner class PhotoViewHolder(itemView: View) : ViewHolder(itemView), View.OnClickListener {

        private val photo: ImageView = itemView.findViewById(R.id.photo)

        init {
            val bottomShadowRegular = itemView.findViewById<View>(R.id.bottom_decoration_regular)
            val bottomShadowNotched = itemView.findViewById<View>(R.id.bottom_decoration_notched)

            // Categories whose root is RECEIPT show the notched bottom decoration, and all other
            // categories show the regular one.
            if (documentCategory.root() == DocumentCategory.RECEIPT) {
                bottomShadowNotched.visibility = View.VISIBLE
                bottomShadowRegular.visibility = View.GONE
            } else {
                bottomShadowNotched.visibility = View.GONE
                bottomShadowRegular.visibility = View.VISIBLE
            }

            photo.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Items with no image URI produce no callback.
            val item = items[adapterPosition] as DocumentPhotoMenuItem
            item.imageUri?.let { listener?.onPhotoClicked(it) }
        }

        override fun bind() {
            val picasso: Picasso = itemView.context.getApp().getKoin().get()
            // Cancels any pending load on a recycled holder so that an earlier item's image cannot
            // land in this row.
            picasso.cancelRequest(photo)
            val item = items[adapterPosition] as DocumentPhotoMenuItem
            if (item.imageUri != null) {
                // Builds the fetch URL from the client environment and the item's URI string; it
                // is null when the application context is not App.
                val imageUrl = (context.applicationContext as? App)?.getKoin()?.get<MojioClient>()?.environment
                    ?.let { it.imagesRetrievalApiUrl(item.imageUri.toString(), context) }
                picasso.load(imageUrl)
                    .into(photo)
            }
        }
    }

    private inner class TitleTextViewHolder(itemView: View) : ViewHolder(itemView) {

        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val text: TextView = itemView.findViewById(R.id.text)

        override fun bind() {
            // Shows the category's icon and the item's formatted text, or the item's placeholder
            // string when formatting gives null.
            val item = items[adapterPosition] as DocumentTextMenuItem
            icon.setImageResource(item.displayIconRes(documentCategory))
            text.text = item.formattedText(context) ?: context.getString(item.displayPlaceholder)
        }
    }

    private inner class TextViewHolder(itemView: View) : ViewHolder(itemView) {

        private val label: TextView = itemView.findViewById(R.id.label)
        private val title: TextView = itemView.findViewById(R.id.title)

        override fun bind() {
            val item = items[adapterPosition]
            title.text = item.getDisplayTitle(title.context)
            // Date rows use the adapter's date format, text rows use their own formatting and
            // resource rows use their string id; each falls back to the item's placeholder string.
            label.text = when (item) {
                is DocumentDateMenuItem -> formattedDate(item, context)
                is DocumentTextMenuItem -> item.formattedText(context) ?: context.getString(item.displayPlaceholder)
                is DocumentTextResMenuItem -> context.getString(item.textResId ?: item.displayPlaceholder)
                else -> error("Invalid view type")
            }
        }
    }

    /**
     * A null date shows the placeholder string instead of a formatted date.
     */
    private fun formattedDate(item: DocumentDateMenuItem, context: Context) = item.date?.let {
        dateFormat.format(it)
    } ?: context.getString(item.displayPlaceholder)

    interface OnPhotoClickListener {
        fun onPhotoClicked(photoUri: Uri)
    }

    companion object {

        /**
         * Each view type is a layout resource id, so values from getItemViewType go straight to
         * the inflater.
         */
        const val ITEM_TYPE_PHOTO = R.layout.item_document_photo_display
        const val ITEM_TYPE_TEXT = R.layout.item_document_menu
        const val ITEM_TYPE_TITLE_TEXT = R.layout.item_document_menu_title

        private const val DATE_FORMAT_PATTERN = "MMM d, yyyy"
    }
}
