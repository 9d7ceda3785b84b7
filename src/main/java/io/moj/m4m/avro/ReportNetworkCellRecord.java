package io.moj.m4m.avro;

import org.apache.avro.message.BinaryMessageDecoder;
import org.apache.avro.message.BinaryMessageEncoder;
import org.apache.avro.message.SchemaStore;
import org.apache.avro.specific.SpecificData;

@org.apache.avro.specific.AvroGenerated
public class ReportNetworkCellRecord extends org.apache.avro.specific.SpecificRecordBase
    implements org.apache.avro.specific.SpecificRecord {
  /**
   * Fixed so that Java serialization of this class stays compatible while the serialVersionUID is
   * unchanged.
   */
  private static final long serialVersionUID = -2586285292632143581L;
  /**
   * The schema text is the single source for field order, types and defaults used by the encoder,
   * decoder, builder and the externalizable reader and writer; every field is a union of null and
   * int or string with a null default, so all seven may be absent.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser()
      .parse(
          "{\"type\":\"record\",\"name\":\"ReportNetworkCellRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"NW_CELL_MCC\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"NW_CELL_MNC\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"NW_CELL_ID\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"NW_CELL_BAND\",\"type\":[\"null\",\"string\"],\"default\":null},{\"name\":\"NW_CELL_LAC\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"NW_CELL_ASU\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"NW_CELL_SIG_STR\",\"type\":[\"null\",\"int\"],\"default\":null}]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }

  /**
   * One shared data model backs the encoder, decoder, reader and writer so they all resolve this
   * record class the same way.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Shared encoder instance; encoding a single record produces a ByteBuffer framed for
   * BinaryMessageDecoder, not raw Avro binary.
   */
  private static final BinaryMessageEncoder<ReportNetworkCellRecord> ENCODER =
      new BinaryMessageEncoder<ReportNetworkCellRecord>(MODEL$, SCHEMA$);

  /**
   * Shared decoder that only knows SCHEMA$; bytes written with a different schema need a decoder
   * from createDecoder with a SchemaStore that can resolve that schema's fingerprint.
   */
  private static final BinaryMessageDecoder<ReportNetworkCellRecord> DECODER =
      new BinaryMessageDecoder<ReportNetworkCellRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportNetworkCellRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportNetworkCellRecord> createDecoder(SchemaStore resolver) {
    // Each call builds a new decoder, so callers that decode often should keep the result rather
    // than call this per message.
    return new BinaryMessageDecoder<ReportNetworkCellRecord>(MODEL$, SCHEMA$, resolver);
  }

  /**
   * Serializes this ReportNetworkCellRecord to a ByteBuffer.
   * @return a buffer holding the serialized data for this instance
   * @throws java.io.IOException if this instance could not be serialized
   */
  public java.nio.ByteBuffer toByteBuffer() throws java.io.IOException {
    return ENCODER.encode(this);
  }

  /**
   * Deserializes a ReportNetworkCellRecord from a ByteBuffer.
   * @param b a byte buffer holding serialized data for an instance of this class
   * @return a ReportNetworkCellRecord instance decoded from the given buffer
   * @throws java.io.IOException if the given bytes could not be deserialized into an instance of this class
   */
  public static ReportNetworkCellRecord fromByteBuffer(
      java.nio.ByteBuffer b) throws java.io.IOException {
    // Throws IOException when the buffer does not hold a message this decoder can read, for
    // example one written under a schema it cannot resolve.
    return DECODER.decode(b);
  }

  /**
   * The public fields are marked deprecated in favour of the getters and setters but stay public
   * because put, get and build write them directly.
   */
  @Deprecated public java.lang.Integer NW_CELL_MCC;
  @Deprecated public java.lang.Integer NW_CELL_MNC;
  @Deprecated public java.lang.CharSequence NW_CELL_ID;
  @Deprecated public java.lang.CharSequence NW_CELL_BAND;
  @Deprecated public java.lang.Integer NW_CELL_LAC;
  @Deprecated public java.lang.Integer NW_CELL_ASU;
  @Deprecated public java.lang.Integer NW_CELL_SIG_STR;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportNetworkCellRecord() {}

  /**
   * All-args constructor.
   * @param NW_CELL_MCC The new value for NW_CELL_MCC
   * @param NW_CELL_MNC The new value for NW_CELL_MNC
   * @param NW_CELL_ID The new value for NW_CELL_ID
   * @param NW_CELL_BAND The new value for NW_CELL_BAND
   * @param NW_CELL_LAC The new value for NW_CELL_LAC
   * @param NW_CELL_ASU The new value for NW_CELL_ASU
   * @param NW_CELL_SIG_STR The new value for NW_CELL_SIG_STR
   */
  public ReportNetworkCellRecord(java.lang.Integer NW_CELL_MCC, java.lang.Integer NW_CELL_MNC, java.lang.CharSequence NW_CELL_ID, java.lang.CharSequence NW_CELL_BAND, java.lang.Integer NW_CELL_LAC, java.lang.Integer NW_CELL_ASU, java.lang.Integer NW_CELL_SIG_STR) {
    this.NW_CELL_MCC = NW_CELL_MCC;
    this.NW_CELL_MNC = NW_CELL_MNC;
    this.NW_CELL_ID = NW_CELL_ID;
    this.NW_CELL_BAND = NW_CELL_BAND;
    this.NW_CELL_LAC = NW_CELL_LAC;
    this.NW_CELL_ASU = NW_CELL_ASU;
    this.NW_CELL_SIG_STR = NW_CELL_SIG_STR;
  }

  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call. 
  public java.lang.Object get(int field$) {
    switch (field$) {
    // Field positions 0 to 6 follow the order of the fields in SCHEMA$; reordering the schema
    // without changing these cases would make the writer emit values under the wrong field.
    case 0: return NW_CELL_MCC;
    case 1: return NW_CELL_MNC;
    case 2: return NW_CELL_ID;
    case 3: return NW_CELL_BAND;
    case 4: return NW_CELL_LAC;
    case 5: return NW_CELL_ASU;
    case 6: return NW_CELL_SIG_STR;
    // Any index outside 0 to 6 is rejected rather than ignored, so a schema with more fields than
    // this class cannot be read silently.
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }
  // Used by DatumReader.  Applications should not call. 
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // Positions must match get and the schema field order; the casts assume the reader hands
    // Integer for the int fields and a CharSequence for the string fields, and anything else fails
    // with ClassCastException.
    switch (field$) {
    case 0: NW_CELL_MCC = (java.lang.Integer)value$; break;
    case 1: NW_CELL_MNC = (java.lang.Integer)value$; break;
    case 2: NW_CELL_ID = (java.lang.CharSequence)value$; break;
    case 3: NW_CELL_BAND = (java.lang.CharSequence)value$; break;
    case 4: NW_CELL_LAC = (java.lang.Integer)value$; break;
    case 5: NW_CELL_ASU = (java.lang.Integer)value$; break;
    case 6: NW_CELL_SIG_STR = (java.lang.Integer)value$; break;
    // Any index outside 0 to 6 is rejected, just as in get.
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'NW_CELL_MCC' field.
   * @return The value of the 'NW_CELL_MCC' field.
   */
  public java.lang.Integer getNWCELLMCC() {
    return NW_CELL_MCC;
  }

  /**
   * Sets the value of the 'NW_CELL_MCC' field.
   * @param value the value to set.
   */
  public void setNWCELLMCC(java.lang.Integer value) {
    this.NW_CELL_MCC = value;
  }

  /**
   * Gets the value of the 'NW_CELL_MNC' field.
   * @return The value of the 'NW_CELL_MNC' field.
   */
  public java.lang.Integer getNWCELLMNC() {
    return NW_CELL_MNC;
  }

  /**
   * Sets the value of the 'NW_CELL_MNC' field.
   * @param value the value to set.
   */
  public void setNWCELLMNC(java.lang.Integer value) {
    this.NW_CELL_MNC = value;
  }

  /**
   * Gets the value of the 'NW_CELL_ID' field.
   * @return The value of the 'NW_CELL_ID' field.
   */
  public java.lang.CharSequence getNWCELLID() {
    return NW_CELL_ID;
  }

  /**
   * Sets the value of the 'NW_CELL_ID' field.
   * @param value the value to set.
   */
  public void setNWCELLID(java.lang.CharSequence value) {
    this.NW_CELL_ID = value;
  }

  /**
   * Gets the value of the 'NW_CELL_BAND' field.
   * @return The value of the 'NW_CELL_BAND' field.
   */
  public java.lang.CharSequence getNWCELLBAND() {
    return NW_CELL_BAND;
  }

  /**
   * Sets the value of the 'NW_CELL_BAND' field.
   * @param value the value to set.
   */
  public void setNWCELLBAND(java.lang.CharSequence value) {
    this.NW_CELL_BAND = value;
  }

  /**
   * Gets the value of the 'NW_CELL_LAC' field.
   * @return The value of the 'NW_CELL_LAC' field.
   */
  public java.lang.Integer getNWCELLLAC() {
    return NW_CELL_LAC;
  }

  /**
   * Sets the value of the 'NW_CELL_LAC' field.
   * @param value the value to set.
   */
  public void setNWCELLLAC(java.lang.Integer value) {
    this.NW_CELL_LAC = value;
  }

  /**
   * Gets the value of the 'NW_CELL_ASU' field.
   * @return The value of the 'NW_CELL_ASU' field.
   */
  public java.lang.Integer getNWCELLASU() {
    return NW_CELL_ASU;
  }

  /**
   * Sets the value of the 'NW_CELL_ASU' field.
   * @param value the value to set.
   */
  public void setNWCELLASU(java.lang.Integer value) {
    this.NW_CELL_ASU = value;
  }

  /**
   * Gets the value of the 'NW_CELL_SIG_STR' field.
   * @return The value of the 'NW_CELL_SIG_STR' field.
   */
  public java.lang.Integer getNWCELLSIGSTR() {
    return NW_CELL_SIG_STR;
  }

  /**
   * Sets the value of the 'NW_CELL_SIG_STR' field.
   * @param value the value to set.
   */
  public void setNWCELLSIGSTR(java.lang.Integer value) {
    this.NW_CELL_SIG_STR = value;
  }

  /**
   * Creates a new ReportNetworkCellRecord RecordBuilder.
   * @return A new ReportNetworkCellRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportNetworkCellRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportNetworkCellRecord.Builder();
  }

  /**
   * Creates a new ReportNetworkCellRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportNetworkCellRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportNetworkCellRecord.Builder newBuilder(io.moj.m4m.avro.ReportNetworkCellRecord.Builder other) {
    return new io.moj.m4m.avro.ReportNetworkCellRecord.Builder(other);
  }

  /**
   * Creates a new ReportNetworkCellRecord RecordBuilder by copying an existing ReportNetworkCellRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportNetworkCellRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportNetworkCellRecord.Builder newBuilder(io.moj.m4m.avro.ReportNetworkCellRecord other) {
    return new io.moj.m4m.avro.ReportNetworkCellRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportNetworkCellRecord instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<ReportNetworkCellRecord>
    implements org.apache.avro.data.RecordBuilder<ReportNetworkCellRecord> {

    private java.lang.Integer NW_CELL_MCC;
    private java.lang.Integer NW_CELL_MNC;
    private java.lang.CharSequence NW_CELL_ID;
    private java.lang.CharSequence NW_CELL_BAND;
    private java.lang.Integer NW_CELL_LAC;
    private java.lang.Integer NW_CELL_ASU;
    private java.lang.Integer NW_CELL_SIG_STR;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportNetworkCellRecord.Builder other) {
      super(other);
      // Copying from another builder keeps its set flags: a field is flagged here only when the
      // source value passes the schema check, so an unset null field in the source also reads as
      // unset in the copy.
      if (isValidValue(fields()[0], other.NW_CELL_MCC)) {
        // The value is deep-copied through the schema, so a mutable CharSequence in the source
        // builder is not shared with this one; for the Integer fields the copy yields the same
        // number.
        this.NW_CELL_MCC = data().deepCopy(fields()[0].schema(), other.NW_CELL_MCC);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.NW_CELL_MNC)) {
        this.NW_CELL_MNC = data().deepCopy(fields()[1].schema(), other.NW_CELL_MNC);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.NW_CELL_ID)) {
        this.NW_CELL_ID = data().deepCopy(fields()[2].schema(), other.NW_CELL_ID);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.NW_CELL_BAND)) {
        this.NW_CELL_BAND = data().deepCopy(fields()[3].schema(), other.NW_CELL_BAND);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.NW_CELL_LAC)) {
        this.NW_CELL_LAC = data().deepCopy(fields()[4].schema(), other.NW_CELL_LAC);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.NW_CELL_ASU)) {
        this.NW_CELL_ASU = data().deepCopy(fields()[5].schema(), other.NW_CELL_ASU);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.NW_CELL_SIG_STR)) {
        this.NW_CELL_SIG_STR = data().deepCopy(fields()[6].schema(), other.NW_CELL_SIG_STR);
        fieldSetFlags()[6] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportNetworkCellRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportNetworkCellRecord other) {
      super(SCHEMA$);
      // Copying from a record flags every field whose value is valid for its schema; since each
      // field is a union with null, a null value also counts as valid and ends up flagged as set.
      if (isValidValue(fields()[0], other.NW_CELL_MCC)) {
        this.NW_CELL_MCC = data().deepCopy(fields()[0].schema(), other.NW_CELL_MCC);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.NW_CELL_MNC)) {
        this.NW_CELL_MNC = data().deepCopy(fields()[1].schema(), other.NW_CELL_MNC);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.NW_CELL_ID)) {
        this.NW_CELL_ID = data().deepCopy(fields()[2].schema(), other.NW_CELL_ID);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.NW_CELL_BAND)) {
        this.NW_CELL_BAND = data().deepCopy(fields()[3].schema(), other.NW_CELL_BAND);
        fieldSetFlags()[3] = true;
      }
      if (isValidValue(fields()[4], other.NW_CELL_LAC)) {
        this.NW_CELL_LAC = data().deepCopy(fields()[4].schema(), other.NW_CELL_LAC);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.NW_CELL_ASU)) {
        this.NW_CELL_ASU = data().deepCopy(fields()[5].schema(), other.NW_CELL_ASU);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.NW_CELL_SIG_STR)) {
        this.NW_CELL_SIG_STR = data().deepCopy(fields()[6].schema(), other.NW_CELL_SIG_STR);
        fieldSetFlags()[6] = true;
      }
    }

    /**
      * Gets the value of the 'NW_CELL_MCC' field.
      * @return The value.
      */
    public java.lang.Integer getNWCELLMCC() {
      return NW_CELL_MCC;
    }

    /**
      * Sets the value of the 'NW_CELL_MCC' field.
      * @param value The value of 'NW_CELL_MCC'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder setNWCELLMCC(java.lang.Integer value) {
      // The value is checked against the field schema before it is stored, so a rejected value
      // leaves both the field and its set flag unchanged.
      validate(fields()[0], value);
      this.NW_CELL_MCC = value;
      fieldSetFlags()[0] = true;
      return this;
    }

    /**
      * Checks whether the 'NW_CELL_MCC' field has been set.
      * @return True if the 'NW_CELL_MCC' field has been set, false otherwise.
      */
    public boolean hasNWCELLMCC() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'NW_CELL_MCC' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder clearNWCELLMCC() {
      // Clearing resets the flag as well as the value, so build falls back to the schema default
      // instead of keeping an explicit null.
      NW_CELL_MCC = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'NW_CELL_MNC' field.
      * @return The value.
      */
    public java.lang.Integer getNWCELLMNC() {
      return NW_CELL_MNC;
    }

    /**
      * Sets the value of the 'NW_CELL_MNC' field.
      * @param value The value of 'NW_CELL_MNC'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder setNWCELLMNC(java.lang.Integer value) {
      validate(fields()[1], value);
      this.NW_CELL_MNC = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /**
      * Checks whether the 'NW_CELL_MNC' field has been set.
      * @return True if the 'NW_CELL_MNC' field has been set, false otherwise.
      */
    public boolean hasNWCELLMNC() {
      return fieldSetFlags()[1];
    }


    /**
      * Clears the value of the 'NW_CELL_MNC' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder clearNWCELLMNC() {
      NW_CELL_MNC = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'NW_CELL_ID' field.
      * @return The value.
      */
    public java.lang.CharSequence getNWCELLID() {
      return NW_CELL_ID;
    }

    /**
      * Sets the value of the 'NW_CELL_ID' field.
      * @param value The value of 'NW_CELL_ID'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder setNWCELLID(java.lang.CharSequence value) {
      validate(fields()[2], value);
      this.NW_CELL_ID = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'NW_CELL_ID' field has been set.
      * @return True if the 'NW_CELL_ID' field has been set, false otherwise.
      */
    public boolean hasNWCELLID() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'NW_CELL_ID' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder clearNWCELLID() {
      NW_CELL_ID = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /**
      * Gets the value of the 'NW_CELL_BAND' field.
      * @return The value.
      */
    public java.lang.CharSequence getNWCELLBAND() {
      return NW_CELL_BAND;
    }

    /**
      * Sets the value of the 'NW_CELL_BAND' field.
      * @param value The value of 'NW_CELL_BAND'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder setNWCELLBAND(java.lang.CharSequence value) {
      validate(fields()[3], value);
      this.NW_CELL_BAND = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /**
      * Checks whether the 'NW_CELL_BAND' field has been set.
      * @return True if the 'NW_CELL_BAND' field has been set, false otherwise.
      */
    public boolean hasNWCELLBAND() {
      return fieldSetFlags()[3];
    }


    /**
      * Clears the value of the 'NW_CELL_BAND' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder clearNWCELLBAND() {
      NW_CELL_BAND = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /**
      * Gets the value of the 'NW_CELL_LAC' field.
      * @return The value.
      */
    public java.lang.Integer getNWCELLLAC() {
      return NW_CELL_LAC;
    }

    /**
      * Sets the value of the 'NW_CELL_LAC' field.
      * @param value The value of 'NW_CELL_LAC'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder setNWCELLLAC(java.lang.Integer value) {
      validate(fields()[4], value);
      this.NW_CELL_LAC = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /**
      * Checks whether the 'NW_CELL_LAC' field has been set.
      * @return True if the 'NW_CELL_LAC' field has been set, false otherwise.
      */
    public boolean hasNWCELLLAC() {
      return fieldSetFlags()[4];
    }


    /**
      * Clears the value of the 'NW_CELL_LAC' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder clearNWCELLLAC() {
      NW_CELL_LAC = null;
      fieldSetFlags()[4] = false;
      return this;
    }

    /**
      * Gets the value of the 'NW_CELL_ASU' field.
      * @return The value.
      */
    public java.lang.Integer getNWCELLASU() {
      return NW_CELL_ASU;
    }

    /**
      * Sets the value of the 'NW_CELL_ASU' field.
      * @param value The value of 'NW_CELL_ASU'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder setNWCELLASU(java.lang.Integer value) {
      validate(fields()[5], value);
      this.NW_CELL_ASU = value;
      fieldSetFlags()[5] = true;
      return this;
    }

    /**
      * Checks whether the 'NW_CELL_ASU' field has been set.
      * @return True if the 'NW_CELL_ASU' field has been set, false otherwise.
      */
    public boolean hasNWCELLASU() {
      return fieldSetFlags()[5];
    }


    /**
      * Clears the value of the 'NW_CELL_ASU' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder clearNWCELLASU() {
      NW_CELL_ASU = null;
      fieldSetFlags()[5] = false;
      return this;
    }

    /**
      * Gets the value of the 'NW_CELL_SIG_STR' field.
      * @return The value.
      */
    public java.lang.Integer getNWCELLSIGSTR() {
      return NW_CELL_SIG_STR;
    }

    /**
      * Sets the value of the 'NW_CELL_SIG_STR' field.
      * @param value The value of 'NW_CELL_SIG_STR'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder setNWCELLSIGSTR(java.lang.Integer value) {
      validate(fields()[6], value);
      this.NW_CELL_SIG_STR = value;
      fieldSetFlags()[6] = true;
      return this;
    }

    /**
      * Checks whether the 'NW_CELL_SIG_STR' field has been set.
      * @return True if the 'NW_CELL_SIG_STR' field has been set, false otherwise.
      */
    public boolean hasNWCELLSIGSTR() {
      return fieldSetFlags()[6];
    }


    /**
      * Clears the value of the 'NW_CELL_SIG_STR' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportNetworkCellRecord.Builder clearNWCELLSIGSTR() {
      NW_CELL_SIG_STR = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReportNetworkCellRecord build() {
      try {
        ReportNetworkCellRecord record = new ReportNetworkCellRecord();
        // A field never set on this builder takes the schema default, which is null for every
        // field here; a field explicitly set to null stays null because the set flag, not the
        // value, decides.
        record.NW_CELL_MCC = fieldSetFlags()[0] ? this.NW_CELL_MCC : (java.lang.Integer) defaultValue(fields()[0]);
        record.NW_CELL_MNC = fieldSetFlags()[1] ? this.NW_CELL_MNC : (java.lang.Integer) defaultValue(fields()[1]);
        record.NW_CELL_ID = fieldSetFlags()[2] ? this.NW_CELL_ID : (java.lang.CharSequence) defaultValue(fields()[2]);
        record.NW_CELL_BAND = fieldSetFlags()[3] ? this.NW_CELL_BAND : (java.lang.CharSequence) defaultValue(fields()[3]);
        record.NW_CELL_LAC = fieldSetFlags()[4] ? this.NW_CELL_LAC : (java.lang.Integer) defaultValue(fields()[4]);
        record.NW_CELL_ASU = fieldSetFlags()[5] ? this.NW_CELL_ASU : (java.lang.Integer) defaultValue(fields()[5]);
        record.NW_CELL_SIG_STR = fieldSetFlags()[6] ? this.NW_CELL_SIG_STR : (java.lang.Integer) defaultValue(fields()[6]);
        return record;
      } catch (Exception e) {
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }

  /**
   * Writer and reader are created once from the shared model and schema and reused for every
   * writeExternal and readExternal call.
   */
  private static final org.apache.avro.io.DatumWriter<ReportNetworkCellRecord>
    WRITER$ = (org.apache.avro.io.DatumWriter<ReportNetworkCellRecord>)MODEL$.createDatumWriter(SCHEMA$);

  @Override public void writeExternal(java.io.ObjectOutput out)
    throws java.io.IOException {
    // Java serialization writes the record in Avro binary form against SCHEMA$, so readExternal
    // must read with the same schema for the fields to line up.
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  private static final org.apache.avro.io.DatumReader<ReportNetworkCellRecord>
    READER$ = (org.apache.avro.io.DatumReader<ReportNetworkCellRecord>)MODEL$.createDatumReader(SCHEMA$);

  @Override public void readExternal(java.io.ObjectInput in)
    throws java.io.IOException {
    // Fills this existing instance in place, which is why the public no-arg constructor must stay.
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
