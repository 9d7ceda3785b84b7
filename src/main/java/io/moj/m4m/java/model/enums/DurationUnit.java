/*
 * Converts between time units from weeks down to milliseconds, with one factor row per constant
 * indexed by the target's ordinal and SECONDS as the default unit.
 */
package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

public enum DurationUnit implements BaseUnit<DurationUnit> {
    /**
     * Rows list factors toward WEEKS, DAYS, HOURS, MINUTES, SECONDS and MILLISECONDS in that
     * order; entries such as 0.142857 for DAYS to WEEKS are decimal approximations, here of 1/7.
     */
    WEEKS(new double[]{1, 7, 168, 10080, 604800, 604800000}),
    DAYS(new double[]{0.142857, 1, 24, 1440, 86400, 86400000}),
    HOURS(new double[]{0.005952, 0.041667, 1, 60, 3600, 3600000}),
    MINUTES(new double[]{0.0000992063492063, 0.0006944444444444,0.0166666666666667, 1, 60, 60000}),
    SECONDS(new double[]{0.0000016534391534, 0.0000115740740741, 0.0002777777777778, 0.0166666666666667, 1, 1000}),
    MILLISECONDS(new double[]{0.0000000016534392, 0.0000000115740741, 0.0000002777777778, 0.0000166666666667,0.001, 1})
    ;

    private final double[] conversions;

    DurationUnit(double[] conversions) {
        this.conversions = conversions;
    }

    @Override
    public UnitConverter convertTo(DurationUnit unit) {
        DurationUnit[] units = values();
        for(int i = 0; i < units.length; i++){
            if( units[i] == unit ){
                return new Multiplier(conversions[i]);
            }
        }
        throw new IllegalArgumentException("Cannot convert " + this + " to " + unit );    }

    @Override
    public double convertToDefault(double value) {
        // HOURS.convertToDefault finds SECONDS at index 4 and uses the factor 3600.
        return convertTo(SECONDS).convert(value);
    }
}
