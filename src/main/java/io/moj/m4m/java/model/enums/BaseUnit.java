/*
 * Implemented by the unit enums: convertTo returns a converter, and convertToDefault returns a
 * converted value.
 */
package io.moj.m4m.java.model.enums;

import io.moj.m4m.java.math.UnitConverter;

public interface BaseUnit<T> {

    UnitConverter convertTo(T unit);

    double convertToDefault(double value);
}
