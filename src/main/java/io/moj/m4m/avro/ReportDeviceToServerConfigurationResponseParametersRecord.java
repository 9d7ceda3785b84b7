/*
 * Holds an Avro record with two arrays and converts it to and from Avro binary: STATUS holds ints,
 * and each VALUES item may be an int, long, double, string, bytes or boolean. Every instance
 * shares the static encoder, decoder, writer and reader, all built from the one parsed SCHEMA$ and
 * MODEL$. toByteBuffer and fromByteBuffer use single-object framing, while writeExternal and
 * readExternal put the bare binary body on Java object streams. Field positions 0 (STATUS) and 1
 * (VALUES) tie get, put and the Builder's set-flags together, and build() fails unless both fields
 * were set, because neither has a default.
 */
package io.moj.m4m.avro;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.ByteBuffer;
import java.util.List;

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
public class ReportDeviceToServerConfigurationResponseParametersRecord
  extends SpecificRecordBase
  implements SpecificRecord
{
  private static final long serialVersionUID = -6985783913324263252L;
  /**
   * Parsed once at class load. The field order fixes index 0 for STATUS and 1 for VALUES, and
   * neither field declares a default or a null branch.
   */
  public static final Schema SCHEMA$ = new Schema.Parser().parse("{\"type\":\"record\",\"name\":\"ReportDeviceToServerConfigurationResponseParametersRecord\",\"namespace\":\"io.moj.m4m.avro\",\"fields\":[{\"name\":\"STATUS\",\"type\":{\"type\":\"array\",\"items\":\"int\"}},{\"name\":\"VALUES\",\"type\":{\"type\":\"array\",\"items\":[\"int\",\"long\",\"double\",\"string\",\"bytes\",\"boolean\"]}}]}");
  private static SpecificData MODEL$ = new SpecificData();
  /**
   * Single-object encoding puts a marker and this schema's fingerprint before the body, so DECODER
   * reads only bytes written with this schema unless createDecoder is given a resolver.
   */
  private static final BinaryMessageEncoder<ReportDeviceToServerConfigurationResponseParametersRecord> ENCODER = new BinaryMessageEncoder(MODEL$, SCHEMA$);
  private static final BinaryMessageDecoder<ReportDeviceToServerConfigurationResponseParametersRecord> DECODER = new BinaryMessageDecoder(MODEL$, SCHEMA$);
  private static final DatumWriter<ReportDeviceToServerConfigurationResponseParametersRecord> WRITER$ = MODEL$.createDatumWriter(SCHEMA$);
  private static final DatumReader<ReportDeviceToServerConfigurationResponseParametersRecord> READER$ = MODEL$.createDatumReader(SCHEMA$);
  /**
   * Getters, setters and the constructor share this same list reference without copying it.
   */
  @Deprecated
  public List<Integer> STATUS;
  /**
   * After decoding, each item is an Integer, Long, Double, CharSequence, ByteBuffer or Boolean,
   * according to its union branch. Writing an item of any other type fails because no branch
   * matches.
   */
  @Deprecated
  public List<Object> VALUES;
  
  public static Schema getClassSchema()
  {
    return SCHEMA$;
  }
  
  public static BinaryMessageDecoder<ReportDeviceToServerConfigurationResponseParametersRecord> getDecoder()
  {
    return DECODER;
  }
  
  public static BinaryMessageDecoder<ReportDeviceToServerConfigurationResponseParametersRecord> createDecoder(SchemaStore resolver)
  {
    return new BinaryMessageDecoder(MODEL$, SCHEMA$, resolver);
  }
  
  public ByteBuffer toByteBuffer()
    throws IOException
  {
    return ENCODER.encode(this);
  }
  
  public static ReportDeviceToServerConfigurationResponseParametersRecord fromByteBuffer(ByteBuffer b)
    throws IOException
  {
    return DECODER.decode(b);
  }
  
  public ReportDeviceToServerConfigurationResponseParametersRecord() {}
  
  public ReportDeviceToServerConfigurationResponseParametersRecord(List<Integer> STATUS, List<Object> VALUES)
  {
    this.STATUS = STATUS;
    this.VALUES = VALUES;
  }
  
  public Schema getSchema()
  {
    return SCHEMA$;
  }
  
  /**
   * The datum writer uses this index-based access. Any index other than 0 or 1 throws.
   */
  public Object get(int field$)
  {
    switch (field$)
    {
    case 0: 
      return this.STATUS;
    case 1: 
      return this.VALUES;
    }
    throw new AvroRuntimeException("Bad index");
  }
  
  /**
   * The datum reader calls this while decoding. The raw cast checks only that the value is a List,
   * so element types are not verified here.
   */
  public void put(int field$, Object value$)
  {
    switch (field$)
    {
    case 0: 
      this.STATUS = ((List)value$);
      break;
    case 1: 
      this.VALUES = ((List)value$);
      break;
    default: 
      throw new AvroRuntimeException("Bad index");
    }
  }
  
  public List<Integer> getSTATUS()
  {
    return this.STATUS;
  }
  
  public void setSTATUS(List<Integer> value)
  {
    this.STATUS = value;
  }
  
  public List<Object> getVALUES()
  {
    return this.VALUES;
  }
  
  public void setVALUES(List<Object> value)
  {
    this.VALUES = value;
  }
  
  public static ReportDeviceToServerConfigurationResponseParametersRecord.Builder newBuilder()
  {
    return new ReportDeviceToServerConfigurationResponseParametersRecord.Builder();
  }
  
  public static ReportDeviceToServerConfigurationResponseParametersRecord.Builder newBuilder(ReportDeviceToServerConfigurationResponseParametersRecord.Builder other)
  {
    return new ReportDeviceToServerConfigurationResponseParametersRecord.Builder(other);
  }
  
  public static ReportDeviceToServerConfigurationResponseParametersRecord.Builder newBuilder(ReportDeviceToServerConfigurationResponseParametersRecord other)
  {
    return new ReportDeviceToServerConfigurationResponseParametersRecord.Builder(other);
  }
  
  /**
   * Writes the bare binary body without the single-object header, so readExternal must read it
   * back with this same schema.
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
    extends SpecificRecordBuilderBase<ReportDeviceToServerConfigurationResponseParametersRecord>
    implements RecordBuilder<ReportDeviceToServerConfigurationResponseParametersRecord>
  {
    private List<Integer> STATUS;
    private List<Object> VALUES;
    
    private Builder()
    {
      super(ReportDeviceToServerConfigurationResponseParametersRecord.SCHEMA$);
    }
    
    /**
     * Each field is deep-copied, so the new builder shares no lists with other. isValidValue
     * rejects null for these non-nullable arrays, and a rejected field is not copied or flagged.
     */
    private Builder(Builder other)
    {
      super(other);
      if (isValidValue(fields()[0], other.STATUS))
      {
        this.STATUS = data().deepCopy(fields()[0].schema(), other.STATUS);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.VALUES))
      {
        this.VALUES = data().deepCopy(fields()[1].schema(), other.VALUES);
        fieldSetFlags()[1] = true;
      }
    }
    
    /**
     * Example: from a record with STATUS [0, 1] and VALUES null, STATUS is copied and flagged but
     * VALUES stays unset, so build() fails until setVALUES is called.
     */
    private Builder(ReportDeviceToServerConfigurationResponseParametersRecord other)
    {
      super(ReportDeviceToServerConfigurationResponseParametersRecord.SCHEMA$);
      if (isValidValue(fields()[0], other.STATUS))
      {
        this.STATUS = data().deepCopy(fields()[0].schema(), other.STATUS);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.VALUES))
      {
        this.VALUES = data().deepCopy(fields()[1].schema(), other.VALUES);
        fieldSetFlags()[1] = true;
      }
    }
    
    public List<Integer> getSTATUS()
    {
      return this.STATUS;
    }
    
    /**
     * validate throws AvroRuntimeException on null because the field has no default. The list is
     * kept by reference, so later changes to it show in the built record.
     */
    public Builder setSTATUS(List<Integer> value)
    {
      validate(fields()[0], value);
      this.STATUS = value;
      fieldSetFlags()[0] = true;
      return this;
    }
    
    public boolean hasSTATUS()
    {
      return fieldSetFlags()[0];
    }
    
    public Builder clearSTATUS()
    {
      this.STATUS = null;
      fieldSetFlags()[0] = false;
      return this;
    }
    
    public List<Object> getVALUES()
    {
      return this.VALUES;
    }
    
    public Builder setVALUES(List<Object> value)
    {
      validate(fields()[1], value);
      this.VALUES = value;
      fieldSetFlags()[1] = true;
      return this;
    }
    
    public boolean hasVALUES()
    {
      return fieldSetFlags()[1];
    }
    
    public Builder clearVALUES()
    {
      this.VALUES = null;
      fieldSetFlags()[1] = false;
      return this;
    }
    
    /**
     * Unset fields fall back to defaultValue, which throws here because the schema gives no
     * default, and the error is rewrapped as AvroRuntimeException. Set lists pass into the record
     * uncopied.
     */
    public ReportDeviceToServerConfigurationResponseParametersRecord build()
    {
      try
      {
        ReportDeviceToServerConfigurationResponseParametersRecord record = new ReportDeviceToServerConfigurationResponseParametersRecord();
        record.STATUS = (fieldSetFlags()[0] ? this.STATUS : (List)defaultValue(fields()[0]));
        record.VALUES = (fieldSetFlags()[1] ? this.VALUES : (List)defaultValue(fields()[1]));
        return record;
      }
      catch (Exception e)
      {
        throw new AvroRuntimeException(e);
      }
    }
  }
}
