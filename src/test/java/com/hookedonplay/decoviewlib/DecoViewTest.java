package com.hookedonplay.decoviewlib;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecoViewTest {
    @Test
    public void drawsAQuarterArcClockwiseFromTwelveOverAFullPie() {
        DecoView view = new DecoView(RuntimeEnvironment.getApplication());
        view.addSeries(new SeriesItem.Builder(Color.GRAY).setRange(0, 100, 100)
                .setChartStyle(SeriesItem.ChartStyle.STYLE_PIE).build());
        view.addSeries(new SeriesItem.Builder(Color.RED).setRange(0, 100, 25).setLineWidth(10).build());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        assertEquals(Color.RED, bitmap.getPixel(85, 20));   // half past one, on the ring: inside the quarter
        assertEquals(Color.GRAY, bitmap.getPixel(5, 50));   // 9 o'clock: only the pie
        assertEquals(Color.GRAY, bitmap.getPixel(50, 50));  // centre: the pie
    }
}
