package io.moj.m4m.java.messaging;

import io.moj.m4m.avro.ServerToDeviceAcknowledgmentRecord;
import io.moj.m4m.avro.ServerToDeviceResponseRecord;
import org.apache.avro.SchemaNormalization;
import org.junit.Test;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class EncodingUtilsTest {

    private static byte[] encodeAck(int ack) {
        return EncodingUtils.encode(new ServerToDeviceAcknowledgmentRecord(ack), ServerToDeviceAcknowledgmentRecord.class,
                ServerToDeviceAcknowledgmentRecord.getClassSchema(), null);
    }

    @Test
    public void singleObjectEncodingRoundTrip() throws IOException {
        byte[] bytes = encodeAck(7);
        assertEquals((byte) 0xC3, bytes[0]);
        assertEquals((byte) 0x01, bytes[1]);
        long fingerprint = SchemaNormalization.parsingFingerprint64(ServerToDeviceAcknowledgmentRecord.getClassSchema());
        for (int i = 0; i < 8; i++) {
            assertEquals((byte) (fingerprint >>> (8 * i)), bytes[2 + i]);
        }
        // the same bytes as Avro's own single-object encoder
        ByteBuffer avro = new ServerToDeviceAcknowledgmentRecord(7).toByteBuffer();
        assertArrayEquals(Arrays.copyOfRange(avro.array(), avro.position(), avro.limit()), bytes);

        ServerToDeviceAcknowledgmentRecord back = EncodingUtils.decode(bytes, ServerToDeviceAcknowledgmentRecord.class,
                ServerToDeviceAcknowledgmentRecord.getClassSchema(), null);
        assertEquals(7, (int) back.getACKTYPE());
    }

    @Test
    public void headerIsOptionalButItsFingerprintMustMatch() {
        byte[] bytes = encodeAck(3);
        byte[] bare = Arrays.copyOfRange(bytes, 10, bytes.length);
        assertEquals(3, (int) EncodingUtils.decode(bare, ServerToDeviceAcknowledgmentRecord.class,
                ServerToDeviceAcknowledgmentRecord.getClassSchema(), null).getACKTYPE());
        try {
            EncodingUtils.decode(bytes, ServerToDeviceResponseRecord.class, ServerToDeviceResponseRecord.getClassSchema(), null);
            fail("fingerprint of another schema accepted");
        } catch (RuntimeException expected) {
            assertEquals("Schema fingerprint is invalid: message fingerprint does not match schema fingerprint.", expected.getMessage());
        }
    }
}
