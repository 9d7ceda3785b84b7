// Stand-in for com.github.mikephil.charting.data.LineData (MPAndroidChart, not served; see README,
// "Stand-ins"): the lines of a line chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineData extends ChartData<ILineDataSet> {
    public LineData(ILineDataSet... dataSets) {
        super(dataSets);
    }

    public int getEntryCount() {
        int n = 0;
        for (ILineDataSet set : getDataSets()) n += set.getEntryCount();
        return n;
    }
}
