/*
 * Stand-in for the vendor client library io.moj.java.sdk (push observer); written from the app's calls.
 */
package io.moj.java.sdk.model.push;

import com.google.gson.annotations.SerializedName;

/** A push observer: the server sends changes of a resource to the transport. */
public class Observer {

    public enum Type {
        @SerializedName("Activity") ACTIVITY,
        @SerializedName("Resource") RESOURCE
    }

    @SerializedName("Key")
    private String key;
    @SerializedName("Type")
    private Type type;
    @SerializedName("Transports")
    private Transport[] transports;
    @SerializedName("Timing")
    private Timing timing;
    @SerializedName("ThrottlePeriod")
    private String throttlePeriod;

    public Observer() {
    }

    public String getKey() {
        return key;
    }

    public Type getType() {
        return type;
    }

    public Transport[] getTransports() {
        return transports;
    }

    public Timing getTiming() {
        return timing;
    }

    public String getThrottlePeriod() {
        return throttlePeriod;
    }

    public static class Builder {
        private final Observer observer = new Observer();

        public Builder(String key) {
            observer.key = key;
        }

        public Builder type(Type type) {
            observer.type = type;
            return this;
        }

        public Builder transport(Transport transport) {
            observer.transports = new Transport[]{transport};
            return this;
        }

        public Builder timing(Timing timing) {
            observer.timing = timing;
            return this;
        }

        /** Minimum time between two pushes, as a time span "d.hh:mm:ss". */
        public Builder throttle(int days, int hours, int minutes, int seconds) {
            observer.throttlePeriod = String.format(java.util.Locale.US, "%d.%02d:%02d:%02d", days, hours, minutes, seconds);
            return this;
        }

        public Observer build() {
            return observer;
        }
    }
}
