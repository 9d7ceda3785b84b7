/*
 * Builds a diagnostic code string from a system letter, two enum digits and two problem-code
 * strings. Each setter stores one part and returns the builder so calls can be chained, and build
 * joins the parts in a fixed order.
 */
package io.moj.m4m.java.messaging.send.dtc;

public class CodeBuilder {

    private SystemType systemType;
    private SpecificationType specificationType;
    private SubSystemType subSystemType;
    private String firstProblemCode;
    private String secondProblemCode;

    public CodeBuilder setSystemType(SystemType systemType) {
        this.systemType = systemType;
        return this;
    }

    public CodeBuilder setSpecificationType(SpecificationType specificationType) {
        this.specificationType = specificationType;
        return this;
    }

    public CodeBuilder setSubSystemType(SubSystemType subSystemType) {
        this.subSystemType = subSystemType;
        return this;
    }

    public CodeBuilder setFirstProblemCode(String firstProblemCode) {
        this.firstProblemCode = firstProblemCode;
        return this;
    }

    public CodeBuilder setSecondProblemCode(String secondProblemCode) {
        this.secondProblemCode = secondProblemCode;
        return this;
    }

    /**
     * If an enum part is unset this throws NullPointerException, while an unset problem code comes
     * out as "null". Because the letter String comes first, the ints are appended as digits, so
     * POWERTRAIN_CODES, GENERAL_CODE, IGNITION_SYSTEM_MISFIRE, "0" and "1" give "P0301".
     */
    public String build(){
        return systemType.getLetter() + specificationType.getValue() + subSystemType.getValue() + firstProblemCode + secondProblemCode;
    }
}
