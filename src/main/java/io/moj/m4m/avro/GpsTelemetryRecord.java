package io.moj.m4m.avro;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.AvroGenerated;
import org.apache.avro.specific.SpecificData;
import org.apache.avro.specific.SpecificRecord;
import org.apache.avro.specific.SpecificRecordBase;

@AvroGenerated
public class GpsTelemetryRecord extends SpecificRecordBase implements SpecificRecord {
  /**
   * Changing this value makes previously serialized Java objects of this class unreadable through
   * ObjectInputStream.
   */
  private static final long serialVersionUID = -7458950825070972503L;


  /**
   * Every field is a union with "null" as the first branch, because an Avro union default must
   * match its first branch and each field's default is null. Field order here fixes the indices 0
   * to 14 used by get, put, fields() and fieldSetFlags() below, so reordering, inserting or
   * removing a field means updating all of them together. Any change also changes the binary
   * layout and the schema fingerprint.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"GpsTelemetryRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"GPS_FIX_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_FIX_STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_LAT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LON\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_ALT\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_SPEED\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_HEADING\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_NUM_SAT\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_VDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_PDOP\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"GPS_HACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_VACC\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_TIME\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"GPS_LOST_LOCK_DURATION\",\"type\":[\"null\",\"double\"],\"default\":null}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * This one data model backs the encoder, the decoder, WRITER$ and READER$. It is declared before
   * them so that it is already initialized when their static initializers run.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * This is one shared instance for the class. The single-object encoding it writes starts with a
   * header carrying the fingerprint of SCHEMA$.
   */
  private static final BinaryMessageEncoder<GpsTelemetryRecord> ENCODER =
      new BinaryMessageEncoder<GpsTelemetryRecord>(MODEL$, SCHEMA$);

  /**
   * This decoder knows only SCHEMA$. A message whose header carries any other fingerprint is
   * rejected unless a decoder built with createDecoder and a SchemaStore is used instead.
   */
  private static final BinaryMessageDecoder<GpsTelemetryRecord> DECODER =
      new BinaryMessageDecoder<GpsTelemetryRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<GpsTelemetryRecord> getDecoder() {
    // This returns the shared instance rather than a new one, so every caller uses the same
    // decoder.
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<GpsTelemetryRecord> createDecoder(SchemaStore resolver) {
    // The resolver lets this decoder read messages written with other schemas, found by
    // fingerprint, and resolve them to SCHEMA$.
    return new BinaryMessageDecoder<GpsTelemetryRecord>(MODEL$, SCHEMA$, resolver);
  }

  /** Serializes this GpsTelemetryRecord to a ByteBuffer. */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // The output is the single-object encoding (header plus fingerprint plus body), not the raw
    // binary that writeExternal produces. The two formats cannot be read by each other's reader.
    return ENCODER.encode(this);
  }

  /** Deserializes a GpsTelemetryRecord from a ByteBuffer. */
  public static GpsTelemetryRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // This throws IOException when the header or fingerprint does not match a known schema.
    return DECODER.decode(b);
  }

  /**
   * Decoded string values may arrive as org.apache.avro.util.Utf8 rather than String. Compare them
   * through toString(), not with equals against a String.
   */
  @Deprecated public java.lang.CharSequence GPS_FIX_TIME;
  @Deprecated public java.lang.Integer GPS_FIX_STATUS;
  @Deprecated public java.lang.Double GPS_LAT;
  @Deprecated public java.lang.Double GPS_LON;
  @Deprecated public java.lang.Double GPS_ALT;
  @Deprecated public java.lang.Double GPS_SPEED;
  @Deprecated public java.lang.Double GPS_HEADING;
  @Deprecated public java.lang.Integer GPS_NUM_SAT;
  @Deprecated public java.lang.Integer GPS_HDOP;
  @Deprecated public java.lang.Integer GPS_VDOP;
  @Deprecated public java.lang.Integer GPS_PDOP;
  @Deprecated public java.lang.Double GPS_HACC;
  @Deprecated public java.lang.Double GPS_VACC;
  @Deprecated public java.lang.CharSequence GPS_LOST_LOCK_TIME;
  @Deprecated public java.lang.Double GPS_LOST_LOCK_DURATION;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public GpsTelemetryRecord() {}

  /**
   * All-args constructor.
   * @param GPS_FIX_TIME The new value for GPS_FIX_TIME
   * @param GPS_FIX_STATUS The new value for GPS_FIX_STATUS
   * @param GPS_LAT The new value for GPS_LAT
   * @param GPS_LON The new value for GPS_LON
   * @param GPS_ALT The new value for GPS_ALT
   * @param GPS_SPEED The new value for GPS_SPEED
   * @param GPS_HEADING The new value for GPS_HEADING
   * @param GPS_NUM_SAT The new value for GPS_NUM_SAT
   * @param GPS_HDOP The new value for GPS_HDOP
   * @param GPS_VDOP The new value for GPS_VDOP
   * @param GPS_PDOP The new value for GPS_PDOP
   * @param GPS_HACC The new value for GPS_HACC
   * @param GPS_VACC The new value for GPS_VACC
   * @param GPS_LOST_LOCK_TIME The new value for GPS_LOST_LOCK_TIME
   * @param GPS_LOST_LOCK_DURATION The new value for GPS_LOST_LOCK_DURATION
   */
  public GpsTelemetryRecord(java.lang.CharSequence GPS_FIX_TIME, java.lang.Integer GPS_FIX_STATUS, java.lang.Double GPS_LAT, java.lang.Double GPS_LON, java.lang.Double GPS_ALT, java.lang.Double GPS_SPEED, java.lang.Double GPS_HEADING, java.lang.Integer GPS_NUM_SAT, java.lang.Integer GPS_HDOP, java.lang.Integer GPS_VDOP, java.lang.Integer GPS_PDOP, java.lang.Double GPS_HACC, java.lang.Double GPS_VACC, java.lang.CharSequence GPS_LOST_LOCK_TIME, java.lang.Double GPS_LOST_LOCK_DURATION) {
    this.GPS_FIX_TIME = GPS_FIX_TIME;
    this.GPS_FIX_STATUS = GPS_FIX_STATUS;
    this.GPS_LAT = GPS_LAT;
    this.GPS_LON = GPS_LON;
    this.GPS_ALT = GPS_ALT;
    this.GPS_SPEED = GPS_SPEED;
    this.GPS_HEADING = GPS_HEADING;
    this.GPS_NUM_SAT = GPS_NUM_SAT;
    this.GPS_HDOP = GPS_HDOP;
    this.GPS_VDOP = GPS_VDOP;
    this.GPS_PDOP = GPS_PDOP;
    this.GPS_HACC = GPS_HACC;
    this.GPS_VACC = GPS_VACC;
    this.GPS_LOST_LOCK_TIME = GPS_LOST_LOCK_TIME;
    this.GPS_LOST_LOCK_DURATION = GPS_LOST_LOCK_DURATION;
  }

  /**
   * This returns the shared static schema, so every instance reports the same schema.
   */
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public java.lang.Object get(int field$) {
    // Each index must match the field's position in SCHEMA$, for example 2 is GPS_LAT. Any index
    // outside 0 to 14 throws.
    switch (field$) {
    case 0: return GPS_FIX_TIME;
    case 1: return GPS_FIX_STATUS;
    case 2: return GPS_LAT;
    case 3: return GPS_LON;
    case 4: return GPS_ALT;
    case 5: return GPS_SPEED;
    case 6: return GPS_HEADING;
    case 7: return GPS_NUM_SAT;
    case 8: return GPS_HDOP;
    case 9: return GPS_VDOP;
    case 10: return GPS_PDOP;
    case 11: return GPS_HACC;
    case 12: return GPS_VACC;
    case 13: return GPS_LOST_LOCK_TIME;
    case 14: return GPS_LOST_LOCK_DURATION;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // The casts throw ClassCastException if the value's type does not match the field. Null passes
    // every cast, which agrees with every field being nullable.
    switch (field$) {
    case 0: GPS_FIX_TIME = (java.lang.CharSequence)value$; break;
    case 1: GPS_FIX_STATUS = (java.lang.Integer)value$; break;
    case 2: GPS_LAT = (java.lang.Double)value$; break;
    case 3: GPS_LON = (java.lang.Double)value$; break;
    case 4: GPS_ALT = (java.lang.Double)value$; break;
    case 5: GPS_SPEED = (java.lang.Double)value$; break;
    case 6: GPS_HEADING = (java.lang.Double)value$; break;
    case 7: GPS_NUM_SAT = (java.lang.Integer)value$; break;
    case 8: GPS_HDOP = (java.lang.Integer)value$; break;
    case 9: GPS_VDOP = (java.lang.Integer)value$; break;
    case 10: GPS_PDOP = (java.lang.Integer)value$; break;
    case 11: GPS_HACC = (java.lang.Double)value$; break;
    case 12: GPS_VACC = (java.lang.Double)value$; break;
    case 13: GPS_LOST_LOCK_TIME = (java.lang.CharSequence)value$; break;
    case 14: GPS_LOST_LOCK_DURATION = (java.lang.Double)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'GPS_FIX_TIME' field.
   * @return The value of the 'GPS_FIX_TIME' field.
   */
  public java.lang.CharSequence getGPSFIXTIME() {
    return GPS_FIX_TIME;
  }

  /**
   * Sets the value of the 'GPS_FIX_TIME' field.
   * @param value the value to set.
   */
  public void setGPSFIXTIME(java.lang.CharSequence value) {
    this.GPS_FIX_TIME = value;
  }

  /**
   * Gets the value of the 'GPS_FIX_STATUS' field.
   * @return The value of the 'GPS_FIX_STATUS' field.
   */
  public java.lang.Integer getGPSFIXSTATUS() {
    return GPS_FIX_STATUS;
  }

  /**
   * Sets the value of the 'GPS_FIX_STATUS' field.
   * @param value the value to set.
   */
  public void setGPSFIXSTATUS(java.lang.Integer value) {
    this.GPS_FIX_STATUS = value;
  }

  /**
   * Gets the value of the 'GPS_LAT' field.
   * @return The value of the 'GPS_LAT' field.
   */
  public java.lang.Double getGPSLAT() {
    return GPS_LAT;
  }

  /**
   * Sets the value of the 'GPS_LAT' field.
   * @param value the value to set.
   */
  public void setGPSLAT(java.lang.Double value) {
    this.GPS_LAT = value;
  }

  /**
   * Gets the value of the 'GPS_LON' field.
   * @return The value of the 'GPS_LON' field.
   */
  public java.lang.Double getGPSLON() {
    return GPS_LON;
  }

  /**
   * Sets the value of the 'GPS_LON' field.
   * @param value the value to set.
   */
  public void setGPSLON(java.lang.Double value) {
    this.GPS_LON = value;
  }

  /**
   * Gets the value of the 'GPS_ALT' field.
   * @return The value of the 'GPS_ALT' field.
   */
  public java.lang.Double getGPSALT() {
    return GPS_ALT;
  }

  /**
   * Sets the value of the 'GPS_ALT' field.
   * @param value the value to set.
   */
  public void setGPSALT(java.lang.Double value) {
    this.GPS_ALT = value;
  }

  /**
   * Gets the value of the 'GPS_SPEED' field.
   * @return The value of the 'GPS_SPEED' field.
   */
  public java.lang.Double getGPSSPEED() {
    return GPS_SPEED;
  }

  /**
   * Sets the value of the 'GPS_SPEED' field.
   * @param value the value to set.
   */
  public void setGPSSPEED(java.lang.Double value) {
    this.GPS_SPEED = value;
  }

  /**
   * Gets the value of the 'GPS_HEADING' field.
   * @return The value of the 'GPS_HEADING' field.
   */
  public java.lang.Double getGPSHEADING() {
    return GPS_HEADING;
  }

  /**
   * Sets the value of the 'GPS_HEADING' field.
   * @param value the value to set.
   */
  public void setGPSHEADING(java.lang.Double value) {
    this.GPS_HEADING = value;
  }

  /**
   * Gets the value of the 'GPS_NUM_SAT' field.
   * @return The value of the 'GPS_NUM_SAT' field.
   */
  public java.lang.Integer getGPSNUMSAT() {
    return GPS_NUM_SAT;
  }

  /**
   * Sets the value of the 'GPS_NUM_SAT' field.
   * @param value the value to set.
   */
  public void setGPSNUMSAT(java.lang.Integer value) {
    this.GPS_NUM_SAT = value;
  }

  /**
   * Gets the value of the 'GPS_HDOP' field.
   * @return The value of the 'GPS_HDOP' field.
   */
  public java.lang.Integer getGPSHDOP() {
    return GPS_HDOP;
  }

  /**
   * Sets the value of the 'GPS_HDOP' field.
   * @param value the value to set.
   */
  public void setGPSHDOP(java.lang.Integer value) {
    this.GPS_HDOP = value;
  }

  /**
   * Gets the value of the 'GPS_VDOP' field.
   * @return The value of the 'GPS_VDOP' field.
   */
  public java.lang.Integer getGPSVDOP() {
    return GPS_VDOP;
  }

  /**
   * Sets the value of the 'GPS_VDOP' field.
   * @param value the value to set.
   */
  public void setGPSVDOP(java.lang.Integer value) {
    this.GPS_VDOP = value;
  }

  /**
   * Gets the value of the 'GPS_PDOP' field.
   * @return The value of the 'GPS_PDOP' field.
   */
  public java.lang.Integer getGPSPDOP() {
    return GPS_PDOP;
  }

  /**
   * Sets the value of the 'GPS_PDOP' field.
   * @param value the value to set.
   */
  public void setGPSPDOP(java.lang.Integer value) {
    this.GPS_PDOP = value;
  }

  /**
   * Gets the value of the 'GPS_HACC' field.
   * @return The value of the 'GPS_HACC' field.
   */
  public java.lang.Double getGPSHACC() {
    return GPS_HACC;
  }

  /**
   * Sets the value of the 'GPS_HACC' field.
   * @param value the value to set.
   */
  public void setGPSHACC(java.lang.Double value) {
    this.GPS_HACC = value;
  }

  /**
   * Gets the value of the 'GPS_VACC' field.
   * @return The value of the 'GPS_VACC' field.
   */
  public java.lang.Double getGPSVACC() {
    return GPS_VACC;
  }

  /**
   * Sets the value of the 'GPS_VACC' field.
   * @param value the value to set.
   */
  public void setGPSVACC(java.lang.Double value) {
    this.GPS_VACC = value;
  }

  /**
   * Gets the value of the 'GPS_LOST_LOCK_TIME' field.
   * @return The value of the 'GPS_LOST_LOCK_TIME' field.
   */
  public java.lang.CharSequence getGPSLOSTLOCKTIME() {
    return GPS_LOST_LOCK_TIME;
  }

  /**
   * Sets the value of the 'GPS_LOST_LOCK_TIME' field.
   * @param value the value to set.
   */
  public void setGPSLOSTLOCKTIME(java.lang.CharSequence value) {
    this.GPS_LOST_LOCK_TIME = value;
  }

  /**
   * Gets the value of the 'GPS_LOST_LOCK_DURATION' field.
   * @return The value of the 'GPS_LOST_LOCK_DURATION' field.
   */
  public java.lang.Double getGPSLOSTLOCKDURATION() {
    return GPS_LOST_LOCK_DURATION;
  }

  /**
   * Sets the value of the 'GPS_LOST_LOCK_DURATION' field.
   * @param value the value to set.
   */
  public void setGPSLOSTLOCKDURATION(java.lang.Double value) {
    this.GPS_LOST_LOCK_DURATION = value;
  }

  /**
   * Creates a new GpsTelemetryRecord RecordBuilder.
   * @return A new GpsTelemetryRecord RecordBuilder
   */
  public static io.moj.m4m.avro.GpsTelemetryRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.GpsTelemetryRecord.Builder();
  }

  /**
   * Creates a new GpsTelemetryRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new GpsTelemetryRecord RecordBuilder
   */
  public static io.moj.m4m.avro.GpsTelemetryRecord.Builder newBuilder(io.moj.m4m.avro.GpsTelemetryRecord.Builder other) {
    return new io.moj.m4m.avro.GpsTelemetryRecord.Builder(other);
  }

  /**
   * Creates a new GpsTelemetryRecord RecordBuilder by copying an existing GpsTelemetryRecord instance.
   * @param other The existing instance to copy.
   * @return A new GpsTelemetryRecord RecordBuilder
   */
  public static io.moj.m4m.avro.GpsTelemetryRecord.Builder newBuilder(io.moj.m4m.avro.GpsTelemetryRecord other) {
    return new io.moj.m4m.avro.GpsTelemetryRecord.Builder(other);
  }

  /**
   * RecordBuilder for GpsTelemetryRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<GpsTelemetryRecord>
    implements org.apache.avro.data.RecordBuilder<GpsTelemetryRecord> {

    /**
     * These values are held apart from the record's fields until build() copies them. A field
     * counts as set only through its flag in fieldSetFlags(), never because its value is non-null.
     */
    private java.lang.CharSequence GPS_FIX_TIME;
    private java.lang.Integer GPS_FIX_STATUS;
    private java.lang.Double GPS_LAT;
    private java.lang.Double GPS_LON;
    private java.lang.Double GPS_ALT;
    private java.lang.Double GPS_SPEED;
    private java.lang.Double GPS_HEADING;
    private java.lang.Integer GPS_NUM_SAT;
    private java.lang.Integer GPS_HDOP;
    private java.lang.Integer GPS_VDOP;
    private java.lang.Integer GPS_PDOP;
    private java.lang.Double GPS_HACC;
    private java.lang.Double GPS_VACC;
    private java.lang.CharSequence GPS_LOST_LOCK_TIME;
    private java.lang.Double GPS_LOST_LOCK_DURATION;

    /** Creates a new Builder */
    private Builder() {
      // All set flags start false, so a build() with no setter calls gives the schema default for
      // every field, and every default is null.
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.GpsTelemetryRecord.Builder other) {
      // The superclass constructor copies the other builder's set flags. The checks below then
      // deep-copy each value so that the two builders share no mutable data.
      super(other);
      // Every field's union admits null, so this check passes even for a null value. The field is
      // then copied and marked as set.
      if (isValidValue(fields()[0], other.GPS_FIX_TIME)) {
        this.GPS_FIX_TIME = data().deepCopy(fields()[0].schema(), other.GPS_FIX_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_FIX_STATUS)) {
        this.GPS_FIX_STATUS = data().deepCopy(fields()[1].schema(), other.GPS_FIX_STATUS);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.GPS_LAT)) {
        this.GPS_LAT = data().deepCopy(fields()[2].schema(), other.GPS_LAT);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.GPS_LON)) {
        this.GPS_LON = data().deepCopy(fields()[3].schema(), other.GPS_LON);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.GPS_ALT)) {
        this.GPS_ALT = data().deepCopy(fields()[4].schema(), other.GPS_ALT);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.GPS_SPEED)) {
        this.GPS_SPEED = data().deepCopy(fields()[5].schema(), other.GPS_SPEED);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.GPS_HEADING)) {
        this.GPS_HEADING = data().deepCopy(fields()[6].schema(), other.GPS_HEADING);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.GPS_NUM_SAT)) {
        this.GPS_NUM_SAT = data().deepCopy(fields()[7].schema(), other.GPS_NUM_SAT);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.GPS_HDOP)) {
        this.GPS_HDOP = data().deepCopy(fields()[8].schema(), other.GPS_HDOP);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.GPS_VDOP)) {
        this.GPS_VDOP = data().deepCopy(fields()[9].schema(), other.GPS_VDOP);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.GPS_PDOP)) {
        this.GPS_PDOP = data().deepCopy(fields()[10].schema(), other.GPS_PDOP);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.GPS_HACC)) {
        this.GPS_HACC = data().deepCopy(fields()[11].schema(), other.GPS_HACC);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.GPS_VACC)) {
        this.GPS_VACC = data().deepCopy(fields()[12].schema(), other.GPS_VACC);
        fieldSetFlags()[12] = true;
      }
      if (isValidValue(fields()[13], other.GPS_LOST_LOCK_TIME)) {
        this.GPS_LOST_LOCK_TIME = data().deepCopy(fields()[13].schema(), other.GPS_LOST_LOCK_TIME);
        fieldSetFlags()[13] = true;
      }
      if (isValidValue(fields()[14], other.GPS_LOST_LOCK_DURATION)) {
        this.GPS_LOST_LOCK_DURATION = data().deepCopy(fields()[14].schema(), other.GPS_LOST_LOCK_DURATION);
        fieldSetFlags()[14] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing GpsTelemetryRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.GpsTelemetryRecord other) {
            // This starts from all flags false, and each field is flagged below as it is copied
            // from the record. Because every field is nullable, null fields are flagged as set as
            // well.
            super(SCHEMA$);
      if (isValidValue(fields()[0], other.GPS_FIX_TIME)) {
        this.GPS_FIX_TIME = data().deepCopy(fields()[0].schema(), other.GPS_FIX_TIME);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.GPS_FIX_STATUS)) {
        this.GPS_FIX_STATUS = data().deepCopy(fields()[1].schema(), other.GPS_FIX_STATUS);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.GPS_LAT)) {
        this.GPS_LAT = data().deepCopy(fields()[2].schema(), other.GPS_LAT);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.GPS_LON)) {
        this.GPS_LON = data().deepCopy(fields()[3].schema(), other.GPS_LON);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.GPS_ALT)) {
        this.GPS_ALT = data().deepCopy(fields()[4].schema(), other.GPS_ALT);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.GPS_SPEED)) {
        this.GPS_SPEED = data().deepCopy(fields()[5].schema(), other.GPS_SPEED);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.GPS_HEADING)) {
        this.GPS_HEADING = data().deepCopy(fields()[6].schema(), other.GPS_HEADING);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.GPS_NUM_SAT)) {
        this.GPS_NUM_SAT = data().deepCopy(fields()[7].schema(), other.GPS_NUM_SAT);
        fieldSetFlags()[7] = true;
      }
      if (isValidValue(fields()[8], other.GPS_HDOP)) {
        this.GPS_HDOP = data().deepCopy(fields()[8].schema(), other.GPS_HDOP);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.GPS_VDOP)) {
        this.GPS_VDOP = data().deepCopy(fields()[9].schema(), other.GPS_VDOP);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.GPS_PDOP)) {
        this.GPS_PDOP = data().deepCopy(fields()[10].schema(), other.GPS_PDOP);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.GPS_HACC)) {
        this.GPS_HACC = data().deepCopy(fields()[11].schema(), other.GPS_HACC);
        fieldSetFlags()[11] = true;
      }
      if (isValidValue(fields()[12], other.GPS_VACC)) {
        this.GPS_VACC = data().deepCopy(fields()[12].schema(), other.GPS_VACC);
        fieldSetFlags()[12] = true;
      }
      if (isValidValue(fields()[13], other.GPS_LOST_LOCK_TIME)) {
        this.GPS_LOST_LOCK_TIME = data().deepCopy(fields()[13].schema(), other.GPS_LOST_LOCK_TIME);
        fieldSetFlags()[13] = true;
      }
      if (isValidValue(fields()[14], other.GPS_LOST_LOCK_DURATION)) {
        this.GPS_LOST_LOCK_DURATION = data().deepCopy(fields()[14].schema(), other.GPS_LOST_LOCK_DURATION);
        fieldSetFlags()[14] = true;
      }
    }

    /**
      * Gets the value of the 'GPS_FIX_TIME' field.
      * @return The value.
      */
    public java.lang.CharSequence getGPSFIXTIME() {
      return GPS_FIX_TIME;
    }

    /**
      * Sets the value of the 'GPS_FIX_TIME' field.
      * @param value The value of 'GPS_FIX_TIME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSFIXTIME(java.lang.CharSequence value) {
      // The field is nullable, so validate accepts null here. After setGPSFIXTIME(null),
      // hasGPSFIXTIME() returns true.
      validate(fields()[0], value);
      this.GPS_FIX_TIME = value;
      fieldSetFlags()[0] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_FIX_TIME' field has been set.
      * @return True if the 'GPS_FIX_TIME' field has been set, false otherwise.
      */
    public boolean hasGPSFIXTIME() {
      // This reports the flag, not whether the value is non-null. A field explicitly set to null
      // still reports true.
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'GPS_FIX_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSFIXTIME() {
      // Clearing the flag is what makes build() fall back to the schema default. Setting the value
      // to null alone would leave the field counted as set.
      GPS_FIX_TIME = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_FIX_STATUS' field.
      * @return The value.
      */
    public java.lang.Integer getGPSFIXSTATUS() {
      return GPS_FIX_STATUS;
    }

    /**
      * Sets the value of the 'GPS_FIX_STATUS' field.
      * @param value The value of 'GPS_FIX_STATUS'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSFIXSTATUS(java.lang.Integer value) {
      validate(fields()[1], value);
      this.GPS_FIX_STATUS = value;
      fieldSetFlags()[1] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_FIX_STATUS' field has been set.
      * @return True if the 'GPS_FIX_STATUS' field has been set, false otherwise.
      */
    public boolean hasGPSFIXSTATUS() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'GPS_FIX_STATUS' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSFIXSTATUS() {
      GPS_FIX_STATUS = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_LAT' field.
      * @return The value.
      */
    public java.lang.Double getGPSLAT() {
      return GPS_LAT;
    }

    /**
      * Sets the value of the 'GPS_LAT' field.
      * @param value The value of 'GPS_LAT'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSLAT(java.lang.Double value) {
      validate(fields()[2], value);
      this.GPS_LAT = value;
      fieldSetFlags()[2] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_LAT' field has been set.
      * @return True if the 'GPS_LAT' field has been set, false otherwise.
      */
    public boolean hasGPSLAT() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'GPS_LAT' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSLAT() {
      GPS_LAT = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_LON' field.
      * @return The value.
      */
    public java.lang.Double getGPSLON() {
      return GPS_LON;
    }

    /**
      * Sets the value of the 'GPS_LON' field.
      * @param value The value of 'GPS_LON'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSLON(java.lang.Double value) {
      validate(fields()[3], value);
      this.GPS_LON = value;
      fieldSetFlags()[3] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_LON' field has been set.
      * @return True if the 'GPS_LON' field has been set, false otherwise.
      */
    public boolean hasGPSLON() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'GPS_LON' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSLON() {
      GPS_LON = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_ALT' field.
      * @return The value.
      */
    public java.lang.Double getGPSALT() {
      return GPS_ALT;
    }

    /**
      * Sets the value of the 'GPS_ALT' field.
      * @param value The value of 'GPS_ALT'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSALT(java.lang.Double value) {
      validate(fields()[4], value);
      this.GPS_ALT = value;
      fieldSetFlags()[4] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_ALT' field has been set.
      * @return True if the 'GPS_ALT' field has been set, false otherwise.
      */
    public boolean hasGPSALT() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'GPS_ALT' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSALT() {
      GPS_ALT = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_SPEED' field.
      * @return The value.
      */
    public java.lang.Double getGPSSPEED() {
      return GPS_SPEED;
    }

    /**
      * Sets the value of the 'GPS_SPEED' field.
      * @param value The value of 'GPS_SPEED'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSSPEED(java.lang.Double value) {
      validate(fields()[5], value);
      this.GPS_SPEED = value;
      fieldSetFlags()[5] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_SPEED' field has been set.
      * @return True if the 'GPS_SPEED' field has been set, false otherwise.
      */
    public boolean hasGPSSPEED() {
      return fieldSetFlags()[5];
    }


    /**
      * Clears the value of the 'GPS_SPEED' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSSPEED() {
      GPS_SPEED = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_HEADING' field.
      * @return The value.
      */
    public java.lang.Double getGPSHEADING() {
      return GPS_HEADING;
    }

    /**
      * Sets the value of the 'GPS_HEADING' field.
      * @param value The value of 'GPS_HEADING'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSHEADING(java.lang.Double value) {
      validate(fields()[6], value);
      this.GPS_HEADING = value;
      fieldSetFlags()[6] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_HEADING' field has been set.
      * @return True if the 'GPS_HEADING' field has been set, false otherwise.
      */
    public boolean hasGPSHEADING() {
      return fieldSetFlags()[6];
    }


    /**
      * Clears the value of the 'GPS_HEADING' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSHEADING() {
      GPS_HEADING = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_NUM_SAT' field.
      * @return The value.
      */
    public java.lang.Integer getGPSNUMSAT() {
      return GPS_NUM_SAT;
    }

    /**
      * Sets the value of the 'GPS_NUM_SAT' field.
      * @param value The value of 'GPS_NUM_SAT'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSNUMSAT(java.lang.Integer value) {
      validate(fields()[7], value);
      this.GPS_NUM_SAT = value;
      fieldSetFlags()[7] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_NUM_SAT' field has been set.
      * @return True if the 'GPS_NUM_SAT' field has been set, false otherwise.
      */
    public boolean hasGPSNUMSAT() {
      return fieldSetFlags()[7];
    }


    /**
      * Clears the value of the 'GPS_NUM_SAT' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSNUMSAT() {
      GPS_NUM_SAT = null;
      fieldSetFlags()[7] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_HDOP' field.
      * @return The value.
      */
    public java.lang.Integer getGPSHDOP() {
      return GPS_HDOP;
    }

    /**
      * Sets the value of the 'GPS_HDOP' field.
      * @param value The value of 'GPS_HDOP'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSHDOP(java.lang.Integer value) {
      validate(fields()[8], value);
      this.GPS_HDOP = value;
      fieldSetFlags()[8] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_HDOP' field has been set.
      * @return True if the 'GPS_HDOP' field has been set, false otherwise.
      */
    public boolean hasGPSHDOP() {
      return fieldSetFlags()[8];
    }


    /**
      * Clears the value of the 'GPS_HDOP' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSHDOP() {
      GPS_HDOP = null;
      fieldSetFlags()[8] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_VDOP' field.
      * @return The value.
      */
    public java.lang.Integer getGPSVDOP() {
      return GPS_VDOP;
    }

    /**
      * Sets the value of the 'GPS_VDOP' field.
      * @param value The value of 'GPS_VDOP'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSVDOP(java.lang.Integer value) {
      validate(fields()[9], value);
      this.GPS_VDOP = value;
      fieldSetFlags()[9] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_VDOP' field has been set.
      * @return True if the 'GPS_VDOP' field has been set, false otherwise.
      */
    public boolean hasGPSVDOP() {
      return fieldSetFlags()[9];
    }


    /**
      * Clears the value of the 'GPS_VDOP' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSVDOP() {
      GPS_VDOP = null;
      fieldSetFlags()[9] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_PDOP' field.
      * @return The value.
      */
    public java.lang.Integer getGPSPDOP() {
      return GPS_PDOP;
    }

    /**
      * Sets the value of the 'GPS_PDOP' field.
      * @param value The value of 'GPS_PDOP'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSPDOP(java.lang.Integer value) {
      validate(fields()[10], value);
      this.GPS_PDOP = value;
      fieldSetFlags()[10] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_PDOP' field has been set.
      * @return True if the 'GPS_PDOP' field has been set, false otherwise.
      */
    public boolean hasGPSPDOP() {
      return fieldSetFlags()[10];
    }


    /**
      * Clears the value of the 'GPS_PDOP' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSPDOP() {
      GPS_PDOP = null;
      fieldSetFlags()[10] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_HACC' field.
      * @return The value.
      */
    public java.lang.Double getGPSHACC() {
      return GPS_HACC;
    }

    /**
      * Sets the value of the 'GPS_HACC' field.
      * @param value The value of 'GPS_HACC'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSHACC(java.lang.Double value) {
      validate(fields()[11], value);
      this.GPS_HACC = value;
      fieldSetFlags()[11] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_HACC' field has been set.
      * @return True if the 'GPS_HACC' field has been set, false otherwise.
      */
    public boolean hasGPSHACC() {
      return fieldSetFlags()[11];
    }


    /**
      * Clears the value of the 'GPS_HACC' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSHACC() {
      GPS_HACC = null;
      fieldSetFlags()[11] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_VACC' field.
      * @return The value.
      */
    public java.lang.Double getGPSVACC() {
      return GPS_VACC;
    }

    /**
      * Sets the value of the 'GPS_VACC' field.
      * @param value The value of 'GPS_VACC'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSVACC(java.lang.Double value) {
      validate(fields()[12], value);
      this.GPS_VACC = value;
      fieldSetFlags()[12] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_VACC' field has been set.
      * @return True if the 'GPS_VACC' field has been set, false otherwise.
      */
    public boolean hasGPSVACC() {
      return fieldSetFlags()[12];
    }


    /**
      * Clears the value of the 'GPS_VACC' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSVACC() {
      GPS_VACC = null;
      fieldSetFlags()[12] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_LOST_LOCK_TIME' field.
      * @return The value.
      */
    public java.lang.CharSequence getGPSLOSTLOCKTIME() {
      return GPS_LOST_LOCK_TIME;
    }

    /**
      * Sets the value of the 'GPS_LOST_LOCK_TIME' field.
      * @param value The value of 'GPS_LOST_LOCK_TIME'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSLOSTLOCKTIME(java.lang.CharSequence value) {
      validate(fields()[13], value);
      this.GPS_LOST_LOCK_TIME = value;
      fieldSetFlags()[13] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_LOST_LOCK_TIME' field has been set.
      * @return True if the 'GPS_LOST_LOCK_TIME' field has been set, false otherwise.
      */
    public boolean hasGPSLOSTLOCKTIME() {
      return fieldSetFlags()[13];
    }


    /**
      * Clears the value of the 'GPS_LOST_LOCK_TIME' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSLOSTLOCKTIME() {
      GPS_LOST_LOCK_TIME = null;
      fieldSetFlags()[13] = false;
      return this;
    }

    /**
      * Gets the value of the 'GPS_LOST_LOCK_DURATION' field.
      * @return The value.
      */
    public java.lang.Double getGPSLOSTLOCKDURATION() {
      return GPS_LOST_LOCK_DURATION;
    }

    /**
      * Sets the value of the 'GPS_LOST_LOCK_DURATION' field.
      * @param value The value of 'GPS_LOST_LOCK_DURATION'.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder setGPSLOSTLOCKDURATION(java.lang.Double value) {
      // The same rules apply to every setter. Validation happens before assignment, so a rejected
      // value leaves both the field and its flag unchanged.
      validate(fields()[14], value);
      this.GPS_LOST_LOCK_DURATION = value;
      fieldSetFlags()[14] = true;
      return this; 
    }

    /**
      * Checks whether the 'GPS_LOST_LOCK_DURATION' field has been set.
      * @return True if the 'GPS_LOST_LOCK_DURATION' field has been set, false otherwise.
      */
    public boolean hasGPSLOSTLOCKDURATION() {
      return fieldSetFlags()[14];
    }


    /**
      * Clears the value of the 'GPS_LOST_LOCK_DURATION' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.GpsTelemetryRecord.Builder clearGPSLOSTLOCKDURATION() {
      GPS_LOST_LOCK_DURATION = null;
      fieldSetFlags()[14] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public GpsTelemetryRecord build() {
      try {
        // The no-argument constructor leaves every field null. Each field is then filled either
        // from the builder, if its flag is set, or from defaultValue, which here is always null.
        GpsTelemetryRecord record = new GpsTelemetryRecord();
        // The flag index and the fields() index on each line must be the same position as the
        // assigned field in SCHEMA$.
        record.GPS_FIX_TIME = fieldSetFlags()[0] ? this.GPS_FIX_TIME : (java.lang.CharSequence) defaultValue(fields()[0]);
        record.GPS_FIX_STATUS = fieldSetFlags()[1] ? this.GPS_FIX_STATUS : (java.lang.Integer) defaultValue(fields()[1]);
        record.GPS_LAT = fieldSetFlags()[2] ? this.GPS_LAT : (java.lang.Double) defaultValue(fields()[2]);
        record.GPS_LON = fieldSetFlags()[3] ? this.GPS_LON : (java.lang.Double) defaultValue(fields()[3]);
        record.GPS_ALT = fieldSetFlags()[4] ? this.GPS_ALT : (java.lang.Double) defaultValue(fields()[4]);
        record.GPS_SPEED = fieldSetFlags()[5] ? this.GPS_SPEED : (java.lang.Double) defaultValue(fields()[5]);
        record.GPS_HEADING = fieldSetFlags()[6] ? this.GPS_HEADING : (java.lang.Double) defaultValue(fields()[6]);
        record.GPS_NUM_SAT = fieldSetFlags()[7] ? this.GPS_NUM_SAT : (java.lang.Integer) defaultValue(fields()[7]);
        record.GPS_HDOP = fieldSetFlags()[8] ? this.GPS_HDOP : (java.lang.Integer) defaultValue(fields()[8]);
        record.GPS_VDOP = fieldSetFlags()[9] ? this.GPS_VDOP : (java.lang.Integer) defaultValue(fields()[9]);
        record.GPS_PDOP = fieldSetFlags()[10] ? this.GPS_PDOP : (java.lang.Integer) defaultValue(fields()[10]);
        record.GPS_HACC = fieldSetFlags()[11] ? this.GPS_HACC : (java.lang.Double) defaultValue(fields()[11]);
        record.GPS_VACC = fieldSetFlags()[12] ? this.GPS_VACC : (java.lang.Double) defaultValue(fields()[12]);
        record.GPS_LOST_LOCK_TIME = fieldSetFlags()[13] ? this.GPS_LOST_LOCK_TIME : (java.lang.CharSequence) defaultValue(fields()[13]);
        record.GPS_LOST_LOCK_DURATION = fieldSetFlags()[14] ? this.GPS_LOST_LOCK_DURATION : (java.lang.Double) defaultValue(fields()[14]);
        return record;
      } catch (java.lang.Exception e) {
        // Any failure, including one from defaultValue, reaches the caller as an unchecked
        // AvroRuntimeException with the original exception as its cause.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  /**
   * This writer is built once from the shared model and reused for every call to writeExternal.
   */
  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumWriter<GpsTelemetryRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<GpsTelemetryRecord>)MODEL$.createDatumWriter(SCHEMA$);

  /**
   * This writes raw Avro binary with no header or fingerprint. It can be read back only by
   * readExternal using this same SCHEMA$, with the same field order.
   */
  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  /**
   * This reader is built for SCHEMA$ as both the writer schema and the reader schema, so it
   * performs no schema resolution.
   */
  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumReader<GpsTelemetryRecord>
    READER$ = (org.apache.avro.io.DatumReader<GpsTelemetryRecord>)MODEL$.createDatumReader(SCHEMA$);

  /**
   * This reads the fields into this existing instance, in schema order, overwriting every field.
   */
  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
