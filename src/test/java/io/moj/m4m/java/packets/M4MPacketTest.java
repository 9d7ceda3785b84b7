package io.moj.m4m.java.packets;

import io.moj.m4m.java.packets.enums.M4MCompressionType;
import io.moj.m4m.java.packets.enums.M4MDeviceIdType;
import io.moj.m4m.java.packets.enums.M4MEncryptionType;
import io.moj.m4m.java.packets.enums.M4MMessageType;
import io.moj.m4m.java.packets.enums.M4MSerializationFormat;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class M4MPacketTest {

    private static final byte[] DATA = {10, 20, 30};

    /** Reverses the bytes: enough to show that a provider's output is what goes on the wire. */
    private static byte[] reverse(byte[] in) {
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = in[in.length - 1 - i];
        }
        return out;
    }

    private static final IM4MEncryptionProvider ENCRYPTION = new IM4MEncryptionProvider() {
        public byte[] encrypt(byte[] data, M4MEncryptionType type) { return reverse(data); }
        public byte[] decrypt(byte[] data, M4MEncryptionType type) { return reverse(data); }
    };

    private static final IM4MCompressionProvider COMPRESSION = new IM4MCompressionProvider() {
        public byte[] compress(byte[] data, M4MCompressionType type) { return reverse(data); }
        public byte[] decompress(byte[] data, M4MCompressionType type) { return reverse(data); }
    };

    private static byte[] plainPacket(long sequence) {
        M4MOutgoingPayload payload = M4MOutgoingPayload.Create(DATA, M4MMessageType.DEVICE_TO_SERVER_EVENT,
                M4MSerializationFormat.AVRO_BINARY, null, M4MCompressionType.NO_COMPRESSION);
        return M4MOutgoingPacket.Create(payload, null, M4MEncryptionType.NONE, sequence, false, null, null)
                .getWireFormatPacket();
    }

    @Test
    public void framesPayloadAndPacketHeaders() {
        byte[] expected = {
                0, 0, 0, 23,          // total length
                1, 0,                 // protocol version 0x0100
                0,                    // flags: no device id
                0, 0,                 // encryption NONE, reserved
                0, 0, 1, 2,           // sequence number 258
                0, 3,                 // data length
                1, 1,                 // message type 0x0101
                1, 0, 0,              // AVRO_BINARY, NO_COMPRESSION, reserved
                10, 20, 30};
        assertArrayEquals(expected, plainPacket(258));
    }

    @Test
    public void parsesPacketWithDeviceId() {
        M4MOutgoingPayload payload = M4MOutgoingPayload.Create(DATA, M4MMessageType.DEVICE_TO_SERVER_REPORT,
                M4MSerializationFormat.AVRO_BINARY, null, M4MCompressionType.NO_COMPRESSION);
        byte[] wire = M4MOutgoingPacket.Create(payload, null, M4MEncryptionType.NONE, 4000000000L, true,
                M4MDeviceIdType.SERIAL_NUMBER, "SN-42").getWireFormatPacket();

        M4MIncomingPacket packet = new M4MIncomingPacket(wire, null, null);
        assertEquals(0x0100, packet.getProtocolVersion());
        assertEquals(M4MDeviceIdType.SERIAL_NUMBER, packet.getDeviceIdType());
        assertEquals("SN-42", packet.getDeviceId());
        assertEquals(4000000000L, packet.getSequenceNumber());
        assertEquals(M4MMessageType.DEVICE_TO_SERVER_REPORT, packet.getPayload().getMessageType());
        assertEquals(3, packet.getPayload().getPayloadLength());
        assertArrayEquals(DATA, packet.getPayload().getPayloadData());
    }

    @Test
    public void providersTransformOnTheWayOutAndBack() {
        M4MOutgoingPayload payload = M4MOutgoingPayload.Create(DATA, M4MMessageType.DEVICE_TO_SERVER_EVENT,
                M4MSerializationFormat.AVRO_BINARY, COMPRESSION, M4MCompressionType.DEFLATE);
        byte[] wire = M4MOutgoingPacket.Create(payload, ENCRYPTION, M4MEncryptionType.AES256_CBC_WITH_PKCS7,
                1, false, null, null).getWireFormatPacket();

        M4MIncomingPacket packet = new M4MIncomingPacket(wire, ENCRYPTION, COMPRESSION);
        assertEquals(M4MEncryptionType.AES256_CBC_WITH_PKCS7, packet.getEncryptionType());
        assertEquals(M4MCompressionType.DEFLATE, packet.getPayload().getCompressionType());
        assertArrayEquals(DATA, packet.getPayload().getPayloadData());

        expectFailure(() -> new M4MIncomingPacket(wire, null, COMPRESSION));
        expectFailure(() -> new M4MIncomingPacket(wire, ENCRYPTION, null).getPayload());
        expectFailure(() -> M4MOutgoingPacket.Create(payload, null, M4MEncryptionType.AES256_CBC_WITH_PKCS7, 1, false, null, null));
        expectFailure(() -> M4MOutgoingPayload.Create(DATA, M4MMessageType.DEVICE_TO_SERVER_EVENT,
                M4MSerializationFormat.AVRO_BINARY, null, M4MCompressionType.DEFLATE));
    }

    @Test
    public void rejectsMalformedHeadersAndArguments() {
        int[][] damage = {
                {3, 24},   // length does not match the array
                {5, 1},    // version 0x0101
                {6, 2},    // unknown flag bit
                {8, 1},    // packet reserved byte
                {17, 0},   // JSON serialization
                {19, 1},   // payload reserved byte
                {14, 4}};  // data length beyond the packet
        for (int[] d : damage) {
            byte[] wire = plainPacket(1);
            wire[d[0]] = (byte) d[1];
            expectFailure(() -> new M4MIncomingPacket(wire, null, null).getPayload());
        }
        M4MOutgoingPayload payload = M4MOutgoingPayload.Create(DATA, M4MMessageType.DEVICE_TO_SERVER_EVENT,
                M4MSerializationFormat.AVRO_BINARY, null, M4MCompressionType.NO_COMPRESSION);
        expectFailure(() -> M4MOutgoingPacket.Create(payload, null, M4MEncryptionType.NONE, 1, true, M4MDeviceIdType.IMEI, null));
        expectFailure(() -> M4MOutgoingPacket.Create(payload, null, M4MEncryptionType.NONE, 1, false, null, "id"));
        expectFailure(() -> M4MOutgoingPayload.Create(new byte[70000], M4MMessageType.DEVICE_TO_SERVER_EVENT,
                M4MSerializationFormat.AVRO_BINARY, null, M4MCompressionType.NO_COMPRESSION));
    }

    static void expectFailure(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException expected) {
            return;
        }
        fail("no exception");
    }
}
