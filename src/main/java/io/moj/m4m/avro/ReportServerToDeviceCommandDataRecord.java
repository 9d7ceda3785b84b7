package io.moj.m4m.avro;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

/**
 * Avro record for a command with a required string id and an optional map of parameters whose
 * values are a union of int, long, double, string, bytes or boolean.
 */
@org.apache.avro.specific.AvroGenerated
public class ReportServerToDeviceCommandDataRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  private static final long serialVersionUID = 1471462030602436358L;
  /**
   * COMMAND_ID is a plain string with no null branch and no default, so it must be set before
   * encoding; PARAMS may be null and defaults to null. Field indexes are COMMAND_ID 0 and PARAMS
   * 1.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportServerToDeviceCommandDataRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"COMMAND_ID\",\"type\":\"string\"},{\"name\":\"PARAMS\",\"type\":[\"null\",{\"type\":\"map\",\"values\":[\"int\",\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}],\"default\":null}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  private static SpecificData MODEL$ = new SpecificData();

  private static final BinaryMessageEncoder<ReportServerToDeviceCommandDataRecord> ENCODER =
      new BinaryMessageEncoder<ReportServerToDeviceCommandDataRecord>(MODEL$, SCHEMA$);

  private static final BinaryMessageDecoder<ReportServerToDeviceCommandDataRecord> DECODER =
      new BinaryMessageDecoder<ReportServerToDeviceCommandDataRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportServerToDeviceCommandDataRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportServerToDeviceCommandDataRecord> createDecoder(SchemaStore resolver) {
    return new BinaryMessageDecoder<ReportServerToDeviceCommandDataRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ReportServerToDeviceCommandDataRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // Encoding fails if COMMAND_ID is null or a PARAMS value matches none of the union types.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ReportServerToDeviceCommandDataRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ReportServerToDeviceCommandDataRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ReportServerToDeviceCommandDataRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    return DECODER.decode(b);
  }

  @Deprecated public java.lang.CharSequence COMMAND_ID;
  /**
   * Map values are held as Object; each must be one of the six union branch types or writing fails
   * when no branch matches.
   */
  @Deprecated public java.util.Map<java.lang.CharSequence,java.lang.Object> PARAMS;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportServerToDeviceCommandDataRecord() {}

  /**
   * All-args constructor.
   * @param COMMAND_ID The new value for COMMAND_ID
   * @param PARAMS The new value for PARAMS
   */
  public ReportServerToDeviceCommandDataRecord(java.lang.CharSequence COMMAND_ID, java.util.Map<java.lang.CharSequence,java.lang.Object> PARAMS) {
    this.COMMAND_ID = COMMAND_ID;
    this.PARAMS = PARAMS;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call. 
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return COMMAND_ID;
    case 1: return PARAMS;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }
  // Used by DatumReader.  Applications should not call. 
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    case 0: COMMAND_ID = (java.lang.CharSequence)value$; break;
    case 1: PARAMS = (java.util.Map<java.lang.CharSequence,java.lang.Object>)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'COMMAND_ID' field.
   * @return The value of the 'COMMAND_ID' field.
   */
  public java.lang.CharSequence getCOMMANDID() {
    return COMMAND_ID;
  }


  /**
   * Sets the value of the 'COMMAND_ID' field.
   * @param value the value to set.
   */
  public void setCOMMANDID(java.lang.CharSequence value) {
    this.COMMAND_ID = value;
  }

  /**
   * Gets the value of the 'PARAMS' field.
   * @return The value of the 'PARAMS' field.
   */
  public java.util.Map<java.lang.CharSequence,java.lang.Object> getPARAMS() {
    return PARAMS;
  }


  /**
   * Sets the value of the 'PARAMS' field.
   * @param value the value to set.
   */
  public void setPARAMS(java.util.Map<java.lang.CharSequence,java.lang.Object> value) {
    this.PARAMS = value;
  }

  /**
   * Creates a new ReportServerToDeviceCommandDataRecord RecordBuilder.
   * @return A new ReportServerToDeviceCommandDataRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord.Builder();
  }

  /**
   * Creates a new ReportServerToDeviceCommandDataRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportServerToDeviceCommandDataRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord.Builder newBuilder(io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord.Builder other) {
    return new io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord.Builder(other);
  }

  /**
   * Creates a new ReportServerToDeviceCommandDataRecord RecordBuilder by copying an existing ReportServerToDeviceCommandDataRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportServerToDeviceCommandDataRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord.Builder newBuilder(io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord other) {
    return new io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportServerToDeviceCommandDataRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportServerToDeviceCommandDataRecord>
    implements org.apache.avro.data.RecordBuilder<ReportServerToDeviceCommandDataRecord> {

    private java.lang.CharSequence COMMAND_ID;
    private java.util.Map<java.lang.CharSequence,java.lang.Object> PARAMS;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord.Builder other) {
      super(other);
      // A null COMMAND_ID in the source is not valid for a non-nullable string, so it is skipped
      // and stays unset rather than copied.
      if (isValidValue(fields()[0], other.COMMAND_ID)) {
        this.COMMAND_ID = data().deepCopy(fields()[0].schema(), other.COMMAND_ID);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.PARAMS)) {
        // deepCopy gives the new builder its own map, so later changes to the source map do not
        // show through.
        this.PARAMS = data().deepCopy(fields()[1].schema(), other.PARAMS);
        fieldSetFlags()[1] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportServerToDeviceCommandDataRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord other) {
            // Set flags come only from fields that pass isValidValue, not from the source record.
            super(SCHEMA$);
      if (isValidValue(fields()[0], other.COMMAND_ID)) {
        this.COMMAND_ID = data().deepCopy(fields()[0].schema(), other.COMMAND_ID);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.PARAMS)) {
        this.PARAMS = data().deepCopy(fields()[1].schema(), other.PARAMS);
        fieldSetFlags()[1] = true;
      }
    }

    /**
      * Gets the value of the 'COMMAND_ID' field.
      * @return The value.
      */
    public java.lang.CharSequence getCOMMANDID() {
      return COMMAND_ID;
    }


    /**
      * Sets the value of the 'COMMAND_ID' field.
      * @param value The value of 'COMMAND_ID'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord.Builder setCOMMANDID(java.lang.CharSequence value) {
      // A null value fails validation here because the COMMAND_ID schema has no null branch.
      validate(fields()[0], value);
      this.COMMAND_ID = value;
      fieldSetFlags()[0] = true;
      return this;
    }

    /**
      * Checks whether the 'COMMAND_ID' field has been set.
      * @return True if the 'COMMAND_ID' field has been set, false otherwise.
      */
    public boolean hasCOMMANDID() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'COMMAND_ID' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord.Builder clearCOMMANDID() {
      COMMAND_ID = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'PARAMS' field.
      * @return The value.
      */
    public java.util.Map<java.lang.CharSequence,java.lang.Object> getPARAMS() {
      return PARAMS;
    }


    /**
      * Sets the value of the 'PARAMS' field.
      * @param value The value of 'PARAMS'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord.Builder setPARAMS(java.util.Map<java.lang.CharSequence,java.lang.Object> value) {
      validate(fields()[1], value);
      this.PARAMS = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /**
      * Checks whether the 'PARAMS' field has been set.
      * @return True if the 'PARAMS' field has been set, false otherwise.
      */
    public boolean hasPARAMS() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'PARAMS' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportServerToDeviceCommandDataRecord.Builder clearPARAMS() {
      // Clearing resets the flag, so build() falls back to the null default for PARAMS.
      PARAMS = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReportServerToDeviceCommandDataRecord build() {
      try {
        ReportServerToDeviceCommandDataRecord record = new ReportServerToDeviceCommandDataRecord();
        // If COMMAND_ID was never set, defaultValue finds no default in the schema and throws,
        // which the catch below wraps in AvroRuntimeException.
        record.COMMAND_ID = fieldSetFlags()[0] ? this.COMMAND_ID : (java.lang.CharSequence) defaultValue(fields()[0]);
        record.PARAMS = fieldSetFlags()[1] ? this.PARAMS : (java.util.Map<java.lang.CharSequence,java.lang.Object>) defaultValue(fields()[1]);
        return record;
      } catch (Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumWriter<ReportServerToDeviceCommandDataRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<ReportServerToDeviceCommandDataRecord>)MODEL$.createDatumWriter(SCHEMA$);

  /**
   * Writing fails if COMMAND_ID is null, since the schema gives it no null branch.
   */
  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumReader<ReportServerToDeviceCommandDataRecord>
    READER$ = (org.apache.avro.io.DatumReader<ReportServerToDeviceCommandDataRecord>)MODEL$.createDatumReader(SCHEMA$);

  /**
   * Fills this instance in place in schema order, COMMAND_ID then PARAMS.
   */
  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
