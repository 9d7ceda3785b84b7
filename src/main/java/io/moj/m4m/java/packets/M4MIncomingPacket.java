/*
 * Parses a received packet's header eagerly in the constructor and defers payload decryption until
 * the payload is first requested. The header is read strictly in wire order: a 4-byte total
 * length, 2-byte protocol version, flags byte, optional device id type and length-prefixed id,
 * encryption type, reserved zero byte and 4-byte sequence number. Each Read step validates as it
 * goes and throws on a mismatch, and the cursor position after the sequence number is stored as
 * the start of the payload bytes. getPayload then decrypts with the stored provider and hands the
 * result to M4MIncomingPayload.
 */
package io.moj.m4m.java.packets;

import io.moj.m4m.java.packets.enums.EnumUtils;
import io.moj.m4m.java.packets.enums.M4MDeviceIdType;
import io.moj.m4m.java.packets.enums.M4MEncryptionType;

public class M4MIncomingPacket extends M4MPacket {


    private int protocolVersion;
    private M4MDeviceIdType deviceIdType;
    private String deviceId;
    private M4MEncryptionType encryptionType;
    private long sequenceNumber;
    private M4MIncomingPayload payload;
    private IM4MEncryptionProvider encryptionProvider;
    private IM4MCompressionProvider compressionProvider;
    /**
     * Offset just past the header where payload bytes start; it shifts depending on whether the
     * device id fields were present.
     */
    private int payloadStartIndex;

    public M4MIncomingPacket(byte[] srcBytes, IM4MEncryptionProvider encryptionProvider, IM4MCompressionProvider compressionProvider) {
        super(srcBytes);

        BinaryDecoder decoder = new BinaryDecoder(srcBytes, 0);
        ReadMessageLength(decoder);
        ReadProtocolVersion(decoder);
        boolean isDeviceIdSet = ReadHeaderFlags(decoder);

        if (isDeviceIdSet) {
            ReadDeviceIdTypeAndId(decoder);
        }
        ReadEncryptionType(decoder);

        // Checked here, before any payload work, so a missing provider fails at construction
        // rather than inside getPayload.
        if (this.encryptionType != M4MEncryptionType.NONE && encryptionProvider == null){
            throw new IllegalArgumentException("encryptionProvider is null, but the packet is encrypted");
        }
        this.encryptionProvider = encryptionProvider;
        this.compressionProvider = compressionProvider;

        SkipReservedByte(decoder);
        ReadSequenceNumber(decoder);
        this.payloadStartIndex = decoder.getCurrentDecodingIndex();
    }

    private void ReadSequenceNumber(BinaryDecoder decoder) {
        this.sequenceNumber = decoder.ReadUint();
    }

    private void SkipReservedByte(BinaryDecoder decoder) {
        byte reservedByte = decoder.ReadByte();
        if (reservedByte != 0){
            throw new RuntimeException(String.format("Reserved byte at position %d is not set to 0", decoder.getCurrentDecodingIndex() - 1));
        }
    }

    private void ReadEncryptionType(BinaryDecoder decoder) {
        int encryptionTypeValue = decoder.ReadByte();
        this.encryptionType = EnumUtils.getEnumValue(encryptionTypeValue, M4MEncryptionType.class);
    }

    private void ReadDeviceIdTypeAndId(BinaryDecoder decoder) {
        int deviceIdTypeValue = decoder.ReadByte();
        this.deviceIdType = EnumUtils.getEnumValue(deviceIdTypeValue, M4MDeviceIdType.class);

        this.deviceId = decoder.ReadAsciiStringWithByteLength();
    }

    /**
     * Only bit 0 (device id present) may be set; the byte is sign-extended to int before masking,
     * so 0x01 passes while 0x03 or 0x81 throws.
     */
    private boolean ReadHeaderFlags(BinaryDecoder decoder) {
        byte headerFlags = decoder.ReadByte();
        boolean isDeviceIdSet = (headerFlags & 0x00000001) != 0;
        if ((headerFlags & 0xFFFFFFFE) != 0){
            throw new RuntimeException(String.format("Header flags %d contains unexpected set bits", headerFlags));
        }
        return isDeviceIdSet;
    }

    /**
     * The declared length must equal the whole received array, header included, so truncated or
     * padded buffers are rejected.
     */
    private void ReadMessageLength(BinaryDecoder decoder) {
        long messageLength = decoder.ReadUint();
        if (messageLength != this.wireFormatPacket.length){
            throw new RuntimeException(String.format("Packet length %d does not match length %d specified in header", this.wireFormatPacket.length, messageLength));
        }

    }

    /**
     * Only the exact version written by outgoing packets, 0x0100, is accepted.
     */
    private void ReadProtocolVersion(BinaryDecoder decoder) {
        this.protocolVersion = decoder.ReadUshort();
        if (protocolVersion != CurrentProtocolVersion){
            throw new RuntimeException(String.format("Protocol version %d is not supported", this.protocolVersion));
        }
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public M4MDeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public M4MEncryptionType getEncryptionType() {
        return encryptionType;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Double-checked lazy initialisation: the bytes after the header are copied out, decrypted
     * when the packet is encrypted, and parsed as a payload starting at offset 0 of the resulting
     * array; later calls return the same object.
     */
    public M4MIncomingPayload getPayload() {
        if (payload == null) {
            synchronized (this) {
                if (payload == null) {
                    //decrypt the incoming payload
                    byte[] payloadData = new byte[this.wireFormatPacket.length - payloadStartIndex];
                    System.arraycopy(this.wireFormatPacket, payloadStartIndex, payloadData, 0, payloadData.length);
                    if (encryptionType != M4MEncryptionType.NONE) {
                        payloadData = encryptionProvider.decrypt(payloadData, encryptionType);
                    }

                    this.payload = new M4MIncomingPayload(payloadData, 0, compressionProvider);
                }
            }
        }
        return payload;
    }
}
