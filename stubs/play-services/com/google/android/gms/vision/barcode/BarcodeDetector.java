// Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector (Google Play services vision):
// hands the frame's image to the ZXing decoder (com.google.zxing:core) for the asked formats; each
// barcode found is keyed by its text, so the same code keeps its id from frame to frame.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class BarcodeDetector extends Detector<Barcode> {
    private static final BarcodeFormat[] ZXING = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
            BarcodeFormat.AZTEC};

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    private BarcodeDetector(int formats) {
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int i = 0; i < ZXING.length; i++) {
            if (formats == Barcode.ALL_FORMATS || (formats & (1 << i)) != 0) wanted.add(ZXING[i]);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        if (frame == null) throw new IllegalArgumentException("No frame supplied.");
        SparseArray<Barcode> found = new SparseArray<>();
        LuminanceSource source = luminance(frame);
        Result[] results = decode(new BinaryBitmap(new HybridBinarizer(source)));
        if (results.length == 0) results = decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        for (Result result : results) {
            Barcode barcode = toBarcode(result);
            found.put(barcode.rawValue.hashCode(), barcode);
        }
        return found;
    }

    private Result[] decode(BinaryBitmap image) {
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            return new GenericMultipleBarcodeReader(reader).decodeMultiple(image, hints);
        } catch (NotFoundException e) {
            return new Result[0];
        }
    }

    private static LuminanceSource luminance(Frame frame) {
        Frame.Metadata md = frame.getMetadata();
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null) {
            if (md.getRotation() != Frame.ROTATION_0) {
                Matrix m = new Matrix();
                m.postRotate(90 * md.getRotation());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            return new RGBLuminanceSource(w, h, pixels);
        }
        ByteBuffer data = frame.getGrayscaleImageData();
        byte[] bytes = new byte[data.capacity()];
        data.rewind();
        data.get(bytes);
        data.rewind();
        LuminanceSource source = new PlanarYUVLuminanceSource(bytes, md.getWidth(), md.getHeight(), 0, 0,
                md.getWidth(), md.getHeight(), false);
        // the Y plane comes first in NV21, NV16 and YV12 alike
        for (int r = 0; r < md.getRotation() && source.isRotateSupported(); r++) source = source.rotateCounterClockwise();
        return source;
    }

    private static Barcode toBarcode(Result result) {
        Barcode barcode = new Barcode();
        barcode.rawValue = result.getText();
        barcode.displayValue = result.getText();
        int index = java.util.Arrays.asList(ZXING).indexOf(result.getBarcodeFormat());
        barcode.format = index < 0 ? 0 : 1 << index;
        // Only product, URL and text are told apart; Play services also parses email, phone,
        // Wi-Fi, contact and other value types.
        switch (result.getBarcodeFormat()) {
            case EAN_13:
            case EAN_8:
            case UPC_A:
            case UPC_E:
                barcode.valueFormat = Barcode.PRODUCT;
                break;
            default:
                String lower = result.getText().toLowerCase(java.util.Locale.ROOT);
                barcode.valueFormat = lower.startsWith("http://") || lower.startsWith("https://") ? Barcode.URL : Barcode.TEXT;
        }
        // These are ZXing's result points, not four corners: two for linear codes, three or four
        // for QR. Play services always gives four.
        ResultPoint[] points = result.getResultPoints();
        barcode.cornerPoints = new Point[points == null ? 0 : points.length];
        for (int i = 0; i < barcode.cornerPoints.length; i++) {
            barcode.cornerPoints[i] = new Point(Math.round(points[i].getX()), Math.round(points[i].getY()));
        }
        return barcode;
    }

    public static class Builder {
        private int formats = Barcode.ALL_FORMATS;

        /**
         * The context is ignored here; Play services needs it to load its detector.
         */
        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
