// Stand-in for com.google.android.libraries.places.api.model.LocationBias (Google Places SDK): an
// area whose results come first.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
