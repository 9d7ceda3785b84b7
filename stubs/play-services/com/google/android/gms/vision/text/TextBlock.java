// Stand-in for com.google.android.gms.vision.text.TextBlock (Google Play services vision): a block
// of recognised text. The stand-in recognizer finds none, so it never makes one.
package com.google.android.gms.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Has no lines or language, unlike Play services.
 */
public class TextBlock {
    private final String value;
    private final Rect boundingBox;

    TextBlock(String value, Rect boundingBox) {
        this.value = value;
        this.boundingBox = boundingBox;
    }

    public String getValue() {
        return value;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public Point[] getCornerPoints() {
        return new Point[]{
                new Point(boundingBox.left, boundingBox.top), new Point(boundingBox.right, boundingBox.top),
                new Point(boundingBox.right, boundingBox.bottom), new Point(boundingBox.left, boundingBox.bottom)};
    }
}
