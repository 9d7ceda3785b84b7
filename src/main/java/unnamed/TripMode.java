package unnamed;

/** How a trip was started. */
public enum TripMode {
    /**
     * Renaming a constant changes its name() and valueOf() text.
     */
    MANUAL, AUTOMATIC
}
