// Stand-in for com.steelkiwi.cropiwa.shape.CropIwaShape (CropIwa, not served; see README,
// "Stand-ins"): how the crop area is drawn over the image and which of its pixels a crop keeps.
package com.steelkiwi.cropiwa.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public abstract class CropIwaShape {
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Ignores config: fixed white strokes, unlike CropIwa, whose paints take colours and widths
     * from the config.
     */
    public CropIwaShape(CropIwaOverlayConfig config) {
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(1f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3f);
    }

    public Paint getGridPaint() {
        return gridPaint;
    }

    /** Draws the outline of the crop area and a 3 x 3 grid inside it. */
    public void draw(Canvas canvas, RectF area) {
        for (int i = 1; i < 3; i++) {
            float x = area.left + area.width() * i / 3f;
            float y = area.top + area.height() * i / 3f;
            canvas.drawLine(x, area.top, x, area.bottom, gridPaint);
            canvas.drawLine(area.left, y, area.right, y, gridPaint);
        }
        drawBorder(canvas, area, borderPaint);
    }

    protected abstract void drawBorder(Canvas canvas, RectF area, Paint paint);

    /** Clears the pixels of a cropped picture (of the crop area's size) that lie outside the shape. */
    public abstract void mask(Canvas cropped, int width, int height);
}
