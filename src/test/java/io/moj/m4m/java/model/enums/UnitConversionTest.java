package io.moj.m4m.java.model.enums;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UnitConversionTest {

    @Test
    public void convertsToTheFamilyDefault() {
        assertEquals(1609.344, DistanceUnit.MILES.convertToDefault(1), 1e-6);
        assertEquals(0.3048, DistanceUnit.FEET.convertTo(DistanceUnit.METERS).convert(1), 1e-12);
        assertEquals(12500, VoltageUnit.VOLTS.convertToDefault(12.5), 1e-9);
        assertEquals(120, DurationUnit.MINUTES.convertToDefault(2), 1e-9);
    }

    @Test
    public void temperatureConvertsWithOffset() {
        assertEquals(100, TemperatureUnit.DEGREE_FAHRENHEIT.convertToDefault(212), 1e-9);
        assertEquals(-40, TemperatureUnit.DEGREE_CELSIUS.convertTo(TemperatureUnit.DEGREE_FAHRENHEIT).convert(-40), 1e-9);
        assertEquals(0, TemperatureUnit.KELVIN.convertToDefault(273.15), 1e-9);
    }

    @Test
    public void fuelEfficiencyConvertsBetweenReciprocalKinds() {
        assertEquals(20, FuelEfficiencyUnit.LITRES_PER_100_KILOMETERS.convertToDefault(5), 1e-9);
        assertEquals(5, FuelEfficiencyUnit.KILOMETERS_PER_LITRE.convertTo(FuelEfficiencyUnit.LITRES_PER_100_KILOMETERS).convert(20), 1e-9);
        assertEquals(23.5215, FuelEfficiencyUnit.MILES_PER_GALLON.convertTo(FuelEfficiencyUnit.LITRES_PER_100_KILOMETERS).convert(10), 1e-3);
        assertEquals(0, FuelEfficiencyUnit.LITRES_PER_100_KILOMETERS.convertToDefault(0), 0);
    }

    @Test
    public void signalPowerConvertsLogarithmically() {
        assertEquals(-30, SignalStrengthUnit.MILLIWATTS.convertToDefault(0.001), 1e-9);
        assertEquals(1, SignalStrengthUnit.DBM.convertTo(SignalStrengthUnit.MILLIWATTS).convert(0), 1e-12);
        assertEquals(-70, SignalStrengthUnit.DBM.convertToDefault(-70), 0);
    }
}
