// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart, not served; see
// README, "Stand-ins"). Draws its lines (straight, stepped or smoothed; dashed when set) with a
// circle on each entry, inside a frame of a left y axis and an x axis, with grid lines at the
// axis labels, the limit lines with their labels, and the highlight lines and marker of the
// selected entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * This axis is ranged in calculate but never drawn or given room. MPAndroidChart draws the
     * right axis unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    @Override
    protected boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    @Override
    protected Entry entryFor(float x, int dataSetIndex) {
        ILineDataSet set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        return set == null ? null : set.getEntryForXValue(x);
    }

    /** Lays out the frame and the axis ranges for the view's current size. */
    private void calculate() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        float space = (yMax - yMin) * 0.1f;
        xAxis.calculate(xMin, xMax);
        axisLeft.calculate(yMin - space, yMax + space);
        axisRight.calculate(yMin - space, yMax + space);

        float gap = 4f * density;
        float left = getPaddingLeft() + gap;
        float top = getPaddingTop() + gap;
        float right = getWidth() - getPaddingRight() - gap;
        if (axisLeft.isEnabled()) {
            // room for the labels beside the axis, and for half a label above and below it
            textPaint.setTextSize(axisLeft.getTextSize());
            float widest = 0;
            for (float v : axisLeft.getEntries()) widest = Math.max(widest, textPaint.measureText(axisLeft.getFormattedLabel(v)));
            left += widest + gap;
            top += textPaint.getFontSpacing() / 2f;
        }
        float labelHeight = 0;
        if (xAxis.isEnabled()) {
            // room for the labels under (or over) the axis, and for half of the last one to the right
            textPaint.setTextSize(xAxis.getTextSize());
            labelHeight = textPaint.getFontSpacing() + gap;
            float[] xs = xAxis.getEntries();
            if (xs.length > 0) right -= textPaint.measureText(xAxis.getFormattedLabel(xs[xs.length - 1])) / 2f;
        }
        boolean bottom = xAxis.getPosition() != XAxis.XAxisPosition.TOP && xAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;
        content.set(left, top + (bottom ? 0 : labelHeight),
                right, getHeight() - getPaddingBottom() - gap - (bottom ? labelHeight : 0));
    }

    float pixelX(float x) {
        return content.left + (x - xAxis.getAxisMinimum()) / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) * content.width();
    }

    float pixelY(float y) {
        return content.bottom - (y - axisLeft.getAxisMinimum()) / (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) * content.height();
    }

    @Override
    protected Highlight highlightAt(float px, float py, float maxDistance) {
        if (content.isEmpty()) calculate();
        Highlight best = null;
        float bestDistance = maxDistance;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float d = (float) Math.hypot(pixelX(e.getX()) - px, pixelY(e.getY()) - py);
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calculate();
        drawGridAndLabels(canvas, xAxis, true);
        drawGridAndLabels(canvas, axisLeft, false);
        // Only the left axis's limit lines are drawn here, and before the data, so they lie under
        // it. MPAndroidChart also draws x axis limit lines, and by default on top of the data.
        for (LimitLine line : axisLeft.getLimitLines()) drawLimitLine(canvas, line);

        int save = canvas.save();
        canvas.clipRect(content.left - 20f * density, content.top - 20f * density,
                content.right + 20f * density, content.bottom + 20f * density);
        for (ILineDataSet set : data.getDataSets()) drawDataSet(canvas, set);
        canvas.restoreToCount(save);

        if (highlight != null) {
            highlight.setDraw(pixelX(highlight.getX()), pixelY(highlight.getY()));
            ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
            if (set != null && set.isDrawHighlightIndicatorsEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(null);
                paint.setStrokeWidth(density);
                paint.setColor(set.getHighLightColor());
                canvas.drawLine(highlight.getDrawX(), content.top, highlight.getDrawX(), content.bottom, paint);
                canvas.drawLine(content.left, highlight.getDrawY(), content.right, highlight.getDrawY(), paint);
            }
        }
    }

    private void drawGridAndLabels(Canvas canvas, AxisBase axis, boolean horizontal) {
        if (!axis.isEnabled()) return;
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(axis.getTextSize());
        textPaint.setTextAlign(horizontal ? Paint.Align.CENTER : Paint.Align.RIGHT);
        paint.setStyle(Paint.Style.STROKE);
        for (float v : axis.getEntries()) {
            paint.setColor(axis.getGridColor());
            paint.setStrokeWidth(axis.getGridLineWidth());
            paint.setPathEffect(axis.getGridDashPathEffect());
            String label = axis.getFormattedLabel(v);
            if (horizontal) {
                float x = pixelX(v);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
                boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
                float y = top ? content.top - 4f * density : content.bottom + 4f * density - textPaint.ascent();
                canvas.drawText(label, x, y, textPaint);
            } else {
                float y = pixelY(v);
                canvas.drawLine(content.left, y, content.right, y, paint);
                canvas.drawText(label, content.left - 4f * density, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            }
        }
        paint.setPathEffect(null);
        paint.setColor(axis.getAxisLineColor());
        paint.setStrokeWidth(axis.getAxisLineWidth() * density);
        if (horizontal) {
            boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
            float y = top ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, paint);
        } else {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
    }

    private void drawLimitLine(Canvas canvas, LimitLine line) {
        if (!line.isEnabled()) return;
        float y = pixelY(line.getLimit());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(line.getLineColor());
        paint.setStrokeWidth(line.getLineWidth() * density);
        paint.setPathEffect(line.getDashPathEffect());
        Path path = new Path();
        path.moveTo(content.left, y);
        path.lineTo(content.right, y);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        String label = line.getLabel();
        if (label == null || label.isEmpty()) return;
        textPaint.setColor(line.getTextColor());
        textPaint.setTextSize(line.getTextSize());
        float gap = 4f * density;
        boolean right = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                || line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
        boolean below = line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_BOTTOM
                || line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
        textPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
        canvas.drawText(label, right ? content.right - gap : content.left + gap,
                below ? y + gap - textPaint.ascent() : y - gap, textPaint);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0) return;
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = pixelX(set.getEntryForIndex(i).getX());
            ys[i] = pixelY(set.getEntryForIndex(i).getY());
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < n; i++) {
            if (set.getMode() == LineDataSet.Mode.STEPPED) {
                path.lineTo(xs[i], ys[i - 1]);
                path.lineTo(xs[i], ys[i]);
            } else if (set.getMode() == LineDataSet.Mode.LINEAR) {
                path.lineTo(xs[i], ys[i]);
            } else {
                // smoothed: control points along the neighbours' direction, a fifth of the way
                int p = Math.max(i - 2, 0);
                int q = Math.min(i + 1, n - 1);
                // Cubic mode here always uses a fifth, not the data set's cubic intensity. For
                // horizontal bezier, MPAndroidChart puts both control points halfway between the
                // two entries in x.
                float c1x = xs[i - 1] + (xs[i] - xs[p]) * 0.2f;
                float c1y = set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER ? ys[i - 1] : ys[i - 1] + (ys[i] - ys[p]) * 0.2f;
                float c2x = xs[i] - (xs[q] - xs[i - 1]) * 0.2f;
                float c2y = set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER ? ys[i] : ys[i] - (ys[q] - ys[i - 1]) * 0.2f;
                path.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);

        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            float radius = set.getCircleRadius() * density;
            for (int i = 0; i < n; i++) {
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(xs[i], ys[i], radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(xs[i], ys[i], radius / 2f, paint);
                }
            }
        }
        if (set.isDrawValuesEnabled()) {
            textPaint.setColor(set.getColor());
            textPaint.setTextSize(9f * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                // These labels use the left axis's formatter, a fixed 9 dp size and the line
                // color. MPAndroidChart uses the data set's own value formatter, text size and
                // value color.
                canvas.drawText(axisLeft.getFormattedLabel(set.getEntryForIndex(i).getY()), xs[i], ys[i] - 6f * density, textPaint);
            }
        }
    }
}
