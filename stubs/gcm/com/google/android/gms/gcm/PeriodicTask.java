// Stand-in for com.google.android.gms.gcm.PeriodicTask (Play services GCM network manager, not
// served; see README, "Stand-ins"): a task run every period seconds, within a flex window.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    private final long period;
    private final long flex;

    PeriodicTask(Builder builder) {
        super(builder);
        if (builder.period <= 0) throw new IllegalArgumentException("period must be positive");
        period = builder.period;
        flex = builder.flex < 0 ? period / 10 : Math.min(builder.flex, period);
    }

    /** Seconds between runs. */
    public long getPeriod() {
        return period;
    }

    /** Seconds before the end of a period within which the task may run. */
    public long getFlex() {
        return flex;
    }

    public static class Builder extends Task.Builder<Builder> {
        long period = -1;
        long flex = -1;

        public Builder setPeriod(long seconds) {
            period = seconds;
            return this;
        }

        public Builder setFlex(long seconds) {
            flex = seconds;
            return this;
        }

        @Override
        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
