package unnamed;

import android.os.Parcel;

import com.pririvia.sdk.model.events.TripEvent;
import com.pririvia.sdk.model.events.TripEventDirection;
import com.pririvia.sdk.model.events.TripEventType;

/**
 * A trip event with a direction (cornering left or right).
 */
public class DirectionalTripEvent extends TripEvent {

    protected TripEventDirection direction;

    public DirectionalTripEvent(TripEventType type, long timestamp, double speed, TripEventDirection direction, double[] location) {
        super(type, timestamp, speed, location);
        this.direction = direction;
    }

    public DirectionalTripEvent(Parcel in) {
        super(in);
        // Reads the ordinal written by writeToParcel: reordering TripEventDirection constants
        // changes the meaning of parcelled events.
        direction = TripEventDirection.values()[in.readInt()];
    }

    public TripEventDirection getDirection() {
        return direction;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the super fields, in the order the Parcel constructor reads them.
        dest.writeInt(direction.ordinal());
    }
}
