package io.moj.m4m.avro;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

@org.apache.avro.specific.AvroGenerated
public class ReportIdRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  private static final long serialVersionUID = 23305931317549274L;
  /**
   * The field order in this schema fixes the indices used by get, put, fields()[n] and
   * fieldSetFlags()[n]. Reordering, adding or removing a field means updating every one of those
   * indices to match.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportIdRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"DEV_TIME\",\"type\":\"string\"},{\"name\":\"GPS_TELEMETRY\",\"type\":[\"null\",{\"type\":\"record\",\"name\":\"GpsTelemetryRecord\",\"fields\":[{\"name\":\"GPS_FIX_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_FIX_STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_LAT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LON\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_ALT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_HEADING\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_NUM_SAT\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_VDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_PDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_VACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null}]}],\"default\":null},{\"name\":\"TELEMETRY\",\"type\":[\"null\",{\"type\":\"map\",\"values\":[\"int\",\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}],\"default\":null},{\"name\":\"HW_VER\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"MCU_FW_VER\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"MODEM_FW_VER\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"SER_NUM\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"IMEI\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"IMSI\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"MSISDN\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"ICCID\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"WIFI_MAC\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"BT_MAC\",\"type\":[\"null\",\"string\"],\"default\":null}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * A single shared model backs the encoder, decoder, writer and reader, so all of them resolve
   * this class and GpsTelemetryRecord the same way.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Shared static instance that every toByteBuffer call goes through.
   */
  private static final BinaryMessageEncoder<ReportIdRecord> ENCODER =
      new BinaryMessageEncoder<ReportIdRecord>(MODEL$, SCHEMA$);

  /**
   * The shared decoder resolves only messages written with SCHEMA$; for other writer schemas use
   * createDecoder with a SchemaStore.
   */
  private static final BinaryMessageDecoder<ReportIdRecord> DECODER =
      new BinaryMessageDecoder<ReportIdRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportIdRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportIdRecord> createDecoder(SchemaStore resolver) {
    // Each call builds a new decoder, so keep and reuse the result instead of creating one per
    // message.
    return new BinaryMessageDecoder<ReportIdRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ReportIdRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // The result is in the single-object message format, which carries a fingerprint of SCHEMA$ so
    // a reader can match the writer schema.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ReportIdRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ReportIdRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ReportIdRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // Throws IOException if the bytes cannot be decoded, for example when the fingerprint matches
    // no known schema.
    return DECODER.decode(b);
  }

  /**
   * The public fields are the storage that get and put work on, and the getters and setters give
   * the same access.
   */
  @Deprecated public java.lang.CharSequence DEV_TIME;
  @Deprecated public io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY;
  /**
   * TELEMETRY values may be Integer, Long, Double, CharSequence, ByteBuffer or Boolean, as allowed
   * by the union in the schema; a value of any other type cannot be serialized.
   */
  @Deprecated public java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;
  @Deprecated public java.lang.CharSequence HW_VER;
  @Deprecated public java.lang.CharSequence MCU_FW_VER;
  @Deprecated public java.lang.CharSequence MODEM_FW_VER;
  @Deprecated public java.lang.CharSequence SER_NUM;
  @Deprecated public java.lang.CharSequence IMEI;
  @Deprecated public java.lang.CharSequence IMSI;
  @Deprecated public java.lang.CharSequence MSISDN;
  @Deprecated public java.lang.CharSequence ICCID;
  @Deprecated public java.lang.CharSequence WIFI_MAC;
  @Deprecated public java.lang.CharSequence BT_MAC;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportIdRecord() {}

  /**
   * All-args constructor.
   * @param DEVTIME The new value for DEVTIME
   * @param GPSTELEMETRY The new value for GPSTELEMETRY
   * @param TELEMETRY The new value for TELEMETRY
   * @param HWVER The new value for HWVER
   * @param MCUFWVER The new value for MCUFWVER
   * @param MODEMFWVER The new value for MODEMFWVER
   * @param SERNUM The new value for SERNUM
   * @param IMEI The new value for IMEI
   * @param IMSI The new value for IMSI
   * @param MSISDN The new value for MSISDN
   * @param ICCID The new value for ICCID
   * @param WIFIMAC The new value for WIFIMAC
   * @param BTMAC The new value for BTMAC
   */
  public ReportIdRecord(java.lang.CharSequence DEVTIME, io.moj.m4m.avro.GpsTelemetryRecord GPSTELEMETRY, java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY, java.lang.CharSequence HWVER, java.lang.CharSequence MCUFWVER, java.lang.CharSequence MODEMFWVER, java.lang.CharSequence SERNUM, java.lang.CharSequence IMEI, java.lang.CharSequence IMSI, java.lang.CharSequence MSISDN, java.lang.CharSequence ICCID, java.lang.CharSequence WIFIMAC, java.lang.CharSequence BTMAC) {
    this.DEV_TIME = DEVTIME;
    this.GPS_TELEMETRY = GPSTELEMETRY;
    this.TELEMETRY = TELEMETRY;
    this.HW_VER = HWVER;
    this.MCU_FW_VER = MCUFWVER;
    this.MODEM_FW_VER = MODEMFWVER;
    this.SER_NUM = SERNUM;
    this.IMEI = IMEI;
    this.IMSI = IMSI;
    this.MSISDN = MSISDN;
    this.ICCID = ICCID;
    this.WIFI_MAC = WIFIMAC;
    this.BT_MAC = BTMAC;
  }

  @Override
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }

  // Used by DatumWriter.  Applications should not call.
  @Override
  public java.lang.Object get(int field$) {
    // The indices follow the schema field order; any index outside 0 to 12 throws.
    switch (field$) {
    case 0: return DEV_TIME;
    case 1: return GPS_TELEMETRY;
    case 2: return TELEMETRY;
    case 3: return HW_VER;
    case 4: return MCU_FW_VER;
    case 5: return MODEM_FW_VER;
    case 6: return SER_NUM;
    case 7: return IMEI;
    case 8: return IMSI;
    case 9: return MSISDN;
    case 10: return ICCID;
    case 11: return WIFI_MAC;
    case 12: return BT_MAC;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @Override
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // The casts are unchecked. A value of the wrong type fails with ClassCastException here or
    // later when the field is read.
    switch (field$) {
    case 0: DEV_TIME = (java.lang.CharSequence)value$; break;
    case 1: GPS_TELEMETRY = (io.moj.m4m.avro.GpsTelemetryRecord)value$; break;
    // Generic types are erased at runtime, so a map with the wrong key or value types is accepted
    // here unchecked.
    case 2: TELEMETRY = (java.util.Map<java.lang.CharSequence,java.lang.Object>)value$; break;
    case 3: HW_VER = (java.lang.CharSequence)value$; break;
    case 4: MCU_FW_VER = (java.lang.CharSequence)value$; break;
    case 5: MODEM_FW_VER = (java.lang.CharSequence)value$; break;
    case 6: SER_NUM = (java.lang.CharSequence)value$; break;
    case 7: IMEI = (java.lang.CharSequence)value$; break;
    case 8: IMSI = (java.lang.CharSequence)value$; break;
    case 9: MSISDN = (java.lang.CharSequence)value$; break;
    case 10: ICCID = (java.lang.CharSequence)value$; break;
    case 11: WIFI_MAC = (java.lang.CharSequence)value$; break;
    case 12: BT_MAC = (java.lang.CharSequence)value$; break;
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
   * Gets the value of the 'HW_VER' field.
   * @return The value of the 'HW_VER' field.
   */
  public java.lang.CharSequence getHWVER() {
    return HW_VER;
  }


  /**
   * Sets the value of the 'HW_VER' field.
   * @param value the value to set.
   */
  public void setHWVER(java.lang.CharSequence value) {
    this.HW_VER = value;
  }

  /**
   * Gets the value of the 'MCU_FW_VER' field.
   * @return The value of the 'MCU_FW_VER' field.
   */
  public java.lang.CharSequence getMCUFWVER() {
    return MCU_FW_VER;
  }


  /**
   * Sets the value of the 'MCU_FW_VER' field.
   * @param value the value to set.
   */
  public void setMCUFWVER(java.lang.CharSequence value) {
    this.MCU_FW_VER = value;
  }

  /**
   * Gets the value of the 'MODEM_FW_VER' field.
   * @return The value of the 'MODEM_FW_VER' field.
   */
  public java.lang.CharSequence getMODEMFWVER() {
    return MODEM_FW_VER;
  }


  /**
   * Sets the value of the 'MODEM_FW_VER' field.
   * @param value the value to set.
   */
  public void setMODEMFWVER(java.lang.CharSequence value) {
    this.MODEM_FW_VER = value;
  }

  /**
   * Gets the value of the 'SER_NUM' field.
   * @return The value of the 'SER_NUM' field.
   */
  public java.lang.CharSequence getSERNUM() {
    return SER_NUM;
  }


  /**
   * Sets the value of the 'SER_NUM' field.
   * @param value the value to set.
   */
  public void setSERNUM(java.lang.CharSequence value) {
    this.SER_NUM = value;
  }

  /**
   * Gets the value of the 'IMEI' field.
   * @return The value of the 'IMEI' field.
   */
  public java.lang.CharSequence getIMEI() {
    return IMEI;
  }


  /**
   * Sets the value of the 'IMEI' field.
   * @param value the value to set.
   */
  public void setIMEI(java.lang.CharSequence value) {
    this.IMEI = value;
  }

  /**
   * Gets the value of the 'IMSI' field.
   * @return The value of the 'IMSI' field.
   */
  public java.lang.CharSequence getIMSI() {
    return IMSI;
  }


  /**
   * Sets the value of the 'IMSI' field.
   * @param value the value to set.
   */
  public void setIMSI(java.lang.CharSequence value) {
    this.IMSI = value;
  }

  /**
   * Gets the value of the 'MSISDN' field.
   * @return The value of the 'MSISDN' field.
   */
  public java.lang.CharSequence getMSISDN() {
    return MSISDN;
  }


  /**
   * Sets the value of the 'MSISDN' field.
   * @param value the value to set.
   */
  public void setMSISDN(java.lang.CharSequence value) {
    this.MSISDN = value;
  }

  /**
   * Gets the value of the 'ICCID' field.
   * @return The value of the 'ICCID' field.
   */
  public java.lang.CharSequence getICCID() {
    return ICCID;
  }


  /**
   * Sets the value of the 'ICCID' field.
   * @param value the value to set.
   */
  public void setICCID(java.lang.CharSequence value) {
    this.ICCID = value;
  }

  /**
   * Gets the value of the 'WIFI_MAC' field.
   * @return The value of the 'WIFI_MAC' field.
   */
  public java.lang.CharSequence getWIFIMAC() {
    return WIFI_MAC;
  }


  /**
   * Sets the value of the 'WIFI_MAC' field.
   * @param value the value to set.
   */
  public void setWIFIMAC(java.lang.CharSequence value) {
    this.WIFI_MAC = value;
  }

  /**
   * Gets the value of the 'BT_MAC' field.
   * @return The value of the 'BT_MAC' field.
   */
  public java.lang.CharSequence getBTMAC() {
    return BT_MAC;
  }


  /**
   * Sets the value of the 'BT_MAC' field.
   * @param value the value to set.
   */
  public void setBTMAC(java.lang.CharSequence value) {
    this.BT_MAC = value;
  }

  /**
   * Creates a new ReportIdRecord RecordBuilder.
   * @return A new ReportIdRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportIdRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportIdRecord.Builder();
  }

  /**
   * Creates a new ReportIdRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportIdRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportIdRecord.Builder newBuilder(io.moj.m4m.avro.ReportIdRecord.Builder other) {
    return new io.moj.m4m.avro.ReportIdRecord.Builder(other);
  }

  /**
   * Creates a new ReportIdRecord RecordBuilder by copying an existing ReportIdRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportIdRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportIdRecord.Builder newBuilder(io.moj.m4m.avro.ReportIdRecord other) {
    return new io.moj.m4m.avro.ReportIdRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportIdRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportIdRecord>
    implements org.apache.avro.data.RecordBuilder<ReportIdRecord> {

    private java.lang.CharSequence DEV_TIME;
    private io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY;
    private io.moj.m4m.avro.GpsTelemetryRecord.Builder GPS_TELEMETRYBuilder;
    private java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;
    private java.lang.CharSequence HW_VER;
    private java.lang.CharSequence MCU_FW_VER;
    private java.lang.CharSequence MODEM_FW_VER;
    private java.lang.CharSequence SER_NUM;
    private java.lang.CharSequence IMEI;
    private java.lang.CharSequence IMSI;
    private java.lang.CharSequence MSISDN;
    private java.lang.CharSequence ICCID;
    private java.lang.CharSequence WIFI_MAC;
    private java.lang.CharSequence BT_MAC;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportIdRecord.Builder other) {
      // The superclass copies the set flags; the per-field steps below then replace each value
      // with a deep copy.
      super(other);
      // Only values that pass isValidValue for the field's schema are copied and flagged as set.
      // Anything else stays unset, and build() then uses the schema default.
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        // The value is deep-copied, so later changes to the source do not show up in this builder,
        // and changes here do not affect the source.
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // A pending nested builder in the source is copied rather than shared, so editing one
      // Builder's GPS_TELEMETRY builder never changes the other's.
      if (other.hasGPSTELEMETRYBuilder()) {
        this.GPS_TELEMETRYBuilder = io.moj.m4m.avro.GpsTelemetryRecord.newBuilder(other.getGPSTELEMETRYBuilder());
      }
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.HW_VER)) {
        this.HW_VER = data().deepCopy(fields()[3].schema(), other.HW_VER);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.MCU_FW_VER)) {
        this.MCU_FW_VER = data().deepCopy(fields()[4].schema(), other.MCU_FW_VER);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.MODEM_FW_VER)) {
        this.MODEM_FW_VER = data().deepCopy(fields()[5].schema(), other.MODEM_FW_VER);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.SER_NUM)) {
        this.SER_NUM = data().deepCopy(fields()[6].schema(), other.SER_NUM);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.IMEI)) {
        this.IMEI = data().deepCopy(fields()[7].schema(), other.IMEI);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.IMSI)) {
        this.IMSI = data().deepCopy(fields()[8].schema(), other.IMSI);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.MSISDN)) {
        this.MSISDN = data().deepCopy(fields()[9].schema(), other.MSISDN);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.ICCID)) {
        this.ICCID = data().deepCopy(fields()[10].schema(), other.ICCID);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.WIFI_MAC)) {
        this.WIFI_MAC = data().deepCopy(fields()[11].schema(), other.WIFI_MAC);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.BT_MAC)) {
        this.BT_MAC = data().deepCopy(fields()[12].schema(), other.BT_MAC);
        fieldSetFlags()[12] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportIdRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportIdRecord other) {
      super(SCHEMA$);
      // Copies from a finished record. Each field is checked and deep-copied just like the
      // builder-to-builder copy, with fields()[n] matching schema field position n.
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // A finished record has no nested builder, so the copy starts without one and build() uses
      // the copied GPS_TELEMETRY value.
      this.GPS_TELEMETRYBuilder = null;
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.HW_VER)) {
        this.HW_VER = data().deepCopy(fields()[3].schema(), other.HW_VER);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.MCU_FW_VER)) {
        this.MCU_FW_VER = data().deepCopy(fields()[4].schema(), other.MCU_FW_VER);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.MODEM_FW_VER)) {
        this.MODEM_FW_VER = data().deepCopy(fields()[5].schema(), other.MODEM_FW_VER);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.SER_NUM)) {
        this.SER_NUM = data().deepCopy(fields()[6].schema(), other.SER_NUM);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.IMEI)) {
        this.IMEI = data().deepCopy(fields()[7].schema(), other.IMEI);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.IMSI)) {
        this.IMSI = data().deepCopy(fields()[8].schema(), other.IMSI);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.MSISDN)) {
        this.MSISDN = data().deepCopy(fields()[9].schema(), other.MSISDN);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.ICCID)) {
        this.ICCID = data().deepCopy(fields()[10].schema(), other.ICCID);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.WIFI_MAC)) {
        this.WIFI_MAC = data().deepCopy(fields()[11].schema(), other.WIFI_MAC);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.BT_MAC)) {
        this.BT_MAC = data().deepCopy(fields()[12].schema(), other.BT_MAC);
        fieldSetFlags()[12] = true;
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
    public io.moj.m4m.avro.ReportIdRecord.Builder setDEVTIME(java.lang.CharSequence value) {
      // Each setter validates the value against the field schema before storing it. A null
      // DEV_TIME is rejected because that field is not a union with null, while the other fields
      // accept null.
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
      // This reports the set flag, not whether the value is non-null: after an explicit set to
      // null it still returns true, and build() keeps that null instead of the default.
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'DEV_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder clearDEVTIME() {
      // Clearing drops the flag as well as the value, so build() goes back to the schema default.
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
    public io.moj.m4m.avro.ReportIdRecord.Builder setGPSTELEMETRY(io.moj.m4m.avro.GpsTelemetryRecord value) {
      validate(fields()[1], value);
      // Setting a plain value drops any pending nested builder; otherwise build() would still
      // prefer the builder and silently discard this value.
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
     * @return This builder.
     */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder getGPSTELEMETRYBuilder() {
      // The nested builder is created lazily. If a value was already set, the new builder starts
      // from a copy of it, so edits continue from that value instead of starting empty.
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
    public io.moj.m4m.avro.ReportIdRecord.Builder setGPSTELEMETRYBuilder(io.moj.m4m.avro.GpsTelemetryRecord.Builder value) {
      // Clearing first resets the stored value and the set flag for index 1, so from here on the
      // builder is the only source for GPS_TELEMETRY and build() reads from it.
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
    public io.moj.m4m.avro.ReportIdRecord.Builder clearGPSTELEMETRY() {
      // The value and any pending nested builder are dropped together, so a builder left behind
      // cannot bring the old value back at build().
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
    public io.moj.m4m.avro.ReportIdRecord.Builder setTELEMETRY(java.util.Map<java.lang.CharSequence,java.lang.Object> value) {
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
    public io.moj.m4m.avro.ReportIdRecord.Builder clearTELEMETRY() {
      TELEMETRY = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'HW_VER' field.
      * @return The value.
      */
    public java.lang.CharSequence getHWVER() {
      return HW_VER;
    }


    /**
      * Sets the value of the 'HW_VER' field.
      * @param value The value of 'HW_VER'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder setHWVER(java.lang.CharSequence value) {
      validate(fields()[3], value);
      this.HW_VER = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'HW_VER' field has been set.
      * @return True if the 'HW_VER' field has been set, false otherwise.
      */
    public boolean hasHWVER() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'HW_VER' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder clearHWVER() {
      HW_VER = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'MCU_FW_VER' field.
      * @return The value.
      */
    public java.lang.CharSequence getMCUFWVER() {
      return MCU_FW_VER;
    }


    /**
      * Sets the value of the 'MCU_FW_VER' field.
      * @param value The value of 'MCU_FW_VER'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder setMCUFWVER(java.lang.CharSequence value) {
      validate(fields()[4], value);
      this.MCU_FW_VER = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /**
      * Checks whether the 'MCU_FW_VER' field has been set.
      * @return True if the 'MCU_FW_VER' field has been set, false otherwise.
      */
    public boolean hasMCUFWVER() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'MCU_FW_VER' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder clearMCUFWVER() {
      MCU_FW_VER = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'MODEM_FW_VER' field.
      * @return The value.
      */
    public java.lang.CharSequence getMODEMFWVER() {
      return MODEM_FW_VER;
    }


    /**
      * Sets the value of the 'MODEM_FW_VER' field.
      * @param value The value of 'MODEM_FW_VER'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder setMODEMFWVER(java.lang.CharSequence value) {
      validate(fields()[5], value);
      this.MODEM_FW_VER = value;
      fieldSetFlags()[5] = true;
      return this;
    }

    /**
      * Checks whether the 'MODEM_FW_VER' field has been set.
      * @return True if the 'MODEM_FW_VER' field has been set, false otherwise.
      */
    public boolean hasMODEMFWVER() {
      return fieldSetFlags()[5];
    }


    /**
      * Clears the value of the 'MODEM_FW_VER' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder clearMODEMFWVER() {
      MODEM_FW_VER = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /**
      * Gets the value of the 'SER_NUM' field.
      * @return The value.
      */
    public java.lang.CharSequence getSERNUM() {
      return SER_NUM;
    }


    /**
      * Sets the value of the 'SER_NUM' field.
      * @param value The value of 'SER_NUM'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder setSERNUM(java.lang.CharSequence value) {
      validate(fields()[6], value);
      this.SER_NUM = value;
      fieldSetFlags()[6] = true;
      return this;
    }

    /**
      * Checks whether the 'SER_NUM' field has been set.
      * @return True if the 'SER_NUM' field has been set, false otherwise.
      */
    public boolean hasSERNUM() {
      return fieldSetFlags()[6];
    }


    /**
      * Clears the value of the 'SER_NUM' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder clearSERNUM() {
      SER_NUM = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /**
      * Gets the value of the 'IMEI' field.
      * @return The value.
      */
    public java.lang.CharSequence getIMEI() {
      return IMEI;
    }


    /**
      * Sets the value of the 'IMEI' field.
      * @param value The value of 'IMEI'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder setIMEI(java.lang.CharSequence value) {
      validate(fields()[7], value);
      this.IMEI = value;
      fieldSetFlags()[7] = true;
      return this;
    }

    /**
      * Checks whether the 'IMEI' field has been set.
      * @return True if the 'IMEI' field has been set, false otherwise.
      */
    public boolean hasIMEI() {
      return fieldSetFlags()[7];
    }


    /**
      * Clears the value of the 'IMEI' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder clearIMEI() {
      IMEI = null;
      fieldSetFlags()[7] = false;
      return this;
    }

    /**
      * Gets the value of the 'IMSI' field.
      * @return The value.
      */
    public java.lang.CharSequence getIMSI() {
      return IMSI;
    }


    /**
      * Sets the value of the 'IMSI' field.
      * @param value The value of 'IMSI'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder setIMSI(java.lang.CharSequence value) {
      validate(fields()[8], value);
      this.IMSI = value;
      fieldSetFlags()[8] = true;
      return this;
    }

    /**
      * Checks whether the 'IMSI' field has been set.
      * @return True if the 'IMSI' field has been set, false otherwise.
      */
    public boolean hasIMSI() {
      return fieldSetFlags()[8];
    }


    /**
      * Clears the value of the 'IMSI' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder clearIMSI() {
      IMSI = null;
      fieldSetFlags()[8] = false;
      return this;
    }

    /**
      * Gets the value of the 'MSISDN' field.
      * @return The value.
      */
    public java.lang.CharSequence getMSISDN() {
      return MSISDN;
    }


    /**
      * Sets the value of the 'MSISDN' field.
      * @param value The value of 'MSISDN'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder setMSISDN(java.lang.CharSequence value) {
      validate(fields()[9], value);
      this.MSISDN = value;
      fieldSetFlags()[9] = true;
      return this;
    }

    /**
      * Checks whether the 'MSISDN' field has been set.
      * @return True if the 'MSISDN' field has been set, false otherwise.
      */
    public boolean hasMSISDN() {
      return fieldSetFlags()[9];
    }


    /**
      * Clears the value of the 'MSISDN' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder clearMSISDN() {
      MSISDN = null;
      fieldSetFlags()[9] = false;
      return this;
    }

    /**
      * Gets the value of the 'ICCID' field.
      * @return The value.
      */
    public java.lang.CharSequence getICCID() {
      return ICCID;
    }


    /**
      * Sets the value of the 'ICCID' field.
      * @param value The value of 'ICCID'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder setICCID(java.lang.CharSequence value) {
      validate(fields()[10], value);
      this.ICCID = value;
      fieldSetFlags()[10] = true;
      return this;
    }

    /**
      * Checks whether the 'ICCID' field has been set.
      * @return True if the 'ICCID' field has been set, false otherwise.
      */
    public boolean hasICCID() {
      return fieldSetFlags()[10];
    }


    /**
      * Clears the value of the 'ICCID' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder clearICCID() {
      ICCID = null;
      fieldSetFlags()[10] = false;
      return this;
    }

    /**
      * Gets the value of the 'WIFI_MAC' field.
      * @return The value.
      */
    public java.lang.CharSequence getWIFIMAC() {
      return WIFI_MAC;
    }


    /**
      * Sets the value of the 'WIFI_MAC' field.
      * @param value The value of 'WIFI_MAC'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder setWIFIMAC(java.lang.CharSequence value) {
      validate(fields()[11], value);
      this.WIFI_MAC = value;
      fieldSetFlags()[11] = true;
      return this;
    }

    /**
      * Checks whether the 'WIFI_MAC' field has been set.
      * @return True if the 'WIFI_MAC' field has been set, false otherwise.
      */
    public boolean hasWIFIMAC() {
      return fieldSetFlags()[11];
    }


    /**
      * Clears the value of the 'WIFI_MAC' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder clearWIFIMAC() {
      WIFI_MAC = null;
      fieldSetFlags()[11] = false;
      return this;
    }

    /**
      * Gets the value of the 'BT_MAC' field.
      * @return The value.
      */
    public java.lang.CharSequence getBTMAC() {
      return BT_MAC;
    }


    /**
      * Sets the value of the 'BT_MAC' field.
      * @param value The value of 'BT_MAC'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder setBTMAC(java.lang.CharSequence value) {
      validate(fields()[12], value);
      this.BT_MAC = value;
      fieldSetFlags()[12] = true;
      return this;
    }

    /**
      * Checks whether the 'BT_MAC' field has been set.
      * @return True if the 'BT_MAC' field has been set, false otherwise.
      */
    public boolean hasBTMAC() {
      return fieldSetFlags()[12];
    }


    /**
      * Clears the value of the 'BT_MAC' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportIdRecord.Builder clearBTMAC() {
      BT_MAC = null;
      fieldSetFlags()[12] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReportIdRecord build() {
      try {
        // The record comes from the no-arg constructor, and every field is then filled from the
        // builder or from its default.
        ReportIdRecord record = new ReportIdRecord();
        // An unset field falls back to its schema default. DEV_TIME is a plain string with no
        // default in the schema, so leaving it unset makes defaultValue fail, and the failure
        // comes out as the AvroRuntimeException below.
        record.DEV_TIME = fieldSetFlags()[0] ? this.DEV_TIME : (java.lang.CharSequence) defaultValue(fields()[0]);
        // A pending nested builder takes priority over any stored GPS_TELEMETRY value, so changes
        // made through getGPSTELEMETRYBuilder() reach the built record even though the set flag
        // for index 1 is false.
        if (GPS_TELEMETRYBuilder != null) {
          record.GPS_TELEMETRY = this.GPS_TELEMETRYBuilder.build();
        } else {
          record.GPS_TELEMETRY = fieldSetFlags()[1] ? this.GPS_TELEMETRY : (io.moj.m4m.avro.GpsTelemetryRecord) defaultValue(fields()[1]);
        }
        record.TELEMETRY = fieldSetFlags()[2] ? this.TELEMETRY : (java.util.Map<java.lang.CharSequence,java.lang.Object>) defaultValue(fields()[2]);
        record.HW_VER = fieldSetFlags()[3] ? this.HW_VER : (java.lang.CharSequence) defaultValue(fields()[3]);
        record.MCU_FW_VER = fieldSetFlags()[4] ? this.MCU_FW_VER : (java.lang.CharSequence) defaultValue(fields()[4]);
        record.MODEM_FW_VER = fieldSetFlags()[5] ? this.MODEM_FW_VER : (java.lang.CharSequence) defaultValue(fields()[5]);
        record.SER_NUM = fieldSetFlags()[6] ? this.SER_NUM : (java.lang.CharSequence) defaultValue(fields()[6]);
        record.IMEI = fieldSetFlags()[7] ? this.IMEI : (java.lang.CharSequence) defaultValue(fields()[7]);
        record.IMSI = fieldSetFlags()[8] ? this.IMSI : (java.lang.CharSequence) defaultValue(fields()[8]);
        record.MSISDN = fieldSetFlags()[9] ? this.MSISDN : (java.lang.CharSequence) defaultValue(fields()[9]);
        record.ICCID = fieldSetFlags()[10] ? this.ICCID : (java.lang.CharSequence) defaultValue(fields()[10]);
        record.WIFI_MAC = fieldSetFlags()[11] ? this.WIFI_MAC : (java.lang.CharSequence) defaultValue(fields()[11]);
        record.BT_MAC = fieldSetFlags()[12] ? this.BT_MAC : (java.lang.CharSequence) defaultValue(fields()[12]);
        return record;
      } catch (Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  /**
   * A shared writer created once for Java serialization.
   */
  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumWriter<ReportIdRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<ReportIdRecord>)MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    // Java serialization writes the Avro binary form of this record in place of the default object
    // layout.
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumReader<ReportIdRecord>
    READER$ = (org.apache.avro.io.DatumReader<ReportIdRecord>)MODEL$.createDatumReader(SCHEMA$);

  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    // Reads the fields back in place using SCHEMA$; the stream has to contain data written by
    // writeExternal with the same schema.
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
