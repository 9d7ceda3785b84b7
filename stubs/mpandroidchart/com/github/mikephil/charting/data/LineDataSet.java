// Stand-in for com.github.mikephil.charting.data.LineDataSet (MPAndroidChart, not served; see README,
// "Stand-ins"): the entries of one line, with how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode {
        LINEAR,
        STEPPED,
        CUBIC_BEZIER,
        HORIZONTAL_BEZIER
    }

    private Mode mode = Mode.LINEAR;
    private float lineWidth = 2.5f;
    private final List<Integer> circleColors = new ArrayList<>();
    private float circleRadius = 8f;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private DashPathEffect dashPathEffect;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
        circleColors.add(Color.rgb(140, 234, 255));
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    /** In dp, 0.2 to 10. */
    public void setLineWidth(float width) {
        // Kept in dp; MPAndroidChart converts the clamped width to pixels.
        lineWidth = Math.max(0.2f, Math.min(width, 10f));
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleColor(int color) {
        circleColors.clear();
        circleColors.add(color);
    }

    @Override
    public int getCircleColor(int index) {
        return circleColors.get(index % circleColors.size());
    }

    /** In dp. */
    public void setCircleRadius(float radius) {
        // A radius under 1 is ignored, as in MPAndroidChart, which also converts it to pixels.
        if (radius >= 1f) circleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    @Override
    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }
}
