/*
 * Parses a decrypted payload's 7-byte header in the constructor and extracts the body only when
 * asked. The header holds a 2-byte body length, 2-byte message type, serialization format,
 * compression type and a reserved zero byte. Construction rejects formats other than Avro binary,
 * a nonzero reserved byte, a missing compression provider for compressed data, and a declared
 * length that runs past the buffer. getPayloadData later copies exactly the declared number of
 * bytes from the stored start index and decompresses them if needed, caching the result.
 */
package io.moj.m4m.java.packets;

import io.moj.m4m.java.packets.enums.EnumUtils;
import io.moj.m4m.java.packets.enums.M4MCompressionType;
import io.moj.m4m.java.packets.enums.M4MMessageType;
import io.moj.m4m.java.packets.enums.M4MSerializationFormat;

public class M4MIncomingPayload extends M4MPayload {

    /**
     * Length of the body as stored on the wire, which is the compressed length when compression is
     * used, not the length getPayloadData returns.
     */
    private int payloadDataLength;
    private M4MMessageType messageType;
    private M4MSerializationFormat serializationFormat;
    private M4MCompressionType compressionType;
    private byte[] payloadData;
    private IM4MCompressionProvider compressionProvider;
    private int payloadDataStartIndex;


    public M4MIncomingPayload(byte[] payloadDataBuffer, int dataStartIndex, IM4MCompressionProvider compressionProvider) {
        super (payloadDataBuffer);

        BinaryDecoder decoder = new BinaryDecoder(payloadDataBuffer, dataStartIndex);
        ReadPayloadDataLength(decoder);
        ReadMessageType(decoder);
        ReadSerializationFormat(decoder);
        ReadCompressionType(decoder);

        if (this.compressionType != M4MCompressionType.NO_COMPRESSION && compressionProvider == null){
            throw new IllegalArgumentException("compressionProvider is null, but the packet is compressed");
        }
        this.compressionProvider = compressionProvider;

        SkipReservedByte(decoder);

        // Bytes after the declared body are tolerated; only an overrun throws. With a 17-byte
        // buffer and the cursor at 7, 10 bytes remain, so a declared length of 12 throws while 10
        // passes.
        if (payloadDataLength > payloadDataBuffer.length - decoder.getCurrentDecodingIndex()) {
            throw new RuntimeException(String.format("Payload length %d does not fit in packet with length %d", payloadDataLength, payloadDataBuffer.length));
        }

        this.payloadDataStartIndex = decoder.getCurrentDecodingIndex();
    }

    private void ReadCompressionType(BinaryDecoder decoder) {
        int compressionTypeValue = decoder.ReadByte();
        this.compressionType = EnumUtils.getEnumValue(compressionTypeValue, M4MCompressionType.class);
    }

    private void ReadSerializationFormat(BinaryDecoder decoder) {
        int serializationFormatValue = decoder.ReadByte();
        this.serializationFormat = EnumUtils.getEnumValue(serializationFormatValue, M4MSerializationFormat.class);
        if (this.serializationFormat != M4MSerializationFormat.AVRO_BINARY){
            throw new RuntimeException(String.format("Serialization format %s specified by the packet is not a supported serialization format", this.serializationFormat));
        }
    }

    private void ReadMessageType(BinaryDecoder decoder) {
        int messageTypeValue = decoder.ReadUshort();
        this.messageType = EnumUtils.getEnumValue(messageTypeValue, M4MMessageType.class);
    }

    private void ReadPayloadDataLength(BinaryDecoder decoder) {
        this.payloadDataLength = decoder.ReadUshort();
    }

    private void SkipReservedByte(BinaryDecoder decoder) {
        byte reservedByte = decoder.ReadByte();
        if (reservedByte != 0){
            throw new RuntimeException(String.format("Reserved byte at position %d is not set to 0", decoder.getCurrentDecodingIndex() - 1));
        }
    }

    public M4MMessageType getMessageType() {
        return messageType;
    }

    public M4MSerializationFormat getSerializationFormat() {
        return serializationFormat;
    }

    public M4MCompressionType getCompressionType() {
        return compressionType;
    }

    /**
     * Returns the on-wire body length read from the header, which can differ from
     * getPayloadData().length after decompression.
     */
    public int getPayloadLength() {
        return payloadDataLength;
    }

    /**
     * Uses the same double-checked pattern as the packet's getPayload; the buffer, start index and
     * length it reads were all fixed by the constructor.
     */
    public byte[] getPayloadData() {
        if (this.payloadData == null) {
            synchronized (this) {
                if (payloadData == null) {
                    byte[] data = new byte[payloadDataLength];
                    System.arraycopy(this.wireFormatBuffer, payloadDataStartIndex, data, 0, payloadDataLength);
                    if (this.compressionType != M4MCompressionType.NO_COMPRESSION) {
                        data = compressionProvider.decompress(data, compressionType);
                    }
                    this.payloadData = data;
                }
            }
        }
        return this.payloadData;
    }
}
