/*
 * Adds and checks a ten-byte header on Avro binary bodies. AddFingerprint prepends two marker
 * bytes and an 8-byte schema fingerprint. ValidateFingerprint recomputes that fingerprint from the
 * caller's schema, throws on a mismatch, and returns the body alone. Input without the marker
 * passes through unchanged.
 */
package io.moj.m4m.avro.schemas;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.apache.avro.Schema;
import org.apache.avro.SchemaNormalization;

public class AvroFingerprint {

    /**
     * Marker that starts every header; all offsets and length checks below are sized from this
     * array.
     */
    private static byte[] AVRO_SINGLE_OBJECT_HEADER = new byte[] { (byte)0xc3, (byte)0x01 };

    public static byte[] AddFingerprint(byte[] data, Schema schema)
    {
        byte[] header = GenerateSingleObjectHeader(schema);
        byte[] combined = new byte[header.length + data.length];
        System.arraycopy(header, 0, combined, 0, header.length);
        System.arraycopy(data, 0, combined, header.length, data.length);
        return combined;
    }

    public static byte[] ValidateFingerprint(byte[] data, Schema schema)
    {
        if (ContainsSingleObjectHeader(data)) {
            byte[] schemaFingerprint = GenerateFingerprint(schema);
            int endOfFingerprint = AVRO_SINGLE_OBJECT_HEADER.length + schemaFingerprint.length;
            // A marker followed by fewer than eight fingerprint bytes fails here.
            if (data.length < endOfFingerprint) {
                throw new RuntimeException("Schema fingerprint is invalid: fingerprint does not meet length requirements.");
            }
            for (int i = 0; i < schemaFingerprint.length; i++) {
                if (schemaFingerprint[i] != data[AVRO_SINGLE_OBJECT_HEADER.length + i]) {
                    throw new RuntimeException("Schema fingerprint is invalid: message fingerprint does not match schema fingerprint.");
                }
            }

            // The body starts at offset 10, so a 12-byte message returns its last 2 bytes.
            return Arrays.copyOfRange(data, endOfFingerprint, data.length);
        } else {
            return data;
        }
    }

    private static boolean ContainsSingleObjectHeader(byte[] data)
    {
        // Needs at least three bytes, so a message holding only the two marker bytes is returned
        // unchanged.
        return data.length > 2 && (data[0] == AVRO_SINGLE_OBJECT_HEADER[0] && data[1] == AVRO_SINGLE_OBJECT_HEADER[1]);
    }

    private static byte[] GenerateFingerprint(Schema schema)
    {
        long fingerprint = SchemaNormalization.parsingFingerprint64(schema);
        ByteBuffer fingerprintBuffer = ByteBuffer.allocate(Long.BYTES);
        // The fingerprint is stored least significant byte first, and array() returns all eight
        // bytes despite the later order change and rewind.
        fingerprintBuffer.order(ByteOrder.LITTLE_ENDIAN);
        fingerprintBuffer.putLong(fingerprint);
        fingerprintBuffer.order(ByteOrder.BIG_ENDIAN);
        fingerprintBuffer.rewind();
        return fingerprintBuffer.array();
    }

    private static byte[] GenerateSingleObjectHeader(Schema schema)
    {
        byte[] fingerprint = GenerateFingerprint(schema);
        byte[] header = new byte[AVRO_SINGLE_OBJECT_HEADER.length + fingerprint.length];
        System.arraycopy(AVRO_SINGLE_OBJECT_HEADER, 0, header, 0, AVRO_SINGLE_OBJECT_HEADER.length);
        System.arraycopy(fingerprint, 0, header, AVRO_SINGLE_OBJECT_HEADER.length, fingerprint.length);
        return header;
    }
}
