/*
 * Bundles four LocationFix samples with a random session id made at construction and an optional
 * CrashAlgoData sink. createFix builds a LocationFix from raw values.
 */
package unnamed;

public class SampleRecord {
    public SampleRecord(LocationFix f1, LocationFix f2, LocationFix f3, LocationFix f4) {
        this.sampleA = f1;
        this.sampleB = f2;
        this.sampleC = f3;
        this.sampleD = f4;
        // Each instance gets a new id from SdkUtils.generateRandomCrId, so two records with equal
        // samples still differ in session.
        session = SdkUtils.generateRandomCrId();
    }
    
    public static LocationFix createFix(double latitude, double longitude, double accuracy, double speedMph, long ts) {
        LocationFix f = new LocationFix();
        f.setTimestamp(ts);
        f.setSpeedMph(speedMph);
        // The cast drops the fraction, so 12.9 m becomes 12.
        f.setAccuracyM((int) accuracy);
        f.setLatLong(latitude, longitude);

        return f;
    }

    public LocationFix getSampleC() {
        return sampleC;
    }

    public LocationFix getSampleD() {
        return sampleD;
    }

    public LocationFix getSampleA() {
        return sampleA;
    }

    public LocationFix getSampleB() {
        return sampleB;
    }
    
    public String getSession() {
        return session;
    }

    public CrashAlgoData getSink() {
        return sink;
    }

    public void setSink(CrashAlgoData sink) {
        this.sink = sink;
    }

    /**
     * Null until setSink is called.
     */
    private CrashAlgoData sink;
    
    private LocationFix sampleA;
    private LocationFix sampleB;
    private LocationFix sampleC;
    private LocationFix sampleD;

    private String session;

}
