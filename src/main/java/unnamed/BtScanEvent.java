package unnamed;

/**
 * Names of the Bluetooth scan events recorded around a trip.
 */
public class BtScanEvent {

    public enum TripKind {
        trip
    }

    public enum ConnectionEvent {
        start, end
    }
}
