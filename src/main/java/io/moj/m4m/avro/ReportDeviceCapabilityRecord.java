package io.moj.m4m.avro;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.ByteBuffer;
import java.util.Map;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.Schema;
import org.apache.avro.data.RecordBuilder;
import org.apache.avro.io.DatumReader;
import org.apache.avro.io.DatumWriter;
import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.AvroGenerated;
import org.apache.avro.specific.SpecificData;
import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;
import org.apache.avro.specific.SpecificRecordBuilderBase;

/**
 * Avro specific record with four fields: DEV_TIME (required string), GPS_TELEMETRY (a required
 * nested GpsTelemetryRecord), TELEMETRY (a nullable map whose values may be int, long, double,
 * string, bytes or boolean) and CAPABILITIES (a required map of booleans). Field positions 0 to 3
 * follow SCHEMA$.
 */
@AvroGenerated
public class ReportDeviceCapabilityRecord extends SpecificRecordBase implements SpecificRecord {
  /**
   * Ties Java serialization through writeExternal/readExternal to this class shape; changing the
   * fields without changing this can let old serialized forms be read against a different layout.
   */
  private static final long serialVersionUID = -996326241922511832L;


  /**
   * The nested GpsTelemetryRecord schema is declared inline here, so its field layout has to stay
   * in step with that class. Only TELEMETRY has a default (null). DEV_TIME, GPS_TELEMETRY and
   * CAPABILITIES must be set before a builder can build.
   */
  public static final Schema SCHEMA$ = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportDeviceCapabilityRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"DEV_TIME\",\"type\":\"string\"},{\"name\":\"GPS_TELEMETRY\",\"type\":{\"type\":\"record\",\"name\":\"GpsTelemetryRecord\",\"fields\":[{\"name\":\"GPS_FIX_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_FIX_STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_LAT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LON\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_ALT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_HEADING\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_NUM_SAT\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_VDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_PDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_VACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null}]}},{\"name\":\"TELEMETRY\",\"type\":[\"null\",{\"type\":\"map\",\"values\":[\"int\",\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}],\"default\":null},{\"name\":\"CAPABILITIES\",\"type\":{\"type\":\"map\",\"values\":\"boolean\"}}]}");
  public static Schema getClassSchema() { return SCHEMA$; }

  /**
   * One shared SpecificData instance backs the encoder, decoder, writer and reader, so all of them
   * resolve nested records and maps the same way.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Single-object encoder shared by every instance; toByteBuffer goes through it, so the output
   * carries the single-object header that fromByteBuffer expects.
   */
  private static final BinaryMessageEncoder<ReportDeviceCapabilityRecord> ENCODER =
      new BinaryMessageEncoder<ReportDeviceCapabilityRecord>(MODEL$, SCHEMA$);

  /**
   * Without a SchemaStore this decoder accepts only buffers written with this exact schema.
   */
  private static final BinaryMessageDecoder<ReportDeviceCapabilityRecord> DECODER =
      new BinaryMessageDecoder<ReportDeviceCapabilityRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportDeviceCapabilityRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportDeviceCapabilityRecord> createDecoder(SchemaStore resolver) {
    // Each call builds a new decoder that can read buffers written with other schema versions, as
    // long as the store holds their fingerprints.
    return new BinaryMessageDecoder<ReportDeviceCapabilityRecord>(MODEL$, SCHEMA$, resolver);
  }

  /** Serializes this ReportDeviceCapabilityRecord to a ByteBuffer. */
  public ByteBuffer toByteBuffer() throws IOException {
    return ENCODER.encode(this);
  }

  /** Deserializes a ReportDeviceCapabilityRecord from a ByteBuffer. */
  public static ReportDeviceCapabilityRecord fromByteBuffer(
      ByteBuffer b) throws IOException {
    // Expects the single-object form written by toByteBuffer, not a raw binary datum.
    return DECODER.decode(b);
  }

  @Deprecated public CharSequence DEV_TIME;
  @Deprecated public io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY;
  /**
   * Map values are typed as Object because the map's value schema is a union. Each value must be
   * one of the six listed branch types or writing fails.
   */
  @Deprecated public Map<CharSequence,Object> TELEMETRY;
  @Deprecated public Map<CharSequence,Boolean> CAPABILITIES;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportDeviceCapabilityRecord() {}

  /**
   * All-args constructor.
   * @param DEV_TIME The value of 'DEV_TIME'.
   * @param GPS_TELEMETRY The value of 'GPS_TELEMETRY'.
   * @param TELEMETRY The value of 'TELEMETRY'.
   * @param CAPABILITIES The value of 'CAPABILITIES'.
   */
  public ReportDeviceCapabilityRecord(CharSequence DEV_TIME, io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY, Map<CharSequence,Object> TELEMETRY, Map<CharSequence,Boolean> CAPABILITIES) {
    this.DEV_TIME = DEV_TIME;
    this.GPS_TELEMETRY = GPS_TELEMETRY;
    this.TELEMETRY = TELEMETRY;
    this.CAPABILITIES = CAPABILITIES;
  }

  public Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public Object get(int field$) {
    // The cases must match field order in SCHEMA$: 0 DEV_TIME, 1 GPS_TELEMETRY, 2 TELEMETRY, 3
    // CAPABILITIES.
    switch (field$) {
    case 0: return DEV_TIME;
    case 1: return GPS_TELEMETRY;
    case 2: return TELEMETRY;
    case 3: return CAPABILITIES;
    default: throw new AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, Object value$) {
    switch (field$) {
    case 0: DEV_TIME = (CharSequence)value$; break;
    case 1: GPS_TELEMETRY = (io.moj.m4m.avro.GpsTelemetryRecord)value$; break;
    // The map casts are unchecked, so a map holding values of the wrong type gets through here and
    // fails only when it is read later.
    case 2: TELEMETRY = (Map<CharSequence,Object>)value$; break;
    case 3: CAPABILITIES = (Map<CharSequence,Boolean>)value$; break;
    default: throw new AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'DEV_TIME' field.
   * @return The value of the 'DEV_TIME' field.
   */
  public CharSequence getDEVTIME() {
    return DEV_TIME;
  }


  /**
   * Sets the value of the 'DEV_TIME' field.
   * @param value the value to set.
   */
  public void setDEVTIME(CharSequence value) {
    this.DEV_TIME = value;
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
   * Gets the value of the 'TELEMETRY' field.
   * @return The value of the 'TELEMETRY' field.
   */
  public Map<CharSequence,Object> getTELEMETRY() {
    return TELEMETRY;
  }


  /**
   * Sets the value of the 'TELEMETRY' field.
   * @param value the value to set.
   */
  public void setTELEMETRY(Map<CharSequence,Object> value) {
    this.TELEMETRY = value;
  }

  /**
   * Gets the value of the 'CAPABILITIES' field.
   * @return The value of the 'CAPABILITIES' field.
   */
  public Map<CharSequence,Boolean> getCAPABILITIES() {
    return CAPABILITIES;
  }


  /**
   * Sets the value of the 'CAPABILITIES' field.
   * @param value the value to set.
   */
  public void setCAPABILITIES(Map<CharSequence,Boolean> value) {
    // Stores the caller's map by reference, so later changes to that map show up in this record.
    this.CAPABILITIES = value;
  }

  /**
   * Creates a new ReportDeviceCapabilityRecord RecordBuilder.
   * @return A new ReportDeviceCapabilityRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder();
  }

  /**
   * Creates a new ReportDeviceCapabilityRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportDeviceCapabilityRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder newBuilder(io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder other) {
    return new io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder(other);
  }

  /**
   * Creates a new ReportDeviceCapabilityRecord RecordBuilder by copying an existing ReportDeviceCapabilityRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportDeviceCapabilityRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder newBuilder(io.moj.m4m.avro.ReportDeviceCapabilityRecord other) {
    return new io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportDeviceCapabilityRecord instances.
   */
  public static class Builder extends SpecificRecordBuilderBase<ReportDeviceCapabilityRecord>
    implements RecordBuilder<ReportDeviceCapabilityRecord> {

    private CharSequence DEV_TIME;
    private io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY;
    /**
     * When this is non-null, build uses it and ignores GPS_TELEMETRY and that field's set flag.
     */
    private io.moj.m4m.avro.GpsTelemetryRecord.Builder GPS_TELEMETRYBuilder;
    private Map<CharSequence,Object> TELEMETRY;
    private Map<CharSequence,Boolean> CAPABILITIES;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder other) {
      super(other);
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // The nested builder is copied as a builder, so edits to the copy do not reach the source's
      // nested builder.
      if (other.hasGPSTELEMETRYBuilder()) {
        this.GPS_TELEMETRYBuilder = io.moj.m4m.avro.GpsTelemetryRecord.newBuilder(other.getGPSTELEMETRYBuilder());
      }
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.CAPABILITIES)) {
        this.CAPABILITIES = data().deepCopy(fields()[3].schema(), other.CAPABILITIES);
        fieldSetFlags()[3] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportDeviceCapabilityRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportDeviceCapabilityRecord other) {
      super(SCHEMA$);
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // Copying from a record always starts with no nested builder. GPS_TELEMETRY is carried over
      // as a value.
      this.GPS_TELEMETRYBuilder = null;
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.CAPABILITIES)) {
        this.CAPABILITIES = data().deepCopy(fields()[3].schema(), other.CAPABILITIES);
        fieldSetFlags()[3] = true;
      }
    }

    /**
      * Gets the value of the 'DEV_TIME' field.
      * @return The value.
      */
    public CharSequence getDEVTIME() {
      return DEV_TIME;
    }


    /**
      * Sets the value of the 'DEV_TIME' field.
      * @param value The value of 'DEV_TIME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder setDEVTIME(CharSequence value) {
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
    public io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder clearDEVTIME() {
      DEV_TIME = null;
      fieldSetFlags()[0] = false;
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
    public io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder setGPSTELEMETRY(io.moj.m4m.avro.GpsTelemetryRecord value) {
      validate(fields()[1], value);
      // Dropping any nested builder here matters, because build would otherwise prefer the builder
      // and silently discard the value set here.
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
      // The first call creates a nested builder, seeded from GPS_TELEMETRY if that field is set,
      // or empty if not.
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
    public io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder setGPSTELEMETRYBuilder(io.moj.m4m.avro.GpsTelemetryRecord.Builder value) {
      // Clearing first removes the stored GPS_TELEMETRY and its flag, so the builder just passed
      // in becomes the only source for build. Passing null leaves the field unset.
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
    public io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder clearGPSTELEMETRY() {
      // Removes both the value and any nested builder, so build falls back to the schema default,
      // and GPS_TELEMETRY has none.
      GPS_TELEMETRY = null;
      GPS_TELEMETRYBuilder = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'TELEMETRY' field.
      * @return The value.
      */
    public Map<CharSequence,Object> getTELEMETRY() {
      return TELEMETRY;
    }


    /**
      * Sets the value of the 'TELEMETRY' field.
      * @param value The value of 'TELEMETRY'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder setTELEMETRY(Map<CharSequence,Object> value) {
      validate(fields()[2], value);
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
    public io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder clearTELEMETRY() {
      TELEMETRY = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'CAPABILITIES' field.
      * @return The value.
      */
    public Map<CharSequence,Boolean> getCAPABILITIES() {
      return CAPABILITIES;
    }


    /**
      * Sets the value of the 'CAPABILITIES' field.
      * @param value The value of 'CAPABILITIES'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder setCAPABILITIES(Map<CharSequence,Boolean> value) {
      // Only checks that the map is accepted by the schema. A null map is rejected because
      // CAPABILITIES is not a union.
      validate(fields()[3], value);
      this.CAPABILITIES = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'CAPABILITIES' field has been set.
      * @return True if the 'CAPABILITIES' field has been set, false otherwise.
      */
    public boolean hasCAPABILITIES() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'CAPABILITIES' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportDeviceCapabilityRecord.Builder clearCAPABILITIES() {
      CAPABILITIES = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReportDeviceCapabilityRecord build() {
      try {
        ReportDeviceCapabilityRecord record = new ReportDeviceCapabilityRecord();
        record.DEV_TIME = fieldSetFlags()[0] ? this.DEV_TIME : (CharSequence) defaultValue(fields()[0]);
        // The nested builder wins over a directly set value. Its own build may throw if its
        // required parts are missing.
        if (GPS_TELEMETRYBuilder != null) {
          record.GPS_TELEMETRY = this.GPS_TELEMETRYBuilder.build();
        } else {
          // An unset GPS_TELEMETRY has no schema default, so this goes to the AvroRuntimeException
          // below. The same happens for an unset DEV_TIME or CAPABILITIES.
          record.GPS_TELEMETRY = fieldSetFlags()[1] ? this.GPS_TELEMETRY : (io.moj.m4m.avro.GpsTelemetryRecord) defaultValue(fields()[1]);
        }
        // An unset TELEMETRY becomes its default, null.
        record.TELEMETRY = fieldSetFlags()[2] ? this.TELEMETRY : (Map<CharSequence,Object>) defaultValue(fields()[2]);
        record.CAPABILITIES = fieldSetFlags()[3] ? this.CAPABILITIES : (Map<CharSequence,Boolean>) defaultValue(fields()[3]);
        return record;
      } catch (Exception e) {
        throw new AvroRuntimeException(e);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static final DatumWriter<ReportDeviceCapabilityRecord>
    WRITER$ = (DatumWriter<ReportDeviceCapabilityRecord>)MODEL$.createDatumWriter(SCHEMA$);

  /**
   * Externalization writes the Avro binary of all fields, including the nested record, against
   * SCHEMA$.
   */
  @Override public void writeExternal(ObjectOutput out)
    throws IOException {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  @SuppressWarnings("unchecked")
  private static final DatumReader<ReportDeviceCapabilityRecord>
    READER$ = (DatumReader<ReportDeviceCapabilityRecord>)MODEL$.createDatumReader(SCHEMA$);

  @Override public void readExternal(ObjectInput in)
    throws IOException {
    // Fills this existing instance in place from the stream, reading against SCHEMA$ only.
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
