// Stand-in for com.github.mikephil.charting.formatter.ValueFormatter (MPAndroidChart, not served; see README,
// "Stand-ins"): turns an axis value into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.Locale;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        // One decimal here; MPAndroidChart returns String.valueOf(value).
        return String.format(Locale.getDefault(), "%.1f", value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
