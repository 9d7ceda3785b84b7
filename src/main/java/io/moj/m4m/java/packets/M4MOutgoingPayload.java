/*
 * Serializes a body into payload wire format through the static Create factory. The body is
 * compressed first if requested, its resulting length is checked against the 2-byte length field,
 * and a 7-byte header is written ahead of it in the order M4MIncomingPayload reads.
 */
package io.moj.m4m.java.packets;

import io.moj.m4m.java.packets.enums.M4MCompressionType;
import io.moj.m4m.java.packets.enums.M4MMessageType;
import io.moj.m4m.java.packets.enums.M4MSerializationFormat;

public class M4MOutgoingPayload extends M4MPayload {

    private M4MOutgoingPayload(byte[] payloadData) {
        super(payloadData);
    }

    public static M4MOutgoingPayload Create(byte[] payloadData, M4MMessageType messageType, M4MSerializationFormat serializationFormat, IM4MCompressionProvider compressionProvider, M4MCompressionType compressionType) {

        if (payloadData == null)
            throw new IllegalArgumentException("payloadData is null");

        if (compressionType != M4MCompressionType.NO_COMPRESSION) {
            if (compressionType != M4MCompressionType.NO_COMPRESSION && compressionProvider == null)
                throw new IllegalArgumentException("compressionProvider is null, but compression was requested");
            payloadData = compressionProvider.compress(payloadData, compressionType);
        }

        // The check runs after compression because the header records the compressed length, which
        // must fit in 2 bytes.
        if (payloadData.length > 0xFFFF)
            throw new IllegalArgumentException(String.format("payload data is of length %d, which is longer than the maximum allowed length %d. Length was calculated with the following compression setting: %s", payloadData.length, 0xFFFF, compressionType));

        //length(2) + message type(2) + serialization format(1) + compression type(1) + reserved(1)
        int bufferLength = payloadData.length + 7;

        // Sized as the body plus 7 header bytes, so a 100-byte body yields a 107-byte buffer.
        M4MOutgoingPayload result = new M4MOutgoingPayload(new byte[bufferLength]);

        //Create encoder
        BinaryEncoder encoder = new BinaryEncoder(result.wireFormatBuffer, 0);
        encoder.AppendUshort(payloadData.length);
        // AppendUshort throws if the message type's integer value is outside 0..65535.
        encoder.AppendUshort(messageType.getIntegerValue());
        encoder.AppendByte((byte)serializationFormat.getIntegerValue());
        encoder.AppendByte((byte)compressionType.getIntegerValue());
        encoder.AppendByte((byte)0);

        System.arraycopy(payloadData, 0, result.wireFormatBuffer, encoder.getCurrentEncodingIndex(), payloadData.length);

        return result;
    }
}
