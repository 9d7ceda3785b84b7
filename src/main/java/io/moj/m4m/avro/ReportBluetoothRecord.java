package io.moj.m4m.avro;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

/**
 * A specific record for the ReportBluetoothRecord schema. Field positions 0 to 8 follow the order
 * of the fields in SCHEMA$, and get, put, the builder's fieldSetFlags and fields() indexes all
 * depend on that order. Adding, removing or reordering a field in the schema means every numbered
 * case and index here has to move with it.
 */
@org.apache.avro.specific.AvroGenerated
public class ReportBluetoothRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  private static final long serialVersionUID = -8375207351921122568L;
  /**
   * Fields whose schema type is a union with "null" first and a default of null are optional.
   * DEV_TIME, GPS_TELEMETRY, BLE_MODE_SUPPORT, BLE_MODE_ENABLED and the two BLE arrays have no
   * null branch and no default, so a record must carry a value for each before it can be written.
   * The nested GpsTelemetryRecord and the one-byte fixed type BYTE are defined inline here, and
   * BLE_MODE_ENABLED refers to BYTE by name, so BYTE must be declared before that field in the
   * text.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportBluetoothRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"DEV_TIME\",\"type\":\"string\"},{\"name\":\"GPS_TELEMETRY\",\"type\":{\"type\":\"record\",\"name\":\"GpsTelemetryRecord\",\"fields\":[{\"name\":\"GPS_FIX_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_FIX_STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_LAT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LON\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_ALT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_HEADING\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_NUM_SAT\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_VDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_PDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_VACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null}]}},{\"name\":\"TELEMETRY\",\"type\":[\"null\",{\"type\":\"map\",\"values\":[\"int\",\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}],\"default\":null},{\"name\":\"BT_NAME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"BT_STATUS\",\"type\":[\"null\",\"boolean\"],\"default\":null},{\"name\":\"BLE_MODE_SUPPORT\",\"type\":{\"type\":\"fixed\",\"name\":\"BYTE\",\"size\":1}},{\"name\":\"BLE_MODE_ENABLED\",\"type\":\"BYTE\"},{\"name\":\"BLE_PROFILE_SUPPORTED\",\"type\":{\"type\":\"array\",\"items\":\"string\"}},{\"name\":\"BLE_SERVICES_SUPPORTED\",\"type\":{\"type\":\"array\",\"items\":\"int\"}}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * Shared by the encoder, decoder, writer and reader below, so all of them resolve Java classes
   * for this schema the same way.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Built once and reused. Messages from toByteBuffer carry the single-object header with a schema
   * fingerprint, not just raw datum bytes.
   */
  private static final BinaryMessageEncoder<ReportBluetoothRecord> ENCODER =
      new BinaryMessageEncoder<ReportBluetoothRecord>(MODEL$, SCHEMA$);

  /**
   * This decoder only knows SCHEMA$. A buffer written with a different schema fingerprint needs a
   * decoder from createDecoder with a SchemaStore that can supply the writer's schema.
   */
  private static final BinaryMessageDecoder<ReportBluetoothRecord> DECODER =
      new BinaryMessageDecoder<ReportBluetoothRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportBluetoothRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportBluetoothRecord> createDecoder(SchemaStore resolver) {
    // Each call builds a new decoder. Callers that decode often should keep the result rather than
    // call this per message.
    return new BinaryMessageDecoder<ReportBluetoothRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ReportBluetoothRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // Throws if a required field (for example DEV_TIME or BLE_MODE_SUPPORT) is still null, because
    // those schema types have no null branch.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ReportBluetoothRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ReportBluetoothRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ReportBluetoothRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // The buffer must start with the single-object header written by toByteBuffer. Raw datum bytes
    // without that header are rejected.
    return DECODER.decode(b);
  }

  /**
   * Public fields can be assigned any value, including null for required fields, and nothing is
   * checked until the record is written. The setters below do no validation either; only the
   * Builder validates.
   */
  @Deprecated public java.lang.CharSequence DEV_TIME;
  @Deprecated public io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY;
  /**
   * Map values must be one of int, long, double, string, bytes or boolean to match the schema
   * union. Other value types compile here but fail when written.
   */
  @Deprecated public java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;
  @Deprecated public java.lang.CharSequence BT_NAME;
  @Deprecated public java.lang.Boolean BT_STATUS;
  /**
   * Fixed of size 1, so writing needs exactly one byte.
   */
  @Deprecated public io.moj.m4m.avro.BYTE BLE_MODE_SUPPORT;
  @Deprecated public io.moj.m4m.avro.BYTE BLE_MODE_ENABLED;
  @Deprecated public java.util.List<java.lang.CharSequence> BLE_PROFILE_SUPPORTED;
  @Deprecated public java.util.List<java.lang.Integer> BLE_SERVICES_SUPPORTED;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportBluetoothRecord() {}

  /**
   * All-args constructor.
   * @param DEV_TIME The new value for DEV_TIME
   * @param GPS_TELEMETRY The new value for GPS_TELEMETRY
   * @param TELEMETRY The new value for TELEMETRY
   * @param BT_NAME The new value for BT_NAME
   * @param BT_STATUS The new value for BT_STATUS
   * @param BLE_MODE_SUPPORT The new value for BLE_MODE_SUPPORT
   * @param BLE_MODE_ENABLED The new value for BLE_MODE_ENABLED
   * @param BLE_PROFILE_SUPPORTED The new value for BLE_PROFILE_SUPPORTED
   * @param BLE_SERVICES_SUPPORTED The new value for BLE_SERVICES_SUPPORTED
   */
  public ReportBluetoothRecord(java.lang.CharSequence DEV_TIME, io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY, java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY, java.lang.CharSequence BT_NAME, java.lang.Boolean BT_STATUS, io.moj.m4m.avro.BYTE BLE_MODE_SUPPORT, io.moj.m4m.avro.BYTE BLE_MODE_ENABLED, java.util.List<java.lang.CharSequence> BLE_PROFILE_SUPPORTED, java.util.List<java.lang.Integer> BLE_SERVICES_SUPPORTED) {
    this.DEV_TIME = DEV_TIME;
    this.GPS_TELEMETRY = GPS_TELEMETRY;
    this.TELEMETRY = TELEMETRY;
    this.BT_NAME = BT_NAME;
    this.BT_STATUS = BT_STATUS;
    this.BLE_MODE_SUPPORT = BLE_MODE_SUPPORT;
    this.BLE_MODE_ENABLED = BLE_MODE_ENABLED;
    this.BLE_PROFILE_SUPPORTED = BLE_PROFILE_SUPPORTED;
    this.BLE_SERVICES_SUPPORTED = BLE_SERVICES_SUPPORTED;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return DEV_TIME;
    case 1: return GPS_TELEMETRY;
    case 2: return TELEMETRY;
    case 3: return BT_NAME;
    case 4: return BT_STATUS;
    case 5: return BLE_MODE_SUPPORT;
    case 6: return BLE_MODE_ENABLED;
    case 7: return BLE_PROFILE_SUPPORTED;
    case 8: return BLE_SERVICES_SUPPORTED;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    case 0: DEV_TIME = (java.lang.CharSequence)value$; break;
    case 1: GPS_TELEMETRY = (io.moj.m4m.avro.GpsTelemetryRecord)value$; break;
    case 2: TELEMETRY = (java.util.Map<java.lang.CharSequence,java.lang.Object>)value$; break;
    case 3: BT_NAME = (java.lang.CharSequence)value$; break;
    case 4: BT_STATUS = (java.lang.Boolean)value$; break;
    case 5: BLE_MODE_SUPPORT = (io.moj.m4m.avro.BYTE)value$; break;
    case 6: BLE_MODE_ENABLED = (io.moj.m4m.avro.BYTE)value$; break;
    case 7: BLE_PROFILE_SUPPORTED = (java.util.List<java.lang.CharSequence>)value$; break;
    case 8: BLE_SERVICES_SUPPORTED = (java.util.List<java.lang.Integer>)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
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
   * Gets the value of the 'BT_NAME' field.
   * @return The value of the 'BT_NAME' field.
   */
  public java.lang.CharSequence getBTNAME() {
    return BT_NAME;
  }


  /**
   * Sets the value of the 'BT_NAME' field.
   * @param value the value to set.
   */
  public void setBTNAME(java.lang.CharSequence value) {
    this.BT_NAME = value;
  }

  /**
   * Gets the value of the 'BT_STATUS' field.
   * @return The value of the 'BT_STATUS' field.
   */
  public java.lang.Boolean getBTSTATUS() {
    return BT_STATUS;
  }


  /**
   * Sets the value of the 'BT_STATUS' field.
   * @param value the value to set.
   */
  public void setBTSTATUS(java.lang.Boolean value) {
    this.BT_STATUS = value;
  }

  /**
   * Gets the value of the 'BLE_MODE_SUPPORT' field.
   * @return The value of the 'BLE_MODE_SUPPORT' field.
   */
  public io.moj.m4m.avro.BYTE getBLEMODESUPPORT() {
    return BLE_MODE_SUPPORT;
  }


  /**
   * Sets the value of the 'BLE_MODE_SUPPORT' field.
   * @param value the value to set.
   */
  public void setBLEMODESUPPORT(io.moj.m4m.avro.BYTE value) {
    this.BLE_MODE_SUPPORT = value;
  }

  /**
   * Gets the value of the 'BLE_MODE_ENABLED' field.
   * @return The value of the 'BLE_MODE_ENABLED' field.
   */
  public io.moj.m4m.avro.BYTE getBLEMODEENABLED() {
    return BLE_MODE_ENABLED;
  }


  /**
   * Sets the value of the 'BLE_MODE_ENABLED' field.
   * @param value the value to set.
   */
  public void setBLEMODEENABLED(io.moj.m4m.avro.BYTE value) {
    this.BLE_MODE_ENABLED = value;
  }

  /**
   * Gets the value of the 'BLE_PROFILE_SUPPORTED' field.
   * @return The value of the 'BLE_PROFILE_SUPPORTED' field.
   */
  public java.util.List<java.lang.CharSequence> getBLEPROFILESUPPORTED() {
    return BLE_PROFILE_SUPPORTED;
  }


  /**
   * Sets the value of the 'BLE_PROFILE_SUPPORTED' field.
   * @param value the value to set.
   */
  public void setBLEPROFILESUPPORTED(java.util.List<java.lang.CharSequence> value) {
    this.BLE_PROFILE_SUPPORTED = value;
  }

  /**
   * Gets the value of the 'BLE_SERVICES_SUPPORTED' field.
   * @return The value of the 'BLE_SERVICES_SUPPORTED' field.
   */
  public java.util.List<java.lang.Integer> getBLESERVICESSUPPORTED() {
    return BLE_SERVICES_SUPPORTED;
  }


  /**
   * Sets the value of the 'BLE_SERVICES_SUPPORTED' field.
   * @param value the value to set.
   */
  public void setBLESERVICESSUPPORTED(java.util.List<java.lang.Integer> value) {
    this.BLE_SERVICES_SUPPORTED = value;
  }

  /**
   * Creates a new ReportBluetoothRecord RecordBuilder.
   * @return A new ReportBluetoothRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportBluetoothRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportBluetoothRecord.Builder();
  }

  /**
   * Creates a new ReportBluetoothRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportBluetoothRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportBluetoothRecord.Builder newBuilder(io.moj.m4m.avro.ReportBluetoothRecord.Builder other) {
    return new io.moj.m4m.avro.ReportBluetoothRecord.Builder(other);
  }

  /**
   * Creates a new ReportBluetoothRecord RecordBuilder by copying an existing ReportBluetoothRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportBluetoothRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportBluetoothRecord.Builder newBuilder(io.moj.m4m.avro.ReportBluetoothRecord other) {
    return new io.moj.m4m.avro.ReportBluetoothRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportBluetoothRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportBluetoothRecord>
    implements org.apache.avro.data.RecordBuilder<ReportBluetoothRecord> {

    private java.lang.CharSequence DEV_TIME;
    private io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY;
    private io.moj.m4m.avro.GpsTelemetryRecord.Builder GPS_TELEMETRYBuilder;
    private java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;
    private java.lang.CharSequence BT_NAME;
    private java.lang.Boolean BT_STATUS;
    private io.moj.m4m.avro.BYTE BLE_MODE_SUPPORT;
    private io.moj.m4m.avro.BYTE BLE_MODE_ENABLED;
    private java.util.List<java.lang.CharSequence> BLE_PROFILE_SUPPORTED;
    private java.util.List<java.lang.Integer> BLE_SERVICES_SUPPORTED;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportBluetoothRecord.Builder other) {
      // Copies the other builder's schema and set flags first. Each field is then deep copied, so
      // changes to maps or lists in the source builder do not reach this one.
      super(other);
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // The sub-builder is copied separately, because a value still held only in the other
      // builder's GPS_TELEMETRYBuilder would otherwise be lost.
      if (other.hasGPSTELEMETRYBuilder()) {
        this.GPS_TELEMETRYBuilder = io.moj.m4m.avro.GpsTelemetryRecord.newBuilder(other.getGPSTELEMETRYBuilder());
      }
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.BT_NAME)) {
        this.BT_NAME = data().deepCopy(fields()[3].schema(), other.BT_NAME);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.BT_STATUS)) {
        this.BT_STATUS = data().deepCopy(fields()[4].schema(), other.BT_STATUS);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.BLE_MODE_SUPPORT)) {
        this.BLE_MODE_SUPPORT = data().deepCopy(fields()[5].schema(), other.BLE_MODE_SUPPORT);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.BLE_MODE_ENABLED)) {
        this.BLE_MODE_ENABLED = data().deepCopy(fields()[6].schema(), other.BLE_MODE_ENABLED);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.BLE_PROFILE_SUPPORTED)) {
        this.BLE_PROFILE_SUPPORTED = data().deepCopy(fields()[7].schema(), other.BLE_PROFILE_SUPPORTED);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.BLE_SERVICES_SUPPORTED)) {
        this.BLE_SERVICES_SUPPORTED = data().deepCopy(fields()[8].schema(), other.BLE_SERVICES_SUPPORTED);
        fieldSetFlags()[8] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportBluetoothRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportBluetoothRecord other) {
      // Deep copies each field of the record whose value is valid for its schema. A null in a
      // required field is skipped and left unset, so build() will then look for a schema default.
      super(SCHEMA$);
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // A record holds no sub-builder, so GPS_TELEMETRY starts as a plain value here.
      this.GPS_TELEMETRYBuilder = null;
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.BT_NAME)) {
        this.BT_NAME = data().deepCopy(fields()[3].schema(), other.BT_NAME);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.BT_STATUS)) {
        this.BT_STATUS = data().deepCopy(fields()[4].schema(), other.BT_STATUS);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.BLE_MODE_SUPPORT)) {
        this.BLE_MODE_SUPPORT = data().deepCopy(fields()[5].schema(), other.BLE_MODE_SUPPORT);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.BLE_MODE_ENABLED)) {
        this.BLE_MODE_ENABLED = data().deepCopy(fields()[6].schema(), other.BLE_MODE_ENABLED);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.BLE_PROFILE_SUPPORTED)) {
        this.BLE_PROFILE_SUPPORTED = data().deepCopy(fields()[7].schema(), other.BLE_PROFILE_SUPPORTED);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.BLE_SERVICES_SUPPORTED)) {
        this.BLE_SERVICES_SUPPORTED = data().deepCopy(fields()[8].schema(), other.BLE_SERVICES_SUPPORTED);
        fieldSetFlags()[8] = true;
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
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder setDEVTIME(java.lang.CharSequence value) {
      // Throws for null on the non-nullable DEV_TIME, so the error appears here rather than at
      // write time.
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
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder clearDEVTIME() {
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
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder setGPSTELEMETRY(io.moj.m4m.avro.GpsTelemetryRecord value) {
      validate(fields()[1], value);
      // Drops any active sub-builder. Otherwise build() would prefer that builder and ignore the
      // value set here.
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
      // Created lazily. If a record value was already set, the sub-builder starts as a copy of it;
      // otherwise it starts empty.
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
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder setGPSTELEMETRYBuilder(io.moj.m4m.avro.GpsTelemetryRecord.Builder value) {
      // Clearing first resets the set flag and the stored record, so only the new sub-builder
      // feeds build(). The flag for position 1 stays false while a sub-builder is active, and
      // hasGPSTELEMETRY then returns false even though build() will produce a value.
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
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder clearGPSTELEMETRY() {
      // Also drops the sub-builder, so after clearing, build() falls back to the schema default
      // for this field.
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
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder setTELEMETRY(java.util.Map<java.lang.CharSequence,java.lang.Object> value) {
      // null is accepted because the TELEMETRY union has a null branch. The map is stored by
      // reference, not copied.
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
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder clearTELEMETRY() {
      TELEMETRY = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'BT_NAME' field.
      * @return The value.
      */
    public java.lang.CharSequence getBTNAME() {
      return BT_NAME;
    }


    /**
      * Sets the value of the 'BT_NAME' field.
      * @param value The value of 'BT_NAME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder setBTNAME(java.lang.CharSequence value) {
      validate(fields()[3], value);
      this.BT_NAME = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'BT_NAME' field has been set.
      * @return True if the 'BT_NAME' field has been set, false otherwise.
      */
    public boolean hasBTNAME() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'BT_NAME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder clearBTNAME() {
      BT_NAME = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'BT_STATUS' field.
      * @return The value.
      */
    public java.lang.Boolean getBTSTATUS() {
      return BT_STATUS;
    }


    /**
      * Sets the value of the 'BT_STATUS' field.
      * @param value The value of 'BT_STATUS'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder setBTSTATUS(java.lang.Boolean value) {
      validate(fields()[4], value);
      this.BT_STATUS = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /**
      * Checks whether the 'BT_STATUS' field has been set.
      * @return True if the 'BT_STATUS' field has been set, false otherwise.
      */
    public boolean hasBTSTATUS() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'BT_STATUS' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder clearBTSTATUS() {
      BT_STATUS = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'BLE_MODE_SUPPORT' field.
      * @return The value.
      */
    public io.moj.m4m.avro.BYTE getBLEMODESUPPORT() {
      return BLE_MODE_SUPPORT;
    }


    /**
      * Sets the value of the 'BLE_MODE_SUPPORT' field.
      * @param value The value of 'BLE_MODE_SUPPORT'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder setBLEMODESUPPORT(io.moj.m4m.avro.BYTE value) {
      validate(fields()[5], value);
      this.BLE_MODE_SUPPORT = value;
      fieldSetFlags()[5] = true;
      return this;
    }

    /**
      * Checks whether the 'BLE_MODE_SUPPORT' field has been set.
      * @return True if the 'BLE_MODE_SUPPORT' field has been set, false otherwise.
      */
    public boolean hasBLEMODESUPPORT() {
      return fieldSetFlags()[5];
    }


    /**
      * Clears the value of the 'BLE_MODE_SUPPORT' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder clearBLEMODESUPPORT() {
      BLE_MODE_SUPPORT = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /**
      * Gets the value of the 'BLE_MODE_ENABLED' field.
      * @return The value.
      */
    public io.moj.m4m.avro.BYTE getBLEMODEENABLED() {
      return BLE_MODE_ENABLED;
    }


    /**
      * Sets the value of the 'BLE_MODE_ENABLED' field.
      * @param value The value of 'BLE_MODE_ENABLED'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder setBLEMODEENABLED(io.moj.m4m.avro.BYTE value) {
      validate(fields()[6], value);
      this.BLE_MODE_ENABLED = value;
      fieldSetFlags()[6] = true;
      return this;
    }

    /**
      * Checks whether the 'BLE_MODE_ENABLED' field has been set.
      * @return True if the 'BLE_MODE_ENABLED' field has been set, false otherwise.
      */
    public boolean hasBLEMODEENABLED() {
      return fieldSetFlags()[6];
    }


    /**
      * Clears the value of the 'BLE_MODE_ENABLED' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder clearBLEMODEENABLED() {
      BLE_MODE_ENABLED = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /**
      * Gets the value of the 'BLE_PROFILE_SUPPORTED' field.
      * @return The value.
      */
    public java.util.List<java.lang.CharSequence> getBLEPROFILESUPPORTED() {
      return BLE_PROFILE_SUPPORTED;
    }


    /**
      * Sets the value of the 'BLE_PROFILE_SUPPORTED' field.
      * @param value The value of 'BLE_PROFILE_SUPPORTED'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder setBLEPROFILESUPPORTED(java.util.List<java.lang.CharSequence> value) {
      validate(fields()[7], value);
      this.BLE_PROFILE_SUPPORTED = value;
      fieldSetFlags()[7] = true;
      return this;
    }

    /**
      * Checks whether the 'BLE_PROFILE_SUPPORTED' field has been set.
      * @return True if the 'BLE_PROFILE_SUPPORTED' field has been set, false otherwise.
      */
    public boolean hasBLEPROFILESUPPORTED() {
      return fieldSetFlags()[7];
    }


    /**
      * Clears the value of the 'BLE_PROFILE_SUPPORTED' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder clearBLEPROFILESUPPORTED() {
      BLE_PROFILE_SUPPORTED = null;
      fieldSetFlags()[7] = false;
      return this;
    }

    /**
      * Gets the value of the 'BLE_SERVICES_SUPPORTED' field.
      * @return The value.
      */
    public java.util.List<java.lang.Integer> getBLESERVICESSUPPORTED() {
      return BLE_SERVICES_SUPPORTED;
    }


    /**
      * Sets the value of the 'BLE_SERVICES_SUPPORTED' field.
      * @param value The value of 'BLE_SERVICES_SUPPORTED'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder setBLESERVICESSUPPORTED(java.util.List<java.lang.Integer> value) {
      // The list is stored by reference, and build() passes that same reference on to the record.
      validate(fields()[8], value);
      this.BLE_SERVICES_SUPPORTED = value;
      fieldSetFlags()[8] = true;
      return this;
    }

    /**
      * Checks whether the 'BLE_SERVICES_SUPPORTED' field has been set.
      * @return True if the 'BLE_SERVICES_SUPPORTED' field has been set, false otherwise.
      */
    public boolean hasBLESERVICESSUPPORTED() {
      return fieldSetFlags()[8];
    }


    /**
      * Clears the value of the 'BLE_SERVICES_SUPPORTED' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportBluetoothRecord.Builder clearBLESERVICESSUPPORTED() {
      BLE_SERVICES_SUPPORTED = null;
      fieldSetFlags()[8] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReportBluetoothRecord build() {
      try {
        ReportBluetoothRecord record = new ReportBluetoothRecord();
        record.DEV_TIME = fieldSetFlags()[0] ? this.DEV_TIME : (java.lang.CharSequence) defaultValue(fields()[0]);
        // An active sub-builder wins over the stored value and the flag, and it is built fresh on
        // every call.
        if (GPS_TELEMETRYBuilder != null) {
          record.GPS_TELEMETRY = this.GPS_TELEMETRYBuilder.build();
        } else {
          record.GPS_TELEMETRY = fieldSetFlags()[1] ? this.GPS_TELEMETRY : (io.moj.m4m.avro.GpsTelemetryRecord) defaultValue(fields()[1]);
        }
        record.TELEMETRY = fieldSetFlags()[2] ? this.TELEMETRY : (java.util.Map<java.lang.CharSequence,java.lang.Object>) defaultValue(fields()[2]);
        record.BT_NAME = fieldSetFlags()[3] ? this.BT_NAME : (java.lang.CharSequence) defaultValue(fields()[3]);
        record.BT_STATUS = fieldSetFlags()[4] ? this.BT_STATUS : (java.lang.Boolean) defaultValue(fields()[4]);
        record.BLE_MODE_SUPPORT = fieldSetFlags()[5] ? this.BLE_MODE_SUPPORT : (io.moj.m4m.avro.BYTE) defaultValue(fields()[5]);
        record.BLE_MODE_ENABLED = fieldSetFlags()[6] ? this.BLE_MODE_ENABLED : (io.moj.m4m.avro.BYTE) defaultValue(fields()[6]);
        record.BLE_PROFILE_SUPPORTED = fieldSetFlags()[7] ? this.BLE_PROFILE_SUPPORTED : (java.util.List<java.lang.CharSequence>) defaultValue(fields()[7]);
        record.BLE_SERVICES_SUPPORTED = fieldSetFlags()[8] ? this.BLE_SERVICES_SUPPORTED : (java.util.List<java.lang.Integer>) defaultValue(fields()[8]);
        return record;
      } catch (java.lang.Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  /**
   * Used by Java serialization through writeExternal. The record is written in Avro binary form
   * with SCHEMA$, so it needs the same required field values as toByteBuffer.
   */
  private static final org.apache.avro.io.DatumWriter<ReportBluetoothRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<ReportBluetoothRecord>)MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumReader<ReportBluetoothRecord>
    READER$ = (org.apache.avro.io.DatumReader<ReportBluetoothRecord>)MODEL$.createDatumReader(SCHEMA$);

  /**
   * Reads into this existing instance, overwriting its fields. The data must have been written
   * with this same SCHEMA$, because no writer schema is read or resolved here.
   */
  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
