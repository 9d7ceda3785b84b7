package io.moj.m4m.avro;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

/** Device to server: a response to read configuration request */
@org.apache.avro.specific.AvroGenerated
public class DeviceToServerReadConfigurationResponseRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * Covers Java serialization through writeExternal/readExternal. Changing it makes previously
   * serialized instances unreadable.
   */
  private static final long serialVersionUID = 3161421995995235615L;


  /**
   * Field order here fixes the indices used by get, put and fieldSetFlags, and Avro binary carries
   * no field names, so reordering or retyping fields breaks reading of data already written. ID is
   * a fixed of exactly 16 bytes. No field declares a default.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"DeviceToServerReadConfigurationResponseRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"ID\",\"type\":{\"type\":\"fixed\",\"name\":\"GUID\",\"size\":16}},{\"name\":\"DEV_TIME\",\"type\":\"string\"},{\"name\":\"ACK_TYPE\",\"type\":\"int\"},{\"name\":\"PARAMS\",\"type\":{\"type\":\"map\",\"values\":{\"type\":\"array\",\"items\":\"string\"}}}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * One model is shared by the encoder, decoder, writer and reader below, so all of them resolve
   * the same generated classes.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Writes single-object encoding: a marker and the fingerprint of SCHEMA$, followed by the Avro
   * binary body.
   */
  private static final BinaryMessageEncoder<DeviceToServerReadConfigurationResponseRecord> ENCODER =
      new BinaryMessageEncoder<DeviceToServerReadConfigurationResponseRecord>(MODEL$, SCHEMA$);

  /**
   * Recognizes only payloads whose fingerprint matches SCHEMA$. Use createDecoder with a
   * SchemaStore to read bytes written under other schemas.
   */
  private static final BinaryMessageDecoder<DeviceToServerReadConfigurationResponseRecord> DECODER =
      new BinaryMessageDecoder<DeviceToServerReadConfigurationResponseRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<DeviceToServerReadConfigurationResponseRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<DeviceToServerReadConfigurationResponseRecord> createDecoder(SchemaStore resolver) {
    // Each call builds a new decoder. The resolver is consulted only when a payload's fingerprint
    // is not SCHEMA$.
    return new BinaryMessageDecoder<DeviceToServerReadConfigurationResponseRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this DeviceToServerReadConfigurationResponseRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // The buffer starts with the single-object header, so it can be read only by fromByteBuffer or
    // another BinaryMessageDecoder, not by a plain DatumReader.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a DeviceToServerReadConfigurationResponseRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a DeviceToServerReadConfigurationResponseRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static DeviceToServerReadConfigurationResponseRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // Fails with an exception if the header is absent or the fingerprint is unknown to DECODER.
    return DECODER.decode(b);
  }

  @Deprecated public GUID ID;
  /**
   * Decoded values come back as Avro's Utf8 rather than String, so compare them via toString().
   */
  @Deprecated public java.lang.CharSequence DEV_TIME;
  @Deprecated public int ACK_TYPE;
  /**
   * Decoded keys are Utf8 as well, so a lookup with a String key can miss even when the text
   * matches. Each key maps to a list of strings.
   */
  @Deprecated public java.util.Map<java.lang.CharSequence,java.util.List<java.lang.CharSequence>> PARAMS;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>. 
   */
  public DeviceToServerReadConfigurationResponseRecord() {}

  /**
   * All-args constructor.
   * @param ID The new value for ID
   * @param DEV_TIME The new value for DEV_TIME
   * @param ACK_TYPE The new value for ACK_TYPE
   * @param PARAMS The new value for PARAMS
   */
  public DeviceToServerReadConfigurationResponseRecord(GUID ID, java.lang.CharSequence DEV_TIME, java.lang.Integer ACK_TYPE, java.util.Map<java.lang.CharSequence,java.util.List<java.lang.CharSequence>> PARAMS) {
    // Stores the references as given, without validation or copying, so the caller and the record
    // share mutable collections.
    this.ID = ID;
    this.DEV_TIME = DEV_TIME;
    this.ACK_TYPE = ACK_TYPE;
    this.PARAMS = PARAMS;
  }

  @Override
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call. 
  @Override
  public java.lang.Object get(int field$) {
    // Indices follow the field order in SCHEMA$: 0 ID, 1 DEV_TIME, 2 ACK_TYPE, 3 PARAMS.
    switch (field$) {
    case 0: return ID;
    case 1: return DEV_TIME;
    case 2: return ACK_TYPE;
    case 3: return PARAMS;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call. 
  @Override
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // Casts are unchecked against the schema, so a value of the wrong type fails here with
    // ClassCastException.
    switch (field$) {
    case 0: ID = (GUID)value$; break;
    case 1: DEV_TIME = (java.lang.CharSequence)value$; break;
    case 2: ACK_TYPE = (java.lang.Integer)value$; break;
    case 3: PARAMS = (java.util.Map<java.lang.CharSequence,java.util.List<java.lang.CharSequence>>)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'ID' field.
   * @return The value of the 'ID' field.
   */
  public GUID getID() {
    return ID;
  }

  /**
   * Sets the value of the 'ID' field.
   * @param value the value to set.
   */
  public void setID(GUID value) {
    // Unlike the Builder setters, this does no schema validation, so a null is accepted here and
    // surfaces only when the record is written.
    this.ID = value;
  }

  /**
   * Gets the value of the 'DEV_TIME' field.
   * @return The value of the 'DEV_TIME' field.
   */
  public java.lang.CharSequence getDEVTIME() {
    return DEV_TIME;
  }

  /**
   * Sets the value of the 'DEV_TIME' field.
   * @param value the value to set.
   */
  public void setDEVTIME(java.lang.CharSequence value) {
    this.DEV_TIME = value;
  }

  /**
   * Gets the value of the 'ACK_TYPE' field.
   * @return The value of the 'ACK_TYPE' field.
   */
  public java.lang.Integer getACKTYPE() {
    return ACK_TYPE;
  }

  /**
   * Sets the value of the 'ACK_TYPE' field.
   * @param value the value to set.
   */
  public void setACKTYPE(java.lang.Integer value) {
    this.ACK_TYPE = value;
  }

  /**
   * Gets the value of the 'PARAMS' field.
   * @return The value of the 'PARAMS' field.
   */
  public java.util.Map<java.lang.CharSequence,java.util.List<java.lang.CharSequence>> getPARAMS() {
    return PARAMS;
  }

  /**
   * Sets the value of the 'PARAMS' field.
   * @param value the value to set.
   */
  public void setPARAMS(java.util.Map<java.lang.CharSequence,java.util.List<java.lang.CharSequence>> value) {
    this.PARAMS = value;
  }

  /**
   * Creates a new DeviceToServerReadConfigurationResponseRecord RecordBuilder.
   * @return A new DeviceToServerReadConfigurationResponseRecord RecordBuilder
   */
  public static io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder();
  }

  /**
   * Creates a new DeviceToServerReadConfigurationResponseRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new DeviceToServerReadConfigurationResponseRecord RecordBuilder
   */
  public static io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder newBuilder(io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder other) {
    return new io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder(other);
  }

  /**
   * Creates a new DeviceToServerReadConfigurationResponseRecord RecordBuilder by copying an existing DeviceToServerReadConfigurationResponseRecord instance.
   * @param other The existing instance to copy.
   * @return A new DeviceToServerReadConfigurationResponseRecord RecordBuilder
   */
  public static io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder newBuilder(io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord other) {
    return new io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder(other);
  }

  /**
   * RecordBuilder for DeviceToServerReadConfigurationResponseRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<DeviceToServerReadConfigurationResponseRecord>
    implements org.apache.avro.data.RecordBuilder<DeviceToServerReadConfigurationResponseRecord> {

    /**
     * Values held until build(). fieldSetFlags records which of them were explicitly set.
     */
    private GUID ID;
    private java.lang.CharSequence DEV_TIME;
    private int ACK_TYPE;
    private java.util.Map<java.lang.CharSequence,java.util.List<java.lang.CharSequence>> PARAMS;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder other) {
      super(other);
      // isValidValue rejects null for these non-nullable fields, so an unset source field stays
      // unset here too. deepCopy keeps the map and its lists from being shared with the source.
      if (isValidValue(fields()[0], other.ID)) {
        this.ID = data().deepCopy(fields()[0].schema(), other.ID);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[1].schema(), other.DEV_TIME);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.ACK_TYPE)) {
        this.ACK_TYPE = data().deepCopy(fields()[2].schema(), other.ACK_TYPE);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.PARAMS)) {
        this.PARAMS = data().deepCopy(fields()[3].schema(), other.PARAMS);
        fieldSetFlags()[3] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing DeviceToServerReadConfigurationResponseRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord other) {
      super(SCHEMA$);
      // Copies from a record rather than a builder. Every non-null field counts as set, and the
      // GUID, string and map are deep copied.
      if (isValidValue(fields()[0], other.ID)) {
        this.ID = data().deepCopy(fields()[0].schema(), other.ID);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[1].schema(), other.DEV_TIME);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.ACK_TYPE)) {
        this.ACK_TYPE = data().deepCopy(fields()[2].schema(), other.ACK_TYPE);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.PARAMS)) {
        this.PARAMS = data().deepCopy(fields()[3].schema(), other.PARAMS);
        fieldSetFlags()[3] = true;
      }
    }

    /**
      * Gets the value of the 'ID' field.
      * @return The value.
      */
    public GUID getID() {
      return ID;
    }

    /**
      * Sets the value of the 'ID' field.
      * @param value The value of 'ID'.
      * @return This builder.
      */
    public io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder setID(GUID value) {
      // Throws AvroRuntimeException when value is null, since no field in the schema is nullable.
      validate(fields()[0], value);
      this.ID = value;
      fieldSetFlags()[0] = true;
      return this;
    }

    /**
      * Checks whether the 'ID' field has been set.
      * @return True if the 'ID' field has been set, false otherwise.
      */
    public boolean hasID() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'ID' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder clearID() {
      ID = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'DEV_TIME' field.
      * @return The value.
      */
    public java.lang.CharSequence getDEVTIME() {
      return DEV_TIME;
    }

    /**
      * Sets the value of the 'DEV_TIME' field.
      * @param value The value of 'DEV_TIME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder setDEVTIME(java.lang.CharSequence value) {
      validate(fields()[1], value);
      this.DEV_TIME = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /**
      * Checks whether the 'DEV_TIME' field has been set.
      * @return True if the 'DEV_TIME' field has been set, false otherwise.
      */
    public boolean hasDEVTIME() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'DEV_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder clearDEVTIME() {
      DEV_TIME = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'ACK_TYPE' field.
      * @return The value.
      */
    public java.lang.Integer getACKTYPE() {
      return ACK_TYPE;
    }

    /**
      * Sets the value of the 'ACK_TYPE' field.
      * @param value The value of 'ACK_TYPE'.
      * @return This builder.
      */
    public io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder setACKTYPE(int value) {
      validate(fields()[2], value);
      this.ACK_TYPE = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'ACK_TYPE' field has been set.
      * @return True if the 'ACK_TYPE' field has been set, false otherwise.
      */
    public boolean hasACKTYPE() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'ACK_TYPE' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder clearACKTYPE() {
      // Only the flag is reset. build() then looks for a schema default, which this field does not
      // declare.
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'PARAMS' field.
      * @return The value.
      */
    public java.util.Map<java.lang.CharSequence,java.util.List<java.lang.CharSequence>> getPARAMS() {
      return PARAMS;
    }

    /**
      * Sets the value of the 'PARAMS' field.
      * @param value The value of 'PARAMS'.
      * @return This builder.
      */
    public io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder setPARAMS(java.util.Map<java.lang.CharSequence,java.util.List<java.lang.CharSequence>> value) {
      validate(fields()[3], value);
      // The map is stored by reference. Later changes by the caller show up in the record that
      // gets built.
      this.PARAMS = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'PARAMS' field has been set.
      * @return True if the 'PARAMS' field has been set, false otherwise.
      */
    public boolean hasPARAMS() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'PARAMS' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.DeviceToServerReadConfigurationResponseRecord.Builder clearPARAMS() {
      PARAMS = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public DeviceToServerReadConfigurationResponseRecord build() {
      try {
        DeviceToServerReadConfigurationResponseRecord record = new DeviceToServerReadConfigurationResponseRecord();
        // Unset fields fall back to schema defaults. None are declared, so building with any field
        // unset throws AvroRuntimeException.
        record.ID = fieldSetFlags()[0] ? this.ID : (GUID) defaultValue(fields()[0]);
        record.DEV_TIME = fieldSetFlags()[1] ? this.DEV_TIME : (java.lang.CharSequence) defaultValue(fields()[1]);
        record.ACK_TYPE = fieldSetFlags()[2] ? this.ACK_TYPE : (java.lang.Integer) defaultValue(fields()[2]);
        record.PARAMS = fieldSetFlags()[3] ? this.PARAMS : (java.util.Map<java.lang.CharSequence,java.util.List<java.lang.CharSequence>>) defaultValue(fields()[3]);
        return record;
      } catch (Exception e) {
        // Checked failures from default resolution are rethrown unchecked, so build() declares no
        // exceptions.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumWriter<DeviceToServerReadConfigurationResponseRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<DeviceToServerReadConfigurationResponseRecord>)MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    // Writes the raw Avro binary body, with no single-object header, straight into the Java object
    // stream.
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumReader<DeviceToServerReadConfigurationResponseRecord>
    READER$ = (org.apache.avro.io.DatumReader<DeviceToServerReadConfigurationResponseRecord>)MODEL$.createDatumReader(SCHEMA$);

  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    // Reads fields in place with SCHEMA$ as the writer schema, so the stream must have come from
    // writeExternal of this same schema.
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
