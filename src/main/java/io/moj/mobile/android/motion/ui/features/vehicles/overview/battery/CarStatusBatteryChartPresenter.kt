/*
 * Turns a vehicle's battery voltage aggregates into a line chart with a tap-to-read voltage and
 * date panel, a low-voltage limit line and an optional battery alert row, all inside the given
 * root view. setBatteryData drives the flow: prepareData reduces raw aggregates to daily averages
 * and then to at most MAX_DATAPOINTS_TO_DISPLAY chart entries, handleColumns records which
 * timestamp each x column stands for, and configureChart draws the entries. The x-axis labels, the
 * selection readout and the accessibility text all read the shared column-to-timestamp map, so
 * that map must be filled before the chart is configured. The isZte flag selects the limit-line
 * voltage, the y-axis floor and the y label count.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView

import androidx.collection.SparseArrayCompat

import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.VoltageUnit
import io.moj.java.sdk.model.values.Aggregate
import io.moj.java.sdk.model.values.Voltage
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.data.model.VehicleAggregate
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.util.AccessibilityUtils
import io.moj.mobile.android.motion.util.ChartUtils
import io.moj.mobile.android.motion.util.ContentUtils
import io.moj.mobile.android.motion.util.LocalTimeUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.getFormattedBatteryAlertTimestamp
import io.moj.mobile.android.motion.util.extension.hasBatteryAlert
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.mobile.module.utility.android.view.ViewUtils

import java.util.ArrayList
import java.util.Locale

import org.joda.time.DateTime

/**
 * Listens to chart selection for the voltage/date readout and to clicks on the battery alert row,
 * which opens the battery prediction detail screen.
 */
class CarStatusBatteryChartPresenter(private val root: View,
                                     private val unitManager: UnitConversionManager,
                                     private val isZte: Boolean) : OnChartValueSelectedListener, View.OnClickListener {

    /**
     * Set on each setBatteryData call; onClick only reacts while it is non-null.
     */
    private var vehicle: Vehicle? = null
    private val voltageContainer: View = root.findViewById(R.id.voltage_container)
    private val voltageTextView: TextView = root.findViewById(R.id.txt_voltage)
    private val dateContainer: View = root.findViewById(R.id.date_container)
    private val dateTextView: TextView = root.findViewById(R.id.txt_date)
    private val dateUnitTextView: TextView = root.findViewById(R.id.date_time_unit)
    private val chartTitleTextView: TextView = root.findViewById(R.id.txt_title)
    private val chart: LineChart = root.findViewById(R.id.chart_battery)
    private val infoViews: View = root.findViewById(R.id.battery_info_container)
    private val emptyChartData: TextView = root.findViewById(R.id.no_chart_data_message)
    private val context: Context = root.context

    /**
     * Maps chart x column (0, 1, 2, …) to the endDate millis of the point drawn there; it is
     * cleared and refilled on every data load.
     */
    private val columnToTimestampMap = SparseArrayCompat<Long>()
    /**
     * Voltage for the limit line and the accessibility text: 11.5 for ZTE, otherwise 11.2.
     */
    private val graphLowLimit = if (isZte) ZTE_LOW_BATTERY_VOLTAGE_THRESHOLD else CALAMP_LOW_BATTERY_VOLTAGE_THRESHOLD
    /**
     * Built once in init and re-added to the left axis each time the chart is configured.
     */
    private val mediumSeverityLimitLine: LimitLine

    init {
        ChartUtils.formatLineChart(chart)
        mediumSeverityLimitLine = LimitLine(graphLowLimit).apply {
            label = context.getString(R.string.car_status_battery_graph_limit_line_medium)
        }
        ChartUtils.formatLimitLine(context, mediumSeverityLimitLine, context.resolveColorAttr(R.attr.statusTwoColor))

        chartTitleTextView.setTextColor(root.context.resolveColorAttr(R.attr.bodyTextTwoColor))
        // Root and info panel stay hidden until setBatteryData or showEmptyChart reveals them.
        infoViews.visibility = View.GONE
        root.visibility = View.GONE
        // Styles the chart's info paint, which draws its text when the chart has no data.
        chart.getPaint(Chart.PAINT_INFO).run {
            textSize = ViewUtils.spToPx(chart.context.resources, 17)
            color = chart.context.resolveColorAttr(R.attr.bodyTextOneColor)
        }
        chart.axisLeft.valueFormatter = AxisFormatter(yAxisFormatter())
        chart.axisRight.isEnabled = false
        chart.xAxis.valueFormatter = AxisFormatter(xAxisFormatter())
        chart.setOnChartValueSelectedListener(this)
    }

    /**
     * Looks up the entry's x column in the timestamp map; returns null when the column has no
     * recorded timestamp, for example if x is not a whole column.
     */
    private fun getDateForEntryValue(e: Entry): String? =
            columnToTimestampMap[e.x.toInt()]?.let { timestamp ->
                DateUtils.formatDateTime(root.context, timestamp, DATE_FORMAT_WITH_YEAR)
            }

    /**
     * Fills the readout with the tapped value rounded to one decimal in the device locale, plus
     * its date, and mirrors both into content descriptions for accessibility.
     */
    override fun onValueSelected(e: Entry, h: Highlight) {
        Event.CAR_OVERVIEW_BATTERY_VOLTAGE_GRAPH_TAPPED.track(context)
        String.format(Locale.getDefault(), "%.1f", e.y).also { formattedVoltage ->
            voltageTextView.text = formattedVoltage
            getDateForEntryValue(e).also { formattedDate ->
                dateTextView.text = formattedDate
                dateUnitTextView.setText(R.string.car_status_battery_date)
                voltageContainer.contentDescription = AccessibilityUtils.processStringsForContentDescription(
                        dateTextView.context.getString(R.string.accessibility_average_voltage),
                        formattedVoltage)
                dateContainer.contentDescription = AccessibilityUtils.processStringsForContentDescription(
                        dateTextView.context.getString(R.string.car_status_battery_date),
                        formattedDate)
            }
        }
    }

    /**
     * Only the battery alert row is handled; it gets this listener from checkBatteryAlert.
     */
    override fun onClick(v: View?) {

        val id = v?.id
        if (id == R.id.battery_alert) {
            vehicle?.let { vehicle ->
                root.context.run {
                    // The prediction warning's timestamp string is converted to millis for the
                    // detail screen.
                    val timestampString = vehicle.predictiveMaintenance?.batteryPredictiveWarning?.timestamp
                    startActivity(NotificationDetailActivity.newIntentForBatteryPrediction(root.context,
                            vehicle.id,
                            assetName = VehicleUtils.normalizeVehicleName(this@CarStatusBatteryChartPresenter.context, vehicle),
                            timestamp = TimeUtils.convertTimestampToMillis(timestampString),
                            isNotification = false))
                }
            }
        }
    }

    override fun onNothingSelected() {}

    /**
     * Only reveals the root; it does not change which of chart or empty message is visible.
     */
    fun showEmptyChart() {
        root.visibility = View.VISIBLE
    }

    /**
     * Entry point for new data: updates the alert row, rebuilds the column map and title, then
     * shows the info panel and chart only when at least one entry survived filtering.
     */
    internal fun setBatteryData(calampDataPoints: List<VehicleAggregate>?, vehicle: Vehicle?) {
        this.vehicle = vehicle
        // The alert view is shown here for a vehicle with an alert and hidden for a vehicle
        // without one.
        vehicle?.run { checkBatteryAlert(this) }
        // handleColumns must run before configureChart because the x-axis formatter and the
        // content description read columnToTimestampMap.
        calampDataPoints.prepareData().also { (timestampMap, dataEntries) ->
            handleColumns(timestampMap)

            if (dataEntries.isEmpty()) {
                root.visibility = View.VISIBLE
                infoViews.visibility = View.GONE
            } else {
                root.visibility = View.VISIBLE
                infoViews.visibility = View.VISIBLE

                configureChart(dataEntries)
            }
        }
    }

    /**
     * Replaces the column map and, when it has entries, sets the title to the date range from
     * column 0 to column size-1; columns are numbered contiguously from 0, so these are the first
     * and last points.
     */
    private fun handleColumns(columnsMap: SparseArrayCompat<Long>?) {
        columnToTimestampMap.clear()
        columnToTimestampMap.putAll(columnsMap ?: SparseArrayCompat())
        columnsMap?.run {
            if (!columnsMap.isEmpty()) {
                DateUtils.formatDateTime(root.context, columnsMap[0]!!, DATE_FORMAT_WITH_YEAR).also { dateStringStart ->
                    DateUtils.formatDateTime(root.context, columnsMap[columnsMap.size() - 1]!!, DATE_FORMAT_WITH_YEAR).also { dateStringEnd ->
                        chartTitleTextView.text = context.getString(R.string.car_status_battery_life_period_title,
                                dateStringStart,
                                dateStringEnd)
                    }
                }
            }
        }
    }

    /**
     * Builds chart entries and the column map. Each surviving point gets the next column number;
     * points whose average is null or not above zero are skipped without using a column, so
     * columns stay contiguous.
     */
    private fun List<VehicleAggregate>?.prepareData(): Pair<SparseArrayCompat<Long>, ArrayList<Entry>> {
        val mapOfColumns = SparseArrayCompat<Long>()
        val entries: ArrayList<Entry> = ArrayList()
        var column = 0

        if (isNullOrEmpty()) {
            root.visibility = View.VISIBLE
        } else {
            // Older data points are averaged in pairs until only MAX_DATAPOINTS_TO_DISPLAY
            // single data points remain
            var filteredData = getFilteredData(this)
            // More than twice MAX_DATAPOINTS_TO_DISPLAY points are first cut to a 30-element
            // window, so pair merging below can always reach 15.
            if (filteredData.size > (MAX_DATAPOINTS_TO_DISPLAY * 2)) {
                filteredData.let {
                    val indexFromEnd = it.size - MAX_DATAPOINTS_TO_DISPLAY * 2
                    filteredData = it.subList(indexFromEnd - 1, it.size - 1)
                }
            }

            val voltage = Voltage()
            // Number of pairs to merge so the total becomes 15. Example: 20 daily points gives 5;
            // the first 10 points become 5 entries and the remaining 10 stay single, 15 in all.
            // With 15 or fewer points this is zero or negative and nothing is merged.
            var entriesToUnitCount = filteredData.size - MAX_DATAPOINTS_TO_DISPLAY
            var i = 0
            while (i < filteredData.size) {
                var timestamp: Long?
                var value: Float?

                val dataPoint: VehicleAggregate
                val nextDataPoint: VehicleAggregate

                if (entriesToUnitCount > 0) {
                    dataPoint = filteredData[i]
                    nextDataPoint = filteredData[i+1]
                    // A merged pair is dated by its later point.
                    timestamp = nextDataPoint.endDate

                    value = if (entriesToUnitCount == 1) {
                        // For the last pair, only the later data point is used
                        nextDataPoint.average
                    } else {
                        // Earlier pairs use the plain mean of both averages, not a count-weighted
                        // one.
                        dataPoint.getAverage(nextDataPoint)
                    }

                    entriesToUnitCount--
                    // Skip the next data point, it was consumed together with the current one
                    i++
                } else {
                    dataPoint = filteredData[i]
                    value = dataPoint.average
                    timestamp = dataPoint.endDate
                }

                value?.let { average ->

                    if (average > 0) {
                        voltage.value = SanityUtils.getValue(average)

                        // In the merged case i has already moved to the second point, so units
                        // come from the later point; an unknown key falls back to millivolts.
                        val voltageUnit = VoltageUnit.fromKey(filteredData[i].units)
                        voltage.voltageUnit = voltageUnit ?: VoltageUnit.MILLIVOLTS

                        // The converted voltage is formatted with Locale.US so the decimal
                        // separator is a dot and toFloat can parse it, leaving the value rounded
                        // to one decimal.
                        entries.add(Entry(column.toFloat(), String.format(Locale.US, "%.1f", unitManager.convert(voltage)).toFloat()))
                        mapOfColumns.put(column++, timestamp)
                    }
                }
                i++
            }
        }
        return Pair(mapOfColumns, entries)
    }

    /**
     * Order matters here: axes and marker are configured before data is assigned, and the content
     * description is built after, from the same entries.
     */
    private fun configureChart(entries: ArrayList<Entry>) {
        chart.run {
            LineDataSet(entries, context.getString(R.string.car_status_battery_volts)).also { dataSet ->
                ChartUtils.formatLineDataSet(context, dataSet, context.resolveColorAttr(R.attr.accentOneColor))
                configureXAxis(chart, entries)
                configureAxisLeft(chart, entries)
                marker = CircleChartMarker(context).forDataSets(dataSet)
                data = LineData(dataSet)
                invalidate()
                configureContentDescription(chart, entries)

                // If nothing is highlighted yet, the newest entry is preselected.
                if (!chart.valuesToHighlight() && dataSet.entryCount > 0) {
                    entries[entries.size - 1].also { chart.highlightValue(it.x, 0) }
                }
            }
        }
    }

    /**
     * configureChart is only reached with at least one entry; with exactly one (lastIndex 0) the
     * axis is stretched to 1 so the single point has a range, otherwise it spans column 0 to the
     * last column.
     */
    private fun configureXAxis(lineChart: LineChart, entries: ArrayList<Entry>) {
        lineChart.xAxis.run {
            entries.lastIndex.also {
                if (it < 1) {
                    labelCount = it
                    axisMaximum = 1f
                } else {
                    axisMaximum = entries.lastIndex.toFloat()
                }
            }
            axisMinimum = 0f
        }
    }

    /**
     * Limit lines are removed before adding so repeated loads never stack copies.
     */
    private fun configureAxisLeft(lineChart: LineChart, entries: ArrayList<Entry>) {
        lineChart.axisLeft.run {
            axisMaximum = calculateMaxY(entries)
            axisMinimum = calculateMinY(entries)
            setLabelCount(if (isZte) AXIS_Y_LABEL_COUNT_ZTE else AXIS_Y_LABEL_COUNT_CALAMP, true)
            removeAllLimitLines()
            addLimitLine(mediumSeverityLimitLine)
        }
    }

    /**
     * Starts from the fixed floor (11 ZTE, 10 otherwise) and lowers it to half a volt below the
     * lowest entry; an entry at 9.8 gives a floor of 9.3.
     */
    private fun calculateMinY(entries: ArrayList<Entry>): Float {
        var min = if (isZte) AXIS_Y_MIN_ZTE else AXIS_Y_MIN_CALAMP
        entries.forEach {
            (it.y - 1f / 2f).also { y ->
                if (y < min) {
                    min = y
                }
            }
        }
        return min
    }

    /**
     * Starts at 14 and raises it to half a volt above the highest entry; an entry at 14.2 gives
     * 14.7.
     */
    private fun calculateMaxY(entries: ArrayList<Entry>): Float {
        var max = AXIS_Y_MAX
        entries.forEach {
            (it.y + 1f / 2f).also { y ->
                if (y > max) {
                    max = y
                }
            }
        }
        return max
    }

    /**
     * Spoken description: graph title, low limit in volts, pluralised point count, then "date
     * value" for every entry in column order.
     */
    private fun configureContentDescription(lineChart: LineChart, entries: ArrayList<Entry>) {
        val count = entries.size.toString()
        lineChart.run {
            context.also { context ->
                val voltageValues = entries.map { "${getDateForEntryValue(it)} ${it.y}" }

                AccessibilityUtils.processStringsForContentDescription(
                        chart.context.getString(R.string.accessibility_battery_graph),
                        chart.context.getString(R.string.accessibility_low_limit_is) + " " +
                                "$graphLowLimit" +
                                chart.context.getString(R.string.volts),
                        "$count ${context.resources.getQuantityString(R.plurals.datasets, entries.size)}",
                        *voltageValues.toTypedArray())
                        .also { contentDescription = it }
            }
        }
    }

    /**
     * Labels only whole-number positions that have a timestamp; 2.0 maps to column 2's date, while
     * 2.5 gives key 2 but a non-zero difference, so it shows an empty label.
     */
    private fun xAxisFormatter(): (Float) -> String = { value: Float ->
        value.toInt().let { key ->
            if (columnToTimestampMap[key] != null && key - value == 0f) {
                ContentUtils.formatMonthDayNumeric(context, columnToTimestampMap[key]!!)
            } else {
                ""
            }
        }
    }

    private fun yAxisFormatter(): (Float) -> String = { value -> "%.1f".format(value) }

    /**
     * Swaps the chart for the no-data message; resetEmptyMessage below undoes it.
     */
    fun setEmptyMessage() {
        chart.visibility = View.GONE
        emptyChartData.visibility = View.VISIBLE
    }

    fun resetEmptyMessage() {
        chart.visibility = View.VISIBLE
        emptyChartData.visibility = View.GONE
    }

    /**
     * The alert row is shown with the formatted alert time and made clickable when the vehicle has
     * a battery alert, and hidden otherwise.
     */
    private fun checkBatteryAlert(vehicle: Vehicle) {
        if (vehicle.hasBatteryAlert()) {
            val batteryAlertLayout: View = root.findViewById(R.id.battery_alert)
            batteryAlertLayout.visibility = View.VISIBLE

            batteryAlertLayout.findViewById<TextView>(R.id.txt_event_time).also {
                it.text = vehicle.getFormattedBatteryAlertTimestamp(batteryAlertLayout.context)
            }

            batteryAlertLayout.setOnClickListener(this)
        } else {
            root.findViewById<View>(R.id.battery_alert).visibility = View.GONE
        }
    }

    /**
     * Reduces raw aggregates to one aggregate per day for the days from local midnight
     * MINUS_DAYS_FROM_NOW days ago onward; items without endDate or older than that are dropped.
     */
    private fun getFilteredData(data: List<VehicleAggregate>): List<VehicleAggregate> {
        val days = mutableListOf<MutableList<VehicleAggregate>>()
        var lastDay = 0L
        val localTime = LocalTimeUtils.getCurrentLocalTime(context)
        val fromDate = DateTime(localTime)
                .minusDays(MINUS_DAYS_FROM_NOW)
                .withTime(0, 0, 0, 0)
                .millis

        val predicate: (VehicleAggregate) -> Boolean = {
            it.endDate != null && it.endDate!! >= fromDate
        }

        // Aggregate data by days
        for (item in data.filter(predicate)) {
            val currentDay = DateTime(item.endDate!!)
                    .withTime(0, 0, 0, 0)
                    .millis
            val currentList = if (lastDay != currentDay) {
                mutableListOf<VehicleAggregate>().also {
                    days.add(it)
                }
            } else {
                days.last()
            }

            currentList.add(item)
            lastDay = currentDay
        }

        // Find daily average, and create new list of dailies
        val averagesPerDay = mutableListOf<VehicleAggregate>()
        // The daily average is weighted by count: 12.0 with count 2 and 13.0 with count 1 give (24
        // + 13) / 3 ≈ 12.33.
        days.forEach {
            var examines = 0
            var valuesSum = 0f
            var dailyDate: Long? = null
            for (aggregate in it) {
                val value = aggregate.average
                val count = aggregate.count
                val endDate = aggregate.endDate

                if (value != null && count != null && endDate != null) {
                    valuesSum += value * count
                    examines += count
                    dailyDate = endDate
                }
            }

            averagesPerDay.add(VehicleAggregate().apply {
                // A day with no complete aggregates gets average 0, which prepareData later drops
                // because it only keeps values above zero.
                average = if (examines == 0) 0f else valuesSum / examines
                count = examines
                // The day is dated by the last complete aggregate in it, and its units come from
                // the bucket's last item.
                endDate = dailyDate
                units = it.lastOrNull()?.units
            })
        }
        return averagesPerDay
    }

    /**
     * An aggregate counts only when its average is non-null and its count, passed through
     * SanityUtils.getValue, is non-zero; with both valid it returns their mean, with one valid
     * that one's average, otherwise null.
     */
    private fun Aggregate.getAverage(other: Aggregate): Float? = when {
        average != null && SanityUtils.getValue(count) != 0 -> when {
            other.average != null && SanityUtils.getValue(other.count) != 0 -> {
                (average!! + other.average!!) / 2
            }
            else -> average
        }
        other.average != null && SanityUtils.getValue(other.count) != 0 -> other.average
        else -> null
    }

    /**
     * Adapts a plain lambda to the chart library's ValueFormatter so the formatters above can read
     * presenter state.
     */
    inner class AxisFormatter(private val formatter: (Float) -> String) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String = formatter(value)
    }

    companion object {
        /**
         * Date formatting flags for the chart title and readout: date with year and abbreviated
         * month.
         */
        private const val DATE_FORMAT_WITH_YEAR = DateUtils.FORMAT_SHOW_YEAR or
                DateUtils.FORMAT_SHOW_DATE or
                DateUtils.FORMAT_ABBREV_MONTH
        private const val CALAMP_LOW_BATTERY_VOLTAGE_THRESHOLD = 11.2f
        private const val ZTE_LOW_BATTERY_VOLTAGE_THRESHOLD = 11.5f

        private const val AXIS_Y_MIN_CALAMP = 10f
        private const val AXIS_Y_MIN_ZTE = 11f
        private const val AXIS_Y_MAX = 14f
        private const val AXIS_Y_LABEL_COUNT_CALAMP = 9
        private const val AXIS_Y_LABEL_COUNT_ZTE = 8

        /**
         * Upper limit on chart points after pair merging.
         */
        private const val MAX_DATAPOINTS_TO_DISPLAY = 15
        /**
         * Size of the day window used by getFilteredData.
         */
        const val MINUS_DAYS_FROM_NOW: Int = 14
    }
}
