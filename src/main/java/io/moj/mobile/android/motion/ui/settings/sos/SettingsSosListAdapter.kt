/*
 * Shows SOS contacts in a RecyclerView, each row with a name, a phone number and an optional
 * checkmark icon, and reports taps to an OnSosContactClickedListener. Each row stores its position
 * as a view tag at bind time, and the click handlers read that tag back to find the contact. A tap
 * on the row reports the contact as clicked. A long press or an icon tap passes the contact to
 * onDeleteSelected, then redraws using the selection list it returns.
 */
package io.moj.mobile.android.motion.ui.settings.sos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.sos.SosContact

class SettingsSosListAdapter : RecyclerView.Adapter<SettingsSosListAdapter.ViewHolder>(), View.OnClickListener, View.OnLongClickListener {

    private var listener: OnSosContactClickedListener? = null
    /**
     * Starts empty, and populateContactList turns null input into an empty list, so the non-null
     * assertions in this class hold.
     */
    private var sosContactList: List<SosContact>? = ArrayList()
    /**
     * Null or empty means no row shows a checkmark icon.
     */
    private var listOfSelectedContacts: List<SosContact>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_setting_sos, parent, false)

        view.apply {
            // The adapter itself listens for every row, so the only per-row state is the index tag
            // set in onBindViewHolder.
            findViewById<View>(R.id.container_sos).setOnClickListener(this@SettingsSosListAdapter)
            findViewById<View>(R.id.container_sos).setOnLongClickListener(this@SettingsSosListAdapter)
            findViewById<View>(R.id.img_icon).setOnClickListener(this@SettingsSosListAdapter)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (sosContactList == null) {
            return
        }
        val context = holder.itemView.context

        // onClick and onLongClick read this tag back from the parent of the clicked view.
        holder.itemView.setTag(R.id.tag_index, position)
        val contact = sosContactList!![position]

        holder.apply {
            titleTextView.text = contact.name
            subtitleTextView.visibility = View.VISIBLE
            subtitleTextView.text = contact.phoneNumber
        }

        // Example: with three contacts and one selected, all three rows show an icon. The selected
        // row shows a red filled check and the other two a grey empty check.
        if (listOfSelectedContacts?.isNotEmpty() == true) {
            holder.imageView.visibility = View.VISIBLE
            if (listOfSelectedContacts!!.contains(contact)) {
                holder.imageView.let { image ->
                    image.setImageResource(R.drawable.ic_connecting_checkmark)
                    image.setColorFilter(ContextCompat.getColor(context, R.color.red))
                }
            } else {
                holder.imageView.let { image ->
                    image.setImageResource(R.drawable.ic_empty_checkmark)
                    image.setColorFilter(ContextCompat.getColor(context, R.color.cool_grey))
                }
            }
        } else {
            holder.imageView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return sosContactList!!.size
    }

    override fun onClick(v: View) {
        // Assumes the clicked view is a direct child of the row root that carries the index tag.
        val position = (v.parent as View).getTag(R.id.tag_index) as Int
        val contact = sosContactList!![position]

        when (v.id) {
            R.id.container_sos -> {
                listener!!.onSosContactClicked(contact)
            }
            R.id.img_icon -> {
                // The listener decides the new selection, and its returned list replaces the
                // current one wholesale before every row is rebound.
                setupSelectedContacts(listener!!.onDeleteSelected(contact))
            }
        }
    }

    override fun onLongClick(v: View): Boolean {
        val position = (v.parent as View).getTag(R.id.tag_index) as Int
        val contact = sosContactList!![position]
        setupSelectedContacts(listener!!.onDeleteSelected(contact))
        // Returning true consumes the long press, so no normal click follows it.
        return true
    }

    fun setOnItemSelectedListener(listener: OnSosContactClickedListener) {
        this.listener = listener
    }

    fun populateContactList(data: List<SosContact>?) {
        // The whole list is redrawn rather than only the rows that changed.
        sosContactList = data ?: listOf()
        notifyDataSetChanged()
    }

    fun setupSelectedContacts(listOfSelectedContacts: List<SosContact>) {
        this.listOfSelectedContacts = listOfSelectedContacts
        notifyDataSetChanged()
    }

    interface OnSosContactClickedListener {
        fun onSosContactClicked(contact: SosContact)
        fun onDeleteSelected(contact: SosContact): List<SosContact>
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.img_icon)
        val titleTextView: TextView = itemView.findViewById(R.id.txt_title)
        val subtitleTextView: TextView = itemView.findViewById(R.id.txt_subtitle)
    }

}
