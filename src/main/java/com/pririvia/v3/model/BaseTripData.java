/*
 * Holds one recorded trip's timing, distance, per-type detected events, sub-scores, route points
 * with parallel speeds, and start and end addresses, and converts them into an SDK TripData. A
 * trip is built from start and end times, then filled through addEvents, setLocations, setSpeeds,
 * setScores or setScoresWithTip, and address setters or markers. toTripData then reads all of
 * this: it maps events and scores, pairs each location with its speed, and builds addresses from
 * the address info or the marker flags. The start point is picked by selectStartLocation, which
 * fetchAddresses also uses when queuing geocoding.
 */
package com.pririvia.v3.model;

import android.content.Context;

import com.pririvia.sdk.model.Address;
import com.pririvia.sdk.model.Location;
import com.pririvia.sdk.model.ScoreComponent;
import com.pririvia.sdk.model.ScoreComponentType;
import com.pririvia.sdk.model.TripData;
import com.pririvia.sdk.model.TripTip;
import com.pririvia.sdk.model.TripType;
import com.pririvia.sdk.model.events.TripEvent;
import com.pririvia.sdk.model.events.TripEventAcceleration;
import com.pririvia.sdk.model.events.TripEventBraking;
import com.pririvia.sdk.model.events.TripEventCornering;
import com.pririvia.sdk.model.events.TripEventDirection;
import com.pririvia.sdk.model.events.TripEventHighSpeed;
import com.pririvia.sdk.model.events.TripEventPhoneCall;
import com.pririvia.sdk.model.events.TripEventPhoneUse;
import com.pririvia.sdk.model.events.TripEventType;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonWriter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import unnamed.AddressInfo;
import unnamed.AppController;
import unnamed.DrivingEvent;
import unnamed.DetectedEvent;
import unnamed.EventLogger;
import unnamed.EventLogger.EventType;
import unnamed.GeocodeQueue;
import unnamed.GeoPoint;
import unnamed.SdkUtils;
import unnamed.Tip;
import unnamed.TipProvider;
import unnamed.TripMode;

public class BaseTripData {
    /**
     * The ordinals of these constants are the positions in subScores, so reordering them changes
     * which score each slot means in toTripData.
     */
    public static enum ScoreIndices {acceleration, braking, cornering, speeding, gas, lowspeed, distracted};

    public static enum UserRole {driver, bus, train, taxi, airplain, other_vehicle, bicycle, boat, passenger};

    /**
     * Equals 7 with the seven ScoreIndices constants; setScores rejects arrays of any other
     * length.
     */
    public static final int scoreCount = ScoreIndices.values().length;
    @SerializedName("di")
    protected double distance;
    @SerializedName("et")
    protected long endTime;
    @SerializedName("dur")
    protected int duration;
    /**
     * Keyed by the integer event type of each DrivingEvent, with one list per type built up by
     * addEvents.
     */
    @SerializedName("evs")
    protected HashMap<Integer, ArrayList<DrivingEvent>> events;
    @SerializedName("ss")
    protected int[] subScores;
    @SerializedName("ms")
    protected int overallScore;
    @SerializedName("da")
    protected String dateString;
    @SerializedName("fda")
    protected String timeString;
    @SerializedName("isr")
    protected boolean isRecording;
    @SerializedName("sptr")
    protected int sourceType;
    @SerializedName("stt")
    protected long startTime;
    /**
     * Set to the start time once and not moved by applyTimeCorrection, so the trip id and the
     * geocode queue key stay the same after a correction.
     */
    @SerializedName("tdt")
    protected long timestamp;
    @SerializedName("lc")
    protected ArrayList<GeoPoint> locations;
    @SerializedName("sps")
    protected double[] speeds;
    @SerializedName("enl")
    protected GeoPoint endLocation;
    @SerializedName("tdl")
    protected GeoPoint startLocation;
    @SerializedName("ro")
    protected UserRole role;
    @SerializedName("tip")
    protected Tip tip;
    @SerializedName("pte")
    protected GeoPoint preferredLocation;
    @SerializedName("enaa_n")
    protected AddressInfo endAddress;
    @SerializedName("staa_n")
    protected AddressInfo startAddress;
    /**
     * 1 after construction and 2 after markEndAddress; with no endAddress, a 2 makes toTripData
     * emit a coordinate-only address instead of null.
     */
    @SerializedName("enaaf")
    protected int endAddressFlag;
    @SerializedName("staaf")
    protected int startAddressFlag;
    @SerializedName("ccdu")
    protected long timeCorrection;
    @SerializedName("ccdi")
    protected float distanceDelta;
    @SerializedName("isManualTrip")
    protected boolean manualTrip;
    @SerializedName("fls")
    private boolean flagNotUploaded;
    @SerializedName("flu")
    private boolean flagUploaded;


    @SerializedName("eres")
    private int resultCode;
    /**
     * Compared in selectStartLocation against the configured location threshold to decide whether
     * the preferred location may serve as the start.
     */
    @SerializedName("cdi")
    protected float speed;

    @SerializedName("cof")
    protected boolean confirmed = false;
    @SerializedName("rea")
    private String reason = "";


    /**
     * Sets only the role, so events, subScores and locations stay null until assigned.
     */
    private BaseTripData() {
        role = UserRole.driver;
    }

    public BaseTripData(long start, long end, double distance, GeoPoint preferredLocation, int sourceType) {
        // The difference is cast to int and then raised to at least 1, so end equal to or before
        // start gives a duration of 1.
        this.duration = (int) (end - start);
        this.duration = Math.max(1, this.duration);
        this.startTime = start;
        this.timestamp = start;
        this.endTime = end;
        this.distance = distance;
        this.preferredLocation = preferredLocation;
        updateFormattedTimes();
        isRecording = false;
        events = new HashMap<>();
        this.sourceType = sourceType;
        role = UserRole.driver;
        endAddressFlag = 1;
        startAddressFlag = 1;
    }

    /**
     * Callers must pass exactly scoreCount values; the array is stored as given, in ScoreIndices
     * order.
     */
    public void setScores(int overallScore, int[] subScores) {
        if (subScores.length != scoreCount) {
            throw new IllegalArgumentException("given score count is " + subScores.length + ", while required " + scoreCount);
        }
        for (int i = 0; i < subScores.length; i++) {
        }
        this.overallScore = overallScore;
        this.subScores = subScores;
    }

    /**
     * Stores the scores first, then asks TipProvider for a tip from the same values, using the
     * app-wide context.
     */
    public void setScoresWithTip(int overallScore, int subScores[], int vehicleEfficiencyProvider, int lastTipIndex) {
        setScores(overallScore, subScores);
        tip = TipProvider.pickTip(AppController.getInstance().getContext(), overallScore, subScores, vehicleEfficiencyProvider, lastTipIndex);
    }

    public Tip getTip() {
        return tip;
    }

    /**
     * Null entries are skipped; each other event is converted to a record and appended to the list
     * for its type, which is created on first use. The events map itself must already exist, as
     * only the public constructor creates it.
     */
    public void addEvents(LinkedList<DetectedEvent> newEvents) {
        for (DetectedEvent event : newEvents) {
            if (event == null) {
                continue;
            }
            DrivingEvent record = event.toRecord();
            ArrayList<DrivingEvent> eventlist = events.get(record.getType());
            if (eventlist == null) {
                eventlist = new ArrayList<DrivingEvent>();
                events.put(record.getType(), eventlist);
            }
            eventlist.add(record);
        }
    }

    /**
     * Falls back to the last recorded location when no end location was stored, and keeps that
     * value for later calls.
     */
    public GeoPoint getEndLocation() {
        if (endLocation == null) {
            if (locations != null && locations.size() > 0) {
                endLocation = locations.get(locations.size() - 1);
            }
        }
        return endLocation;
    }

    /**
     * Lazily takes the first recorded location, since setLocations fills only the end location.
     */
    public GeoPoint getStartLocation() {
        if (startLocation == null) {
            if (locations != null && locations.size() > 0) {
                startLocation = locations.get(0);
            }
        }
        return startLocation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The correction is multiplied by 1000 before it is added, so a correction of 5 makes duration
     * 5000 longer. startTime is then recomputed back from the unchanged endTime, and the date and
     * time strings are refreshed.
     */
    public void applyTimeCorrection(long correction) {
        timeCorrection = correction;
        int casted = (int) (correction * 1000);
        duration += casted;
        startTime = endTime - duration;
        updateFormattedTimes();
    }

    /**
     * The addend is divided by 1609.34 before it is added, so passing 1609.34 raises distance by
     * exactly 1.0. Only the last addend is kept in distanceDelta.
     */
    public void addDistance(float distanceAddendumMilers) {
        distanceDelta = distanceAddendumMilers;
        distance += (double) (distanceDelta / 1609.34F);
    }

    public GeoPoint getPreferredLocation() {
        // Returns the startLocation field directly, without the lazy lookup that getStartLocation
        // does.
        return preferredLocation != null ? preferredLocation : startLocation;
    }

    public int getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getDistance() {
        return distance;
    }

    public int getOverallScore() {
        return overallScore;
    }

    public int[] getSubScores() {
        return subScores;
    }

    public HashMap<Integer, ArrayList<DrivingEvent>> getEvents() {
        return events;
    }

    /**
     * Fills endLocation at once from the last point, while startLocation is filled lazily by
     * getStartLocation.
     */
    public void setLocations(ArrayList<GeoPoint> locations) {
        this.locations = locations;
        if (locations != null && locations.size() > 0) {
            endLocation = locations.get(locations.size() - 1);
        }
    }

    public void setSpeeds(double[] speeds) {
        this.speeds = speeds;
    }

    public void setStartLocation(GeoPoint startLocation) {
        this.startLocation = startLocation;
    }

    public ArrayList<GeoPoint> getLocations() {
        return locations;
    }

    public void markStartAddress() {
        startAddressFlag = 2;
    }

    public void markEndAddress() {
        endAddressFlag = 2;
    }

    /**
     * Both strings come from startTime, so they must be rebuilt whenever startTime changes.
     */
    protected void updateFormattedTimes() {
        Date date = new Date(startTime);
        dateString = SdkUtils.formatDate(date, "MM-dd-yyyy");
        timeString = SdkUtils.formatDate(date, "hh:mm a");
    }

    public int getResultCode() {
        return resultCode;
    }

    public float getSpeed() {
        return speed;
    }

    public TripData toTripData() {
        long startTimestamp = getTimestamp();
        long endTimestamp = getEndTime();
        // Distance is multiplied by 1609.34 to give meters, for example 2.0 becomes 3218.68, and
        // the result is truncated by SdkUtils.truncateToCents.
        double distanceInMeters = SdkUtils.truncateToCents(getDistance() * 1609.3400f);


        ArrayList<TripEvent> events = new ArrayList<>();
        if (getEvents() != null && !getEvents().isEmpty()) {
            for (int eventType : getEvents().keySet()) {
                // Type 5 events are never sent; this key check skips their whole list, and
                // toEventType would reject them anyway.
                if (eventType == 5) {
                    continue;
                }
                List<DrivingEvent> eventList = getEvents().get(eventType);
                if (eventList != null) {
                    for (DrivingEvent evt : eventList) {
                        // Only types that toEventType maps are passed on, and createEvent can
                        // still return null for other types.
                        if (toEventType(evt.getType()) != null) {
                            TripEvent newEvent = createEvent(evt);
                            if (newEvent != null) {
                                events.add(newEvent);
                            }
                        }
                    }
                }
            }
        }
        // Reads subScores through ScoreIndices ordinals, so setScores must have been called first.
        // Gas and lowspeed are not exported.
        ArrayList<ScoreComponent> components = new ArrayList<>();
        components.add(new ScoreComponent(getSubScores()[ScoreIndices.acceleration.ordinal()], ScoreComponentType.SCORE_COMPONENT_TYPE_ACCELERATION));
        components.add(new ScoreComponent(getSubScores()[ScoreIndices.braking.ordinal()], ScoreComponentType.SCORE_COMPONENT_TYPE_BRAKING));
        components.add(new ScoreComponent(getSubScores()[ScoreIndices.cornering.ordinal()], ScoreComponentType.SCORE_COMPONENT_TYPE_CORNERING));
        components.add(new ScoreComponent(getSubScores()[ScoreIndices.speeding.ordinal()], ScoreComponentType.SCORE_COMPONENT_TYPE_HIGH_SPEED));
        // setScores only accepts arrays of length scoreCount (7), so once it has run this holds
        // and the distracted score is included.
        if (getSubScores().length >= 7) {
            components.add(new ScoreComponent(getSubScores()[ScoreIndices.distracted.ordinal()], ScoreComponentType.SCORE_COMPONENT_TYPE_DISTRACTED_DRIVING));
        }
        components.add(new ScoreComponent(getOverallScore(), ScoreComponentType.SCORE_COMPONENT_TYPE_DRIVING));
        // Locations and speeds are walked in parallel: locations must be set, and speeds must have
        // at least as many entries, or this loop throws.
        int locationCount = getLocations().size();
        final ArrayList<Location> validLocations = new ArrayList<>(locationCount);
        for (int idx = 0; idx < locationCount; idx++) {
            GeoPoint loc = locations.get(idx);
            double speed = speeds[idx];
            // The factor 0.44704 converts miles per hour to meters per second, so 30 becomes about
            // 13.41.
            double speedInMetersPerSecond = speed * 0.4470400034f;

            Location l = new Location(loc.getLatitude(), loc.getLongitude(), speedInMetersPerSecond, loc.getAltitude(), loc.getTimestamp());
            validLocations.add(l);
        }
        Address[] addresses = new Address[2];

        // The start point follows the same preferred-versus-recorded rule used when geocoding was
        // queued.
        GeoPoint startLocation = selectStartLocation();
        GeoPoint endLocation = getEndLocation();
        // With no geocoded start address, a start flagged 2 by markStartAddress still gets a
        // coordinate-only address and any other flag gives null. A geocoded address gets its
        // coordinates replaced by the chosen start point.
        if (startAddress == null) {
            if (startAddressFlag == 2) {
                addresses[0] = new Address(startLocation.getLatitude(), startLocation.getLongitude());
            } else {
                addresses[0] = null;
            }
        } else {
            addresses[0] = new Address(startAddress);
            addresses[0].setLocation(startLocation.getLatitude(), startLocation.getLongitude());
        }
        // Same rule for the end address, using endAddressFlag and the last recorded location.
        if (endAddress == null) {
            if (endAddressFlag == 2) {
                addresses[1] = new Address(endLocation.getLatitude(), endLocation.getLongitude());
            } else {
                addresses[1] = null;
            }
        } else {
            addresses[1] = new Address(endAddress);
            addresses[1].setLocation(endLocation.getLatitude(), endLocation.getLongitude());
        }
        TripTip tripTip = tip != null ? new TripTip(tip.getTitle(), tip.getText()) : null;
        // The id joins the profile's user id and the unchanged start timestamp with an underscore,
        // so it does not shift after applyTimeCorrection.
        String tripId = AppController.getInstance().getComponents().getUserProfile().getUserId() + "_" + getTimestamp();
        // Picks the trip type by the role's ordinal, so TripType must list its values in the same
        // order as UserRole.
        TripType tripType = TripType.values()[role.ordinal()];

        return new TripData(startTimestamp, endTimestamp, distanceInMeters, tripId, events, validLocations, components, addresses, tripTip, tripType,
                manualTrip ? TripMode.MANUAL : TripMode.AUTOMATIC);
    }


    /**
     * Codes 1 to 4, 6 and 7 each map to one SDK event class and anything else gives null.
     * High-speed, call and use events get the speed value in both speed arguments.
     */
    private TripEvent createEvent(DrivingEvent event) {
        if (event.getType() == 1) {
            return new TripEventAcceleration(event.getTimestamp(), event.getSpeed(), event.getMagnitude(), event.getLocation());
        } else if (event.getType() == 2) {
            return new TripEventBraking(event.getTimestamp(), event.getSpeed(), event.getMagnitude(), event.getLocation());
        } else if (event.getType() == 3) {
            return new TripEventCornering(event.getTimestamp(), event.getSpeed(), toEventDirection(event.getSeverity()), event.getLocation());
        } else if (event.getType() == 4) {
            return new TripEventHighSpeed(event.getTimestamp(), event.getSpeed(), event.getSpeed(), event.getDuration(), event.getLocation());
        } else if (event.getType() == 6) {
            return new TripEventPhoneCall(event.getTimestamp(), event.getSpeed(), event.getSpeed(), event.getDuration(), event.getLocation());
        } else if (event.getType() == 7) {
            return new TripEventPhoneUse(event.getTimestamp(), event.getSpeed(), event.getSpeed(), event.getDuration(), event.getLocation());
        }
        return null;
    }

    /**
     * A severity of 101 maps to left and 102 to right; for example 102 matches offsets[1] and
     * returns LUT[2]. Any other value gives unknown.
     */
    private TripEventDirection toEventDirection(int severity) {
        final TripEventDirection[] LUT = {TripEventDirection.TRIP_EVENT_DIRECTION_UNKNOWN, TripEventDirection.TRIP_EVENT_DIRECTION_LEFT, TripEventDirection.TRIP_EVENT_DIRECTION_RIGHT};
        final int[] offsets = {101, 102};
        for (int k = 0; k < offsets.length; k++) {
            if (offsets[k] == severity) {
                return LUT[k + 1];
            }
        }
        return LUT[0];
    }


    /**
     * Wraps the platform address, then calls a hook that does nothing here and receives saveToDb
     * unchanged.
     */
    public void setStartAddress(android.location.Address addressFound, boolean saveToDb) {
        startAddress = new AddressInfo(addressFound);
        onStartAddressSet(saveToDb);
    }

    public void setEndAddress(android.location.Address addressFound, boolean saveToDb) {
        endAddress = new AddressInfo(addressFound);
        onEndAddressSet(saveToDb);
    }

    protected void onStartAddressSet(boolean saveToDb) {
        // nothing at base level
    }

    protected void onEndAddressSet(boolean saveToDb) {
        // nothing at base level
    }

    /**
     * Queues geocoding for the start (true) and end (false) points under the trip timestamp. If
     * either point is null, toLatLng throws; the catch then logs which location was missing and no
     * exception reaches the caller.
     */
    public void fetchAddresses(Context context) {
        try {
            GeoPoint startLocation = selectStartLocation();
            GeocodeQueue.enqueue(timestamp, startLocation.toLatLng(), true);
            GeocodeQueue.enqueue(timestamp, getEndLocation().toLatLng(), false);
        } catch (Exception e) {
            EventLogger.getInstance().logEvent(EventType.debug, "fetchAddresses exception: " + e.getMessage());
            if (selectStartLocation() == null) {
                EventLogger.getInstance().logEvent(EventType.debug, "getStartLocation null");
            }
            if (getEndLocation() == null) {
                EventLogger.getInstance().logEvent(EventType.debug, "getEndLocation null");
            }
            e.printStackTrace();
        }
    }

    /**
     * True only once both start and end addresses have been set.
     */
    public boolean hasAddresses() {
        return startAddress != null && endAddress != null;
    }

    /**
     * Prefers the preferred or stored start point, and otherwise uses the first recorded location.
     * The result may still be null when no locations exist.
     */
    private GeoPoint selectStartLocation() {
        GeoPoint startLocation = getPreferredLocation();
        // the preferred location is used only while the value is non-zero and below the configured threshold
        if (startLocation == null || speed == 0.0f || speed >= AppController.getInstance().getComponents().getTripConfig().getLocationThreshold()) {
            startLocation = getStartLocation();
        }
        return startLocation;
    }

    /**
     * Type 5 and unknown codes give null, which makes toTripData drop those events.
     */
    private TripEventType toEventType(int type) {
        switch (type) {
            case 5:
                return null;
            case 1:
                return TripEventType.EVENT_TYPE_ACCELERATION;
            case 2:
                return TripEventType.EVENT_TYPE_BRAKING;
            case 3:
                return TripEventType.EVENT_TYPE_CORNERING;
            case 4:
                return TripEventType.EVENT_TYPE_HIGH_SPEED;
            case 6:
                return TripEventType.EVENT_TYPE_PHONE_CALL;
            case 7:
                return TripEventType.EVENT_TYPE_PHONE_USE;
            default:
                return null;
        }
    }

    /**
     * Codes 6 and 15 both give other_vehicle, as does any unknown code. Nothing here returns
     * bicycle.
     */
    public static UserRole roleFromCode(int code) {
        switch (code) {
            case 0:
                return UserRole.driver;
            case 1:
                return UserRole.bus;
            case 2:
                return UserRole.train;
            case 3:
                return UserRole.taxi;
            case 4:
                return UserRole.airplain;
            case 5:
                return UserRole.boat;
            case 6:
                return UserRole.other_vehicle;
            case 7:
                return UserRole.passenger;
            case 15:
                return UserRole.other_vehicle;
            default:
                return UserRole.other_vehicle;
        }
    }

    /**
     * Does not exactly reverse roleFromCode: other_vehicle always becomes 15, so code 6 comes back
     * as 15. bicycle falls to the default 15 and reads back as other_vehicle.
     */
    public static int codeFromRole(UserRole role) {
        switch (role) {
            case airplain:
                return 4;
            case boat:
                return 5;
            case bus:
                return 1;
            case driver:
                return 0;
            case other_vehicle:
                return 15;
            case passenger:
                return 7;
            case taxi:
                return 3;
            case train:
                return 2;
            default:
                return 15;
        }
    }

    /**
     * Uses the same mapping as roleFromCode but stores the result in the role field.
     */
    public void setRoleFromCode(int code) {
        switch (code) {
            case 0:
                role = UserRole.driver;
                break;
            case 1:
                role = UserRole.bus;
                break;
            case 2:
                role = UserRole.train;
                break;
            case 3:
                role = UserRole.taxi;
                break;
            case 4:
                role = UserRole.airplain;
                break;
            case 5:
                role = UserRole.boat;
                break;
            case 6:
                role = UserRole.other_vehicle;
                break;
            case 7:
                role = UserRole.passenger;
                break;
            case 15:
            default:
                role = UserRole.other_vehicle;
        }
    }

    public boolean isUploaded() {
        return flagUploaded;
    }

    /**
     * Both setters keep the two upload flags opposite to each other; for example
     * setNotUploaded(true) makes isUploaded return false.
     */
    public void setUploaded(boolean flagUploaded) {
        this.flagUploaded = flagUploaded;
        this.flagNotUploaded = !flagUploaded;
    }

    public void setNotUploaded(boolean flagUNotploaded) {
        this.flagNotUploaded = flagUNotploaded;
        this.flagUploaded = !flagUNotploaded;
    }

    public void setRole(UserRole userRole) {
        this.role = userRole;
    }

    public UserRole getRole() {
        // A null role is reported as driver without changing the field.
        return role == null ? UserRole.driver : role;
    }

    public void setManualTrip(boolean isManual) {
        manualTrip = isManual;
    }

    public void writeJson(JsonWriter writer) {
        // nothing at base level
    }
}
