// Stand-in for com.github.mikephil.charting.charts.Chart (MPAndroidChart, not served; see README,
// "Stand-ins"): a chart view: its data, the selected entry (set by a tap or by highlightValue, told
// to the listener and marked by the marker), the description and the text shown without data.
// No drag, pinch or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    public static final int PAINT_INFO = 7;
    public static final int PAINT_DESCRIPTION = 11;

    protected T data;
    protected Highlight highlight;
    protected final float density;
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private float maxHighlightDistance;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(12f * density);
        descriptionPaint.setTextAlign(Paint.Align.RIGHT);
        maxHighlightDistance = 500f * density;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Paint getPaint(int which) {
        switch (which) {
            case PAINT_INFO: return infoPaint;
            case PAINT_DESCRIPTION: return descriptionPaint;
            default: return null;
        }
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        infoPaint.setColor(color);
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** How far (in dp) from an entry a tap may be and still select it. */
    public void setMaxHighlightDistance(float distanceDp) {
        maxHighlightDistance = distanceDp * density;
    }

    public boolean valuesToHighlight() {
        return highlight != null;
    }

    public Highlight getHighlighted() {
        return highlight;
    }

    /** Selects the entry of the data set nearest to x and tells the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        Entry e = entryFor(x, dataSetIndex);
        select(e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex), e);
    }

    protected void select(Highlight h, Entry e) {
        highlight = h;
        if (listener != null) {
            if (h == null) listener.onNothingSelected();
            else listener.onValueSelected(e, h);
        }
        invalidate();
    }

    protected abstract Entry entryFor(float x, int dataSetIndex);

    /** The highlight of the entry nearest to the point (pixels), within the highlight distance, or null. */
    protected abstract Highlight highlightAt(float px, float py, float maxDistance);

    protected abstract boolean hasData();

    /** Draws the data; sets each highlight's draw position. */
    protected abstract void drawChart(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            return;
        }
        drawChart(canvas);
        if (description != null && description.isEnabled() && description.getText() != null) {
            descriptionPaint.setColor(description.getTextColor());
            descriptionPaint.setTextSize(description.getTextSize());
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - 4f * density,
                    getHeight() - getPaddingBottom() - 4f * density, descriptionPaint);
        }
        if (highlight != null && marker != null) {
            Entry e = entryFor(highlight.getX(), highlight.getDataSetIndex());
            if (e != null) {
                marker.refreshContent(e, highlight);
                marker.draw(canvas, highlight.getDrawX(), highlight.getDrawY());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData()) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight h = highlightAt(event.getX(), event.getY(), maxHighlightDistance);
            // A tap on the entry already selected selects it again here. In MPAndroidChart such a
            // tap clears the selection, and taps select only while highlight per tap is enabled.
            select(h, h == null ? null : entryFor(h.getX(), h.getDataSetIndex()));
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
