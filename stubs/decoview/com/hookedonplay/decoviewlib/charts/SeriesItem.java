// Stand-in for com.hookedonplay.decoviewlib.charts.SeriesItem (DecoView, not served; see README,
// "Stand-ins"): one arc of a DecoView: its colour, range and value, width, inset and direction.
package com.hookedonplay.decoviewlib.charts;

import android.graphics.PointF;

public class SeriesItem {
    public enum ChartStyle {
        /** An arc drawn as a line. */
        STYLE_DONUT,
        /** A filled wedge. */
        STYLE_PIE
    }

    private final int color;
    private final float minValue;
    private final float maxValue;
    private final float value;
    private final float lineWidth;
    private final PointF inset;
    private final boolean spinClockwise;
    private final ChartStyle chartStyle;

    private SeriesItem(Builder builder) {
        color = builder.color;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        value = builder.value;
        lineWidth = builder.lineWidth;
        inset = builder.inset;
        spinClockwise = builder.spinClockwise;
        chartStyle = builder.chartStyle;
    }

    public int getColor() {
        return color;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getInitialValue() {
        return value;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public PointF getInset() {
        return inset;
    }

    public boolean getSpinClockwise() {
        return spinClockwise;
    }

    public ChartStyle getChartStyle() {
        return chartStyle;
    }

    /** The part of the full circle that the value covers, 0 to 1. */
    public float getFraction() {
        if (maxValue <= minValue) return 0f;
        float f = (value - minValue) / (maxValue - minValue);
        return f < 0f ? 0f : (f > 1f ? 1f : f);
    }

    public static class Builder {
        private final int color;
        private float minValue = 0f;
        private float maxValue = 100f;
        private float value = 0f;
        private float lineWidth = 30f;
        private PointF inset = new PointF(0f, 0f);
        private boolean spinClockwise = true;
        private ChartStyle chartStyle = ChartStyle.STYLE_DONUT;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.value = initialValue;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder setInset(PointF inset) {
            this.inset = inset;
            return this;
        }

        public Builder setSpinClockwise(boolean spinClockwise) {
            this.spinClockwise = spinClockwise;
            return this;
        }

        public Builder setChartStyle(ChartStyle chartStyle) {
            this.chartStyle = chartStyle;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
