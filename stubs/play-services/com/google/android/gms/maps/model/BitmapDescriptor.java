// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps): an
// image for a marker, made into a Bitmap when the stand-in map draws it.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;
    private final String assetName;
    private final String path;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, String assetName, String path, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.assetName = assetName;
        this.path = path;
        this.hue = hue;
    }

    /** The image this descriptor stands for, read with the map's context. */
    public Bitmap load(Context context) {
        if (bitmap != null) return bitmap;
        if (resourceId != 0) return BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (assetName != null) {
            try (InputStream in = context.getAssets().open(assetName)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        if (path != null) return BitmapFactory.decodeFile(path);
        return pin(context, hue);
    }

    /** The default marker: a pin of the given hue, 27 x 43 dp, its point at the bottom centre. */
    private static Bitmap pin(Context context, float hue) {
        float density = context.getResources().getDisplayMetrics().density;
        int w = Math.max(1, Math.round(27 * density));
        int h = Math.max(1, Math.round(43 * density));
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.HSVToColor(new float[]{hue, 0.8f, 0.9f}));
        Path path = new Path();
        path.addOval(new RectF(0, 0, w, w), Path.Direction.CW);
        path.moveTo(w * 0.15f, w * 0.75f);
        path.lineTo(w / 2f, h);
        path.lineTo(w * 0.85f, w * 0.75f);
        path.close();
        c.drawPath(path, p);
        return b;
    }
}
