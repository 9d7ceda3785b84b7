package io.moj.m4m.avro;

import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.AvroGenerated;
import org.apache.avro.specific.SpecificData;
import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

/**
 * Each of the three fields is a union of null with one type and defaults to null, so every field
 * may be absent both in encoded data and in built records.
 */
@AvroGenerated
public class ReportErrorDataRecord extends SpecificRecordBase implements SpecificRecord {
  private static final long serialVersionUID = 8221559672210021265L;
  /**
   * Field names, order and the null-first unions here decide the binary layout and the index
   * mapping in get and put. Changing them changes the wire format for data already written.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportErrorDataRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"ERROR\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"ERROR_TIMESTAMP\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"ERROR_SEV\",\"type\":[\"null\",\"int\"],\"default\":null}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Encoder and decoder are built once and shared by every instance. Both are tied to SCHEMA$
   * through MODEL$.
   */
  private static final BinaryMessageEncoder<ReportErrorDataRecord> ENCODER =
      new BinaryMessageEncoder<ReportErrorDataRecord>(MODEL$, SCHEMA$);

  private static final BinaryMessageDecoder<ReportErrorDataRecord> DECODER =
      new BinaryMessageDecoder<ReportErrorDataRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportErrorDataRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportErrorDataRecord> createDecoder(SchemaStore resolver) {
    // Unlike the shared DECODER, the returned decoder can look up schemas by fingerprint in the
    // given store, so it can read messages written with other schemas that the store knows.
    return new BinaryMessageDecoder<ReportErrorDataRecord>(MODEL$, SCHEMA$, resolver);
  }

  /** Serializes this ReportErrorDataRecord to a ByteBuffer. */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    return ENCODER.encode(this);
  }

  /** Deserializes a ReportErrorDataRecord from a ByteBuffer. */
  public static ReportErrorDataRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // Decoding returns a new record and throws IOException when the buffer cannot be read as a
    // message of a known schema.
    return DECODER.decode(b);
  }

  /**
   * The public fields can be written directly, and the constructors and setters do no validation,
   * so any value, null included, can sit here until encoding.
   */
  @Deprecated public java.lang.CharSequence ERROR;
  @Deprecated public java.lang.CharSequence ERROR_TIMESTAMP;
  @Deprecated public java.lang.Integer ERROR_SEV;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportErrorDataRecord() {}

  /**
   * All-args constructor.
   * @param ERROR The new value for ERROR
   * @param ERROR_TIMESTAMP The new value for ERROR_TIMESTAMP
   * @param ERROR_SEV The new value for ERROR_SEV
   */
  public ReportErrorDataRecord(java.lang.CharSequence ERROR, java.lang.CharSequence ERROR_TIMESTAMP, java.lang.Integer ERROR_SEV) {
    this.ERROR = ERROR;
    this.ERROR_TIMESTAMP = ERROR_TIMESTAMP;
    this.ERROR_SEV = ERROR_SEV;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    // Indexes follow the field order in SCHEMA$: 0 is ERROR, 1 is ERROR_TIMESTAMP, 2 is ERROR_SEV.
    // Reordering fields in the schema must be matched here, in put, and in every fields()[n] and
    // fieldSetFlags()[n] use in the Builder.
    switch (field$) {
    case 0: return ERROR;
    case 1: return ERROR_TIMESTAMP;
    case 2: return ERROR_SEV;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // The casts assume the reader hands back values that match the schema types. Any other index
    // throws AvroRuntimeException instead of being ignored.
    switch (field$) {
    case 0: ERROR = (java.lang.CharSequence)value$; break;
    case 1: ERROR_TIMESTAMP = (java.lang.CharSequence)value$; break;
    case 2: ERROR_SEV = (java.lang.Integer)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'ERROR' field.
   * @return The value of the 'ERROR' field.
   */
  public java.lang.CharSequence getERROR() {
    return ERROR;
  }

  /**
   * Sets the value of the 'ERROR' field.
   * @param value the value to set.
   */
  public void setERROR(java.lang.CharSequence value) {
    this.ERROR = value;
  }

  /**
   * Gets the value of the 'ERROR_TIMESTAMP' field.
   * @return The value of the 'ERROR_TIMESTAMP' field.
   */
  public java.lang.CharSequence getERRORTIMESTAMP() {
    return ERROR_TIMESTAMP;
  }

  /**
   * Sets the value of the 'ERROR_TIMESTAMP' field.
   * @param value the value to set.
   */
  public void setERRORTIMESTAMP(java.lang.CharSequence value) {
    this.ERROR_TIMESTAMP = value;
  }

  /**
   * Gets the value of the 'ERROR_SEV' field.
   * @return The value of the 'ERROR_SEV' field.
   */
  public java.lang.Integer getERRORSEV() {
    return ERROR_SEV;
  }

  /**
   * Sets the value of the 'ERROR_SEV' field.
   * @param value the value to set.
   */
  public void setERRORSEV(java.lang.Integer value) {
    this.ERROR_SEV = value;
  }

  /**
   * Creates a new ReportErrorDataRecord RecordBuilder.
   * @return A new ReportErrorDataRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportErrorDataRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportErrorDataRecord.Builder();
  }

  /**
   * Creates a new ReportErrorDataRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportErrorDataRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportErrorDataRecord.Builder newBuilder(io.moj.m4m.avro.ReportErrorDataRecord.Builder other) {
    return new io.moj.m4m.avro.ReportErrorDataRecord.Builder(other);
  }

  /**
   * Creates a new ReportErrorDataRecord RecordBuilder by copying an existing ReportErrorDataRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportErrorDataRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportErrorDataRecord.Builder newBuilder(io.moj.m4m.avro.ReportErrorDataRecord other) {
    return new io.moj.m4m.avro.ReportErrorDataRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportErrorDataRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportErrorDataRecord>
    implements org.apache.avro.data.RecordBuilder<ReportErrorDataRecord> {

    private java.lang.CharSequence ERROR;
    private java.lang.CharSequence ERROR_TIMESTAMP;
    private java.lang.Integer ERROR_SEV;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportErrorDataRecord.Builder other) {
      super(other);
      // Each field is deep-copied, so the new builder shares no mutable values with the source
      // builder. A field is marked as set only when its value passes validation against the field
      // schema.
      if (isValidValue(fields()[0], other.ERROR)) {
        this.ERROR = data().deepCopy(fields()[0].schema(), other.ERROR);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.ERROR_TIMESTAMP)) {
        this.ERROR_TIMESTAMP = data().deepCopy(fields()[1].schema(), other.ERROR_TIMESTAMP);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.ERROR_SEV)) {
        this.ERROR_SEV = data().deepCopy(fields()[2].schema(), other.ERROR_SEV);
        fieldSetFlags()[2] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportErrorDataRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportErrorDataRecord other) {
      // Copying from a record marks a field as set whenever its value is valid. Since every field
      // allows null, null values are copied and marked as set too, and build then keeps them
      // instead of looking up the default.
      super(SCHEMA$);
      if (isValidValue(fields()[0], other.ERROR)) {
        this.ERROR = data().deepCopy(fields()[0].schema(), other.ERROR);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.ERROR_TIMESTAMP)) {
        this.ERROR_TIMESTAMP = data().deepCopy(fields()[1].schema(), other.ERROR_TIMESTAMP);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.ERROR_SEV)) {
        this.ERROR_SEV = data().deepCopy(fields()[2].schema(), other.ERROR_SEV);
        fieldSetFlags()[2] = true;
      }
    }

    /**
      * Gets the value of the 'ERROR' field.
      * @return The value.
      */
    public java.lang.CharSequence getERROR() {
      return ERROR;
    }

    /**
      * Sets the value of the 'ERROR' field.
      * @param value The value of 'ERROR'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportErrorDataRecord.Builder setERROR(java.lang.CharSequence value) {
      // Validation runs before assignment, so a rejected value leaves both the field and its set
      // flag as they were.
      validate(fields()[0], value);
      this.ERROR = value;
      fieldSetFlags()[0] = true;
      return this;
    }

    /**
      * Checks whether the 'ERROR' field has been set.
      * @return True if the 'ERROR' field has been set, false otherwise.
      */
    public boolean hasERROR() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'ERROR' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportErrorDataRecord.Builder clearERROR() {
      // Clearing resets the set flag as well as the value, so build falls back to the schema
      // default instead of keeping an explicit value.
      ERROR = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'ERROR_TIMESTAMP' field.
      * @return The value.
      */
    public java.lang.CharSequence getERRORTIMESTAMP() {
      return ERROR_TIMESTAMP;
    }

    /**
      * Sets the value of the 'ERROR_TIMESTAMP' field.
      * @param value The value of 'ERROR_TIMESTAMP'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportErrorDataRecord.Builder setERRORTIMESTAMP(java.lang.CharSequence value) {
      validate(fields()[1], value);
      this.ERROR_TIMESTAMP = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /**
      * Checks whether the 'ERROR_TIMESTAMP' field has been set.
      * @return True if the 'ERROR_TIMESTAMP' field has been set, false otherwise.
      */
    public boolean hasERRORTIMESTAMP() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'ERROR_TIMESTAMP' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportErrorDataRecord.Builder clearERRORTIMESTAMP() {
      ERROR_TIMESTAMP = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'ERROR_SEV' field.
      * @return The value.
      */
    public java.lang.Integer getERRORSEV() {
      return ERROR_SEV;
    }

    /**
      * Sets the value of the 'ERROR_SEV' field.
      * @param value The value of 'ERROR_SEV'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportErrorDataRecord.Builder setERRORSEV(java.lang.Integer value) {
      validate(fields()[2], value);
      this.ERROR_SEV = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'ERROR_SEV' field has been set.
      * @return True if the 'ERROR_SEV' field has been set, false otherwise.
      */
    public boolean hasERRORSEV() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'ERROR_SEV' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportErrorDataRecord.Builder clearERRORSEV() {
      ERROR_SEV = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReportErrorDataRecord build() {
      // Any failure while resolving defaults is rethrown unchecked as AvroRuntimeException, so
      // callers of build deal with no checked exceptions.
      try {
        ReportErrorDataRecord record = new ReportErrorDataRecord();
        // A field left unset takes its schema default, which is null for all three fields, so an
        // empty builder yields a record with every field null rather than failing.
        record.ERROR = fieldSetFlags()[0] ? this.ERROR : (java.lang.CharSequence) defaultValue(fields()[0]);
        record.ERROR_TIMESTAMP = fieldSetFlags()[1] ? this.ERROR_TIMESTAMP : (java.lang.CharSequence) defaultValue(fields()[1]);
        record.ERROR_SEV = fieldSetFlags()[2] ? this.ERROR_SEV : (java.lang.Integer) defaultValue(fields()[2]);
        return record;
      } catch (Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  /**
   * Java serialization goes through the Avro binary encoding via this writer and not through
   * default field serialization, so writeExternal and readExternal must stay symmetric with
   * SCHEMA$.
   */
  private static final DatumWriter<ReportErrorDataRecord>
    WRITER$ = (DatumWriter<ReportErrorDataRecord>)MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  private static final DatumReader<ReportErrorDataRecord>
    READER$ = (DatumReader<ReportErrorDataRecord>)MODEL$.createDatumReader(SCHEMA$);

  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    // Reading fills this existing instance in place, overwriting every field with the decoded
    // values.
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
