package io.moj.m4m.avro;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

@org.apache.avro.specific.AvroGenerated
public class ReportNetworkWifiProximityRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  private static final long serialVersionUID = 7847096455556021256L;
  /**
   * Field order in this schema fixes the indices 0 to 16 used by get, put, fields() and
   * fieldSetFlags(). Reordering, inserting or removing a field here means every index in this file
   * must change with it. DEV_TIME and GPS_TELEMETRY are the only fields not in a union with null
   * and the only ones without a default. Every other field is nullable and defaults to null.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportNetworkWifiProximityRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"DEV_TIME\",\"type\":\"string\"},{\"name\":\"GPS_TELEMETRY\",\"type\":{\"type\":\"record\",\"name\":\"GpsTelemetryRecord\",\"fields\":[{\"name\":\"GPS_FIX_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_FIX_STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_LAT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LON\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_ALT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_HEADING\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_NUM_SAT\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_VDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_PDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_VACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null}]}},{\"name\":\"TELEMETRY\",\"type\":[\"null\",{\"type\":\"map\",\"values\":[\"int\",\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}],\"default\":null},{\"name\":\"SSID\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"MAC\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"STATUS\",\"type\":[\"null\",\"boolean\"],\"default\":null},{\"name\":\"ROAMING_STATUS\",\"type\":[\"null\",\"boolean\"],\"default\":null},{\"name\":\"PUBLIC_IP\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"NUM_CLIENTS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"DATA_RECV\",\"type\":[\"null\",\"long\"],\"default\":null},{\"name\":\"DATA_SENT\",\"type\":[\"null\",\"long\"],\"default\":null},{\"name\":\"AVG_RECV_SPEED\",\"type\":[\"null\",\"long\"],\"default\":null},{\"name\":\"AVG_SEND_SPEED\",\"type\":[\"null\",\"long\"],\"default\":null},{\"name\":\"CUR_RECV_SPEED\",\"type\":[\"null\",\"long\"],\"default\":null},{\"name\":\"CUR_SEND_SPEED\",\"type\":[\"null\",\"long\"],\"default\":null},{\"name\":\"TOTAL_DATA_RECV\",\"type\":[\"null\",\"long\"],\"default\":null},{\"name\":\"TOTAL_DATA_SENT\",\"type\":[\"null\",\"long\"],\"default\":null}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * Shared by ENCODER, DECODER, WRITER$ and READER$. It is created before them, so they all see
   * the same model instance.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Writes Avro single-object encoding: a marker and the schema fingerprint, then the binary body.
   * The bytes differ from plain binary output of WRITER$, so the two formats cannot be read with
   * each other's reader.
   */
  private static final BinaryMessageEncoder<ReportNetworkWifiProximityRecord> ENCODER =
      new BinaryMessageEncoder<ReportNetworkWifiProximityRecord>(MODEL$, SCHEMA$);

  /**
   * Accepts only buffers whose fingerprint matches SCHEMA$. Use createDecoder with a SchemaStore
   * to read data written under other schemas.
   */
  private static final BinaryMessageDecoder<ReportNetworkWifiProximityRecord> DECODER =
      new BinaryMessageDecoder<ReportNetworkWifiProximityRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportNetworkWifiProximityRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportNetworkWifiProximityRecord> createDecoder(SchemaStore resolver) {
    // Each call builds a new decoder. Callers that decode often should keep the result rather than
    // call this per message.
    return new BinaryMessageDecoder<ReportNetworkWifiProximityRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ReportNetworkWifiProximityRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // Encoding a record whose DEV_TIME or GPS_TELEMETRY is null fails here. The public fields and
    // setters below do not check for that.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ReportNetworkWifiProximityRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ReportNetworkWifiProximityRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ReportNetworkWifiProximityRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // Returns a new instance for each call. String fields come back as CharSequence values that
    // need not be java.lang.String.
    return DECODER.decode(b);
  }

  /**
   * These public fields are written without any schema check. Nothing here stops null in DEV_TIME
   * or GPS_TELEMETRY until the record is encoded.
   */
  @Deprecated public java.lang.CharSequence DEV_TIME;
  @Deprecated public GpsTelemetryRecord GPS_TELEMETRY;
  /**
   * Decoded map keys and string values are CharSequence. A lookup with a java.lang.String key only
   * matches when the key types compare equal, so converting keys with toString may be needed.
   */
  @Deprecated public java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;
  @Deprecated public java.lang.CharSequence SSID;
  @Deprecated public java.lang.CharSequence MAC;
  @Deprecated public java.lang.Boolean STATUS;
  @Deprecated public java.lang.Boolean ROAMING_STATUS;
  @Deprecated public java.lang.CharSequence PUBLIC_IP;
  @Deprecated public java.lang.Integer NUM_CLIENTS;
  @Deprecated public java.lang.Long DATA_RECV;
  @Deprecated public java.lang.Long DATA_SENT;
  @Deprecated public java.lang.Long AVG_RECV_SPEED;
  @Deprecated public java.lang.Long AVG_SEND_SPEED;
  @Deprecated public java.lang.Long CUR_RECV_SPEED;
  @Deprecated public java.lang.Long CUR_SEND_SPEED;
  @Deprecated public java.lang.Long TOTAL_DATA_RECV;
  @Deprecated public java.lang.Long TOTAL_DATA_SENT;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportNetworkWifiProximityRecord() {}

  /**
   * All-args constructor.
   * @param DEV_TIME The new value for DEV_TIME
   * @param GPS_TELEMETRY The new value for GPS_TELEMETRY
   * @param TELEMETRY The new value for TELEMETRY
   * @param SSID The new value for SSID
   * @param MAC The new value for MAC
   * @param STATUS The new value for STATUS
   * @param ROAMING_STATUS The new value for ROAMING_STATUS
   * @param PUBLIC_IP The new value for PUBLIC_IP
   * @param NUM_CLIENTS The new value for NUM_CLIENTS
   * @param DATA_RECV The new value for DATA_RECV
   * @param DATA_SENT The new value for DATA_SENT
   * @param AVG_RECV_SPEED The new value for AVG_RECV_SPEED
   * @param AVG_SEND_SPEED The new value for AVG_SEND_SPEED
   * @param CUR_RECV_SPEED The new value for CUR_RECV_SPEED
   * @param CUR_SEND_SPEED The new value for CUR_SEND_SPEED
   * @param TOTAL_DATA_RECV The new value for TOTAL_DATA_RECV
   * @param TOTAL_DATA_SENT The new value for TOTAL_DATA_SENT
   */
  public ReportNetworkWifiProximityRecord(java.lang.CharSequence DEV_TIME, GpsTelemetryRecord GPS_TELEMETRY, java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY, java.lang.CharSequence SSID, java.lang.CharSequence MAC, java.lang.Boolean STATUS, java.lang.Boolean ROAMING_STATUS, java.lang.CharSequence PUBLIC_IP, java.lang.Integer NUM_CLIENTS, java.lang.Long DATA_RECV, java.lang.Long DATA_SENT, java.lang.Long AVG_RECV_SPEED, java.lang.Long AVG_SEND_SPEED, java.lang.Long CUR_RECV_SPEED, java.lang.Long CUR_SEND_SPEED, java.lang.Long TOTAL_DATA_RECV, java.lang.Long TOTAL_DATA_SENT) {
    // Stores references as given, with no copy and no validation. A map passed here stays shared
    // with the caller.
    this.DEV_TIME = DEV_TIME;
    this.GPS_TELEMETRY = GPS_TELEMETRY;
    this.TELEMETRY = TELEMETRY;
    this.SSID = SSID;
    this.MAC = MAC;
    this.STATUS = STATUS;
    this.ROAMING_STATUS = ROAMING_STATUS;
    this.PUBLIC_IP = PUBLIC_IP;
    this.NUM_CLIENTS = NUM_CLIENTS;
    this.DATA_RECV = DATA_RECV;
    this.DATA_SENT = DATA_SENT;
    this.AVG_RECV_SPEED = AVG_RECV_SPEED;
    this.AVG_SEND_SPEED = AVG_SEND_SPEED;
    this.CUR_RECV_SPEED = CUR_RECV_SPEED;
    this.CUR_SEND_SPEED = CUR_SEND_SPEED;
    this.TOTAL_DATA_RECV = TOTAL_DATA_RECV;
    this.TOTAL_DATA_SENT = TOTAL_DATA_SENT;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    // The case numbers must follow the field order in SCHEMA$. Avro's writer calls this by
    // position.
    switch (field$) {
    case 0: return DEV_TIME;
    case 1: return GPS_TELEMETRY;
    case 2: return TELEMETRY;
    case 3: return SSID;
    case 4: return MAC;
    case 5: return STATUS;
    case 6: return ROAMING_STATUS;
    case 7: return PUBLIC_IP;
    case 8: return NUM_CLIENTS;
    case 9: return DATA_RECV;
    case 10: return DATA_SENT;
    case 11: return AVG_RECV_SPEED;
    case 12: return AVG_SEND_SPEED;
    case 13: return CUR_RECV_SPEED;
    case 14: return CUR_SEND_SPEED;
    case 15: return TOTAL_DATA_RECV;
    case 16: return TOTAL_DATA_SENT;
    // Reached only for an index outside 0 to 16, which means the caller's schema does not match
    // this class.
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // Avro's reader fills fields by position with objects built from the schema. The casts fail
    // with ClassCastException if a value of another type is passed directly.
    switch (field$) {
    case 0: DEV_TIME = (java.lang.CharSequence)value$; break;
    case 1: GPS_TELEMETRY = (GpsTelemetryRecord)value$; break;
    case 2: TELEMETRY = (java.util.Map<java.lang.CharSequence,java.lang.Object>)value$; break;
    case 3: SSID = (java.lang.CharSequence)value$; break;
    case 4: MAC = (java.lang.CharSequence)value$; break;
    case 5: STATUS = (java.lang.Boolean)value$; break;
    case 6: ROAMING_STATUS = (java.lang.Boolean)value$; break;
    case 7: PUBLIC_IP = (java.lang.CharSequence)value$; break;
    case 8: NUM_CLIENTS = (java.lang.Integer)value$; break;
    case 9: DATA_RECV = (java.lang.Long)value$; break;
    case 10: DATA_SENT = (java.lang.Long)value$; break;
    case 11: AVG_RECV_SPEED = (java.lang.Long)value$; break;
    case 12: AVG_SEND_SPEED = (java.lang.Long)value$; break;
    case 13: CUR_RECV_SPEED = (java.lang.Long)value$; break;
    case 14: CUR_SEND_SPEED = (java.lang.Long)value$; break;
    case 15: TOTAL_DATA_RECV = (java.lang.Long)value$; break;
    case 16: TOTAL_DATA_SENT = (java.lang.Long)value$; break;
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
    // Returns the live map, so changes through the result alter this record.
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
   * Gets the value of the 'SSID' field.
   * @return The value of the 'SSID' field.
   */
  public java.lang.CharSequence getSSID() {
    return SSID;
  }

  /**
   * Sets the value of the 'SSID' field.
   * @param value the value to set.
   */
  public void setSSID(java.lang.CharSequence value) {
    this.SSID = value;
  }

  /**
   * Gets the value of the 'MAC' field.
   * @return The value of the 'MAC' field.
   */
  public java.lang.CharSequence getMAC() {
    return MAC;
  }

  /**
   * Sets the value of the 'MAC' field.
   * @param value the value to set.
   */
  public void setMAC(java.lang.CharSequence value) {
    this.MAC = value;
  }

  /**
   * Gets the value of the 'STATUS' field.
   * @return The value of the 'STATUS' field.
   */
  public java.lang.Boolean getSTATUS() {
    return STATUS;
  }

  /**
   * Sets the value of the 'STATUS' field.
   * @param value the value to set.
   */
  public void setSTATUS(java.lang.Boolean value) {
    this.STATUS = value;
  }

  /**
   * Gets the value of the 'ROAMING_STATUS' field.
   * @return The value of the 'ROAMING_STATUS' field.
   */
  public java.lang.Boolean getROAMINGSTATUS() {
    return ROAMING_STATUS;
  }

  /**
   * Sets the value of the 'ROAMING_STATUS' field.
   * @param value the value to set.
   */
  public void setROAMINGSTATUS(java.lang.Boolean value) {
    this.ROAMING_STATUS = value;
  }

  /**
   * Gets the value of the 'PUBLIC_IP' field.
   * @return The value of the 'PUBLIC_IP' field.
   */
  public java.lang.CharSequence getPUBLICIP() {
    return PUBLIC_IP;
  }

  /**
   * Sets the value of the 'PUBLIC_IP' field.
   * @param value the value to set.
   */
  public void setPUBLICIP(java.lang.CharSequence value) {
    this.PUBLIC_IP = value;
  }

  /**
   * Gets the value of the 'NUM_CLIENTS' field.
   * @return The value of the 'NUM_CLIENTS' field.
   */
  public java.lang.Integer getNUMCLIENTS() {
    return NUM_CLIENTS;
  }

  /**
   * Sets the value of the 'NUM_CLIENTS' field.
   * @param value the value to set.
   */
  public void setNUMCLIENTS(java.lang.Integer value) {
    this.NUM_CLIENTS = value;
  }

  /**
   * Gets the value of the 'DATA_RECV' field.
   * @return The value of the 'DATA_RECV' field.
   */
  public java.lang.Long getDATARECV() {
    return DATA_RECV;
  }

  /**
   * Sets the value of the 'DATA_RECV' field.
   * @param value the value to set.
   */
  public void setDATARECV(java.lang.Long value) {
    this.DATA_RECV = value;
  }

  /**
   * Gets the value of the 'DATA_SENT' field.
   * @return The value of the 'DATA_SENT' field.
   */
  public java.lang.Long getDATASENT() {
    return DATA_SENT;
  }

  /**
   * Sets the value of the 'DATA_SENT' field.
   * @param value the value to set.
   */
  public void setDATASENT(java.lang.Long value) {
    this.DATA_SENT = value;
  }

  /**
   * Gets the value of the 'AVG_RECV_SPEED' field.
   * @return The value of the 'AVG_RECV_SPEED' field.
   */
  public java.lang.Long getAVGRECVSPEED() {
    return AVG_RECV_SPEED;
  }

  /**
   * Sets the value of the 'AVG_RECV_SPEED' field.
   * @param value the value to set.
   */
  public void setAVGRECVSPEED(java.lang.Long value) {
    this.AVG_RECV_SPEED = value;
  }

  /**
   * Gets the value of the 'AVG_SEND_SPEED' field.
   * @return The value of the 'AVG_SEND_SPEED' field.
   */
  public java.lang.Long getAVGSENDSPEED() {
    return AVG_SEND_SPEED;
  }

  /**
   * Sets the value of the 'AVG_SEND_SPEED' field.
   * @param value the value to set.
   */
  public void setAVGSENDSPEED(java.lang.Long value) {
    this.AVG_SEND_SPEED = value;
  }

  /**
   * Gets the value of the 'CUR_RECV_SPEED' field.
   * @return The value of the 'CUR_RECV_SPEED' field.
   */
  public java.lang.Long getCURRECVSPEED() {
    return CUR_RECV_SPEED;
  }

  /**
   * Sets the value of the 'CUR_RECV_SPEED' field.
   * @param value the value to set.
   */
  public void setCURRECVSPEED(java.lang.Long value) {
    this.CUR_RECV_SPEED = value;
  }

  /**
   * Gets the value of the 'CUR_SEND_SPEED' field.
   * @return The value of the 'CUR_SEND_SPEED' field.
   */
  public java.lang.Long getCURSENDSPEED() {
    return CUR_SEND_SPEED;
  }

  /**
   * Sets the value of the 'CUR_SEND_SPEED' field.
   * @param value the value to set.
   */
  public void setCURSENDSPEED(java.lang.Long value) {
    this.CUR_SEND_SPEED = value;
  }

  /**
   * Gets the value of the 'TOTAL_DATA_RECV' field.
   * @return The value of the 'TOTAL_DATA_RECV' field.
   */
  public java.lang.Long getTOTALDATARECV() {
    return TOTAL_DATA_RECV;
  }

  /**
   * Sets the value of the 'TOTAL_DATA_RECV' field.
   * @param value the value to set.
   */
  public void setTOTALDATARECV(java.lang.Long value) {
    this.TOTAL_DATA_RECV = value;
  }

  /**
   * Gets the value of the 'TOTAL_DATA_SENT' field.
   * @return The value of the 'TOTAL_DATA_SENT' field.
   */
  public java.lang.Long getTOTALDATASENT() {
    return TOTAL_DATA_SENT;
  }

  /**
   * Sets the value of the 'TOTAL_DATA_SENT' field.
   * @param value the value to set.
   */
  public void setTOTALDATASENT(java.lang.Long value) {
    this.TOTAL_DATA_SENT = value;
  }

  /**
   * Creates a new ReportNetworkWifiProximityRecord RecordBuilder.
   * @return A new ReportNetworkWifiProximityRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder newBuilder() {
    // Starts with every field unset. build() then falls back to schema defaults, which
    // GPS_TELEMETRY and DEV_TIME lack.
    return new io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder();
  }

  /**
   * Creates a new ReportNetworkWifiProximityRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportNetworkWifiProximityRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder newBuilder(io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder other) {
    return new io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder(other);
  }

  /**
   * Creates a new ReportNetworkWifiProximityRecord RecordBuilder by copying an existing ReportNetworkWifiProximityRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportNetworkWifiProximityRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder newBuilder(io.moj.m4m.avro.ReportNetworkWifiProximityRecord other) {
    return new io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportNetworkWifiProximityRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportNetworkWifiProximityRecord>
    implements org.apache.avro.data.RecordBuilder<ReportNetworkWifiProximityRecord> {

    private java.lang.CharSequence DEV_TIME;
    private GpsTelemetryRecord GPS_TELEMETRY;
    /**
     * When non-null, this builder takes precedence over GPS_TELEMETRY in build().
     */
    private GpsTelemetryRecord.Builder GPS_TELEMETRYBuilder;
    private java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;
    private java.lang.CharSequence SSID;
    private java.lang.CharSequence MAC;
    private java.lang.Boolean STATUS;
    private java.lang.Boolean ROAMING_STATUS;
    private java.lang.CharSequence PUBLIC_IP;
    private java.lang.Integer NUM_CLIENTS;
    private java.lang.Long DATA_RECV;
    private java.lang.Long DATA_SENT;
    private java.lang.Long AVG_RECV_SPEED;
    private java.lang.Long AVG_SEND_SPEED;
    private java.lang.Long CUR_RECV_SPEED;
    private java.lang.Long CUR_SEND_SPEED;
    private java.lang.Long TOTAL_DATA_RECV;
    private java.lang.Long TOTAL_DATA_SENT;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder other) {
      // The base copy brings over schema and set-flags. Each field below is then deep-copied, so
      // the new builder shares no mutable data with the old one.
      super(other);
      // isValidValue is false for a null in a non-nullable field. That field is then left unset
      // rather than copied as null.
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // The nested builder is copied as its own builder, so later edits to either parent's nested
      // builder do not reach the other.
      if (other.hasGPSTELEMETRYBuilder()) {
        this.GPS_TELEMETRYBuilder = GpsTelemetryRecord.newBuilder(other.getGPSTELEMETRYBuilder());
      }
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.SSID)) {
        this.SSID = data().deepCopy(fields()[3].schema(), other.SSID);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.MAC)) {
        this.MAC = data().deepCopy(fields()[4].schema(), other.MAC);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.STATUS)) {
        this.STATUS = data().deepCopy(fields()[5].schema(), other.STATUS);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.ROAMING_STATUS)) {
        this.ROAMING_STATUS = data().deepCopy(fields()[6].schema(), other.ROAMING_STATUS);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.PUBLIC_IP)) {
        this.PUBLIC_IP = data().deepCopy(fields()[7].schema(), other.PUBLIC_IP);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.NUM_CLIENTS)) {
        this.NUM_CLIENTS = data().deepCopy(fields()[8].schema(), other.NUM_CLIENTS);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.DATA_RECV)) {
        this.DATA_RECV = data().deepCopy(fields()[9].schema(), other.DATA_RECV);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.DATA_SENT)) {
        this.DATA_SENT = data().deepCopy(fields()[10].schema(), other.DATA_SENT);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.AVG_RECV_SPEED)) {
        this.AVG_RECV_SPEED = data().deepCopy(fields()[11].schema(), other.AVG_RECV_SPEED);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.AVG_SEND_SPEED)) {
        this.AVG_SEND_SPEED = data().deepCopy(fields()[12].schema(), other.AVG_SEND_SPEED);
        fieldSetFlags()[12] = true;
      }
      if (isValidValue(fields()[13], other.CUR_RECV_SPEED)) {
        this.CUR_RECV_SPEED = data().deepCopy(fields()[13].schema(), other.CUR_RECV_SPEED);
        fieldSetFlags()[13] = true;
      }
      if (isValidValue(fields()[14], other.CUR_SEND_SPEED)) {
        this.CUR_SEND_SPEED = data().deepCopy(fields()[14].schema(), other.CUR_SEND_SPEED);
        fieldSetFlags()[14] = true;
      }
      if (isValidValue(fields()[15], other.TOTAL_DATA_RECV)) {
        this.TOTAL_DATA_RECV = data().deepCopy(fields()[15].schema(), other.TOTAL_DATA_RECV);
        fieldSetFlags()[15] = true;
      }
      if (isValidValue(fields()[16], other.TOTAL_DATA_SENT)) {
        this.TOTAL_DATA_SENT = data().deepCopy(fields()[16].schema(), other.TOTAL_DATA_SENT);
        fieldSetFlags()[16] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportNetworkWifiProximityRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportNetworkWifiProximityRecord other) {
      // Starts from fresh flags. Only fields holding schema-valid values in the record become set.
      super(SCHEMA$);
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // A record carries only built values, so no nested builder exists yet. One is made on demand
      // by getGPSTELEMETRYBuilder.
      this.GPS_TELEMETRYBuilder = null;
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.SSID)) {
        this.SSID = data().deepCopy(fields()[3].schema(), other.SSID);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.MAC)) {
        this.MAC = data().deepCopy(fields()[4].schema(), other.MAC);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.STATUS)) {
        this.STATUS = data().deepCopy(fields()[5].schema(), other.STATUS);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.ROAMING_STATUS)) {
        this.ROAMING_STATUS = data().deepCopy(fields()[6].schema(), other.ROAMING_STATUS);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.PUBLIC_IP)) {
        this.PUBLIC_IP = data().deepCopy(fields()[7].schema(), other.PUBLIC_IP);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.NUM_CLIENTS)) {
        this.NUM_CLIENTS = data().deepCopy(fields()[8].schema(), other.NUM_CLIENTS);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.DATA_RECV)) {
        this.DATA_RECV = data().deepCopy(fields()[9].schema(), other.DATA_RECV);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.DATA_SENT)) {
        this.DATA_SENT = data().deepCopy(fields()[10].schema(), other.DATA_SENT);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.AVG_RECV_SPEED)) {
        this.AVG_RECV_SPEED = data().deepCopy(fields()[11].schema(), other.AVG_RECV_SPEED);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.AVG_SEND_SPEED)) {
        this.AVG_SEND_SPEED = data().deepCopy(fields()[12].schema(), other.AVG_SEND_SPEED);
        fieldSetFlags()[12] = true;
      }
      if (isValidValue(fields()[13], other.CUR_RECV_SPEED)) {
        this.CUR_RECV_SPEED = data().deepCopy(fields()[13].schema(), other.CUR_RECV_SPEED);
        fieldSetFlags()[13] = true;
      }
      if (isValidValue(fields()[14], other.CUR_SEND_SPEED)) {
        this.CUR_SEND_SPEED = data().deepCopy(fields()[14].schema(), other.CUR_SEND_SPEED);
        fieldSetFlags()[14] = true;
      }
      if (isValidValue(fields()[15], other.TOTAL_DATA_RECV)) {
        this.TOTAL_DATA_RECV = data().deepCopy(fields()[15].schema(), other.TOTAL_DATA_RECV);
        fieldSetFlags()[15] = true;
      }
      if (isValidValue(fields()[16], other.TOTAL_DATA_SENT)) {
        this.TOTAL_DATA_SENT = data().deepCopy(fields()[16].schema(), other.TOTAL_DATA_SENT);
        fieldSetFlags()[16] = true;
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
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setDEVTIME(java.lang.CharSequence value) {
      // Throws for null here, since DEV_TIME is not nullable. For the nullable fields validate
      // accepts null.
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
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearDEVTIME() {
      // Clearing also drops the set flag, so build() falls back to the schema default, which this
      // field has none of.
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
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setGPSTELEMETRY(GpsTelemetryRecord value) {
      // Rejects null, since GPS_TELEMETRY is not nullable.
      validate(fields()[1], value);
      // Drops any nested builder, so build() uses this value rather than stale builder contents.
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
      // Reports the flag only. After getGPSTELEMETRYBuilder it is false even though build() will
      // produce a value from the nested builder.
      return fieldSetFlags()[1];
    }

    /**
     * Gets the Builder instance for the 'GPS_TELEMETRY' field and creates one if it doesn't exist yet.
     * @return The builder instance for the 'GPS_TELEMETRY' field.
     */
    public GpsTelemetryRecord.Builder getGPSTELEMETRYBuilder() {
      // Created lazily. An existing value is copied into the new builder so earlier settings are
      // kept.
      if (GPS_TELEMETRYBuilder == null) {
        if (hasGPSTELEMETRY()) {
          // setGPSTELEMETRYBuilder clears GPS_TELEMETRY and its flag, so from here the nested
          // builder is the only holder of this field's data.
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
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setGPSTELEMETRYBuilder(GpsTelemetryRecord.Builder value) {
      // Clears first so the value and builder never both hold data. Passing null leaves the field
      // fully unset.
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
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearGPSTELEMETRY() {
      // Both forms are cleared. Leaving the builder would make build() still emit its contents.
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
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setTELEMETRY(java.util.Map<java.lang.CharSequence,java.lang.Object> value) {
      // Validation checks only that the value fits the field schema. The map is stored by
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
      // True also when the field was explicitly set to null.
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'TELEMETRY' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearTELEMETRY() {
      TELEMETRY = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'SSID' field.
      * @return The value.
      */
    public java.lang.CharSequence getSSID() {
      return SSID;
    }

    /**
      * Sets the value of the 'SSID' field.
      * @param value The value of 'SSID'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setSSID(java.lang.CharSequence value) {
      validate(fields()[3], value);
      this.SSID = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'SSID' field has been set.
      * @return True if the 'SSID' field has been set, false otherwise.
      */
    public boolean hasSSID() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'SSID' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearSSID() {
      SSID = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'MAC' field.
      * @return The value.
      */
    public java.lang.CharSequence getMAC() {
      return MAC;
    }

    /**
      * Sets the value of the 'MAC' field.
      * @param value The value of 'MAC'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setMAC(java.lang.CharSequence value) {
      validate(fields()[4], value);
      this.MAC = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /**
      * Checks whether the 'MAC' field has been set.
      * @return True if the 'MAC' field has been set, false otherwise.
      */
    public boolean hasMAC() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'MAC' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearMAC() {
      MAC = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'STATUS' field.
      * @return The value.
      */
    public java.lang.Boolean getSTATUS() {
      return STATUS;
    }

    /**
      * Sets the value of the 'STATUS' field.
      * @param value The value of 'STATUS'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setSTATUS(java.lang.Boolean value) {
      validate(fields()[5], value);
      this.STATUS = value;
      fieldSetFlags()[5] = true;
      return this;
    }

    /**
      * Checks whether the 'STATUS' field has been set.
      * @return True if the 'STATUS' field has been set, false otherwise.
      */
    public boolean hasSTATUS() {
      return fieldSetFlags()[5];
    }


    /**
      * Clears the value of the 'STATUS' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearSTATUS() {
      STATUS = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /**
      * Gets the value of the 'ROAMING_STATUS' field.
      * @return The value.
      */
    public java.lang.Boolean getROAMINGSTATUS() {
      return ROAMING_STATUS;
    }

    /**
      * Sets the value of the 'ROAMING_STATUS' field.
      * @param value The value of 'ROAMING_STATUS'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setROAMINGSTATUS(java.lang.Boolean value) {
      validate(fields()[6], value);
      this.ROAMING_STATUS = value;
      fieldSetFlags()[6] = true;
      return this;
    }

    /**
      * Checks whether the 'ROAMING_STATUS' field has been set.
      * @return True if the 'ROAMING_STATUS' field has been set, false otherwise.
      */
    public boolean hasROAMINGSTATUS() {
      return fieldSetFlags()[6];
    }


    /**
      * Clears the value of the 'ROAMING_STATUS' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearROAMINGSTATUS() {
      ROAMING_STATUS = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /**
      * Gets the value of the 'PUBLIC_IP' field.
      * @return The value.
      */
    public java.lang.CharSequence getPUBLICIP() {
      return PUBLIC_IP;
    }

    /**
      * Sets the value of the 'PUBLIC_IP' field.
      * @param value The value of 'PUBLIC_IP'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setPUBLICIP(java.lang.CharSequence value) {
      validate(fields()[7], value);
      this.PUBLIC_IP = value;
      fieldSetFlags()[7] = true;
      return this;
    }

    /**
      * Checks whether the 'PUBLIC_IP' field has been set.
      * @return True if the 'PUBLIC_IP' field has been set, false otherwise.
      */
    public boolean hasPUBLICIP() {
      return fieldSetFlags()[7];
    }


    /**
      * Clears the value of the 'PUBLIC_IP' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearPUBLICIP() {
      PUBLIC_IP = null;
      fieldSetFlags()[7] = false;
      return this;
    }

    /**
      * Gets the value of the 'NUM_CLIENTS' field.
      * @return The value.
      */
    public java.lang.Integer getNUMCLIENTS() {
      return NUM_CLIENTS;
    }

    /**
      * Sets the value of the 'NUM_CLIENTS' field.
      * @param value The value of 'NUM_CLIENTS'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setNUMCLIENTS(java.lang.Integer value) {
      validate(fields()[8], value);
      this.NUM_CLIENTS = value;
      fieldSetFlags()[8] = true;
      return this;
    }

    /**
      * Checks whether the 'NUM_CLIENTS' field has been set.
      * @return True if the 'NUM_CLIENTS' field has been set, false otherwise.
      */
    public boolean hasNUMCLIENTS() {
      return fieldSetFlags()[8];
    }


    /**
      * Clears the value of the 'NUM_CLIENTS' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearNUMCLIENTS() {
      NUM_CLIENTS = null;
      fieldSetFlags()[8] = false;
      return this;
    }

    /**
      * Gets the value of the 'DATA_RECV' field.
      * @return The value.
      */
    public java.lang.Long getDATARECV() {
      return DATA_RECV;
    }

    /**
      * Sets the value of the 'DATA_RECV' field.
      * @param value The value of 'DATA_RECV'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setDATARECV(java.lang.Long value) {
      validate(fields()[9], value);
      this.DATA_RECV = value;
      fieldSetFlags()[9] = true;
      return this;
    }

    /**
      * Checks whether the 'DATA_RECV' field has been set.
      * @return True if the 'DATA_RECV' field has been set, false otherwise.
      */
    public boolean hasDATARECV() {
      return fieldSetFlags()[9];
    }


    /**
      * Clears the value of the 'DATA_RECV' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearDATARECV() {
      DATA_RECV = null;
      fieldSetFlags()[9] = false;
      return this;
    }

    /**
      * Gets the value of the 'DATA_SENT' field.
      * @return The value.
      */
    public java.lang.Long getDATASENT() {
      return DATA_SENT;
    }

    /**
      * Sets the value of the 'DATA_SENT' field.
      * @param value The value of 'DATA_SENT'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setDATASENT(java.lang.Long value) {
      validate(fields()[10], value);
      this.DATA_SENT = value;
      fieldSetFlags()[10] = true;
      return this;
    }

    /**
      * Checks whether the 'DATA_SENT' field has been set.
      * @return True if the 'DATA_SENT' field has been set, false otherwise.
      */
    public boolean hasDATASENT() {
      return fieldSetFlags()[10];
    }


    /**
      * Clears the value of the 'DATA_SENT' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearDATASENT() {
      DATA_SENT = null;
      fieldSetFlags()[10] = false;
      return this;
    }

    /**
      * Gets the value of the 'AVG_RECV_SPEED' field.
      * @return The value.
      */
    public java.lang.Long getAVGRECVSPEED() {
      return AVG_RECV_SPEED;
    }

    /**
      * Sets the value of the 'AVG_RECV_SPEED' field.
      * @param value The value of 'AVG_RECV_SPEED'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setAVGRECVSPEED(java.lang.Long value) {
      validate(fields()[11], value);
      this.AVG_RECV_SPEED = value;
      fieldSetFlags()[11] = true;
      return this;
    }

    /**
      * Checks whether the 'AVG_RECV_SPEED' field has been set.
      * @return True if the 'AVG_RECV_SPEED' field has been set, false otherwise.
      */
    public boolean hasAVGRECVSPEED() {
      return fieldSetFlags()[11];
    }


    /**
      * Clears the value of the 'AVG_RECV_SPEED' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearAVGRECVSPEED() {
      AVG_RECV_SPEED = null;
      fieldSetFlags()[11] = false;
      return this;
    }

    /**
      * Gets the value of the 'AVG_SEND_SPEED' field.
      * @return The value.
      */
    public java.lang.Long getAVGSENDSPEED() {
      return AVG_SEND_SPEED;
    }

    /**
      * Sets the value of the 'AVG_SEND_SPEED' field.
      * @param value The value of 'AVG_SEND_SPEED'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setAVGSENDSPEED(java.lang.Long value) {
      validate(fields()[12], value);
      this.AVG_SEND_SPEED = value;
      fieldSetFlags()[12] = true;
      return this;
    }

    /**
      * Checks whether the 'AVG_SEND_SPEED' field has been set.
      * @return True if the 'AVG_SEND_SPEED' field has been set, false otherwise.
      */
    public boolean hasAVGSENDSPEED() {
      return fieldSetFlags()[12];
    }


    /**
      * Clears the value of the 'AVG_SEND_SPEED' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearAVGSENDSPEED() {
      AVG_SEND_SPEED = null;
      fieldSetFlags()[12] = false;
      return this;
    }

    /**
      * Gets the value of the 'CUR_RECV_SPEED' field.
      * @return The value.
      */
    public java.lang.Long getCURRECVSPEED() {
      return CUR_RECV_SPEED;
    }

    /**
      * Sets the value of the 'CUR_RECV_SPEED' field.
      * @param value The value of 'CUR_RECV_SPEED'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setCURRECVSPEED(java.lang.Long value) {
      validate(fields()[13], value);
      this.CUR_RECV_SPEED = value;
      fieldSetFlags()[13] = true;
      return this;
    }

    /**
      * Checks whether the 'CUR_RECV_SPEED' field has been set.
      * @return True if the 'CUR_RECV_SPEED' field has been set, false otherwise.
      */
    public boolean hasCURRECVSPEED() {
      return fieldSetFlags()[13];
    }


    /**
      * Clears the value of the 'CUR_RECV_SPEED' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearCURRECVSPEED() {
      CUR_RECV_SPEED = null;
      fieldSetFlags()[13] = false;
      return this;
    }

    /**
      * Gets the value of the 'CUR_SEND_SPEED' field.
      * @return The value.
      */
    public java.lang.Long getCURSENDSPEED() {
      return CUR_SEND_SPEED;
    }

    /**
      * Sets the value of the 'CUR_SEND_SPEED' field.
      * @param value The value of 'CUR_SEND_SPEED'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setCURSENDSPEED(java.lang.Long value) {
      validate(fields()[14], value);
      this.CUR_SEND_SPEED = value;
      fieldSetFlags()[14] = true;
      return this;
    }

    /**
      * Checks whether the 'CUR_SEND_SPEED' field has been set.
      * @return True if the 'CUR_SEND_SPEED' field has been set, false otherwise.
      */
    public boolean hasCURSENDSPEED() {
      return fieldSetFlags()[14];
    }


    /**
      * Clears the value of the 'CUR_SEND_SPEED' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearCURSENDSPEED() {
      CUR_SEND_SPEED = null;
      fieldSetFlags()[14] = false;
      return this;
    }

    /**
      * Gets the value of the 'TOTAL_DATA_RECV' field.
      * @return The value.
      */
    public java.lang.Long getTOTALDATARECV() {
      return TOTAL_DATA_RECV;
    }

    /**
      * Sets the value of the 'TOTAL_DATA_RECV' field.
      * @param value The value of 'TOTAL_DATA_RECV'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setTOTALDATARECV(java.lang.Long value) {
      validate(fields()[15], value);
      this.TOTAL_DATA_RECV = value;
      fieldSetFlags()[15] = true;
      return this;
    }

    /**
      * Checks whether the 'TOTAL_DATA_RECV' field has been set.
      * @return True if the 'TOTAL_DATA_RECV' field has been set, false otherwise.
      */
    public boolean hasTOTALDATARECV() {
      return fieldSetFlags()[15];
    }


    /**
      * Clears the value of the 'TOTAL_DATA_RECV' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearTOTALDATARECV() {
      TOTAL_DATA_RECV = null;
      fieldSetFlags()[15] = false;
      return this;
    }

    /**
      * Gets the value of the 'TOTAL_DATA_SENT' field.
      * @return The value.
      */
    public java.lang.Long getTOTALDATASENT() {
      return TOTAL_DATA_SENT;
    }

    /**
      * Sets the value of the 'TOTAL_DATA_SENT' field.
      * @param value The value of 'TOTAL_DATA_SENT'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder setTOTALDATASENT(java.lang.Long value) {
      validate(fields()[16], value);
      this.TOTAL_DATA_SENT = value;
      fieldSetFlags()[16] = true;
      return this;
    }

    /**
      * Checks whether the 'TOTAL_DATA_SENT' field has been set.
      * @return True if the 'TOTAL_DATA_SENT' field has been set, false otherwise.
      */
    public boolean hasTOTALDATASENT() {
      return fieldSetFlags()[16];
    }


    /**
      * Clears the value of the 'TOTAL_DATA_SENT' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkWifiProximityRecord.Builder clearTOTALDATASENT() {
      TOTAL_DATA_SENT = null;
      fieldSetFlags()[16] = false;
      return this;
    }

    /**
     * Builds from the set fields, or from schema defaults for unset ones. Values are handed over
     * by reference, so the builder and record share them.
     */
    @Override
    public ReportNetworkWifiProximityRecord build() {
      try {
        ReportNetworkWifiProximityRecord record = new ReportNetworkWifiProximityRecord();
        // If DEV_TIME was never set, defaultValue fails because the schema gives it no default.
        // The failure surfaces as an AvroRuntimeException from the catch below.
        record.DEV_TIME = fieldSetFlags()[0] ? this.DEV_TIME : (java.lang.CharSequence) defaultValue(fields()[0]);
        // The nested builder wins over a stored value. Its own build() may also fail if its
        // required fields are missing.
        if (GPS_TELEMETRYBuilder != null) {
          record.GPS_TELEMETRY = this.GPS_TELEMETRYBuilder.build();
        } else {
          record.GPS_TELEMETRY = fieldSetFlags()[1] ? this.GPS_TELEMETRY : (GpsTelemetryRecord) defaultValue(fields()[1]);
        }
        // Unset nullable fields here and below resolve to their schema default, which is null.
        record.TELEMETRY = fieldSetFlags()[2] ? this.TELEMETRY : (java.util.Map<java.lang.CharSequence,java.lang.Object>) defaultValue(fields()[2]);
        record.SSID = fieldSetFlags()[3] ? this.SSID : (java.lang.CharSequence) defaultValue(fields()[3]);
        record.MAC = fieldSetFlags()[4] ? this.MAC : (java.lang.CharSequence) defaultValue(fields()[4]);
        record.STATUS = fieldSetFlags()[5] ? this.STATUS : (java.lang.Boolean) defaultValue(fields()[5]);
        record.ROAMING_STATUS = fieldSetFlags()[6] ? this.ROAMING_STATUS : (java.lang.Boolean) defaultValue(fields()[6]);
        record.PUBLIC_IP = fieldSetFlags()[7] ? this.PUBLIC_IP : (java.lang.CharSequence) defaultValue(fields()[7]);
        record.NUM_CLIENTS = fieldSetFlags()[8] ? this.NUM_CLIENTS : (java.lang.Integer) defaultValue(fields()[8]);
        record.DATA_RECV = fieldSetFlags()[9] ? this.DATA_RECV : (java.lang.Long) defaultValue(fields()[9]);
        record.DATA_SENT = fieldSetFlags()[10] ? this.DATA_SENT : (java.lang.Long) defaultValue(fields()[10]);
        record.AVG_RECV_SPEED = fieldSetFlags()[11] ? this.AVG_RECV_SPEED : (java.lang.Long) defaultValue(fields()[11]);
        record.AVG_SEND_SPEED = fieldSetFlags()[12] ? this.AVG_SEND_SPEED : (java.lang.Long) defaultValue(fields()[12]);
        record.CUR_RECV_SPEED = fieldSetFlags()[13] ? this.CUR_RECV_SPEED : (java.lang.Long) defaultValue(fields()[13]);
        record.CUR_SEND_SPEED = fieldSetFlags()[14] ? this.CUR_SEND_SPEED : (java.lang.Long) defaultValue(fields()[14]);
        record.TOTAL_DATA_RECV = fieldSetFlags()[15] ? this.TOTAL_DATA_RECV : (java.lang.Long) defaultValue(fields()[15]);
        record.TOTAL_DATA_SENT = fieldSetFlags()[16] ? this.TOTAL_DATA_SENT : (java.lang.Long) defaultValue(fields()[16]);
        return record;
      } catch (java.lang.Exception e) {
        // Checked and unchecked failures from defaultValue or nested builds are rethrown
        // unchecked, so callers need no throws clause.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  /**
   * Plain Avro binary against SCHEMA$, with no fingerprint header. Used only by Java serialization
   * through writeExternal.
   */
  private static final org.apache.avro.io.DatumWriter<ReportNetworkWifiProximityRecord>
    WRITER$ = MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    // Lets this record be sent through Java object streams. Writer and reader must share this
    // exact schema, since nothing in the stream identifies it.
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  private static final org.apache.avro.io.DatumReader<ReportNetworkWifiProximityRecord>
    READER$ = MODEL$.createDatumReader(SCHEMA$);

  /**
   * Overwrites this instance's fields in place. Reading into an existing record reuses it instead
   * of making a new one.
   */
  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    // Expects the exact bytes writeExternal produced under the same schema. Data from toByteBuffer
    // is not readable here because of its header.
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
