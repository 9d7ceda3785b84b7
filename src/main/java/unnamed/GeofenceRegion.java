/*
 * Holds one circular geofence region that can be serialized with Gson, passed through a Parcel and
 * turned into a Play services Geofence. JSON field names come from the SerializedName annotations.
 * The cached LatLng is transient, so Gson skips it and getLatLng rebuilds it from latitude and
 * longitude. toGeofence reads the current responsiveness setting from the app configuration on
 * each call, and equality is decided by id alone.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class GeofenceRegion implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("transition")
    private int transition;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("latitude")
    private double latitude;
    /**
     * Lazily filled cache of the centre point; it is neither serialized nor parceled.
     */
    @SerializedName("point")
    private transient LatLng latLng;
    @SerializedName("expiration")
    private long expiration;
    @SerializedName("radius")
    private float radius;

    /**
     * Leaves every field at its Java default, with a null id and zero radius.
     */
    private GeofenceRegion(){}

    /**
     * Takes longitude before latitude, the reverse of LatLng and of the parcel layout. timeout is
     * stored as the expiration duration later handed to Geofence.Builder, and transition as its
     * transition-type mask.
     */
    public GeofenceRegion(String id, double lng, double lat, float radius, long timeout, int transition) {
        this.id = id;
        this.longitude = lng;
        this.latitude = lat;
        this.radius = radius;
        this.expiration = timeout;
        this.transition = transition;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    public GeofenceRegion(Parcel in){
        id = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readFloat();
        expiration = in.readLong();
        transition = in.readInt();
    }

    public LatLng getLatLng() {
        if(latLng == null) latLng = new LatLng(latitude,longitude);
        return latLng;
    }

    public String getId() {
        return id;
    }

    public int getTransition() {
        return transition;
    }

    public Geofence toGeofence(){
        GpsConfig config = AppController.getInstance().getComponents().getConfig().getUploadSettings();
        int resp = 0;
        // Without upload settings, the notification responsiveness falls back to 0.
        if(config != null) resp = config.getGeoResponseMs();
            return new Geofence.Builder()
                    .setTransitionTypes(getTransition())
                    .setCircularRegion(latitude,longitude, radius)
                    .setExpirationDuration(expiration)
                    .setNotificationResponsiveness(resp)
                    .setRequestId(id)
                    .build();
    }

    @Override
    public boolean equals(Object obj) {
        // Two regions with the same id but different centres or radii compare equal.
        return (obj instanceof GeofenceRegion) && (((GeofenceRegion) obj).getId().equals(id));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is id, latitude, longitude, radius, expiration, transition. latLng is not
        // written and is rebuilt on demand after unparceling.
        parcel.writeString(id);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeFloat(radius);
        parcel.writeLong(expiration);
        parcel.writeInt(transition);
    }

    public static final Parcelable.Creator<GeofenceRegion> CREATOR = new Parcelable.Creator<GeofenceRegion>() {
        @Override
        public GeofenceRegion createFromParcel(Parcel in) {
            return new GeofenceRegion(in);
        }

        @Override
        public GeofenceRegion[] newArray(int size) {
            return new GeofenceRegion[size];
        }
    };
}
