// Stand-in for com.hookedonplay.decoviewlib.DecoView (DecoView, not served; see README,
// "Stand-ins"). Draws its series, in the order added, as arcs from 12 o'clock in the largest
// square that fits the view: a donut series as a line of its width, centred inside its inset
// square; a pie series as a filled wedge. No animation: each arc shows its value at once.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DecoView(Context context) {
        this(context, null);
    }

    public DecoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds a series; returns its index. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    public void deleteAll() {
        series.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float side = Math.min(width, height);
        if (side <= 0) return;
        float left = getPaddingLeft() + (width - side) / 2f;
        float top = getPaddingTop() + (height - side) / 2f;
        for (SeriesItem item : series) {
            RectF bounds = new RectF(left + item.getInset().x, top + item.getInset().y,
                    left + side - item.getInset().x, top + side - item.getInset().y);
            float sweep = 360f * item.getFraction() * (item.getSpinClockwise() ? 1f : -1f);
            paint.setColor(item.getColor());
            if (item.getChartStyle() == SeriesItem.ChartStyle.STYLE_PIE) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawArc(bounds, -90f, sweep, true, paint);
            } else {
                float half = item.getLineWidth() / 2f;
                bounds.inset(half, half);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(item.getLineWidth());
                canvas.drawArc(bounds, -90f, sweep, false, paint);
            }
        }
    }
}
