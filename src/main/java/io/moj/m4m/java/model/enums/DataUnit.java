/*
 * Converts between MiB, KiB and bytes using factor rows indexed by declaration order, with BYTE as
 * the default unit.
 */
package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

public enum DataUnit implements BaseUnit<DataUnit> {
    MiB(new double[]{1, 1024, 1048576}),
    KiB(new double[]{0.0009765625, 1, 1024}),
    BYTE(new double[]{0.00000095367, 0.0009765625, 1}),;

    private final double[] conversions;

    DataUnit(double[] conversions) {
        this.conversions = conversions;
    }

    @Override
    public UnitConverter convertTo(DataUnit unit) {
        DataUnit[] units = values();
        for(int i = 0; i < units.length; i++){
            if( units[i] == unit ){
                return new Multiplier(conversions[i]);
            }
        }
        throw new IllegalArgumentException("Cannot convert " + this + " to " + unit );
    }

    @Override
    public double convertToDefault(double value) {
        // For MiB this finds BYTE at index 2, so the Multiplier receives 1048576, which is 1024 ×
        // 1024.
        return convertTo(BYTE).convert(value);
    }
}
