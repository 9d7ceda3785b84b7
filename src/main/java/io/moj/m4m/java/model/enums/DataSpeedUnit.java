package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.Multiplier;
import io.moj.m4m.java.math.UnitConverter;

/**
 * Data rate; the default unit is bytes per second (as DataUnit's is bytes). Each constant holds its size in the default unit.
 */
public enum DataSpeedUnit implements BaseUnit<DataSpeedUnit> {
    BYTES_PER_SECOND(1),
    KIB_PER_SECOND(1024),
    MIB_PER_SECOND(1048576),
    /**
     * Bits are divided by 8: 1 kbit/s is 1000 / 8 = 125 bytes/s, while KiB and MiB use powers of
     * 1024.
     */
    KILOBITS_PER_SECOND(125),
    MEGABITS_PER_SECOND(125000);

    private final double inDefault;

    DataSpeedUnit(double inDefault) {
        this.inDefault = inDefault;
    }

    @Override
    public UnitConverter convertTo(DataSpeedUnit unit) {
        return new Multiplier(inDefault / unit.inDefault);
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(BYTES_PER_SECOND).convert(value);
    }
}
