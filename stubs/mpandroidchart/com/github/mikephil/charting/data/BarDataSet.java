// Stand-in for com.github.mikephil.charting.data.BarDataSet (MPAndroidChart, not served; see README,
// "Stand-ins"): the entries of a bar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
