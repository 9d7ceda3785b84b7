/*
 * Maps each acknowledgment outcome to an integer code. fromValue turns a received code back into
 * its constant by scanning values() in order. An unknown code yields null rather than an
 * exception, so callers must check the result before using it.
 */
package io.moj.m4m.java.messaging.constant.enums;

/**
 * Acknowledgment Type ENUM
 */
public enum AcknowledgmentType {
    SUCCESS(0),
    AUTHENTICATION_CODE_FAILED(1),
    INVALID_DEVICE_ID(2),
    PROTOCOL_VERSION_NOT_SUPPORTED(3),
    ENCRYPTION_PROBLEM(4),
    SEQUENCE_NUMBER_ERROR(5),
    GENERIC_PARSING_ERROR(6),
    MESSAGE_NOT_SUPPORTED(7),
    OPERATION_NOT_SUPPORTED(8),
    SERIALIZATION_NOT_SUPPORTED(9),
    SERIALIZATION_FAILURE(10),
    COMPRESSION_NOT_SUPPORTED(11),
    DECOMPRESSION_FAILURE(12),
    PAYLOAD_GENERIC_HEADER_PARSING_ERROR(13),
    SCHEMA_STRUCTURE_PARSING_FAILED(14),
    MANDATORY_VALUES_MISSING(15),
    VALUE_NULL(16),
    VALUE_INVALID_FORMAT(17),
    VALUE_OUT_RANGE(18),
    PAYLOAD_GENERIC_FAILURE(19),
    /**
     * GENERIC_FAILURE jumps to 255 after the contiguous run 0 to 19, so codes 20 through 254 match
     * no constant and fromValue returns null for them.
     */
    GENERIC_FAILURE(255);

    private int value;

    AcknowledgmentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns the Acknowledgment Type Enum for the specified value
     *
     * @param value
     * @return AcknowledgmentType
     */
    public static AcknowledgmentType fromValue(int value) {
        for (AcknowledgmentType acknowledgmentType : values()) {
            if (value == acknowledgmentType.getValue()) {
                return acknowledgmentType;
            }
        }
        return null;
    }

}
