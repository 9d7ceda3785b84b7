/*
 * Draws a chart highlight marker that sits centred on the selected point. The marker tints its
 * image with a circle color taken from the data sets given through forDataSets. If no data sets
 * were given, the image keeps its existing tint.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery

import android.content.Context
import android.content.res.ColorStateList

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.widget.TintableImageView

class CircleChartMarker(context: Context) : MarkerView(context, R.layout.view_chart_marker) {

    private var dataSets: Array<out ILineDataSet>? = null

    override fun refreshContent(e: Entry, highlight: Highlight) {

        val imageView = getChildAt(0) as TintableImageView
        // This guards against a highlight whose data set index has no matching entry in the stored
        // array.
        if (dataSets != null && dataSets!!.size > highlight.dataSetIndex) {
            imageView.setColorFilter(ColorStateList.valueOf(dataSets!![highlight.dataSetIndex].getCircleColor(highlight.dataSetIndex)))
        }
    }

    override fun getOffset(): MPPointF {
        // Shifting by half the size centres the marker, so a 40×40 marker moves by (-20, -20).
        return MPPointF(-(width / 2).toFloat(), -(height / 2).toFloat())
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    fun forDataSets(vararg dataSets: ILineDataSet): CircleChartMarker {
        this.dataSets = dataSets
        return this
    }
}
