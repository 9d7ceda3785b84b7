/*
 * Feeds a list or grid of selectable car models. Each row shows the model's icon and name over a
 * circular background. The background is solid for the selected model and outlined for the others,
 * and is tinted with the selected color. The model list is fixed at construction. Changing the
 * selected color or model through the setters triggers a redraw of every row.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.AssetColor
import io.moj.mobile.android.motion.data.model.DecoratedVehicle.Model

class CarAppearanceAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Filtered once, so only models flagged for the selector appear and positions index this list,
     * not Model.values().
     */
    private val models = Model.values().filter { it.showInSelector }.toList()
    /**
     * Both selections start from the value each fromString gives for null, until the setters
     * replace them.
     */
    private var selectedColor = AssetColor.fromString(null)
    private var selectedModel = Model.fromString(null)

    /**
     * Every row reports id 0, so positions are the only way to tell items apart.
     */
    override fun getItemId(position: Int): Long = 0

    override fun getCount() = models.size

    override fun getItem(position: Int) = models[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val viewHolder: ViewHolder
        // Recycled views keep their ViewHolder in the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.item_car_model, parent, false)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }

        val modelItem = getItem(position)
        viewHolder.carModelImageView.setImageResource(modelItem.onlineIconId)

        // Exactly one model is drawn as selected, the one equal to selectedModel.
        val isSelected = modelItem == selectedModel
        viewHolder.backgroundView?.let {
            val backgroundResId = if (isSelected) R.drawable.shape_circle_solid_black else R.drawable.shape_circle_stroke_black
            it.setImageResource(backgroundResId)
            // getColorId yields a color resource id, which ContextCompat resolves to the tint
            // applied over the black shape.
            it.setColorFilter(ContextCompat.getColor(context, selectedColor!!.getColorId(context)))
        }

        val modelNameResId = modelItem.stringResId
        viewHolder.carModelTextView.setText(modelNameResId)

        return view
    }

    fun setSelectedColor(selectedColor: AssetColor) {
        this.selectedColor = selectedColor
        // Redraws all rows, since the tint on every background depends on the color.
        notifyDataSetChanged()
    }

    fun setSelectedModel(selectedModel: Model) {
        this.selectedModel = selectedModel
        notifyDataSetChanged()
    }

    /**
     * Caches the three view lookups for a row so rebinding a recycled view skips the search.
     */
    private class ViewHolder constructor(val itemView: View) {
        val backgroundView: ImageView = itemView.findViewById(R.id.view_background)
        val carModelImageView: ImageView = itemView.findViewById(R.id.img_car_model)
        val carModelTextView: TextView = itemView.findViewById(R.id.txt_model_label)
    }
}
