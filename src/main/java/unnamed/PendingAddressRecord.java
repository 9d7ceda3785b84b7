/*
 * Gson-mapped record of a location sample: start time, coordinate array, stationary flag and a
 * count.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class PendingAddressRecord {
    @SerializedName("count")
    public int count;

    @SerializedName("loc")
    public double[] location;

    @SerializedName("startT")
    public long startTime;

    @SerializedName("is_sta")
    public boolean isStationary;

    /**
     * The count is not set here, so it stays 0 unless Gson fills it from JSON.
     */
    public PendingAddressRecord(long time, double[] location, boolean isStationary) {
        this.startTime = time;

        this.location = location;

        this.isStationary = isStationary;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof PendingAddressRecord) {
            PendingAddressRecord other = (PendingAddressRecord) obj;
            // Equality uses only startTime and isStationary. Two records with the same start time
            // and flag are equal even when their location or count differ.
            result = (other.startTime == startTime) && (other.isStationary == isStationary);
        }

        return result;
    }
}
