package androidx.databinding.adapters;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListenerUtilTest {
    @Test
    public void handsBackTheListenerThatANewOneReplaces() {
        View view = new View(RuntimeEnvironment.getApplication());
        Runnable first = () -> { };
        Runnable second = () -> { };
        int key = 0x7f0a0001;

        assertNull(ListenerUtil.trackListener(view, first, key));
        assertSame(first, ListenerUtil.trackListener(view, second, key));
    }
}
