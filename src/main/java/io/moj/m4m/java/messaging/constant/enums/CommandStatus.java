package io.moj.m4m.java.messaging.constant.enums;

/**
 * Command Status ENUM
 */
public enum CommandStatus {
    /**
     * Codes start at 1, not 0, and jump from 7 to 255; zero is not a valid status and resolves to
     * null.
     */
    SUCCESS(1),
    MISSING_PARAMETERS(2),
    INVALID_PARAMETERS_SUPPLIED(3),
    INVALID_PARAMETERS_FORMAT(4),
    PARAMETER_OUT_OF_RANGE(5),
    COMMAND_IS_NOT_SUPPORTED(6),
    COMMAND_IS_NOT_POSSIBLE(7),
    FAILED(255);

    private int value;

    CommandStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the Command Status Enum for the specified value
     *
     * @param value
     * @return CommandStatus
     */
    public static CommandStatus fromValue(int value) {
        // Only the eight listed codes match; every other number falls through.
        for (CommandStatus commandStatus : values()) {
            if (value == commandStatus.getValue()) {
                return commandStatus;
            }
        }
        return null;
    }
}
