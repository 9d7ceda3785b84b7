package com.wonderkiln.camerakit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraViewTest {
    @Test
    public void capturedImageIsTheLatestPreviewFrameAsJpeg() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraView view = new CameraView(activity);
        activity.setContentView(view);
        view.start();

        Camera.Size size = view.getCamera().getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 235);  // white: full luma
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);  // no colour
        shadowOf(view.getCamera()).invokePreviewCallback(nv21);

        CameraKitImage[] captured = new CameraKitImage[1];
        view.captureImage(image -> captured[0] = image);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(captured[0]);
        Bitmap picture = BitmapFactory.decodeByteArray(captured[0].getJpeg(), 0, captured[0].getJpeg().length);
        assertEquals(size.width, picture.getWidth());
        assertEquals(size.height, picture.getHeight());
        assertEquals(0xFFFFFFFF, picture.getPixel(size.width / 2, size.height / 2) | 0x0F0F0F);
        view.stop();
    }
}
