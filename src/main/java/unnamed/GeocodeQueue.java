package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.pririvia.v3.model.BaseTripData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Trip start and end points waiting for their address; processQueue looks them up with the
 * platform geocoder and stores each address found in its trip. A point that fails three times is
 * kept with its coordinates only.
 */
public class GeocodeQueue {

    private static final int MAX_TRIES = 3;
    /**
     * Static and only touched under the class lock, shared by every caller.
     */
    private static final List<PendingAddressRecord> queue = new ArrayList<>();

    /** Queues a trip's start (isStart) or end point; the trip is found by its start time. */
    public static synchronized void enqueue(long tripTimestamp, LatLng point, boolean isStart) {
        PendingAddressRecord rec = new PendingAddressRecord(tripTimestamp, new double[]{point.latitude, point.longitude}, isStart);
        // Points already queued, as judged by PendingAddressRecord.equals, are not added twice.
        if (!queue.contains(rec)) {
            queue.add(rec);
        }
    }

    /**
     * Lookups block the calling thread while the class lock is held, so enqueue waits until
     * processing ends.
     */
    public static synchronized void processQueue() {
        Context context = AppController.getInstance().getContext();
        Iterator<PendingAddressRecord> it = queue.iterator();
        while (it.hasNext()) {
            PendingAddressRecord rec = it.next();
            BaseTripData trip = AppController.getInstance().getComponents().getTripStorage().load(rec.startTime, BaseTripData.class);
            // A trip that no longer loads is dropped without a lookup.
            if (trip == null) {
                it.remove();
                continue;
            }
            Address address = reverseGeocode(new LatLng(rec.location[0], rec.location[1]), context);
            // Counts the attempt whether or not an address was found.
            rec.count++;
            if (address != null) {
                // isStationary selects the start point, the other case the end point.
                if (rec.isStationary) {
                    trip.setStartAddress(address, true);
                } else {
                    trip.setEndAddress(address, true);
                }
                it.remove();
            } else if (rec.count >= MAX_TRIES) {
                if (rec.isStationary) {
                    trip.markStartAddress();
                } else {
                    trip.markEndAddress();
                }
                AppController.getInstance().getComponents().getTripStorage().save(trip, false);
                it.remove();
            }
        }
    }

    /** The first address the platform geocoder gives for the point, or null. */
    public static Address reverseGeocode(LatLng point, Context context) {
        // Without a geocoder backend every point fails, so each point is dropped after three
        // calls.
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(point.latitude, point.longitude, 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
