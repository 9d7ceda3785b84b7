/*
 * Converts between accelerometer reading units with one factor row per constant, choosing the
 * factor whose index matches the target's position in values(); convertToDefault targets
 * CM_PER_SECOND_PER_SECOND.
 */
package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

public enum AccelerometerUnit implements BaseUnit<AccelerometerUnit> {
    MILLI_G_UNITS(new double[]{1, 0.001, 0.00980665, 0.00980665, 0.980665}),
    G_UNITS(new double[]{1000, 1, 9.80665, 9.80665, 980.665}),
    NEWTONS_PER_KILOGRAM(new double[]{101.9716213, 0.1019716213, 1, 1, 100}),
    METERS_PER_SECOND_PER_SECOND(new double[]{101.9716213, 0.1019716213, 1, 1, 100}),
    CM_PER_SECOND_PER_SECOND(new double[]{1.019716213, 0.001019716213, 0.01, 0.01, 1}),;

    private double[] conversions;


    AccelerometerUnit(double[] conversions){
        this.conversions = conversions;
    }


    @Override
    public UnitConverter convertTo(AccelerometerUnit unit) {

        AccelerometerUnit[] units = values();
        for(int i = 0; i < units.length; i++){
            if( units[i] == unit ){
                return new Multiplier(conversions[i]);
            }
        }
        throw new IllegalArgumentException("Cannot convert " + this + " to " + unit );
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(CM_PER_SECOND_PER_SECOND).convert(value);
    }
}
