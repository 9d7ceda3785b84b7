/*
 * Converts between miles per hour, kilometres per hour and centimetres per second. It takes the
 * factor at the target's ordinal from this constant's three-entry row, and CENTIMETER_PER_SECOND
 * is the default unit.
 */
package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

public enum SpeedUnit implements BaseUnit<SpeedUnit> {
    MILES_PER_HOUR(new double[]{1, 1.60934, 44.704}),
    KILOMETERS_PER_HOUR(new double[]{0.621371, 1, 27.777778}),
    CENTIMETER_PER_SECOND(new double[]{0.022369363, 0.036, 1});

    private double[] conversions;

    SpeedUnit(double[] conversions){
        this.conversions = conversions;
    }


    @Override
    public UnitConverter convertTo(SpeedUnit unit) {

        SpeedUnit[] units = values();
        for(int i = 0; i < units.length; i++){
            if( units[i] == unit ){
                return new Multiplier(conversions[i]);
            }
        }
        throw new IllegalArgumentException("Cannot convert " + this + " to " + unit );
    }

    @Override
    public double convertToDefault(double value) {
        // KILOMETERS_PER_HOUR.convertToDefault selects index 2 and passes 27.777778 to the
        // Multiplier.
        return convertTo(CENTIMETER_PER_SECOND).convert(value);
    }
}
