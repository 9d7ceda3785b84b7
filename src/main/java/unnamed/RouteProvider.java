package unnamed;

/**
 * Only API_GOOGLE selects Google in DirectionsTask; every other value goes through the OSRM URL
 * there.
 */
public enum RouteProvider  {
    STRAIGHT,
    API_GOOGLE,
    API_OSM,
    NONE
}
