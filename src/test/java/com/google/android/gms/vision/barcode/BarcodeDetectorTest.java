package com.google.android.gms.vision.barcode;

import static org.junit.Assert.assertEquals;

import android.graphics.ImageFormat;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarcodeDetectorTest {
    /** A camera frame (NV21: the grey Y plane, then chroma) showing a CODE_128 barcode. */
    private static Frame cameraFrame(String value) {
        BitMatrix code = new Code128Writer().encode(value, BarcodeFormat.CODE_128, 400, 80);
        int w = code.getWidth();
        int h = code.getHeight();
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                nv21[y * w + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return new Frame.Builder().setImageData(ByteBuffer.wrap(nv21), w, h, ImageFormat.NV21).setId(1).build();
    }

    @Test
    public void barcodeInAFrameDecodesAndReachesTheProcessor() {
        BarcodeDetector detector = new BarcodeDetector.Builder(RuntimeEnvironment.getApplication())
                .setBarcodeFormats(Barcode.CODE_128).build();
        final List<String> values = new ArrayList<>();
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> items = detections.getDetectedItems();
                for (int i = 0; i < items.size(); i++) values.add(items.valueAt(i).rawValue);
            }
        });
        detector.receiveFrame(cameraFrame("352099001761481"));
        assertEquals(1, values.size());
        assertEquals("352099001761481", values.get(0));

        SparseArray<Barcode> found = detector.detect(cameraFrame("1FTFW1ET5DFC10312"));
        assertEquals(Barcode.CODE_128, found.valueAt(0).format);
    }

    @Test
    public void onlyTheAskedFormatsAreRead() {
        BarcodeDetector qrOnly = new BarcodeDetector.Builder(RuntimeEnvironment.getApplication())
                .setBarcodeFormats(Barcode.QR_CODE).build();
        assertEquals(0, qrOnly.detect(cameraFrame("352099001761481")).size());
        SparseArray<TextBlock> text = new TextRecognizer.Builder(RuntimeEnvironment.getApplication()).build()
                .detect(cameraFrame("352099001761481"));
        assertEquals(0, text.size());
    }
}
