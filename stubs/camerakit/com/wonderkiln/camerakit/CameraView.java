// Stand-in for com.wonderkiln.camerakit.CameraView (CameraKit, not served; see README,
// "Stand-ins"). Shows the back camera's preview through the platform's android.hardware.Camera;
// a capture takes the latest preview frame (NV21), turns it into a JPEG and hands it to the
// callback, or hands null when the camera gave no frame (not started, or no camera).
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraView extends FrameLayout {
    private final SurfaceView surface;
    private Camera camera;
    private int flash = CameraKit.Constants.FLASH_OFF;
    private byte[] lastFrame;
    private int frameWidth;
    private int frameHeight;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                attachPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    public synchronized void start() {
        if (camera != null) return;
        int id = backCameraId();
        if (id < 0) return;
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        applyFlash();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                synchronized (CameraView.this) {
                    lastFrame = data;
                }
            }
        });
        attachPreview();
        camera.startPreview();
    }

    public synchronized void stop() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        lastFrame = null;
    }

    public void captureImage(final CameraKitEventCallback<CameraKitImage> callback) {
        final byte[] frame;
        final int width;
        final int height;
        synchronized (this) {
            frame = lastFrame;
            width = frameWidth;
            height = frameHeight;
        }
        final CameraKitImage image = frame == null ? null : new CameraKitImage(toJpeg(frame, width, height));
        post(new Runnable() {
            @Override
            public void run() {
                callback.callback(image);
            }
        });
    }

    public int getFlash() {
        return flash;
    }

    public synchronized void setFlash(int flash) {
        this.flash = flash;
        applyFlash();
    }

    /** The open camera, or null. */
    synchronized Camera getCamera() {
        return camera;
    }

    private synchronized void attachPreview() {
        if (camera == null || surface.getHolder().getSurface() == null || !surface.getHolder().getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(surface.getHolder());
        } catch (IOException ignored) {
            // no preview on screen; frames still arrive
        }
    }

    private void applyFlash() {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        String mode;
        switch (flash) {
            case CameraKit.Constants.FLASH_TORCH: mode = Camera.Parameters.FLASH_MODE_TORCH; break;
            case CameraKit.Constants.FLASH_ON: mode = Camera.Parameters.FLASH_MODE_ON; break;
            case CameraKit.Constants.FLASH_AUTO: mode = Camera.Parameters.FLASH_MODE_AUTO; break;
            default: mode = Camera.Parameters.FLASH_MODE_OFF; break;
        }
        List<String> supported = parameters.getSupportedFlashModes();
        if (supported != null && !supported.contains(mode)) return;
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    private static int backCameraId() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return i;
        }
        return count > 0 ? 0 : -1;
    }

    /** NV21 (the preview format) to ARGB, then JPEG. */
    static byte[] toJpeg(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            int uvRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = (nv21[y * width + x] & 0xff) - 16;
                if (luma < 0) luma = 0;
                int uv = uvRow + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int c = 1192 * luma;
                int r = clamp((c + 1634 * v) >> 10);
                int g = clamp((c - 833 * v - 400 * u) >> 10);
                int b = clamp((c + 2066 * u) >> 10);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
