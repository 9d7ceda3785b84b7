// Stand-in for com.github.mikephil.charting.data.BarData (MPAndroidChart, not served; see README,
// "Stand-ins"): the bar sets of a bar chart and the width of a bar (in x units).
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
