package io.moj.mobile.android.motion.util

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import io.moj.mobile.android.motion.R

object ChartUtils {
    /**
     * Passed to setMaxHighlightDistance, which reads this value as dp.
     */
    private const val HIGHLIGHT_DISTANCE_DP = 36f

    /**
     * Each bar takes 60% of its slot, leaving 40% as the gap.
     */
    private const val BAR_WIDTH_RATIO = 0.6f

    /**
     * Format a [LineChart] with appearance and behaviour for simple line charts
     *
     * @param chart The chart to be formatted
     */
    fun formatLineChart(chart: LineChart) {
        val context = chart.context
        val resources = context.resources

        val axisColor = ContextCompat.getColor(context, R.color.chart_axisColor)
        val textColor = ContextCompat.getColor(context, R.color.chart_textColor)

        // Axis width and text size are integer resources, not dimensions, so they are not scaled
        // by density here.
        val axisWidth = resources.getInteger(R.integer.chart_axisWidth)
        val textSize = resources.getInteger(R.integer.chart_textSize)
        // Dash length, gap and phase all use the same value for the grid lines.
        val dashSize = resources.getDimensionPixelSize(R.dimen.chart_limitLine_dashWidth).toFloat()
        val gridSize = resources.getDimension(R.dimen.chart_dashWidth)

        val axisLeft = chart.axisLeft
        axisLeft.axisLineColor = axisColor
        axisLeft.setAxisLineWidth(axisWidth.toFloat())
        axisLeft.textColor = textColor
        axisLeft.textSize = textSize.toFloat()
        axisLeft.zeroLineWidth = axisWidth.toFloat()
        axisLeft.gridColor = axisColor
        axisLeft.gridLineWidth = gridSize

        val xAxis = chart.xAxis
        xAxis.axisLineColor = axisColor
        xAxis.setAxisLineWidth(axisWidth.toFloat())
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = textColor
        xAxis.textSize = textSize.toFloat()
        xAxis.gridColor = axisColor
        xAxis.gridLineWidth = gridSize
        xAxis.enableGridDashedLine(dashSize, dashSize, dashSize)

        val legend = chart.legend
        legend.isEnabled = false

        chart.setNoDataTextColor(textColor)

        chart.setMaxHighlightDistance(HIGHLIGHT_DISTANCE_DP)
        chart.isDragEnabled = false
        chart.setScaleEnabled(false)
        // A null description hides the chart's default description label.
        chart.description = null
    }

    /**
     * Format a [LineDataSet] with appearance and behaviour for simple line charts
     *
     * @param context The context to use to retrieve chart resources
     * @param dataSet The data set to format
     * @param color The data set color
     */
    fun formatLineDataSet(context: Context, dataSet: LineDataSet, @ColorInt color: Int) {
        val resources = context.resources
        val lineWidth = resources.getInteger(R.integer.chart_lineWidth)
        val circleSize = resources.getInteger(R.integer.chart_circleRadius)

        dataSet.color = color

        // Cubic smoothing can overshoot between points, so the drawn line may exceed the data
        // range.
        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        dataSet.lineWidth = lineWidth.toFloat()
        dataSet.setDrawCircleHole(false)
        dataSet.setCircleColor(color)
        dataSet.circleRadius = circleSize.toFloat()
        dataSet.setDrawValues(false)
        dataSet.setDrawHighlightIndicators(false)
    }

    /**
     * Format a [LineDataSet] with dashed line appearance and behaviour for simple line charts
     *
     * @param context The context to use to retrieve chart resources
     * @param dataSet The data set to format
     * @param color The data set color
     */
    fun formatDashedLineDataSet(context: Context, dataSet: LineDataSet, @ColorInt color: Int) {
        val resources = context.resources
        val lineWidth = resources.getInteger(R.integer.chart_lineWidth)
        val dotWidth = resources.getDimensionPixelSize(R.dimen.chart_limitLine_dotWidth).toFloat()
        val dotSpacing = resources.getDimensionPixelSize(R.dimen.chart_limitLine_dotSpaceWidth).toFloat()

        dataSet.color = color

        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        dataSet.lineWidth = lineWidth.toFloat()
        dataSet.setDrawCircleHole(false)
        dataSet.setDrawCircles(false)
        dataSet.setDrawValues(false)
        dataSet.setDrawHighlightIndicators(false)
        // Dot width and spacing come from pixel-size resources; phase 0 starts each line with a
        // dot.
        dataSet.enableDashedLine(dotWidth, dotSpacing, 0f)
    }

    /**
     * Format a [BarDataSet] with appearance and behaviour for simple bar charts
     *
     * @param context The context to use to retrieve chart resources
     * @param dataSet The data set to format and apply to
     * @param color The data set color
     */
    @JvmOverloads
    fun formatBarDataSet(context: Context, dataSet: BarDataSet, @ColorInt color: Int,
                         barCount: Int = dataSet.entryCount,
                         startX: Float = dataSet.xMin, endX: Float = dataSet.xMax): BarData {
        dataSet.color = color
        dataSet.setDrawValues(false)

        val barData = BarData(dataSet)

        // Skipped for an empty set, where xMin/xMax carry no range and the division would be
        // meaningless.
        if (dataSet.entryCount > 0) {
            // Slot width is the x range over the bar count; x from 0 to 10 with 5 bars gives 10 /
            // 5 * 0.6 = 1.2.
            barData.setBarWidth((endX - startX) / barCount * BAR_WIDTH_RATIO)
        }

        return barData
    }

    /**
     * Format a [LimitLine] with appearance and behaviour for simple dashed lines
     *
     * @param context The context to use to retrieve chart resources
     * @param limitLine The limit line to format
     * @param color The line color
     */
    fun formatLimitLine(context: Context, limitLine: LimitLine, @ColorInt color: Int) {
        val resources = context.resources
        val lineWidth = resources.getInteger(R.integer.chart_lineWidth)
        val labelTextSize = resources.getInteger(R.integer.chart_textSize)
        val dashWidth = resources.getDimensionPixelSize(R.dimen.chart_limitLine_dashWidth).toFloat()

        limitLine.lineColor = color
        limitLine.lineWidth = lineWidth.toFloat()
        // Dash and gap are equal, with phase 0.
        limitLine.enableDashedLine(dashWidth, dashWidth, 0f)

        limitLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        limitLine.textColor = color
        limitLine.textSize = labelTextSize.toFloat()
    }

    /**
     * Apply axis padding on the ends of the [XAxis] so chart entries aren't hidden behind the left and right axes
     *
     * @param axis The axis to which padding should be applied
     * @param entries The entries to plot
     * @param paddingRatio The factor to which padding should be applied to either left or right axes
     */
    fun applyAxisPadding(axis: XAxis, entries: List<Entry>?, paddingRatio: Float) {
        // Assumes entries are sorted by x; first and last entries are taken as the ends.
        if (entries != null && entries.isNotEmpty()) {
            applyAxisPadding(axis, entries[0].x, entries[entries.size - 1].x, paddingRatio)
        }
    }

    /**
     * Apply axis padding on the ends of the [XAxis] so chart entries aren't hidden behind the left and right axes
     *
     * @param axis The axis to which padding should be applied
     * @param startEntry The starting entry to plot
     * @param endEntry The ending entry to plot
     * @param paddingRatio The factor to which padding should be applied to either left or right axes
     */
    fun applyAxisPadding(axis: XAxis, startEntry: Float, endEntry: Float, paddingRatio: Float) {
        // Padding scales with the span; entries 0 to 10 with ratio 0.1 give axis bounds -1 to 11.
        // A single point gives zero padding.
        val range = (endEntry - startEntry) * paddingRatio
        axis.setAxisMinValue(startEntry - range)
        axis.setAxisMaxValue(endEntry + range)
    }
}
