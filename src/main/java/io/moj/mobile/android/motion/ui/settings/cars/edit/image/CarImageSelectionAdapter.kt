/*
 * Shows vehicle colour choices as round swatches in a RecyclerView and tracks a single selected
 * position. getItemViewType picks one of three holders per item: a swatch parsed from the item's
 * rgb hex string, a swatch resolved through DRAColors when rgb is empty, or a fixed outlined
 * circle when neither applies. Each coloured swatch layers an oval fill under one shaded oval that
 * the adapter builds once. The selection lives only in selectedItemPosition; clicks and
 * applySelection redraw the old and new cells and report the new item to the Listener.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit.image

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.vehicles.VehicleSimpleDescription
import io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info.DRAColors
import io.moj.mobile.module.utility.android.extension.resolveColorId

class CarImageSelectionAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<CarImageSelectionAdapter.CarColorCellViewHolder>() {
    /**
     * Assigning copies the given list into the adapter's own list and redraws every cell. The cast
     * holds because the setter never replaces the backing field, so it stays the ArrayList created
     * here.
     */
    var items: List<VehicleSimpleDescription> = arrayListOf()
        set(value) {
            (field as MutableList<VehicleSimpleDescription>).apply {
                clear()
                addAll(value)
            }
            notifyDataSetChanged()
        }
    /**
     * Null until a cell is clicked or applySelection gets a position; it reads by index from the
     * current items.
     */
    val selectedItem: VehicleSimpleDescription?
        get() = selectedItemPosition?.let { items[it] }

    private var selectedItemPosition: Int? = null
    /**
     * This single drawable instance is layered on top of every coloured cell's fill.
     */
    private var gradientDrawable: Drawable = buildGradientDrawable()

    interface Listener {
        fun onColorSelected(position: Int, item: VehicleSimpleDescription)
    }

    open inner class CarColorCellViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val colorCell: View = itemView.findViewById(R.id.color)
        val selection: View = itemView.findViewById(R.id.selection)

        init {
            itemView.setOnClickListener(this)
        }

        fun isSelected(): Boolean {
            return adapterPosition == selectedItemPosition
        }

        open fun bind() {
            val item = items[adapterPosition]
            // rgb holds hex digits without the hash, e.g. "FF0000" becomes "#FF0000". Only
            // COLOR_TYPE items, whose rgb is non-empty, bind through here.
            applyColorDrawable(Color.parseColor("#${item.rgb}"))
        }

        override fun onClick(v: View?) {
            // Clicks are ignored while the holder has no adapter position. The previous cell is
            // redrawn first so its mark hides, then the new one so it shows. Clicking the already
            // selected cell redraws it and reports it again.
            v?.takeIf { it == itemView && adapterPosition != RecyclerView.NO_POSITION }?.also {
                selectedItemPosition?.also { notifyItemChanged(it) }
                selectedItemPosition = adapterPosition
                notifyItemChanged(selectedItemPosition!!)
                listener.onColorSelected(selectedItemPosition!!, items[selectedItemPosition!!])
            }
        }

        /**
         * INVISIBLE rather than GONE keeps the mark's layout space, so cells keep the same size
         * whether selected or not.
         */
        protected fun applyColorDrawable(color: Int) {
            colorize(color)
            if (isSelected()) {
                selection.visibility = View.VISIBLE
            } else {
                selection.visibility = View.INVISIBLE
            }
        }

        open fun colorize(color: Int) {
            // Reuses the cell's background when it is a GradientDrawable, otherwise starts a new
            // one, then stacks the shared shaded oval above it.
            val drawable = colorCell.background as? GradientDrawable ?: GradientDrawable()
            drawable.setColor(color)
            drawable.setShape(GradientDrawable.OVAL)
            colorCell.background =
                LayerDrawable(arrayOf(drawable, gradientDrawable))
        }
    }

    inner class CarLocalColorCellViewHolder(itemView: View) : CarColorCellViewHolder(itemView) {
        override fun bind() {
            val item = items[adapterPosition]
            // Maps the item's colour name through DRAColors and resolves the resulting colour
            // resource against this view's context.
            val rgb = DRAColors.fromString(item.color)
            applyColorDrawable(itemView.context.resolveColorId(rgb.getColorId(itemView.context)))
        }
    }

    inner class CarNoColorCellViewHolder(itemView: View) : CarColorCellViewHolder(itemView) {
        override fun bind() {
            // The colour is ignored because colorize is overridden here; the call still sets the
            // selection mark.
            applyColorDrawable(Color.TRANSPARENT)
        }

        override fun colorize(color: Int) {
            colorCell.setBackgroundResource(R.drawable.shape_circle_solid_white_stroke_thin_grey)
        }
    }


    private fun buildGradientDrawable() = PaintDrawable().apply {
        shape = OvalShape()
        // The shader is rebuilt on every resize so the gradient spans the real bounds: a vertical
        // line through the horizontal centre from top to bottom, with stops at 0, 0.46, 0.54 and
        // 1.
        setShaderFactory(object : ShapeDrawable.ShaderFactory() {
            override fun resize(width: Int, height: Int): Shader {
                val inflectionPoint = 0.46f
                val returnPoint = 0.54f
                return LinearGradient(
                    width.toFloat() / 2,
                    0f,
                    width.toFloat() / 2,
                    height.toFloat(),
                    intArrayOf(
                        0x0ADCDCDC,
                        0x0FF7F7DC,
                        0x0A000000,
                        Color.TRANSPARENT
                    ),
                    floatArrayOf(
                        0.0f,
                        inflectionPoint,
                        returnPoint,
                        1.0f
                    ),
                    Shader.TileMode.REPEAT
                )
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarColorCellViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.item_car_image_color, parent, false)
        // All three types inflate the same layout; only binding differs.
        return when (viewType) {
            COLOR_TYPE -> CarColorCellViewHolder(itemView)
            COLOR_LOCAL_TYPE -> CarLocalColorCellViewHolder(itemView)
            else -> CarNoColorCellViewHolder(itemView)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CarColorCellViewHolder, position: Int) {
        holder.bind()
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Example: rgb "" with a colour name that DRAColors maps to DEFAULT gives
            // NO_COLOR_TYPE; any non-empty rgb gives COLOR_TYPE whatever the colour name.
            items[position].rgb.isNullOrEmpty() -> {
                if (DRAColors.fromString(items[position].color) != DRAColors.DEFAULT) {
                    COLOR_LOCAL_TYPE
                } else {
                    NO_COLOR_TYPE
                }
            }
            else -> COLOR_TYPE
        }
    }

    /**
     * Sets the selection from outside. Null clears it without calling the listener; a position
     * redraws the old and new cells and reports the item as a click does, so it must be a valid
     * index into items.
     */
    fun applySelection(position: Int?) {
        selectedItemPosition?.also { notifyItemChanged(it) }
        selectedItemPosition = position
        position?.also {
            notifyItemChanged(it)
            listener.onColorSelected(it, items[it])
        }
    }

    companion object {
        const val COLOR_TYPE = 0
        const val COLOR_LOCAL_TYPE = 1
        const val NO_COLOR_TYPE = 2
    }
}
