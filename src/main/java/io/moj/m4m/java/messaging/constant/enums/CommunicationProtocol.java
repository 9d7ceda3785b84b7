/*
 * Maps vehicle bus protocols to integer codes 1 through 9, and fromValue recovers the constant by
 * scanning values() for a matching code.
 */
package io.moj.m4m.java.messaging.constant.enums;

/**
 * Communication Protocol ENUM
 */
public enum CommunicationProtocol {
    ISO15765_11BIT_500KBAUD(1),
    ISO15765_29BIT_500KBAUD(2),
    ISO15765_11BIT_250KBAUD(3),
    ISO15765_29BIT_250KBAUD(4),
    ISO14230_4_5BAUD_INIT(5),
    ISO14230_4_FAST_INIT(6),
    ISO9141_2(7),
    SAE_J1850_VPW(8),
    SAE_J1850_PWM(9);

    private int value;

    CommunicationProtocol(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the Communication Protocol Enum for the specified value
     *
     * @param value
     * @return CommunicationProtocol
     */
    public static CommunicationProtocol fromValue(int value) {
        for (CommunicationProtocol communicationProtocol : values()) {
            if (communicationProtocol.value == value) {
                return communicationProtocol;
            }
        }
        // Any code outside 1 to 9, including 0, gives null, so callers must handle an unrecognised
        // protocol.
        return null;
    }

}
