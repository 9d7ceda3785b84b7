package io.moj.m4m.avro;

import java.util.Map;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

/**
 * Avro-specific record for a write-configuration message: a 16-byte fixed GUID ID and a PARAMS map
 * whose values may be long, double, string, bytes or boolean.
 */
@org.apache.avro.specific.AvroGenerated
public class ServerToDeviceWriteConfigurationRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  private static final long serialVersionUID = 2362181191112417445L;
  /**
   * The field order in this schema fixes the indexes used by get, put and the Builder (0 is ID, 1
   * is PARAMS). Changing the schema also changes its fingerprint, so messages carrying the old
   * fingerprint stop validating.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ServerToDeviceWriteConfigurationRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"ID\",\"type\":{\"type\":\"fixed\",\"name\":\"GUID\",\"size\":16}},{\"name\":\"PARAMS\",\"type\":{\"type\":\"map\",\"values\":[\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * One shared model backs the encoder, the decoder and the datum reader and writer, so they all
   * resolve classes the same way.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Shared across threads and calls; the encoder writes the single-object header before the record
   * body.
   */
  private static final BinaryMessageEncoder<ServerToDeviceWriteConfigurationRecord> ENCODER =
      new BinaryMessageEncoder<ServerToDeviceWriteConfigurationRecord>(MODEL$, SCHEMA$);

  /**
   * Decodes only payloads whose fingerprint matches SCHEMA$ unless a SchemaStore is supplied
   * through createDecoder.
   */
  private static final BinaryMessageDecoder<ServerToDeviceWriteConfigurationRecord> DECODER =
      new BinaryMessageDecoder<ServerToDeviceWriteConfigurationRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ServerToDeviceWriteConfigurationRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ServerToDeviceWriteConfigurationRecord> createDecoder(SchemaStore resolver) {
    // The resolver lets the decoder accept messages written with other known schemas, found by
    // fingerprint, and resolve them to SCHEMA$.
    return new BinaryMessageDecoder<ServerToDeviceWriteConfigurationRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ServerToDeviceWriteConfigurationRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ServerToDeviceWriteConfigurationRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ServerToDeviceWriteConfigurationRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ServerToDeviceWriteConfigurationRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    return DECODER.decode(b);
  }

  /**
   * Public for Avro's generated-code convention; prefer the getters and setters. Neither field is
   * checked for null here.
   */
  @Deprecated public GUID ID;
  /**
   * Map values must be one of the union branches in the schema, or encoding fails at write time.
   */
  @Deprecated public Map<CharSequence,Object> PARAMS;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ServerToDeviceWriteConfigurationRecord() {}

  /**
   * All-args constructor.
   * @param ID The new value for ID
   * @param PARAMS The new value for PARAMS
   */
  public ServerToDeviceWriteConfigurationRecord(GUID ID, Map<CharSequence,Object> PARAMS) {
    this.ID = ID;
    this.PARAMS = PARAMS;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    // Indexes follow the schema's field order; any other index is a programming error.
    switch (field$) {
    case 0: return ID;
    case 1: return PARAMS;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  @SuppressWarnings(value="unchecked")
  // Used by DatumReader.  Applications should not call.
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    // The casts are unchecked, so a wrongly typed value only fails when it is later used or
    // serialized.
    case 0: ID = (GUID)value$; break;
    case 1: PARAMS = (Map<CharSequence,Object>)value$; break;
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
   * Gets the value of the 'PARAMS' field.
   * @return The value of the 'PARAMS' field.
   */
  public Map<CharSequence,Object> getPARAMS() {
    return PARAMS;
  }

  /**
   * Sets the value of the 'PARAMS' field.
   * @param value the value to set.
   */
  public void setPARAMS(Map<CharSequence,Object> value) {
    this.PARAMS = value;
  }

  /**
   * Creates a new ServerToDeviceWriteConfigurationRecord RecordBuilder.
   * @return A new ServerToDeviceWriteConfigurationRecord RecordBuilder
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Creates a new ServerToDeviceWriteConfigurationRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ServerToDeviceWriteConfigurationRecord RecordBuilder
   */
  public static Builder newBuilder(Builder other) {
    return new Builder(other);
  }

  /**
   * Creates a new ServerToDeviceWriteConfigurationRecord RecordBuilder by copying an existing ServerToDeviceWriteConfigurationRecord instance.
   * @param other The existing instance to copy.
   * @return A new ServerToDeviceWriteConfigurationRecord RecordBuilder
   */
  public static Builder newBuilder(ServerToDeviceWriteConfigurationRecord other) {
    return new Builder(other);
  }

  /**
   * RecordBuilder for ServerToDeviceWriteConfigurationRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ServerToDeviceWriteConfigurationRecord>
    implements org.apache.avro.data.RecordBuilder<ServerToDeviceWriteConfigurationRecord> {

    private GUID ID;
    private Map<CharSequence,Object> PARAMS;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(Builder other) {
      super(other);
      // Copies only fields that were set in the other builder, deep-copying them so the two
      // builders share no mutable state.
      if (isValidValue(fields()[0], other.ID)) {
        this.ID = data().deepCopy(fields()[0].schema(), other.ID);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.PARAMS)) {
        this.PARAMS = data().deepCopy(fields()[1].schema(), other.PARAMS);
        fieldSetFlags()[1] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ServerToDeviceWriteConfigurationRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(ServerToDeviceWriteConfigurationRecord other) {
            super(SCHEMA$);
      // Null fields of the source record are left unset here and fall back to schema defaults at
      // build().
      if (isValidValue(fields()[0], other.ID)) {
        this.ID = data().deepCopy(fields()[0].schema(), other.ID);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.PARAMS)) {
        this.PARAMS = data().deepCopy(fields()[1].schema(), other.PARAMS);
        fieldSetFlags()[1] = true;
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
    public Builder setID(GUID value) {
      // Rejects values the schema does not allow, such as null for this non-nullable field, before
      // storing them.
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
    public Builder clearID() {
      // After clearing, build() falls back to the schema default. Neither field declares one, so
      // building without setting it fails.
      ID = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'PARAMS' field.
      * @return The value.
      */
    public Map<CharSequence,Object> getPARAMS() {
      return PARAMS;
    }

    /**
      * Sets the value of the 'PARAMS' field.
      * @param value The value of 'PARAMS'.
      * @return This builder.
      */
    public Builder setPARAMS(Map<CharSequence,Object> value) {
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
    public Builder clearPARAMS() {
      PARAMS = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ServerToDeviceWriteConfigurationRecord build() {
      try {
        ServerToDeviceWriteConfigurationRecord record = new ServerToDeviceWriteConfigurationRecord();
        // Unset fields take the schema default. A missing default raises an exception that is
        // rethrown as AvroRuntimeException.
        record.ID = fieldSetFlags()[0] ? this.ID : (GUID) defaultValue(fields()[0]);
        record.PARAMS = fieldSetFlags()[1] ? this.PARAMS : (Map<CharSequence,Object>) defaultValue(fields()[1]);
        return record;
      } catch (Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  private static final org.apache.avro.io.DatumWriter<ServerToDeviceWriteConfigurationRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<ServerToDeviceWriteConfigurationRecord>)MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    // Java serialization is routed through Avro binary encoding, so Externalizable output matches
    // the Avro wire body without a header.
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  private static final org.apache.avro.io.DatumReader<ServerToDeviceWriteConfigurationRecord>
    READER$ = (org.apache.avro.io.DatumReader<ServerToDeviceWriteConfigurationRecord>)MODEL$.createDatumReader(SCHEMA$);

  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
