// Stand-in for com.google.android.gms.maps.GoogleMapOptions (Google Play services maps): the first
// camera, map type and UI settings of a map view or fragment.
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Holds only these options. The real class has more, such as min and max zoom preferences, camera
 * target bounds, z order on top and a map ID.
 */
public final class GoogleMapOptions implements Parcelable {
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private CameraPosition camera;
    private Boolean liteMode;
    private Boolean zoomControlsEnabled;
    private Boolean compassEnabled;
    private Boolean mapToolbarEnabled;
    private Boolean scrollGesturesEnabled;
    private Boolean zoomGesturesEnabled;
    private Boolean tiltGesturesEnabled;
    private Boolean rotateGesturesEnabled;

    public GoogleMapOptions() {
    }

    public GoogleMapOptions mapType(int mapType) { this.mapType = mapType; return this; }
    public GoogleMapOptions camera(CameraPosition camera) { this.camera = camera; return this; }
    public GoogleMapOptions liteMode(boolean enabled) { liteMode = enabled; return this; }
    public GoogleMapOptions zoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; return this; }
    public GoogleMapOptions compassEnabled(boolean enabled) { compassEnabled = enabled; return this; }
    public GoogleMapOptions mapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; return this; }
    public GoogleMapOptions scrollGesturesEnabled(boolean enabled) { scrollGesturesEnabled = enabled; return this; }
    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; return this; }
    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; return this; }
    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; return this; }

    public int getMapType() { return mapType; }
    public CameraPosition getCamera() { return camera; }
    public Boolean getLiteMode() { return liteMode; }
    public Boolean getZoomControlsEnabled() { return zoomControlsEnabled; }
    public Boolean getCompassEnabled() { return compassEnabled; }
    public Boolean getMapToolbarEnabled() { return mapToolbarEnabled; }
    public Boolean getScrollGesturesEnabled() { return scrollGesturesEnabled; }
    public Boolean getZoomGesturesEnabled() { return zoomGesturesEnabled; }
    public Boolean getTiltGesturesEnabled() { return tiltGesturesEnabled; }
    public Boolean getRotateGesturesEnabled() { return rotateGesturesEnabled; }

    @Override
    public String toString() {
        return "GoogleMapOptions{mapType=" + mapType + ", camera=" + camera + ", liteMode=" + liteMode + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mapType);
        out.writeParcelable(camera, flags);
        out.writeValue(liteMode);
        out.writeValue(zoomControlsEnabled);
        out.writeValue(compassEnabled);
        out.writeValue(mapToolbarEnabled);
        out.writeValue(scrollGesturesEnabled);
        out.writeValue(zoomGesturesEnabled);
        out.writeValue(tiltGesturesEnabled);
        out.writeValue(rotateGesturesEnabled);
    }

    public static final Parcelable.Creator<GoogleMapOptions> CREATOR = new Parcelable.Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            ClassLoader loader = GoogleMapOptions.class.getClassLoader();
            GoogleMapOptions o = new GoogleMapOptions();
            o.mapType = in.readInt();
            o.camera = in.readParcelable(CameraPosition.class.getClassLoader());
            o.liteMode = (Boolean) in.readValue(loader);
            o.zoomControlsEnabled = (Boolean) in.readValue(loader);
            o.compassEnabled = (Boolean) in.readValue(loader);
            o.mapToolbarEnabled = (Boolean) in.readValue(loader);
            o.scrollGesturesEnabled = (Boolean) in.readValue(loader);
            o.zoomGesturesEnabled = (Boolean) in.readValue(loader);
            o.tiltGesturesEnabled = (Boolean) in.readValue(loader);
            o.rotateGesturesEnabled = (Boolean) in.readValue(loader);
            return o;
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
