package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririvia.sdk.model.events.TripEvent;
import com.pririvia.sdk.model.events.TripEventType;

/**
 * A trip event with a magnitude (acceleration or braking, in g).
 */
public class MagnitudeTripEvent extends TripEvent {

    protected double magnitude;

    public static final Parcelable.Creator<MagnitudeTripEvent> CREATOR = new Parcelable.Creator<MagnitudeTripEvent>() {
        @Override
        public MagnitudeTripEvent createFromParcel(Parcel in) {
            return new MagnitudeTripEvent(in);
        }

        @Override
        public MagnitudeTripEvent[] newArray(int size) {
            return new MagnitudeTripEvent[size];
        }
    };

    public MagnitudeTripEvent(TripEventType type, long timestamp, double speed, double magnitude, double[] location) {
        super(type, timestamp, speed, location);
        this.magnitude = magnitude;
    }

    public MagnitudeTripEvent(Parcel in) {
        super(in);
        magnitude = in.readDouble();
    }

    public double getMagnitude() {
        return magnitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(magnitude);
    }
}
