package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance;

import android.content.res.Resources;
import android.util.TypedValue;

import io.moj.mobile.android.motion.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

/**
 * A brand whose flags turn the in-app (digital) roadside flow on; this build's brand has it off and
 * sends the roadside tile to the web form instead. Every other resource reads as built.
 */
@Implements(Resources.class)
public class DigitalRoadsideBrand extends ShadowResources {
    @RealObject
    private Resources real;

    @Implementation
    protected boolean getBoolean(int id) {
        // Only the digital-flow flag is forced on. Any other id falls through to the real
        // resources, so the rest of the brand reads as built.
        if (id == R.bool.roadside_assistance_digital_flow_enabled) {
            return true;
        }
        TypedValue value = new TypedValue();
        // The true argument follows resource references; any non-zero data reads as true.
        real.getValue(id, value, true);
        return value.data != 0;
    }
}
