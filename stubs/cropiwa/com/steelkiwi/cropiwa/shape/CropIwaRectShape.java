// Stand-in for com.steelkiwi.cropiwa.shape.CropIwaRectShape (CropIwa, not served; see README,
// "Stand-ins"): a rectangular crop area, the default.
package com.steelkiwi.cropiwa.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public class CropIwaRectShape extends CropIwaShape {
    public CropIwaRectShape(CropIwaOverlayConfig config) {
        super(config);
    }

    @Override
    protected void drawBorder(Canvas canvas, RectF area, Paint paint) {
        canvas.drawRect(area, paint);
    }

    @Override
    public void mask(Canvas cropped, int width, int height) {
    }
}
