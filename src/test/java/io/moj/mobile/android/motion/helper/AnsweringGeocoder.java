package io.moj.mobile.android.motion.helper;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** A geocoder backend for the tests: every Geocoder answers with the addresses a test gives it. */
@Implements(Geocoder.class)
public class AnsweringGeocoder {
    /**
     * The list is static and shared by every Geocoder, so it outlives a test unless a test resets
     * it.
     */
    static List<Address> answers = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as present, so callers that check this do not skip geocoding.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        // At most max answers are returned. subList gives a view of the list, not a copy.
        return answers.subList(0, Math.min(max, answers.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        return answers.subList(0, Math.min(max, answers.size()));
    }
}
