/*
 * Lists command parameter keys as strings identical to the constant names. fromValue scans
 * values() and compares with equals, so matching is exact and case-sensitive. An unknown key
 * returns null, and a null argument throws NullPointerException because value is the receiver of
 * equals.
 */
package io.moj.m4m.java.messaging.constant.enums;

/**
 * Command Parameter Type ENUM
 */
public enum CommandParameterType {
    PROFILE_NAME("PROFILE_NAME"),
    STATUS("STATUS"),
    DEV_FOTA_SERVER_ADDR("DEV_FOTA_SERVER_ADDR"),
    SMS_MESSAGE("SMS_MESSAGE"),
    SMS_DEST_PHONE("SMS_DEST_PHONE"),
    BOOTSTRAP_SRV_URI("BOOTSTRAP_SRV_URI"),
    BOOTSTRAP_CERT("BOOTSTRAP_CERT"),
    BOOTSTRAP_SECRET("BOOTSTRAP_SECRET"),
    // Compact parameters
    DURATION("DURATION"),
    COLOR("COLOR"),
    MODE("MODE");

    private final String type;

    CommandParameterType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the Command Parameter Type Enum for the specified value
     *
     * @param value
     * @return CommandParameterType
     */
    public static CommandParameterType fromValue(String value) {
        for (CommandParameterType commandParameterType : values()) {
            if (value.equals(commandParameterType.getType())) {
                return commandParameterType;
            }
        }
        return null;
    }
}
