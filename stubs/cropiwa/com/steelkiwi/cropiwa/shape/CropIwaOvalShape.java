// Stand-in for com.steelkiwi.cropiwa.shape.CropIwaOvalShape (CropIwa, not served; see README,
// "Stand-ins"): an oval crop area; a crop keeps the pixels inside the oval and clears the corners.
package com.steelkiwi.cropiwa.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public class CropIwaOvalShape extends CropIwaShape {
    public CropIwaOvalShape(CropIwaOverlayConfig config) {
        super(config);
    }

    @Override
    protected void drawBorder(Canvas canvas, RectF area, Paint paint) {
        canvas.drawOval(area, paint);
    }

    @Override
    public void mask(Canvas cropped, int width, int height) {
        Path outside = new Path();
        outside.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        outside.addOval(new RectF(0, 0, width, height), Path.Direction.CW);
        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cropped.drawPath(outside, clear);
    }
}
