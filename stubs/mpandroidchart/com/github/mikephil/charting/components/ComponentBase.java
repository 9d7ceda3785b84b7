// Stand-in for com.github.mikephil.charting.components.ComponentBase (MPAndroidChart, not served; see README,
// "Stand-ins"): a part of a chart that can be hidden, with its text colour and size.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSizeDp = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** In dp, 6 to 24. */
    public void setTextSize(float size) {
        textSizeDp = Math.max(6f, Math.min(size, 24f));
    }

    /** In pixels. */
    public float getTextSize() {
        return textSizeDp * Resources.getSystem().getDisplayMetrics().density;
    }
}
