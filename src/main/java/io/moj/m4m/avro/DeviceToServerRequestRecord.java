package io.moj.m4m.avro;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

/** Device to server: a list of requests plus header details to contextualize the particular requests */
@org.apache.avro.specific.AvroGenerated
public class DeviceToServerRequestRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * Changing this breaks Java deserialization of instances written through writeExternal.
   */
  private static final long serialVersionUID = 2093068841713465440L;


  /**
   * Field order fixes the get/put indices: 0 ID (16-byte fixed), 1 DEV_TIME, 2 REQUESTS. Each
   * request holds a REQUEST_ID string and a string-to-string PARAMS map. No defaults are declared.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"DeviceToServerRequestRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"ID\",\"type\":{\"type\":\"fixed\",\"name\":\"GUID\",\"size\":16}},{\"name\":\"DEV_TIME\",\"type\":\"string\"},{\"name\":\"REQUESTS\",\"type\":{\"type\":\"array\",\"items\":{\"type\":\"record\",\"name\":\"ReportDeviceToServerRequestDataRecord\",\"fields\":[{\"name\":\"REQUEST_ID\",\"type\":\"string\"},{\"name\":\"PARAMS\",\"type\":{\"type\":\"map\",\"values\":\"string\"}}]}}}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * Shared by the encoder, decoder, writer and reader so they resolve the same generated classes,
   * including ReportDeviceToServerRequestDataRecord.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Output carries the single-object header with the fingerprint of SCHEMA$ ahead of the body.
   */
  private static final BinaryMessageEncoder<DeviceToServerRequestRecord> ENCODER =
      new BinaryMessageEncoder<DeviceToServerRequestRecord>(MODEL$, SCHEMA$);

  /**
   * Decodes only payloads fingerprinted with SCHEMA$. createDecoder adds lookup for other writer
   * schemas.
   */
  private static final BinaryMessageDecoder<DeviceToServerRequestRecord> DECODER =
      new BinaryMessageDecoder<DeviceToServerRequestRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<DeviceToServerRequestRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<DeviceToServerRequestRecord> createDecoder(SchemaStore resolver) {
    // Returns a new decoder per call, which falls back to the resolver for fingerprints other than
    // SCHEMA$.
    return new BinaryMessageDecoder<DeviceToServerRequestRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this DeviceToServerRequestRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // The result includes the single-object header, so pair it with fromByteBuffer, not a raw
    // DatumReader.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a DeviceToServerRequestRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a DeviceToServerRequestRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static DeviceToServerRequestRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // Throws if the header is missing or the fingerprint is not known to DECODER.
    return DECODER.decode(b);
  }

  @Deprecated public GUID ID;
  /**
   * After decoding this is typically Utf8, not String, so use toString() for comparisons.
   */
  @Deprecated public java.lang.CharSequence DEV_TIME;
  /**
   * An empty list is valid and encodes as zero requests. Nested PARAMS keys and values decode as
   * Utf8.
   */
  @Deprecated public java.util.List<ReportDeviceToServerRequestDataRecord> REQUESTS;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>. 
   */
  public DeviceToServerRequestRecord() {}

  /**
   * All-args constructor.
   * @param ID The new value for ID
   * @param DEV_TIME The new value for DEV_TIME
   * @param REQUESTS The new value for REQUESTS
   */
  public DeviceToServerRequestRecord(GUID ID, java.lang.CharSequence DEV_TIME, java.util.List<ReportDeviceToServerRequestDataRecord> REQUESTS) {
    // References are kept as passed, with no validation or copy.
    this.ID = ID;
    this.DEV_TIME = DEV_TIME;
    this.REQUESTS = REQUESTS;
  }

  @Override
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call. 
  @Override
  public java.lang.Object get(int field$) {
    // Index order must stay aligned with the field order in SCHEMA$.
    switch (field$) {
    case 0: return ID;
    case 1: return DEV_TIME;
    case 2: return REQUESTS;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call. 
  @Override
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    case 0: ID = (GUID)value$; break;
    case 1: DEV_TIME = (java.lang.CharSequence)value$; break;
    // The cast is unchecked, so element types are not verified until the list is used or written.
    case 2: REQUESTS = (java.util.List<ReportDeviceToServerRequestDataRecord>)value$; break;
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
   * Gets the value of the 'REQUESTS' field.
   * @return The value of the 'REQUESTS' field.
   */
  public java.util.List<ReportDeviceToServerRequestDataRecord> getREQUESTS() {
    return REQUESTS;
  }

  /**
   * Sets the value of the 'REQUESTS' field.
   * @param value the value to set.
   */
  public void setREQUESTS(java.util.List<ReportDeviceToServerRequestDataRecord> value) {
    // Not validated, so a null here fails only when the record is serialized.
    this.REQUESTS = value;
  }

  /**
   * Creates a new DeviceToServerRequestRecord RecordBuilder.
   * @return A new DeviceToServerRequestRecord RecordBuilder
   */
  public static io.moj.m4m.avro.DeviceToServerRequestRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.DeviceToServerRequestRecord.Builder();
  }

  /**
   * Creates a new DeviceToServerRequestRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new DeviceToServerRequestRecord RecordBuilder
   */
  public static io.moj.m4m.avro.DeviceToServerRequestRecord.Builder newBuilder(io.moj.m4m.avro.DeviceToServerRequestRecord.Builder other) {
    return new io.moj.m4m.avro.DeviceToServerRequestRecord.Builder(other);
  }

  /**
   * Creates a new DeviceToServerRequestRecord RecordBuilder by copying an existing DeviceToServerRequestRecord instance.
   * @param other The existing instance to copy.
   * @return A new DeviceToServerRequestRecord RecordBuilder
   */
  public static io.moj.m4m.avro.DeviceToServerRequestRecord.Builder newBuilder(io.moj.m4m.avro.DeviceToServerRequestRecord other) {
    return new io.moj.m4m.avro.DeviceToServerRequestRecord.Builder(other);
  }

  /**
   * RecordBuilder for DeviceToServerRequestRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<DeviceToServerRequestRecord>
    implements org.apache.avro.data.RecordBuilder<DeviceToServerRequestRecord> {

    private GUID ID;
    private java.lang.CharSequence DEV_TIME;
    private java.util.List<ReportDeviceToServerRequestDataRecord> REQUESTS;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.DeviceToServerRequestRecord.Builder other) {
      // Builder-to-builder copy. Only fields accepted by isValidValue (non-null here) are copied
      // and flagged.
      super(other);
      if (isValidValue(fields()[0], other.ID)) {
        this.ID = data().deepCopy(fields()[0].schema(), other.ID);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[1].schema(), other.DEV_TIME);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.REQUESTS)) {
        // deepCopy duplicates the list and each nested request record, so edits to the source
        // builder do not leak into this one.
        this.REQUESTS = data().deepCopy(fields()[2].schema(), other.REQUESTS);
        fieldSetFlags()[2] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing DeviceToServerRequestRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.DeviceToServerRequestRecord other) {
      super(SCHEMA$);
      // Each non-null field of the record is deep copied and marked as set. Null fields stay unset
      // and will make build() fail.
      if (isValidValue(fields()[0], other.ID)) {
        this.ID = data().deepCopy(fields()[0].schema(), other.ID);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[1].schema(), other.DEV_TIME);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.REQUESTS)) {
        this.REQUESTS = data().deepCopy(fields()[2].schema(), other.REQUESTS);
        fieldSetFlags()[2] = true;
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
    public io.moj.m4m.avro.DeviceToServerRequestRecord.Builder setID(GUID value) {
      // Rejects null with AvroRuntimeException because ID is not nullable in the schema.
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
    public io.moj.m4m.avro.DeviceToServerRequestRecord.Builder clearID() {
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
    public io.moj.m4m.avro.DeviceToServerRequestRecord.Builder setDEVTIME(java.lang.CharSequence value) {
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
    public io.moj.m4m.avro.DeviceToServerRequestRecord.Builder clearDEVTIME() {
      DEV_TIME = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'REQUESTS' field.
      * @return The value.
      */
    public java.util.List<ReportDeviceToServerRequestDataRecord> getREQUESTS() {
      return REQUESTS;
    }

    /**
      * Sets the value of the 'REQUESTS' field.
      * @param value The value of 'REQUESTS'.
      * @return This builder.
      */
    public io.moj.m4m.avro.DeviceToServerRequestRecord.Builder setREQUESTS(java.util.List<ReportDeviceToServerRequestDataRecord> value) {
      validate(fields()[2], value);
      // Stored by reference, so the built record shares this list with the caller.
      this.REQUESTS = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'REQUESTS' field has been set.
      * @return True if the 'REQUESTS' field has been set, false otherwise.
      */
    public boolean hasREQUESTS() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'REQUESTS' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.DeviceToServerRequestRecord.Builder clearREQUESTS() {
      // Clearing makes build() fail unless REQUESTS is set again, since the schema gives no
      // default.
      REQUESTS = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public DeviceToServerRequestRecord build() {
      try {
        DeviceToServerRequestRecord record = new DeviceToServerRequestRecord();
        // Every field must be set before building. A missing one resolves to a schema default that
        // does not exist and raises AvroRuntimeException.
        record.ID = fieldSetFlags()[0] ? this.ID : (GUID) defaultValue(fields()[0]);
        record.DEV_TIME = fieldSetFlags()[1] ? this.DEV_TIME : (java.lang.CharSequence) defaultValue(fields()[1]);
        record.REQUESTS = fieldSetFlags()[2] ? this.REQUESTS : (java.util.List<ReportDeviceToServerRequestDataRecord>) defaultValue(fields()[2]);
        return record;
      } catch (Exception e) {
        // Wraps any failure, including a missing default, as an unchecked AvroRuntimeException.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumWriter<DeviceToServerRequestRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<DeviceToServerRequestRecord>)MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    // Writes the headerless Avro body, so readExternal must use the same SCHEMA$.
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumReader<DeviceToServerRequestRecord>
    READER$ = (org.apache.avro.io.DatumReader<DeviceToServerRequestRecord>)MODEL$.createDatumReader(SCHEMA$);

  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    // Populates this instance in place from the stream, assuming the writer used SCHEMA$.
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
