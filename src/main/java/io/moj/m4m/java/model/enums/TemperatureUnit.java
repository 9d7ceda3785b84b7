package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.UnitConverter;

/**
 * Temperature; the default unit is degrees Celsius. Each constant holds the scale and offset that
 * turn its values into degrees Celsius (celsius = value * scale + offset).
 */
public enum TemperatureUnit implements BaseUnit<TemperatureUnit> {
    DEGREE_CELSIUS(1, 0),
    DEGREE_FAHRENHEIT(5.0 / 9, -160.0 / 9),
    KELVIN(1, -273.15);

    private final double scale;
    private final double offset;

    TemperatureUnit(double scale, double offset) {
        this.scale = scale;
        this.offset = offset;
    }

    @Override
    public UnitConverter convertTo(final TemperatureUnit unit) {
        // Goes through Celsius: 212 °F gives 212 × 5/9 − 160/9 = 100 °C, and 100 °C to KELVIN
        // gives 373.15.
        return value -> (value * scale + offset - unit.offset) / unit.scale;
    }

    @Override
    public double convertToDefault(double value) {
        return convertTo(DEGREE_CELSIUS).convert(value);
    }
}
