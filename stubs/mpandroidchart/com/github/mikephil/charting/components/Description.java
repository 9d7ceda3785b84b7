// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart, not served; see README,
// "Stand-ins"): the text drawn in a chart's bottom right corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
