package com.steelkiwi.cropiwa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.shape.CropIwaOvalShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropIwaViewTest {
    @Test
    public void ovalSquareCropKeepsTheCentreOfTheImageAndClearsTheCorners() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 200 x 100: left half red, right half blue
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) source.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
        }
        File in = new File(activity.getFilesDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(in)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropIwaView view = new CropIwaView(activity);
        activity.setContentView(view);
        view.configureOverlay().setAspectRatio(new AspectRatio(1, 1))
                .setCropShape(new CropIwaOvalShape(view.configureOverlay())).apply();
        view.setImageUri(Uri.fromFile(in));
        Uri[] saved = new Uri[1];
        view.setCropSaveCompleteListener(uri -> saved[0] = uri);
        Uri outUri = Uri.fromFile(new File(activity.getFilesDir(), "out.png"));

        view.crop(new CropIwaSaveConfig.Builder(outUri).setCompressFormat(Bitmap.CompressFormat.PNG).setQuality(100).build());
        for (int i = 0; i < 500 && saved[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(outUri, saved[0]);
        Bitmap cropped;
        try (FileInputStream result = new FileInputStream(new File(activity.getFilesDir(), "out.png"))) {
            cropped = BitmapFactory.decodeStream(result);
        }
        // 80% of the 100 x 100 square in the middle: x 60..140 of the source
        assertEquals(80, cropped.getWidth());
        assertEquals(80, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(20, 40));
        assertEquals(Color.BLUE, cropped.getPixel(60, 40));
        assertEquals(0, Color.alpha(cropped.getPixel(1, 1)));
    }
}
