package com.github.mikephil.charting.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartTest {
    @Test
    public void drawsEachEntryAndATapSelectsTheNearestOne() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        LineDataSet set = new LineDataSet(Arrays.asList(new Entry(0f, 12f), new Entry(1f, 12.6f), new Entry(2f, 11.8f)), "volts");
        set.setColor(Color.BLUE);
        set.setCircleColor(Color.RED);
        set.setDrawCircleHole(false);
        chart.setData(new LineData(set));
        Entry[] selected = new Entry[1];
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                selected[0] = e;
            }

            @Override
            public void onNothingSelected() {
                selected[0] = null;
            }
        });
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        float x = chart.pixelX(1f);
        float y = chart.pixelY(12.6f);
        assertEquals(Color.RED, bitmap.getPixel(Math.round(x), Math.round(y)));
        assertNotEquals(chart.pixelY(12f), chart.pixelY(11.8f), 0.5f);

        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + 3, y + 3, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 3, y + 3, 0));
        assertEquals(12.6f, selected[0].getY(), 0f);

        chart.highlightValue(2f, 0);
        assertEquals(11.8f, selected[0].getY(), 0f);
    }
}
