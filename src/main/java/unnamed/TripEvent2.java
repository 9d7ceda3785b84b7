package unnamed;

/**
 * Names of the Bluetooth scan events recorded around a trip.
 */
public class TripEvent2 {

    /**
     * Lowercase constants, so name() gives the event text as written.
     */
    public enum TripKind {
        trip
    }

    public enum ConnectionEvent {
        start, end
    }
}
