/*
 * Bundles everything recorded for one trip: times, distance, id, events, location samples, score
 * components, start and end addresses and locations, a tip, a trip type and a mode. It carries all
 * of this across Android Parcels. The main constructor takes the start and end locations from the
 * first and last samples and accepts addresses only as a two-element array. Several getters report
 * their value to SdkUtils.trackMethodCall before returning it. setTripType is the one mutator with
 * side effects: besides changing the field, it rewrites the stored trip record keyed by the start
 * time.
 */
package com.pririvia.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririvia.sdk.model.events.TripEvent;
import com.pririvia.v3.model.BaseTripData;

import java.util.ArrayList;

import unnamed.AppController;
import unnamed.SdkUtils;
import unnamed.TripMode;
import unnamed.TripUpdates;

/**
 * Data object for record data
 */
public final class TripData implements Parcelable {

    private long startTime;

    private long endTime;

    /**
     * The distance of this trip
     */
    private double distance;

    /**
     * A lisitng of the events that occured during this trip
     */
    private ArrayList<TripEvent> events;

    /**
     * A listing of the scores for this trip.
     */
    private ArrayList<ScoreComponent> scores;

    /**
     * The address a trip started at.
     */
    private Address startAddress;

    /**
     * The address a trip ended at.
     */
    private Address endAddress;

    /**
     * The internal tripId of this trip
     */
    private String tripId;

    /**
     * A collection of locations that comprise this trip.
     */
    private ArrayList<Location> locations;

    private Location startLocation;

    private Location endLocation;

    private TripTip tip;

    private TripType type = null;

    private TripMode tripMode;

    /**
     * locations must not be null, since isEmpty is called on it; an empty list leaves
     * startLocation and endLocation null. addresses are used only when exactly two are given
     * (index 0 is the start, index 1 the end); null or any other length leaves both addresses
     * null. The lists are kept by reference, not copied.
     */
    public TripData(long startTime, long endTime, double distance,
                         String tripId,
                         ArrayList<TripEvent> events,
                         ArrayList<Location> locations, ArrayList<ScoreComponent> scores,
                         Address[] addresses, TripTip tip, TripType type, TripMode mode) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.distance = distance;
        this.events = events;
        this.tripId = tripId;
        this.locations = locations;
        if (addresses != null && addresses.length == 2) {
            this.startAddress = addresses[0];
            this.endAddress = addresses[1];
        }
        if (!locations.isEmpty()) {
            this.startLocation = locations.get(0);
            this.endLocation = locations.get(locations.size() - 1);
        }
        this.scores = scores;
        this.tip = tip;
        this.type = type;
        this.tripMode = mode;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getDistance() {
        SdkUtils.trackMethodCall("getDistance", distance, null);
        return distance;
    }

    public String getTripId() {
        return tripId;
    }

    public ArrayList<TripEvent> getEvents() {
        SdkUtils.trackMethodCall("getDataEvents", events, null);
        return events;
    }

    public ArrayList<Location> getLocations() {
        SdkUtils.trackMethodCall("getLocations", locations, null);
        return locations;
    }

    public Location getStartLocation() {
        SdkUtils.trackMethodCall("getStartLocation", startLocation, null);
        return startLocation;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public ArrayList<ScoreComponent> getScores() {
        SdkUtils.trackMethodCall("getScores", scores, null);
        return scores;
    }

    public Address getStartAddress() {
        return startAddress;
    }

    public Address getEndAddress() {
        return endAddress;
    }

    public TripTip getTip() {
        SdkUtils.trackMethodCall("getTip", tip, null);
        return tip;
    }

    /**
     * Order matters: the field is set first, then the stored BaseTripData for this trip's start
     * time is loaded, its role is set from the ordinal, it is marked uploaded, the change is
     * logged, and the record is saved. The load result is used without a null check, so a record
     * must exist for getStartTime(). Example: TAXI has ordinal 3, so the role becomes
     * UserRole.values()[3].
     */
    public void setTripType(TripType tripType) {
        SdkUtils.trackMethodCall("setTripType", null, tripType);
        type = tripType;
        // The user role shares its ordinal with the trip type
        BaseTripData tripData = AppController.getInstance().getComponents().getTripStorage()
                .load(getStartTime(), BaseTripData.class);
        tripData.setRole(BaseTripData.UserRole.values()[tripType.ordinal()]);
        tripData.setUploaded(true);
        TripUpdates.logTripTypeChange(tripData.getTimestamp(), BaseTripData.codeFromRole(
                BaseTripData.UserRole.values()[tripType.ordinal()]), true);
        AppController.getInstance().getComponents().getTripStorage().save(tripData, true);
    }

    public TripType getTripType() {
        return type;
    }

    /**
     * Reads the same field as getTripType; both return null when no type was given.
     */
    public TripType getType() {
        return type;
    }

    public TripMode getTripMode() {
        return tripMode;
    }

    /**
     **************************
     *     Parcelable Impl    *
     * ***********************
     */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * tripMode is not written, so a TripData rebuilt from a Parcel reports a null mode. The read
     * side must follow this exact order: times, distance, id, scores, events, locations, the four
     * Parcelables, tip, then type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeDouble(distance);
        dest.writeString(tripId);
        dest.writeTypedList(scores);
        dest.writeList(events);
        dest.writeList(locations);
        dest.writeParcelable(this.startLocation, 0);
        dest.writeParcelable(this.endLocation, 0);
        dest.writeParcelable(startAddress, 0);
        dest.writeParcelable(endAddress, 0);
        dest.writeParcelable(tip, 0);
        dest.writeSerializable(type);
    }

    public TripData(Parcel source) {
        startTime = source.readLong();
        endTime = source.readLong();
        distance = source.readDouble();
        tripId = source.readString();
        scores = new ArrayList<>();
        // scores use the typed form with ScoreComponent.CREATOR to match writeTypedList, while
        // events and locations use readList with a class loader to match writeList.
        source.readTypedList(scores, ScoreComponent.CREATOR);
        events = new ArrayList<>();
        source.readList(events, TripEvent.class.getClassLoader());
        locations = new ArrayList<>();
        source.readList(locations, Location.class.getClassLoader());
        // Start and end locations are read as their own Parcelables rather than taken again from
        // the locations list, so they come back as written, including null.
        startLocation = source.readParcelable(Location.class.getClassLoader());
        endLocation = source.readParcelable(Location.class.getClassLoader());
        startAddress = source.readParcelable(Address.class.getClassLoader());
        endAddress = source.readParcelable(Address.class.getClassLoader());
        tip = source.readParcelable(TripTip.class.getClassLoader());
        type = (TripType) source.readSerializable();
    }

    public static final Creator<TripData> CREATOR = new Creator<TripData>() {
        @Override
        public TripData createFromParcel(Parcel source) {
            return new TripData(source);
        }

        @Override
        public TripData[] newArray(int size) {
            return new TripData[size];
        }
    };

}
