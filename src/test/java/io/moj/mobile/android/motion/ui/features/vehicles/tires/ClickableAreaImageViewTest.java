package io.moj.mobile.android.motion.ui.features.vehicles.tires;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tap runs the area whose rectangle, in percent of the view, holds the tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickableAreaImageViewTest {

    @Test
    public void tapIsMappedToPercentOfTheViewSize() {
        ClickableAreaImageView view = new ClickableAreaImageView(RuntimeEnvironment.getApplication());
        // Only measured, never laid out: the percent notes on the taps are taken against this 250
        // by 400 size, e.g. 110 / 250 = 44 % and 100 / 400 = 25 %.
        view.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        int[] leftFront = {0};
        int[] rightFront = {0};
        // Rectangles are in percent: the left and right halves of the top half, meeting at 50,
        // which neither tap touches.
        view.addAreaEffect(new Rect(0, 0, 50, 50), () -> leftFront[0]++);
        view.addAreaEffect(new Rect(50, 0, 100, 50), () -> rightFront[0]++);

        tap(view, 110f, 100f);   // 44 %, 25 %
        tap(view, 200f, 100f);   // 80 %, 25 %

        assertEquals(1, leftFront[0]);
        assertEquals(1, rightFront[0]);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so each count reaching 1 shows that an effect runs on the down
        // event alone.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.onTouchEvent(down);
        down.recycle();
    }
}
