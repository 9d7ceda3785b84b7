/*
 * Converts between acceleration units using a row of factors for each constant, where the entry at
 * index i is used for the target constant with ordinal i. convertTo picks that entry and wraps it
 * in a Multiplier, and convertToDefault targets CENTIMETERS_PER_SECOND_PER_SECOND.
 */
package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

public enum AccelerationUnit implements BaseUnit<AccelerationUnit> {
    /**
     * Each row needs one entry per constant in declaration order, so adding or reordering
     * constants means editing every row.
     */
    METERS_PER_SECOND_PER_SECOND(new double[]{1, 3.6, 2.2369362921, 100,101.9716213}),
    KILOMETERS_PER_HOUR_PER_SECOND(new double[]{0.27777777778, 1, 0.62137119224,27.777777778,28.32545036111}),
    MILES_PER_HOUR_PER_SECOND(new double[]{0.44704, 1.609344, 1, 44.704,45.58539358502}),
    CENTIMETERS_PER_SECOND_PER_SECOND(new double[]{0.01, 0.036,0.022369362921, 1, 1.019716213}),
    MILLI_G_UNITS(new double[]{0.00980665, 0.0353039,0.0219369, 0.980665, 1}),;

    private double[] conversions;


    AccelerationUnit(double[] conversions){
        this.conversions = conversions;
    }


    @Override
    public UnitConverter convertTo(AccelerationUnit unit) {

        AccelerationUnit[] units = AccelerationUnit.values();
        for(int i = 0; i < units.length; i++){
            if( units[i] == unit ){
                return new Multiplier(conversions[i]);
            }
        }
        throw new IllegalArgumentException("Cannot convert " + this + " to " + unit );
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(CENTIMETERS_PER_SECOND_PER_SECOND).convert(value);
    }
}
