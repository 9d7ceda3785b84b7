// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart, not served; see README,
// "Stand-ins"): a vertical axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float zeroLineWidth = 1f;

    /** In dp. */
    public void setZeroLineWidth(float width) {
        // Stays in dp; MPAndroidChart stores pixels.
        zeroLineWidth = width;
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }
}
