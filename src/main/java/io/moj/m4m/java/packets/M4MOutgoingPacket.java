/*
 * Builds the wire bytes of a packet around an already serialized payload through the static Create
 * factory, since the constructor is private. Create validates its arguments, sizes the header,
 * encrypts the payload buffer when requested, then writes the header fields in the order
 * M4MIncomingPacket reads them and appends the ciphertext.
 */
package io.moj.m4m.java.packets;

import io.moj.m4m.java.packets.enums.M4MDeviceIdType;
import io.moj.m4m.java.packets.enums.M4MEncryptionType;

public class M4MOutgoingPacket extends M4MPacket {

    private M4MOutgoingPacket(byte[] packetBuffer) {
        super(packetBuffer);
    }

    public static M4MOutgoingPacket Create(M4MPayload payload, IM4MEncryptionProvider encryptionProvider, M4MEncryptionType encryptionType, long sequenceNumber, boolean isDeviceIdSet, M4MDeviceIdType deviceIdType, String deviceId) {

        if (payload == null)
            throw new IllegalArgumentException("payload is null");

        if (payload.wireFormatBuffer == null)
            throw new IllegalArgumentException("payload.wireFormatBuffer is null");

        if (isDeviceIdSet && deviceId == null)
            throw new IllegalArgumentException("deviceId is null");

        if (!isDeviceIdSet && deviceId != null)
            throw new IllegalArgumentException("deviceId is not null");

        //length(4) + version(2) + flags(1) + encryption type(1) + reserved(1) + sequence number(4)
        int headerLength = 13;
        // A device id of "abc" adds 5 bytes, giving an 18-byte header.
        if (isDeviceIdSet){
            //device id type(1) + string length byte(1) + string
            headerLength += deviceId.length() + 2;

        }

        byte[] cipherText;
        if (encryptionType == M4MEncryptionType.NONE)
            cipherText = payload.wireFormatBuffer;
        else {
            if (encryptionProvider == null)
                throw new IllegalArgumentException("Encryption provider is null");
            cipherText = encryptionProvider.encrypt(payload.wireFormatBuffer, encryptionType);
        }

        // Guards the int sum below: keeping headerLength plus the ciphertext within
        // Integer.MAX_VALUE minus 8 means packetLength cannot overflow.
        if (cipherText.length > Integer.MAX_VALUE -8 - headerLength)
            throw new IllegalArgumentException(String.format("payload is of length %d, after encryption if applicable, which makes the total packet length longer than the maximum possible length %d. Encryption type: %s", cipherText.length, (Integer.MAX_VALUE -8), encryptionType));

        int packetLength = headerLength + cipherText.length;

        M4MOutgoingPacket result = new M4MOutgoingPacket(new byte[packetLength]);

        //Create encoder
        BinaryEncoder encoder = new BinaryEncoder(result.wireFormatPacket, 0);
        // The length written covers the whole packet, header included, matching the check in
        // M4MIncomingPacket.ReadMessageLength.
        encoder.AppendUint(packetLength);
        encoder.AppendUshort(CurrentProtocolVersion);
        // Flag bit 0 signals the optional device id fields that follow.
        encoder.AppendByte((isDeviceIdSet)? (byte)1 : (byte)0);
        if (isDeviceIdSet) {
            encoder.AppendByte((byte)deviceIdType.getIntegerValue());
            encoder.AppendStringWithByteLength(deviceId);
        }
        encoder.AppendByte((byte)encryptionType.getIntegerValue());
        // The reserved byte must be zero; the incoming parser throws otherwise.
        encoder.AppendByte((byte)0);
        encoder.AppendUint(sequenceNumber);

        // The ciphertext is placed right after the sequence number, filling the bytes left after
        // the header.
        System.arraycopy(cipherText, 0, result.wireFormatPacket, encoder.getCurrentEncodingIndex(), cipherText.length);

        return result;
    }
}
