/*
 * Binds car status notices into a RecyclerView using one shared row layout, and leaves each row's
 * icon, tint, date, title and description to subclasses that answer by adapter position. The item
 * list lives here and is replaced as a whole through setItems, which posts the swap to the main
 * thread. Row clicks go through the adapter itself: each bound row stores its position as a view
 * tag, and onClick passes that position to the registered listener, if there is one.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview

import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

abstract class CarStatusNoticeAdapter<T>(protected val context: Context) : RecyclerView.Adapter<CarStatusNoticeAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * Replaced by reference in setItems rather than edited in place, so getItem and getItemCount
     * always see one complete list.
     */
    private var items: ArrayList<T> = arrayListOf()

    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarStatusNoticeAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_car_status_notice, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: CarStatusNoticeAdapter.ViewHolder, position: Int) {
        holder.dateTextView.text = getDateText(position)
        holder.titleTextView.text = getTitleText(position)
        holder.descriptionTextView.text = getDescriptionText(position)
        holder.severityIconImageView.setImageResource(getIconResId(position))
        // The subclass value goes through context.resolveColorAttr before it becomes the tint, so
        // it must be something that call can resolve, not a ready color.
        holder.severityIconImageView.imageTintList = ColorStateList.valueOf(context.resolveColorAttr(getIconColorResId(position)))
        holder.container.setOnClickListener(this)
        // The position is captured at bind time; onClick reads it back from this tag instead of
        // asking the holder.
        holder.container.setTag(R.id.tag_index, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Registered as the click listener for every row, so one adapter instance serves all rows;
     * clicks before a listener is set are ignored.
     */
    override fun onClick(v: View) {
        if (onItemClickListener != null) {
            val position = v.getTag(R.id.tag_index) as Int
            onItemClickListener!!.onItemClicked(position)
        }
    }

    abstract fun getIconResId(position: Int): Int

    abstract fun getIconColorResId(position: Int): Int

    abstract fun getDateText(position: Int): String

    abstract fun getTitleText(position: Int): String

    abstract fun getDescriptionText(position: Int): String

    fun getItem(position: Int): T = items[position]

    fun setItems(newItems: ArrayList<T>) {
        // Callers may be on any thread; the list swap and notifyDataSetChanged run later on the
        // main thread, so the new items are not visible straight after this call returns.
        Handler(Looper.getMainLooper()).post {
            items = newItems
            notifyDataSetChanged()
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClicked(position: Int)
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val container: View = root.findViewById(R.id.container_item)
        val dateTextView: TextView = root.findViewById(R.id.txt_date)
        val titleTextView: TextView = root.findViewById(R.id.txt_title)
        val descriptionTextView: TextView = root.findViewById(R.id.txt_description)
        val severityIconImageView: ImageView = root.findViewById(R.id.severity_icon)
    }
}
