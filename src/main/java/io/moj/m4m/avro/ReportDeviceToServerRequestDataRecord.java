/*
 * Holds an Avro record that pairs a REQUEST_ID string with PARAMS, a map of string values, and
 * converts it to and from Avro binary. Every instance shares the static encoder, decoder, writer
 * and reader, all built from one parsed SCHEMA$ and MODEL$. toByteBuffer and fromByteBuffer add
 * single-object framing, while writeExternal and readExternal carry the bare body on Java object
 * streams. Positions 0 (REQUEST_ID) and 1 (PARAMS) link get, put and the Builder's set-flags, and
 * Builder.build() succeeds only once both are set, because the schema gives no defaults.
 */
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

@AvroGenerated
public class ReportDeviceToServerRequestDataRecord
  extends SpecificRecordBase
  implements SpecificRecord
{
  private static final long serialVersionUID = 5915510469158454219L;
  /**
   * Both fields are required: neither is nullable nor has a default. Avro map keys are always
   * strings, so only the value type is declared.
   */
  public static final Schema SCHEMA$ = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportDeviceToServerRequestDataRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"REQUEST_ID\",\"type\":\"string\"},{\"name\":\"PARAMS\",\"type\":{\"type\":\"map\",\"values\":\"string\"}}]}");
  private static SpecificData MODEL$ = new SpecificData();
  private static final BinaryMessageEncoder<ReportDeviceToServerRequestDataRecord> ENCODER = new BinaryMessageEncoder(MODEL$, SCHEMA$);
  private static final BinaryMessageDecoder<ReportDeviceToServerRequestDataRecord> DECODER = new BinaryMessageDecoder(MODEL$, SCHEMA$);
  private static final DatumWriter<ReportDeviceToServerRequestDataRecord> WRITER$ = MODEL$.createDatumWriter(SCHEMA$);
  private static final DatumReader<ReportDeviceToServerRequestDataRecord> READER$ = MODEL$.createDatumReader(SCHEMA$);
  @Deprecated
  public CharSequence REQUEST_ID;
  @Deprecated
  public Map<CharSequence, CharSequence> PARAMS;
  
  public static Schema getClassSchema()
  {
    return SCHEMA$;
  }
  
  public static BinaryMessageDecoder<ReportDeviceToServerRequestDataRecord> getDecoder()
  {
    return DECODER;
  }
  
  public static BinaryMessageDecoder<ReportDeviceToServerRequestDataRecord> createDecoder(SchemaStore resolver)
  {
    // The resolver lets this decoder accept messages whose header fingerprint names another writer
    // schema, and it resolves them to SCHEMA$.
    return new BinaryMessageDecoder(MODEL$, SCHEMA$, resolver);
  }
  
  public ByteBuffer toByteBuffer()
    throws IOException
  {
    return ENCODER.encode(this);
  }
  
  public static ReportDeviceToServerRequestDataRecord fromByteBuffer(ByteBuffer b)
    throws IOException
  {
    return DECODER.decode(b);
  }
  
  public ReportDeviceToServerRequestDataRecord() {}
  
  public ReportDeviceToServerRequestDataRecord(CharSequence REQUEST_ID, Map<CharSequence, CharSequence> PARAMS)
  {
    this.REQUEST_ID = REQUEST_ID;
    this.PARAMS = PARAMS;
  }
  
  public Schema getSchema()
  {
    return SCHEMA$;
  }
  
  public Object get(int field$)
  {
    switch (field$)
    {
    case 0: 
      return this.REQUEST_ID;
    case 1: 
      return this.PARAMS;
    }
    throw new AvroRuntimeException("Bad index");
  }
  
  /**
   * The datum reader fills fields through this while decoding. The casts check only CharSequence
   * and Map, so map key and value types go unverified.
   */
  public void put(int field$, Object value$)
  {
    switch (field$)
    {
    case 0: 
      this.REQUEST_ID = ((CharSequence)value$);
      break;
    case 1: 
      this.PARAMS = ((Map)value$);
      break;
    default: 
      throw new AvroRuntimeException("Bad index");
    }
  }
  
  public CharSequence getREQUESTID()
  {
    return this.REQUEST_ID;
  }
  
  public void setREQUESTID(CharSequence value)
  {
    this.REQUEST_ID = value;
  }
  
  public Map<CharSequence, CharSequence> getPARAMS()
  {
    return this.PARAMS;
  }
  
  public void setPARAMS(Map<CharSequence, CharSequence> value)
  {
    this.PARAMS = value;
  }
  
  public static ReportDeviceToServerRequestDataRecord.Builder newBuilder()
  {
    return new ReportDeviceToServerRequestDataRecord.Builder();
  }
  
  public static ReportDeviceToServerRequestDataRecord.Builder newBuilder(ReportDeviceToServerRequestDataRecord.Builder other)
  {
    return new ReportDeviceToServerRequestDataRecord.Builder(other);
  }
  
  public static ReportDeviceToServerRequestDataRecord.Builder newBuilder(ReportDeviceToServerRequestDataRecord other)
  {
    return new ReportDeviceToServerRequestDataRecord.Builder(other);
  }
  
  /**
   * Writes only the Avro binary body, with no single-object header, so readExternal must read it
   * back using this same schema.
   */
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    WRITER$.write(this, SpecificData.getEncoder(out));
  }
  
  public void readExternal(ObjectInput in)
    throws IOException
  {
    READER$.read(this, SpecificData.getDecoder(in));
  }
  
  public static class Builder
    extends SpecificRecordBuilderBase<ReportDeviceToServerRequestDataRecord>
    implements RecordBuilder<ReportDeviceToServerRequestDataRecord>
  {
    private CharSequence REQUEST_ID;
    private Map<CharSequence, CharSequence> PARAMS;
    
    private Builder()
    {
      super(ReportDeviceToServerRequestDataRecord.SCHEMA$);
    }
    
    private Builder(Builder other)
    {
      super(other);
      // A null fails isValidValue for this required string, so the field is left unset and must be
      // set before build().
      if (isValidValue(fields()[0], other.REQUEST_ID))
      {
        this.REQUEST_ID = data().deepCopy(fields()[0].schema(), other.REQUEST_ID);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.PARAMS))
      {
        // deepCopy builds a new map with copied entries, so later edits to the source builder's
        // map do not reach this one.
        this.PARAMS = data().deepCopy(fields()[1].schema(), other.PARAMS);
        fieldSetFlags()[1] = true;
      }
    }
    
    private Builder(ReportDeviceToServerRequestDataRecord other)
    {
      super(ReportDeviceToServerRequestDataRecord.SCHEMA$);
      if (isValidValue(fields()[0], other.REQUEST_ID))
      {
        this.REQUEST_ID = data().deepCopy(fields()[0].schema(), other.REQUEST_ID);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.PARAMS))
      {
        this.PARAMS = data().deepCopy(fields()[1].schema(), other.PARAMS);
        fieldSetFlags()[1] = true;
      }
    }
    
    public CharSequence getREQUESTID()
    {
      return this.REQUEST_ID;
    }
    
    /**
     * validate rejects null with AvroRuntimeException. A non-null value is stored by reference,
     * not copied.
     */
    public Builder setREQUESTID(CharSequence value)
    {
      validate(fields()[0], value);
      this.REQUEST_ID = value;
      fieldSetFlags()[0] = true;
      return this;
    }
    
    public boolean hasREQUESTID()
    {
      return fieldSetFlags()[0];
    }
    
    public Builder clearREQUESTID()
    {
      this.REQUEST_ID = null;
      fieldSetFlags()[0] = false;
      return this;
    }
    
    public Map<CharSequence, CharSequence> getPARAMS()
    {
      return this.PARAMS;
    }
    
    public Builder setPARAMS(Map<CharSequence, CharSequence> value)
    {
      validate(fields()[1], value);
      this.PARAMS = value;
      fieldSetFlags()[1] = true;
      return this;
    }
    
    public boolean hasPARAMS()
    {
      return fieldSetFlags()[1];
    }
    
    /**
     * Drops both the value and its flag, so build() throws again until PARAMS is set.
     */
    public Builder clearPARAMS()
    {
      this.PARAMS = null;
      fieldSetFlags()[1] = false;
      return this;
    }
    
    /**
     * Example: a builder given only setREQUESTID("r1") reaches defaultValue for PARAMS, which has
     * none, and that error comes back wrapped in AvroRuntimeException. Set values reach the record
     * without copying.
     */
    public ReportDeviceToServerRequestDataRecord build()
    {
      try
      {
        ReportDeviceToServerRequestDataRecord record = new ReportDeviceToServerRequestDataRecord();
        record.REQUEST_ID = (fieldSetFlags()[0] ? this.REQUEST_ID : (CharSequence)defaultValue(fields()[0]));
        record.PARAMS = (fieldSetFlags()[1] ? this.PARAMS : (Map)defaultValue(fields()[1]));
        return record;
      }
      catch (Exception e)
      {
        throw new AvroRuntimeException(e);
      }
    }
  }
}
