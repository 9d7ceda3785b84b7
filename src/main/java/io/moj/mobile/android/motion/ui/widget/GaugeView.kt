/*
 * Configures DecoView arc charts that show up to two score tracks on a 0–100 scale. Each public
 * entry point except setupGaugeViewNoDriverScore first clears the view with deleteAll.
 * setupGaugeView adds a filled background and a thin border arc before the score series, while
 * setupGaugeViewForTripDetails adds only the score series. Both routes use setupDecoView, which
 * nests the second track inside the first when both values are present.
 * setupGaugeViewNoDriverScore adds one full white arc without clearing existing series.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.res.Resources
import android.graphics.PointF
import android.util.TypedValue

import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.extension.resolveColorId

object GaugeView {

    /**
     * Both values are optional, and a null value adds no series for that track.
     */
    fun setupGaugeViewForTripDetails(decoView: DecoView, firstTrackValue: Int? = null, secondTrackValue: Int? = null) {
        decoView.deleteAll()

        // getDimensionPixelSize returns pixels. Half of this value is then run through
        // getDimension's dp conversion to give the inset unit.
        val trackSizeInDp = decoView.resources.getDimensionPixelSize(R.dimen.score_track_width).toFloat()
        val lineSizeInDp = decoView.resources.getDimensionPixelSize(R.dimen.score_line_width).toFloat()
        setupDecoView(decoView, firstTrackValue, secondTrackValue, getDimension(decoView.resources, trackSizeInDp / 2), lineSizeInDp)
    }

    /**
     * scoreTrackSize is the inset unit. With a unit of 10 px, the first track is inset 5 px
     * (0.5×). The second track is inset 26 px (2.6×) when the first track exists, and 5 px when it
     * does not.
     */
    private fun setupDecoView(decoView: DecoView, firstTrackValue: Int?, secondTrackValue: Int?, scoreTrackSize: Float, scoreLineSize: Float) {
        with(decoView) {
            firstTrackValue?.let {
                addSeries(
                    SeriesItem.Builder(context.resolveColorAttr(R.attr.accentOneColor))
                        .setRange(RANGE_MIN, RANGE_MAX, it * 1f)
                        .setLineWidth(scoreLineSize)
                        .setInset(PointF(OFFSET_TRACK_1 * scoreTrackSize, OFFSET_TRACK_1 * scoreTrackSize))
                        .build()
                )
            }
            secondTrackValue?.let {
                // If there is no first track, the second track takes the outer position, but it
                // keeps its greyish-brown colour.
                if (firstTrackValue == null) {
                    addSeries(
                        SeriesItem.Builder(context.resolveColorId(R.color.greyish_brown))
                            .setRange(RANGE_MIN, RANGE_MAX, it * 1f)
                            .setLineWidth(scoreLineSize)
                            .setInset(PointF(OFFSET_TRACK_1 * scoreTrackSize, OFFSET_TRACK_1 * scoreTrackSize))
                            .build()
                    )
                } else {
                    addSeries(
                        SeriesItem.Builder(context.resolveColorId(R.color.greyish_brown))
                            .setRange(RANGE_MIN, RANGE_MAX, it * 1f)
                            .setLineWidth(scoreLineSize)
                            .setInset(PointF(OFFSET_TRACK_2 * scoreTrackSize, OFFSET_TRACK_2 * scoreTrackSize))
                            .build()
                    )
                }
            }
        }
    }

    /**
     * The background series are added before the score series, so they come first in the view's
     * series order.
     */
    fun setupGaugeView(dynamicArcView: DecoView, firstTrackValue: Int?, secondTrackValue: Int?) {
        val trackSizeInDp = dynamicArcView.resources.getDimensionPixelSize(R.dimen.score_track_width).toFloat()
        val lineSizeInDp = dynamicArcView.resources.getDimensionPixelSize(R.dimen.score_line_width).toFloat()
        with(dynamicArcView) {
            deleteAll()

            val scoreTrackSize = getDimension(resources, trackSizeInDp / 2)

            setupGaugeViewBackGroundAndBoarder(resources, this, firstTrackValue, secondTrackValue)
            setupDecoView(this, firstTrackValue, secondTrackValue, scoreTrackSize, lineSizeInDp)
        }
    }

    /**
     * Unlike the other entry points, this adds to whatever series already exist without calling
     * deleteAll.
     */
    fun setupGaugeViewNoDriverScore(resources: Resources, dynamicArcView: DecoView) {
        dynamicArcView.addSeries(
            SeriesItem.Builder(resources.getColor(R.color.white_one))
                .setRange(RANGE_MIN, RANGE_MAX, RANGE_MAX)
                .setSpinClockwise(false)
                .setLineWidth(resources.getDimensionPixelSize(R.dimen.score_line_width).toFloat()).build()
        )
    }

    private fun getDimension(resources: Resources, sizeInDp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, resources.displayMetrics)
    }

    /**
     * Uses the first track's value when it is present; the second value is used only when
     * firstTrackValue is null. The chosen value v produces a full pie-style disc and a
     * counter-clockwise border arc of RANGE_MAX − v, so v = 70 gives a border spanning 30 of the
     * 100 units.
     */
    private fun setupGaugeViewBackGroundAndBoarder(
        resources: Resources,
        dynamicArcView: DecoView,
        firstTrackValue: Int?,
        secondTrackValue: Int?
    ) {
        firstTrackValue?.let {
            dynamicArcView.addSeries(
                SeriesItem.Builder(resources.getColor(R.color.greyish_brown_4))
                    .setRange(RANGE_MIN, RANGE_MAX, RANGE_MAX)
                    .setChartStyle(SeriesItem.ChartStyle.STYLE_PIE)
                    .build()
            )
            dynamicArcView.addSeries(
                SeriesItem.Builder(resources.getColor(R.color.greyish_brown_4))
                    .setRange(RANGE_MIN, RANGE_MAX, (RANGE_MAX - it) * 1f)
                    .setSpinClockwise(false)
                    .setLineWidth(getDimension(resources, BOARDER_WIDTH))
                    .build()
            )

        } ?: secondTrackValue?.let {
            dynamicArcView.addSeries(
                SeriesItem.Builder(resources.getColor(R.color.greyish_brown_4))
                    .setRange(RANGE_MIN, RANGE_MAX, RANGE_MAX)
                    .setChartStyle(SeriesItem.ChartStyle.STYLE_PIE)
                    .build()
            )
            dynamicArcView.addSeries(
                SeriesItem.Builder(resources.getColor(R.color.greyish_brown_4))
                    .setRange(RANGE_MIN, RANGE_MAX, (RANGE_MAX - it) * 1f)
                    .setSpinClockwise(false)
                    .setLineWidth(getDimension(resources, BOARDER_WIDTH))
                    .build()
            )
        }
    }

    /**
     * All series share the 0–100 range, so track values are treated as percentages of a full arc.
     */
    private const val RANGE_MAX = 100f
    private const val RANGE_MIN = 0f
    private const val OFFSET_TRACK_1 = 0.5f
    private const val OFFSET_TRACK_2 = 2.6f
    private const val BOARDER_WIDTH = 1f
}
