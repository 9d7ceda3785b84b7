// Stand-in for com.steelkiwi.cropiwa.CropIwaView (CropIwa, not served; see README, "Stand-ins").
// Shows an image fitted into the view with a crop area over it (its shape from the overlay
// config, 80% of the largest area of the configured ratio that fits, centred; the user drags it
// when the crop is dynamic). crop() cuts that area out of the image on a worker thread, clears what
// lies outside the shape, writes it where the save config says and tells the listener.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropIwaView extends FrameLayout {
    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    private static final String TAG = "CropIwaView";
    private static final int MAX_SIDE = 2048;

    private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig(new Runnable() {
        @Override
        public void run() {
            resetCropArea();
            invalidate();
        }
    });
    private final Paint dimPaint = new Paint();
    private final Matrix imageToView = new Matrix();
    private Bitmap image;
    /** The crop area in image pixels. */
    private final RectF cropArea = new RectF();
    private CropSaveCompleteListener saveCompleteListener;
    private float lastX;
    private float lastY;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropIwaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        saveCompleteListener = listener;
    }

    /** Loads the image (scaled down to at most 2048 pixels a side); a null or unreadable one clears the view. */
    public void setImageUri(Uri uri) {
        image = uri == null ? null : load(uri);
        resetCropArea();
        invalidate();
    }

    public void crop(final CropIwaSaveConfig config) {
        final Bitmap source = image;
        if (source == null) {
            Log.w(TAG, "crop: no image");
            return;
        }
        final RectF area = new RectF(cropArea);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int width = Math.max(1, Math.round(area.width()));
                int height = Math.max(1, Math.round(area.height()));
                Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cropped);
                canvas.drawBitmap(source, -area.left, -area.top, null);
                overlayConfig.getCropShape().mask(canvas, width, height);
                try (OutputStream out = open(config.getDestination())) {
                    cropped.compress(config.getCompressFormat(), config.getQuality(), out);
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "crop: cannot write " + config.getDestination(), e);
                    return;
                } finally {
                    cropped.recycle();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        CropSaveCompleteListener listener = saveCompleteListener;
                        if (listener != null) listener.onCroppedRegionSaved(config.getDestination());
                    }
                });
            }
        }, "CropIwaView-crop").start();
    }

    /** A file: destination is written directly, any other through the content resolver. */
    private OutputStream open(Uri destination) throws IOException {
        if ("file".equals(destination.getScheme())) return new FileOutputStream(destination.getPath());
        return getContext().getContentResolver().openOutputStream(destination);
    }

    private Bitmap load(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    private void resetCropArea() {
        if (image == null) {
            cropArea.setEmpty();
            return;
        }
        float imageWidth = image.getWidth();
        float imageHeight = image.getHeight();
        AspectRatio ratio = overlayConfig.getAspectRatio();
        float r = ratio == null ? imageWidth / imageHeight : ratio.getRatio();
        float width = imageWidth;
        float height = width / r;
        if (height > imageHeight) {
            height = imageHeight;
            width = height * r;
        }
        width *= 0.8f;
        height *= 0.8f;
        float left = (imageWidth - width) / 2f;
        float top = (imageHeight - height) / 2f;
        cropArea.set(left, top, left + width, top + height);
    }

    private void fitImage() {
        imageToView.reset();
        if (image == null || getWidth() == 0 || getHeight() == 0) return;
        imageToView.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) return;
        fitImage();
        canvas.drawBitmap(image, imageToView, null);
        RectF area = new RectF();
        imageToView.mapRect(area, cropArea);
        RectF shown = new RectF(0, 0, image.getWidth(), image.getHeight());
        imageToView.mapRect(shown);
        canvas.drawRect(shown.left, shown.top, shown.right, area.top, dimPaint);
        canvas.drawRect(shown.left, area.bottom, shown.right, shown.bottom, dimPaint);
        canvas.drawRect(shown.left, area.top, area.left, area.bottom, dimPaint);
        canvas.drawRect(area.right, area.top, shown.right, area.bottom, dimPaint);
        overlayConfig.getCropShape().draw(canvas, area);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null || !overlayConfig.isDynamicCrop()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                fitImage();
                float[] values = new float[9];
                imageToView.getValues(values);
                float scale = values[Matrix.MSCALE_X] == 0 ? 1f : values[Matrix.MSCALE_X];
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                dx = Math.max(-cropArea.left, Math.min(dx, image.getWidth() - cropArea.right));
                dy = Math.max(-cropArea.top, Math.min(dy, image.getHeight() - cropArea.bottom));
                cropArea.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
