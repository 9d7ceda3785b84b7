// Stand-in for com.steelkiwi.cropiwa.AspectRatio (CropIwa, not served; see README, "Stand-ins"):
// the width to height ratio of a crop area.
package com.steelkiwi.cropiwa;

public class AspectRatio {
    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getRatio() {
        return (float) width / height;
    }
}
