package io.moj.m4m.avro;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

/**
 * Avro record with four optional fields; each is a union of null and a value, defaulting to null,
 * so any field may be absent.
 */
@org.apache.avro.specific.AvroGenerated
public class ReportSatelliteDataRecord extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  private static final long serialVersionUID = -581431580944211498L;
  /**
   * Field order in this schema fixes the indexes used by get, put, fieldSetFlags and fields(): PRN
   * 0, STATUS 1, SNR 2, AZIMUTH 3. Reordering fields here without updating those switches silently
   * swaps values.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportSatelliteDataRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"PRN\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"STATUS\",\"type\":[\"null\",\"boolean\"],\"default\":null},{\"name\":\"SNR\",\"type\":[\"null\",\"double\"],\"default\":null},{\"name\":\"AZIMUTH\",\"type\":[\"null\",\"double\"],\"default\":null}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  private static SpecificData MODEL$ = new SpecificData();

  private static final BinaryMessageEncoder<ReportSatelliteDataRecord> ENCODER =
      new BinaryMessageEncoder<ReportSatelliteDataRecord>(MODEL$, SCHEMA$);

  private static final BinaryMessageDecoder<ReportSatelliteDataRecord> DECODER =
      new BinaryMessageDecoder<ReportSatelliteDataRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportSatelliteDataRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportSatelliteDataRecord> createDecoder(SchemaStore resolver) {
    // The resolver lets this decoder accept messages written with other schema versions, looked up
    // by fingerprint, and resolve them to SCHEMA$.
    return new BinaryMessageDecoder<ReportSatelliteDataRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ReportSatelliteDataRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    // The output carries a single-object header with the schema fingerprint, so it is readable
    // only by a BinaryMessageDecoder and not by a raw DatumReader.
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ReportSatelliteDataRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ReportSatelliteDataRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ReportSatelliteDataRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // Bytes written with a different schema fail unless that schema is known to the decoder; use
    // createDecoder with a SchemaStore for such input.
    return DECODER.decode(b);
  }

  @Deprecated public java.lang.Integer PRN;
  @Deprecated public java.lang.Boolean STATUS;
  @Deprecated public java.lang.Double SNR;
  @Deprecated public java.lang.Double AZIMUTH;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportSatelliteDataRecord() {}

  /**
   * All-args constructor.
   * @param PRN The new value for PRN
   * @param STATUS The new value for STATUS
   * @param SNR The new value for SNR
   * @param AZIMUTH The new value for AZIMUTH
   */
  public ReportSatelliteDataRecord(java.lang.Integer PRN, java.lang.Boolean STATUS, java.lang.Double SNR, java.lang.Double AZIMUTH) {
    this.PRN = PRN;
    this.STATUS = STATUS;
    this.SNR = SNR;
    this.AZIMUTH = AZIMUTH;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call. 
  public java.lang.Object get(int field$) {
    switch (field$) {
    case 0: return PRN;
    case 1: return STATUS;
    case 2: return SNR;
    case 3: return AZIMUTH;
    // Indexes outside 0 to 3 mean the caller and schema disagree on field count.
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }
  // Used by DatumReader.  Applications should not call. 
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    switch (field$) {
    // The cast fails with ClassCastException if the reader supplies a type that does not match the
    // schema field at this index.
    case 0: PRN = (java.lang.Integer)value$; break;
    case 1: STATUS = (java.lang.Boolean)value$; break;
    case 2: SNR = (java.lang.Double)value$; break;
    case 3: AZIMUTH = (java.lang.Double)value$; break;
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'PRN' field.
   * @return The value of the 'PRN' field.
   */
  public java.lang.Integer getPRN() {
    return PRN;
  }


  /**
   * Sets the value of the 'PRN' field.
   * @param value the value to set.
   */
  public void setPRN(java.lang.Integer value) {
    this.PRN = value;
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
   * Gets the value of the 'SNR' field.
   * @return The value of the 'SNR' field.
   */
  public java.lang.Double getSNR() {
    return SNR;
  }


  /**
   * Sets the value of the 'SNR' field.
   * @param value the value to set.
   */
  public void setSNR(java.lang.Double value) {
    this.SNR = value;
  }

  /**
   * Gets the value of the 'AZIMUTH' field.
   * @return The value of the 'AZIMUTH' field.
   */
  public java.lang.Double getAZIMUTH() {
    return AZIMUTH;
  }


  /**
   * Sets the value of the 'AZIMUTH' field.
   * @param value the value to set.
   */
  public void setAZIMUTH(java.lang.Double value) {
    this.AZIMUTH = value;
  }

  /**
   * Creates a new ReportSatelliteDataRecord RecordBuilder.
   * @return A new ReportSatelliteDataRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportSatelliteDataRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportSatelliteDataRecord.Builder();
  }

  /**
   * Creates a new ReportSatelliteDataRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportSatelliteDataRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportSatelliteDataRecord.Builder newBuilder(io.moj.m4m.avro.ReportSatelliteDataRecord.Builder other) {
    return new io.moj.m4m.avro.ReportSatelliteDataRecord.Builder(other);
  }

  /**
   * Creates a new ReportSatelliteDataRecord RecordBuilder by copying an existing ReportSatelliteDataRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportSatelliteDataRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportSatelliteDataRecord.Builder newBuilder(io.moj.m4m.avro.ReportSatelliteDataRecord other) {
    return new io.moj.m4m.avro.ReportSatelliteDataRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportSatelliteDataRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportSatelliteDataRecord>
    implements org.apache.avro.data.RecordBuilder<ReportSatelliteDataRecord> {

    private java.lang.Integer PRN;
    private java.lang.Boolean STATUS;
    private java.lang.Double SNR;
    private java.lang.Double AZIMUTH;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportSatelliteDataRecord.Builder other) {
      // super(other) copies the other builder's set flags before the per-field copies below.
      super(other);
      // Only values valid for the field schema are copied and flagged as set; an invalid value
      // leaves the field unset so build() falls back to the default. Null is valid for every field
      // here because each is a nullable union.
      if (isValidValue(fields()[0], other.PRN)) {
        this.PRN = data().deepCopy(fields()[0].schema(), other.PRN);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.STATUS)) {
        this.STATUS = data().deepCopy(fields()[1].schema(), other.STATUS);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.SNR)) {
        this.SNR = data().deepCopy(fields()[2].schema(), other.SNR);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.AZIMUTH)) {
        this.AZIMUTH = data().deepCopy(fields()[3].schema(), other.AZIMUTH);
        fieldSetFlags()[3] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportSatelliteDataRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportSatelliteDataRecord other) {
            // Starts from a fresh builder rather than copying flags, so only fields that pass
            // isValidValue count as set.
            super(SCHEMA$);
      if (isValidValue(fields()[0], other.PRN)) {
        this.PRN = data().deepCopy(fields()[0].schema(), other.PRN);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.STATUS)) {
        this.STATUS = data().deepCopy(fields()[1].schema(), other.STATUS);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.SNR)) {
        this.SNR = data().deepCopy(fields()[2].schema(), other.SNR);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.AZIMUTH)) {
        this.AZIMUTH = data().deepCopy(fields()[3].schema(), other.AZIMUTH);
        fieldSetFlags()[3] = true;
      }
    }

    /**
      * Gets the value of the 'PRN' field.
      * @return The value.
      */
    public java.lang.Integer getPRN() {
      return PRN;
    }


    /**
      * Sets the value of the 'PRN' field.
      * @param value The value of 'PRN'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSatelliteDataRecord.Builder setPRN(java.lang.Integer value) {
      // Checks the value against the field schema before storing; null passes because the field
      // type includes null.
      validate(fields()[0], value);
      this.PRN = value;
      fieldSetFlags()[0] = true;
      return this;
    }

    /**
      * Checks whether the 'PRN' field has been set.
      * @return True if the 'PRN' field has been set, false otherwise.
      */
    public boolean hasPRN() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'PRN' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSatelliteDataRecord.Builder clearPRN() {
      // Clearing resets the set flag as well, so build() uses the schema default instead of the
      // cleared null value.
      PRN = null;
      fieldSetFlags()[0] = false;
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
    public io.moj.m4m.avro.ReportSatelliteDataRecord.Builder setSTATUS(java.lang.Boolean value) {
      validate(fields()[1], value);
      this.STATUS = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /**
      * Checks whether the 'STATUS' field has been set.
      * @return True if the 'STATUS' field has been set, false otherwise.
      */
    public boolean hasSTATUS() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'STATUS' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSatelliteDataRecord.Builder clearSTATUS() {
      STATUS = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'SNR' field.
      * @return The value.
      */
    public java.lang.Double getSNR() {
      return SNR;
    }


    /**
      * Sets the value of the 'SNR' field.
      * @param value The value of 'SNR'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSatelliteDataRecord.Builder setSNR(java.lang.Double value) {
      validate(fields()[2], value);
      this.SNR = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'SNR' field has been set.
      * @return True if the 'SNR' field has been set, false otherwise.
      */
    public boolean hasSNR() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'SNR' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSatelliteDataRecord.Builder clearSNR() {
      SNR = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'AZIMUTH' field.
      * @return The value.
      */
    public java.lang.Double getAZIMUTH() {
      return AZIMUTH;
    }


    /**
      * Sets the value of the 'AZIMUTH' field.
      * @param value The value of 'AZIMUTH'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSatelliteDataRecord.Builder setAZIMUTH(java.lang.Double value) {
      validate(fields()[3], value);
      this.AZIMUTH = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'AZIMUTH' field has been set.
      * @return True if the 'AZIMUTH' field has been set, false otherwise.
      */
    public boolean hasAZIMUTH() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'AZIMUTH' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportSatelliteDataRecord.Builder clearAZIMUTH() {
      AZIMUTH = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReportSatelliteDataRecord build() {
      try {
        ReportSatelliteDataRecord record = new ReportSatelliteDataRecord();
        // An unset field takes the schema default, which is null for every field here, so build()
        // never fails for a missing value.
        record.PRN = fieldSetFlags()[0] ? this.PRN : (java.lang.Integer) defaultValue(fields()[0]);
        record.STATUS = fieldSetFlags()[1] ? this.STATUS : (java.lang.Boolean) defaultValue(fields()[1]);
        record.SNR = fieldSetFlags()[2] ? this.SNR : (java.lang.Double) defaultValue(fields()[2]);
        record.AZIMUTH = fieldSetFlags()[3] ? this.AZIMUTH : (java.lang.Double) defaultValue(fields()[3]);
        return record;
      } catch (Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  /**
   * Writer and reader are built from the same MODEL$ and SCHEMA$ as the message encoder, so the
   * Externalizable path and the ByteBuffer path write identical field bytes.
   */
  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumWriter<ReportSatelliteDataRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<ReportSatelliteDataRecord>)MODEL$.createDatumWriter(SCHEMA$);

  /**
   * Writes only Avro binary fields with no schema header or fingerprint; readExternal must read
   * with the same schema, since field order is the only framing.
   */
  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  @SuppressWarnings("unchecked")
  private static final org.apache.avro.io.DatumReader<ReportSatelliteDataRecord>
    READER$ = (org.apache.avro.io.DatumReader<ReportSatelliteDataRecord>)MODEL$.createDatumReader(SCHEMA$);

  /**
   * Fills this existing instance in place through put, so fields not present in the stream keep
   * their prior values only if the schema lacks them; all four are always read here.
   */
  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
