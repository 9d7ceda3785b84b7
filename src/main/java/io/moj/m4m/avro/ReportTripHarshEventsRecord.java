package io.moj.m4m.avro;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

@org.apache.avro.specific.AvroGenerated
public class ReportTripHarshEventsRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * Used by Java serialization through writeExternal and readExternal. Change it only when the
   * serialized form is meant to stop matching earlier instances.
   */
  private static final long serialVersionUID = 1790059625003857394L;


  /**
   * Every field is a union with null listed first and a default of null, so each one may be left
   * unset or set to null. The field order here fixes indices 0 to 2, which get, put, fields() and
   * fieldSetFlags() all rely on. Reordering fields changes both the binary layout and those
   * indices.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportTripHarshEventsRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"EVENT_TYPE\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"EVENT_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"FORCE\",\"type\":[\"null\",\"int\"],\"default\":null}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * The encoder, decoder, writer and reader below all share this one SpecificData, so they resolve
   * this class the same way.
   */
  private static SpecificData MODEL$ = new SpecificData();

  private static final BinaryMessageEncoder<ReportTripHarshEventsRecord> ENCODER =
      new BinaryMessageEncoder<ReportTripHarshEventsRecord>(MODEL$, SCHEMA$);

  private static final BinaryMessageDecoder<ReportTripHarshEventsRecord> DECODER =
      new BinaryMessageDecoder<ReportTripHarshEventsRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportTripHarshEventsRecord> getDecoder() {
    // This shared decoder only knows SCHEMA$. Buffers written with another schema need a decoder
    // from createDecoder.
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportTripHarshEventsRecord> createDecoder(SchemaStore resolver) {
    // The SchemaStore lets this decoder find a writer schema by the fingerprint in the message
    // header and resolve it against SCHEMA$.
    return new BinaryMessageDecoder<ReportTripHarshEventsRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ReportTripHarshEventsRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // Uses the single-object encoding, where a header carrying the schema fingerprint comes before
    // the Avro binary body. fromByteBuffer expects that header too.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ReportTripHarshEventsRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ReportTripHarshEventsRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ReportTripHarshEventsRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // Fails with an IOException when the header is missing or the fingerprint is not known to
    // DECODER.
    return DECODER.decode(b);
  }

  /**
   * Public for direct access by the Avro runtime. Callers should prefer the accessors or the
   * Builder.
   */
  @Deprecated public java.lang.Integer EVENT_TYPE;
  @Deprecated public java.lang.CharSequence EVENT_TIME;
  @Deprecated public java.lang.Integer FORCE;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportTripHarshEventsRecord() {}

  /**
   * All-args constructor.
   * @param EVENT_TYPE The new value for EVENT_TYPE
   * @param EVENT_TIME The new value for EVENT_TIME
   * @param FORCE The new value for FORCE
   */
  public ReportTripHarshEventsRecord(java.lang.Integer EVENT_TYPE, java.lang.CharSequence EVENT_TIME, java.lang.Integer FORCE) {
    this.EVENT_TYPE = EVENT_TYPE;
    this.EVENT_TIME = EVENT_TIME;
    this.FORCE = FORCE;
  }

  /**
   * Returns the same static schema for every instance.
   */
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    // Indices must follow the field order in SCHEMA$: 0 is EVENT_TYPE, 1 is EVENT_TIME, 2 is
    // FORCE. Any other index throws AvroRuntimeException.
    switch (field$) {
    case 0: return EVENT_TYPE;
    case 1: return EVENT_TIME;
    case 2: return FORCE;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // The casts trust the caller to pass the type for that index. A mismatched value fails with
    // ClassCastException. Null is accepted for every field here.
    switch (field$) {
    // Integer matches the int branch of the union. Null leaves the field unset.
    case 0: EVENT_TYPE = (java.lang.Integer)value$; break;
    // Decoded strings may arrive as any CharSequence, not only String, so the field is typed that
    // way.
    case 1: EVENT_TIME = (java.lang.CharSequence)value$; break;
    case 2: FORCE = (java.lang.Integer)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'EVENT_TYPE' field.
   * @return The value of the 'EVENT_TYPE' field.
   */
  public java.lang.Integer getEVENTTYPE() {
    return EVENT_TYPE;
  }

  /**
   * Sets the value of the 'EVENT_TYPE' field.
   * @param value the value to set.
   */
  public void setEVENTTYPE(java.lang.Integer value) {
    this.EVENT_TYPE = value;
  }

  /**
   * Gets the value of the 'EVENT_TIME' field.
   * @return The value of the 'EVENT_TIME' field.
   */
  public java.lang.CharSequence getEVENTTIME() {
    return EVENT_TIME;
  }

  /**
   * Sets the value of the 'EVENT_TIME' field.
   * @param value the value to set.
   */
  public void setEVENTTIME(java.lang.CharSequence value) {
    this.EVENT_TIME = value;
  }

  /**
   * Gets the value of the 'FORCE' field.
   * @return The value of the 'FORCE' field.
   */
  public java.lang.Integer getFORCE() {
    return FORCE;
  }

  /**
   * Sets the value of the 'FORCE' field.
   * @param value the value to set.
   */
  public void setFORCE(java.lang.Integer value) {
    this.FORCE = value;
  }

  /**
   * Creates a new ReportTripHarshEventsRecord RecordBuilder.
   * @return A new ReportTripHarshEventsRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder newBuilder() {
    // Unlike the no-arg constructor, a builder fills every field it was not given from the schema
    // default, which here is null.
    return new io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder();
  }

  /**
   * Creates a new ReportTripHarshEventsRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportTripHarshEventsRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder newBuilder(io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder other) {
    return new io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder(other);
  }

  /**
   * Creates a new ReportTripHarshEventsRecord RecordBuilder by copying an existing ReportTripHarshEventsRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportTripHarshEventsRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder newBuilder(io.moj.m4m.avro.ReportTripHarshEventsRecord other) {
    return new io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportTripHarshEventsRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportTripHarshEventsRecord>
    implements org.apache.avro.data.RecordBuilder<ReportTripHarshEventsRecord> {

    private java.lang.Integer EVENT_TYPE;
    private java.lang.CharSequence EVENT_TIME;
    private java.lang.Integer FORCE;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder other) {
      super(other);
      // A field is copied and marked set only when its value passes the schema check. This keeps
      // the other builder's set or unset state.
      if (isValidValue(fields()[0], other.EVENT_TYPE)) {
        // The deep copy keeps the two builders from sharing one mutable CharSequence.
        this.EVENT_TYPE = data().deepCopy(fields()[0].schema(), other.EVENT_TYPE);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.EVENT_TIME)) {
        this.EVENT_TIME = data().deepCopy(fields()[1].schema(), other.EVENT_TIME);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.FORCE)) {
        this.FORCE = data().deepCopy(fields()[2].schema(), other.FORCE);
        fieldSetFlags()[2] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportTripHarshEventsRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportTripHarshEventsRecord other) {
      // Starts with every flag false, then marks only the fields whose values from the record pass
      // validation.
      super(SCHEMA$);
      if (isValidValue(fields()[0], other.EVENT_TYPE)) {
        this.EVENT_TYPE = data().deepCopy(fields()[0].schema(), other.EVENT_TYPE);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.EVENT_TIME)) {
        this.EVENT_TIME = data().deepCopy(fields()[1].schema(), other.EVENT_TIME);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.FORCE)) {
        this.FORCE = data().deepCopy(fields()[2].schema(), other.FORCE);
        fieldSetFlags()[2] = true;
      }
    }

    /**
      * Gets the value of the 'EVENT_TYPE' field.
      * @return The value.
      */
    public java.lang.Integer getEVENTTYPE() {
      return EVENT_TYPE;
    }

    /**
      * Sets the value of the 'EVENT_TYPE' field.
      * @param value The value of 'EVENT_TYPE'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder setEVENTTYPE(java.lang.Integer value) {
      // Null passes, because every field's union includes null.
      validate(fields()[0], value);
      this.EVENT_TYPE = value;
      fieldSetFlags()[0] = true;
      return this;
    }

    /**
      * Checks whether the 'EVENT_TYPE' field has been set.
      * @return True if the 'EVENT_TYPE' field has been set, false otherwise.
      */
    public boolean hasEVENTTYPE() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'EVENT_TYPE' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder clearEVENTTYPE() {
      // Clearing the flag makes build() use the schema default instead of this field's value.
      EVENT_TYPE = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'EVENT_TIME' field.
      * @return The value.
      */
    public java.lang.CharSequence getEVENTTIME() {
      return EVENT_TIME;
    }

    /**
      * Sets the value of the 'EVENT_TIME' field.
      * @param value The value of 'EVENT_TIME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder setEVENTTIME(java.lang.CharSequence value) {
      validate(fields()[1], value);
      this.EVENT_TIME = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /**
      * Checks whether the 'EVENT_TIME' field has been set.
      * @return True if the 'EVENT_TIME' field has been set, false otherwise.
      */
    public boolean hasEVENTTIME() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'EVENT_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder clearEVENTTIME() {
      EVENT_TIME = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'FORCE' field.
      * @return The value.
      */
    public java.lang.Integer getFORCE() {
      return FORCE;
    }

    /**
      * Sets the value of the 'FORCE' field.
      * @param value The value of 'FORCE'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder setFORCE(java.lang.Integer value) {
      validate(fields()[2], value);
      this.FORCE = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'FORCE' field has been set.
      * @return True if the 'FORCE' field has been set, false otherwise.
      */
    public boolean hasFORCE() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'FORCE' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripHarshEventsRecord.Builder clearFORCE() {
      FORCE = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReportTripHarshEventsRecord build() {
      try {
        ReportTripHarshEventsRecord record = new ReportTripHarshEventsRecord();
        // Unset fields take the schema default from defaultValue, which is null for each of these
        // fields.
        record.EVENT_TYPE = fieldSetFlags()[0] ? this.EVENT_TYPE : (java.lang.Integer) defaultValue(fields()[0]);
        record.EVENT_TIME = fieldSetFlags()[1] ? this.EVENT_TIME : (java.lang.CharSequence) defaultValue(fields()[1]);
        record.FORCE = fieldSetFlags()[2] ? this.FORCE : (java.lang.Integer) defaultValue(fields()[2]);
        return record;
      } catch (Exception e) {
        // Any failure while reading defaults is rethrown as an unchecked AvroRuntimeException.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  private static final org.apache.avro.io.DatumWriter<ReportTripHarshEventsRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<ReportTripHarshEventsRecord>)MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    // Writes plain Avro binary with no fingerprint header. readExternal must read it back with the
    // same schema.
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  private static final org.apache.avro.io.DatumReader<ReportTripHarshEventsRecord>
    READER$ = (org.apache.avro.io.DatumReader<ReportTripHarshEventsRecord>)MODEL$.createDatumReader(SCHEMA$);

  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    // Fills this instance in place, replacing the value of every field.
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
