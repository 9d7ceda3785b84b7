package io.moj.m4m.avro;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.ByteBuffer;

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
 * Avro specific record with three fields: COMMAND_ID (required string), STATUS (nullable int) and
 * ERROR (nullable string). Field positions 0, 1 and 2 follow the order in SCHEMA$ and are shared
 * by get, put, the builder flags and the schema, so reordering fields in one place only breaks
 * encoding and decoding.
 */
@AvroGenerated
public class ReportCommandExecutionResponseStatusRecord extends SpecificRecordBase implements SpecificRecord {
  /**
   * Ties Java serialization through writeExternal/readExternal to this class shape; changing the
   * fields without changing this can let old serialized forms be read against a different layout.
   */
  private static final long serialVersionUID = -1074433671505587168L;


  /**
   * The positional index of each field in get and put comes from this field list. COMMAND_ID has
   * no default, so a builder that never sets it cannot fill it from the schema. STATUS and ERROR
   * are unions with "null" first, which is what allows their default of null.
   */
  public static final Schema SCHEMA$ = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportCommandExecutionResponseStatusRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"COMMAND_ID\",\"type\":\"string\"},{\"name\":\"STATUS\",\"type\":[\"null\",\"int\"],\"default\":null},{\"name\":\"ERROR\",\"type\":[\"null\",\"string\"],\"default\":null}]}");
  public static Schema getClassSchema() { return SCHEMA$; }

  /**
   * One shared SpecificData instance backs the encoder, decoder, writer and reader below, so all
   * of them resolve this class the same way.
   */
  private static SpecificData MODEL$ = new SpecificData();

  /**
   * Single-object encoder shared by every instance; toByteBuffer goes through it, so the output
   * carries the single-object header that fromByteBuffer expects.
   */
  private static final BinaryMessageEncoder<ReportCommandExecutionResponseStatusRecord> ENCODER =
      new BinaryMessageEncoder<ReportCommandExecutionResponseStatusRecord>(MODEL$, SCHEMA$);

  /**
   * Decoder for the single-object format; with no SchemaStore it can resolve only buffers written
   * with this exact schema.
   */
  private static final BinaryMessageDecoder<ReportCommandExecutionResponseStatusRecord> DECODER =
      new BinaryMessageDecoder<ReportCommandExecutionResponseStatusRecord>(MODEL$, SCHEMA$);

  /**
   * Return the BinaryMessageDecoder instance used by this class.
   * @return the message decoder used by this class
   */
  public static BinaryMessageDecoder<ReportCommandExecutionResponseStatusRecord> getDecoder() {
    return DECODER;
  }

  /**
   * Create a new BinaryMessageDecoder instance for this class that uses the specified {@link SchemaStore}.
   * @param resolver a {@link SchemaStore} used to find schemas by fingerprint
   * @return a BinaryMessageDecoder instance for this class backed by the given SchemaStore
   */
  public static BinaryMessageDecoder<ReportCommandExecutionResponseStatusRecord> createDecoder(SchemaStore resolver) {
    // Each call builds a new decoder. Use this when buffers may have been written with an older or
    // newer schema that the given store can find by fingerprint.
    return new BinaryMessageDecoder<ReportCommandExecutionResponseStatusRecord>(MODEL$, SCHEMA$, resolver);
  }

  /** Serializes this ReportCommandExecutionResponseStatusRecord to a ByteBuffer. */
  public ByteBuffer toByteBuffer() throws IOException {
    return ENCODER.encode(this);
  }

  /** Deserializes a ReportCommandExecutionResponseStatusRecord from a ByteBuffer. */
  public static ReportCommandExecutionResponseStatusRecord fromByteBuffer(
      ByteBuffer b) throws IOException {
    // Expects the single-object form written by toByteBuffer, not a raw binary datum.
    return DECODER.decode(b);
  }

  /**
   * Public fields are kept for the datum reader and writer, which reach them through get and put.
   * Application code is meant to use the accessors or the builder.
   */
  @Deprecated public CharSequence COMMAND_ID;
  @Deprecated public Integer STATUS;
  @Deprecated public CharSequence ERROR;

  /**
   * Default constructor.  Note that this does not initialize fields
   * to their default values from the schema.  If that is desired then
   * one should use <code>newBuilder()</code>.
   */
  public ReportCommandExecutionResponseStatusRecord() {}

  /**
   * All-args constructor.
   * @param COMMAND_ID The value of 'COMMAND_ID'.
   * @param STATUS The value of 'STATUS'.
   * @param ERROR The value of 'ERROR'.
   */
  public ReportCommandExecutionResponseStatusRecord(CharSequence COMMAND_ID, Integer STATUS, CharSequence ERROR) {
    // Plain reference assignment with no schema check, so a null COMMAND_ID is only caught when
    // the record is written.
    this.COMMAND_ID = COMMAND_ID;
    this.STATUS = STATUS;
    this.ERROR = ERROR;
  }

  public Schema getSchema() { return SCHEMA$; }
  // Used by DatumWriter.  Applications should not call.
  public Object get(int field$) {
    // The cases must match field order in SCHEMA$: 0 COMMAND_ID, 1 STATUS, 2 ERROR. Any other
    // index is rejected.
    switch (field$) {
    case 0: return COMMAND_ID;
    case 1: return STATUS;
    case 2: return ERROR;
    default: throw new AvroRuntimeException("Bad index");
    }
  }

  // Used by DatumReader.  Applications should not call.
  @SuppressWarnings(value="unchecked")
  public void put(int field$, Object value$) {
    // The casts trust the reader to supply the type declared for each position. A value of the
    // wrong type fails here with ClassCastException.
    switch (field$) {
    case 0: COMMAND_ID = (CharSequence)value$; break;
    case 1: STATUS = (Integer)value$; break;
    case 2: ERROR = (CharSequence)value$; break;
    default: throw new AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'COMMAND_ID' field.
   * @return The value of the 'COMMAND_ID' field.
   */
  public CharSequence getCOMMANDID() {
    return COMMAND_ID;
  }


  /**
   * Sets the value of the 'COMMAND_ID' field.
   * @param value the value to set.
   */
  public void setCOMMANDID(CharSequence value) {
    // No validation happens in this setter, unlike Builder.setCOMMANDID, so null is accepted here
    // and rejected only on write.
    this.COMMAND_ID = value;
  }

  /**
   * Gets the value of the 'STATUS' field.
   * @return The value of the 'STATUS' field.
   */
  public Integer getSTATUS() {
    return STATUS;
  }


  /**
   * Sets the value of the 'STATUS' field.
   * @param value the value to set.
   */
  public void setSTATUS(Integer value) {
    this.STATUS = value;
  }

  /**
   * Gets the value of the 'ERROR' field.
   * @return The value of the 'ERROR' field.
   */
  public CharSequence getERROR() {
    return ERROR;
  }


  /**
   * Sets the value of the 'ERROR' field.
   * @param value the value to set.
   */
  public void setERROR(CharSequence value) {
    this.ERROR = value;
  }

  /**
   * Creates a new ReportCommandExecutionResponseStatusRecord RecordBuilder.
   * @return A new ReportCommandExecutionResponseStatusRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder newBuilder() {
    return new io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder();
  }

  /**
   * Creates a new ReportCommandExecutionResponseStatusRecord RecordBuilder by copying an existing Builder.
   * @param other The existing builder to copy.
   * @return A new ReportCommandExecutionResponseStatusRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder newBuilder(io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder other) {
    return new io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder(other);
  }

  /**
   * Creates a new ReportCommandExecutionResponseStatusRecord RecordBuilder by copying an existing ReportCommandExecutionResponseStatusRecord instance.
   * @param other The existing instance to copy.
   * @return A new ReportCommandExecutionResponseStatusRecord RecordBuilder
   */
  public static io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder newBuilder(io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord other) {
    return new io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder(other);
  }

  /**
   * RecordBuilder for ReportCommandExecutionResponseStatusRecord instances.
   */
  public static class Builder extends SpecificRecordBuilderBase<ReportCommandExecutionResponseStatusRecord>
    implements RecordBuilder<ReportCommandExecutionResponseStatusRecord> {

    private CharSequence COMMAND_ID;
    private Integer STATUS;
    private CharSequence ERROR;

    /** Creates a new Builder */
    private Builder() {
      super(SCHEMA$);
    }

    /**
     * Creates a Builder by copying an existing Builder.
     * @param other The existing Builder to copy.
     */
    private Builder(io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder other) {
      super(other);
      // A field is copied and marked set only when the source value fits the schema. A null
      // COMMAND_ID is therefore skipped, and build then has no default to fall back on.
      if (isValidValue(fields()[0], other.COMMAND_ID)) {
        // The deep copy keeps the new builder from sharing mutable values, such as a Utf8, with
        // the source.
        this.COMMAND_ID = data().deepCopy(fields()[0].schema(), other.COMMAND_ID);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.STATUS)) {
        this.STATUS = data().deepCopy(fields()[1].schema(), other.STATUS);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.ERROR)) {
        this.ERROR = data().deepCopy(fields()[2].schema(), other.ERROR);
        fieldSetFlags()[2] = true;
      }
    }

    /**
     * Creates a Builder by copying an existing ReportCommandExecutionResponseStatusRecord instance
     * @param other The existing instance to copy.
     */
    private Builder(io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord other) {
      // This starts from the schema, not from a builder, so the set flags come only from the
      // checks below. A null STATUS or ERROR in the source is valid for its union and still counts
      // as set.
      super(SCHEMA$);
      if (isValidValue(fields()[0], other.COMMAND_ID)) {
        this.COMMAND_ID = data().deepCopy(fields()[0].schema(), other.COMMAND_ID);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.STATUS)) {
        this.STATUS = data().deepCopy(fields()[1].schema(), other.STATUS);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.ERROR)) {
        this.ERROR = data().deepCopy(fields()[2].schema(), other.ERROR);
        fieldSetFlags()[2] = true;
      }
    }

    /**
      * Gets the value of the 'COMMAND_ID' field.
      * @return The value.
      */
    public CharSequence getCOMMANDID() {
      return COMMAND_ID;
    }


    /**
      * Sets the value of the 'COMMAND_ID' field.
      * @param value The value of 'COMMAND_ID'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder setCOMMANDID(CharSequence value) {
      // Rejects a value the schema does not accept, such as null for COMMAND_ID, before it is
      // stored.
      validate(fields()[0], value);
      this.COMMAND_ID = value;
      fieldSetFlags()[0] = true;
      return this;
    }

    /**
      * Checks whether the 'COMMAND_ID' field has been set.
      * @return True if the 'COMMAND_ID' field has been set, false otherwise.
      */
    public boolean hasCOMMANDID() {
      return fieldSetFlags()[0];
    }


    /**
      * Clears the value of the 'COMMAND_ID' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder clearCOMMANDID() {
      // Clearing resets the flag as well, so build goes back to the schema default for this field.
      COMMAND_ID = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /**
      * Gets the value of the 'STATUS' field.
      * @return The value.
      */
    public Integer getSTATUS() {
      return STATUS;
    }


    /**
      * Sets the value of the 'STATUS' field.
      * @param value The value of 'STATUS'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder setSTATUS(Integer value) {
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
    public io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder clearSTATUS() {
      STATUS = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /**
      * Gets the value of the 'ERROR' field.
      * @return The value.
      */
    public CharSequence getERROR() {
      return ERROR;
    }


    /**
      * Sets the value of the 'ERROR' field.
      * @param value The value of 'ERROR'.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder setERROR(CharSequence value) {
      validate(fields()[2], value);
      this.ERROR = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /**
      * Checks whether the 'ERROR' field has been set.
      * @return True if the 'ERROR' field has been set, false otherwise.
      */
    public boolean hasERROR() {
      return fieldSetFlags()[2];
    }


    /**
      * Clears the value of the 'ERROR' field.
      * @return This builder.
      */
    public io.moj.m4m.avro.ReportCommandExecutionResponseStatusRecord.Builder clearERROR() {
      ERROR = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ReportCommandExecutionResponseStatusRecord build() {
      try {
        ReportCommandExecutionResponseStatusRecord record = new ReportCommandExecutionResponseStatusRecord();
        // An unset field takes its schema default. COMMAND_ID has none, so building without
        // setting it ends in the AvroRuntimeException below. Unset STATUS and ERROR become null.
        record.COMMAND_ID = fieldSetFlags()[0] ? this.COMMAND_ID : (CharSequence) defaultValue(fields()[0]);
        record.STATUS = fieldSetFlags()[1] ? this.STATUS : (Integer) defaultValue(fields()[1]);
        record.ERROR = fieldSetFlags()[2] ? this.ERROR : (CharSequence) defaultValue(fields()[2]);
        return record;
      } catch (Exception e) {
        // Any failure while resolving a default surfaces as an unchecked AvroRuntimeException.
        throw new AvroRuntimeException(e);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static final DatumWriter<ReportCommandExecutionResponseStatusRecord>
    WRITER$ = (DatumWriter<ReportCommandExecutionResponseStatusRecord>)MODEL$.createDatumWriter(SCHEMA$);

  /**
   * Java externalization writes the Avro binary of the fields rather than Java's own field layout,
   * so readExternal must use the same schema.
   */
  @Override public void writeExternal(ObjectOutput out)
    throws IOException {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }

  @SuppressWarnings("unchecked")
  private static final DatumReader<ReportCommandExecutionResponseStatusRecord>
    READER$ = (DatumReader<ReportCommandExecutionResponseStatusRecord>)MODEL$.createDatumReader(SCHEMA$);

  @Override public void readExternal(ObjectInput in)
    throws IOException {
    // Fills this existing instance in place from the stream, reading against SCHEMA$ only.
    READER$.read(this, SpecificData.getDecoder(in));
  }

}
