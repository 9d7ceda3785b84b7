package io.moj.m4m.avro;

import org.apache.avro.AvroRuntimeException;
import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

@org.apache.avro.specific.AvroGenerated
public class ReportVehicleIdRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * Keeps Java serialization compatible across changes to this class. Change it only when older
   * serialized instances should be rejected.
   */
  private static final long serialVersionUID = -5932603246274802768L;
  /**
   * Field order in this schema fixes the index used by get, put, fields() and fieldSetFlags().
   * Reordering, inserting or removing a field here without renumbering every switch case and array
   * index makes values land in the wrong fields. Fields without a "default" (DEV_TIME,
   * GPS_TELEMETRY, STANDARD_PID, OEM_PID, MONITOR_STATUS, CUR_MONITOR_STATUS) must be set before
   * build() or encoding. The nullable unions default to null.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportVehicleIdRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"DEV_TIME\",\"type\":\"string\"},{\"name\":\"GPS_TELEMETRY\",\"type\":{\"type\":\"record\",\"name\":\"GpsTelemetryRecord\",\"fields\":[{\"name\":\"GPS_FIX_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_FIX_STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_LAT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LON\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_ALT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_HEADING\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_NUM_SAT\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_VDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_PDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_VACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null}]}},{\"name\":\"TELEMETRY\",\"type\":[\"null\",{\"type\":\"map\",\"values\":[\"int\",\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}],\"default\":null},{\"name\":\"VIN\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"PROTOCOL\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"OBD_STANDARD\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"FUEL_TYPE\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"STANDARD_PID\",\"type\":{\"type\":\"array\",\"items\":\"string\"}},{\"name\":\"OEM_PID\",\"type\":{\"type\":\"array\",\"items\":\"string\"}},{\"name\":\"MONITOR_STATUS\",\"type\":{\"type\":\"map\",\"values\":\"boolean\"}},{\"name\":\"CUR_MONITOR_STATUS\",\"type\":{\"type\":\"map\",\"values\":\"boolean\"}}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * One shared data model backs the encoder, decoder, writer and reader, so they all resolve this
   * schema the same way.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Writes the Avro single-object format, which adds a header and the schema fingerprint before
   * the binary body.
   */
  private static final BinaryMessageEncoder<ReportVehicleIdRecord> ENCODER =
      new BinaryMessageEncoder<ReportVehicleIdRecord>(MODEL$, SCHEMA$);

  /**
   * Reads the single-object format and matches the fingerprint in the buffer against SCHEMA$. A
   * buffer written with another schema fails unless a SchemaStore given to createDecoder can
   * supply that schema.
   */
  private static final BinaryMessageDecoder<ReportVehicleIdRecord> DECODER =
      new BinaryMessageDecoder<ReportVehicleIdRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportVehicleIdRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportVehicleIdRecord> createDecoder(SchemaStore resolver) {
    // Use this instead of getDecoder when buffers may have been written with an earlier or later
    // schema. The store looks up the writer schema by fingerprint so it can be resolved against
    // SCHEMA$.
    return new BinaryMessageDecoder<ReportVehicleIdRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ReportVehicleIdRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // Throws if a required field is still null, such as DEV_TIME or STANDARD_PID. The default
    // constructor leaves every field null.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ReportVehicleIdRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ReportVehicleIdRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ReportVehicleIdRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // The buffer must hold a single-object encoded message, as written by toByteBuffer. Plain Avro
    // binary without the header is rejected.
    return DECODER.decode(b);
  }

  @Deprecated public java.lang.CharSequence DEV_TIME;
  @Deprecated public io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY;
  /**
   * Values come from the schema union of int, long, double, string, bytes and boolean. That union
   * is why the value type is Object. A value of any other type cannot be written.
   */
  @Deprecated public java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;
  @Deprecated public java.lang.CharSequence VIN;
  @Deprecated public java.lang.Integer PROTOCOL;
  @Deprecated public java.lang.Integer OBD_STANDARD;
  @Deprecated public java.lang.Integer FUEL_TYPE;
  @Deprecated public java.util.List<java.lang.CharSequence> STANDARD_PID;
  @Deprecated public java.util.List<java.lang.CharSequence> OEM_PID;
  @Deprecated public java.util.Map<java.lang.CharSequence,java.lang.Boolean> MONITOR_STATUS;
  @Deprecated public java.util.Map<java.lang.CharSequence,java.lang.Boolean> CUR_MONITOR_STATUS;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportVehicleIdRecord() {}

  /**
   * All-args constructor.
   * @param DEV_TIME The new value for DEV_TIME
   * @param GPS_TELEMETRY The new value for GPS_TELEMETRY
   * @param TELEMETRY The new value for TELEMETRY
   * @param VIN The new value for VIN
   * @param PROTOCOL The new value for PROTOCOL
   * @param OBD_STANDARD The new value for OBD_STANDARD
   * @param FUEL_TYPE The new value for FUEL_TYPE
   * @param STANDARD_PID The new value for STANDARD_PID
   * @param OEM_PID The new value for OEM_PID
   * @param MONITOR_STATUS The new value for MONITOR_STATUS
   * @param CUR_MONITOR_STATUS The new value for CUR_MONITOR_STATUS
   */
  public ReportVehicleIdRecord(java.lang.CharSequence DEV_TIME, io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY, java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY, java.lang.CharSequence VIN, java.lang.Integer PROTOCOL, java.lang.Integer OBD_STANDARD, java.lang.Integer FUEL_TYPE, java.util.List<java.lang.CharSequence> STANDARD_PID, java.util.List<java.lang.CharSequence> OEM_PID, java.util.Map<java.lang.CharSequence,java.lang.Boolean> MONITOR_STATUS, java.util.Map<java.lang.CharSequence,java.lang.Boolean> CUR_MONITOR_STATUS) {
    this.DEV_TIME = DEV_TIME;
    this.GPS_TELEMETRY = GPS_TELEMETRY;
    this.TELEMETRY = TELEMETRY;
    this.VIN = VIN;
    this.PROTOCOL = PROTOCOL;
    this.OBD_STANDARD = OBD_STANDARD;
    this.FUEL_TYPE = FUEL_TYPE;
    this.STANDARD_PID = STANDARD_PID;
    this.OEM_PID = OEM_PID;
    this.MONITOR_STATUS = MONITOR_STATUS;
    this.CUR_MONITOR_STATUS = CUR_MONITOR_STATUS;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    // Index 0 to 10 follows the schema field order. Any other index throws.
    switch (field$) {
    case 0: return DEV_TIME;
    case 1: return GPS_TELEMETRY;
    case 2: return TELEMETRY;
    case 3: return VIN;
    case 4: return PROTOCOL;
    case 5: return OBD_STANDARD;
    case 6: return FUEL_TYPE;
    case 7: return STANDARD_PID;
    case 8: return OEM_PID;
    case 9: return MONITOR_STATUS;
    case 10: return CUR_MONITOR_STATUS;
    default: throw new AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // Casts are unchecked. A value of the wrong type for its index fails here with a
    // ClassCastException, or later when it is read back.
    switch (field$) {
    case 0: DEV_TIME = (java.lang.CharSequence)value$; break;
    case 1: GPS_TELEMETRY = (io.moj.m4m.avro.GpsTelemetryRecord)value$; break;
    case 2: TELEMETRY = (java.util.Map<java.lang.CharSequence,java.lang.Object>)value$; break;
    case 3: VIN = (java.lang.CharSequence)value$; break;
    case 4: PROTOCOL = (java.lang.Integer)value$; break;
    case 5: OBD_STANDARD = (java.lang.Integer)value$; break;
    case 6: FUEL_TYPE = (java.lang.Integer)value$; break;
    case 7: STANDARD_PID = (java.util.List<java.lang.CharSequence>)value$; break;
    case 8: OEM_PID = (java.util.List<java.lang.CharSequence>)value$; break;
    case 9: MONITOR_STATUS = (java.util.Map<java.lang.CharSequence,java.lang.Boolean>)value$; break;
    case 10: CUR_MONITOR_STATUS = (java.util.Map<java.lang.CharSequence,java.lang.Boolean>)value$; break;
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
   * Gets the value of the 'VIN' field.
   * @return The value of the 'VIN' field.
   */
  public java.lang.CharSequence getVIN() {
    return VIN;
  }

  /**
   * Sets the value of the 'VIN' field.
   * @param value the value to set.
   */
  public void setVIN(java.lang.CharSequence value) {
    this.VIN = value;
  }

  /**
   * Gets the value of the 'PROTOCOL' field.
   * @return The value of the 'PROTOCOL' field.
   */
  public java.lang.Integer getPROTOCOL() {
    return PROTOCOL;
  }

  /**
   * Sets the value of the 'PROTOCOL' field.
   * @param value the value to set.
   */
  public void setPROTOCOL(java.lang.Integer value) {
    this.PROTOCOL = value;
  }

  /**
   * Gets the value of the 'OBD_STANDARD' field.
   * @return The value of the 'OBD_STANDARD' field.
   */
  public java.lang.Integer getOBDSTANDARD() {
    return OBD_STANDARD;
  }

  /**
   * Sets the value of the 'OBD_STANDARD' field.
   * @param value the value to set.
   */
  public void setOBDSTANDARD(java.lang.Integer value) {
    this.OBD_STANDARD = value;
  }

  /**
   * Gets the value of the 'FUEL_TYPE' field.
   * @return The value of the 'FUEL_TYPE' field.
   */
  public java.lang.Integer getFUELTYPE() {
    return FUEL_TYPE;
  }

  /**
   * Sets the value of the 'FUEL_TYPE' field.
   * @param value the value to set.
   */
  public void setFUELTYPE(java.lang.Integer value) {
    this.FUEL_TYPE = value;
  }

  /**
   * Gets the value of the 'STANDARD_PID' field.
   * @return The value of the 'STANDARD_PID' field.
   */
  public java.util.List<java.lang.CharSequence> getSTANDARDPID() {
    return STANDARD_PID;
  }

  /**
   * Sets the value of the 'STANDARD_PID' field.
   * @param value the value to set.
   */
  public void setSTANDARDPID(java.util.List<java.lang.CharSequence> value) {
    this.STANDARD_PID = value;
  }

  /**
   * Gets the value of the 'OEM_PID' field.
   * @return The value of the 'OEM_PID' field.
   */
  public java.util.List<java.lang.CharSequence> getOEMPID() {
    return OEM_PID;
  }

  /**
   * Sets the value of the 'OEM_PID' field.
   * @param value the value to set.
   */
  public void setOEMPID(java.util.List<java.lang.CharSequence> value) {
    this.OEM_PID = value;
  }

  /**
   * Gets the value of the 'MONITOR_STATUS' field.
   * @return The value of the 'MONITOR_STATUS' field.
   */
  public java.util.Map<java.lang.CharSequence,java.lang.Boolean> getMONITORSTATUS() {
    return MONITOR_STATUS;
  }

  /**
   * Sets the value of the 'MONITOR_STATUS' field.
   * @param value the value to set.
   */
  public void setMONITORSTATUS(java.util.Map<java.lang.CharSequence,java.lang.Boolean> value) {
    this.MONITOR_STATUS = value;
  }

  /**
   * Gets the value of the 'CUR_MONITOR_STATUS' field.
   * @return The value of the 'CUR_MONITOR_STATUS' field.
   */
  public java.util.Map<java.lang.CharSequence,java.lang.Boolean> getCURMONITORSTATUS() {
    return CUR_MONITOR_STATUS;
  }

  /**
   * Sets the value of the 'CUR_MONITOR_STATUS' field.
   * @param value the value to set.
   */
  public void setCURMONITORSTATUS(java.util.Map<java.lang.CharSequence,java.lang.Boolean> value) {
    this.CUR_MONITOR_STATUS = value;
  }

  /**
   * Creates a new ReportVehicleIdRecord RecordBuilder.
   * @return A new ReportVehicleIdRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportVehicleIdRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportVehicleIdRecord.Builder();
  }

  /**
   * Creates a new ReportVehicleIdRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportVehicleIdRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportVehicleIdRecord.Builder newBuilder(io.moj.m4m.avro.ReportVehicleIdRecord.Builder other) {
    return new io.moj.m4m.avro.ReportVehicleIdRecord.Builder(other);
  }

  /**
   * Creates a new ReportVehicleIdRecord RecordBuilder by copying an existing ReportVehicleIdRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportVehicleIdRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportVehicleIdRecord.Builder newBuilder(io.moj.m4m.avro.ReportVehicleIdRecord other) {
    return new io.moj.m4m.avro.ReportVehicleIdRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportVehicleIdRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportVehicleIdRecord>
    implements org.apache.avro.data.RecordBuilder<ReportVehicleIdRecord> {

    private java.lang.CharSequence DEV_TIME;
    private io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY;
    /**
     * Holds a nested builder for GPS_TELEMETRY as an alternative to a finished value. At most one
     * of this and GPS_TELEMETRY is in use at a time, and when a builder is present it wins in
     * build().
     */
    private io.moj.m4m.avro.GpsTelemetryRecord.Builder GPS_TELEMETRYBuilder;
    private java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;
    private java.lang.CharSequence VIN;
    private java.lang.Integer PROTOCOL;
    private java.lang.Integer OBD_STANDARD;
    private java.lang.Integer FUEL_TYPE;
    private java.util.List<java.lang.CharSequence> STANDARD_PID;
    private java.util.List<java.lang.CharSequence> OEM_PID;
    private java.util.Map<java.lang.CharSequence,java.lang.Boolean> MONITOR_STATUS;
    private java.util.Map<java.lang.CharSequence,java.lang.Boolean> CUR_MONITOR_STATUS;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportVehicleIdRecord.Builder other) {
      // Copies the other builder's set flags as well, then deep-copies each valid value, so later
      // changes to either builder do not affect the other.
      super(other);
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // The nested builder is copied on its own, because the GPS_TELEMETRY value may be null while
      // a builder is active.
      if (other.hasGPSTELEMETRYBuilder()) {
        this.GPS_TELEMETRYBuilder = io.moj.m4m.avro.GpsTelemetryRecord.newBuilder(other.getGPSTELEMETRYBuilder());
      }
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.VIN)) {
        this.VIN = data().deepCopy(fields()[3].schema(), other.VIN);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.PROTOCOL)) {
        this.PROTOCOL = data().deepCopy(fields()[4].schema(), other.PROTOCOL);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.OBD_STANDARD)) {
        this.OBD_STANDARD = data().deepCopy(fields()[5].schema(), other.OBD_STANDARD);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.FUEL_TYPE)) {
        this.FUEL_TYPE = data().deepCopy(fields()[6].schema(), other.FUEL_TYPE);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.STANDARD_PID)) {
        this.STANDARD_PID = data().deepCopy(fields()[7].schema(), other.STANDARD_PID);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.OEM_PID)) {
        this.OEM_PID = data().deepCopy(fields()[8].schema(), other.OEM_PID);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.MONITOR_STATUS)) {
        this.MONITOR_STATUS = data().deepCopy(fields()[9].schema(), other.MONITOR_STATUS);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.CUR_MONITOR_STATUS)) {
        this.CUR_MONITOR_STATUS = data().deepCopy(fields()[10].schema(), other.CUR_MONITOR_STATUS);
        fieldSetFlags()[10] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportVehicleIdRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportVehicleIdRecord other) {
      // Starts with all flags cleared. A field of the source record is copied and marked set only
      // if its value is valid for its schema, so a null in a required field stays unset and
      // build() will then ask for its default.
      super(SCHEMA$);
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // A record never carries a nested builder, so the copy starts without one.
      this.GPS_TELEMETRYBuilder = null;
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.VIN)) {
        this.VIN = data().deepCopy(fields()[3].schema(), other.VIN);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.PROTOCOL)) {
        this.PROTOCOL = data().deepCopy(fields()[4].schema(), other.PROTOCOL);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.OBD_STANDARD)) {
        this.OBD_STANDARD = data().deepCopy(fields()[5].schema(), other.OBD_STANDARD);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.FUEL_TYPE)) {
        this.FUEL_TYPE = data().deepCopy(fields()[6].schema(), other.FUEL_TYPE);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.STANDARD_PID)) {
        this.STANDARD_PID = data().deepCopy(fields()[7].schema(), other.STANDARD_PID);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.OEM_PID)) {
        this.OEM_PID = data().deepCopy(fields()[8].schema(), other.OEM_PID);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.MONITOR_STATUS)) {
        this.MONITOR_STATUS = data().deepCopy(fields()[9].schema(), other.MONITOR_STATUS);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.CUR_MONITOR_STATUS)) {
        this.CUR_MONITOR_STATUS = data().deepCopy(fields()[10].schema(), other.CUR_MONITOR_STATUS);
        fieldSetFlags()[10] = true;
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
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder setDEVTIME(java.lang.CharSequence value) {
      // Rejects a null for a field whose schema does not allow null.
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
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder clearDEVTIME() {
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
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder setGPSTELEMETRY(io.moj.m4m.avro.GpsTelemetryRecord value) {
      // A direct value replaces any pending nested builder. Otherwise build() would ignore this
      // value in favour of the builder.
      validate(fields()[1], value);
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
      // Created lazily. When a value is already set, the new builder starts from a copy of it, so
      // edits through the builder keep the existing data.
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
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder setGPSTELEMETRYBuilder(io.moj.m4m.avro.GpsTelemetryRecord.Builder value) {
      // Clearing first drops any direct value and its set flag. From then on build() takes
      // GPS_TELEMETRY from this builder alone. Passing null leaves the field fully cleared.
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
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder clearGPSTELEMETRY() {
      // Clears both the value and the nested builder, so neither is used by build().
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
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder setTELEMETRY(java.util.Map<java.lang.CharSequence,java.lang.Object> value) {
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
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder clearTELEMETRY() {
      TELEMETRY = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'VIN' field.
      * @return The value.
      */
    public java.lang.CharSequence getVIN() {
      return VIN;
    }

    /**
      * Sets the value of the 'VIN' field.
      * @param value The value of 'VIN'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder setVIN(java.lang.CharSequence value) {
      validate(fields()[3], value);
      this.VIN = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'VIN' field has been set.
      * @return True if the 'VIN' field has been set, false otherwise.
      */
    public boolean hasVIN() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'VIN' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder clearVIN() {
      VIN = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'PROTOCOL' field.
      * @return The value.
      */
    public java.lang.Integer getPROTOCOL() {
      return PROTOCOL;
    }

    /**
      * Sets the value of the 'PROTOCOL' field.
      * @param value The value of 'PROTOCOL'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder setPROTOCOL(java.lang.Integer value) {
      validate(fields()[4], value);
      this.PROTOCOL = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /**
      * Checks whether the 'PROTOCOL' field has been set.
      * @return True if the 'PROTOCOL' field has been set, false otherwise.
      */
    public boolean hasPROTOCOL() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'PROTOCOL' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder clearPROTOCOL() {
      PROTOCOL = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'OBD_STANDARD' field.
      * @return The value.
      */
    public java.lang.Integer getOBDSTANDARD() {
      return OBD_STANDARD;
    }

    /**
      * Sets the value of the 'OBD_STANDARD' field.
      * @param value The value of 'OBD_STANDARD'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder setOBDSTANDARD(java.lang.Integer value) {
      validate(fields()[5], value);
      this.OBD_STANDARD = value;
      fieldSetFlags()[5] = true;
      return this;
    }

    /**
      * Checks whether the 'OBD_STANDARD' field has been set.
      * @return True if the 'OBD_STANDARD' field has been set, false otherwise.
      */
    public boolean hasOBDSTANDARD() {
      return fieldSetFlags()[5];
    }


    /**
      * Clears the value of the 'OBD_STANDARD' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder clearOBDSTANDARD() {
      OBD_STANDARD = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /**
      * Gets the value of the 'FUEL_TYPE' field.
      * @return The value.
      */
    public java.lang.Integer getFUELTYPE() {
      return FUEL_TYPE;
    }

    /**
      * Sets the value of the 'FUEL_TYPE' field.
      * @param value The value of 'FUEL_TYPE'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder setFUELTYPE(java.lang.Integer value) {
      validate(fields()[6], value);
      this.FUEL_TYPE = value;
      fieldSetFlags()[6] = true;
      return this;
    }

    /**
      * Checks whether the 'FUEL_TYPE' field has been set.
      * @return True if the 'FUEL_TYPE' field has been set, false otherwise.
      */
    public boolean hasFUELTYPE() {
      return fieldSetFlags()[6];
    }


    /**
      * Clears the value of the 'FUEL_TYPE' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder clearFUELTYPE() {
      FUEL_TYPE = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /**
      * Gets the value of the 'STANDARD_PID' field.
      * @return The value.
      */
    public java.util.List<java.lang.CharSequence> getSTANDARDPID() {
      return STANDARD_PID;
    }

    /**
      * Sets the value of the 'STANDARD_PID' field.
      * @param value The value of 'STANDARD_PID'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder setSTANDARDPID(java.util.List<java.lang.CharSequence> value) {
      validate(fields()[7], value);
      this.STANDARD_PID = value;
      fieldSetFlags()[7] = true;
      return this;
    }

    /**
      * Checks whether the 'STANDARD_PID' field has been set.
      * @return True if the 'STANDARD_PID' field has been set, false otherwise.
      */
    public boolean hasSTANDARDPID() {
      return fieldSetFlags()[7];
    }


    /**
      * Clears the value of the 'STANDARD_PID' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder clearSTANDARDPID() {
      STANDARD_PID = null;
      fieldSetFlags()[7] = false;
      return this;
    }

    /**
      * Gets the value of the 'OEM_PID' field.
      * @return The value.
      */
    public java.util.List<java.lang.CharSequence> getOEMPID() {
      return OEM_PID;
    }

    /**
      * Sets the value of the 'OEM_PID' field.
      * @param value The value of 'OEM_PID'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder setOEMPID(java.util.List<java.lang.CharSequence> value) {
      validate(fields()[8], value);
      this.OEM_PID = value;
      fieldSetFlags()[8] = true;
      return this;
    }

    /**
      * Checks whether the 'OEM_PID' field has been set.
      * @return True if the 'OEM_PID' field has been set, false otherwise.
      */
    public boolean hasOEMPID() {
      return fieldSetFlags()[8];
    }


    /**
      * Clears the value of the 'OEM_PID' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder clearOEMPID() {
      OEM_PID = null;
      fieldSetFlags()[8] = false;
      return this;
    }

    /**
      * Gets the value of the 'MONITOR_STATUS' field.
      * @return The value.
      */
    public java.util.Map<java.lang.CharSequence,java.lang.Boolean> getMONITORSTATUS() {
      return MONITOR_STATUS;
    }

    /**
      * Sets the value of the 'MONITOR_STATUS' field.
      * @param value The value of 'MONITOR_STATUS'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder setMONITORSTATUS(java.util.Map<java.lang.CharSequence,java.lang.Boolean> value) {
      validate(fields()[9], value);
      this.MONITOR_STATUS = value;
      fieldSetFlags()[9] = true;
      return this;
    }

    /**
      * Checks whether the 'MONITOR_STATUS' field has been set.
      * @return True if the 'MONITOR_STATUS' field has been set, false otherwise.
      */
    public boolean hasMONITORSTATUS() {
      return fieldSetFlags()[9];
    }


    /**
      * Clears the value of the 'MONITOR_STATUS' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder clearMONITORSTATUS() {
      MONITOR_STATUS = null;
      fieldSetFlags()[9] = false;
      return this;
    }

    /**
      * Gets the value of the 'CUR_MONITOR_STATUS' field.
      * @return The value.
      */
    public java.util.Map<java.lang.CharSequence,java.lang.Boolean> getCURMONITORSTATUS() {
      return CUR_MONITOR_STATUS;
    }

    /**
      * Sets the value of the 'CUR_MONITOR_STATUS' field.
      * @param value The value of 'CUR_MONITOR_STATUS'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder setCURMONITORSTATUS(java.util.Map<java.lang.CharSequence,java.lang.Boolean> value) {
      validate(fields()[10], value);
      this.CUR_MONITOR_STATUS = value;
      fieldSetFlags()[10] = true;
      return this;
    }

    /**
      * Checks whether the 'CUR_MONITOR_STATUS' field has been set.
      * @return True if the 'CUR_MONITOR_STATUS' field has been set, false otherwise.
      */
    public boolean hasCURMONITORSTATUS() {
      return fieldSetFlags()[10];
    }


    /**
      * Clears the value of the 'CUR_MONITOR_STATUS' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportVehicleIdRecord.Builder clearCURMONITORSTATUS() {
      CUR_MONITOR_STATUS = null;
      fieldSetFlags()[10] = false;
      return this;
    }

    /**
     * Unset fields take their schema default. The nullable fields default to null. Fields with no
     * default make defaultValue throw, and that exception, like any other here, is rethrown
     * wrapped in an AvroRuntimeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ReportVehicleIdRecord build() {
      try {
        ReportVehicleIdRecord record = new ReportVehicleIdRecord();
        record.DEV_TIME = fieldSetFlags()[0] ? this.DEV_TIME : (java.lang.CharSequence) defaultValue(fields()[0]);
        // The nested builder takes priority over any stored value. Its own build() may throw if a
        // nested field is invalid.
        if (GPS_TELEMETRYBuilder != null) {
          record.GPS_TELEMETRY = this.GPS_TELEMETRYBuilder.build();
        } else {
          record.GPS_TELEMETRY = fieldSetFlags()[1] ? this.GPS_TELEMETRY : (io.moj.m4m.avro.GpsTelemetryRecord) defaultValue(fields()[1]);
        }
        // Maps and lists are handed over by reference, not copied. Changes made later through the
        // builder's reference show up in the record.
        record.TELEMETRY = fieldSetFlags()[2] ? this.TELEMETRY : (java.util.Map<java.lang.CharSequence,java.lang.Object>) defaultValue(fields()[2]);
        record.VIN = fieldSetFlags()[3] ? this.VIN : (java.lang.CharSequence) defaultValue(fields()[3]);
        record.PROTOCOL = fieldSetFlags()[4] ? this.PROTOCOL : (java.lang.Integer) defaultValue(fields()[4]);
        record.OBD_STANDARD = fieldSetFlags()[5] ? this.OBD_STANDARD : (java.lang.Integer) defaultValue(fields()[5]);
        record.FUEL_TYPE = fieldSetFlags()[6] ? this.FUEL_TYPE : (java.lang.Integer) defaultValue(fields()[6]);
        record.STANDARD_PID = fieldSetFlags()[7] ? this.STANDARD_PID : (java.util.List<java.lang.CharSequence>) defaultValue(fields()[7]);
        record.OEM_PID = fieldSetFlags()[8] ? this.OEM_PID : (java.util.List<java.lang.CharSequence>) defaultValue(fields()[8]);
        record.MONITOR_STATUS = fieldSetFlags()[9] ? this.MONITOR_STATUS : (java.util.Map<java.lang.CharSequence,java.lang.Boolean>) defaultValue(fields()[9]);
        record.CUR_MONITOR_STATUS = fieldSetFlags()[10] ? this.CUR_MONITOR_STATUS : (java.util.Map<java.lang.CharSequence,java.lang.Boolean>) defaultValue(fields()[10]);
        return record;
      } catch (Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  /**
   * Used only by Java serialization. It writes plain Avro binary with no header or fingerprint.
   */
  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumWriter<ReportVehicleIdRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<ReportVehicleIdRecord>)MODEL$.createDatumWriter(SCHEMA$);

  /**
   * Writes the fields in schema order as plain binary. The reader must use the same schema,
   * because no schema information travels with the data.
   */
  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumReader<ReportVehicleIdRecord>
    READER$ = (org.apache.avro.io.DatumReader<ReportVehicleIdRecord>)MODEL$.createDatumReader(SCHEMA$);

  /**
   * Fills this instance in place from the stream. This assumes the data was written by
   * writeExternal with this same schema.
   */
  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
