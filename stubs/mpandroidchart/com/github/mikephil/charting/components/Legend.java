// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart, not served; see README,
// "Stand-ins"): a chart's legend; this stand-in does not draw one.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
