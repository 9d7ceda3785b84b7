package io.moj.m4m.avro;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

@org.apache.avro.specific.AvroGenerated
public class ReportSmsRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * Java serialization goes through writeExternal and readExternal below, which carry Avro binary
   * data.
   */
  private static final long serialVersionUID = -3978477822285041705L;
  /**
   * Field order in this schema fixes the indexes 0 to 7 used by get, put, fields() and
   * fieldSetFlags(), so reordering fields here means updating every index below. DEV_TIME and
   * GPS_TELEMETRY are required and have no default; every other field is a union with null and
   * defaults to null.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportSmsRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"DEV_TIME\",\"type\":\"string\"},{\"name\":\"GPS_TELEMETRY\",\"type\":{\"type\":\"record\",\"name\":\"GpsTelemetryRecord\",\"fields\":[{\"name\":\"GPS_FIX_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_FIX_STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_LAT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LON\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_ALT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_HEADING\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_NUM_SAT\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_VDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_PDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_VACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null}]}},{\"name\":\"TELEMETRY\",\"type\":[\"null\",{\"type\":\"map\",\"values\":[\"int\",\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}],\"default\":null},{\"name\":\"RECV_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"RESULT_CODE\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"CALLER_ID\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"ENCODING\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"DATA\",\"type\":[\"null\",\"string\"],\"default\":null}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * One data model is shared by the encoder, decoder, reader and writer of this class.
   */
  private static SpecificData MODEL$ = new SpecificData();

  private static final BinaryMessageEncoder<ReportSmsRecord> ENCODER =
      new BinaryMessageEncoder<ReportSmsRecord>(MODEL$, SCHEMA$);

  private static final BinaryMessageDecoder<ReportSmsRecord> DECODER =
      new BinaryMessageDecoder<ReportSmsRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportSmsRecord> getDecoder() {
    // The shared decoder resolves only this class's own schema.
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportSmsRecord> createDecoder(SchemaStore resolver) {
    // The resolver lets the decoder find writer schemas by fingerprint, so messages written with
    // other compatible schema versions can be read.
    return new BinaryMessageDecoder<ReportSmsRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ReportSmsRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // The encoder writes the single-object format: a header with the schema fingerprint, followed
    // by the binary record.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ReportSmsRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ReportSmsRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ReportSmsRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // The bytes must carry the single-object header. Plain binary Avro without it is rejected.
    return DECODER.decode(b);
  }

  @Deprecated public java.lang.CharSequence DEV_TIME;
  @Deprecated public GpsTelemetryRecord GPS_TELEMETRY;
  /**
   * Map values follow the value union in the schema: Integer, Long, Double, CharSequence,
   * ByteBuffer or Boolean. Any other type fails on write.
   */
  @Deprecated public java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;
  @Deprecated public java.lang.CharSequence RECV_TIME;
  @Deprecated public java.lang.Integer RESULT_CODE;
  @Deprecated public java.lang.CharSequence CALLER_ID;
  @Deprecated public java.lang.Integer ENCODING;
  @Deprecated public java.lang.CharSequence DATA;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportSmsRecord() {}

  /**
   * All-args constructor.
   * @param DEV_TIME The new value for DEV_TIME
   * @param GPS_TELEMETRY The new value for GPS_TELEMETRY
   * @param TELEMETRY The new value for TELEMETRY
   * @param RECV_TIME The new value for RECV_TIME
   * @param RESULT_CODE The new value for RESULT_CODE
   * @param CALLER_ID The new value for CALLER_ID
   * @param ENCODING The new value for ENCODING
   * @param DATA The new value for DATA
   */
  public ReportSmsRecord(java.lang.CharSequence DEV_TIME, GpsTelemetryRecord GPS_TELEMETRY, java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY, java.lang.CharSequence RECV_TIME, java.lang.Integer RESULT_CODE, java.lang.CharSequence CALLER_ID, java.lang.Integer ENCODING, java.lang.CharSequence DATA) {
    // No validation happens here. A null DEV_TIME or GPS_TELEMETRY is accepted and fails only when
    // the record is written.
    this.DEV_TIME = DEV_TIME;
    this.GPS_TELEMETRY = GPS_TELEMETRY;
    this.TELEMETRY = TELEMETRY;
    this.RECV_TIME = RECV_TIME;
    this.RESULT_CODE = RESULT_CODE;
    this.CALLER_ID = CALLER_ID;
    this.ENCODING = ENCODING;
    this.DATA = DATA;
  }

  /**
   * Returns the same schema instance as getClassSchema, never a per-record copy.
   */
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    // Indexes follow schema field order. Anything outside 0 to 7 throws.
    switch (field$) {
    case 0: return DEV_TIME;
    case 1: return GPS_TELEMETRY;
    case 2: return TELEMETRY;
    case 3: return RECV_TIME;
    case 4: return RESULT_CODE;
    case 5: return CALLER_ID;
    case 6: return ENCODING;
    case 7: return DATA;
    default: throw new AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    case 0: DEV_TIME = (java.lang.CharSequence)value$; break;
    case 1: GPS_TELEMETRY = (GpsTelemetryRecord)value$; break;
    // The cast is unchecked. A map with the wrong value types is accepted here and fails only on
    // later use or write.
    case 2: TELEMETRY = (java.util.Map<java.lang.CharSequence,java.lang.Object>)value$; break;
    case 3: RECV_TIME = (java.lang.CharSequence)value$; break;
    case 4: RESULT_CODE = (java.lang.Integer)value$; break;
    case 5: CALLER_ID = (java.lang.CharSequence)value$; break;
    case 6: ENCODING = (java.lang.Integer)value$; break;
    case 7: DATA = (java.lang.CharSequence)value$; break;
    default: throw new AvroRuntimeException("Bad index");
    }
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
   * Gets the value of the 'RECV_TIME' field.
   * @return The value of the 'RECV_TIME' field.
   */
  public java.lang.CharSequence getRECVTIME() {
    return RECV_TIME;
  }


  /**
   * Sets the value of the 'RECV_TIME' field.
   * @param value the value to set.
   */
  public void setRECVTIME(java.lang.CharSequence value) {
    this.RECV_TIME = value;
  }

  /**
   * Gets the value of the 'RESULT_CODE' field.
   * @return The value of the 'RESULT_CODE' field.
   */
  public java.lang.Integer getRESULTCODE() {
    return RESULT_CODE;
  }


  /**
   * Sets the value of the 'RESULT_CODE' field.
   * @param value the value to set.
   */
  public void setRESULTCODE(java.lang.Integer value) {
    this.RESULT_CODE = value;
  }

  /**
   * Gets the value of the 'CALLER_ID' field.
   * @return The value of the 'CALLER_ID' field.
   */
  public java.lang.CharSequence getCALLERID() {
    return CALLER_ID;
  }


  /**
   * Sets the value of the 'CALLER_ID' field.
   * @param value the value to set.
   */
  public void setCALLERID(java.lang.CharSequence value) {
    this.CALLER_ID = value;
  }

  /**
   * Gets the value of the 'ENCODING' field.
   * @return The value of the 'ENCODING' field.
   */
  public java.lang.Integer getENCODING() {
    return ENCODING;
  }


  /**
   * Sets the value of the 'ENCODING' field.
   * @param value the value to set.
   */
  public void setENCODING(java.lang.Integer value) {
    this.ENCODING = value;
  }

  /**
   * Gets the value of the 'DATA' field.
   * @return The value of the 'DATA' field.
   */
  public java.lang.CharSequence getDATA() {
    return DATA;
  }


  /**
   * Sets the value of the 'DATA' field.
   * @param value the value to set.
   */
  public void setDATA(java.lang.CharSequence value) {
    this.DATA = value;
  }

  /**
   * Creates a new ReportSmsRecord RecordBuilder.
   * @return A new ReportSmsRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportSmsRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportSmsRecord.Builder();
  }

  /**
   * Creates a new ReportSmsRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportSmsRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportSmsRecord.Builder newBuilder(io.moj.m4m.avro.ReportSmsRecord.Builder other) {
    return new io.moj.m4m.avro.ReportSmsRecord.Builder(other);
  }

  /**
   * Creates a new ReportSmsRecord RecordBuilder by copying an existing ReportSmsRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportSmsRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportSmsRecord.Builder newBuilder(io.moj.m4m.avro.ReportSmsRecord other) {
    return new io.moj.m4m.avro.ReportSmsRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportSmsRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportSmsRecord>
    implements org.apache.avro.data.RecordBuilder<ReportSmsRecord> {

    private java.lang.CharSequence DEV_TIME;
    private GpsTelemetryRecord GPS_TELEMETRY;
    private GpsTelemetryRecord.Builder GPS_TELEMETRYBuilder;
    private java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;
    private java.lang.CharSequence RECV_TIME;
    private java.lang.Integer RESULT_CODE;
    private java.lang.CharSequence CALLER_ID;
    private java.lang.Integer ENCODING;
    private java.lang.CharSequence DATA;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportSmsRecord.Builder other) {
      super(other);
      // isValidValue rejects null for non-nullable fields such as DEV_TIME. Such a value is not
      // copied and its set flag stays false, so build falls back to the schema default.
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        // Deep copies keep the new builder from sharing mutable maps, nested records or text
        // buffers with the source.
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // The source's nested builder is copied into a new, independent builder rather than shared.
      // This builder then wins over the copied GPS_TELEMETRY value at build time.
      if (other.hasGPSTELEMETRYBuilder()) {
        this.GPS_TELEMETRYBuilder = io.moj.m4m.avro.GpsTelemetryRecord.newBuilder(other.getGPSTELEMETRYBuilder());
      }
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.RECV_TIME)) {
        this.RECV_TIME = data().deepCopy(fields()[3].schema(), other.RECV_TIME);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.RESULT_CODE)) {
        this.RESULT_CODE = data().deepCopy(fields()[4].schema(), other.RESULT_CODE);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.CALLER_ID)) {
        this.CALLER_ID = data().deepCopy(fields()[5].schema(), other.CALLER_ID);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.ENCODING)) {
        this.ENCODING = data().deepCopy(fields()[6].schema(), other.ENCODING);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.DATA)) {
        this.DATA = data().deepCopy(fields()[7].schema(), other.DATA);
        fieldSetFlags()[7] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportSmsRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportSmsRecord other) {
            // Copying from a record starts with all set flags false; only fields that pass
            // isValidValue are marked set.
            super(SCHEMA$);
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // A record has no nested builder, so GPS_TELEMETRY is taken from the copied value alone.
      this.GPS_TELEMETRYBuilder = null;
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.RECV_TIME)) {
        this.RECV_TIME = data().deepCopy(fields()[3].schema(), other.RECV_TIME);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.RESULT_CODE)) {
        this.RESULT_CODE = data().deepCopy(fields()[4].schema(), other.RESULT_CODE);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.CALLER_ID)) {
        this.CALLER_ID = data().deepCopy(fields()[5].schema(), other.CALLER_ID);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.ENCODING)) {
        this.ENCODING = data().deepCopy(fields()[6].schema(), other.ENCODING);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.DATA)) {
        this.DATA = data().deepCopy(fields()[7].schema(), other.DATA);
        fieldSetFlags()[7] = true;
      }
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
    public io.moj.m4m.avro.ReportSmsRecord.Builder setDEVTIME(java.lang.CharSequence value) {
      // validate rejects null for the required DEV_TIME field but accepts null for the nullable
      // fields.
      validate(fields()[0], value);
      this.DEV_TIME = value;
      fieldSetFlags()[0] = true;
      return this;
    }

    /**
      * Checks whether the 'DEV_TIME' field has been set.
      * @return True if the 'DEV_TIME' field has been set, false otherwise.
      */
    public boolean hasDEVTIME() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'DEV_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSmsRecord.Builder clearDEVTIME() {
      DEV_TIME = null;
      fieldSetFlags()[0] = false;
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
    public io.moj.m4m.avro.ReportSmsRecord.Builder setGPSTELEMETRY(GpsTelemetryRecord value) {
      // null is rejected here because GPS_TELEMETRY is a required record.
      validate(fields()[1], value);
      // Dropping the nested builder keeps build from preferring an older builder over the value
      // set here.
      this.GPS_TELEMETRYBuilder = null;
      this.GPS_TELEMETRY = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /**
      * Checks whether the 'GPS_TELEMETRY' field has been set.
      * @return True if the 'GPS_TELEMETRY' field has been set, false otherwise.
      */
    public boolean hasGPSTELEMETRY() {
      return fieldSetFlags()[1];
    }

    /**
     * Gets the Builder instance for the 'GPS_TELEMETRY' field and creates one if it doesn't exist yet.
     * @return The builder for the 'GPS_TELEMETRY' field.
     */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder getGPSTELEMETRYBuilder() {
      // The nested builder is created lazily. It starts from the current value if one is set,
      // otherwise empty, and later calls return the same instance so edits accumulate.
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
    public io.moj.m4m.avro.ReportSmsRecord.Builder setGPSTELEMETRYBuilder(io.moj.m4m.avro.GpsTelemetryRecord.Builder value) {
      // Clearing first drops any stored value and resets flag 1, so build reads only from this
      // builder. Passing null here leaves the field unset with no builder.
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
    public io.moj.m4m.avro.ReportSmsRecord.Builder clearGPSTELEMETRY() {
      GPS_TELEMETRY = null;
      GPS_TELEMETRYBuilder = null;
      fieldSetFlags()[1] = false;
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
    public io.moj.m4m.avro.ReportSmsRecord.Builder setTELEMETRY(java.util.Map<java.lang.CharSequence,java.lang.Object> value) {
      validate(fields()[2], value);
      // The map is stored by reference, not copied, so later changes by the caller show up in the
      // built record.
      this.TELEMETRY = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'TELEMETRY' field has been set.
      * @return True if the 'TELEMETRY' field has been set, false otherwise.
      */
    public boolean hasTELEMETRY() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'TELEMETRY' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSmsRecord.Builder clearTELEMETRY() {
      TELEMETRY = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'RECV_TIME' field.
      * @return The value.
      */
    public java.lang.CharSequence getRECVTIME() {
      return RECV_TIME;
    }


    /**
      * Sets the value of the 'RECV_TIME' field.
      * @param value The value of 'RECV_TIME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSmsRecord.Builder setRECVTIME(java.lang.CharSequence value) {
      validate(fields()[3], value);
      this.RECV_TIME = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'RECV_TIME' field has been set.
      * @return True if the 'RECV_TIME' field has been set, false otherwise.
      */
    public boolean hasRECVTIME() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'RECV_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSmsRecord.Builder clearRECVTIME() {
      RECV_TIME = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'RESULT_CODE' field.
      * @return The value.
      */
    public java.lang.Integer getRESULTCODE() {
      return RESULT_CODE;
    }


    /**
      * Sets the value of the 'RESULT_CODE' field.
      * @param value The value of 'RESULT_CODE'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSmsRecord.Builder setRESULTCODE(java.lang.Integer value) {
      validate(fields()[4], value);
      this.RESULT_CODE = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /**
      * Checks whether the 'RESULT_CODE' field has been set.
      * @return True if the 'RESULT_CODE' field has been set, false otherwise.
      */
    public boolean hasRESULTCODE() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'RESULT_CODE' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSmsRecord.Builder clearRESULTCODE() {
      RESULT_CODE = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'CALLER_ID' field.
      * @return The value.
      */
    public java.lang.CharSequence getCALLERID() {
      return CALLER_ID;
    }


    /**
      * Sets the value of the 'CALLER_ID' field.
      * @param value The value of 'CALLER_ID'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSmsRecord.Builder setCALLERID(java.lang.CharSequence value) {
      validate(fields()[5], value);
      this.CALLER_ID = value;
      fieldSetFlags()[5] = true;
      return this;
    }

    /**
      * Checks whether the 'CALLER_ID' field has been set.
      * @return True if the 'CALLER_ID' field has been set, false otherwise.
      */
    public boolean hasCALLERID() {
      return fieldSetFlags()[5];
    }


    /**
      * Clears the value of the 'CALLER_ID' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSmsRecord.Builder clearCALLERID() {
      CALLER_ID = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /**
      * Gets the value of the 'ENCODING' field.
      * @return The value.
      */
    public java.lang.Integer getENCODING() {
      return ENCODING;
    }


    /**
      * Sets the value of the 'ENCODING' field.
      * @param value The value of 'ENCODING'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSmsRecord.Builder setENCODING(java.lang.Integer value) {
      validate(fields()[6], value);
      this.ENCODING = value;
      fieldSetFlags()[6] = true;
      return this;
    }

    /**
      * Checks whether the 'ENCODING' field has been set.
      * @return True if the 'ENCODING' field has been set, false otherwise.
      */
    public boolean hasENCODING() {
      return fieldSetFlags()[6];
    }


    /**
      * Clears the value of the 'ENCODING' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSmsRecord.Builder clearENCODING() {
      ENCODING = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /**
      * Gets the value of the 'DATA' field.
      * @return The value.
      */
    public java.lang.CharSequence getDATA() {
      return DATA;
    }


    /**
      * Sets the value of the 'DATA' field.
      * @param value The value of 'DATA'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSmsRecord.Builder setDATA(java.lang.CharSequence value) {
      validate(fields()[7], value);
      this.DATA = value;
      fieldSetFlags()[7] = true;
      return this;
    }

    /**
      * Checks whether the 'DATA' field has been set.
      * @return True if the 'DATA' field has been set, false otherwise.
      */
    public boolean hasDATA() {
      return fieldSetFlags()[7];
    }


    /**
      * Clears the value of the 'DATA' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSmsRecord.Builder clearDATA() {
      DATA = null;
      fieldSetFlags()[7] = false;
      return this;
    }

    @Override
    public ReportSmsRecord build() {
      try {
        // Field values are assigned by reference, so the record and this builder share mutable
        // values such as the TELEMETRY map.
        ReportSmsRecord record = new ReportSmsRecord();
        // DEV_TIME has no schema default, so building without setting it makes defaultValue fail.
        // That failure reaches the caller as the AvroRuntimeException thrown below.
        record.DEV_TIME = fieldSetFlags()[0] ? this.DEV_TIME : (java.lang.CharSequence) defaultValue(fields()[0]);
        // An active nested builder takes precedence over any stored GPS_TELEMETRY value.
        // setGPSTELEMETRYBuilder clears the value and its set flag, so field 1 can be reported
        // unset while a builder still supplies it here.
        if (GPS_TELEMETRYBuilder != null) {
          record.GPS_TELEMETRY = this.GPS_TELEMETRYBuilder.build();
        } else {
          record.GPS_TELEMETRY = fieldSetFlags()[1] ? this.GPS_TELEMETRY : (GpsTelemetryRecord) defaultValue(fields()[1]);
        }
        // Unset TELEMETRY becomes null from the schema default, not an empty map.
        record.TELEMETRY = fieldSetFlags()[2] ? this.TELEMETRY : (java.util.Map<java.lang.CharSequence,java.lang.Object>) defaultValue(fields()[2]);
        record.RECV_TIME = fieldSetFlags()[3] ? this.RECV_TIME : (java.lang.CharSequence) defaultValue(fields()[3]);
        record.RESULT_CODE = fieldSetFlags()[4] ? this.RESULT_CODE : (java.lang.Integer) defaultValue(fields()[4]);
        record.CALLER_ID = fieldSetFlags()[5] ? this.CALLER_ID : (java.lang.CharSequence) defaultValue(fields()[5]);
        record.ENCODING = fieldSetFlags()[6] ? this.ENCODING : (java.lang.Integer) defaultValue(fields()[6]);
        record.DATA = fieldSetFlags()[7] ? this.DATA : (java.lang.CharSequence) defaultValue(fields()[7]);
        return record;
      } catch (Exception e) {
        throw new AvroRuntimeException(e);
      }
    }
  }

  private static final org.apache.avro.io.DatumWriter
    WRITER$ = MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    // Plain Avro binary is written with no schema or fingerprint, so the reading side must use
    // this same schema.
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  private static final org.apache.avro.io.DatumReader
    READER$ = MODEL$.createDatumReader(SCHEMA$);

  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    // Fields are decoded into this instance in schema order, and the existing field values are
    // replaced.
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
