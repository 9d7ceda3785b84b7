package io.moj.m4m.java.messaging;

import io.moj.m4m.avro.schemas.AvroFingerprint;
import io.moj.m4m.java.packets.enums.M4MSerializationFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.avro.Schema;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.DecoderFactory;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.specific.SpecificDatumReader;
import org.apache.avro.specific.SpecificDatumWriter;

public final class EncodingUtils {

    private EncodingUtils() {
    }


    /**
     * Returns null if Avro reading fails, and the format argument is not used. Fingerprint
     * mismatches throw RuntimeException instead of returning null.
     */
    public static <T> T decode(byte[] bytes, Class<T> cls, Schema schema, M4MSerializationFormat format) {
        // Validate and strip the single-object header and schema fingerprint, if present.
        byte[] avroBytes = AvroFingerprint.ValidateFingerprint(bytes, schema);

        //Create an avro specific record reader to help us decode the incoming data into the given class.
        SpecificDatumReader<T> specRecordReader = new SpecificDatumReader<>(cls);

        //Create a binary decoder over the avro bytes.
        BinaryDecoder decoder = DecoderFactory.get().binaryDecoder(avroBytes, null);

        try {
            // Passing null as the reuse object makes the reader allocate a fresh record.
            return specRecordReader.read(null, decoder);
        } catch (IOException e) {
            System.out.println("Avro serialization error: " + e.getLocalizedMessage());
        }

        return null;
    }

    /**
     * Output always carries the single-object header. On an IOException it returns null, and
     * format is ignored.
     */
    public static <T> byte[] encode(T recordObj, Class<T> cls, Schema schema, M4MSerializationFormat format) {

        byte[] ret = null;

        //Create a byte stream to write the avro data to.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //Create an avro specific typed writer to serialize the value to the byte stream.
        SpecificDatumWriter<T> specRecordWriter = new SpecificDatumWriter<T>(cls);

        //Create a binary encoder to encode the data into the byte stream.
        EncoderFactory encoderFactory = EncoderFactory.get();
        // The binary encoder buffers internally, so it must be flushed before the stream bytes are
        // read.
        BinaryEncoder binEnc = encoderFactory.binaryEncoder(stream, null);

        try {
            // Write the value to the byte stream
            specRecordWriter.write(recordObj, binEnc);

            // flush and close the stream
            binEnc.flush();
            stream.close();

            // The fingerprint prefix is added after flushing so it wraps the complete body.
            ret = AvroFingerprint.AddFingerprint(stream.toByteArray(), schema);

        } catch (IOException e) {
            System.out.println("Avro serialization error: " + e.getLocalizedMessage());
        }

        return ret;
    }

}
