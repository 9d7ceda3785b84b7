package io.moj.m4m.avro;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

@org.apache.avro.specific.AvroGenerated
public class ReportAccelerometerDataRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * Fixed so that Java serialization through writeExternal and readExternal keeps accepting
   * streams written by this class.
   */
  private static final long serialVersionUID = 3391347297804932948L;
  /**
   * The field order in this schema fixes the indexes 0 to 6 used by get, put, fields() and
   * fieldSetFlags(), so reordering fields here means renumbering every one of those. Every field
   * except GPS_TELEMETRY is a union with null and defaults to null. GPS_TELEMETRY is a plain
   * record with no default, so it can never be null in valid data. TELEMETRY values may be int,
   * long, double, string, bytes or boolean.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportAccelerometerDataRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"ACCL_EVENT_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"ACCL_COLL_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"FORWARD_ACCL\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"LATERAL_ACCL\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"VERTICAL_ACCL\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_TELEMETRY\",\"type\":{\"type\":\"record\",\"name\":\"GpsTelemetryRecord\",\"fields\":[{\"name\":\"GPS_FIX_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_FIX_STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_LAT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LON\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_ALT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_HEADING\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_NUM_SAT\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_VDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_PDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_VACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null}]}},{\"name\":\"TELEMETRY\",\"type\":[\"null\",{\"type\":\"map\",\"values\":[\"int\",\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}],\"default\":null}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * One shared data model backs the encoder, decoder, writer and reader. Any conversions or class
   * lookups registered on it therefore affect all four at once.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Produces Avro single-object messages, which carry a header and the schema fingerprint ahead of
   * the binary body, not raw binary.
   */
  private static final BinaryMessageEncoder<ReportAccelerometerDataRecord> ENCODER =
      new BinaryMessageEncoder<ReportAccelerometerDataRecord>(MODEL$, SCHEMA$);

  /**
   * Recognises only messages written with this exact schema. Use createDecoder to read messages
   * whose writer schema differs.
   */
  private static final BinaryMessageDecoder<ReportAccelerometerDataRecord> DECODER =
      new BinaryMessageDecoder<ReportAccelerometerDataRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportAccelerometerDataRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportAccelerometerDataRecord> createDecoder(SchemaStore resolver) {
    // Builds a new decoder on every call. Messages whose fingerprint is not SCHEMA$ are looked up
    // in the resolver and then resolved into this schema.
    return new BinaryMessageDecoder<ReportAccelerometerDataRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ReportAccelerometerDataRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // Encoding goes through the writer for SCHEMA$, so GPS_TELEMETRY must be non-null here; the
    // schema gives it no null branch.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ReportAccelerometerDataRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ReportAccelerometerDataRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ReportAccelerometerDataRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // Decodes into a new instance. The buffer must hold a single-object message, not bare binary
    // or Java-serialized bytes.
    return DECODER.decode(b);
  }

  /**
   * These public fields bypass all validation. A null assigned to GPS_TELEMETRY, or a map value
   * outside the six allowed types, only fails when the record is written.
   */
  @Deprecated public java.lang.CharSequence ACCL_EVENT_TIME;
  @Deprecated public java.lang.CharSequence ACCL_COLL_TIME;
  @Deprecated public java.lang.Double FORWARD_ACCL;
  @Deprecated public java.lang.Double LATERAL_ACCL;
  @Deprecated public java.lang.Double VERTICAL_ACCL;
  /**
   * Not nullable in the schema, unlike the other fields. The no-arg constructor still leaves it
   * null until it is assigned.
   */
  @Deprecated public GpsTelemetryRecord GPS_TELEMETRY;
  /**
   * Map values are typed as Object because the schema allows a six-way union. Callers must check
   * the runtime type when reading entries.
   */
  @Deprecated public java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportAccelerometerDataRecord() {}

  /**
   * All-args constructor.
   * @param ACCL_EVENT_TIME The new value for ACCL_EVENT_TIME
   * @param ACCL_COLL_TIME The new value for ACCL_COLL_TIME
   * @param FORWARD_ACCL The new value for FORWARD_ACCL
   * @param LATERAL_ACCL The new value for LATERAL_ACCL
   * @param VERTICAL_ACCL The new value for VERTICAL_ACCL
   * @param GPS_TELEMETRY The new value for GPS_TELEMETRY
   * @param TELEMETRY The new value for TELEMETRY
   */
  public ReportAccelerometerDataRecord(java.lang.CharSequence ACCL_EVENT_TIME, java.lang.CharSequence ACCL_COLL_TIME, java.lang.Double FORWARD_ACCL, java.lang.Double LATERAL_ACCL, java.lang.Double VERTICAL_ACCL, GpsTelemetryRecord GPS_TELEMETRY, java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY) {
    this.ACCL_EVENT_TIME = ACCL_EVENT_TIME;
    this.ACCL_COLL_TIME = ACCL_COLL_TIME;
    this.FORWARD_ACCL = FORWARD_ACCL;
    this.LATERAL_ACCL = LATERAL_ACCL;
    this.VERTICAL_ACCL = VERTICAL_ACCL;
    this.GPS_TELEMETRY = GPS_TELEMETRY;
    this.TELEMETRY = TELEMETRY;
  }

  @Override
  public org.apache.avro.Schema getSchema() {
    return SCHEMA$;
  }

  // Used by DatumWriter.  Applications should not call.
  @Override
  public java.lang.Object get(int field$) {
    // The index is the field position in SCHEMA$. Anything outside 0 to 6 throws instead of
    // returning null.
    switch (field$) {
      case 0: return ACCL_EVENT_TIME;
      case 1: return ACCL_COLL_TIME;
      case 2: return FORWARD_ACCL;
      case 3: return LATERAL_ACCL;
      case 4: return VERTICAL_ACCL;
      case 5: return GPS_TELEMETRY;
      case 6: return TELEMETRY;
      default: throw new AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @Override
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // The casts are unchecked against the schema. A value of the wrong type for the index throws
    // ClassCastException here rather than an Avro error.
    switch (field$) {
      case 0: ACCL_EVENT_TIME = (java.lang.CharSequence)value$; break;
      case 1: ACCL_COLL_TIME = (java.lang.CharSequence)value$; break;
      case 2: FORWARD_ACCL = (java.lang.Double)value$; break;
      case 3: LATERAL_ACCL = (java.lang.Double)value$; break;
      case 4: VERTICAL_ACCL = (java.lang.Double)value$; break;
      case 5: GPS_TELEMETRY = (GpsTelemetryRecord)value$; break;
      case 6: TELEMETRY = (java.util.Map<java.lang.CharSequence,java.lang.Object>)value$; break;
      default: throw new AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'ACCL_EVENT_TIME' field.
   * @return The value of the 'ACCL_EVENT_TIME' field.
   */
  public java.lang.CharSequence getACCLEVENTTIME() {
    return ACCL_EVENT_TIME;
  }


  /**
   * Sets the value of the 'ACCL_EVENT_TIME' field.
   * @param value the value to set.
   */
  public void setACCLEVENTTIME(java.lang.CharSequence value) {
    this.ACCL_EVENT_TIME = value;
  }

  /**
   * Gets the value of the 'ACCL_COLL_TIME' field.
   * @return The value of the 'ACCL_COLL_TIME' field.
   */
  public java.lang.CharSequence getACCLCOLLTIME() {
    return ACCL_COLL_TIME;
  }


  /**
   * Sets the value of the 'ACCL_COLL_TIME' field.
   * @param value the value to set.
   */
  public void setACCLCOLLTIME(java.lang.CharSequence value) {
    this.ACCL_COLL_TIME = value;
  }

  /**
   * Gets the value of the 'FORWARD_ACCL' field.
   * @return The value of the 'FORWARD_ACCL' field.
   */
  public java.lang.Double getFORWARDACCL() {
    return FORWARD_ACCL;
  }


  /**
   * Sets the value of the 'FORWARD_ACCL' field.
   * @param value the value to set.
   */
  public void setFORWARDACCL(java.lang.Double value) {
    this.FORWARD_ACCL = value;
  }

  /**
   * Gets the value of the 'LATERAL_ACCL' field.
   * @return The value of the 'LATERAL_ACCL' field.
   */
  public java.lang.Double getLATERALACCL() {
    return LATERAL_ACCL;
  }


  /**
   * Sets the value of the 'LATERAL_ACCL' field.
   * @param value the value to set.
   */
  public void setLATERALACCL(java.lang.Double value) {
    this.LATERAL_ACCL = value;
  }

  /**
   * Gets the value of the 'VERTICAL_ACCL' field.
   * @return The value of the 'VERTICAL_ACCL' field.
   */
  public java.lang.Double getVERTICALACCL() {
    return VERTICAL_ACCL;
  }


  /**
   * Sets the value of the 'VERTICAL_ACCL' field.
   * @param value the value to set.
   */
  public void setVERTICALACCL(java.lang.Double value) {
    this.VERTICAL_ACCL = value;
  }

  /**
   * Gets the value of the 'GPS_TELEMETRY' field.
   * @return The value of the 'GPS_TELEMETRY' field.
   */
  public GpsTelemetryRecord getGPSTELEMETRY() {
    return GPS_TELEMETRY;
  }


  /**
   * Sets the value of the 'GPS_TELEMETRY' field.
   * @param value the value to set.
   */
  public void setGPSTELEMETRY(GpsTelemetryRecord value) {
    this.GPS_TELEMETRY = value;
  }

  /**
   * Gets the value of the 'TELEMETRY' field.
   * @return The value of the 'TELEMETRY' field.
   */
  public java.util.Map<java.lang.CharSequence,java.lang.Object> getTELEMETRY() {
    return TELEMETRY;
  }


  /**
   * Sets the value of the 'TELEMETRY' field.
   * @param value the value to set.
   */
  public void setTELEMETRY(java.util.Map<java.lang.CharSequence,java.lang.Object> value) {
    this.TELEMETRY = value;
  }

  /**
   * Creates a new ReportAccelerometerDataRecord RecordBuilder.
   * @return A new ReportAccelerometerDataRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder();
  }

  /**
   * Creates a new ReportAccelerometerDataRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportAccelerometerDataRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder newBuilder(io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder other) {
    return new io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder(other);
  }

  /**
   * Creates a new ReportAccelerometerDataRecord RecordBuilder by copying an existing ReportAccelerometerDataRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportAccelerometerDataRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder newBuilder(io.moj.m4m.avro.ReportAccelerometerDataRecord other) {
    return new io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportAccelerometerDataRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportAccelerometerDataRecord>
    implements org.apache.avro.data.RecordBuilder<ReportAccelerometerDataRecord> {

    private java.lang.CharSequence ACCL_EVENT_TIME;
    private java.lang.CharSequence ACCL_COLL_TIME;
    private java.lang.Double FORWARD_ACCL;
    private java.lang.Double LATERAL_ACCL;
    private java.lang.Double VERTICAL_ACCL;
    private GpsTelemetryRecord GPS_TELEMETRY;
    /**
     * While this nested builder is non-null, build uses it in place of GPS_TELEMETRY. Its presence
     * does not set flag 5.
     */
    private GpsTelemetryRecord.Builder GPS_TELEMETRYBuilder;
    private java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder other) {
      // The parent constructor copies the schema and the set flags. Each field is then deep-copied
      // so the two builders share no mutable strings, maps or nested records.
      super(other);
      if (isValidValue(fields()[0], other.ACCL_EVENT_TIME)) {
        this.ACCL_EVENT_TIME = data().deepCopy(fields()[0].schema(), other.ACCL_EVENT_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.ACCL_COLL_TIME)) {
        this.ACCL_COLL_TIME = data().deepCopy(fields()[1].schema(), other.ACCL_COLL_TIME);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.FORWARD_ACCL)) {
        this.FORWARD_ACCL = data().deepCopy(fields()[2].schema(), other.FORWARD_ACCL);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.LATERAL_ACCL)) {
        this.LATERAL_ACCL = data().deepCopy(fields()[3].schema(), other.LATERAL_ACCL);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.VERTICAL_ACCL)) {
        this.VERTICAL_ACCL = data().deepCopy(fields()[4].schema(), other.VERTICAL_ACCL);
        fieldSetFlags()[4] = true;
      }
      // A null GPS_TELEMETRY is not valid for its schema, so an unset or null source value leaves
      // flag 5 false rather than copying null.
      if (isValidValue(fields()[5], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[5].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[5] = true;
      }
      // The nested builder is copied separately into a new builder. Edits to it therefore do not
      // affect the source builder.
      if (other.hasGPSTELEMETRYBuilder()) {
        this.GPS_TELEMETRYBuilder = GpsTelemetryRecord.newBuilder(other.getGPSTELEMETRYBuilder());
      }
      if (isValidValue(fields()[6], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[6].schema(), other.TELEMETRY);
        fieldSetFlags()[6] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportAccelerometerDataRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportAccelerometerDataRecord other) {
      // Starts from fresh flags, so only fields whose values are valid for the schema count as
      // set. Null still counts as set for every field except GPS_TELEMETRY.
      super(SCHEMA$);
      if (isValidValue(fields()[0], other.ACCL_EVENT_TIME)) {
        this.ACCL_EVENT_TIME = data().deepCopy(fields()[0].schema(), other.ACCL_EVENT_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.ACCL_COLL_TIME)) {
        this.ACCL_COLL_TIME = data().deepCopy(fields()[1].schema(), other.ACCL_COLL_TIME);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.FORWARD_ACCL)) {
        this.FORWARD_ACCL = data().deepCopy(fields()[2].schema(), other.FORWARD_ACCL);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.LATERAL_ACCL)) {
        this.LATERAL_ACCL = data().deepCopy(fields()[3].schema(), other.LATERAL_ACCL);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.VERTICAL_ACCL)) {
        this.VERTICAL_ACCL = data().deepCopy(fields()[4].schema(), other.VERTICAL_ACCL);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[5].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[5] = true;
      }
      // A builder created from a record starts with no nested builder. getGPSTELEMETRYBuilder will
      // later create one from the copied record.
      this.GPS_TELEMETRYBuilder = null;
      if (isValidValue(fields()[6], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[6].schema(), other.TELEMETRY);
        fieldSetFlags()[6] = true;
      }
    }

    /**
      * Gets the value of the 'ACCL_EVENT_TIME' field.
      * @return The value.
      */
    public java.lang.CharSequence getACCLEVENTTIME() {
      return ACCL_EVENT_TIME;
    }


    /**
      * Sets the value of the 'ACCL_EVENT_TIME' field.
      * @param value The value of 'ACCL_EVENT_TIME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder setACCLEVENTTIME(java.lang.CharSequence value) {
      // Accepts null because the field is nullable. The flag is set either way, so build keeps the
      // null instead of applying the default.
      validate(fields()[0], value);
      this.ACCL_EVENT_TIME = value;
      fieldSetFlags()[0] = true;
      return this;
    }

    /**
      * Checks whether the 'ACCL_EVENT_TIME' field has been set.
      * @return True if the 'ACCL_EVENT_TIME' field has been set, false otherwise.
      */
    public boolean hasACCLEVENTTIME() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'ACCL_EVENT_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder clearACCLEVENTTIME() {
      // Clearing resets the flag, so build falls back to the schema default, which is null for
      // this field.
      ACCL_EVENT_TIME = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'ACCL_COLL_TIME' field.
      * @return The value.
      */
    public java.lang.CharSequence getACCLCOLLTIME() {
      return ACCL_COLL_TIME;
    }


    /**
      * Sets the value of the 'ACCL_COLL_TIME' field.
      * @param value The value of 'ACCL_COLL_TIME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder setACCLCOLLTIME(java.lang.CharSequence value) {
      validate(fields()[1], value);
      this.ACCL_COLL_TIME = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /**
      * Checks whether the 'ACCL_COLL_TIME' field has been set.
      * @return True if the 'ACCL_COLL_TIME' field has been set, false otherwise.
      */
    public boolean hasACCLCOLLTIME() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'ACCL_COLL_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder clearACCLCOLLTIME() {
      ACCL_COLL_TIME = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'FORWARD_ACCL' field.
      * @return The value.
      */
    public java.lang.Double getFORWARDACCL() {
      return FORWARD_ACCL;
    }


    /**
      * Sets the value of the 'FORWARD_ACCL' field.
      * @param value The value of 'FORWARD_ACCL'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder setFORWARDACCL(java.lang.Double value) {
      validate(fields()[2], value);
      this.FORWARD_ACCL = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'FORWARD_ACCL' field has been set.
      * @return True if the 'FORWARD_ACCL' field has been set, false otherwise.
      */
    public boolean hasFORWARDACCL() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'FORWARD_ACCL' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder clearFORWARDACCL() {
      FORWARD_ACCL = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'LATERAL_ACCL' field.
      * @return The value.
      */
    public java.lang.Double getLATERALACCL() {
      return LATERAL_ACCL;
    }


    /**
      * Sets the value of the 'LATERAL_ACCL' field.
      * @param value The value of 'LATERAL_ACCL'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder setLATERALACCL(java.lang.Double value) {
      validate(fields()[3], value);
      this.LATERAL_ACCL = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'LATERAL_ACCL' field has been set.
      * @return True if the 'LATERAL_ACCL' field has been set, false otherwise.
      */
    public boolean hasLATERALACCL() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'LATERAL_ACCL' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder clearLATERALACCL() {
      LATERAL_ACCL = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'VERTICAL_ACCL' field.
      * @return The value.
      */
    public java.lang.Double getVERTICALACCL() {
      return VERTICAL_ACCL;
    }


    /**
      * Sets the value of the 'VERTICAL_ACCL' field.
      * @param value The value of 'VERTICAL_ACCL'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder setVERTICALACCL(java.lang.Double value) {
      validate(fields()[4], value);
      this.VERTICAL_ACCL = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /**
      * Checks whether the 'VERTICAL_ACCL' field has been set.
      * @return True if the 'VERTICAL_ACCL' field has been set, false otherwise.
      */
    public boolean hasVERTICALACCL() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'VERTICAL_ACCL' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder clearVERTICALACCL() {
      VERTICAL_ACCL = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_TELEMETRY' field.
      * @return The value.
      */
    public GpsTelemetryRecord getGPSTELEMETRY() {
      return GPS_TELEMETRY;
    }


    /**
      * Sets the value of the 'GPS_TELEMETRY' field.
      * @param value The value of 'GPS_TELEMETRY'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder setGPSTELEMETRY(GpsTelemetryRecord value) {
      // Throws on null because GPS_TELEMETRY has no null branch. Use clearGPSTELEMETRY to unset
      // it.
      validate(fields()[5], value);
      // Drops any nested builder so that build does not prefer it over this value.
      this.GPS_TELEMETRYBuilder = null;
      this.GPS_TELEMETRY = value;
      fieldSetFlags()[5] = true;
      return this;
    }

    /**
      * Checks whether the 'GPS_TELEMETRY' field has been set.
      * @return True if the 'GPS_TELEMETRY' field has been set, false otherwise.
      */
    public boolean hasGPSTELEMETRY() {
      return fieldSetFlags()[5];
    }

    /**
     * Gets the Builder instance for the 'GPS_TELEMETRY' field and creates one if it doesn't exist yet.
     * @return The builder for the 'GPS_TELEMETRY' field.
     */
    public GpsTelemetryRecord.Builder getGPSTELEMETRYBuilder() {
      // Created lazily. When a record value exists, the new builder starts as a copy of it, and
      // setGPSTELEMETRYBuilder then clears that record and flag 5 so that only the builder
      // remains.
      if (GPS_TELEMETRYBuilder == null) {
        if (hasGPSTELEMETRY()) {
          setGPSTELEMETRYBuilder(GpsTelemetryRecord.newBuilder(GPS_TELEMETRY));
        } else {
          setGPSTELEMETRYBuilder(GpsTelemetryRecord.newBuilder());
        }
      }
      return GPS_TELEMETRYBuilder;
    }

    /**
     * Sets the Builder instance for the 'GPS_TELEMETRY' field
     * @param value The builder instance that must be set.
     * @return This builder.
     */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder setGPSTELEMETRYBuilder(GpsTelemetryRecord.Builder value) {
      // Clearing first keeps the rule that the value and the nested builder are never held
      // together. Passing null leaves the field fully unset.
      clearGPSTELEMETRY();
      GPS_TELEMETRYBuilder = value;
      return this;
    }

    /**
     * Checks whether the 'GPS_TELEMETRY' field has an active Builder instance
     * @return True if the 'GPS_TELEMETRY' field has an active Builder instance
     */
    public boolean hasGPSTELEMETRYBuilder() {
      return GPS_TELEMETRYBuilder != null;
    }

    /**
      * Clears the value of the 'GPS_TELEMETRY' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder clearGPSTELEMETRY() {
      // Resets both the value and the nested builder. After this, build fails unless one of them
      // is set again, because the field has no default.
      GPS_TELEMETRY = null;
      GPS_TELEMETRYBuilder = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /**
      * Gets the value of the 'TELEMETRY' field.
      * @return The value.
      */
    public java.util.Map<java.lang.CharSequence,java.lang.Object> getTELEMETRY() {
      return TELEMETRY;
    }


    /**
      * Sets the value of the 'TELEMETRY' field.
      * @param value The value of 'TELEMETRY'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder setTELEMETRY(java.util.Map<java.lang.CharSequence,java.lang.Object> value) {
      // Only the nullability of the map is checked here. Individual entry values are not checked
      // against the allowed types until the record is written.
      validate(fields()[6], value);
      this.TELEMETRY = value;
      fieldSetFlags()[6] = true;
      return this;
    }

    /**
      * Checks whether the 'TELEMETRY' field has been set.
      * @return True if the 'TELEMETRY' field has been set, false otherwise.
      */
    public boolean hasTELEMETRY() {
      return fieldSetFlags()[6];
    }


    /**
      * Clears the value of the 'TELEMETRY' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportAccelerometerDataRecord.Builder clearTELEMETRY() {
      TELEMETRY = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /**
     * Unset fields take their schema defaults. GPS_TELEMETRY has no default, so building with
     * neither a value nor a nested builder throws. Any failure, including one from the nested
     * build, is rethrown as AvroRuntimeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ReportAccelerometerDataRecord build() {
      try {
        ReportAccelerometerDataRecord record = new ReportAccelerometerDataRecord();
        record.ACCL_EVENT_TIME = fieldSetFlags()[0] ? this.ACCL_EVENT_TIME : (java.lang.CharSequence) defaultValue(fields()[0]);
        record.ACCL_COLL_TIME = fieldSetFlags()[1] ? this.ACCL_COLL_TIME : (java.lang.CharSequence) defaultValue(fields()[1]);
        record.FORWARD_ACCL = fieldSetFlags()[2] ? this.FORWARD_ACCL : (java.lang.Double) defaultValue(fields()[2]);
        record.LATERAL_ACCL = fieldSetFlags()[3] ? this.LATERAL_ACCL : (java.lang.Double) defaultValue(fields()[3]);
        record.VERTICAL_ACCL = fieldSetFlags()[4] ? this.VERTICAL_ACCL : (java.lang.Double) defaultValue(fields()[4]);
        // The nested builder wins over a stored record. The two should never coexist, because
        // every setter clears the other.
        if (GPS_TELEMETRYBuilder != null) {
          record.GPS_TELEMETRY = this.GPS_TELEMETRYBuilder.build();
        } else {
          record.GPS_TELEMETRY = fieldSetFlags()[5] ? this.GPS_TELEMETRY : (GpsTelemetryRecord) defaultValue(fields()[5]);
        }
        // The map is handed over by reference, not copied. Later changes to the caller's map show
        // up in the built record.
        record.TELEMETRY = fieldSetFlags()[6] ? this.TELEMETRY : (java.util.Map<java.lang.CharSequence,java.lang.Object>) defaultValue(fields()[6]);
        return record;
      } catch (Exception e) {
        throw new AvroRuntimeException(e);
      }
    }
  }

  /**
   * Shared across threads. It is used only by Java serialization, which writes bare Avro binary
   * with no header or fingerprint.
   */
  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumWriter<ReportAccelerometerDataRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<ReportAccelerometerDataRecord>)MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    // Writes the body in field order with no schema information, so readExternal must use the same
    // SCHEMA$.
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumReader<ReportAccelerometerDataRecord>
    READER$ = (org.apache.avro.io.DatumReader<ReportAccelerometerDataRecord>)MODEL$.createDatumReader(SCHEMA$);

  /**
   * Reads into this existing instance, overwriting every field. The data must have been written
   * with the same schema.
   */
  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
