package io.moj.m4m.java.messaging.send.dtc;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CodeBuilderTest {

    @Test
    public void buildsObdTroubleCode() {
        String code = new CodeBuilder()
                .setSystemType(SystemType.POWERTRAIN_CODES)
                .setSpecificationType(SpecificationType.GENERAL_CODE)
                .setSubSystemType(SubSystemType.TRANSMISSION)
                .setFirstProblemCode("1")
                .setSecondProblemCode("2")
                .build();
        assertEquals("P0712", code);
    }
}
