package io.moj.m4m.avro;

import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

@org.apache.avro.specific.AvroGenerated
public class ReportMessageStatisticsRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * This UID must stay fixed for Java-serialized instances to keep loading. Changing it makes
   * readers reject earlier streams.
   */
  private static final long serialVersionUID = -2079452637485454194L;
  /**
   * Field order in this schema fixes the index of every field: get(), put(), fields()[i] and
   * fieldSetFlags()[i] all rely on it, so reordering fields here without changing those methods
   * would mix up values. DEV_TIME, GPS_TELEMETRY and NUM_RPTS have no null branch and no default;
   * every other field is a union with "null" first and a default of null.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportMessageStatisticsRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"DEV_TIME\",\"type\":\"string\"},{\"name\":\"GPS_TELEMETRY\",\"type\":{\"type\":\"record\",\"name\":\"GpsTelemetryRecord\",\"fields\":[{\"name\":\"GPS_FIX_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_FIX_STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_LAT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LON\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_ALT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_HEADING\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_NUM_SAT\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_VDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_PDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_VACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null}]}},{\"name\":\"TELEMETRY\",\"type\":[\"null\",{\"type\":\"map\",\"values\":[\"int\",\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}],\"default\":null},{\"name\":\"NUM_EVT_MSG\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"NUM_RPTS\",\"type\":{\"type\":\"map\",\"values\":\"long\"}},{\"name\":\"NUM_READ_REQ\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"NUM_WRITE_REQ\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"NUM_ONDEMAND_REQ\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"NUM_CMD_REQ\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"NUM_ACK_RECV\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"LAST_MSG_RECV_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"LAST_ACK_RECV_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"NUM_BYTES_RECV\",\"type\":[\"null\",\"long\"],\"default\":null},{\"name\":\"NUM_BYTES_SENT\",\"type\":[\"null\",\"long\"],\"default\":null}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  private static org.apache.avro.specific.SpecificData MODEL$ = new org.apache.avro.specific.SpecificData();
  /**
   * One encoder and one decoder are shared by every instance. Both are bound to SCHEMA$, so they
   * only handle data written with this exact schema unless a resolver is supplied through
   * createDecoder.
   */
  private static final org.apache.avro.message.BinaryMessageEncoder<ReportMessageStatisticsRecord> ENCODER =
      new org.apache.avro.message.BinaryMessageEncoder<ReportMessageStatisticsRecord>(MODEL$, SCHEMA$);

  private static final org.apache.avro.message.BinaryMessageDecoder<ReportMessageStatisticsRecord> DECODER =
      new org.apache.avro.message.BinaryMessageDecoder<ReportMessageStatisticsRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static org.apache.avro.message.BinaryMessageDecoder<ReportMessageStatisticsRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static org.apache.avro.message.BinaryMessageDecoder<ReportMessageStatisticsRecord> createDecoder(org.apache.avro.message.SchemaStore resolver) {
    // A new decoder is returned on each call. Through the store, it can resolve messages whose
    // header fingerprint names an older or different writer schema; messages whose fingerprint the
    // store does not know fail to decode.
    return new org.apache.avro.message.BinaryMessageDecoder<ReportMessageStatisticsRecord>(MODEL$, SCHEMA$, resolver);
  }

  /** Serializes this ReportMessageStatisticsRecord to a ByteBuffer. */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // The output uses Avro single-object encoding, with a header carrying the schema fingerprint
    // ahead of the binary body. Writing fails if a required field is still null, as it is after
    // the no-arg constructor.
    return ENCODER.encode(this);
  }

  /** Deserializes a ReportMessageStatisticsRecord from a ByteBuffer. */
  public static ReportMessageStatisticsRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // The input must start with the single-object header. Input with an unknown fingerprint, or
    // plain Avro binary without the header, throws rather than returning a partial record.
    return DECODER.decode(b);
  }

  @Deprecated public java.lang.CharSequence DEV_TIME;
  @Deprecated public io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY;
  @Deprecated public java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;
  @Deprecated public java.lang.Integer NUM_EVT_MSG;
  @Deprecated public java.util.Map<java.lang.CharSequence,java.lang.Long> NUM_RPTS;
  @Deprecated public java.lang.Integer NUM_READ_REQ;
  @Deprecated public java.lang.Integer NUM_WRITE_REQ;
  @Deprecated public java.lang.Integer NUM_ONDEMAND_REQ;
  @Deprecated public java.lang.Integer NUM_CMD_REQ;
  @Deprecated public java.lang.Integer NUM_ACK_RECV;
  @Deprecated public java.lang.CharSequence LAST_MSG_RECV_TIME;
  @Deprecated public java.lang.CharSequence LAST_ACK_RECV_TIME;
  @Deprecated public java.lang.Long NUM_BYTES_RECV;
  @Deprecated public java.lang.Long NUM_BYTES_SENT;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportMessageStatisticsRecord() {}

  /**
   * All-args constructor.
   * @param DEV_TIME The new value for DEV_TIME
   * @param GPS_TELEMETRY The new value for GPS_TELEMETRY
   * @param TELEMETRY The new value for TELEMETRY
   * @param NUM_EVT_MSG The new value for NUM_EVT_MSG
   * @param NUM_RPTS The new value for NUM_RPTS
   * @param NUM_READ_REQ The new value for NUM_READ_REQ
   * @param NUM_WRITE_REQ The new value for NUM_WRITE_REQ
   * @param NUM_ONDEMAND_REQ The new value for NUM_ONDEMAND_REQ
   * @param NUM_CMD_REQ The new value for NUM_CMD_REQ
   * @param NUM_ACK_RECV The new value for NUM_ACK_RECV
   * @param LAST_MSG_RECV_TIME The new value for LAST_MSG_RECV_TIME
   * @param LAST_ACK_RECV_TIME The new value for LAST_ACK_RECV_TIME
   * @param NUM_BYTES_RECV The new value for NUM_BYTES_RECV
   * @param NUM_BYTES_SENT The new value for NUM_BYTES_SENT
   */
  public ReportMessageStatisticsRecord(java.lang.CharSequence DEV_TIME, io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY, java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY, java.lang.Integer NUM_EVT_MSG, java.util.Map<java.lang.CharSequence,java.lang.Long> NUM_RPTS, java.lang.Integer NUM_READ_REQ, java.lang.Integer NUM_WRITE_REQ, java.lang.Integer NUM_ONDEMAND_REQ, java.lang.Integer NUM_CMD_REQ, java.lang.Integer NUM_ACK_RECV, java.lang.CharSequence LAST_MSG_RECV_TIME, java.lang.CharSequence LAST_ACK_RECV_TIME, java.lang.Long NUM_BYTES_RECV, java.lang.Long NUM_BYTES_SENT) {
    // No validation or copying happens here. Null for a required field is accepted now and only
    // fails when the record is serialized.
    this.DEV_TIME = DEV_TIME;
    this.GPS_TELEMETRY = GPS_TELEMETRY;
    this.TELEMETRY = TELEMETRY;
    this.NUM_EVT_MSG = NUM_EVT_MSG;
    this.NUM_RPTS = NUM_RPTS;
    this.NUM_READ_REQ = NUM_READ_REQ;
    this.NUM_WRITE_REQ = NUM_WRITE_REQ;
    this.NUM_ONDEMAND_REQ = NUM_ONDEMAND_REQ;
    this.NUM_CMD_REQ = NUM_CMD_REQ;
    this.NUM_ACK_RECV = NUM_ACK_RECV;
    this.LAST_MSG_RECV_TIME = LAST_MSG_RECV_TIME;
    this.LAST_ACK_RECV_TIME = LAST_ACK_RECV_TIME;
    this.NUM_BYTES_RECV = NUM_BYTES_RECV;
    this.NUM_BYTES_SENT = NUM_BYTES_SENT;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    // Indices 0 to 13 follow the schema field order. Any other index throws, which is how a schema
    // holding more fields than this class would show up.
    switch (field$) {
    case 0: return DEV_TIME;
    case 1: return GPS_TELEMETRY;
    case 2: return TELEMETRY;
    case 3: return NUM_EVT_MSG;
    case 4: return NUM_RPTS;
    case 5: return NUM_READ_REQ;
    case 6: return NUM_WRITE_REQ;
    case 7: return NUM_ONDEMAND_REQ;
    case 8: return NUM_CMD_REQ;
    case 9: return NUM_ACK_RECV;
    case 10: return LAST_MSG_RECV_TIME;
    case 11: return LAST_ACK_RECV_TIME;
    case 12: return NUM_BYTES_RECV;
    case 13: return NUM_BYTES_SENT;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // Each cast assumes the reader hands over a value of the field's own type. A mismatch throws
    // ClassCastException here rather than later. Strings are typed as CharSequence because the
    // reader may deliver Avro Utf8 rather than String.
    switch (field$) {
    // DEV_TIME has no null branch, yet a null passed here is not rejected. It only fails when the
    // record is written.
    case 0: DEV_TIME = (java.lang.CharSequence)value$; break;
    case 1: GPS_TELEMETRY = (io.moj.m4m.avro.GpsTelemetryRecord)value$; break;
    // Map values here stay untyped Object, since each entry may be any of the six union branches.
    case 2: TELEMETRY = (java.util.Map<java.lang.CharSequence,java.lang.Object>)value$; break;
    case 3: NUM_EVT_MSG = (java.lang.Integer)value$; break;
    case 4: NUM_RPTS = (java.util.Map<java.lang.CharSequence,java.lang.Long>)value$; break;
    case 5: NUM_READ_REQ = (java.lang.Integer)value$; break;
    case 6: NUM_WRITE_REQ = (java.lang.Integer)value$; break;
    case 7: NUM_ONDEMAND_REQ = (java.lang.Integer)value$; break;
    case 8: NUM_CMD_REQ = (java.lang.Integer)value$; break;
    case 9: NUM_ACK_RECV = (java.lang.Integer)value$; break;
    case 10: LAST_MSG_RECV_TIME = (java.lang.CharSequence)value$; break;
    case 11: LAST_ACK_RECV_TIME = (java.lang.CharSequence)value$; break;
    case 12: NUM_BYTES_RECV = (java.lang.Long)value$; break;
    case 13: NUM_BYTES_SENT = (java.lang.Long)value$; break;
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
    // The live map is returned, not a copy, so changes made through it change this record.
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
   * Gets the value of the 'NUM_EVT_MSG' field.
   * @return The value of the 'NUM_EVT_MSG' field.
   */
  public java.lang.Integer getNUMEVTMSG() {
    return NUM_EVT_MSG;
  }


  /**
   * Sets the value of the 'NUM_EVT_MSG' field.
   * @param value the value to set.
   */
  public void setNUMEVTMSG(java.lang.Integer value) {
    this.NUM_EVT_MSG = value;
  }

  /**
   * Gets the value of the 'NUM_RPTS' field.
   * @return The value of the 'NUM_RPTS' field.
   */
  public java.util.Map<java.lang.CharSequence,java.lang.Long> getNUMRPTS() {
    // The live map is returned, not a copy, so changes made through it change this record.
    return NUM_RPTS;
  }


  /**
   * Sets the value of the 'NUM_RPTS' field.
   * @param value the value to set.
   */
  public void setNUMRPTS(java.util.Map<java.lang.CharSequence,java.lang.Long> value) {
    this.NUM_RPTS = value;
  }

  /**
   * Gets the value of the 'NUM_READ_REQ' field.
   * @return The value of the 'NUM_READ_REQ' field.
   */
  public java.lang.Integer getNUMREADREQ() {
    return NUM_READ_REQ;
  }


  /**
   * Sets the value of the 'NUM_READ_REQ' field.
   * @param value the value to set.
   */
  public void setNUMREADREQ(java.lang.Integer value) {
    this.NUM_READ_REQ = value;
  }

  /**
   * Gets the value of the 'NUM_WRITE_REQ' field.
   * @return The value of the 'NUM_WRITE_REQ' field.
   */
  public java.lang.Integer getNUMWRITEREQ() {
    return NUM_WRITE_REQ;
  }


  /**
   * Sets the value of the 'NUM_WRITE_REQ' field.
   * @param value the value to set.
   */
  public void setNUMWRITEREQ(java.lang.Integer value) {
    this.NUM_WRITE_REQ = value;
  }

  /**
   * Gets the value of the 'NUM_ONDEMAND_REQ' field.
   * @return The value of the 'NUM_ONDEMAND_REQ' field.
   */
  public java.lang.Integer getNUMONDEMANDREQ() {
    return NUM_ONDEMAND_REQ;
  }


  /**
   * Sets the value of the 'NUM_ONDEMAND_REQ' field.
   * @param value the value to set.
   */
  public void setNUMONDEMANDREQ(java.lang.Integer value) {
    this.NUM_ONDEMAND_REQ = value;
  }

  /**
   * Gets the value of the 'NUM_CMD_REQ' field.
   * @return The value of the 'NUM_CMD_REQ' field.
   */
  public java.lang.Integer getNUMCMDREQ() {
    return NUM_CMD_REQ;
  }


  /**
   * Sets the value of the 'NUM_CMD_REQ' field.
   * @param value the value to set.
   */
  public void setNUMCMDREQ(java.lang.Integer value) {
    this.NUM_CMD_REQ = value;
  }

  /**
   * Gets the value of the 'NUM_ACK_RECV' field.
   * @return The value of the 'NUM_ACK_RECV' field.
   */
  public java.lang.Integer getNUMACKRECV() {
    return NUM_ACK_RECV;
  }


  /**
   * Sets the value of the 'NUM_ACK_RECV' field.
   * @param value the value to set.
   */
  public void setNUMACKRECV(java.lang.Integer value) {
    this.NUM_ACK_RECV = value;
  }

  /**
   * Gets the value of the 'LAST_MSG_RECV_TIME' field.
   * @return The value of the 'LAST_MSG_RECV_TIME' field.
   */
  public java.lang.CharSequence getLASTMSGRECVTIME() {
    return LAST_MSG_RECV_TIME;
  }


  /**
   * Sets the value of the 'LAST_MSG_RECV_TIME' field.
   * @param value the value to set.
   */
  public void setLASTMSGRECVTIME(java.lang.CharSequence value) {
    this.LAST_MSG_RECV_TIME = value;
  }

  /**
   * Gets the value of the 'LAST_ACK_RECV_TIME' field.
   * @return The value of the 'LAST_ACK_RECV_TIME' field.
   */
  public java.lang.CharSequence getLASTACKRECVTIME() {
    return LAST_ACK_RECV_TIME;
  }


  /**
   * Sets the value of the 'LAST_ACK_RECV_TIME' field.
   * @param value the value to set.
   */
  public void setLASTACKRECVTIME(java.lang.CharSequence value) {
    this.LAST_ACK_RECV_TIME = value;
  }

  /**
   * Gets the value of the 'NUM_BYTES_RECV' field.
   * @return The value of the 'NUM_BYTES_RECV' field.
   */
  public java.lang.Long getNUMBYTESRECV() {
    return NUM_BYTES_RECV;
  }


  /**
   * Sets the value of the 'NUM_BYTES_RECV' field.
   * @param value the value to set.
   */
  public void setNUMBYTESRECV(java.lang.Long value) {
    this.NUM_BYTES_RECV = value;
  }

  /**
   * Gets the value of the 'NUM_BYTES_SENT' field.
   * @return The value of the 'NUM_BYTES_SENT' field.
   */
  public java.lang.Long getNUMBYTESSENT() {
    return NUM_BYTES_SENT;
  }


  /**
   * Sets the value of the 'NUM_BYTES_SENT' field.
   * @param value the value to set.
   */
  public void setNUMBYTESSENT(java.lang.Long value) {
    this.NUM_BYTES_SENT = value;
  }

  /**
   * Creates a new ReportMessageStatisticsRecord RecordBuilder.
   * @return A new ReportMessageStatisticsRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder();
  }

  /**
   * Creates a new ReportMessageStatisticsRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportMessageStatisticsRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder newBuilder(io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder other) {
    return new io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder(other);
  }

  /**
   * Creates a new ReportMessageStatisticsRecord RecordBuilder by copying an existing ReportMessageStatisticsRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportMessageStatisticsRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder newBuilder(io.moj.m4m.avro.ReportMessageStatisticsRecord other) {
    return new io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportMessageStatisticsRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportMessageStatisticsRecord>
    implements org.apache.avro.data.RecordBuilder<ReportMessageStatisticsRecord> {

    private java.lang.CharSequence DEV_TIME;
    private io.moj.m4m.avro.GpsTelemetryRecord GPS_TELEMETRY;
    private io.moj.m4m.avro.GpsTelemetryRecord.Builder GPS_TELEMETRYBuilder;
    private java.util.Map<java.lang.CharSequence,java.lang.Object> TELEMETRY;
    private java.lang.Integer NUM_EVT_MSG;
    private java.util.Map<java.lang.CharSequence,java.lang.Long> NUM_RPTS;
    private java.lang.Integer NUM_READ_REQ;
    private java.lang.Integer NUM_WRITE_REQ;
    private java.lang.Integer NUM_ONDEMAND_REQ;
    private java.lang.Integer NUM_CMD_REQ;
    private java.lang.Integer NUM_ACK_RECV;
    private java.lang.CharSequence LAST_MSG_RECV_TIME;
    private java.lang.CharSequence LAST_ACK_RECV_TIME;
    private java.lang.Long NUM_BYTES_RECV;
    private java.lang.Long NUM_BYTES_SENT;

    /** Creates a new Builder */
    private Builder() {
      // The base class sizes the set-flags from SCHEMA$, one flag per field, all starting false.
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder other) {
      // The base copy carries over the other builder's set-flags; each block below then replaces
      // the value with a deep copy.
      super(other);
      // isValidValue() rejects null for fields that are not nullable, so a missing required value
      // leaves the set-flag false and build() falls back to the schema default, which fails for
      // required fields. deepCopy keeps maps and nested records independent of the source.
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // The other builder's nested builder is copied into a new builder rather than shared, so
      // edits through either parent do not leak into the other.
      if (other.hasGPSTELEMETRYBuilder()) {
        this.GPS_TELEMETRYBuilder = io.moj.m4m.avro.GpsTelemetryRecord.newBuilder(other.getGPSTELEMETRYBuilder());
      }
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.NUM_EVT_MSG)) {
        this.NUM_EVT_MSG = data().deepCopy(fields()[3].schema(), other.NUM_EVT_MSG);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.NUM_RPTS)) {
        this.NUM_RPTS = data().deepCopy(fields()[4].schema(), other.NUM_RPTS);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.NUM_READ_REQ)) {
        this.NUM_READ_REQ = data().deepCopy(fields()[5].schema(), other.NUM_READ_REQ);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.NUM_WRITE_REQ)) {
        this.NUM_WRITE_REQ = data().deepCopy(fields()[6].schema(), other.NUM_WRITE_REQ);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.NUM_ONDEMAND_REQ)) {
        this.NUM_ONDEMAND_REQ = data().deepCopy(fields()[7].schema(), other.NUM_ONDEMAND_REQ);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.NUM_CMD_REQ)) {
        this.NUM_CMD_REQ = data().deepCopy(fields()[8].schema(), other.NUM_CMD_REQ);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.NUM_ACK_RECV)) {
        this.NUM_ACK_RECV = data().deepCopy(fields()[9].schema(), other.NUM_ACK_RECV);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.LAST_MSG_RECV_TIME)) {
        this.LAST_MSG_RECV_TIME = data().deepCopy(fields()[10].schema(), other.LAST_MSG_RECV_TIME);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.LAST_ACK_RECV_TIME)) {
        this.LAST_ACK_RECV_TIME = data().deepCopy(fields()[11].schema(), other.LAST_ACK_RECV_TIME);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.NUM_BYTES_RECV)) {
        this.NUM_BYTES_RECV = data().deepCopy(fields()[12].schema(), other.NUM_BYTES_RECV);
        fieldSetFlags()[12] = true;
      }
      if (isValidValue(fields()[13], other.NUM_BYTES_SENT)) {
        this.NUM_BYTES_SENT = data().deepCopy(fields()[13].schema(), other.NUM_BYTES_SENT);
        fieldSetFlags()[13] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportMessageStatisticsRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportMessageStatisticsRecord other) {
      super(SCHEMA$);
      // Same rules as the builder copy: only values valid for their field are copied and flagged,
      // and each one is a deep copy so the new builder shares no mutable state with the record.
      if (isValidValue(fields()[0], other.DEV_TIME)) {
        this.DEV_TIME = data().deepCopy(fields()[0].schema(), other.DEV_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_TELEMETRY)) {
        this.GPS_TELEMETRY = data().deepCopy(fields()[1].schema(), other.GPS_TELEMETRY);
        fieldSetFlags()[1] = true;
      }
      // Copying from a record never carries a nested builder. GPS_TELEMETRY is deep-copied as a
      // plain value instead.
      this.GPS_TELEMETRYBuilder = null;
      if (isValidValue(fields()[2], other.TELEMETRY)) {
        this.TELEMETRY = data().deepCopy(fields()[2].schema(), other.TELEMETRY);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.NUM_EVT_MSG)) {
        this.NUM_EVT_MSG = data().deepCopy(fields()[3].schema(), other.NUM_EVT_MSG);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.NUM_RPTS)) {
        this.NUM_RPTS = data().deepCopy(fields()[4].schema(), other.NUM_RPTS);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.NUM_READ_REQ)) {
        this.NUM_READ_REQ = data().deepCopy(fields()[5].schema(), other.NUM_READ_REQ);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.NUM_WRITE_REQ)) {
        this.NUM_WRITE_REQ = data().deepCopy(fields()[6].schema(), other.NUM_WRITE_REQ);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.NUM_ONDEMAND_REQ)) {
        this.NUM_ONDEMAND_REQ = data().deepCopy(fields()[7].schema(), other.NUM_ONDEMAND_REQ);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.NUM_CMD_REQ)) {
        this.NUM_CMD_REQ = data().deepCopy(fields()[8].schema(), other.NUM_CMD_REQ);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.NUM_ACK_RECV)) {
        this.NUM_ACK_RECV = data().deepCopy(fields()[9].schema(), other.NUM_ACK_RECV);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.LAST_MSG_RECV_TIME)) {
        this.LAST_MSG_RECV_TIME = data().deepCopy(fields()[10].schema(), other.LAST_MSG_RECV_TIME);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.LAST_ACK_RECV_TIME)) {
        this.LAST_ACK_RECV_TIME = data().deepCopy(fields()[11].schema(), other.LAST_ACK_RECV_TIME);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.NUM_BYTES_RECV)) {
        this.NUM_BYTES_RECV = data().deepCopy(fields()[12].schema(), other.NUM_BYTES_RECV);
        fieldSetFlags()[12] = true;
      }
      if (isValidValue(fields()[13], other.NUM_BYTES_SENT)) {
        this.NUM_BYTES_SENT = data().deepCopy(fields()[13].schema(), other.NUM_BYTES_SENT);
        fieldSetFlags()[13] = true;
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
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setDEVTIME(java.lang.CharSequence value) {
      // validate() throws for null on this non-nullable field, so a null value can only be left in
      // place by never setting it. The reference is stored as given, not copied.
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
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearDEVTIME() {
      // After clearing, build() falls back to the schema default, and DEV_TIME has none, so
      // build() fails until it is set again.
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
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setGPSTELEMETRY(io.moj.m4m.avro.GpsTelemetryRecord value) {
      // Null is rejected here because GPS_TELEMETRY has no null branch in the schema.
      validate(fields()[1], value);
      // Any nested builder is dropped so that build() uses this value instead of overriding it
      // with the builder's output.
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
      // The nested builder is created lazily. When a value is already set, the builder starts as a
      // copy of that value. Otherwise it starts empty, and its own required fields must still be
      // filled before build().
      if (GPS_TELEMETRYBuilder == null) {
        if (hasGPSTELEMETRY()) {
          // setGPSTELEMETRYBuilder clears the value it was seeded from, so the builder becomes the
          // only source for this field.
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
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setGPSTELEMETRYBuilder(io.moj.m4m.avro.GpsTelemetryRecord.Builder value) {
      // Clearing first drops any plain GPS_TELEMETRY value and resets its set-flag. From then on
      // only the nested builder feeds build(), even though hasGPSTELEMETRY() now returns false.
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
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearGPSTELEMETRY() {
      // The value, the nested builder and the set-flag are all reset together, so neither source
      // feeds build() afterwards. For this required field, build() then fails until one of them is
      // set again.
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
      // The live map is returned, so changes made through it also change what build() produces.
      return TELEMETRY;
    }


    /**
      * Sets the value of the 'TELEMETRY' field.
      * @param value The value of 'TELEMETRY'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setTELEMETRY(java.util.Map<java.lang.CharSequence,java.lang.Object> value) {
      // Null is accepted because TELEMETRY is nullable. Map values must match one of the six union
      // branches (int, long, double, string, bytes, boolean), or writing the record fails.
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
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearTELEMETRY() {
      // After clearing, build() falls back to the schema default, which is null for this nullable
      // field.
      TELEMETRY = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'NUM_EVT_MSG' field.
      * @return The value.
      */
    public java.lang.Integer getNUMEVTMSG() {
      return NUM_EVT_MSG;
    }


    /**
      * Sets the value of the 'NUM_EVT_MSG' field.
      * @param value The value of 'NUM_EVT_MSG'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setNUMEVTMSG(java.lang.Integer value) {
      validate(fields()[3], value);
      this.NUM_EVT_MSG = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'NUM_EVT_MSG' field has been set.
      * @return True if the 'NUM_EVT_MSG' field has been set, false otherwise.
      */
    public boolean hasNUMEVTMSG() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'NUM_EVT_MSG' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearNUMEVTMSG() {
      NUM_EVT_MSG = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'NUM_RPTS' field.
      * @return The value.
      */
    public java.util.Map<java.lang.CharSequence,java.lang.Long> getNUMRPTS() {
      // The live map is returned, so changes made through it also change what build() produces.
      return NUM_RPTS;
    }


    /**
      * Sets the value of the 'NUM_RPTS' field.
      * @param value The value of 'NUM_RPTS'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setNUMRPTS(java.util.Map<java.lang.CharSequence,java.lang.Long> value) {
      // Null is rejected because NUM_RPTS is a required map. The map itself is stored by
      // reference, so changing it later also changes what build() emits.
      validate(fields()[4], value);
      this.NUM_RPTS = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /**
      * Checks whether the 'NUM_RPTS' field has been set.
      * @return True if the 'NUM_RPTS' field has been set, false otherwise.
      */
    public boolean hasNUMRPTS() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'NUM_RPTS' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearNUMRPTS() {
      // After clearing, build() falls back to the schema default, and NUM_RPTS has none, so
      // build() fails until it is set again.
      NUM_RPTS = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'NUM_READ_REQ' field.
      * @return The value.
      */
    public java.lang.Integer getNUMREADREQ() {
      return NUM_READ_REQ;
    }


    /**
      * Sets the value of the 'NUM_READ_REQ' field.
      * @param value The value of 'NUM_READ_REQ'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setNUMREADREQ(java.lang.Integer value) {
      validate(fields()[5], value);
      this.NUM_READ_REQ = value;
      fieldSetFlags()[5] = true;
      return this;
    }

    /**
      * Checks whether the 'NUM_READ_REQ' field has been set.
      * @return True if the 'NUM_READ_REQ' field has been set, false otherwise.
      */
    public boolean hasNUMREADREQ() {
      return fieldSetFlags()[5];
    }


    /**
      * Clears the value of the 'NUM_READ_REQ' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearNUMREADREQ() {
      NUM_READ_REQ = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /**
      * Gets the value of the 'NUM_WRITE_REQ' field.
      * @return The value.
      */
    public java.lang.Integer getNUMWRITEREQ() {
      return NUM_WRITE_REQ;
    }


    /**
      * Sets the value of the 'NUM_WRITE_REQ' field.
      * @param value The value of 'NUM_WRITE_REQ'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setNUMWRITEREQ(java.lang.Integer value) {
      validate(fields()[6], value);
      this.NUM_WRITE_REQ = value;
      fieldSetFlags()[6] = true;
      return this;
    }

    /**
      * Checks whether the 'NUM_WRITE_REQ' field has been set.
      * @return True if the 'NUM_WRITE_REQ' field has been set, false otherwise.
      */
    public boolean hasNUMWRITEREQ() {
      return fieldSetFlags()[6];
    }


    /**
      * Clears the value of the 'NUM_WRITE_REQ' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearNUMWRITEREQ() {
      NUM_WRITE_REQ = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /**
      * Gets the value of the 'NUM_ONDEMAND_REQ' field.
      * @return The value.
      */
    public java.lang.Integer getNUMONDEMANDREQ() {
      return NUM_ONDEMAND_REQ;
    }


    /**
      * Sets the value of the 'NUM_ONDEMAND_REQ' field.
      * @param value The value of 'NUM_ONDEMAND_REQ'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setNUMONDEMANDREQ(java.lang.Integer value) {
      validate(fields()[7], value);
      this.NUM_ONDEMAND_REQ = value;
      fieldSetFlags()[7] = true;
      return this;
    }

    /**
      * Checks whether the 'NUM_ONDEMAND_REQ' field has been set.
      * @return True if the 'NUM_ONDEMAND_REQ' field has been set, false otherwise.
      */
    public boolean hasNUMONDEMANDREQ() {
      return fieldSetFlags()[7];
    }


    /**
      * Clears the value of the 'NUM_ONDEMAND_REQ' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearNUMONDEMANDREQ() {
      NUM_ONDEMAND_REQ = null;
      fieldSetFlags()[7] = false;
      return this;
    }

    /**
      * Gets the value of the 'NUM_CMD_REQ' field.
      * @return The value.
      */
    public java.lang.Integer getNUMCMDREQ() {
      return NUM_CMD_REQ;
    }


    /**
      * Sets the value of the 'NUM_CMD_REQ' field.
      * @param value The value of 'NUM_CMD_REQ'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setNUMCMDREQ(java.lang.Integer value) {
      validate(fields()[8], value);
      this.NUM_CMD_REQ = value;
      fieldSetFlags()[8] = true;
      return this;
    }

    /**
      * Checks whether the 'NUM_CMD_REQ' field has been set.
      * @return True if the 'NUM_CMD_REQ' field has been set, false otherwise.
      */
    public boolean hasNUMCMDREQ() {
      return fieldSetFlags()[8];
    }


    /**
      * Clears the value of the 'NUM_CMD_REQ' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearNUMCMDREQ() {
      NUM_CMD_REQ = null;
      fieldSetFlags()[8] = false;
      return this;
    }

    /**
      * Gets the value of the 'NUM_ACK_RECV' field.
      * @return The value.
      */
    public java.lang.Integer getNUMACKRECV() {
      return NUM_ACK_RECV;
    }


    /**
      * Sets the value of the 'NUM_ACK_RECV' field.
      * @param value The value of 'NUM_ACK_RECV'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setNUMACKRECV(java.lang.Integer value) {
      validate(fields()[9], value);
      this.NUM_ACK_RECV = value;
      fieldSetFlags()[9] = true;
      return this;
    }

    /**
      * Checks whether the 'NUM_ACK_RECV' field has been set.
      * @return True if the 'NUM_ACK_RECV' field has been set, false otherwise.
      */
    public boolean hasNUMACKRECV() {
      return fieldSetFlags()[9];
    }


    /**
      * Clears the value of the 'NUM_ACK_RECV' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearNUMACKRECV() {
      NUM_ACK_RECV = null;
      fieldSetFlags()[9] = false;
      return this;
    }

    /**
      * Gets the value of the 'LAST_MSG_RECV_TIME' field.
      * @return The value.
      */
    public java.lang.CharSequence getLASTMSGRECVTIME() {
      return LAST_MSG_RECV_TIME;
    }


    /**
      * Sets the value of the 'LAST_MSG_RECV_TIME' field.
      * @param value The value of 'LAST_MSG_RECV_TIME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setLASTMSGRECVTIME(java.lang.CharSequence value) {
      validate(fields()[10], value);
      this.LAST_MSG_RECV_TIME = value;
      fieldSetFlags()[10] = true;
      return this;
    }

    /**
      * Checks whether the 'LAST_MSG_RECV_TIME' field has been set.
      * @return True if the 'LAST_MSG_RECV_TIME' field has been set, false otherwise.
      */
    public boolean hasLASTMSGRECVTIME() {
      return fieldSetFlags()[10];
    }


    /**
      * Clears the value of the 'LAST_MSG_RECV_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearLASTMSGRECVTIME() {
      LAST_MSG_RECV_TIME = null;
      fieldSetFlags()[10] = false;
      return this;
    }

    /**
      * Gets the value of the 'LAST_ACK_RECV_TIME' field.
      * @return The value.
      */
    public java.lang.CharSequence getLASTACKRECVTIME() {
      return LAST_ACK_RECV_TIME;
    }


    /**
      * Sets the value of the 'LAST_ACK_RECV_TIME' field.
      * @param value The value of 'LAST_ACK_RECV_TIME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setLASTACKRECVTIME(java.lang.CharSequence value) {
      validate(fields()[11], value);
      this.LAST_ACK_RECV_TIME = value;
      fieldSetFlags()[11] = true;
      return this;
    }

    /**
      * Checks whether the 'LAST_ACK_RECV_TIME' field has been set.
      * @return True if the 'LAST_ACK_RECV_TIME' field has been set, false otherwise.
      */
    public boolean hasLASTACKRECVTIME() {
      return fieldSetFlags()[11];
    }


    /**
      * Clears the value of the 'LAST_ACK_RECV_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearLASTACKRECVTIME() {
      LAST_ACK_RECV_TIME = null;
      fieldSetFlags()[11] = false;
      return this;
    }

    /**
      * Gets the value of the 'NUM_BYTES_RECV' field.
      * @return The value.
      */
    public java.lang.Long getNUMBYTESRECV() {
      return NUM_BYTES_RECV;
    }


    /**
      * Sets the value of the 'NUM_BYTES_RECV' field.
      * @param value The value of 'NUM_BYTES_RECV'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setNUMBYTESRECV(java.lang.Long value) {
      validate(fields()[12], value);
      this.NUM_BYTES_RECV = value;
      fieldSetFlags()[12] = true;
      return this;
    }

    /**
      * Checks whether the 'NUM_BYTES_RECV' field has been set.
      * @return True if the 'NUM_BYTES_RECV' field has been set, false otherwise.
      */
    public boolean hasNUMBYTESRECV() {
      return fieldSetFlags()[12];
    }


    /**
      * Clears the value of the 'NUM_BYTES_RECV' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearNUMBYTESRECV() {
      NUM_BYTES_RECV = null;
      fieldSetFlags()[12] = false;
      return this;
    }

    /**
      * Gets the value of the 'NUM_BYTES_SENT' field.
      * @return The value.
      */
    public java.lang.Long getNUMBYTESSENT() {
      return NUM_BYTES_SENT;
    }


    /**
      * Sets the value of the 'NUM_BYTES_SENT' field.
      * @param value The value of 'NUM_BYTES_SENT'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder setNUMBYTESSENT(java.lang.Long value) {
      validate(fields()[13], value);
      this.NUM_BYTES_SENT = value;
      fieldSetFlags()[13] = true;
      return this;
    }

    /**
      * Checks whether the 'NUM_BYTES_SENT' field has been set.
      * @return True if the 'NUM_BYTES_SENT' field has been set, false otherwise.
      */
    public boolean hasNUMBYTESSENT() {
      return fieldSetFlags()[13];
    }


    /**
      * Clears the value of the 'NUM_BYTES_SENT' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportMessageStatisticsRecord.Builder clearNUMBYTESSENT() {
      NUM_BYTES_SENT = null;
      fieldSetFlags()[13] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReportMessageStatisticsRecord build() {
      try {
        // The no-arg constructor leaves every field null. Each field is then filled from the
        // builder's value or from the schema default.
        ReportMessageStatisticsRecord record = new ReportMessageStatisticsRecord();
        // For a field that was never set, defaultValue() supplies the schema default. DEV_TIME,
        // GPS_TELEMETRY and NUM_RPTS have no default, so leaving any of them unset makes build()
        // fail rather than return a record with a null there.
        record.DEV_TIME = fieldSetFlags()[0] ? this.DEV_TIME : (java.lang.CharSequence) defaultValue(fields()[0]);
        // An active nested builder wins over any GPS_TELEMETRY value, and it is built fresh on
        // every build() call, so later edits to that builder change only records built afterwards.
        if (GPS_TELEMETRYBuilder != null) {
          record.GPS_TELEMETRY = this.GPS_TELEMETRYBuilder.build();
        } else {
          record.GPS_TELEMETRY = fieldSetFlags()[1] ? this.GPS_TELEMETRY : (io.moj.m4m.avro.GpsTelemetryRecord) defaultValue(fields()[1]);
        }
        // For the nullable fields from here on, an unset flag yields the schema default of null,
        // so a built record can hold nulls in all of these fields.
        record.TELEMETRY = fieldSetFlags()[2] ? this.TELEMETRY : (java.util.Map<java.lang.CharSequence,java.lang.Object>) defaultValue(fields()[2]);
        record.NUM_EVT_MSG = fieldSetFlags()[3] ? this.NUM_EVT_MSG : (java.lang.Integer) defaultValue(fields()[3]);
        record.NUM_RPTS = fieldSetFlags()[4] ? this.NUM_RPTS : (java.util.Map<java.lang.CharSequence,java.lang.Long>) defaultValue(fields()[4]);
        record.NUM_READ_REQ = fieldSetFlags()[5] ? this.NUM_READ_REQ : (java.lang.Integer) defaultValue(fields()[5]);
        record.NUM_WRITE_REQ = fieldSetFlags()[6] ? this.NUM_WRITE_REQ : (java.lang.Integer) defaultValue(fields()[6]);
        record.NUM_ONDEMAND_REQ = fieldSetFlags()[7] ? this.NUM_ONDEMAND_REQ : (java.lang.Integer) defaultValue(fields()[7]);
        record.NUM_CMD_REQ = fieldSetFlags()[8] ? this.NUM_CMD_REQ : (java.lang.Integer) defaultValue(fields()[8]);
        record.NUM_ACK_RECV = fieldSetFlags()[9] ? this.NUM_ACK_RECV : (java.lang.Integer) defaultValue(fields()[9]);
        record.LAST_MSG_RECV_TIME = fieldSetFlags()[10] ? this.LAST_MSG_RECV_TIME : (java.lang.CharSequence) defaultValue(fields()[10]);
        record.LAST_ACK_RECV_TIME = fieldSetFlags()[11] ? this.LAST_ACK_RECV_TIME : (java.lang.CharSequence) defaultValue(fields()[11]);
        record.NUM_BYTES_RECV = fieldSetFlags()[12] ? this.NUM_BYTES_RECV : (java.lang.Long) defaultValue(fields()[12]);
        record.NUM_BYTES_SENT = fieldSetFlags()[13] ? this.NUM_BYTES_SENT : (java.lang.Long) defaultValue(fields()[13]);
        return record;
      } catch (Exception e) {
        // Any checked or runtime failure while assembling the record, such as a required field
        // with no default, is rethrown unchecked, so callers of build() do not need to catch
        // IOException.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  /**
   * The writer is created once from MODEL$ and SCHEMA$ and shared by every writeExternal call.
   */
  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumWriter<ReportMessageStatisticsRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<ReportMessageStatisticsRecord>)MODEL$.createDatumWriter(SCHEMA$);

  /**
   * Java serialization of this class writes the fields as Avro binary against SCHEMA$, not through
   * default field serialization.
   */
  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  /**
   * The reader is created once from MODEL$ and SCHEMA$ and reuses this instance in read(), filling
   * its fields in place.
   */
  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumReader<ReportMessageStatisticsRecord>
    READER$ = (org.apache.avro.io.DatumReader<ReportMessageStatisticsRecord>)MODEL$.createDatumReader(SCHEMA$);

  /**
   * Reading expects bytes from writeExternal with this same schema. No schema resolution takes
   * place, so data written under a different field layout is misread or fails.
   */
  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
