package io.moj.m4m.avro;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

@org.apache.avro.specific.AvroGenerated
public class ReportTripIdlingEventsRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * Used by Java serialization through writeExternal and readExternal. Change it only when the
   * serialized form is meant to stop matching earlier instances.
   */
  private static final long serialVersionUID = 8455027892683844959L;


  /**
   * GPS_TELEMETRY, unlike the other fields, is not a union with null and has no default. A record
   * built or written without it fails. The nested record's own fields are all nullable with a null
   * default. Field order fixes indices 0 to 3.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportTripIdlingEventsRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"IDLING_START_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"IDLING_END_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"IDLING_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_TELEMETRY\",\"type\":{\"type\":\"record\",\"name\":\"GpsTelemetryRecord\",\"fields\":[{\"name\":\"GPS_FIX_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_FIX_STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_LAT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LON\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_ALT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_HEADING\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_NUM_SAT\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_VDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_PDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_VACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null}]}}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * The encoder, decoder, writer and reader below all share this one SpecificData.
   */
  private static SpecificData MODEL$ = new SpecificData();

  private static final BinaryMessageEncoder<ReportTripIdlingEventsRecord> ENCODER =
      new BinaryMessageEncoder<ReportTripIdlingEventsRecord>(MODEL$, SCHEMA$);

  private static final BinaryMessageDecoder<ReportTripIdlingEventsRecord> DECODER =
      new BinaryMessageDecoder<ReportTripIdlingEventsRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportTripIdlingEventsRecord> getDecoder() {
    // This shared decoder knows only SCHEMA$. Input written with another schema needs
    // createDecoder.
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportTripIdlingEventsRecord> createDecoder(SchemaStore resolver) {
    // The SchemaStore supplies writer schemas by fingerprint, and they are resolved against
    // SCHEMA$.
    return new BinaryMessageDecoder<ReportTripIdlingEventsRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ReportTripIdlingEventsRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // Uses the single-object encoding, with a header carrying the fingerprint. A null
    // GPS_TELEMETRY makes encoding fail, because that field does not accept null.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ReportTripIdlingEventsRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ReportTripIdlingEventsRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ReportTripIdlingEventsRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    return DECODER.decode(b);
  }

  @Deprecated public java.lang.CharSequence IDLING_START_TIME;
  @Deprecated public java.lang.CharSequence IDLING_END_TIME;
  @Deprecated public java.lang.Double IDLING_DURATION;
  /**
   * The nested record is held by reference, not copied, when set here or through the constructor.
   */
  @Deprecated public io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportTripIdlingEventsRecord() {}

  /**
   * All-args constructor.
   * @param IDLING_START_TIME The new value for IDLING_START_TIME
   * @param IDLING_END_TIME The new value for IDLING_END_TIME
   * @param IDLING_DURATION The new value for IDLING_DURATION
   * @param GPS_TELEMETRY The new value for GPS_TELEMETRY
   */
  public ReportTripIdlingEventsRecord(java.lang.CharSequence IDLING_START_TIME, java.lang.CharSequence IDLING_END_TIME, java.lang.Double IDLING_DURATION, io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY) {
    this.IDLING_START_TIME = IDLING_START_TIME;
    this.IDLING_END_TIME = IDLING_END_TIME;
    this.IDLING_DURATION = IDLING_DURATION;
    this.GPS_TELEMETRY = GPS_TELEMETRY;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    // Indices follow the schema order: 0 is start time, 1 is end time, 2 is duration, 3 is
    // GPS_TELEMETRY. Other indices throw AvroRuntimeException.
    switch (field$) {
    case 0: return IDLING_START_TIME;
    case 1: return IDLING_END_TIME;
    case 2: return IDLING_DURATION;
    case 3: return GPS_TELEMETRY;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // The casts trust the caller to pass the type for that index. A mismatch fails with
    // ClassCastException.
    switch (field$) {
    case 0: IDLING_START_TIME = (java.lang.CharSequence)value$; break;
    case 1: IDLING_END_TIME = (java.lang.CharSequence)value$; break;
    case 2: IDLING_DURATION = (java.lang.Double)value$; break;
    case 3: GPS_TELEMETRY = (io.moj.m4m.avro.GpsTelemetryRecord)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'IDLING_START_TIME' field.
   * @return The value of the 'IDLING_START_TIME' field.
   */
  public java.lang.CharSequence getIDLINGSTARTTIME() {
    return IDLING_START_TIME;
  }

  /**
   * Sets the value of the 'IDLING_START_TIME' field.
   * @param value the value to set.
   */
  public void setIDLINGSTARTTIME(java.lang.CharSequence value) {
    this.IDLING_START_TIME = value;
  }

  /**
   * Gets the value of the 'IDLING_END_TIME' field.
   * @return The value of the 'IDLING_END_TIME' field.
   */
  public java.lang.CharSequence getIDLINGENDTIME() {
    return IDLING_END_TIME;
  }

  /**
   * Sets the value of the 'IDLING_END_TIME' field.
   * @param value the value to set.
   */
  public void setIDLINGENDTIME(java.lang.CharSequence value) {
    this.IDLING_END_TIME = value;
  }

  /**
   * Gets the value of the 'IDLING_DURATION' field.
   * @return The value of the 'IDLING_DURATION' field.
   */
  public java.lang.Double getIDLINGDURATION() {
    return IDLING_DURATION;
  }

  /**
   * Sets the value of the 'IDLING_DURATION' field.
   * @param value the value to set.
   */
  public void setIDLINGDURATION(java.lang.Double value) {
    this.IDLING_DURATION = value;
  }

  /**
   * Gets the value of the 'GPS_TELEMETRY' field.
   * @return The value of the 'GPS_TELEMETRY' field.
   */
  public io.moj.m4m.avro.GpsTelemetryRecord getGPSTELEMETRY() {
    return GPS_TELEMETRY;
  }

  /**
   * Sets the value of the 'GPS_TELEMETRY' field.
   * @param value the value to set.
   */
  public void setGPSTELEMETRY(io.moj.m4m.avro.GpsTelemetryRecord value) {
    this.GPS_TELEMETRY = value;
  }

  /**
   * Creates a new ReportTripIdlingEventsRecord RecordBuilder.
   * @return A new ReportTripIdlingEventsRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder();
  }

  /**
   * Creates a new ReportTripIdlingEventsRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportTripIdlingEventsRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder newBuilder(io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder other) {
    return new io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder(other);
  }

  /**
   * Creates a new ReportTripIdlingEventsRecord RecordBuilder by copying an existing ReportTripIdlingEventsRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportTripIdlingEventsRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder newBuilder(io.moj.m4m.avro.ReportTripIdlingEventsRecord other) {
    return new io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportTripIdlingEventsRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportTripIdlingEventsRecord>
    implements org.apache.avro.data.RecordBuilder<ReportTripIdlingEventsRecord> {

    private java.lang.CharSequence IDLING_START_TIME;
    private java.lang.CharSequence IDLING_END_TIME;
    private java.lang.Double IDLING_DURATION;
    private io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY;
    /**
     * Holds a nested builder as an alternative to GPS_TELEMETRY. The setters keep at most one of
     * the two in use, and build() prefers the builder when both exist.
     */
    private io.moj.m4m.avro.GpsTelemetryRecord.Builder GPS_TELEMETRYBuilder;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder other) {
      super(other);
      if (isValidValue(fields()[0], other.IDLING_START_TIME)) {
        this.IDLING_START_TIME = data().deepCopy(fields()[0].schema(), other.IDLING_START_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.IDLING_END_TIME)) {
        this.IDLING_END_TIME = data().deepCopy(fields()[1].schema(), other.IDLING_END_TIME);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.IDLING_DURATION)) {
        this.IDLING_DURATION = data().deepCopy(fields()[2].schema(), other.IDLING_DURATION);
        fieldSetFlags()[2] = true;
      }
      // Copies the nested record only if it passes validation. A null value fails the check,
      // because this field does not accept null.
      if (isValidValue(fields()[3], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[3].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[3] = true;
      }
      // The nested builder is copied as its own new builder, so further edits on either outer
      // builder do not reach the other.
      if (other.hasGPSTELEMETRYBuilder()) {
        this.GPS_TELEMETRYBuilder = io.moj.m4m.avro.GpsTelemetryRecord.newBuilder(other.getGPSTELEMETRYBuilder());
      }
    }

    /**
     * Creates a Builder by copying an existing ReportTripIdlingEventsRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportTripIdlingEventsRecord other) {
      super(SCHEMA$);
      if (isValidValue(fields()[0], other.IDLING_START_TIME)) {
        this.IDLING_START_TIME = data().deepCopy(fields()[0].schema(), other.IDLING_START_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.IDLING_END_TIME)) {
        this.IDLING_END_TIME = data().deepCopy(fields()[1].schema(), other.IDLING_END_TIME);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.IDLING_DURATION)) {
        this.IDLING_DURATION = data().deepCopy(fields()[2].schema(), other.IDLING_DURATION);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[3].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[3] = true;
      }
      // A record has no nested builder, so the copy starts with only the value form.
      this.GPS_TELEMETRYBuilder = null;
    }

    /**
      * Gets the value of the 'IDLING_START_TIME' field.
      * @return The value.
      */
    public java.lang.CharSequence getIDLINGSTARTTIME() {
      return IDLING_START_TIME;
    }

    /**
      * Sets the value of the 'IDLING_START_TIME' field.
      * @param value The value of 'IDLING_START_TIME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder setIDLINGSTARTTIME(java.lang.CharSequence value) {
      validate(fields()[0], value);
      this.IDLING_START_TIME = value;
      fieldSetFlags()[0] = true;
      return this;
    }

    /**
      * Checks whether the 'IDLING_START_TIME' field has been set.
      * @return True if the 'IDLING_START_TIME' field has been set, false otherwise.
      */
    public boolean hasIDLINGSTARTTIME() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'IDLING_START_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder clearIDLINGSTARTTIME() {
      IDLING_START_TIME = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'IDLING_END_TIME' field.
      * @return The value.
      */
    public java.lang.CharSequence getIDLINGENDTIME() {
      return IDLING_END_TIME;
    }

    /**
      * Sets the value of the 'IDLING_END_TIME' field.
      * @param value The value of 'IDLING_END_TIME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder setIDLINGENDTIME(java.lang.CharSequence value) {
      validate(fields()[1], value);
      this.IDLING_END_TIME = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /**
      * Checks whether the 'IDLING_END_TIME' field has been set.
      * @return True if the 'IDLING_END_TIME' field has been set, false otherwise.
      */
    public boolean hasIDLINGENDTIME() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'IDLING_END_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder clearIDLINGENDTIME() {
      IDLING_END_TIME = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'IDLING_DURATION' field.
      * @return The value.
      */
    public java.lang.Double getIDLINGDURATION() {
      return IDLING_DURATION;
    }

    /**
      * Sets the value of the 'IDLING_DURATION' field.
      * @param value The value of 'IDLING_DURATION'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder setIDLINGDURATION(java.lang.Double value) {
      validate(fields()[2], value);
      this.IDLING_DURATION = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'IDLING_DURATION' field has been set.
      * @return True if the 'IDLING_DURATION' field has been set, false otherwise.
      */
    public boolean hasIDLINGDURATION() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'IDLING_DURATION' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder clearIDLINGDURATION() {
      IDLING_DURATION = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_TELEMETRY' field.
      * @return The value.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord getGPSTELEMETRY() {
      return GPS_TELEMETRY;
    }

    /**
      * Sets the value of the 'GPS_TELEMETRY' field.
      * @param value The value of 'GPS_TELEMETRY'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder setGPSTELEMETRY(io.moj.m4m.avro.GpsTelemetryRecord value) {
      // Null is rejected here, because GPS_TELEMETRY is not nullable.
      validate(fields()[3], value);
      // Drops any nested builder so that build() uses this value instead of the older builder.
      this.GPS_TELEMETRYBuilder = null;
      this.GPS_TELEMETRY = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'GPS_TELEMETRY' field has been set.
      * @return True if the 'GPS_TELEMETRY' field has been set, false otherwise.
      */
    public boolean hasGPSTELEMETRY() {
      return fieldSetFlags()[3];
    }

    /**
     * Gets the Builder instance for the 'GPS_TELEMETRY' field and creates one if it doesn't exist yet.
     * @return The builder for the 'GPS_TELEMETRY' field.
     */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder getGPSTELEMETRYBuilder() {
      // Creates the nested builder lazily. When a value is already set, the builder is seeded from
      // it. Java evaluates newBuilder(GPS_TELEMETRY) before setGPSTELEMETRYBuilder clears that
      // value, so the existing data is carried over.
      if (GPS_TELEMETRYBuilder == null) {
        if (hasGPSTELEMETRY()) {
          setGPSTELEMETRYBuilder(io.moj.m4m.avro.GpsTelemetryRecord.newBuilder(GPS_TELEMETRY));
        } else {
          setGPSTELEMETRYBuilder(io.moj.m4m.avro.GpsTelemetryRecord.newBuilder());
        }
      }
      return GPS_TELEMETRYBuilder;
    }

    /**
     * Sets the Builder instance for the 'GPS_TELEMETRY' field
     * @param value The builder instance that must be set.
     * @return This builder.
     */
    public io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder setGPSTELEMETRYBuilder(io.moj.m4m.avro.GpsTelemetryRecord.Builder value) {
      // Clearing first makes the builder the only source. After this call, hasGPSTELEMETRY()
      // returns false even though build() will still produce the nested record.
      clearGPSTELEMETRY();
      GPS_TELEMETRYBuilder = value;
      return this;
    }

    /**
     * Checks whether the 'GPS_TELEMETRY' field has an active Builder instance
     * @return True if the 'GPS_TELEMETRY' field has an active Builder instance
     */
    public boolean hasGPSTELEMETRYBuilder() {
      // This is separate from hasGPSTELEMETRY(). Once a builder is active, that flag is false.
      return GPS_TELEMETRYBuilder != null;
    }

    /**
      * Clears the value of the 'GPS_TELEMETRY' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportTripIdlingEventsRecord.Builder clearGPSTELEMETRY() {
      GPS_TELEMETRY = null;
      // Clearing removes both forms. If neither is set again, build() falls back to defaultValue,
      // which fails for this field.
      GPS_TELEMETRYBuilder = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReportTripIdlingEventsRecord build() {
      try {
        ReportTripIdlingEventsRecord record = new ReportTripIdlingEventsRecord();
        record.IDLING_START_TIME = fieldSetFlags()[0] ? this.IDLING_START_TIME : (java.lang.CharSequence) defaultValue(fields()[0]);
        record.IDLING_END_TIME = fieldSetFlags()[1] ? this.IDLING_END_TIME : (java.lang.CharSequence) defaultValue(fields()[1]);
        record.IDLING_DURATION = fieldSetFlags()[2] ? this.IDLING_DURATION : (java.lang.Double) defaultValue(fields()[2]);
        // The nested builder wins over a stored value, and it is built fresh on each call.
        if (GPS_TELEMETRYBuilder != null) {
          record.GPS_TELEMETRY = this.GPS_TELEMETRYBuilder.build();
        } else {
          // When GPS_TELEMETRY is unset, defaultValue fails because the field has no default.
          // build() then throws AvroRuntimeException, so set either the value or the builder
          // first.
          record.GPS_TELEMETRY = fieldSetFlags()[3] ? this.GPS_TELEMETRY : (io.moj.m4m.avro.GpsTelemetryRecord) defaultValue(fields()[3]);
        }
        return record;
      } catch (Exception e) {
        // Failures, including the missing GPS_TELEMETRY default, are rethrown unchecked.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  private static final org.apache.avro.io.DatumWriter<ReportTripIdlingEventsRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<ReportTripIdlingEventsRecord>)MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    // Writes plain Avro binary with no fingerprint header. A null GPS_TELEMETRY fails here.
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  private static final org.apache.avro.io.DatumReader<ReportTripIdlingEventsRecord>
    READER$ = (org.apache.avro.io.DatumReader<ReportTripIdlingEventsRecord>)MODEL$.createDatumReader(SCHEMA$);

  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    // Overwrites every field in place, including replacing GPS_TELEMETRY.
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
