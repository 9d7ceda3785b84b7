/*
 * Shows a document's detail rows in a RecyclerView, choosing one of four layouts per row.
 * getItemViewType maps each DocumentMenuItem subtype to a ViewType ordinal. onCreateViewHolder
 * turns that ordinal back into a layout and a holder. Each holder reads its item from the shared
 * items list by adapterPosition when bound. Editable text and currency rows write typed text
 * straight into their DocumentTextMenuItem and report it, while text and photo rows report taps;
 * both go to the editListener given at construction.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.menu

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.MemoryPolicy.NO_CACHE
import com.squareup.picasso.MemoryPolicy.NO_STORE
import com.squareup.picasso.Picasso
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.category.DocumentCategory
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.editIconRes
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.editPlaceholder
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.getEditTitle
import io.moj.mobile.android.motion.ui.features.vehicles.glovebox.document.isEditable
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.android.motion.util.imagesRetrievalApiUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.koin.android.ext.android.get

/**
 * documentCategory picks the row icons through editIconRes, and editListener receives the item
 * after every keystroke or tap.
 */
class DocumentEditAdapter(
    private val documentCategory: DocumentCategory,
    val editListener: DocumentEditAdapter.OnEditListener,
) : DocumentMenuAdapter() {

    /**
     * Called with the item as it stands after the change, so the receiver can read the new text or
     * react to the tap.
     */
    interface OnEditListener {
        fun onMenuItemEdit(item: DocumentMenuItem)
    }

    /**
     * Built on first use with the default locale at that moment, then reused by every date row of
     * this adapter.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault())
    }

    /**
     * The returned ordinal must match the order of ViewType, since onCreateViewHolder indexes
     * ViewType.values() with it.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = items[position]) {
            is DocumentPhotoMenuItem -> ViewType.ITEM_TYPE_PHOTO.ordinal
            is DocumentDateMenuItem -> ViewType.ITEM_TYPE_TEXT.ordinal
            is DocumentTextResMenuItem -> ViewType.ITEM_TYPE_TEXT.ordinal
            is DocumentCurrencyMenuItem -> ViewType.ITEM_TYPE_CURRENCY.ordinal
            is DocumentTextMenuItem -> {
                // A text item gets an input field only when it is editable; otherwise it is shown
                // read-only like date and resource rows.
                if (item.isEditable()) ViewType.ITEM_TYPE_EDIT_TEXT.ordinal
                else ViewType.ITEM_TYPE_TEXT.ordinal
            }
        }

    /**
     * viewType is a ViewType ordinal, so values()[viewType] gives the layout; for example ordinal
     * 3 (currency) inflates the same layout as ordinal 1 (edit text).
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(ViewType.values()[viewType].layoutResId, parent, false)
        return when (viewType) {
            ViewType.ITEM_TYPE_PHOTO.ordinal -> PhotoViewHolder(view)
            ViewType.ITEM_TYPE_CURRENCY.ordinal -> CurrencyViewHolder(view)
            ViewType.ITEM_TYPE_EDIT_TEXT.ordinal -> EditTextViewHolder(view)
            ViewType.ITEM_TYPE_TEXT.ordinal -> TextViewHolder(view)
            else -> error("Invalid view type")
        }
    }

    /**
     * Reuses the edit-text row and only narrows what can be typed into it.
     */
    private inner class CurrencyViewHolder(itemView: View) : EditTextViewHolder(itemView) {
        init {
            itemView.findViewById<EditText>(R.id.glovebox_details_edit).apply {
                inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // Assigning filters replaces any filters already set on the field, leaving only
                // the 16-character limit.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_NUMBER_LENGTH))
            }
        }
    }

    /**
     * Open so the currency row can inherit the binding and the text-to-item write-back.
     */
    private open inner class EditTextViewHolder(itemView: View) : ViewHolder(itemView) {
        private val inputLayout: TextInputLayout =
            itemView.findViewById(R.id.glovebox_details_text_input)
        private val input: EditText =
            itemView.findViewById(R.id.glovebox_details_edit)
        private val icon: ImageView =
            itemView.findViewById(R.id.glovebox_details_item_icon)

        private var textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Stores the text in the item before notifying, so the listener sees the updated
            // value.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                (items[adapterPosition] as DocumentTextMenuItem).text = s.toString()
                editListener.onMenuItemEdit(items[adapterPosition])
            }

            override fun afterTextChanged(s: Editable?) {}
        }

        override fun bind() {
            val item = items[adapterPosition] as DocumentTextMenuItem
            // The watcher is detached while the bound text is set, so filling a recycled field
            // doesn't report an edit the user never made.
            input.removeTextChangedListener(textWatcher)
            input.setText(item.text)
            inputLayout.hint = item.getEditTitle(inputLayout.context)
            icon.setImageResource(item.editIconRes(documentCategory))
            input.addTextChangedListener(textWatcher)
        }
    }

    /**
     * Read-only row with a title, a value line and an icon; taps on editable items are forwarded
     * for editing.
     */
    private inner class TextViewHolder(itemView: View) : ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.txt_title)
        private val subtitle: TextView = itemView.findViewById(R.id.txt_subtitle)
        private val icon: ImageView = itemView.findViewById(R.id.glovebox_details_item_icon)

        init {
            // setOnClickListener makes the view clickable; bind then resets that per item through
            // resolveClickability.
            itemView.setOnClickListener {
                editListener.onMenuItemEdit(items[adapterPosition])
            }
        }

        private fun getDateDefault() = Date()

        override fun bind() {
            resolveClickability()

            val item = items[adapterPosition]
            icon.setImageResource(item.editIconRes(documentCategory))
            title.text = item.getEditTitle(title.context)

            // Each missing value falls back: a null date shows the current date, a null text shows
            // the placeholder string, and a null textResId shows the placeholder resource.
            val textValue = when (item) {
                is DocumentDateMenuItem -> dateFormat.format(item.date ?: getDateDefault())
                is DocumentTextMenuItem -> item.text ?: context.getString(item.editPlaceholder)
                is DocumentTextResMenuItem -> context.getString(item.textResId ?: item.editPlaceholder)
                else -> error("Invalid view type")
            }

            subtitle.text = textValue
        }

        /**
         * Non-editable items get a non-clickable row, so taps don't reach the listener set in
         * init.
         */
        private fun resolveClickability() {
            itemView.isClickable = items[adapterPosition].isEditable()
        }
    }

    /**
     * Shows the document's photo and forwards taps on editable items.
     */
    private inner class PhotoViewHolder(itemView: View) : ViewHolder(itemView) {
        private val photo: ImageView = itemView.findViewById(R.id.photo)

        init {
            itemView.setOnClickListener {
                editListener.onMenuItemEdit(items[adapterPosition])
            }
        }

        override fun bind() {
            resolveClickability()

            val context = itemView.context
            // The Picasso instance comes from the app's dependency container, not from a new
            // builder.
            val picasso: Picasso = context.app.get()
            // Cancels any load still pending for this recycled view, so a late earlier image can't
            // replace the new one.
            picasso.cancelRequest(photo)

            val item = items[adapterPosition] as DocumentPhotoMenuItem

            // Local files load directly; remote images go through the images API of the current environment
            val imageUrl = if (item.imageUri.toString().startsWith("file://")) {
                item.imageUri.toString()
            } else {
                (context.applicationContext as? App)
                    ?.get<MojioClient>()
                    ?.environment?.let { environment ->
                        environment.imagesRetrievalApiUrl(item.imageUri.toString(), itemView.context)
                    }
            }

            // NO_CACHE and NO_STORE make Picasso neither read nor write its memory cache for this
            // image.
            picasso
                .load(imageUrl)
                .memoryPolicy(NO_CACHE, NO_STORE)
                .into(photo)
        }

        private fun resolveClickability() {
            itemView.isClickable = items[adapterPosition].isEditable()
        }
    }

    companion object {
        /**
         * Abbreviated month, unpadded day and four-digit year.
         */
        private const val DATE_FORMAT_PATTERN = "MMM d, yyyy"
        /**
         * Maximum number of characters accepted in the currency field.
         */
        private const val MAX_NUMBER_LENGTH = 16

        /**
         * Ordinals double as RecyclerView view types, so reordering entries changes both the
         * mapping and the layout lookup together.
         */
        enum class ViewType(@LayoutRes val layoutResId: Int) {
            ITEM_TYPE_PHOTO(R.layout.item_document_photo_edit),
            ITEM_TYPE_EDIT_TEXT(R.layout.item_glovebox_detail_edit_image),
            ITEM_TYPE_TEXT(R.layout.item_glovebox_detail_txt_image),
            ITEM_TYPE_CURRENCY(R.layout.item_glovebox_detail_edit_image)
        }
    }
}
